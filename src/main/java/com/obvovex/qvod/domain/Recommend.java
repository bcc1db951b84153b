package com.obvovex.qvod.domain;

public class Recommend {
	public int id;
	private String image;
	public String name;

	public String getImage() {
		return image.contains("http://") ? image : "http://www.media.example/" + image;
	}

	public void setImage(String image) {
		this.image = image;
	}
}
