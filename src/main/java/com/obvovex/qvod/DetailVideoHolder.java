/*
 * Holds the views of one three-cell row so recycled rows skip lookups.
 */
package com.obvovex.qvod;

import android.widget.ImageView;
import android.widget.TextView;

class DetailVideoHolder{
	ImageView icon0;
	ImageView icon1;
	ImageView icon2;
	TextView note0;
	TextView name0;
	TextView note1;
	TextView name1;
	TextView note2;
	TextView name2;
}
