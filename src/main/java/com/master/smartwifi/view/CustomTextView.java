/*
 * A TextView that applies product-sans.ttf from assets unless the locale language contains "ru";
 * in that case it keeps the default typeface.
 */
package com.master.smartwifi.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class CustomTextView extends TextView {
	/**
	 * Loaded once and shared by every CustomTextView and by CustomButton, so the font asset is
	 * read only the first time it is needed.
	 */
	public static Typeface typeface = null;

	public CustomTextView(Context context) {
		super(context);
		init(context);
	}

	public CustomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public void init(Context context) {
		String language = getResources().getConfiguration().locale
				.getLanguage();
		if (!language.contains("ru")) {
			if (typeface == null)
				typeface = Typeface.createFromAsset(context.getAssets(),
						"product-sans.ttf");
			setTypeface(typeface);
		}
	}
}
