/*
 * A video group for one category id. getType rewrites one fixed label in place, so later calls
 * return the replacement.
 */
package com.obvovex.qvod.domain;

import java.util.ArrayList;

public class HomeVideo {
	public int tid;
	private String type;
	public ArrayList<Video> videos;

	public String getType() {
		if(type.equals("情色福利")) {
			type = "福利社";
		}
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
