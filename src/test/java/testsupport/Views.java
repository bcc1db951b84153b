package testsupport;

import android.view.View;
import android.view.ViewGroup;

/** Finds the first view of a class in a view tree. */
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
