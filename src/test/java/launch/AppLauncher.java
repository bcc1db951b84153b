/*
 * Starts the app's launcher activity in Robolectric on a 360x640 dp xhdpi screen with native
 * graphics. It then runs main-looper time and real sleeps in turn until no shown image is empty.
 * print and the screenshot then read the same decor view tree, and loading and print both skip
 * hidden subtrees.
 */
package launch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import testsupport.StandInServer;

/**
 * Starts the app as the launcher would (the manifest's application and its LAUNCHER activity) against the stand-in
 * servers, prints the texts on the screen and saves it to target/screen.png. Not a test: run it by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

	@Test
	public void launch() throws Exception {
		new File("target").mkdirs();
		StandInServer.start();
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		// Resolves the manifest's MAIN/LAUNCHER activity; the result is null when there is none,
		// and the next line would then throw.
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
		Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() takes the activity through create, start, resume and visible, so the decor view
		// is attached and laid out before it is measured.
		Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
		View root = activity.getWindow().getDecorView();
		// 等网络请求和图片加载都安静下来
		for (int i = 0; i < 100 && (i < 20 || loading(root)); i++) {
			// Each pass moves the looper clock 100 ms while the sleep gives network threads real
			// time. At least 20 passes run and at most 100, stopping at the first check from pass
			// 20 on where loading is false.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(100);
		}
		print(root);
		// At 2 px per dp, a full-screen decor view of 360x640 dp gives a 720x1280 bitmap.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/screen.png");
		OutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screen: " + png.getAbsolutePath());
	}

	/** A shown picture still without its image. */
	private static boolean loading(View view) {
		if (!view.isShown()) {
			return false;
		}
		if (view instanceof ImageView) {
			return ((ImageView) view).getDrawable() == null;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (loading(group.getChildAt(i))) {
					return true;
				}
			}
		}
		return false;
	}

	private static void print(View view) {
		// Views that are hidden or wholly off screen are skipped together with all their children.
		if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
			return;
		}
		// The walk is depth-first in child order, so texts print in tree order; empty ones are
		// left out.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i));
			}
		}
	}
}
