/*
 * Lists the three banner sizes offered, in dp, width by height.
 */
package cn.ralrinor.android;

/** 横幅广告尺寸 (dp) */
public enum AdViewSize {
	SIZE_320X50, SIZE_468X60, SIZE_728X90
}
