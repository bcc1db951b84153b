package com.obvovex.qvod;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * VideoAdapter一行三个视频的缓存View, 后缀0-2为行内位置
 */
class VideoHolder {
	ImageView icon0;
	ImageView icon1;
	ImageView icon2;
	TextView note0;
	TextView name0;
	TextView note1;
	TextView name1;
	TextView note2;
	TextView name2;
	FrameLayout itemlayout0;
	FrameLayout itemlayout1;
	FrameLayout itemlayout2;
}
