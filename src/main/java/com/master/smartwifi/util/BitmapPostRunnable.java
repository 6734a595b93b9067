/*
 * Posted by IconLoadTask through the view's post, setting the loaded bitmap on the task's view on
 * the UI thread.
 */
package com.master.smartwifi.util;

import android.graphics.Bitmap;

final class BitmapPostRunnable
implements Runnable
{
	final IconLoadTask owner;
	final Bitmap bitmap;


	BitmapPostRunnable(IconLoadTask owner, Bitmap bitmap)
	{
		this.owner  = owner;
		this.bitmap = bitmap;
	}


	public final void run()
	{
		owner.imageView.setImageBitmap(bitmap);
	}
}
