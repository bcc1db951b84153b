// Stand-in for the Umeng analytics SDK: logs each page's visible time instead of reporting it.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class MobclickAgent {
	private static final Map<String, Long> resumed = new HashMap<String, Long>();

	public static void onResume(Context context) {
		resumed.put(context.getClass().getName(), System.currentTimeMillis());
	}

	public static void onPause(Context context) {
		Long start = resumed.remove(context.getClass().getName());
		if (start != null) {
			Log.i("MobclickAgent", context.getClass().getSimpleName() + " shown "
					+ (System.currentTimeMillis() - start) + " ms");
		}
	}
}
