/*
 * Shows app icons in image views: a cached bitmap is set at once, otherwise an IconLoadTask on a
 * shared thread pool loads the icon and posts it back.
 */
package com.master.smartwifi.util;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class AppIconLoader
{
    /**
     * IconCache sizes entries in bytes, so a 256 MB heap ceiling gives a 16 MB cache.
     */
    static LruCache<String, Bitmap> iconCache = new IconCache((int)Runtime.getRuntime().maxMemory() / 16);
    private static ExecutorService executor   = Executors.newCachedThreadPool();


	public static void setImage(String packageName, PackageManager pm, ImageView imageView)
	{
		if (imageView != null)
		{
			if ((!TextUtils.isEmpty(packageName)) && (pm != null))
			{
				Bitmap iconBitmap = iconCache.get(packageName);
				// On a miss the view keeps its old image until the task posts a result.
				if (iconBitmap != null){ imageView.setImageBitmap(iconBitmap); }
				else                    { executor.execute(new IconLoadTask(pm, packageName, imageView)); }
			}
			else { imageView.setImageResource(android.R.drawable.sym_def_app_icon); }
		}
	}
}
