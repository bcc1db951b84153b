/*
 * Opens a recommended video's detail screen the same way the parent listener does.
 */
package com.obvovex.qvod;

import android.content.Context;

/**
 * 详情页推荐视频点击：打开该视频的详情
 */
public class DetailVideoOnClickListener extends VideoOnClickListener {

	public DetailVideoOnClickListener(Context context, int id) {
		super(context, id);
	}
}
