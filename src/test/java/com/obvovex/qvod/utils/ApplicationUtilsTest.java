/*
 * Checks three helpers. ApplicationUtils.contains looks for an id in a dash-separated string of an
 * MMFlage. isDisplayAds decides by the value set for the app's channel in its meta-data.
 * WriteDataUtils stores the category and home text. MMFlage objects are built with fastjson from
 * literal JSON.
 */
package com.obvovex.qvod.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.obvovex.qvod.domain.MMFlage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApplicationUtilsTest {

	@Test
	public void containsFindsTheIdAmongTheFlagIds() {
		MMFlage flag = JSON.parseObject("{\"hideids\":\"19-20\"}", MMFlage.class);
		// 19-20 splits into 19 and 20, so 20 is found; 2 is not, showing whole ids are compared
		// rather than substrings.
		assertTrue(ApplicationUtils.contains(flag.getHideids(), 20));
		assertFalse(ApplicationUtils.contains(flag.getHideids(), 2));
		// The JSON has no lockids, and that gives false instead of an error.
		assertFalse(ApplicationUtils.contains(flag.getLockids(), 19));
	}

	@Test
	public void adsShowOnlyWhenThisChannelIsOn() {
		Application app = RuntimeEnvironment.getApplication();
		MMFlage flag = JSON.parseObject("{\"channels\":[{\"channel\":\"a\",\"value\":1},{\"channel\":\"b\",\"value\":0}]}", MMFlage.class);
		// A null flag gives false, and so does a flag when the app has no channel meta-data yet.
		assertFalse(ApplicationUtils.isDisplayAds(app, null));
		assertFalse(ApplicationUtils.isDisplayAds(app, flag));
		Bundle meta = new Bundle();
		// The Bundle is attached to the shadow package info, so later puts into it change what
		// isDisplayAds reads: channel a has value 1, channel b value 0.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
		meta.putString("UMENG_CHANNEL", "a");
		assertTrue(ApplicationUtils.isDisplayAds(app, flag));
		meta.putString("UMENG_CHANNEL", "b");
		assertFalse(ApplicationUtils.isDisplayAds(app, flag));
	}

	@Test
	public void storedTextIsNullWhenNoneOrEmptyAndCleanFileRemovesIt() {
		WriteDataUtils.cleanFile();
		assertNull(WriteDataUtils.getCategorySdData());
		WriteDataUtils.writeCategory("");
		// An empty stored string reads back as null, the same as no file at all.
		assertNull(WriteDataUtils.getCategorySdData());
		WriteDataUtils.writeCategory("{\"categories\":[]}");
		WriteDataUtils.writeHomeData("[]");
		assertEquals("{\"categories\":[]}", WriteDataUtils.getCategorySdData());
		// cleanFile removes both the category and the home text.
		WriteDataUtils.cleanFile();
		assertNull(WriteDataUtils.getCategorySdData());
		assertNull(WriteDataUtils.getHomeSdData());
	}
}
