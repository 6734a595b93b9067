/*
 * Guesses the foreground package from usage stats of the last 200 seconds: the most recently used
 * entry wins, and null is returned when there are no stats or when a hidden field marks that app
 * as moved to the background.
 */
package com.master.smartwifi.util;

import android.annotation.TargetApi;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Build;

import java.util.Iterator;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

public final class TopAppUtils
{
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public static String getTopPackageName(Context  context)
	{
		String topApp             = null;
		UsageStatsManager manager = (UsageStatsManager)context.getSystemService(Context.USAGE_STATS_SERVICE);
		long currentTime          = System.currentTimeMillis();
		List<UsageStats> stats    = manager.queryUsageStats(UsageStatsManager.INTERVAL_BEST, currentTime - 200000L, currentTime);
		
		if (stats != null)
		{
			SortedMap usageStatsMap = new TreeMap<Long, UsageStats>();
			Iterator it = stats.iterator();
			
			while (it.hasNext())
			{
				UsageStats usageStats = (UsageStats)it.next();
				// Keyed by last-used time, so entries with equal times overwrite each other and
				// the later one in the list is kept.
				usageStatsMap.put(Long.valueOf(usageStats.getLastTimeUsed()), usageStats);
			}
			if (!usageStatsMap.isEmpty())
			{
				UsageStats usageStats = (UsageStats)usageStatsMap.get(usageStatsMap.lastKey());
				
				try
				{
					topApp      = usageStats.getPackageName();
					// Reads a hidden field by reflection; if that fails, the exception is caught
					// and the package name is still returned.
					int lastEvt = ((Integer)usageStats.getClass().getDeclaredField("mLastEvent").get(usageStats)).intValue();
					
					// A last event of 2 means the app was moved to the background
					if (2 == lastEvt){ topApp = null; }
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		return topApp;
	}
}
