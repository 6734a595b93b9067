/*
 * Builds a tool tile from layout_item_tools, with a font icon above a name and a
 * selector-background overlay on top. init inflates the layout, adds the overlay, finds the two
 * views, then reads attributes 0 to 6 of R.styleable.ToolsItemView by index: name, name colour,
 * name size, name top margin, icon background, icon text and icon size.
 */
package com.master.smartwifi.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.master.smartwifi.R;
import com.master.smartwifi.util.AppUsageUtils;

public class ToolsItemView extends RelativeLayout{

	private FontIconView iconView;
	private TextView nameView;
	
	public ToolsItemView(Context context) {
		super(context);
		init(context, null);
	}
	public ToolsItemView(Context context,AttributeSet attrs){
		super(context, attrs);
		
		init(context, attrs);
	}
	public ToolsItemView(Context context,AttributeSet attrs,int defStyleAttr){
		super(context, attrs, defStyleAttr);
		
		init(context, attrs);
	}

	private void init(Context context,AttributeSet attrs){
		LayoutInflater.from(context).inflate(R.layout.layout_item_tools, this);
		
		// The overlay is added after inflation so it is drawn above the tile. It is aligned to all
		// four edges of ll_item_tools_root so it covers exactly that area.
		View bgTipView=new View(context);
		bgTipView.setBackgroundResource(R.drawable.selector_item_translight_bg);
		RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.addRule(ALIGN_BOTTOM, R.id.ll_item_tools_root);
		params.addRule(ALIGN_TOP, R.id.ll_item_tools_root);
		params.addRule(ALIGN_LEFT, R.id.ll_item_tools_root);
		params.addRule(ALIGN_RIGHT, R.id.ll_item_tools_root);
		addView(bgTipView,params);
		
		iconView=(FontIconView) findViewById(R.id.font_icon);
		nameView=(TextView)findViewById(R.id.tv_name);
		
		if (attrs != null) {
			TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ToolsItemView,
					0, 0);
			try {
				String name=typedArray.getString(0);
				// An unset colour falls back to opaque black.
				int nameColor=typedArray.getColor(1, 0xff000000);
				nameView.setText(name);
				nameView.setTextColor(nameColor);
				float nameSize=typedArray.getDimensionPixelSize(2, 0);
				// An unset size and an explicit 0 both fall back to sp14.
				if(nameSize>0){
					nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX,nameSize);
				}else{
					nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelSize(R.dimen.sp14));
				}
				
				int topMargin=typedArray.getDimensionPixelSize(3, 0);
				// This cast requires the name view's parent to be a LinearLayout.
				LinearLayout.LayoutParams paramsTv=(LinearLayout.LayoutParams) nameView.getLayoutParams();
				if(topMargin>0){
					paramsTv.topMargin=topMargin;
				}else{
					paramsTv.topMargin=getResources().getDimensionPixelSize(R.dimen.sp10);
				}
				nameView.setLayoutParams(paramsTv);
				
				
				// An unset or zero icon size falls back to sp20.
				float iconSize=typedArray.getDimensionPixelSize(6, 0);
				if(iconSize>0){
					// The one-argument setTextSize takes sp, so the pixel size is converted with
					// px2sp. The fallback instead passes pixels with an explicit unit.
					iconView.setTextSize(AppUsageUtils.px2sp(context, iconSize));
				}else{
					iconView.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelSize(R.dimen.sp20));
				}
				String text=typedArray.getString(5);
				iconView.setText(text);
				
				Drawable bgDrawable=typedArray.getDrawable(4);
				// The icon keeps its layout background unless a drawable is given.
				if(bgDrawable!=null){
					iconView.setBackground(bgDrawable);
				}
			} finally {
				typedArray.recycle();
			}
		}
	}

}
