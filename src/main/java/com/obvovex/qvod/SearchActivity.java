/*
 * Searches videos by keyword and shows them in a multi-column list that loads further pages as the
 * user scrolls. Shared state connects the parts: word is the keyword of the latest search, page is
 * the next page to request, and videos is the single list that VideoAdapter also reads. The search
 * button resets page to 1 and sends a refresh request, which shows a loading dialog and replaces
 * the list. Load-more requests send the same word and the current page, append the results and
 * advance page. A voice button starts a recognition activity whose text is appended to the input
 * box, and a text watcher switches between the clear and voice buttons.
 */
package com.obvovex.qvod;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.adsmogo.adview.AdsMogoLayout;
import com.huewu.pla.lib.MultiColumnListView;
import com.huewu.pla.lib.MultiColumnListView.OnLoadMoreListener;
import com.obvovex.qvod.domain.SearchVideo;
import com.obvovex.qvod.domain.Video;
import com.obvovex.qvod.parse.VideoParse;
import com.obvovex.qvod.voice.MyVoiceRecognitionActivity;
import com.obvovex.qvod.widget.LoadingDialog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends Activity {
	private static final String TAG = "SearchActivity";
	private MultiColumnListView listView;
	private Context context;
	private AsyncHttpClient client;
	/**
	 * The same list instance is handed to the adapter and is emptied on refresh rather than
	 * replaced, so the adapter always sees its contents.
	 */
	List<Video> videos = new ArrayList<Video>();
	private VideoAdapter adpater;
	private LoadingDialog loading;
	private EditText browser_keyword_edittext;
	private Button browser_search_btn;
	/**
	 * The next page to request. It starts at 1 and grows by one only after a page that returned
	 * videos.
	 */
	private int page = 1;
	/**
	 * Keyword of the latest search from the button; load-more requests reuse it.
	 */
	private String word = "";
	private TextView resultNone;
	private ImageView backImg;
	private ImageView browser_clear;
	private View search_voice_btn;
	/**
	 * Request code that onActivityResult checks to pick out the voice-recognition result.
	 */
	private static final int GET_CODE = 0;
	private AdsMogoLayout adsMogoViewSearch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/* 隐藏标题栏 */
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_search);
		context = this;
		loading = LoadingDialog.createCustomProDia(context);

		browser_keyword_edittext = (EditText) findViewById(R.id.browser_keyword_edittext);
		browser_keyword_edittext.addTextChangedListener(textWatcher);

		browser_clear = (ImageView) findViewById(R.id.browser_clear);
		browser_clear.setOnClickListener(clickListener);

		search_voice_btn = findViewById(R.id.search_voice_btn);
		search_voice_btn.setOnClickListener(clickListener);

		browser_search_btn = (Button) findViewById(R.id.browser_search_btn);
		browser_search_btn.setOnClickListener(clickListener);

		listView = (MultiColumnListView) findViewById(R.id.search_listview);
		// Load-more passes isRefresh false, so no dialog appears and the results are appended to
		// the list.
		listView.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				searchVideo(word, page, PAGESIZE, false);
			}
		});

		resultNone = (TextView) findViewById(R.id.search_result_null);

		backImg = (ImageView) findViewById(R.id.search_titlebar_back);
		backImg.setOnClickListener(clickListener);

		adsMogoViewSearch = (AdsMogoLayout) findViewById(R.id.adsMogoView_search);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) listView
				.getLayoutParams();

		// The list's bottom margin is set in code to the title_bar_height dimension, replacing
		// whatever margin the layout gave it.
		params.bottomMargin = (int) context.getResources().getDimension(
				R.dimen.title_bar_height);
		listView.setLayoutParams(params);

		client = new AsyncHttpClient();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * isRefresh marks a new search: it shows the loading dialog and replaces the list instead of
	 * adding to it. wrod is final so the handler can compare it with the current word when the
	 * response comes back.
	 */
	public void searchVideo(final String wrod, int pageIndex, int pageSize,
			final boolean isRefresh) {
		RequestParams params = new RequestParams();
		params.put("ac", "search");
		params.put("wd", wrod);
		params.put("pageindex", "" + pageIndex);
		params.put("pagesize", "" + pageSize);
		params.put("flag", "qvod");

		client.get("http://www.video-search.example/inc/json.php", params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				// Only refresh requests show the dialog, and the isShowing checks keep show and
				// dismiss calls from repeating.
				if (isRefresh && !loading.isShowing()) {
					loading.show();
				}
				super.onStart();
			}

			@Override
			public void onFinish() {
				if (isRefresh && loading.isShowing()) {
					loading.dismiss();
				}
				super.onFinish();
			}

			@Override
			public void onSuccess(String content) {

				// The keyboard is hidden on every successful response, even one that is then
				// dropped.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(
						browser_keyword_edittext.getWindowToken(), 0);

				// A further page of a keyword that a new search has replaced is dropped.
				if (content != null && (isRefresh || wrod.equals(word))) {
					SearchVideo searchVideo = VideoParse
							.pareseSearchVideos(content);
					if (searchVideo != null) {
						List<Video> vs = searchVideo.videos;
						resultNone.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
						// An empty further page marks the list as finished with setMoreOver, and
						// page stays as it is.
						if (!isRefresh && vs.size() == 0) {
							listView.setMoreOver();
							return;
						} else if (isRefresh && vs.size() == 0) {
							resultNone.setVisibility(View.VISIBLE);
							listView.setVisibility(View.GONE);
							resultNone.setText("没有找到关于“" + word + "”的相关视频");
							return;
						} else {
							if (isRefresh) {
								// removeAll on itself empties the list but keeps the same instance
								// the adapter holds.
								videos.removeAll(videos);
							}
							videos.addAll(vs);
							// The adapter is created with the first results; after that,
							// notifyDataSetChanged regroups the rows from the shared list.
							if (adpater == null) {
								adpater = new VideoAdapter(context, videos);
								listView.setAdapter(adpater);
							} else {
								adpater.notifyDataSetChanged();
							}
							// Example: searching "x" sets page to 1, and that success makes it 2;
							// the next load-more asks for page 2 and then makes it 3.
							page++;
							listView.onLoadMoreComplete();
						}
					} else {
						// If parsing fails, the load-more state is closed without touching the
						// list or page.
						listView.onLoadMoreComplete();
					}
				}
				super.onSuccess(content);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				Log.d(TAG, "" + content);
				// The list may ask for the same page again.
				listView.onLoadMoreComplete();
				super.onFailure(error, content);
			}
		});
	}

	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Clicks are sorted by view id; ids that match no case are ignored.
			switch (v.getId()) {
			case R.id.search_titlebar_back:
				SearchActivity.this.finish();
				break;
			case R.id.browser_search_btn:
				// A keyword that is empty or only whitespace is ignored; otherwise the trimmed
				// text becomes word, and the search restarts at page 1.
				if (!TextUtils.isEmpty(browser_keyword_edittext.getText()
						.toString().trim())) {
					word = browser_keyword_edittext.getText().toString().trim();
					page = 1;
					searchVideo(word, page, PAGESIZE, true);
				}
				break;
			case R.id.browser_clear:
				// Clearing the text fires the text watcher, which brings back the voice button.
				browser_keyword_edittext.setText("");
				break;
			case R.id.search_voice_btn:
				Intent intent = new Intent(context,
						MyVoiceRecognitionActivity.class);
				// The result comes back in onActivityResult under GET_CODE.
				startActivityForResult(intent, GET_CODE);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Twelve videos per page, which fill four rows of three in VideoAdapter. As a field
	 * initialiser it is set when the activity is constructed, before onCreate runs.
	 */
	private int PAGESIZE = 12;

	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			textChange(s);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * Text made only of whitespace counts as empty. When empty, the voice button shows and the
	 * clear button hides; otherwise the reverse.
	 */
	private void textChange(CharSequence s) {
		boolean isEmpty = false;
		if (s == null || TextUtils.isEmpty(s.toString().trim())) {
			isEmpty = true;
		}

		if (!isEmpty) {
			browser_clear.setVisibility(View.VISIBLE);
			search_voice_btn.setVisibility(View.GONE);
		} else {
			browser_clear.setVisibility(View.GONE);
			search_voice_btn.setVisibility(View.VISIBLE);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled result or a null intent is ignored. The recognised text arrives as the
		// intent's action and is appended to the existing text, which also fires the text watcher.
		if (requestCode == GET_CODE && resultCode != Activity.RESULT_CANCELED
				&& data != null) {
			if (data.getAction() != null) {
				browser_keyword_edittext.append(data.getAction());
			}
			// Moves the cursor to the end of the text, after the appended words.
			browser_keyword_edittext.setSelection(browser_keyword_edittext
					.length());
		}
	}
}
