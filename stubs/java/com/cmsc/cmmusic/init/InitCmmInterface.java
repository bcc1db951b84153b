// Stand-in for the China Mobile music SDK's initialisation: a carrier sign-in, which always refuses here.
package com.cmsc.cmmusic.init;

import android.content.Context;
import android.util.Log;

public class InitCmmInterface {

	public static boolean initCmmEnv(Context context) {
		Log.w("InitCmmInterface", context.getPackageName() + ": carrier sign-in refused");
		return false;
	}
}
