/*
 * Checks the favourites and history tables behind IseQvodDbUtils: insert, read all, lookup, delete
 * one, delete all, and one row per video id in each table. setUp empties both tables, so counts
 * reflect only the rows the test adds. video() builds a VideoDetail with a relative picture path.
 */
package com.obvovex.qvod.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.obvovex.qvod.domain.LocalVideo;
import com.obvovex.qvod.domain.VideoDetail;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IseQvodDbUtilsTest {
	private Context context;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		IseQvodDbUtils.deleteAllFavourites(context);
		IseQvodDbUtils.deleteAllHistroies(context);
	}

	private static VideoDetail video(int id, String name) {
		VideoDetail detail = new VideoDetail();
		detail.id = id;
		detail.name = name;
		detail.setPic("pic/" + id + ".png");
		return detail;
	}

	@Test
	public void favouritesAndHistory() {
		// Test.java 的两步：收藏一个视频，再读出全部收藏
		VideoDetail detail = new VideoDetail();
		detail.id = 1;
		detail.name = "视频1";
		detail.setPic("http://www.sina.com");
		// Favourites are read back in insertion order, ids 1, 3, 2, which the index checks below
		// rely on.
		assertTrue(IseQvodDbUtils.insertFavourite(context, detail) > 0);
		IseQvodDbUtils.insertFavourite(context, video(3, "视频3"));
		IseQvodDbUtils.insertFavourite(context, video(2, "视频2"));
		IseQvodDbUtils.insertHistory(context, video(5, "视频5"));

		List<LocalVideo> favs = IseQvodDbUtils.getAllFavourites(context);
		assertEquals(3, favs.size());
		assertEquals("视频1", favs.get(0).name);
		assertEquals("http://www.sina.com", favs.get(0).pic);
		assertEquals(3, favs.get(1).id);
		// A relative picture path comes back as a full address on the media host, while the full
		// address given above comes back unchanged.
		assertEquals("http://www.media.example/pic/2.png", favs.get(2).pic);
		assertTrue(new IseQvodDbUtils().isFaveourited(context, 3));
		assertFalse(new IseQvodDbUtils().isFaveourited(context, 5));

		// Deletes return the number of rows removed: 1 for id 3, then the 2 that remain.
		assertEquals(1, IseQvodDbUtils.deleteFavourite(context, 3));
		assertFalse(new IseQvodDbUtils().isFaveourited(context, 3));
		assertEquals(2, IseQvodDbUtils.deleteAllFavourites(context));
		assertEquals(0, IseQvodDbUtils.getAllFavourites(context).size());
		// Clearing favourites leaves the history row for id 5 in place.
		assertEquals(5, IseQvodDbUtils.getAllHistories(context).get(0).id);
		assertEquals(1, IseQvodDbUtils.deleteHistory(context, 5));
	}

	@Test
	public void insertOncePerTable() {
		assertTrue(IseQvodDbUtils.insertFavourite(context, video(7, "a")) > 0);
		// A second insert of id 7 returns 0 and keeps the first name; each table checks on its
		// own, so the id still goes once into history.
		assertEquals(0, IseQvodDbUtils.insertFavourite(context, video(7, "b")));
		assertTrue(IseQvodDbUtils.insertHistory(context, video(7, "c")) > 0);
		assertEquals(0, IseQvodDbUtils.insertHistory(context, video(7, "d")));
		assertEquals("a", IseQvodDbUtils.getAllFavourites(context).get(0).name);
		assertEquals(1, IseQvodDbUtils.getAllHistories(context).size());
	}
}
