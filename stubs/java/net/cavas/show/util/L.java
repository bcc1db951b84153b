// Stand-in for the offer-wall SDK's logger.
package net.cavas.show.util;

import android.util.Log;

public class L {

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
