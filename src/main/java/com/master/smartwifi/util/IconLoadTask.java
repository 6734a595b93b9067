/*
 * Loads one app's icon on AppIconLoader's pool and posts the result to the view through one of
 * three runnables.
 */
package com.master.smartwifi.util;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

final class IconLoadTask
implements Runnable
{
	final PackageManager packageManager;
	final String packageName;
	final ImageView imageView;


	IconLoadTask(PackageManager packageManager, String packageName, ImageView imageView)
	{
		this.packageManager = packageManager;
		this.packageName   = packageName;
		this.imageView     = imageView;
	}


	public final void run()
	{
		try
		{
			Drawable drawable = packageManager.getApplicationInfo(packageName, 1).loadIcon(packageManager);
			
			if ((drawable instanceof BitmapDrawable))
			{
				// Scaled to a 40 dp square with filtering off; this scaled copy is the one that
				// gets cached.
				Bitmap bitmap = Bitmap.createScaledBitmap(((BitmapDrawable)drawable).getBitmap(), AppUsageUtils.dp2Px(40), AppUsageUtils.dp2Px(40), false);
				imageView.post(new BitmapPostRunnable(this, bitmap));
				// Only bitmap icons are cached, so other drawables are loaded again on every
				// request.
				AppIconLoader.iconCache.put(packageName, bitmap);
			}
			else { imageView.post(new DrawablePostRunnable(this, drawable)); }
		}
		catch (Exception e)
		{
			// Any failure, such as an unknown package name, shows the default icon.
			imageView.post(new DefaultIconRunnable(this));
			e.printStackTrace();
		}
	}
}
