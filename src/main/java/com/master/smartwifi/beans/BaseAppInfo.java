package com.master.smartwifi.beans;

/**
 * 记录手机里面安装的APP的packageName和versionName
 */
public abstract class BaseAppInfo {
	/**
	 * Package name and version shared by the app info types. Both default to empty strings.
	 */
	public String packageName= ""; //应用程序的包名, 作为应用程序的唯一表示
	
	public String versionName = ""; //这个属性，也表示版本信息，主要用来在程序; 上显示
}
