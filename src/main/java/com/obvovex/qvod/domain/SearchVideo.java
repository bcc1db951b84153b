/*
 * Holds a num value alongside a list of videos.
 */
package com.obvovex.qvod.domain;

import java.util.List;

public class SearchVideo {
	public int num;
	public List<Video> videos;
}
