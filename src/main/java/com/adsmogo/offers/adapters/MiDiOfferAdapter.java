/*
 * Adapts a points-wall SDK to the MogoOfferAdapter interface. The constructor initialises the SDK
 * at most once while midiFlag is set, and clear() resets the flag so the next instance initialises
 * again. Balance queries, spends and awards go to AdWall with this object as notifier. The success
 * callbacks store the new total in the static midiPoints and forward it through
 * MogoOffer.pointChange.
 */
package com.adsmogo.offers.adapters;

import android.content.Context;

import com.adsmogo.offers.MogoOffer;
import com.adsmogo.offers.obj.Offer;
import com.adsmogo.offers.util.MogoOffersUtil;

import net.cavas.show.util.L;
import net.miidi.wall.AdWall;
import net.miidi.wall.AdWallManager;
import net.miidi.wall.IAdWallAwardPointsNotifier;
import net.miidi.wall.IAdWallGetPointsNotifier;
import net.miidi.wall.IAdWallShowAppsNotifier;
import net.miidi.wall.IAdWallSpendPointsNotifier;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * MIDI积分墙适配器
 */
public class MiDiOfferAdapter extends MogoOfferAdapter implements
		IAdWallShowAppsNotifier, IAdWallGetPointsNotifier, IAdWallAwardPointsNotifier,
		IAdWallSpendPointsNotifier {

	private static boolean midiFlag = false;
	/**
	 * Last total reported by any success callback, starting at 0 and shared by all instances.
	 */
	public static int midiPoints = 0;
	private Offer offer;

	/**
	 * 构造函数
	 */
	public MiDiOfferAdapter(Context context, Offer offer) throws JSONException {
		super(context, offer);
		L.i(MogoOffersUtil.ADSMOGO, "midi积分墙 loaded");
		this.offer = offer;
		if (!midiFlag) {
			midiFlag = true;
			try {
				// offer.key holds JSON with ProductId and PasswordId, which are copied into
				// offer.key and offer.key2 before init. A failure is only logged, and midiFlag is
				// already true, so later instances skip init.
				JSONObject jo = new JSONObject(this.offer.key);
				offer.key = jo.getString("ProductId");
				offer.key2 = jo.getString("PasswordId");
				AdWallManager.init(context, offer.key, offer.key2, false);
			} catch (Throwable e) {
				L.e(MogoOffersUtil.ADSMOGO,
						"midi积分墙 初始化失败：" + e.getMessage());
			}
		}
	}

	@Override
	@Deprecated
	public void handle(Context context) {
	}

	@Override
	public long getPoints(Context context, int callResult) {
		L.i(MogoOffersUtil.ADSMOGO, "midi积分墙 获取积分");
		try {
			AdWall.getPoints(this);
		} catch (Exception e) {
			L.e(MogoOffersUtil.ADSMOGO,
					"midi积分墙 获取积分失败：" + e.getMessage());
		}
		// Returns the cached midiPoints, which changes only when a success callback such as
		// onReceivePoints runs.
		return midiPoints;
	}

	@Override
	@Deprecated
	public void spendPoints(Context context, int wantToSpendValue) {
		// A spend larger than the cached balance is skipped silently: with 50 cached, spending 80
		// sends nothing.
		if (wantToSpendValue <= midiPoints) {
			AdWall.spendPoints(wantToSpendValue, this);
		}
	}

	@Override
	@Deprecated
	public void addPoints(Context context, int valueToAdd) {
		AdWall.awardPoints(valueToAdd, this);
	}

	@Override
	public void showOffer(Context context) {
		L.i(MogoOffersUtil.ADSMOGO, "midi积分墙 展示积分墙");
		try {
			AdWall.showAppOffers(this);
		} catch (Exception e) {
			L.e(MogoOffersUtil.ADSMOGO,
					"midi积分墙 展示积分墙失败" + e.getMessage());
		}
	}

	@Override
	public void onShowApps() {
	}

	@Override
	public void onDismissApps() {
	}

	@Override
	public void onReceivePoints(String currencyName, int currencyTotal) {
		midiPoints = currencyTotal;
		MogoOffer.pointChange(context, this, offer.type, midiPoints);
	}

	@Override
	public void onFailReceivePoints() {
	}

	@Deprecated
	@Override
	public void onFailSpendPoints() {
	}

	@Override
	public void onSpendPoints(String currencyName, int pointTotal) {
		midiPoints = pointTotal;
		MogoOffer.pointChange(context, this, offer.type, midiPoints);
	}

	@Override
	public void onAwardPoints(String currencyName, int pointTotal) {
		midiPoints = pointTotal;
		MogoOffer.pointChange(context, this, offer.type, midiPoints);
	}

	@Override
	public void onFailAwardPoints() {
	}

	@Override
	public void clear() {
		L.i(MogoOffersUtil.ADSMOGO, "释放 midi积分墙");
		midiFlag = false;
	}
}
