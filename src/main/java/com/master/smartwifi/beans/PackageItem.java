/*
 * Plain holder for an app's name, package name and system-app flag.
 */
package com.master.smartwifi.beans;

public final class PackageItem {
	public boolean systemApp;
	public String appName;
	public String packageName;
}
