package testsupport;

import android.view.View;
import android.view.ViewGroup;

/** Finds the first view of a class in a view tree, waits, drags. */
public final class Views {
	private Views() {
	}

	public static <T extends View> T find(View root, Class<T> type) {
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** A finger drags the view upwards, as a user pulls a list for more. */
	public static void drag(View view) {
		long t = android.os.SystemClock.uptimeMillis();
		int x = view.getWidth() / 2, y = view.getHeight() * 3 / 4;
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_MOVE, x, y / 3, 0));
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, x, y / 3, 0));
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
	}

	/** Polls the main looper until cond holds or about 30 s pass. */
	public static boolean await(java.util.concurrent.Callable<Boolean> cond) throws Exception {
		for (int i = 0; i < 600; i++) {
			org.robolectric.shadows.ShadowLooper.idleMainLooper();
			if (cond.call()) {
				return true;
			}
			Thread.sleep(50);
		}
		return false;
	}
}
