/*
 * Pairs a name with a play URL string.
 */
package com.obvovex.qvod.domain;

public class PlayInfo {
	public String name;
	public String playurl;
}
