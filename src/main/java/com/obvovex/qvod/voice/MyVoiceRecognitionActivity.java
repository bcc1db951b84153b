/*
 * Sets a cancelled result at the start, so leaving by any path other than a recognised phrase
 * reports RESULT_CANCELED. The speak button starts recognition only after onCreate has confirmed
 * that some Activity can handle the request. The launch still catches the case where no such
 * Activity is found.
 */
package com.obvovex.qvod.voice;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Toast;

import com.obvovex.qvod.R;

import java.util.ArrayList;

/**
 * 语音输入: 交给系统的语音识别(RecognizerIntent), 识别出的文字作为结果Intent的action返回给SearchActivity.
 * 没有语音识别程序时提示并返回RESULT_CANCELED.
 */
public class MyVoiceRecognitionActivity extends Activity {
	/**
	 * Checked in onActivityResult, so results for other requests pass through unchanged.
	 */
	private static final int VOICE_RECOGNITION_REQUEST_CODE = 1234;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.voice_recognition);
		setResult(RESULT_CANCELED);
		if (getPackageManager().queryIntentActivities(
				new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0).size() == 0) {
			noRecognizer();
			// Returning here leaves the button without a listener while the Activity finishes.
			return;
		}
		findViewById(R.id.btn_speak).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startVoiceRecognition();
			}
		});
	}

	private void startVoiceRecognition() {
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
				RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "请说出要搜索的视频");
		try {
			startActivityForResult(intent, VOICE_RECOGNITION_REQUEST_CODE);
		} catch (ActivityNotFoundException e) {
			noRecognizer();
		}
	}

	private void noRecognizer() {
		Toast.makeText(this, "没有找到语音识别程序", Toast.LENGTH_SHORT).show();
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == VOICE_RECOGNITION_REQUEST_CODE) {
			if (resultCode == RESULT_OK && data != null) {
				ArrayList<String> matches = data
						.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
				// Only the first, most likely match is used; for example, results ["abc", "abd"]
				// return "abc".
				if (matches != null && matches.size() > 0) {
					// SearchActivity从结果Intent的action读取识别的文字
					setResult(RESULT_OK, new Intent(matches.get(0)));
				}
			}
			// Finishes after any reply to this request, including a cancel, so the user returns to
			// the caller.
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
