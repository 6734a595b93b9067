/*
 * Cancelable prompt about location whose message depends on hintType: 0 shows load-failure help, 1
 * shows a permission-denied text with the app name filled in, and 2 switches title, text and OK
 * button to a go-to-map variant. Any other value keeps the layout's own texts. Views are looked up
 * in onCreate, so they exist only once the dialog is first shown. OK calls the OkListener and then
 * dismisses; cancel only dismisses.
 */
package com.master.smartwifi.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.master.smartwifi.R;

public final class LocationDialog extends BaseDialog {
    private Context context;
    private int hintType;
    OkListener listener;
    TextView okButton;
    TextView titleView;

    public LocationDialog(Context context, int hintType) {
        super(context, R.style.CustomProgressDialog);
        this.context = context;
        this.hintType = hintType;
        setCancelable(true);
    }

    @Override
    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.dialog_open_location);
        TextView textView = findViewById(R.id.content_text);
        this.okButton = findViewById(R.id.ok_button);
        this.titleView = findViewById(R.id.open_location_title);
        View cancelButton = findViewById(R.id.cancel_button);
        switch (this.hintType) {
            case 0:
                textView.setText(this.context.getString(R.string.load_location_failed_help));
                break;
            case 1:
                // The app name is passed as the format argument of the permission-denied string.
                textView.setText(this.context.getString(R.string.location_permission_denied, "WiFi Key Master"));
                break;
            case 2:
                textView.setText(this.context.getString(R.string.go_to_map_content));
                this.okButton.setText(this.context.getString(R.string.go_to_map));
                this.titleView.setText(this.context.getString(R.string.go_to_map_title));
                break;
        }
        this.okButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                // The listener is called without a null check, so setOnOkListener must be called
                // before OK can be tapped; it runs before the dismiss.
                LocationDialog.this.listener.onOkClick();
                LocationDialog.this.dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                LocationDialog.this.dismiss();
            }
        });
    }

    public final void setOnOkListener(OkListener listener) {
        this.listener = listener;
    }
}
