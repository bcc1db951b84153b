// Stand-in for the AdsMogo offer SDK's offer-wall adapter base.
package com.adsmogo.offers.adapters;

import android.content.Context;

import com.adsmogo.offers.obj.Offer;

public abstract class MogoOfferAdapter {
	protected Context context;

	public MogoOfferAdapter(Context context, Offer offer) {
		this.context = context;
	}

	public abstract void handle(Context context);

	public abstract long getPoints(Context context, int callResult);

	public abstract void spendPoints(Context context, int wantToSpendValue);

	public abstract void addPoints(Context context, int valueToAdd);

	public abstract void showOffer(Context context);

	public abstract void clear();
}
