/*
 * Opens the detail screen for a fixed video id, passed as the int extra "id" that the detail
 * Activity reads when it is created.
 */
package com.obvovex.qvod;

import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * 点击视频图片, 打开该视频的详情页(extra "id")
 */
public class VideoOnClickListener implements View.OnClickListener {
	private Context context;
	private int id;

	public VideoOnClickListener(Context context, int id) {
		this.context = context;
		this.id = id;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(context, VideoDetailActivity.class);
		intent.putExtra("id", id);
		context.startActivity(intent);
	}
}
