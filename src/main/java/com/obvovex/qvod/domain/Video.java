package com.obvovex.qvod.domain;

/**
 * One video of the home, list and search responses; pic is relative unless it holds http://.
 */
public class Video {
	private int id;
	private String name;
	private String note;
	private String pic;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getPic() {
		return pic.contains("http://") ? pic : "http://www.media.example/" + pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}
}
