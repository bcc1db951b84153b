package testsupport;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowLooper;

/** A real loopj client for tests: counts the GETs, can make them fail (404), and waits for their answers. */
public class TestHttpClient extends AsyncHttpClient {
	public final List<String> requests = new ArrayList<String>();
	public boolean fail;
	private final List<RequestHandle> handles = new ArrayList<RequestHandle>();

	@Override
	public RequestHandle get(String url, RequestParams params, ResponseHandlerInterface handler) {
		requests.add(params.toString());
		RequestHandle h = super.get(fail ? url.replace("/inc/json.php", "/missing") : url, params, handler);
		handles.add(h);
		return h;
	}

	/** Waits until every request has answered and its callbacks ran on the main looper. */
	public void await() throws InterruptedException {
		for (int i = 0; i < 600; i++) {
			boolean done = true;
			for (RequestHandle h : handles) {
				done &= h.isFinished();
			}
			ShadowLooper.idleMainLooper();
			if (done) {
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("requests did not finish");
	}

	/** Polls (idling the main looper) until the condition holds. */
	public static void until(java.util.concurrent.Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 600; i++) {
			ShadowLooper.idleMainLooper();
			if (condition.call()) {
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("condition not met in time: " + condition);
	}
}
