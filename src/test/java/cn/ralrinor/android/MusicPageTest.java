/*
 * Checks that the SDK starts no music page once the activation check refuses, even after its
 * background check has had time to run. It then checks that the music page can still be built
 * directly from the list URL and loads it.
 */
package cn.ralrinor.android;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import cn.ralrinor.android.api.ApiClient;
import cn.ralrinor.android.api.SdkChecker;
import cn.ralrinor.android.api.crbt;
import cn.ralrinor.android.view.AdWebView;
import testsupport.StandInServer;
import testsupport.Views;

@RunWith(RobolectricTestRunner.class)
public class MusicPageTest {
	private Application app;

	@Before
	public void setUp() {
		StandInServer.start();
		app = RuntimeEnvironment.getApplication();
		AdManager.init(app, "qvod-test", "qvod-secret", 30, 5, 0, 0);
	}

	@Test
	public void refusedActivationOpensNoMusicPageWhichIsStillWhole() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		assertTrue(SdkChecker.isSdkValid(host));
		// A false initCheck is the refused activation this test is about.
		assertFalse(new crbt(host, null).initCheck());
		CmMusicManager.show(host);
		Thread.sleep(2000); // the music check and load run on the manager's own thread
		ShadowLooper.idleMainLooper();
		// After the wait and the looper drain, no activity has been started through the
		// application.
		assertNull(shadowOf(app).getNextStartedActivity());

		String url = ApiClient.getInstance(app).getMusicListUrl();
		// The page is built by hand with the MUSIC action and the url extra, the way it would be
		// launched.
		Activity page = Robolectric.buildActivity(AdSpotActivity.class,
				new Intent("MUSIC").setClass(app, AdSpotActivity.class).putExtra("url", url)).setup().get();
		AdWebView web = Views.find(page.getWindow().getDecorView(), AdWebView.class);
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("http://music.adhub.example/api/list?uuid="));
	}
}
