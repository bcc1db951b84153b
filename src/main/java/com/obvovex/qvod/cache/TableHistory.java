/*
 * Names the history table, used when the type code is 2.
 */
package com.obvovex.qvod.cache;

public class TableHistory extends TableBase {
	public final static String TABLE_NAME = "history";
}
