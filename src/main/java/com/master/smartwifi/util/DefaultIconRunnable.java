/*
 * Posted by IconLoadTask when loading fails, to show the platform default app icon.
 */
package com.master.smartwifi.util;

final class DefaultIconRunnable
implements Runnable
{
	final IconLoadTask owner;


	DefaultIconRunnable(IconLoadTask owner)
	{
		this.owner = owner;
	}


	public final void run()
	{
		owner.imageView.setImageResource(android.R.drawable.sym_def_app_icon);
	}
}
