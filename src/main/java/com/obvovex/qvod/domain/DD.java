/*
 * Holds one DDInfo object in the field dd.
 */
package com.obvovex.qvod.domain;

public class DD {
	public DDInfo dd;
}
