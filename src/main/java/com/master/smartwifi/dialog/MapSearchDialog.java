/*
 * Non-cancelable dialog that runs a radar animation while a map search is in progress. The radar
 * is started once, after the first layout pass, sized from the search view's measured height.
 * Dismissing stops the radar, and the back or home key dismisses the dialog.
 */
package com.master.smartwifi.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import com.master.smartwifi.R;
import com.master.smartwifi.util.SystemUtils;
import com.master.smartwifi.view.RadarView;

public final class MapSearchDialog extends BaseDialog {
    Context context;
    View searchView;
    RadarView radarView;

    public MapSearchDialog(Context context) {
        super(context, R.style.CustomProgressDialog);
        this.context = context;
        setCancelable(false);
    }

    @Override
    public final void dismiss() {
        super.dismiss();
        // The radar view is null if the dialog is dismissed before onCreate has run.
        if (this.radarView != null) {
            this.radarView.stop();
        }
    }

    @Override
    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.dialog_map_searching);
        this.searchView = findViewById(R.id.map_search);
        this.radarView = findViewById(R.id.radarview);
        this.searchView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public final void onGlobalLayout() {
                // Removing the listener first makes the radar start only once, not on every later
                // layout pass.
                MapSearchDialog.this.searchView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // The radar is square, 32 dp smaller than the view's height; e.g. a 600 px view at
                // density 2 gives 600 - 64 = 536 px.
                int height = MapSearchDialog.this.searchView.getHeight() - SystemUtils.dpToPx(MapSearchDialog.this.context, 32);
                MapSearchDialog.this.radarView.start(height, height);
            }
        });
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            // The key is still passed on to super after dismissing.
            dismiss();
        }
        return super.onKeyDown(keyCode, keyEvent);
    }
}
