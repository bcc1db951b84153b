// Stand-in for the AdsMogo SDK's ad bar: hosts this project's custom platform adapter and sends the audience report.
package com.adsmogo.adview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.adsmogo.adapters.AdsMogoCustomEventPlatformAdapter;
import com.adsmogo.adapters.AdsMogoCustomEventPlatformEnum;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigCenter;
import com.adsmogo.controller.audience.AudienceReporter;
import com.adsmogo.controller.listener.AdsMogoListener;
import com.adsmogo.interstitial.AdsMogoConfigInterface;
import com.adsmogo.model.obj.Ration;
import com.adsmogo.util.L;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class AdsMogoLayout extends RelativeLayout implements AdsMogoConfigInterface {
	private static final Set<AdsMogoLayout> layouts = Collections
			.newSetFromMap(new WeakHashMap<AdsMogoLayout, Boolean>());
	private static boolean audienceSent = false;
	private final AdsMogoConfigCenter configCenter;
	private final WeakReference<Activity> activityReference;
	private AdsMogoListener adsMogoListener;
	private AdsMogoCustomEventPlatformAdapter adapter;

	public AdsMogoLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		configCenter = new AdsMogoConfigCenter(context.getPackageName());
		activityReference = new WeakReference<Activity>(context instanceof Activity ? (Activity) context : null);
		synchronized (layouts) {
			layouts.add(this);
		}
	}

	public void setAdsMogoListener(AdsMogoListener listener) {
		adsMogoListener = listener;
		Activity activity = activityReference.get();
		if (listener == null || activity == null) {
			return;
		}
		if (!audienceSent) {
			audienceSent = true;
			new Thread(new Runnable() {
				public void run() {
					configCenter.fetchConfig();
					new AudienceReporter(AdsMogoLayout.this).sendAudience();
				}
			}).start();
		}
		Class clazz = listener.getCustomEvemtPlatformAdapterClass(
				AdsMogoCustomEventPlatformEnum.AdsMogoCustomEventPlatform_1);
		if (clazz == null) {
			return;
		}
		try {
			adapter = (AdsMogoCustomEventPlatformAdapter) clazz.getConstructor(AdsMogoConfigInterface.class,
					Ration.class).newInstance(this, new Ration(configCenter.getAppid()));
		} catch (Exception e) {
			L.e("AdsMOGO SDK", "custom adapter " + clazz.getName() + " not created", e);
			listener.onFailedReceiveAd();
			return;
		}
		listener.onRequestAd(clazz.getSimpleName());
		adapter.onHandle(this, activity);
	}

	/** 适配器的请求结果（requestAdSuccess / requestAdFail / 超时） */
	public void onAdResult(AdsMogoCustomEventPlatformAdapter from, boolean success) {
		if (from != adapter || adsMogoListener == null) {
			return;
		}
		if (success) {
			adsMogoListener.onReceiveAd(this, from.getClass().getSimpleName());
		} else {
			adsMogoListener.onFailedReceiveAd();
		}
	}

	/** 释放所有广告条 */
	public static void clear() {
		ArrayList<AdsMogoLayout> all;
		synchronized (layouts) {
			all = new ArrayList<AdsMogoLayout>(layouts);
			layouts.clear();
		}
		for (AdsMogoLayout layout : all) {
			if (layout.adapter != null) {
				layout.adapter.onFinish();
				layout.adapter = null;
			}
			layout.removeAllViews();
		}
	}

	@Override
	public AdsMogoConfigCenter getAdsMogoConfigCenter() {
		return configCenter;
	}

	@Override
	public WeakReference<Activity> getActivityReference() {
		return activityReference;
	}
}
