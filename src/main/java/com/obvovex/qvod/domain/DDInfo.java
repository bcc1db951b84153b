/*
 * Carries a videolist string and a flag string, neither of them parsed.
 */
package com.obvovex.qvod.domain;

public class DDInfo {
	public String videolist;
	public String flag;
}
