package testsupport;

import android.app.Activity;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import cn.ralrinor.android.api.ApiClient;
import cn.ralrinor.android.api.AppConfig;
import cn.ralrinor.android.config.AdConfig;
import cn.ralrinor.android.download.InterstitialAdManager;

/** The ad SDK keeps its state in statics, which outlive a Robolectric test: start each test from a fresh process's state. */
public final class SdkState {
	private SdkState() {
	}

	public static void reset() {
		ReflectionHelpers.setStaticField(ApiClient.class, "instance", null);
		for (String field : new String[] {"appId", "appSecret", "channelId", "uuid", "changeMode"}) {
			ReflectionHelpers.setStaticField(AppConfig.class, field, null);
		}
		ReflectionHelpers.setStaticField(AppConfig.class, "interval", 0);
		ReflectionHelpers.setStaticField(AppConfig.class, "spotTimeout", 0);
		ReflectionHelpers.setStaticField(InterstitialAdManager.class, "updateChecked", true);
		ReflectionHelpers.setStaticField(InterstitialAdManager.class, "spotShowing", true);
		InterstitialAdManager.downloader = null;
		AdConfig.spotAdEnabled = AdConfig.bannerAdEnabled = true;
	}

	/** What the window manager does when an activity's window comes on screen (Robolectric leaves it hidden). */
	public static void windowShown(Activity activity) {
		ReflectionHelpers.callInstanceMethod(activity.getWindow().getDecorView().getViewRootImpl(), "dispatchAppVisibility",
				ClassParameter.from(boolean.class, true));
		ShadowLooper.idleMainLooper();
	}
}
