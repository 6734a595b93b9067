/*
 * Refreshes per-app network speeds about every two seconds while the NetworkSpeedActivity is
 * resumed and not finishing. Each pass reads each app's cumulative received and sent bytes by uid,
 * turns the change since its last sample into bytes per second, sorts the apps and posts a UI
 * update showing the top three. The running-app list, the speed totals and the displayed list are
 * shared between this thread and the main thread.
 */
package com.master.smartwifi.activity;

import android.view.View;

import com.master.smartwifi.beans.AppInfo2;
import com.master.smartwifi.util.TrafficStatsUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 网络优选页面的刷新线程
 * 
 */
final class SpeedRefreshThread extends Thread {

	final NetworkSpeedActivity activity;
	
    SpeedRefreshThread(NetworkSpeedActivity activity){
		super();
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		try {
			while (activity.isResumed && !activity.isFinishing()) {
				long last = System.currentTimeMillis();

				List<AppInfo2> list = new ArrayList<AppInfo2>();
				for (int i = 0; i < activity.runningAppList.size(); i++) {
					AppInfo2 app = activity.runningAppList.get(i);
					// Elapsed milliseconds since this app was last sampled; a zero gap is skipped
					// so the division below cannot be by zero.
					long time = (System.currentTimeMillis() - app.getLastRefreshTime());
					if (time == 0) {
						continue;
					}
					// 计算下载和上传速度
					{
						long rxBytes = TrafficStatsUtils.getRxBytesManual(app.getUid(), activity.isSupported);
						// E.g. 300000 more bytes over 1500 ms gives 300000 * 1000 / 1500 = 200000
						// bytes per second.
						long downSpeed = (rxBytes - app.getLastDownData()) * 1000 / time;
						app.setDownSpeed(TrafficStatsUtils.formatFileSize(activity, downSpeed, activity.zeroSpeedText)
								+ "/s");
						app.setDownSpeedLong(downSpeed);
						long txBytes = TrafficStatsUtils.getTxBytesManual(app.getUid(), activity.isSupported);
						long upSpeed = (txBytes - app.getLastUpData()) * 1000 / time;
						app.setUpSpeed(TrafficStatsUtils.formatFileSize(activity, upSpeed, activity.zeroSpeedText)
								+ "/s");
						app.setUpSpeedLong(upSpeed);
						app.setLastRefreshTime(System.currentTimeMillis());
						app.setLastDownData(rxBytes);
						app.setLastUpData(txBytes);
					}
					list.add(app);
					// These totals grow on every pass and are reset only once the loop exits.
					activity.lastDownSpeed += app.getDownSpeedLong();
					activity.lastUpSpeed += app.getUpSpeedLong();
				}
				// Uses AppInfo2's natural order; only the first three entries are shown.
				Collections.sort(list);
				// 刷新T值
				activity.refreshAppList(false);
				activity.handler.post(new Runnable() {
					
					@Override
					public final void run() {
						activity.appList.clear();
						for (int i = 0; i < 3; i++) {
							if (i < list.size()) {
								activity.appList.add(list.get(i));
							} else {
								break;
							}
						}
						activity.updateTotalSpeed();
						// The first non-empty result swaps the loading text for the list; later
						// passes only notify the adapter.
						if (activity.appList.size() != 0 && activity.operateLayout.getVisibility() != View.VISIBLE) {
							activity.listView.setAdapter(activity.adapter);
							activity.gettingSpeedText.setVisibility(View.GONE);
							activity.adContainer.setVisibility(View.VISIBLE);
							activity.operateLayout.setVisibility(View.VISIBLE);
						} else {
							activity.adapter.notifyDataSetChanged();
						}
					}
				});
				// Waits until two seconds have passed since the pass began, but only 20 ms while
				// nothing is shown yet, so the first speeds appear quickly.
				if (System.currentTimeMillis() - last < 2000) {
					if (activity.appList.size() == 0) {
						Thread.sleep(20);
					} else {
						Thread.sleep(2000 - (System.currentTimeMillis() - last));
					}
				}
			}
			activity.lastUpSpeed = 0;
			activity.lastDownSpeed = 0;
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
