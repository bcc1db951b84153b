/*
 * Names the three border choices for the frame drawn around an interstitial ad.
 */
package cn.ralrinor.android;

/** 插屏广告的边框 */
public enum BorderType {
	Black, White, None
}
