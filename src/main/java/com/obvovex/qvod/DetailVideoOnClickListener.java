package com.obvovex.qvod;

import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * 详情页推荐视频点击：打开该视频的详情
 */
public class DetailVideoOnClickListener implements View.OnClickListener {
	private Context context;
	private int id;

	public DetailVideoOnClickListener(Context context, int id) {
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
