/*
 * Checks through HomeActivity's two ad bars that each bar shows an AdView banner and that the
 * listener's outcome is logged. heard() counts exact log messages of the form -=event=- under the
 * AdsMOGO SDK tag, so a count of two means one event for each bar.
 */
package com.adsmogo.demo.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import com.nd.diandong.AdView;
import com.obvovex.qvod.HomeActivity;
import com.obvovex.qvod.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import testsupport.StandInServer;

/** HomeActivity's two ad bars show the DianDong banner through DianDongAdapter, and its listener hears the outcome. */
@RunWith(RobolectricTestRunner.class)
public class DianDongAdapterTest {

	@BeforeClass
	public static void server() {
		StandInServer.start();
	}

	private static int heard(String event) {
		int n = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdsMOGO SDK")) {
			n += item.msg.equals("-=" + event + "=-") ? 1 : 0;
		}
		return n;
	}

	@Test
	public void bothBarsShowTheBannerAndTheListenerHearsIt() {
		Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Idling the main looper runs the posted banner work before the bars' children are
		// inspected.
		ShadowLooper.idleMainLooper();
		assertTrue(((ViewGroup) home.findViewById(R.id.adsMogoView_top)).getChildAt(0) instanceof AdView);
		assertTrue(((ViewGroup) home.findViewById(R.id.adsMogoView_bottom)).getChildAt(0) instanceof AdView);
		assertEquals(2, heard("onReceiveAd"));
		assertEquals(0, heard("onFailedReceiveAd"));
	}

	@Test
	public void aFailingBannerEndsInFailedReceiveAd() {
		// Only create() runs and the page is finished before the looper drains, which this test
		// expects to end in two onFailedReceiveAd logs and no onReceiveAd.
		Activity home = Robolectric.buildActivity(HomeActivity.class).create().get();
		home.finish();
		ShadowLooper.idleMainLooper();
		assertEquals(2, heard("onFailedReceiveAd"));
		assertEquals(0, heard("onReceiveAd"));
	}
}
