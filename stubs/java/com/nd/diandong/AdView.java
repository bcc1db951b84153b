// Stand-in for the DianDong ad SDK's banner: a plain placeholder ad.
package com.nd.diandong;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
	private final Activity activity;
	private final String appId;

	public AdView(Activity activity, String appId) {
		super(activity);
		this.activity = activity;
		this.appId = appId;
		setText("广告");
		setTextColor(Color.WHITE);
		setBackgroundColor(0xFF3366CC);
		setGravity(Gravity.CENTER);
		setPadding(24, 8, 24, 8);
	}

	/** 广告就绪后通知：没有应用 id 或页面已关闭则失败 */
	public void setAdListener(final AdListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (TextUtils.isEmpty(appId) || activity.isFinishing()) {
					listener.receiveFailed();
				} else {
					listener.receiveSucceed();
				}
			}
		});
	}
}
