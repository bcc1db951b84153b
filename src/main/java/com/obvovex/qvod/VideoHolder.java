/*
 * Adds the three per-position item frames of a row to the fields it inherits.
 */
package com.obvovex.qvod;

import android.widget.FrameLayout;

/**
 * VideoAdapter一行三个视频的缓存View: DetailVideoHolder加上各位置的外框
 */
class VideoHolder extends DetailVideoHolder {
	FrameLayout itemlayout0;
	FrameLayout itemlayout1;
	FrameLayout itemlayout2;
}
