/*
 * A full record for one video: its metadata, play entries, recommendations and dl entries. insert
 * in IseQvodDbUtils copies its basic fields into the local tables.
 */
package com.obvovex.qvod.domain;

import java.util.List;

public class VideoDetail {
	public int id;
	public String name;
	private String pic;
	public String type;
	public String area;
	public String year;
	public String director;
	public String actor;
	public String score;
	public String reurl;
	public String state;
	public String hits;
	public List<PlayInfo> playList;
	public String des;
	public String lang;
	public String last;
	public int tid;
	public String note;
	public List<Recommend> recommend;
	public List<DD> dl;

	public String getPic() {
		return pic.contains("http://") ? pic : "http://www.media.example/" + pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

}
