/*
 * Checks that VideoAdapter groups videos three to a row, and that a row view reused for a shorter
 * last row hides the slots it no longer fills. page() builds a category answer in JSON holding
 * videos from..to, each named v<i> with note n<i> and a relative picture path.
 * VideoParse.parseVideoOfCategory turns that answer into the list the adapter holds.
 */
package com.obvovex.qvod;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obvovex.qvod.domain.Video;
import com.obvovex.qvod.parse.VideoParse;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class VideoAdapterTest {

	@Before
	public void setUp() {
		StandInServer.start();
	}

	private static String page(int from, int to) {
		StringBuilder s = new StringBuilder("{\"tid\":1,\"type\":\"电影\",\"videos\":[");
		for (int i = from; i <= to; i++) {
			// The comma goes before every item but the first, so page(7, 7) gives a one-element
			// array.
			s.append(i > from ? "," : "").append("{\"id\":").append(i).append(",\"name\":\"v").append(i)
					.append("\",\"note\":\"n").append(i).append("\",\"pic\":\"pic/").append(i).append(".png\"}");
		}
		return s.append("]}").toString();
	}

	private static String name(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void rowsOfThreeHideEmptySlotsOfRecycledRows() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		List<Video> videos = VideoParse.parseVideoOfCategory(page(1, 6));
		VideoAdapter adapter = new VideoAdapter(activity, videos);
		// Six videos make 6 / 3 = 2 rows, and row 1 holds v4 to v6.
		assertEquals(2, adapter.getCount());
		View row = adapter.getView(1, null, new FrameLayout(activity));
		assertEquals("v4", name(row, R.id.item_txt_name_0));
		assertEquals("v6", name(row, R.id.item_txt_name_2));
		assertEquals(View.VISIBLE, row.findViewById(R.id.item_layout_2).getVisibility());

		// 追加一页后重新分行：第三行只有一个，旧行复用时其余格子隐藏
		videos.addAll(VideoParse.parseVideoOfCategory(page(7, 7)));
		adapter.notifyDataSetChanged();
		assertEquals(3, adapter.getCount());
		// The full old row is passed as the convertView and comes back as the same view, so slots
		// 1 and 2 must be hidden explicitly.
		View reused = adapter.getView(2, row, new FrameLayout(activity));
		assertEquals(row, reused);
		assertEquals("v7", name(reused, R.id.item_txt_name_0));
		assertEquals("n7", name(reused, R.id.item_text_note_0));
		assertEquals(View.GONE, reused.findViewById(R.id.item_layout_1).getVisibility());
		assertEquals(View.GONE, reused.findViewById(R.id.item_layout_2).getVisibility());
	}
}
