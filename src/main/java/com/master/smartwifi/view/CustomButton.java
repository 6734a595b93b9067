/*
 * A Button that uses the product-sans.ttf typeface from assets unless the locale language contains
 * "ru". It shares the single cached instance held in CustomTextView.typeface.
 */
package com.master.smartwifi.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

public class CustomButton extends Button {

	public CustomButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public void init(Context context) {
		String language = getResources().getConfiguration().locale
				.getLanguage();
		if (!language.contains("ru")) {
			if (CustomTextView.typeface == null)
				CustomTextView.typeface = Typeface.createFromAsset(
						context.getAssets(), "product-sans.ttf");
			setTypeface(CustomTextView.typeface);
		}
	}

}
