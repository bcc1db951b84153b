// Stand-in for the AdsMogo SDK's ad bar listener.
package com.adsmogo.controller.listener;

import android.view.ViewGroup;

import com.adsmogo.adapters.AdsMogoCustomEventPlatformEnum;

public interface AdsMogoListener {
	Class getCustomEvemtPlatformAdapterClass(AdsMogoCustomEventPlatformEnum enumIndex);

	void onClickAd(String url);

	boolean onCloseAd();

	void onCloseMogoDialog();

	void onFailedReceiveAd();

	void onRealClickAd();

	void onReceiveAd(ViewGroup layout, String platform);

	void onRequestAd(String platform);
}
