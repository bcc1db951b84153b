/*
 * Names the favourites table, used when the type code is 1.
 */
package com.obvovex.qvod.cache;

public class TableFavourite extends TableBase {
	public final static String TABLE_NAME = "favourite";
}
