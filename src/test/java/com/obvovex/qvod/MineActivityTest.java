/*
 * Drives MineActivity under Robolectric to check four things: the coin balance label, the daily
 * sign-in reward, the confirm dialog that clears cached text and pictures, and the note extra
 * together with live balance updates. Every test builds the activity only after setUp has reset
 * the offer wall. The balance therefore starts from nothing but the points the test itself adds.
 * The sign-in test also relies on ApplicationUtils.getLastQiandaoTime() reading 0 until its first
 * successful click.
 */
package com.obvovex.qvod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.adsmogo.offers.MogoOffer;
import com.obvovex.qvod.utils.ApplicationUtils;
import com.obvovex.qvod.utils.Constants;
import com.obvovex.qvod.utils.WriteDataUtils;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MineActivityTest {

	@Before
	public void setUp() {
		// 积分墙每个测试重新开始，余额只来自本测试的奖励
		MogoOffer.clear(IseApplication.getApplication());
		MogoOffer.init(IseApplication.getApplication(), Constants.mogoID);
	}

	@Test
	public void balanceAndDailySignIn() {
		// Points are added before the activity is built, so the label already reads 4 when setup()
		// returns.
		MogoOffer.addPoints(IseApplication.getApplication(), 4);
		MineActivity activity = Robolectric.buildActivity(MineActivity.class).setup().get();
		TextView point = (TextView) activity.findViewById(R.id.mine_current_point);
		assertEquals("当前影币：4", point.getText().toString());
		TextView qiandao = (TextView) activity.findViewById(R.id.qiandaoTxt);

		// 没有网络：不领取
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The real network info is kept so it can be put back after the offline check; passing
		// null makes the activity see no active connection.
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		qiandao.performClick();
		assertEquals("网络不给力呀，检查下网络吧", ShadowToast.getTextOfLatestToast());
		// A sign-in refused for lack of network must not record a time, and 0 is the value before
		// any sign-in.
		assertEquals(0, ApplicationUtils.getLastQiandaoTime());

		// 有网络，从未领取：加3影币并记下时间
		shadowOf(cm).setActiveNetworkInfo(online);
		// before is read just ahead of the click, so the stored sign-in time must be at least
		// before; the reward moves the balance from 4 to 4 + 3 = 7.
		long before = System.currentTimeMillis();
		qiandao.performClick();
		assertEquals("当前影币：7", point.getText().toString());
		assertEquals(7, MogoOffer.getPoints(activity));
		assertTrue(ApplicationUtils.getLastQiandaoTime() >= before);

		// 24小时内再点：不再加
		qiandao.performClick();
		// The second click comes at once, inside the 24-hour window, so only a toast appears and
		// the balance stays at 7.
		assertEquals("今天已经领取，再等等吧", ShadowToast.getTextOfLatestToast());
		assertEquals(7, MogoOffer.getPoints(activity));
	}

	@Test
	public void clearCacheAsksFirst() throws Exception {
		// Two text caches and one picture file are written first, so the cancel branch can be
		// shown to leave them and the confirm branch to remove all three.
		WriteDataUtils.writeCategory("c");
		WriteDataUtils.writeHomeData("h");
		File picture = new File(Constants.APP_PATH.IMAGE_FOLDER_PATH, "p.png");
		// mkdirs creates the picture folder if it is missing; createNewFile returns false when the
		// file already exists, so the assertion also catches a leftover file.
		picture.getParentFile().mkdirs();
		assertTrue(picture.createNewFile());
		MineActivity activity = Robolectric.buildActivity(MineActivity.class).setup().get();

		// 取消：什么都不删
		activity.findViewById(R.id.mine_clear_cache).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("清空缓存", shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Idling the main looper runs whatever the button click posted, so the checks after it see
		// the dialog's effect.
		ShadowLooper.idleMainLooper();
		assertEquals("c", WriteDataUtils.getCategorySdData());

		// 确定：文本和图片都删掉
		activity.findViewById(R.id.mine_clear_cache).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("缓存已清空", ShadowToast.getTextOfLatestToast());
		assertNull(WriteDataUtils.getCategorySdData());
		assertNull(WriteDataUtils.getHomeSdData());
		assertFalse(picture.exists());
	}

	@Test
	public void noteTitlePointUpdatesAndOfferWall() {
		// The note extra is what a locked video passes in, and the activity shows it as the title.
		Intent intent = new Intent(IseApplication.getApplication(), MineActivity.class)
				.putExtra("note", "观看此影片需要10影币");
		ActivityController<MineActivity> screen = Robolectric.buildActivity(MineActivity.class, intent).setup();
		MineActivity activity = screen.get();
		assertEquals("观看此影片需要10影币",
				((TextView) activity.findViewById(R.id.jifen_title)).getText().toString());

		// 余额变化经回调 updatePoint 到界面
		MogoOffer.addPoints(activity, 5);
		// No refresh is called here; the label changes through the balance callback the activity
		// registered.
		assertEquals("当前影币：5",
				((TextView) activity.findViewById(R.id.mine_current_point)).getText().toString());

		activity.findViewById(R.id.get_jifen_txt).performClick();
		// With no tasks on the offer wall, the button only shows this toast.
		assertEquals("暂无可做的任务", ShadowToast.getTextOfLatestToast());

		// 关闭后不再收到积分变化
		screen.pause().stop().destroy();
		// After destroy the activity no longer gets balance changes, so the added point leaves the
		// label at 5.
		MogoOffer.addPoints(activity, 1);
		assertEquals("当前影币：5",
				((TextView) activity.findViewById(R.id.mine_current_point)).getText().toString());
	}
}
