/*
 * Posted by IconLoadTask when the icon is not a BitmapDrawable, setting that drawable on the view
 * unscaled and uncached.
 */
package com.master.smartwifi.util;

import android.graphics.drawable.Drawable;

final class DrawablePostRunnable
implements Runnable
{
	final IconLoadTask owner;
	final Drawable drawable;


	DrawablePostRunnable(IconLoadTask owner, Drawable drawable)
	{
		this.owner    = owner;
		this.drawable = drawable;
	}


	public final void run()
	{
		owner.imageView.setImageDrawable(drawable);
	}
}
