/*
 * Confirmation dialog for turning device protection on or off. setData picks the state and styles
 * the single action button to match; tapping that button stores the state in AppSettings, tells
 * the ProtectListener and dismisses. The content view is built in the constructor, so setData can
 * run before show.
 */
package com.master.smartwifi.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.master.smartwifi.R;
import com.master.smartwifi.ads.AppSettings;

public final class ProtectDialog extends BaseDialog implements View.OnClickListener {
    private Context context;
    private Button actionButton;
    /**
     * Stays true if setData is never called, so the button then turns protection on.
     */
    private boolean protectOn = true;
    private ProtectListener listener;

    public ProtectDialog(Context context) {
        super(context, R.style.CustomProgressDialog);
        int width;
        Resources resources = context.getResources();
        // Same sizing as the device info dialog: the smaller of the preferred width and the screen
        // width minus a margin.
        int availableWidth = resources.getDisplayMetrics().widthPixels - resources.getDimensionPixelOffset(R.dimen.dp16);
        int preferredWidth = resources.getDimensionPixelOffset(R.dimen.dp339);
        if (preferredWidth <= availableWidth) {
            width = preferredWidth;
        } else {
            width = availableWidth;
        }
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_device_protect, null), new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
        this.context = context;
        this.actionButton = findViewById(R.id.btn_action);
        this.actionButton.setOnClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_action:
                // The stored value is the state passed to setData, saved before the listener hears
                // of it.
                AppSettings.getInstance(this.context).setDeviceProtectStatus(this.protectOn);
                if (this.listener != null) {
                    this.listener.onProtectChanged(this.protectOn);
                }
                dismiss();
                return;
            default:
                return;
        }
    }

    public final void setData(boolean protectOn) {
        this.protectOn = protectOn;
        // On uses the main button style and the open text; off uses the yellow style and the close
        // text.
        if (this.protectOn) {
            this.actionButton.setBackgroundResource(R.drawable.selector_btn_main);
            this.actionButton.setText(R.string.device_protect_dialog_open);
            return;
        }
        this.actionButton.setBackgroundResource(R.drawable.selector_btn_yellow);
        this.actionButton.setText(R.string.device_protect_close);
    }

    public final void setDeviceProtectListener(ProtectListener protectListener) {
        this.listener = protectListener;
    }
}
