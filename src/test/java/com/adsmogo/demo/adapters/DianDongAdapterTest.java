package com.adsmogo.demo.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import com.adsmogo.adapters.AdsMogoCustomEventPlatformEnum;
import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.controller.listener.AdsMogoListener;
import com.nd.diandong.AdView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** M1: an ad bar shows the DianDong banner through DianDongAdapter, as HomeActivity's listener asks. */
@RunWith(RobolectricTestRunner.class)
public class DianDongAdapterTest {
	private final List<String> heard = new ArrayList<String>();
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	private AdsMogoLayout adBar() {
		AdsMogoLayout layout = new AdsMogoLayout(activity, null);
		activity.setContentView(layout);
		layout.setAdsMogoListener(new AdsMogoListener() {
			public Class getCustomEvemtPlatformAdapterClass(AdsMogoCustomEventPlatformEnum enumIndex) {
				return AdsMogoCustomEventPlatformEnum.AdsMogoCustomEventPlatform_1.equals(enumIndex)
						? DianDongAdapter.class : null;
			}

			public void onClickAd(String url) {
			}

			public boolean onCloseAd() {
				return false;
			}

			public void onCloseMogoDialog() {
			}

			public void onFailedReceiveAd() {
				heard.add("failed");
			}

			public void onRealClickAd() {
			}

			public void onReceiveAd(ViewGroup layout, String platform) {
				heard.add("received");
			}

			public void onRequestAd(String platform) {
				heard.add("request");
			}
		});
		return layout;
	}

	@Test
	public void bannerIsShownAndReceived() {
		AdsMogoLayout layout = adBar();
		ShadowLooper.idleMainLooper();
		assertTrue(layout.getChildAt(0) instanceof AdView);
		assertEquals(Arrays.asList("request", "received"), heard);
	}

	@Test
	public void failingBannerEndsInFailedReceiveAd() {
		adBar();
		activity.finish();
		ShadowLooper.idleMainLooper();
		assertEquals(Arrays.asList("request", "failed"), heard);
	}
}
