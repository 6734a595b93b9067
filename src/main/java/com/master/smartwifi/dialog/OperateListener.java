/*
 * Receives the wifi operation picked in the operation dialog, along with its network.
 */
package com.master.smartwifi.dialog;

import com.master.smartwifi.beans.OperationBean;
import com.master.smartwifi.beans.WifiInfo2;

public interface OperateListener {
	public void onOperateClick(OperationBean operationBean, WifiInfo2 wifiInfo2);
}
