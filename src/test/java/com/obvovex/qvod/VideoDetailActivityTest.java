/*
 * Opens VideoDetailActivity for a video id and checks its play list, favourites, recommend tab and
 * the coin lock on some categories. The detail loads asynchronously. open() therefore polls up to
 * 200 times, 50 ms apart, idling the main looper each time until the play list has an adapter.
 * clickFirstPlay and firstUrl then read the first entry of that adapter. setUp resets the offer
 * wall, so the balance is only what the test adds.
 */
package com.obvovex.qvod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.adsmogo.offers.MogoOffer;
import com.obvovex.qvod.domain.PlayInfo;
import com.obvovex.qvod.utils.ApplicationUtils;
import com.obvovex.qvod.utils.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import testsupport.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class VideoDetailActivityTest {
	// 服务数据中 5 属动作片(tid 5)，33 属时尚(tid 19，没有MM标志时加锁)
	private static final int FREE = 5, LOCKED = 33;

	@Before
	public void setUp() {
		StandInServer.start();
		// 积分墙每个测试重新开始，余额只来自本测试的奖励
		MogoOffer.clear(IseApplication.getApplication());
		MogoOffer.init(IseApplication.getApplication(), Constants.mogoID);
	}

	private VideoDetailActivity open(int id) throws Exception {
		Intent intent = new Intent(IseApplication.getApplication(), VideoDetailActivity.class).putExtra("id", id);
		VideoDetailActivity activity = Robolectric.buildActivity(VideoDetailActivity.class, intent).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.detail_listview1);
		// At most about 10 s of waiting; if the adapter is still null, the callers fail when they
		// use it.
		for (int i = 0; i < 200 && list.getAdapter() == null; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		return activity;
	}

	/** 点播放列表第一项，返回启动的Intent */
	private Intent clickFirstPlay(VideoDetailActivity activity) {
		ListView list = (ListView) activity.findViewById(R.id.detail_listview1);
		// The row view is built and clicked directly, so its own click handling decides between
		// playing and asking for coins.
		list.getAdapter().getView(0, null, list).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	private String firstUrl(VideoDetailActivity activity) {
		ListView list = (ListView) activity.findViewById(R.id.detail_listview1);
		return ((PlayInfo) list.getAdapter().getItem(0)).playurl;
	}

	@Test
	public void detailPlayListUnlockFavouriteAndRecommend() throws Exception {
		VideoDetailActivity free = open(FREE);
		assertEquals("铁拳风暴", ((TextView) free.findViewById(R.id.detail_name)).getText().toString());
		assertEquals("类型：动作片", ((TextView) free.findViewById(R.id.detail_type)).getText().toString());
		// 免费类型：直接交给播放器，不花影币
		Intent play = clickFirstPlay(free);
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals(firstUrl(free), play.getDataString());

		// 收藏：第一次成功，第二次已存在
		free.findViewById(R.id.titlebar_fav).performClick();
		// The second tap finds the video already stored and shows the failure text.
		assertEquals(free.getString(R.string.column_addfav_succ), ShadowToast.getTextOfLatestToast());
		free.findViewById(R.id.titlebar_fav).performClick();
		assertEquals(free.getString(R.string.column_addfav_fail), ShadowToast.getTextOfLatestToast());

		// 推荐页：打开那个视频的详情
		free.findViewById(R.id.text_recommend).performClick();
		// Idling lets the recommend tab fill its list before a row is built from its adapter.
		ShadowLooper.idleMainLooper();
		ListView recommend = (ListView) free.findViewById(R.id.detail_listview2);
		recommend.getAdapter().getView(0, null, recommend).findViewById(R.id.item_img_0).performClick();
		Intent next = shadowOf(free).getNextStartedActivity();
		assertEquals(VideoDetailActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getIntExtra("id", 0) > 0);

		// 加锁类型，影币不足：打开我的页面，带提示和余额，不播放
		MogoOffer.addPoints(free, 6);
		VideoDetailActivity locked = open(LOCKED);
		Intent mine = clickFirstPlay(locked);
		assertEquals(MineActivity.class.getName(), mine.getComponent().getClassName());
		assertEquals("观看此影片需要10影币", mine.getStringExtra("note"));
		assertEquals(6, mine.getIntExtra("point", -1));
		assertFalse(ApplicationUtils.isUnLockVideo(LOCKED));

		// 影币足够：播放、扣10、记下解锁
		MogoOffer.addPoints(locked, 6);
		play = clickFirstPlay(locked);
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals(firstUrl(locked), play.getDataString());
		assertEquals(2, MogoOffer.getPoints(locked));
		assertTrue(ApplicationUtils.isUnLockVideo(LOCKED));

		// 已解锁：直接播放，不再扣影币
		play = clickFirstPlay(locked);
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals(2, MogoOffer.getPoints(locked));

		locked.findViewById(R.id.categroy_titlebar_back).performClick();
		assertTrue(locked.isFinishing());
	}
}
