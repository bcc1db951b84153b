/*
 * Drives CategoryVideoListActivity, a pager of three multi-column video lists whose data comes
 * from StandInServer. open() starts it with a category id and name, list() and the page counters
 * are read by reflection, and rows() counts adapter rows without footers. The first test follows
 * the tab labels, the underline indicator, paging on scroll, the sub-category popup and the
 * title-bar buttons. The second swaps in a TestHttpClient to show that a failed or empty page
 * leaves that tab's page counter where it was.
 */
package com.obvovex.qvod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.huewu.pla.lib.MultiColumnListView;
import com.obvovex.qvod.domain.Category;
import com.obvovex.qvod.parse.VideoParse;
import com.obvovex.qvod.widget.UnderlinePageIndicator;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import testsupport.StandInServer;
import testsupport.TestHttpClient;
import testsupport.Views;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CategoryVideoListActivityTest {

	@Before
	public void setUp() {
		StandInServer.start();
	}

	/**
	 * The tid and type extras are the same pair the activity itself puts on the intent when it
	 * opens a sub-category.
	 */
	private static CategoryVideoListActivity open(int tid, String type) {
		Intent intent = new Intent(IseApplication.getApplication(), CategoryVideoListActivity.class)
				.putExtra("tid", tid).putExtra("type", type);
		return Robolectric.buildActivity(CategoryVideoListActivity.class, intent).setup().get();
	}

	/**
	 * Field listViewN backs pager item N-1: item 1, the latest tab, is listView2, and item 0, the
	 * hot tab, is listView1.
	 */
	private static MultiColumnListView list(CategoryVideoListActivity activity, int n) {
		return ReflectionHelpers.getField(activity, "listView" + n);
	}

	private static int rows(MultiColumnListView list) {
		// Footer views are subtracted so only content rows count; a list without an adapter yet
		// counts as 0. Twelve videos at three per row give 4 rows.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	private static int pixel(View v, int x) {
		// Draws the view into an ARGB bitmap and samples its middle row; a value of 0 is fully
		// transparent, meaning no underline is drawn there.
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		return b.getPixel(x, v.getHeight() / 2);
	}

	private static void scrollToEnd(MultiColumnListView list) {
		// Selecting the last adapter position, footer included, and idling lets the list's
		// load-more handling run.
		list.setSelection(list.getAdapter().getCount() - 1);
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void tabsLoadPagesUnderlineFollowsFilterAndSearchOpen() throws Exception {
		// 首页保存的分类：电影和它的子分类
		List<Category> categories = VideoParse.parseCategories("{\"categories\":[{\"id\":1,\"pid\":0,\"name\":\"电影\"},"
				+ "{\"id\":5,\"pid\":1,\"name\":\"动作片\"},{\"id\":6,\"pid\":1,\"name\":\"喜剧片\"}]}");
		// parseCategories returns a flat list, so the two children at indices 1 and 2 are attached
		// to the parent by hand.
		categories.get(0).sub = categories.subList(1, 3);
		IseApplication.getApplication().setCategories(categories);

		final CategoryVideoListActivity activity = open(1, "电影");
		TextView title = (TextView) activity.findViewById(R.id.category_titlebar_name);
		assertEquals("电影", title.getText().toString());
		ImageView icon = (ImageView) activity.findViewById(R.id.category_titlebar_icon);
		assertEquals(0xFFC0504D, ((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(0, 0));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.category_titlebar_filter).getVisibility());

		// 打开在"最新"页：第一页12个，三个一行
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		assertEquals(1, pager.getCurrentItem());
		TestHttpClient.until(() -> rows(list(activity, 2)) == 4);
		assertEquals(0, rows(list(activity, 1)));
		int green = activity.getResources().getColor(R.color.qiyi_green);
		TextView byNew = (TextView) activity.findViewById(R.id.text_by_new);
		TextView byHit = (TextView) activity.findViewById(R.id.text_by_hit);
		assertEquals(green, byNew.getCurrentTextColor());
		UnderlinePageIndicator indicator = (UnderlinePageIndicator) activity.findViewById(R.id.indicator_menu);
		// The indicator is read in thirds; sampling the middle of the first and second thirds
		// shows which tab the underline sits under, here the second for pager item 1.
		int third = indicator.getWidth() / 3;
		assertTrue(third > 0);
		assertEquals(0, pixel(indicator, third / 2));
		assertTrue(pixel(indicator, third + third / 2) != 0);

		// 点"热门"：翻页，颜色互换，下划线跟随，该页第一次显示时加载
		byHit.performClick();
		// 滑动动画：时钟前进，窗口逐帧绘制
		View window = activity.getWindow().getDecorView();
		// Sixty steps of 20 ms move the clock 1.2 s, enough for the page swipe to finish, and
		// drawing each frame lets the indicator redraw as it moves.
		Canvas frame = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 60; i++) {
			shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(20));
			window.draw(frame);
		}
		assertEquals(0, pager.getCurrentItem());
		assertEquals(green, byHit.getCurrentTextColor());
		assertEquals(activity.getResources().getColor(R.color.qiyi_grey), byNew.getCurrentTextColor());
		assertTrue(pixel(indicator, third / 2) != 0);
		assertEquals(0, pixel(indicator, third + third / 2));
		TestHttpClient.until(() -> rows(list(activity, 1)) == 4);

		// 滑到底：追加下一页（电影共14个）
		scrollToEnd(list(activity, 1));
		// The category holds 14 videos, so the second page adds 2 and the row count goes from 4 to
		// 5.
		TestHttpClient.until(() -> rows(list(activity, 1)) == 5);

		// 标题的筛选：子分类弹出框，选一个打开该子分类的列表
		activity.findViewById(R.id.category_titlebar_filter_layout).performClick();
		PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		assertEquals(green, title.getCurrentTextColor());
		ViewGroup items = (ViewGroup) popup.getContentView().findViewById(R.id.choose_actegory_layout1);
		// The popup lists the two children attached above; the first is id 5.
		assertEquals(2, items.getChildCount());
		items.getChildAt(0).performClick();
		Intent sub = shadowOf(activity).getNextStartedActivity();
		assertEquals(CategoryVideoListActivity.class.getName(), sub.getComponent().getClassName());
		assertEquals(5, sub.getIntExtra("tid", 0));
		assertEquals("动作片", sub.getStringExtra("type"));

		activity.findViewById(R.id.category_titlebar_search).performClick();
		assertEquals(SearchActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.categroy_list_titlebar_back).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void failedOrEmptyPageKeepsThatTabsCounter() throws Exception {
		final CategoryVideoListActivity activity = open(1, "电影");
		TestHttpClient.until(() -> rows(list(activity, 2)) == 4);
		// After the first page loads, the counter holds the next page to ask for: 2.
		assertEquals(2, (int) ReflectionHelpers.getField(activity, "page2"));
		TestHttpClient client = new TestHttpClient();
		// Replacing the activity's client lets the test make requests fail and record each request
		// URL.
		ReflectionHelpers.setField(activity, "client", client);
		client.fail = true;
		scrollToEnd(list(activity, 2));
		client.await();
		assertEquals(1, client.requests.size());
		assertEquals(4, rows(list(activity, 2)));
		// The failed request left both the row count and the counter as they were.
		assertEquals(2, (int) ReflectionHelpers.getField(activity, "page2"));

		// 再次请求同一页：成功后追加并前进；空页结束本页列表，计数不变
		// 失败后列表不自己重复请求；用户再拖一下才重新请求同一页
		client.fail = false;
		Views.drag(list(activity, 2));
		client.await();
		// The retried page 2 appends a row and only then moves the counter to 3.
		assertEquals(5, rows(list(activity, 2)));
		assertEquals(3, (int) ReflectionHelpers.getField(activity, "page2"));
		scrollToEnd(list(activity, 2));
		client.await();
		assertEquals(3, client.requests.size());
		// The request URL is passed as the message, so a mismatch shows what was actually asked
		// for.
		assertTrue(client.requests.get(2), client.requests.get(2).contains("pageindex=3"));
		assertEquals(5, rows(list(activity, 2)));
		assertEquals(3, (int) ReflectionHelpers.getField(activity, "page2"));
		scrollToEnd(list(activity, 2));
		// Once a page has come back empty, scrolling to the end sends no further request.
		assertEquals(3, client.requests.size());
		// 其他页的计数不受影响
		assertEquals(1, (int) ReflectionHelpers.getField(activity, "page1"));
		assertEquals(1, (int) ReflectionHelpers.getField(activity, "page3"));
	}
}
