// Stand-in for the Umeng update SDK: there is no update service, so no update is ever found.
package com.umeng.update;

import android.content.Context;
import android.util.Log;

public class UmengUpdateAgent {

	public static void update(Context context) {
		Log.i("UmengUpdateAgent", context.getPackageName() + ": no update");
	}
}
