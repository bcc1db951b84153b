/*
 * A plain holder filled from the columns of the favourite or history table.
 */
package com.obvovex.qvod.domain;

public class LocalVideo {
	public int id;
	public int tid;
	public String name;
	public String pic;
	public String type;
	public String area;
	public String year;
	public String actor;
	public String director;
}
