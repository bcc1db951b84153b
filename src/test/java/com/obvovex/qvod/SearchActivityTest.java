/*
 * Exercises SearchActivity: paged results shown three to a row in a MultiColumnListView, the
 * no-result message, the clear and voice buttons that swap with the field's content, and the voice
 * round trip through MyVoiceRecognitionActivity. setUp builds the activity and replaces its
 * private client field with a TestHttpClient by reflection. The tests can then count requests,
 * make them fail and wait for them. search() types text, taps the search button and waits on that
 * client.
 */
package com.obvovex.qvod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.huewu.pla.lib.MultiColumnListView;
import com.obvovex.qvod.voice.MyVoiceRecognitionActivity;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import testsupport.StandInServer;
import testsupport.TestHttpClient;
import testsupport.Views;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
	private SearchActivity activity;
	private EditText field;
	private TestHttpClient client;

	@Before
	public void setUp() {
		StandInServer.start();
		activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
		field = (EditText) activity.findViewById(R.id.browser_keyword_edittext);
		client = new TestHttpClient();
		// The client is swapped after setup() and before any click, so every search a test
		// triggers goes through it.
		ReflectionHelpers.setField(activity, "client", client);
	}

	private void search(String text) throws Exception {
		field.setText(text);
		activity.findViewById(R.id.browser_search_btn).performClick();
		client.await();
	}

	private MultiColumnListView list() {
		return (MultiColumnListView) activity.findViewById(R.id.search_listview);
	}

	@Test
	public void searchShowsRowsOfThreePagesOnAndReportsNoResult() throws Exception {
		// 每页一个，滑到底时追加下一页，空页结束
		ReflectionHelpers.setField(activity, "PAGESIZE", 1);
		field.setText("年");
		activity.findViewById(R.id.browser_search_btn).performClick();
		// fail is set after the click starts the search. The first page still succeeds, the second
		// request fails, and the count then stays at 2 until the drag below.
		client.fail = true; // 第二页失败：列表不自己重复请求，用户再拖一下才重新请求
		TestHttpClient.until(() -> client.requests.size() == 2);
		client.await();
		// The count is still 2 after waiting, so a failed page is not requested again without user
		// action.
		assertEquals(2, client.requests.size());
		client.fail = false;
		// The drag asks again: request 3 repeats the second page and request 4 gets an empty third
		// page. Two items therefore fill one row with its third slot hidden, and page ends at 3.
		Views.drag(list());
		TestHttpClient.until(() -> client.requests.size() == 4);
		client.await();
		ListAdapter adapter = list().getAdapter();
		// The adapter's count includes footer views, so they are subtracted to get the number of
		// result rows.
		assertEquals(1, adapter.getCount() - list().getFooterViewsCount());
		View row = adapter.getView(0, null, list());
		assertEquals("歌声嘉年华", ((TextView) row.findViewById(R.id.item_txt_name_0)).getText().toString());
		assertEquals("更新至5集", ((TextView) row.findViewById(R.id.item_text_note_0)).getText().toString());
		assertEquals("机甲少年", ((TextView) row.findViewById(R.id.item_txt_name_1)).getText().toString());
		assertEquals(View.GONE, row.findViewById(R.id.item_layout_2).getVisibility());
		assertEquals(3, (int) ReflectionHelpers.getField(activity, "page"));
		// Scrolling back to the top must not send another request once an empty page has ended
		// paging.
		list().setSelection(0);
		TestHttpClient.until(() -> true);
		assertEquals(4, client.requests.size());

		// The second slot of the row holds the item whose id is 4 in the served data, and tapping
		// its image opens the detail screen for that id.
		row.findViewById(R.id.item_img_1).performClick();
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(VideoDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(4, detail.getIntExtra("id", 0));

		search("没有这个");
		TextView none = (TextView) activity.findViewById(R.id.search_result_null);
		assertEquals(View.VISIBLE, none.getVisibility());
		assertEquals(View.GONE, list().getVisibility());
		assertEquals("没有找到关于“没有这个”的相关视频", none.getText().toString());

		activity.findViewById(R.id.search_titlebar_back).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void fieldSwapsClearAndVoiceButtonsAndIgnoresBlankInput() throws Exception {
		View clear = activity.findViewById(R.id.browser_clear);
		View voice = activity.findViewById(R.id.search_voice_btn);
		field.setText("   ");
		assertEquals(View.GONE, clear.getVisibility());
		assertEquals(View.VISIBLE, voice.getVisibility());
		activity.findViewById(R.id.browser_search_btn).performClick();
		assertEquals(0, client.requests.size());

		field.setText("雨");
		assertEquals(View.VISIBLE, clear.getVisibility());
		assertEquals(View.GONE, voice.getVisibility());
		// Clearing the field swaps the buttons back: clear hidden and voice shown.
		clear.performClick();
		assertEquals("", field.getText().toString());
		assertEquals(View.GONE, clear.getVisibility());
		assertEquals(View.VISIBLE, voice.getVisibility());
	}

	@Test
	public void voiceTextIsAppendedToTheField() {
		field.setText("最后");
		// Clearing the field shows the voice button, which is hidden while the field has text.
		activity.findViewById(R.id.browser_clear).performClick();
		activity.findViewById(R.id.search_voice_btn).performClick();
		IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(MyVoiceRecognitionActivity.class.getName(), started.intent.getComponent().getClassName());

		// 设备上有语音识别程序
		ResolveInfo recognizer = new ResolveInfo();
		recognizer.activityInfo = new android.content.pm.ActivityInfo();
		recognizer.activityInfo.packageName = "com.example.recognizer";
		recognizer.activityInfo.name = "com.example.recognizer.Recognize";
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
				new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), recognizer);
		// The voice activity is built from the very intent SearchActivity started for a result, so
		// it runs as if launched by it.
		MyVoiceRecognitionActivity voice = Robolectric
				.buildActivity(MyVoiceRecognitionActivity.class, started.intent).setup().get();
		voice.findViewById(R.id.btn_speak).performClick();
		IntentForResult asked = shadowOf(voice).getNextStartedActivityForResult();
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.intent.getAction());
		// Two candidates are returned, but only the first is expected to reach the field.
		shadowOf(voice).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
				RecognizerIntent.EXTRA_RESULTS, new ArrayList<String>(Arrays.asList("雨伞", "雨散"))));
		assertTrue(voice.isFinishing());

		// The field gets text again before the result arrives, to show the recognised words are
		// appended to what is there: 最后 plus 雨伞.
		field.setText("最后");
		shadowOf(activity).receiveResult(started.intent, shadowOf(voice).getResultCode(), shadowOf(voice).getResultIntent());
		assertEquals("最后雨伞", field.getText().toString());
		// 4 is the length of the two-plus-two character text, so the cursor sits at its end.
		assertEquals(4, field.getSelectionStart());
	}

	@Test
	public void voiceWithoutRecognizerSaysSoAndCancels() {
		// No recognizer is registered in this test, so the activity finishes at once with
		// RESULT_CANCELED and a toast.
		MyVoiceRecognitionActivity voice = Robolectric.buildActivity(MyVoiceRecognitionActivity.class).setup().get();
		assertTrue(voice.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(voice).getResultCode());
		assertEquals("没有找到语音识别程序", ShadowToast.getTextOfLatestToast());
	}
}
