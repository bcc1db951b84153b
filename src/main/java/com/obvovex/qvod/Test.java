/*
 * Android test case that inserts one favourite through IseQvodDbUtils, then reads all favourites
 * back, using the mContext from AndroidTestCase. Results are only logged; nothing is asserted.
 */
package com.obvovex.qvod;

import android.test.AndroidTestCase;
import android.util.Log;

import com.obvovex.qvod.cache.IseQvodDbUtils;
import com.obvovex.qvod.domain.LocalVideo;
import com.obvovex.qvod.domain.VideoDetail;

import java.util.List;

public class Test extends AndroidTestCase {
	
	private static final String tag = "Test";
	
	public void testInsertFav() {
		VideoDetail detail = new VideoDetail();
		detail.id=1;
		detail.name = "视频1";
		detail.setPic("http://www.sina.com");
		// The returned long is logged as-is, with no check of its value.
		long result = IseQvodDbUtils.insertFavourite(mContext, detail);
		Log.i(tag, "======" + result );
	}
	
	public void testGetFavs() {
		List<LocalVideo> videos = IseQvodDbUtils.getAllFavourites(mContext);
		if (videos != null) {
			for (LocalVideo video : videos) {
				Log.d(tag, video.name);
			}
		}
	}
}
