/*
 * Holds fixed identifiers and the cache directories on external storage, all built from the
 * storage root when the class is loaded.
 */
package com.obvovex.qvod.utils;

import android.os.Environment;

public class Constants {
	/**
	 * 芒果积分墙的ID
	 */
	public static final String mogoID = "obvovex-qvod";

	/**
	 * SD卡上的目录，都以'/'结尾
	 */
	public static class APP_PATH {
		public static final String ROOT = Environment
				.getExternalStorageDirectory().getPath() + "/obvovex/";
		public static final String IMAGE_FOLDER_PATH = ROOT + "image/";
		public static final String IMG_PATH = ROOT + "img/";
	}
}
