// Stand-in for the AdsMogo SDK's ration (one ad platform's share of a bar, with its key).
package com.adsmogo.model.obj;

public class Ration {
	public final String key;

	public Ration(String key) {
		this.key = key;
	}
}
