/*
 * Package-private holder carrying one TextView field, name.
 */
package com.obvovex.qvod;

import android.widget.TextView;

/**
 * 详情视频播放列表ViewHolder
 *
 */
class DetailPlayHolder {
	TextView name;
}
