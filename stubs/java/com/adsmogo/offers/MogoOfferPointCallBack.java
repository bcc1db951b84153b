// Stand-in for the AdsMogo offer SDK's points-change callback.
package com.adsmogo.offers;

public interface MogoOfferPointCallBack {
	void updatePoint(long point);
}
