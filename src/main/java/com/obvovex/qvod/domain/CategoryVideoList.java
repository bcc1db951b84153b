/*
 * Groups the videos listed under one category id and type label.
 */
package com.obvovex.qvod.domain;

import java.util.List;

public class CategoryVideoList {
	public int tid;

	public String type;
	public List<Video> videos;
}
