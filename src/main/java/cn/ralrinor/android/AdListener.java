package cn.ralrinor.android;

/**
 * 广告事件回调，由宿主应用实现
 */
public interface AdListener {

	/** 收到有效广告 */
	void onReceiveSuccess();

	/** 收到广告失败：0 无应答，1 请求异常，2 无有效广告 */
	void onReceiveFail(int errorCode);

	/** 广告已显示 */
	void onPresentScreen();

	/** 广告已关闭 */
	void onDismissScreen();
}
