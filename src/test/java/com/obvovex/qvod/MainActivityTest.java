/*
 * Checks MainActivity's cover gallery, its category link and the search and detail results it
 * logs, and that HotActivity sets no content. Native graphics mode lets the test read real pixels
 * from the reflected covers. searchVideo and getVideoDetail deliver their results later, so the
 * test polls the HomeActivity log tag, idling the main looper, until it has collected up to four
 * matching lines.
 */
package com.obvovex.qvod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvovex.qvod.parse.VideoParse;
import com.obvovex.qvod.widget.GalleryFlow;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import testsupport.StandInServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

	@Before
	public void setUp() {
		StandInServer.start();
	}

	@Test
	public void galleryCategoryLinkAndLoggedRequests() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		// 九张封面，每张下面接着倒影：上半是原图，倒影由浓到淡
		GalleryFlow gallery = (GalleryFlow) activity.findViewById(R.id.gallery);
		assertEquals(9, gallery.getAdapter().getCount());
		// The cover is decoded from the same drawable, giving a reference for the gallery cell's
		// upper half.
		Bitmap cover = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_launcher);
		int h = cover.getHeight();
		ImageView item = (ImageView) gallery.getAdapter().getView(0, null, gallery);
		Bitmap drawn = ((BitmapDrawable) item.getDrawable()).getBitmap();
		// Each drawn cover is the image plus a reflection half as tall; for example, h = 48 would
		// give 48 + 24 = 72.
		assertEquals(h + h / 2, drawn.getHeight());
		assertEquals(cover.getPixel(1, h / 2), drawn.getPixel(1, h / 2));
		// Alpha is sampled 5 pixels below the seam and on the last row; the reflection must fade
		// downward and be partly transparent even near the seam.
		int nearAlpha = Color.alpha(drawn.getPixel(1, h + 5));
		int farAlpha = Color.alpha(drawn.getPixel(1, drawn.getHeight() - 1));
		assertTrue(nearAlpha > farAlpha && nearAlpha < 255);

		activity.findViewById(R.id.textview1).performClick();
		assertEquals(CategoryVideoListActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// "年" 有两个结果；每页 1 个时服务只回 1 个
		ShadowLog.clear();
		activity.searchVideo("年", 1, 1);
		activity.getVideoDetail(12);
		List<String> logs = new ArrayList<String>();
		// Up to 200 rounds of 50 ms; the list is rebuilt from the full log each round, so lines
		// are not counted twice.
		for (int i = 0; i < 200 && logs.size() < 4; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
			logs.clear();
			for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("HomeActivity")) {
				if (log.msg != null && (log.msg.startsWith("共搜索到") || log.msg.startsWith("{\"num\"")
						|| log.msg.contains(", qvod://"))) {
					logs.add(log.msg);
				}
			}
		}
		assertTrue(logs.toString(), logs.contains("共搜索到 2"));
		assertTrue(logs.toString(), logs.contains("高清, qvod://847535601|E883A1D45DE0099784B5A81842D87208D86F40F6|v12_01.rmvb|"));
		for (String log : logs) {
			// Lines starting with { are raw search responses; with one result per page, each holds
			// one video although the search found two.
			if (log.startsWith("{")) {
				assertEquals(1, VideoParse.pareseSearchVideos(log).videos.size());
			}
		}
	}

	@Test
	public void hotActivityShowsNothing() {
		HotActivity hot = Robolectric.buildActivity(HotActivity.class).setup().get();
		// HotActivity's content view has no children, so it shows nothing.
		assertEquals(0, ((ViewGroup) hot.findViewById(android.R.id.content)).getChildCount());
	}
}
