package testsupport;

import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;

/**
 * loopj 1.4.4 posts results through a Handler that holds the response handler only weakly, so a garbage collection
 * before the main looper runs drops the callbacks. Runs under this shadow keep every response handler reachable.
 * robolectric.properties applies it to every test.
 */
@Implements(value = AsyncHttpResponseHandler.class, isInAndroidSdk = false)
public class ShadowResponseHandler {
	private static final List<AsyncHttpResponseHandler> KEPT = new ArrayList<AsyncHttpResponseHandler>();
	@RealObject
	private AsyncHttpResponseHandler real;

	@Implementation
	protected void __constructor__() {
		Shadow.invokeConstructor(AsyncHttpResponseHandler.class, real);
		synchronized (KEPT) {
			KEPT.add(real);
		}
	}
}
