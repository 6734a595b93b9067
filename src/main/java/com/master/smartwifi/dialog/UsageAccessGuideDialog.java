/*
 * Guide dialog built like StatisticsGuideDialog, but with its own layout and no change to the
 * window width. onCreate inflates the layout, wires both buttons and fills the message from
 * apps_with_usage_access formatted with a fixed app name.
 */
package com.master.smartwifi.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.master.smartwifi.R;

public final class UsageAccessGuideDialog extends BaseDialog
        implements View.OnClickListener
{
    private UsageAccessGuideListener listener;
    private Context context;

    public UsageAccessGuideDialog(Context context)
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
            // The listener may be null. When it is set, it runs before the dismiss; Cancel never
            // reaches it.
            if (listener != null)
                listener.opensystemsting();
            dismiss();
        }
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_setting_guild);
        findViewById(R.id.cancel_button).setOnClickListener(this);
        ((TextView)findViewById(R.id.ok_button)).setOnClickListener(this);
        ((TextView)findViewById(R.id.content_text)).setText(context.getString(R.string.apps_with_usage_access, "WiFi Key Master"));
    }

    public final void setListener(UsageAccessGuideListener listener)
    {
        this.listener = listener;
    }
}
