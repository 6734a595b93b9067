/*
 * Guide dialog that reports an OK press through a StatisticsGuideListener. The layout, the
 * full-width window and the button handlers are set up in onCreate, not in the constructor. The
 * message is the guide_text string formatted with a fixed app name.
 */
package com.master.smartwifi.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.master.smartwifi.R;

public final class StatisticsGuideDialog extends BaseDialog
        implements View.OnClickListener
{
    /**
     * Optional and read only at click time, so setListener can be called any time before OK is
     * pressed.
     */
    private StatisticsGuideListener listener;
    private Context context;

    public StatisticsGuideDialog(Context context)
    {
        super(context, R.style.CustomProgressDialog);
        this.context = context;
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
            // OK notifies the listener before dismissing; Cancel just dismisses.
            if (listener != null)
                listener.opensystemsting();
            dismiss();
        }
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_setting_guild_to_statistics);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // The window spans the full screen width.
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(layoutParams);
        findViewById(R.id.cancel_button).setOnClickListener(this);
        ((TextView)findViewById(R.id.ok_button)).setOnClickListener(this);
        ((TextView)findViewById(R.id.content_text)).setText(context.getString(R.string.guide_text, "WiFi Key Master"));
    }

    public final void setListener(StatisticsGuideListener listener)
    {
        this.listener = listener;
    }
}
