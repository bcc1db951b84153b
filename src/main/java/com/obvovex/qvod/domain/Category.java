/*
 * A category node with a parent id, a num text and nested subcategories; getName swaps one fixed
 * name for another.
 */
package com.obvovex.qvod.domain;

import java.util.List;

public class Category {
	public int id;
	public int pid;
	private String name;
	public String num;
	public List<Category> sub;
	
	public String getName() {
		if(name.equals("情色福利")) {
			name = "福利社";
		}
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
