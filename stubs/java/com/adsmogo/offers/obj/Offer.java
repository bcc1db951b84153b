// Stand-in for the AdsMogo offer SDK's offer-wall platform entry (keys and type).
package com.adsmogo.offers.obj;

public class Offer {
	public String key;
	public String key2;
	public int type;
}
