/*
 * Notified once when a pending location request succeeds or fails.
 */
package com.master.smartwifi.location;

public interface LocationCallback {
	public void onSuccess();
	public void onFail();
}
