package com.obvovex.qvod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.adsmogo.offers.MogoOffer;
import com.obvovex.qvod.utils.ApplicationUtils;
import com.obvovex.qvod.utils.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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
		MogoOffer.addPoints(IseApplication.getApplication(), 4);
		MineActivity activity = Robolectric.buildActivity(MineActivity.class).setup().get();
		TextView point = (TextView) activity.findViewById(R.id.mine_current_point);
		assertEquals("当前影币：4", point.getText().toString());
		TextView qiandao = (TextView) activity.findViewById(R.id.qiandaoTxt);

		// 没有网络：不领取
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		qiandao.performClick();
		assertEquals("网络不给力呀，检查下网络吧", ShadowToast.getTextOfLatestToast());
		assertEquals(0, ApplicationUtils.getLastQiandaoTime());

		// 有网络，从未领取：加3影币并记下时间
		shadowOf(cm).setActiveNetworkInfo(online);
		long before = System.currentTimeMillis();
		qiandao.performClick();
		assertEquals("当前影币：7", point.getText().toString());
		assertEquals(7, MogoOffer.getPoints(activity));
		assertTrue(ApplicationUtils.getLastQiandaoTime() >= before);

		// 24小时内再点：不再加
		qiandao.performClick();
		assertEquals("今天已经领取，再等等吧", ShadowToast.getTextOfLatestToast());
		assertEquals(7, MogoOffer.getPoints(activity));
	}
}
