// Stand-in for the AdsMogo offer SDK's constants.
package com.adsmogo.offers.util;

public class MogoOffersUtil {
	public static final String ADSMOGO = "AdsMOGO Offers";
}
