/*
 * Tests HomeActivity's start-up, navigation and back key, and how it falls back to data that
 * WriteDataUtils stored when requests fail. The stored files are wiped before each test.
 * launchAndLoad() waits until the first row is visible and the application holds both the flag and
 * the category list. DeadNetwork, opened in try-with-resources, makes requests fail for its scope.
 * The stored-data tests feed CATEGORIES and HOME and check that ids 19 and 20 are dropped while 1,
 * 5 and 17 remain.
 */
package com.obvovex.qvod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.adsmogo.adview.AdsMogoLayout;
import com.obvovex.qvod.domain.Category;
import com.obvovex.qvod.domain.Video;
import com.obvovex.qvod.utils.WriteDataUtils;
import com.obvovex.qvod.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import testsupport.DeadNetwork;
import testsupport.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
	/**
	 * TEXTS[i] is the header over grid GALLERIES[i]; the loops index both arrays together, so they
	 * must stay the same length and order.
	 */
	private static final int[] TEXTS = {R.id.text1, R.id.text2, R.id.text3, R.id.text4, R.id.text5, R.id.text6};
	private static final int[] GALLERIES = {R.id.gallery1, R.id.gallery2, R.id.gallery3, R.id.gallery4, R.id.gallery5, R.id.gallery6};
	/**
	 * Four top-level categories plus child 5 under 1; the tests expect 19 and 20 to drop out,
	 * leaving [1, 5, 17].
	 */
	private static final String CATEGORIES = "{\"categories\":[{\"id\":1,\"pid\":0,\"name\":\"电影\"},{\"id\":5,\"pid\":1,\"name\":\"动作片\"},"
			+ "{\"id\":17,\"pid\":0,\"name\":\"纪录片\"},{\"id\":19,\"pid\":0,\"name\":\"时尚\"},{\"id\":20,\"pid\":0,\"name\":\"搞笑\"}]}";
	/**
	 * Two stored rows: tid 1 with one video and tid 2 with none. With them, row 2's header is
	 * shown and row 3 stays hidden.
	 */
	private static final String HOME = "[{\"tid\":1,\"type\":\"电影\",\"videos\":[{\"id\":7,\"name\":\"旧片\",\"note\":\"高清\",\"pic\":\"pic/7.png\"}]},"
			+ "{\"tid\":2,\"type\":\"电视剧\",\"videos\":[]}]";

	@BeforeClass
	public static void server() {
		StandInServer.start();
	}

	@Before
	public void noCache() {
		// Wiping the stored files keeps data written by an earlier test from serving as the
		// fallback in the next one.
		WriteDataUtils.cleanFile();
	}

	private static void waitFor(Callable<Boolean> done) throws Exception {
		// Polls up to 300 times at 50 ms, about 15 s, idling the main looper each round so posted
		// callbacks run; if the condition still fails, the assertion reports timed out.
		for (int i = 0; i < 300 && !done.call(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		assertTrue("timed out", done.call());
	}

	private static HomeActivity launchAndLoad() throws Exception {
		final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				IseApplication app = IseApplication.getApplication();
				return home.findViewById(R.id.text1).getVisibility() == View.VISIBLE && app.getMmFlage() != null
						&& app.getAllCategories() != null;
			}
		});
		return home;
	}

	private static Intent next(HomeActivity home) {
		return shadowOf(home).getNextStartedActivity();
	}

	@Test
	public void startFetchesCategoriesFlagAndFillsTheRows() throws Exception {
		HomeActivity home = launchAndLoad();
		IseApplication app = IseApplication.getApplication();
		assertNotNull(WriteDataUtils.getCategorySdData());
		assertNotNull(WriteDataUtils.getHomeSdData());
		assertFalse(app.getCategoryById(1).sub.isEmpty());
		// The loading dialog was created and has been dismissed by the time the rows are filled.
		assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(home.findViewById(R.id.adsMogoView_top) instanceof AdsMogoLayout);
		assertTrue(home.findViewById(R.id.adsMogoView_bottom) instanceof AdsMogoLayout);
		for (int i = 0; i < TEXTS.length; i++) {
			TextView header = (TextView) home.findViewById(TEXTS[i]);
			GridView grid = (GridView) home.findViewById(GALLERIES[i]);
			assertEquals(View.VISIBLE, grid.getVisibility());
			// Each header's tag holds its category id, which is looked up to check the header's
			// text.
			int tid = (Integer) header.getTag(R.tag.home_category_id);
			assertEquals(app.getCategoryById(tid).getName(), header.getText().toString());
			Video video = (Video) grid.getAdapter().getItem(0);
			// Passing a null convertView makes the adapter build a fresh cell, whose texts are
			// checked against the item.
			View cell = grid.getAdapter().getView(0, null, grid);
			assertEquals(video.getName(), ((TextView) cell.findViewById(R.id.home_gallery_item_name)).getText().toString());
			assertEquals(video.getNote(), ((TextView) cell.findViewById(R.id.home_gallery_item_node)).getText().toString());
		}
	}

	@Test
	public void navigation() throws Exception {
		HomeActivity home = launchAndLoad();
		TextView header = (TextView) home.findViewById(R.id.text2);
		header.performClick();
		Intent intent = next(home);
		assertEquals(CategoryVideoListActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(header.getTag(R.tag.home_category_id), intent.getIntExtra("tid", -1));
		assertEquals(header.getText().toString(), intent.getStringExtra("type"));

		TextView title = (TextView) home.findViewById(R.id.home_titlebar_name);
		// The title colour is captured before the popup opens, so the test can check that closing
		// the popup restores it.
		int grey = title.getCurrentTextColor();
		home.findViewById(R.id.home_title_layout).performClick();
		PopupWindow popup = shadowOf(home.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		assertEquals(home.getResources().getColor(R.color.qiyi_green), title.getCurrentTextColor());
		List<Category> shown = IseApplication.getApplication().getHomeCategories();
		android.view.ViewGroup rows = (android.view.ViewGroup) popup.getContentView().findViewById(R.id.choose_actegory_layout1);
		assertEquals(shown.size(), rows.getChildCount());
		// The second popup row is clicked, so the intent must carry shown.get(1)'s id and name.
		rows.getChildAt(1).performClick();
		intent = next(home);
		assertEquals(shown.get(1).id, intent.getIntExtra("tid", -1));
		assertEquals(shown.get(1).getName(), intent.getStringExtra("type"));
		assertFalse(popup.isShowing());
		assertEquals(grey, title.getCurrentTextColor());

		home.findViewById(R.id.home_titlebar_mine).performClick();
		assertEquals(MineActivity.class.getName(), next(home).getComponent().getClassName());
		home.findViewById(R.id.home_titlebar_search).performClick();
		assertEquals(SearchActivity.class.getName(), next(home).getComponent().getClassName());

		GridView grid = (GridView) home.findViewById(R.id.gallery1);
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.home_gallery_item_img).performClick();
		intent = next(home);
		assertEquals(VideoDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(((Video) grid.getAdapter().getItem(0)).getId(), intent.getIntExtra("id", -1));
	}

	@Test
	public void backAsksBeforeExit() throws Exception {
		HomeActivity home = launchAndLoad();
		// onKeyDown is called directly; the negative button leaves the page open, and a second
		// back followed by the positive button finishes it.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(home.isFinishing());
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(home.isFinishing());
	}

	private static List<Integer> ids(List<Category> categories) {
		List<Integer> ids = new ArrayList<Integer>();
		for (Category c : categories) {
			ids.add(c.id);
		}
		return ids;
	}

	@Test
	public void storedCategoriesAreUsedAndTheFlagHidesItsIds() throws Exception {
		WriteDataUtils.writeCategory(CATEGORIES);
		final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		final IseApplication app = IseApplication.getApplication();
		// The stored categories are already parsed, with children attached, right after setup and
		// before anything is awaited.
		assertEquals("动作片", app.getCategoryById(1).sub.get(0).getName());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return app.getMmFlage() != null && home.findViewById(R.id.text1).getVisibility() == View.VISIBLE;
			}
		});
		// One more idle runs any work posted after the flag arrived before the category list is
		// read.
		ShadowLooper.idleMainLooper();
		assertEquals("[1, 5, 17]", ids(app.getAllCategories()).toString());
	}

	@Test
	public void failedRequestsFallBackToStoredHomeTextAndHideNineteenAndTwenty() throws Exception {
		WriteDataUtils.writeCategory(CATEGORIES);
		WriteDataUtils.writeHomeData(HOME);
		try (DeadNetwork dead = new DeadNetwork()) {
			final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return home.findViewById(R.id.text1).getVisibility() == View.VISIBLE
							&& IseApplication.getApplication().getAllCategories().size() == 3;
				}
			});
			assertEquals("电影", ((TextView) home.findViewById(R.id.text1)).getText().toString());
			// Row 1 shows the single video stored for tid 1.
			assertEquals(1, ((GridView) home.findViewById(R.id.gallery1)).getAdapter().getCount());
			assertEquals(View.VISIBLE, home.findViewById(R.id.text2).getVisibility());
			// HOME has only two rows, so the third header and grid stay GONE.
			assertEquals(View.GONE, home.findViewById(R.id.text3).getVisibility());
			assertEquals(View.GONE, home.findViewById(R.id.gallery3).getVisibility());
			assertEquals("[1, 5, 17]", ids(IseApplication.getApplication().getAllCategories()).toString());
			// No flag arrived, yet the category list still lacks 19 and 20.
			assertNull(IseApplication.getApplication().getMmFlage());
		}
	}

	@Test
	public void failedHomeRequestWithNothingStoredLeavesRowsHidden() throws Exception {
		try (DeadNetwork dead = new DeadNetwork()) {
			HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					// A loading dialog that exists and is no longer showing marks the end of
					// loading.
					return ShadowDialog.getLatestDialog() instanceof LoadingDialog && !ShadowDialog.getLatestDialog().isShowing();
				}
			});
			for (int i = 0; i < TEXTS.length; i++) {
				assertEquals(View.GONE, home.findViewById(TEXTS[i]).getVisibility());
				assertEquals(View.GONE, home.findViewById(GALLERIES[i]).getVisibility());
			}
			// A failed home request writes nothing to storage.
			assertNull(WriteDataUtils.getHomeSdData());
		}
	}
}
