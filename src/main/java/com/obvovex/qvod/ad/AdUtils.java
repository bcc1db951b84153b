/*
 * Holds two fixed integer point values, ten and three, as shared constants.
 */
package com.obvovex.qvod.ad;

public class AdUtils {
	public static final int POINT_SEE_ONE = 10;
	public static final int POINT_QIANDAO = 3;
}
