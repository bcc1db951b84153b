/*
 * Pairs a channel string with an integer value.
 */
package com.obvovex.qvod.domain;

public class Channel {
	public String channel;
	public int value;
}
