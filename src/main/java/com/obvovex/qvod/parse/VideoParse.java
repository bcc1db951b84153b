/*
 * Turns the server's JSON text into domain objects with fastjson, catching runtime errors so
 * callers get null or an empty result instead. Each method's empty form is noted on it, and video
 * lists pass through one helper that drops null entries.
 */
package com.obvovex.qvod.parse;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obvovex.qvod.domain.Category;
import com.obvovex.qvod.domain.CategoryVideoList;
import com.obvovex.qvod.domain.HomeVideo;
import com.obvovex.qvod.domain.SearchVideo;
import com.obvovex.qvod.domain.Video;
import com.obvovex.qvod.domain.VideoDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析 /inc/json.php 返回的文本；文本有误时不抛异常
 */
public class VideoParse {

	/**
	 * 搜索结果：文本有误时为null，否则videos不为null
	 */
	public static SearchVideo pareseSearchVideos(String content) {
		try {
			SearchVideo search = JSON.parseObject(content, SearchVideo.class);
			if (search != null) {
				// Replaces the parsed list with a copy that has no nulls, so a missing videos
				// array becomes an empty list.
				search.videos = videos(search.videos);
			}
			return search;
		} catch (RuntimeException e) {
			return null;
		}
	}

	/**
	 * 影片详情：从不为null，文本有误时为空对象
	 */
	public static VideoDetail parseVideoDetail(String content) {
		try {
			VideoDetail detail = JSON.parseObject(content, VideoDetail.class);
			// A null parse result falls through to the empty object, the same as a thrown error.
			if (detail != null) {
				return detail;
			}
		} catch (RuntimeException e) {
		}
		return new VideoDetail();
	}

	/**
	 * 全部分类（平铺，按pid找子类）：文本有误时为null，没有名字的分类被去掉
	 */
	public static List<Category> parseCategories(String content) {
		try {
			// If the text parses to null, this call throws, the error is caught, and null is
			// returned as for a missing key.
			JSONArray array = JSON.parseObject(content).getJSONArray("categories");
			if (array == null) {
				return null;
			}
			List<Category> categories = new ArrayList<Category>();
			for (int i = 0; i < array.size(); i++) {
				JSONObject o = array.getJSONObject(i);
				// Keeps only entries that have a name; for example, [{"name":"A"},{}] yields one
				// category.
				if (o != null && o.getString("name") != null) {
					categories.add(o.toJavaObject(Category.class));
				}
			}
			return categories;
		} catch (RuntimeException e) {
			return null;
		}
	}

	/**
	 * 首页各行：文本有误时为null；缺type或videos的行为null，其余行的位置不变
	 */
	public static List<HomeVideo> parseHomeVideos(String content) {
		try {
			JSONArray array = JSON.parseArray(content);
			if (array == null) {
				return null;
			}
			List<HomeVideo> homeVideos = new ArrayList<HomeVideo>();
			for (int i = 0; i < array.size(); i++) {
				JSONObject o = array.getJSONObject(i);
				// Invalid rows stay as null placeholders, so [valid, {}, valid] gives [h, null,
				// h].
				HomeVideo h = null;
				if (o != null && o.getString("type") != null
						&& o.getJSONArray("videos") != null) {
					h = o.toJavaObject(HomeVideo.class);
					h.videos = videos(h.videos);
				}
				homeVideos.add(h);
			}
			return homeVideos;
		} catch (RuntimeException e) {
			return null;
		}
	}

	/**
	 * 分类下的一页影片：从不为null，空表示没有更多
	 */
	public static List<Video> parseVideoOfCategory(String content) {
		try {
			CategoryVideoList list = JSON.parseObject(content,
					CategoryVideoList.class);
			if (list != null) {
				// A reply without a videos array yields an empty list, the same result as when no
				// more pages remain.
				return videos(list.videos);
			}
		} catch (RuntimeException e) {
		}
		return new ArrayList<Video>();
	}

	/**
	 * Returns a new list, empty for null input, with null elements removed; for example, [a, null,
	 * b] gives [a, b].
	 */
	private static ArrayList<Video> videos(List<Video> videos) {
		ArrayList<Video> result = new ArrayList<Video>();
		if (videos != null) {
			for (Video v : videos) {
				if (v != null) {
					result.add(v);
				}
			}
		}
		return result;
	}
}
