/*
 * Shows a list of security test items, each with a name and a status area that is either a
 * progress bar or an icon glyph. Row appearance comes from each TestItem: isTesting picks the name
 * color, and the integer from isFinish picks the status. The items list is read directly in every
 * method, so it must not be null.
 */
package com.master.smartwifi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.master.smartwifi.R;
import com.master.smartwifi.beans.TestItem;
import com.master.smartwifi.util.AppUsageUtils;

import java.util.List;

public final class SecurityCheckAdapter extends BaseAdapter {

    private Context context;
    private List<TestItem> items;
    private int screenHeight;
    private int screenWidth;

    public SecurityCheckAdapter(Context context, List<TestItem> items) {
        this.context = context;
        this.items = items;
        // Display width and height are read once, at construction, into the two screen fields.
        getScreenSie(context);
    }

    public final int getCount() {
        return this.items.size();
    }

    public final TestItem getItem(int position) {
        return this.items.get(position);
    }

    public final long getItemId(int position) {
        return position;
    }

    public final void getScreenSie(Context context) {
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        this.screenWidth = windowManager.getDefaultDisplay().getWidth();
        this.screenHeight = windowManager.getDefaultDisplay().getHeight();
    }

    public final View getView(int position, View convertView,
                              ViewGroup parent) {

        // A new holder is created on every call but kept only for freshly inflated rows; recycled
        // rows take the holder from their tag instead.
        SecurityCheckViewHolder securityCheckViewHolder = new SecurityCheckViewHolder();
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(
                    R.layout.item_security_check, null);
            securityCheckViewHolder.statusView = ((TextView) convertView
                    .findViewById(R.id.isFinish));
            securityCheckViewHolder.nameView = ((TextView) convertView
                    .findViewById(R.id.name));
            securityCheckViewHolder.progressBar = ((ProgressBar) convertView
                    .findViewById(R.id.pb));
            convertView.setTag(securityCheckViewHolder);
            final int leftD = AppUsageUtils.dp2Px(24);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    -2, -2);
        } else {
            securityCheckViewHolder  = (SecurityCheckViewHolder) convertView.getTag();
        }

        // The item currently under test is drawn in white and all others in gray-white.
        if (!this.items.get(position).isTesting()) {
            securityCheckViewHolder.nameView.setTextColor(this.context
                    .getResources().getColor(R.color.graywhite));
        } else {
            securityCheckViewHolder.nameView.setTextColor(this.context
                    .getResources().getColor(R.color.white));
        }
        securityCheckViewHolder.nameView.setText(this.items.get(position).getName());
        // 9 shows the progress bar, 0 the error glyph and 1 the hook glyph; any other value hides
        // both.
        switch (this.items.get(position).isFinish()) {
            case 9:
                securityCheckViewHolder.statusView.setVisibility(View.GONE);
                securityCheckViewHolder.progressBar.setVisibility(View.VISIBLE);
                break;
            case 0:
                securityCheckViewHolder.progressBar.setVisibility(View.GONE);
                securityCheckViewHolder.statusView.setVisibility(View.VISIBLE);
                securityCheckViewHolder.statusView.setText(R.string.icon_error);
                break;
            case 1:
                securityCheckViewHolder.progressBar.setVisibility(View.GONE);
                securityCheckViewHolder.statusView.setVisibility(View.VISIBLE);
                securityCheckViewHolder.statusView.setText(R.string.icon_hook);
                break;
            default:
                securityCheckViewHolder.progressBar.setVisibility(View.GONE);
                securityCheckViewHolder.statusView.setVisibility(View.GONE);
                // The first row still shows progress in the default case; for example a value of 5
                // shows the progress bar at position 0 and nothing at position 2.
                if (position == 0) {
                    securityCheckViewHolder.progressBar.setVisibility(View.VISIBLE);
                }
        }
        return convertView;
    }
}
