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

/**
 * Shows security check items with a progress bar or a status icon depending on each item's finish
 * state.
 */
public final class SecurityCheckAdapter extends BaseAdapter {

    private Context context;
    private List<TestItem> items;
    private int screenHeight;
    private int screenWidth;

    public SecurityCheckAdapter(Context paramContext, List<TestItem> paramList) {
        this.context = paramContext;
        this.items = paramList;
        getScreenSie(paramContext);
    }

    public final int getCount() {
        // A null list is not allowed here.
        return this.items.size();
    }

    public final TestItem getItem(int paramInt) {
        return this.items.get(paramInt);
    }

    public final long getItemId(int paramInt) {
        return paramInt;
    }

    /**
     * Stores screen size at construction; later rotation does not update it.
     */
    public final void getScreenSie(Context paramContext) {
        WindowManager localWindowManager = (WindowManager) paramContext
                .getSystemService(Context.WINDOW_SERVICE);
        this.screenWidth = localWindowManager.getDefaultDisplay().getWidth();
        this.screenHeight = localWindowManager.getDefaultDisplay().getHeight();
    }

    public final View getView(int position, View paramView,
                              ViewGroup paramViewGroup) {

        // A new holder is made on every call, but is only kept when a view is inflated.
        SecurityCheckViewHolder securityCheckViewHolder = new SecurityCheckViewHolder();
        if (paramView == null) {
            paramView = LayoutInflater.from(this.context).inflate(
                    R.layout.item_security_check, null);
            securityCheckViewHolder.statusView = ((TextView) paramView
                    .findViewById(R.id.isFinish));
            securityCheckViewHolder.nameView = ((TextView) paramView
                    .findViewById(R.id.name));
            securityCheckViewHolder.progressBar = ((ProgressBar) paramView
                    .findViewById(R.id.pb));
            paramView.setTag(securityCheckViewHolder);
            final int leftD = AppUsageUtils.dp2Px(24);
            RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(
                    -2, -2);
        } else {
            securityCheckViewHolder  = (SecurityCheckViewHolder) paramView.getTag();
        }

        if (!this.items.get(position).isTesting()) {
            securityCheckViewHolder.nameView.setTextColor(this.context
                    .getResources().getColor(R.color.graywhite));
        } else {
            securityCheckViewHolder.nameView.setTextColor(this.context
                    .getResources().getColor(R.color.white));
        }
        securityCheckViewHolder.nameView.setText(this.items.get(position).getName());
        // State 9 shows progress, 0 the error icon, 1 the check icon; any other value hides both
        // except for the first row, which keeps its progress bar.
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
                if (position == 0) {
                    securityCheckViewHolder.progressBar.setVisibility(View.VISIBLE);
                }
        }
        return paramView;
    }
}
