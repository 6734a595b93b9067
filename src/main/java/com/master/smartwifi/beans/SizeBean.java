/*
 * Mutable holder for one long size, starting at 0.
 */
package com.master.smartwifi.beans;

public class SizeBean {
	public long size;
}
