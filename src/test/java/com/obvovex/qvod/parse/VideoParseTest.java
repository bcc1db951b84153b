/*
 * Pins how VideoParse handles broken and partial JSON: each parser returns a value its callers can
 * handle instead of throwing. For every string in BAD, the search, category and home parsers give
 * null. The detail parser gives an object, and the category-video parser gives an empty list. This
 * is a plain JUnit test and needs no Android runtime.
 */
package com.obvovex.qvod.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obvovex.qvod.domain.Category;
import com.obvovex.qvod.domain.HomeVideo;
import com.obvovex.qvod.domain.SearchVideo;

import java.util.List;

import org.junit.Test;

public class VideoParseTest {
	private static final String[] BAD = {null, "", "{", "not json", "[1,2]", "{\"videos\":5}"};

	@Test
	public void badTextGivesWhatEachCallerCanTake() {
		for (String text : BAD) {
			// The input is passed as the message, so a failing assertion names the string that
			// caused it.
			assertNull(text, VideoParse.pareseSearchVideos(text));
			assertNotNull(text, VideoParse.parseVideoDetail(text));
			assertNull(text, VideoParse.parseCategories(text));
			assertNull(text, VideoParse.parseHomeVideos(text));
			assertTrue(text, VideoParse.parseVideoOfCategory(text).isEmpty());
		}
	}

	@Test
	public void emptyAnswersKeepListsNonNull() {
		// An answer with no videos field still gives an empty list rather than null.
		SearchVideo search = VideoParse.pareseSearchVideos("{\"num\":0}");
		assertEquals(0, search.videos.size());
		assertTrue(VideoParse.parseVideoOfCategory("{\"tid\":5,\"type\":\"动作片\",\"videos\":[]}").isEmpty());
		assertTrue(VideoParse.parseHomeVideos("[]").isEmpty());
	}

	@Test
	public void entriesCallersCannotShowAreDroppedOrLeftEmpty() {
		// The category with no name and the null entry are dropped, leaving only 电视剧.
		List<Category> categories = VideoParse.parseCategories(
				"{\"categories\":[{\"id\":1,\"pid\":0},{\"id\":2,\"pid\":0,\"name\":\"电视剧\"},null]}");
		assertEquals(1, categories.size());
		assertEquals("电视剧", categories.get(0).getName());

		// A row with an empty or missing video list comes back as null at its position, and a null
		// video inside a row is skipped.
		List<HomeVideo> rows = VideoParse.parseHomeVideos("[{\"tid\":1,\"videos\":[]},"
				+ "{\"tid\":2,\"type\":\"电视剧\"},{\"tid\":3,\"type\":\"综艺\",\"videos\":[null,{\"id\":4,\"name\":\"a\",\"note\":\"b\",\"pic\":\"pic/4.png\"}]}]");
		assertEquals(3, rows.size());
		assertNull(rows.get(0));
		assertNull(rows.get(1));
		assertEquals(1, rows.get(2).videos.size());
		// The relative picture path is turned into a full address on the media host.
		assertEquals("http://www.media.example/pic/4.png", rows.get(2).videos.get(0).getPic());
	}
}
