package cn.ralrinor.android.click;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.ralrinor.android.AdManager;
import cn.ralrinor.android.AdSpotActivity;
import cn.ralrinor.android.api.AduuHelper;
import cn.ralrinor.android.model.AdInfo;
import cn.ralrinor.android.view.AdWebView;
import cn.ralrinor.android.view.DownloadDialog;
import cn.ralrinor.android.view.DownloadWebView;
import testsupport.SdkState;
import testsupport.StandInServer;
import testsupport.Views;

@RunWith(RobolectricTestRunner.class)
public class ClickThroughTest {
	private static final String PAGE = "http://mgr.adnet.example/adnetif/res/landing.html";
	private static final String APK = "http://mgr.adnet.example/adnetif/res/game_8x8.png";
	private Application app;
	private Activity host;
	private RelativeLayout container;

	@Before
	public void setUp() {
		StandInServer.start();
		app = RuntimeEnvironment.getApplication();
		SdkState.reset();
		AdManager.init(app, "test-app", "test-secret", 30, 5, 0, 0);
		host = Robolectric.buildActivity(Activity.class).setup().get();
		container = new RelativeLayout(host);
		host.setContentView(container);
	}

	/**
	 * Returns the next activity the application recorded, or null if the click started none.
	 */
	private Intent click(String openUrl, int mode) {
		AdInfo info = new AdInfo();
		info.setOpenUrl(openUrl);
		info.setRsd("r1001");
		info.setName("优选影音");
		new ClickListener(host, container, info, mode).onClick(new View(host));
		return shadowOf(app).getNextStartedActivity();
	}

	private static AdWebView page(Intent intent) {
		Activity page = Robolectric.buildActivity(AdSpotActivity.class, intent).setup().get();
		return Views.find(page.getWindow().getDecorView(), AdWebView.class);
	}

	@Test
	public void eachOpenUrlKindReachesItsPage() throws Exception {
		AdWebView web = page(click("web:" + PAGE, 0));
		assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
		// Child 0 of the web view's parent is the progress bar. It is visible for a web: page and
		// gone for an HTML5 one.
		ProgressBar bar = (ProgressBar) ((ViewGroup) web.getParent()).getChildAt(0);
		assertEquals(View.VISIBLE, bar.getVisibility());
		AdWebView html5 = page(new Intent("HTML5").setClass(app, AdSpotActivity.class).putExtra("url", PAGE));
		assertEquals(PAGE, shadowOf(html5).getLastLoadedUrl());
		assertEquals(View.GONE, ((ViewGroup) html5.getParent()).getChildAt(0).getVisibility());

		Intent dial = click("tel:10086", 0);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:10086", dial.getDataString());
		Intent wall = click("wal:http://apphub.example/appwall/list.do?from=0", 0);
		assertEquals("ADWALL_INFO", wall.getAction());
		assertEquals("http://apphub.example/appwall/list.do?from=0", shadowOf(page(wall)).getLastLoadedUrl());

		// Mode 2 loads the file URL into a DownloadWebView added to the container, and mode 3
		// shows a DownloadDialog. Neither starts an activity.
		click("dow:" + APK, 2);
		assertEquals(APK, shadowOf(Views.find(container, DownloadWebView.class)).getLastLoadedUrl());
		click("dow:" + APK, 3);
		assertTrue(ShadowDialog.getLatestDialog() instanceof DownloadDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		click("dow:" + APK, 0);
		// Mode 0 downloads in the background. peek is used so the await does not consume the
		// intents checked next: first the .apk VIEW, then INSTALL_RUN.
		assertTrue(Views.await(() -> shadowOf(app).peekNextStartedActivity() != null
				&& Intent.ACTION_VIEW.equals(shadowOf(app).peekNextStartedActivity().getAction())));
		assertTrue(shadowOf(app).getNextStartedActivity().getData().getPath().endsWith(".apk"));
		assertEquals("INSTALL_RUN", shadowOf(app).getNextStartedActivity().getAction());
		// The download is also recorded in the downloadinfo preferences under its URL.
		assertTrue(String.valueOf(AduuHelper.getSharedPrefs(app, "downloadinfo").getAll().values()).contains(APK));
		assertTrue(Views.await(() -> StandInServer.answered("evtAd") >= 7));
		assertTrue(Views.await(() -> StandInServer.sent("evtAd1", "evtAd1", "evtAd1", "evtAd1", "evtAd1", "evtAd1", "evtAd4")));
	}
}
