package com.obvovex.qvod;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

/**
 * 视频详情Activity
 */
public class VideoDetailActivity extends Activity {
	private int id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		id = getIntent().getIntExtra("id", 0);
	}
}
