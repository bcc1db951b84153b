/*
 * Holds a list of channels and two id strings separated by dashes, which the getters split into
 * arrays on each call.
 */
package com.obvovex.qvod.domain;

import java.util.List;

public class MMFlage {
	private List<Channel> channels;
	private String hideids;
	private String lockids;

	public List<Channel> getChannels() {
		return channels;
	}

	public void setChannels(List<Channel> channels) {
		this.channels = channels;
	}

	/**
	 * Splits on '-', so "3-7-12" becomes {"3","7","12"}. An unset value returns null rather than
	 * an empty array.
	 */
	public String[] getHideids() {
		if (hideids != null) {
			return hideids.split("-");
		} else {
			return null;
		}
	}

	public void setHideids(String hideids) {
		this.hideids = hideids;
	}

	public String[] getLockids() {
		if (lockids != null) {
			return lockids.split("-");
		} else {
			return null;
		}

	}

	public void setLockids(String lockids) {
		this.lockids = lockids;

	}
}
