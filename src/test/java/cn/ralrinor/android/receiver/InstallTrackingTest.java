/*
 * Checks the install-tracking flow: ApkInstaller.install starts the package installer and then an
 * INSTALL_RUN page, and when the AdReceiver that page registered hears the package-added
 * broadcast, the new app is launched, the page finishes and install events reach StandInServer.
 * setUp registers a launcher activity for GAME so there is something to launch. installed() plays
 * the platform's part by delivering the broadcast and destroying the page. The second test shows
 * that only an ADWALL install calls back into the WebView held in DownloadBridge.webView.
 */
package cn.ralrinor.android.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;

import cn.ralrinor.android.AdManager;
import cn.ralrinor.android.AdSpotActivity;
import cn.ralrinor.android.api.ApkInstaller;
import cn.ralrinor.android.api.DownloadBridge;
import cn.ralrinor.android.model.AdInfo;
import testsupport.SdkState;
import testsupport.StandInServer;
import testsupport.Views;

@RunWith(RobolectricTestRunner.class)
public class InstallTrackingTest {
	/**
	 * Package of the app being installed; its launcher activity is registered in setUp and its
	 * name forms the package: URI of the added broadcast.
	 */
	private static final String GAME = "com.example.game";
	private Application app;

	@Before
	public void setUp() {
		StandInServer.start();
		app = RuntimeEnvironment.getApplication();
		// SdkState.reset runs before AdManager.init, so the reset cannot undo what init sets up
		// for this test.
		SdkState.reset();
		AdManager.init(app, "test-app", "test-secret", 30, 5, 0, 0);
		// Both tests expect GAME.Main to be started, which needs a resolvable MAIN/LAUNCHER
		// activity for GAME in the shadow package manager.
		ComponentName main = new ComponentName(GAME, GAME + ".Main");
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
	}

	/** The package-added broadcast to the receiver an INSTALL_RUN page registered, with the page as its
	 * context as the platform gives it (Robolectric would give the base context); returns the page. */
	private Activity installed(Intent installRun) {
		// setup() takes the page through create, start and resume, so the receiver it registers is
		// in place before the broadcast is delivered below.
		ActivityController<AdSpotActivity> run = Robolectric.buildActivity(AdSpotActivity.class, installRun).setup();
		Activity page = run.get();
		Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + GAME));
		// Only AdReceiver instances whose filter has ACTION_PACKAGE_ADDED get the intent, so any
		// other registered receivers stay untouched.
		for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
			if (w.getIntentFilter().hasAction(added.getAction()) && w.getBroadcastReceiver() instanceof AdReceiver) {
				w.getBroadcastReceiver().onReceive(page, added);
			}
		}
		run.destroy(); // the platform destroys the finished page, which drops its receiver
		return page;
	}

	@Test
	public void installOpensTrackerAndInstallerThenOpensTheNewApp() throws Exception {
		AdInfo info = new AdInfo();
		info.setRsd("r1001");
		ApkInstaller.install(app, new File(app.getFilesDir(), "game.apk"), info);
		// getNextStartedActivity returns started activities in order, so the installer has to have
		// been started before the tracker page.
		Intent installer = shadowOf(app).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", installer.getType());
		assertTrue(installer.getData().getPath().endsWith("game.apk"));
		Intent tracker = shadowOf(app).getNextStartedActivity();
		assertEquals("INSTALL_RUN", tracker.getAction());
		assertEquals("APK_INSTALL", tracker.getStringExtra("install_from"));
		assertEquals("game.apk", tracker.getStringExtra("file"));

		// The tracker intent is started as it stands, so its install_from, file and rsd extras are
		// what the page and its receiver act on.
		Activity page = installed(tracker);
		assertEquals(new ComponentName(GAME, GAME + ".Main"), shadowOf(app).getNextStartedActivity().getComponent());
		assertTrue(page.isFinishing());
		// Events are reported asynchronously, so Views.await polls until three evtAd answers are
		// counted and the three step events have been sent.
		assertTrue(Views.await(() -> StandInServer.answered("evtAd") >= 3));
		assertTrue(Views.await(() -> StandInServer.sent("evtAd5", "evtAd6", "evtAd7")));
	}

	@Test
	public void onlyAnAppWallInstallTellsThePageWhichAppWasInstalled() throws Exception {
		WebView wall = new WebView(app);
		// The receiver reaches the app wall through this static field, so the assertions below
		// read the last URL loaded into this WebView.
		DownloadBridge.webView = wall;
		Intent fromWall = new Intent("INSTALL_RUN").setClass(app, AdSpotActivity.class)
				.putExtra("install_from", "ADWALL").putExtra("ext", "w1").putExtra("adId", "a7").putExtra("rsd", "r1001");
		// An ADWALL install with adId a7 makes the page load javascript:actEnd('a7') into the
		// wall.
		installed(fromWall);
		assertEquals("javascript:actEnd('a7')", shadowOf(wall).getLastLoadedUrl());

		// Loading about:blank resets the last URL, so the next check can show that an APK_INSTALL
		// install loads nothing into the wall.
		wall.loadUrl("about:blank");
		installed(new Intent("INSTALL_RUN").setClass(app, AdSpotActivity.class)
				.putExtra("install_from", "APK_INSTALL").putExtra("rsd", "r1001"));
		assertEquals("about:blank", shadowOf(wall).getLastLoadedUrl());
		assertEquals(new ComponentName(GAME, GAME + ".Main"), shadowOf(app).getNextStartedActivity().getComponent());
		assertTrue(Views.await(() -> StandInServer.answered("evtAdWall") >= 3));
		assertTrue(Views.await(() -> StandInServer.answered("evtAd") >= 3));
		// Each sent key joins adId, event name, step and rsd; for example a7, evtAdWall, 5 and
		// r1001 give a7-evtAdWall-5-r1001.
		assertTrue(Views.await(() -> StandInServer.sent("a7-evtAdWall-5-r1001", "a7-evtAdWall-6-r1001", "a7-evtAdWall-7-r1001")));
	}
}
