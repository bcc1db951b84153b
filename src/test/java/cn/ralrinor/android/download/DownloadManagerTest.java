/*
 * Exercises the download-manager page in AdSpotActivity. Records are written straight into the
 * downloadinfo preferences, then the list is opened either from a download notification's intent
 * or from a DOWNLOADMNG intent. Each test waits until the page's refresh has replaced the first
 * child row, then checks the group title, the row names and progress. The first test also drives
 * the context menu's re-download through to the installer intents.
 */
package cn.ralrinor.android.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ExpandableListView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import cn.ralrinor.android.AdSpotActivity;
import cn.ralrinor.android.api.AduuHelper;
import cn.ralrinor.android.api.FileHelper;
import cn.ralrinor.android.view.DownloadLayout;
import testsupport.StandInServer;
import testsupport.Views;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {
	private static final String APK_URL = "http://mgr.adnet.example/adnetif/res/game_8x8.png";
	private Application app;

	@Before
	public void setUp() {
		StandInServer.start();
		app = RuntimeEnvironment.getApplication();
	}

	private void stored(String name) {
		// Each record is keyed by its file name and joins the name, URL and further fields with
		// "#".
		AduuHelper.getSharedPrefs(app, "downloadinfo").edit().putString(name, name + "#" + APK_URL + "#0#100#r1001").commit();
	}

	private Activity openList(Intent intent) throws Exception {
		final Activity page = Robolectric.buildActivity(AdSpotActivity.class, intent).setup().get();
		// The group must be expanded before child rows exist. The first child row is captured so
		// the wait can detect when refresh has replaced it.
		final ExpandableListView list = Views.find(page.getWindow().getDecorView(), DownloadLayout.class).listView;
		list.expandGroup(0);
		final Map loaded = child(list, 1);
		assertTrue(Views.await(() -> child(list, 1) != loaded)); // RefreshTask has run
		return page;
	}

	/**
	 * The position is flat: 0 is the group header and 1 onward are its children.
	 */
	private static Map child(ExpandableListView list, int position) {
		return (Map) list.getAdapter().getItem(position);
	}

	@Test
	public void stoppedDownloadFromTheNotificationIsDownloadedAgainAndInstalled() throws Exception {
		stored("game.apk");
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		AduuHelper.showNotification(host, android.R.drawable.stat_sys_download, "下载", "下载管理", "game", 7);
		// Notification id 7 is the one posted just above; its content intent is the one that opens
		// the list page.
		Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(7);
		Activity page = openList(shadowOf(shown.contentIntent).getSavedIntent());
		ExpandableListView list = Views.find(page.getWindow().getDecorView(), DownloadLayout.class).listView;
		assertEquals("下载中(1)", child(list, 0).get("titel"));
		assertEquals("[已停止]game.apk", child(list, 1).get("APKNAME"));

		// Long click returns false, so the event goes on to build the context menu opened next.
		assertTrue(!list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1));
		ContextMenuBuilder menu = new ContextMenuBuilder(page);
		list.createContextMenu(menu);
		assertEquals("重新下载", menu.getItem(0).getTitle());
		menu.performIdentifierAction(menu.getItem(0).getItemId(), 0);
		assertTrue(Views.await(() -> shadowOf(app).peekNextStartedActivity() != null
				&& Intent.ACTION_VIEW.equals(shadowOf(app).peekNextStartedActivity().getAction())));
		Intent installer = shadowOf(app).getNextStartedActivity();
		assertTrue(installer.getData().getPath().endsWith("/game.apk"));
		// The second started activity names the downloaded file in its file extra, and the file
		// now has content.
		assertEquals("game.apk", shadowOf(app).getNextStartedActivity().getStringExtra("file"));
		assertTrue(FileHelper.getFile(app, "game.apk").length() > 0);

		Views.find(page.getWindow().getDecorView(), DownloadLayout.class).closeButton.performClick();
		assertTrue(page.isFinishing());
	}

	@Test
	public void refreshNamesDownloadsNotInProgressStoppedAndReadsProgressFromTheFile() throws Exception {
		stored("old.apk");
		stored("run.apk");
		stored("[已停止]gone.apk");
		// This entry makes run.apk count as in progress, so it keeps its plain name while old.apk
		// gets the stopped prefix.
		FileHelper.installedPackages.put("run.apk", APK_URL);
		FileOutputStream partial = new FileOutputStream(FileHelper.getFile(app, "run.apk"));
		// Five bytes on disk are what the row reports as its progress, "5".
		partial.write(new byte[5]);
		partial.close();
		Activity page = openList(new Intent("DOWNLOADMNG").setClass(app, AdSpotActivity.class));
		ExpandableListView list = Views.find(page.getWindow().getDecorView(), DownloadLayout.class).listView;
		assertEquals("下载中(3)", child(list, 0).get("titel"));
		Map<Object, Map> rows = new HashMap<Object, Map>();
		for (int i = 1; i <= 3; i++) {
			rows.put(child(list, i).get("APKNAME"), child(list, i));
		}
		assertEquals("5", rows.get("run.apk").get("APKPRO"));
		assertTrue(rows.containsKey("[已停止]old.apk"));
		assertTrue(rows.containsKey("[已停止]gone.apk")); // 名字已带停止前缀的不再加
		// The map is static, so it is cleared to keep this entry from leaking into other tests.
		FileHelper.installedPackages.clear();
		page.finish();
	}
}
