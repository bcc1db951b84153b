/*
 * Groups one item's image view with its note and name text views.
 */
package com.obvovex.qvod;

import android.widget.ImageView;
import android.widget.TextView;

class GalleryHolder{
	ImageView icon;
	TextView note;
	TextView name;
}
