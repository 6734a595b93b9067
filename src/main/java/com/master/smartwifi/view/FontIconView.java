/*
 * Provides a TextView that draws glyphs from a TTF font in the app assets, named by a file name
 * without its extension and defaulting to icomoon. toBitmap renders one glyph through a throwaway
 * FontIconView and viewToBitmap. It caches each bitmap in a static map keyed by font, glyph, size
 * and colour, so repeated requests return the same Bitmap object. The viewToBitmap overloads
 * accept any view.
 */
package com.master.smartwifi.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.master.smartwifi.R;

import java.util.HashMap;
import java.util.Map;

public class FontIconView extends TextView {
    private static Map<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();

    public FontIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.FontIconView, 0, 0);
        try {
            // Index 0 of R.styleable.FontIconView holds the font file name. A missing attribute
            // gives null, which loadTypeface replaces with the default.
            String fileName = ta.getString(0);
            loadTypeface(context, fileName);
        } finally {
            ta.recycle();
        }
    }

    public FontIconView(Context context) {
        super(context);
        loadTypeface(context, "icomoon");
    }

    public FontIconView(Context context,String fileName) {
        super(context);
        loadTypeface(context, fileName);
    }


    private void loadTypeface(Context context, String fileName) {
        if (fileName == null) {
            fileName = "icomoon";
        }

        Typeface typeface = Typeface.createFromAsset(context.getAssets(), fileName + ".ttf");
        setTypeface(typeface);
    }

    public static synchronized Bitmap toBitmap(Context context, String fontName, String iconName,
                                               int iconSize, int iconColor) {
        // The key joins the parts with @, so font icomoon, glyph a, size 24 and colour -1 give
        // "icomoon@a@24@-1". The 16 is only the builder's starting capacity.
        String key = new StringBuilder(16).append(fontName).append("@")
                .append(iconName).append("@").append(iconSize).append("@")
                .append(iconColor).toString();

        Bitmap bitmap = bitmapCache.get(key);
        if (bitmap == null) {
            FontIconView fontIconView = new FontIconView(context, fontName);
            fontIconView.setText(iconName);
            // The int is taken as sp by this setTextSize overload.
            fontIconView.setTextSize(iconSize);
            fontIconView.setTextColor(iconColor);
            bitmap = FontIconView.viewToBitmap(fontIconView);
            bitmapCache.put(key, bitmap);
        }
        return bitmap;
    }

    public static Bitmap viewToBitmap(View view) {

        // UNSPECIFIED lets the view take its natural size, and that measured size becomes the
        // bitmap size. A zero width or height makes createBitmap throw.
        view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();

        view.requestLayout();
        view.layout(0, 0, width, height);

        Bitmap cached = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        view.draw(new Canvas(cached));

        return cached;
    }

    public static Bitmap viewToBitmap(View view, int width, int height) {

        // In this overload the given width and height fix the layout and bitmap bounds regardless
        // of what the view measures to.
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.UNSPECIFIED));

        view.requestLayout();
        view.layout(0, 0, width, height);

        Bitmap cached = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        view.draw(new Canvas(cached));

        return cached;
    }
}
