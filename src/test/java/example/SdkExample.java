/*
 * Hosts the ad SDK inside Robolectric and prints what it delivers: first a banner in HostActivity,
 * then an interstitial, then a spot ad, each of the last two opening AdSpotActivity. Events prints
 * each AdListener callback under a label. screen and print dump the visible view tree with sizes,
 * texts, bitmap widths and WebView urls. waitFor idles the main looper and polls up to 300 times,
 * 50 ms apart, then throws an AssertionError. windowShown tells the window it is visible, before
 * run waits for the banner.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralrinor.android.AdListener;
import cn.ralrinor.android.AdManager;
import cn.ralrinor.android.AdSpotActivity;
import cn.ralrinor.android.AdView;
import cn.ralrinor.android.InterstitialAd;
import cn.ralrinor.android.InterstitialSize;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import testsupport.StandInServer;

/** An example host of the ad SDK against the stand-in ad network; it prints the ad events and what is on screen. */
@RunWith(RobolectricTestRunner.class)
public class SdkExample {

	/** The host app's activity: a banner at the top of its page. */
	public static class HostActivity extends Activity {
		/**
		 * Package-private so run can watch the banner's children.
		 */
		AdView banner;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			AdManager.init(this, "example-app", "example-secret", 30, 5, 0, 0);
			LinearLayout page = new LinearLayout(this);
			banner = new AdView(this, null);
			banner.setAdViewListener(new Events("banner"));
			page.addView(banner);
			setContentView(page);
		}
	}

	static class Events implements AdListener {
		final String name;

		Events(String name) {
			this.name = name;
		}

		public void onReceiveSuccess() {
			System.out.println(name + ": onReceiveSuccess");
		}

		public void onReceiveFail(int errorCode) {
			System.out.println(name + ": onReceiveFail(" + errorCode + ")");
		}

		public void onPresentScreen() {
			System.out.println(name + ": onPresentScreen");
		}

		public void onDismissScreen() {
			System.out.println(name + ": onDismissScreen");
		}
	}

	@Test
	public void run() throws Exception {
		StandInServer.start();
		HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
		windowShown(host);
		// The banner has no children until an ad arrives, so a child count above 0 is the signal.
		waitFor(() -> host.banner.getChildCount() > 0);
		screen("banner", host.banner);

		InterstitialAd interstitial = new InterstitialAd(host, InterstitialSize.SIZE_300X250);
		interstitial.setInterstitialAdListener(new Events("interstitial"));
		interstitial.loadInterstitialAd();
		// The interstitial is shown only once it reports ready.
		waitFor(interstitial::isInterstitialAdReady);
		interstitial.showInterstitialAd();
		// The interstitial is closed with its button, while the spot ad is left to end by its own
		// timeout.
		showSpot(host, "interstitial", true);

		AdManager.showSreenAd(host, new Events("spot ad"));
		showSpot(host, "spot ad", false);
	}

	/** Opens the AdSpotActivity the SDK started, prints it, and waits until it ends (its exit button, or its timeout). */
	private static void showSpot(Activity host, String name, boolean exit) throws Exception {
		Intent[] started = new Intent[1];
		// The one-element array lets the lambda keep the intent, which getNextStartedActivity
		// hands out only once.
		waitFor(() -> (started[0] = shadowOf(host).getNextStartedActivity()) != null);
		// Building AdSpotActivity from the intent the SDK started gives it the extras the SDK put
		// there.
		ActivityController<AdSpotActivity> spot = Robolectric.buildActivity(AdSpotActivity.class, started[0]).setup();
		windowShown(spot.get());
		screen(name, spot.get().getWindow().getDecorView());
		if (exit) {
			findButton(spot.get().getWindow().getDecorView()).performClick();
		}
		waitFor(() -> spot.get().isFinishing());
		System.out.println(name + " ended");
		// Under Robolectric, finishing does not run the later lifecycle steps, so the controller
		// drives pause, stop and destroy itself.
		spot.pause().stop().destroy();
	}

	private static void screen(String name, View root) {
		System.out.println(name + " on screen:");
		print(root, "  ");
	}

	private static void print(View v, String indent) {
		// An invisible view and its whole subtree are left out of the dump.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		String what = v.getClass().getSimpleName() + " " + v.getWidth() + "x" + v.getHeight();
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			what += " \"" + ((TextView) v).getText() + "\"";
		}
		if (v instanceof ImageView && ((ImageView) v).getDrawable() instanceof BitmapDrawable) {
			what += " image " + ((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap().getWidth() + "px";
		}
		if (v.getBackground() instanceof BitmapDrawable) {
			what += " picture " + ((BitmapDrawable) v.getBackground()).getBitmap().getWidth() + "px";
		}
		if (v instanceof WebView) {
			what += " page " + shadowOf((WebView) v).getLastLoadedUrl();
		}
		System.out.println(indent + what);
		// A WebView's children are not walked; its last loaded url, printed above, stands for its
		// content.
		if (v instanceof ViewGroup && !(v instanceof WebView)) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i), indent + "  ");
			}
		}
	}

	/** What the window manager does when the activity's window comes on screen. */
	private static void windowShown(Activity activity) {
		// dispatchAppVisibility is a hidden ViewRootImpl method, reached by reflection; idling
		// afterwards handles the messages it posts.
		ReflectionHelpers.callInstanceMethod(activity.getWindow().getDecorView().getViewRootImpl(), "dispatchAppVisibility",
				ReflectionHelpers.ClassParameter.from(boolean.class, true));
		ShadowLooper.idleMainLooper();
	}

	private static Button findButton(View v) {
		// Searches depth first and returns the first Button, or null when the tree has none.
		if (v instanceof Button) {
			return (Button) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				Button found = findButton(((ViewGroup) v).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
		// The looper is idled and the condition checked before each sleep, so a condition that
		// already holds returns at once; 300 × 50 ms gives about 15 s.
		for (int i = 0; i < 300; i++) {
			ShadowLooper.idleMainLooper();
			if (done.getAsBoolean()) {
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("timed out");
	}
}
