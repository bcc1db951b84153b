// Stand-in for the AdsMogo offer SDK: hosts this project's MiDiOfferAdapter and relays its points.
package com.adsmogo.offers;

import android.content.Context;

import com.adsmogo.offers.adapters.MiDiOfferAdapter;
import com.adsmogo.offers.adapters.MogoOfferAdapter;
import com.adsmogo.offers.obj.Offer;
import com.adsmogo.offers.util.MogoOffersUtil;

import net.cavas.show.util.L;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class MogoOffer {
	/** MiDi 积分墙在本服务中的平台类型 */
	private static final int TYPE_MIDI = 1;
	private static final List<MogoOfferPointCallBack> callBacks = new ArrayList<MogoOfferPointCallBack>();
	private static MogoOfferAdapter adapter;

	/** mogoID 同时作为 MiDi 积分墙的 ProductId 与 PasswordId */
	public static void init(Context context, String mogoID) {
		try {
			Offer offer = new Offer();
			offer.type = TYPE_MIDI;
			offer.key = new JSONObject().put("ProductId", mogoID).put("PasswordId", mogoID).toString();
			adapter = new MiDiOfferAdapter(context, offer);
		} catch (Exception e) {
			L.e(MogoOffersUtil.ADSMOGO, "offer adapter not created: " + e);
		}
	}

	public static void setOfferListTitle(String title) {
		// 积分墙由平台自己显示，不用这些界面设置
	}

	public static void setOfferEntranceMsg(String msg) {
		// 积分墙由平台自己显示，不用这些界面设置
	}

	public static void setMogoOfferScoreVisible(boolean visible) {
		// 积分墙由平台自己显示，不用这些界面设置
	}

	public static void addPointCallBack(MogoOfferPointCallBack callBack) {
		if (!callBacks.contains(callBack)) {
			callBacks.add(callBack);
		}
	}

	public static void removePointCallBack(MogoOfferPointCallBack callBack) {
		callBacks.remove(callBack);
	}

	public static int getPoints(Context context) {
		return adapter == null ? 0 : (int) adapter.getPoints(context, 0);
	}

	public static void addPoints(Context context, int points) {
		if (adapter != null) {
			adapter.addPoints(context, points);
		}
	}

	public static void spendPoints(Context context, int points) {
		if (adapter != null) {
			adapter.spendPoints(context, points);
		}
	}

	public static void showOffer(Context context) {
		if (adapter != null) {
			adapter.showOffer(context);
		}
	}

	/** 积分变化：通知所有回调 */
	public static void pointChange(Context context, MogoOfferAdapter from, int type, int points) {
		for (MogoOfferPointCallBack callBack : new ArrayList<MogoOfferPointCallBack>(callBacks)) {
			callBack.updatePoint(points);
		}
	}

	public static void clear(Context context) {
		if (adapter != null) {
			adapter.clear();
			adapter = null;
		}
		callBacks.clear();
	}
}
