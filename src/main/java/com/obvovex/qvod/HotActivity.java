/*
 * Sets up a title-less screen and keeps its context and an HTTP client; it sets no content view
 * and sends no request.
 */
package com.obvovex.qvod;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import com.loopj.android.http.AsyncHttpClient;

public class HotActivity extends Activity {
	private static final String TAG = "HotActivity";

	private Context context;
	private AsyncHttpClient client;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		context = this;
		client = new AsyncHttpClient();
	}
}
