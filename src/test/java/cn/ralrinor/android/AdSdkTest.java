package cn.ralrinor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import cn.ralrinor.android.api.ApiClient;
import cn.ralrinor.android.api.AppConfig;
import cn.ralrinor.android.config.AdConfig;
import cn.ralrinor.android.download.InterstitialAdManager;
import cn.ralrinor.android.view.AdCarouselView;
import cn.ralrinor.android.view.AdInterstitialView;
import cn.ralrinor.android.view.AdTextLabel;
import cn.ralrinor.android.view.AdTextView;
import cn.ralrinor.android.view.AdWebView;
import testsupport.SdkState;
import testsupport.StandInServer;
import testsupport.Views;

/** The SDK's jobs as a host app calls them, against the stand-in ad network. */
@RunWith(RobolectricTestRunner.class)
public class AdSdkTest {
	/**
	 * Each callback is recorded as a string, with the error code for failures, so a test can
	 * assert the exact order through toString().
	 */
	private final List<String> events = new CopyOnWriteArrayList<String>();
	private final AdListener listener = new AdListener() {
		public void onReceiveSuccess() {
			events.add("onReceiveSuccess");
		}

		public void onReceiveFail(int errorCode) {
			events.add("onReceiveFail(" + errorCode + ")");
		}

		public void onPresentScreen() {
			events.add("onPresentScreen");
		}

		public void onDismissScreen() {
			events.add("onDismissScreen");
		}
	};
	private Activity host;

	@Before
	public void setUp() {
		StandInServer.start();
		SdkState.reset();
		host = Robolectric.buildActivity(Activity.class).setup().get();
		AdManager.init(host, "test-app", "test-secret", 30, 5, 0, 0);
	}

	@After
	public void tearDown() {
		SdkState.reset();
	}

	private Intent started() throws Exception {
		// A one-element array lets the lambda store the intent it found. getNextStartedActivity
		// consumes it, so the await loop returns that same intent.
		Intent[] intent = new Intent[1];
		assertTrue(Views.await(() -> (intent[0] = shadowOf(host).getNextStartedActivity()) != null));
		return intent[0];
	}

	/** The stand-in network answered an impression (shw) with c=0. */
	private static boolean impressionReported() throws Exception {
		// Polls the log under the showAd tag for a response whose c field is "0".
		return Views.await(() -> ShadowLog.getLogsForTag("showAd").stream().anyMatch(l -> l.msg.contains("\"c\": \"0\"")));
	}

	@Test
	public void initRegistersOnceAndParamsRoundTrip() {
		// nanoTime makes the value differ on each run, so a match proves this write rather than an
		// older stored value.
		String value = "你好" + System.nanoTime();
		assertTrue(AdManager.setParam(host, "greeting", value));
		assertEquals(value, AdManager.getParam(host, "greeting"));
		ApiClient api = ApiClient.getInstance(host);
		long cents = Long.parseLong(api.getOnlineCent());
		// Example: if cents is 100, adding 5 returns 105 and submitting 2 returns 103. The running
		// total is used, and submitting subtracts.
		assertEquals(String.valueOf(cents + 5), api.addOnlineCent(5));
		assertEquals(String.valueOf(cents + 3), api.submitOnlineCent(2));
		SharedPreferences prefs = host.getSharedPreferences("ADUU_PREFS", Context.MODE_PRIVATE);
		assertTrue(prefs.getString("uuid", "").startsWith("adn"));
		assertEquals(prefs.getString("uuid", ""), AppConfig.getUuid(host));
		assertEquals("0", prefs.getString("channelid", null));

		// Both flags are cleared first, so the assertion shows that applyConfig turned them back
		// on from the test-app config.
		AdConfig.spotAdEnabled = AdConfig.bannerAdEnabled = false;
		new InterstitialAdManager(host).applyConfig();
		assertTrue(AdConfig.spotAdEnabled && AdConfig.bannerAdEnabled);
	}

	@Test
	public void initOffersTheUpdateAndSwitchesBannerAndSpotAdOff() throws Exception {
		AdManager.init(host, "update-app", "test-secret", 30, 5, 0, 0);
		AdView banner = new AdView(host, null);
		banner.setAdViewListener(listener);
		assertTrue(Views.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !AdConfig.bannerAdEnabled));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("升级", shadowOf(dialog).getTitle().toString());
		// The negative button is the one that opens the update download; the next started activity
		// is a VIEW of its URL.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Intent intent = started();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://apphub.example/update.apk", intent.getDataString());

		host.setContentView(banner);
		SdkState.windowShown(host);
		AdManager.showSreenAd(host, listener);
		// Here the test has to prove that nothing happens, so it waits a fixed time and drains the
		// main looper instead of polling. Then it checks for no banner content, no callbacks and
		// no spot activity.
		Thread.sleep(1500);
		ShadowLooper.idleMainLooper();
		assertEquals(0, banner.getChildCount());
		assertEquals("[]", events.toString());
		assertEquals(null, shadowOf(host).getNextStartedActivity());
	}

	@Test
	public void bannerShowsIconAdReportsItClicksThroughAndCloses() throws Exception {
		AdView banner = new AdView(host, null);
		banner.setCloseable(true);
		banner.setAdViewListener(listener);
		host.setContentView(banner);
		SdkState.windowShown(host);
		assertTrue(Views.await(() -> banner.getChildCount() > 0));
		assertEquals("[onReceiveSuccess]", events.toString());
		assertEquals("优选影音海量高清影片免费看", Views.find(banner, AdTextLabel.class).getText().toString());
		assertNotNull(Views.find(banner, ImageView.class).getDrawable());
		assertTrue(impressionReported());

		// Clicking the text view starts an activity through the application, not the host, with
		// the action WEB.
		Views.find(banner, AdTextView.class).performClick();
		assertEquals("WEB", shadowOf(host.getApplication()).getNextStartedActivity().getAction());

		// Hiding the window makes the banner report a dismiss.
		banner.dispatchWindowVisibilityChanged(View.GONE);
		assertEquals("[onReceiveSuccess, onDismissScreen]", events.toString());
		// The close button exists because setCloseable(true) was set, and clicking it empties the
		// banner.
		Views.find(banner, Button.class).performClick();
		assertEquals(0, banner.getChildCount());
	}

	@Test
	public void interstitialLoadsThenShowsItsPageBorderedWithAnExit() throws Exception {
		InterstitialAd ad = new InterstitialAd(host, InterstitialSize.SIZE_300X250);
		ad.setInterstitialAdListener(listener);
		ad.loadInterstitialAd();
		assertTrue(Views.await(ad::isInterstitialAdReady));
		assertEquals("[onReceiveSuccess]", events.toString());

		ad.showInterstitialAd();
		Intent intent = started();
		assertEquals("INTERSTITIAL_AD", intent.getAction());
		// The SDK's intent carries what AdSpotActivity needs to show the ad, so the test builds
		// the activity from it.
		ActivityController<AdSpotActivity> spot = Robolectric.buildActivity(AdSpotActivity.class, intent).setup();
		AdInterstitialView view = Views.find(spot.get().getWindow().getDecorView(), AdInterstitialView.class);
		assertTrue(view.getBackground() instanceof BitmapDrawable);
		assertTrue(shadowOf(Views.find(view, AdWebView.class)).getLastLoadedUrl().endsWith("/page1003.html"));
		assertTrue(events.contains("onPresentScreen"));
		assertTrue(impressionReported());

		Views.find(view, Button.class).performClick();
		assertTrue(spot.get().isFinishing());
		// The dismiss callback arrives only once the activity is taken through destroy.
		spot.pause().stop().destroy();
		assertEquals("onDismissScreen", events.get(events.size() - 1));
	}

	@Test
	public void spotAdShowsItsPictureAndDotsThenEndsAfterTheTimeout() throws Exception {
		AdManager.showSreenAd(host, listener);
		Intent intent = started();
		assertEquals("SHOWAD", intent.getAction());
		ActivityController<AdSpotActivity> spot = Robolectric.buildActivity(AdSpotActivity.class, intent).setup();
		SdkState.windowShown(spot.get());
		AdCarouselView carousel = Views.find(spot.get().getWindow().getDecorView(), AdCarouselView.class);
		assertTrue(carousel.getBackground() instanceof BitmapDrawable);
		assertEquals("[onReceiveSuccess, onPresentScreen]", events.toString());

		// Nothing is clicked; the spot activity finishes on its own when the timeout elapses.
		assertTrue(Views.await(() -> spot.get().isFinishing()));
		spot.pause().stop().destroy();
		assertEquals("[onReceiveSuccess, onPresentScreen, onDismissScreen]", events.toString());
	}
}
