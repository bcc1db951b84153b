/*
 * Global mutable switches read across the SDK. closed is checked by InterstitialLoadTask before
 * each interstitial request.
 */
package cn.ralrinor.android.config;

/**
 * SDK 运行配置：版本号，以及 init 下发的各广告开关
 */
public class AdConfig {
	public static String sdkVersion = "2.0";
	public static String channel = "0324";
	public static boolean closed = false;
	public static boolean crbtEnabled = false;
	// adValid 的开关，服务器关闭前都为开
	public static boolean spotAdEnabled = true;
	public static boolean wallAdEnabled = true;
	public static boolean musicAdEnabled = true;
	public static boolean bannerAdEnabled = true;
}
