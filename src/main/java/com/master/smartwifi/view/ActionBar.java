/*
 * A custom title bar that inflates one of two layouts into itself, finds its back icon and title
 * text view, and styles them from XML attributes. Every constructor ends in initAttributes, which
 * must run before setTitle, setTitleSingleLine or setOnBackClickListener, because those use the
 * views it looks up. The back icon is a text glyph in a FontIconView, and which of two glyph
 * strings it shows depends on whether LanguageManager reports a reversed layout.
 */
package com.master.smartwifi.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.master.smartwifi.R;
import com.master.smartwifi.util.LanguageManager;

public class ActionBar extends RelativeLayout
{
	TextView titleText;
	FontIconView returnIcon;
	String backIconText;
	String backIconReverseText;
	
   	public ActionBar(Context context)
    {
        super(context);
        initAttributes(context, null);
    }

    public ActionBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public ActionBar(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

	/**
	 * Init attributes.
	 *
	 */
	private void initAttributes(Context context, AttributeSet attrs)
	{
		// Built from code with no attributes, the default layout is inflated so that titleText and
		// returnIcon exist for the public setters.
		if (attrs == null)
		{
			LayoutInflater.from(context).inflate(R.layout.layout_action_bar, this);
			returnIcon = (FontIconView) findViewById(R.id.imgReturn);
			titleText = (TextView) findViewById(R.id.txtTitle);
			return;
		}

		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ActionBar, 0, 0);

        try
        {
			// The boolean at styleable index 30, default false, chooses the full-line layout. The
			// lookups below run on whichever layout was inflated, so each layout must supply the
			// imgReturn and txtTitle ids.
			if (typedArray.getBoolean(30, false))
				LayoutInflater.from(context).inflate(R.layout.layout_action_bar_full_line, this);
			else
	        	LayoutInflater.from(context).inflate(R.layout.layout_action_bar, this);
			
	        returnIcon = (FontIconView) findViewById(R.id.imgReturn);
	        titleText = (TextView) findViewById(R.id.txtTitle);
	        
	        //Title
            String titleString = typedArray.getString(1);
	        titleText.setText(titleString);
			
			//Title text color
			int titleTextColor = typedArray.getColor(26, getResources().getColor(R.color.whitesmoke));
			titleText.setTextColor(titleTextColor);
			
			//Return icon color
			int titleIconReturnColor = typedArray.getColor(27, getResources().getColor(R.color.whitesmoke));
			returnIcon.setTextColor(titleIconReturnColor);
			
			//Back button icon
			backIconText = typedArray.getString(28);
			backIconReverseText = typedArray.getString(29);
			
			// Glyph fallback: if an icon is given with no reverse icon, the same glyph is used for
			// both directions. If no icon is given, both glyphs come from string resources, and a
			// reverse icon given alone is replaced.
			if (backIconText != null && backIconReverseText == null)
			{
				backIconReverseText = backIconText;
			}
			else if (backIconText == null)
			{
				backIconText = getResources().getString(R.string.icon_back);
				backIconReverseText = getResources().getString(R.string.icon_back_reverse);
			}
			
			// When LanguageManager reports a reversed layout, the reverse glyph is shown;
			// otherwise the normal one is shown.
			if (LanguageManager.isLayoutReverse(context))
			{
				returnIcon.setText(backIconReverseText);
			}
			else
			{
				returnIcon.setText(backIconText);
			}
        }
        finally
        {
        	// Recycling in finally returns the TypedArray even if a lookup above throws; it must
        	// not be read after this point.
        	typedArray.recycle();
        }
	}

	/**
	 * Clicks are delivered only to the back icon, not to the whole bar.
	 */
	public void setOnBackClickListener(OnClickListener l)
	{
		returnIcon.setOnClickListener(l);
	}
	
	public void setTitle(int resId)
	{
		titleText.setText(resId);
	}
	
	public void setTitle(String text)
	{
		titleText.setText(text);
	}
	
	/**
	 * Limits the title to one line and cuts any overflow with a trailing ellipsis.
	 */
	public void setTitleSingleLine()
	{
		titleText.setMaxLines(1);
		titleText.setEllipsize(TextUtils.TruncateAt.END);
	}
}
