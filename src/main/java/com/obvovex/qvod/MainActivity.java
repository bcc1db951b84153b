/*
 * Shows a home screen with a gallery of nine reflected launcher-icon images and a text label that
 * opens the category video list. One AsyncHttpClient, created in onCreate, is shared by two
 * request helpers. searchVideo sends a keyword search and getVideoDetail asks for one video's
 * details, both as GET requests to the same JSON endpoint. Each helper parses the response with
 * VideoParse and only writes the result to the log; neither changes the screen.
 */
package com.obvovex.qvod;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.obvovex.qvod.domain.PlayInfo;
import com.obvovex.qvod.domain.SearchVideo;
import com.obvovex.qvod.domain.VideoDetail;
import com.obvovex.qvod.parse.VideoParse;
import com.obvovex.qvod.widget.GalleryFlow;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class MainActivity extends Activity implements OnClickListener {
	/**
	 * Holds the activity itself, so the click handler can start activities through it.
	 */
	private Context context;
	private static final String TAG = "HomeActivity";
	private TextView categoryTxt;
	private AsyncHttpClient client;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		this.context = this;
		categoryTxt = (TextView) findViewById(R.id.textview1);
		categoryTxt.setOnClickListener(this);
		GalleryFlow gallery;

		// Nine entries that all point to the same drawable, so every gallery item shows the same
		// picture.
		Integer[] images = { R.drawable.ic_launcher, R.drawable.ic_launcher,
				R.drawable.ic_launcher, R.drawable.ic_launcher,
				R.drawable.ic_launcher, R.drawable.ic_launcher,
				R.drawable.ic_launcher, R.drawable.ic_launcher,
				R.drawable.ic_launcher };
		ImageAdapter adapter = new ImageAdapter(this, images);
		// Reflections are built on the adapter before it is attached to the gallery.
		adapter.createReflectedImages();

		gallery = (GalleryFlow) findViewById(R.id.gallery);
		gallery.setFadingEdgeLength(0);
		gallery.setSpacing(-100);
		gallery.setAdapter(adapter);

		// Created last in onCreate; both request helpers use this field, so they must not be
		// called before onCreate has run.
		client = new AsyncHttpClient();
	}

	@Override
	public void onClick(View v) {
		// Compared by identity, so clicks from any other view do nothing.
		if (v == categoryTxt) {
			Intent intent = new Intent(context, CategoryVideoListActivity.class);
			context.startActivity(intent);
		}
	}

	/**
	 * Sends ac=search with the keyword and the page numbers turned into strings; for example,
	 * searchVideo("abc", 2, 12) sends pageindex=2 and pagesize=12. The call returns at once, and
	 * the handler below runs when the response arrives.
	 */
	public void searchVideo(String wrod, int pageIndex, int pageSize) {
		RequestParams params = new RequestParams();
		params.put("ac", "search");
		params.put("wd", wrod);
		params.put("pageindex", "" + pageIndex);
		params.put("pagesize", "" + pageSize);
		params.put("flag", "qvod");

		client.get("http://www.video-search.example/inc/json.php", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						Log.d(TAG, "onStart()");
						super.onStart();
					}

					@Override
					public void onFinish() {
						Log.d(TAG, "onFinish()");
						super.onFinish();
					}

					@Override
					public void onSuccess(String content) {
						Log.d(TAG, "" + content);
						// A null body or a null parse result is skipped, so nothing after it runs
						// on bad data.
						if (content != null) {
							SearchVideo searchVideo = VideoParse
									.pareseSearchVideos(content);
							if (searchVideo != null) {
								Log.d(TAG, "共搜索到 " + searchVideo.num);
							}
						}
						super.onSuccess(content);
					}

					@Override
					public void onFailure(Throwable error, String content) {
						Log.d(TAG, "" + content);
						super.onFailure(error, content);
					}
				});
	}

	/**
	 * Asks for one video by id with ac=vod; the id is sent as its decimal string.
	 */
	public void getVideoDetail(int id) {
		RequestParams params = new RequestParams();
		params.put("ac", "vod");
		params.put("id", "" + id);
		params.put("flag", "qvod");

		client.get("http://www.video-search.example/inc/json.php", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						Log.d(TAG, "onStart()");
						super.onStart();
					}

					@Override
					public void onFinish() {
						Log.d(TAG, "onFinish()");
						super.onFinish();
					}

					@Override
					public void onSuccess(String content) {
						Log.d(TAG, "" + content);
						if (content != null) {
							VideoDetail detail = VideoParse
									.parseVideoDetail(content);
							// Logs one line per play entry, its name and then its playurl.
							if (detail.playList != null) {
								for (PlayInfo info : detail.playList) {
									Log.d(TAG, info.name + ", "
											+ info.playurl);
								}
							}
						}
						super.onSuccess(content);
					}

					@Override
					public void onFailure(Throwable error, String content) {
						Log.d(TAG, "" + content);
						super.onFailure(error, content);
					}
				});
	}

	/**
	 * Both lifecycle overrides only hand on to the superclass.
	 */
	@Override
	public void onResume() {

		super.onResume();
	}

	@Override
	public void onPause() {

		super.onPause();
	}
}
