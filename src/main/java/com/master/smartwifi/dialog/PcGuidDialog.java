/*
 * Transparent AlertDialog showing a guide hint with an arrow. Tapping the click layout or pressing
 * back dismisses it. The arrow is mirrored for reversed layouts, and show swallows any exception,
 * so a failed show leaves the dialog hidden with no error raised.
 */
package com.master.smartwifi.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.master.smartwifi.R;
import com.master.smartwifi.util.LanguageManager;

public final class PcGuidDialog extends AlertDialog implements View.OnClickListener {
    public PcGuidDialog(Context context) {
        super(context, R.style.Transparent);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        dismiss();
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.click_layout:
                dismiss();
                return;
            default:
                return;
        }
    }

    @Override
    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.dialog_setting_pc_guid);
        findViewById(R.id.click_layout).setOnClickListener(this);
        if (LanguageManager.isLayoutReverse(getContext())) {
            // Rotating 180 degrees about the Y axis mirrors the arrow so it points the other way
            // in reversed layouts.
            findViewById(R.id.iv_arrow).setRotationY(180.0f);
        }
        TextView textView = findViewById(R.id.tv_guid_hint);
        Context context = getContext();
        String str;
        try {
            // If formatting the hint with the app name throws, the unformatted string is used
            // instead.
            str = context.getString(R.string.authority_info_tips, context.getString(R.string.app_name));
        } catch (Exception e) {
            str = context.getString(R.string.authority_info_tips);
        }
        textView.setText(str);
    }

    @Override
    public final void show() {
        try {
            super.show();
        } catch (Exception e) {
        }
    }
}
