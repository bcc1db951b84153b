// Stand-in for the Miidi offer-wall SDK's set-up.
package net.miidi.wall;

import android.content.Context;
import android.content.SharedPreferences;

public class AdWallManager {
	static SharedPreferences points;
	static String productId;
	static Context context;

	/** 积分保存在本机，按 ProductId 分开 */
	public static void init(Context context, String productId, String passwordId, boolean testMode) {
		AdWallManager.context = context.getApplicationContext();
		AdWallManager.productId = productId;
		points = AdWallManager.context.getSharedPreferences("net.miidi.wall", Context.MODE_PRIVATE);
	}
}
