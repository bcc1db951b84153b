package cn.ralrinor.android;

/** 插屏广告尺寸 (dp) */
public enum InterstitialSize {
	SIZE_300X250, SIZE_600X500, FULL_SCREEN
}
