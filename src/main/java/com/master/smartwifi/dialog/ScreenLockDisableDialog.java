/*
 * Shows a fixed-width confirmation dialog and reports a confirmed choice through a
 * DisableListener. The constructor inflates the layout and wires both buttons to onClick. For type
 * 2 it also swaps the icon, the icon background and the message. onClick dismisses the dialog and,
 * for OK, notifies the listener.
 */
package com.master.smartwifi.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.master.smartwifi.R;
import com.master.smartwifi.util.AppUsageUtils;
import com.master.smartwifi.view.FontIconView;

public final class ScreenLockDisableDialog extends BaseDialog implements View.OnClickListener
{
    /**
     * May be null; onClick checks it before calling.
     */
    private DisableListener listener;

    public ScreenLockDisableDialog(Context context, DisableListener listener, int type)
    {
        super(context, R.style.CustomProgressDialog);
        // The content is 280dp wide and fills the parent's height.
        int width = AppUsageUtils.dp2Px(280);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
        LayoutInflater inflater = LayoutInflater.from(context);
        setContentView(inflater.inflate(R.layout.dialog_screenlock_disable, null), layoutParams);
        this.listener = listener;
        findViewById(R.id.cancel_button).setOnClickListener(this);
        findViewById(R.id.ok_button).setOnClickListener(this);
        
        FontIconView fontIcon = (FontIconView)findViewById(R.id.font_icon);
        TextView text = (TextView)findViewById(R.id.content_textview);
        // Only type 2 changes the views; any other type keeps the icon and text that the layout
        // defines.
        if(type==2 ){
        	fontIcon.setText(R.string.icon_quick_charge);
        	fontIcon.setBackgroundResource(R.drawable.shape_main_btn_circle);
        	text.setText(R.string.smartlock_disable_hint);
        }
    }

    @Override
    public final void onClick(View v)
    {
        switch (v.getId())
        {
            default:
                break;
            case R.id.cancel_button:
                dismiss();
                break;
            case R.id.ok_button:
                // The dialog is dismissed before doDisable is called. Cancel only dismisses and
                // never reaches the listener.
                dismiss();
                if (listener != null)
                	listener.doDisable();
                break;
        }
    }
}
