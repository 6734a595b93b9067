/*
 * Result header shown when a security check fails. enable inflates a ViewStub in the activity and
 * finds two text views. setContentSecurity then picks the failure text and a Flurry event from a
 * numeric type code, and wires the action text to open the main screen and close the activity. The
 * animation hook does nothing, the distance is a fixed dimension, and the header height comes from
 * the inflated view.
 */
package com.master.smartwifi.util;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.master.smartwifi.R;
import com.master.smartwifi.activity.ActivityNavigator;
import com.master.smartwifi.activity.SaveResultActivity;

public final class SecurityFailedView extends AbstractResultAnim {

    final SaveResultActivity activity;
    View speedFailedView;
    TextView failedText;
    TextView optimizeText;

    public SecurityFailedView(SaveResultActivity ctx) {
        super(ctx);
        activity = ctx;
    }

    @Override
    public void startAdAnimation() {

    }

    @Override
    public int calculateDisTance(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.dp222);
    }

    /**
     * Inflates the stub each time it runs. After the first inflate the stub is no longer in the
     * view tree, so this is meant to run once per activity.
     */
    public boolean enable() {
        if (activity == null)
            return false;
        ViewStub stub = (ViewStub) activity.findViewById(R.id.vstub_result_speedfailed);
        speedFailedView = stub.inflate();
        // Both text views are looked up through the activity rather than the inflated view, so
        // their ids must be unique in the activity's layout.
        failedText = (TextView) activity.findViewById(R.id.speed_test_failed_text);
        optimizeText = (TextView) activity.findViewById(R.id.optimize_text);
        return true;
    }

    @Override
    public int getResultHeadHeight() {
        // Returns 0 before enable has run, and also until a layout pass has measured the inflated
        // view.
        return speedFailedView == null ? 0 : speedFailedView.getMeasuredHeight();
    }

    public void setContentSecurity(int security_type) {
        if (enable()) {
            // A negative code returns after the view is already inflated. That leaves the layout's
            // default texts and no click handler.
            if (security_type < 0)
                return;
            // The retry label is the default; codes 6 and 7 replace it below.
            optimizeText.setText(activity.getString(R.string.security_check_retry_button));
            // Codes 1 to 4 change only the failure text; 6 and 7 change both texts. Code 5 and
            // unknown codes keep the layout's failure text with the retry label. For example, code
            // 7 shows not_connect with open_wifi.
            switch (security_type) {
            case 1:
                FlurryAgent.logEvent("安全检测-未进行加密");
                failedText.setText(activity.getString(R.string.result_encyption_none));
                break;
            case 2:
                FlurryAgent.logEvent("安全检测-发现DNS劫持");
                failedText.setText(activity.getString(R.string.result_dns_danger));
                break;
            case 3:
                FlurryAgent.logEvent("安全检测-发现ARP欺骗");
                failedText.setText(activity.getString(R.string.result_arp_danger));
                break;
            case 4:
                FlurryAgent.logEvent("安全检测-发现SSL劫持");
                failedText.setText(activity.getString(R.string.result_ssl_danger));
                break;
            case 7:
                FlurryAgent.logEvent("安全检测-网络断开");
                failedText.setText(R.string.not_connect);
                optimizeText.setText(R.string.open_wifi);
                break;
            case 6:
                FlurryAgent.logEvent("安全检测-3G/4G模式");
                failedText.setText(R.string.network_3g);
                optimizeText.setText(R.string.connect_wifi);
                break;
            default:
                break;
            }

            // For every non-negative code the action does the same thing: it opens main with
            // argument 0 and finishes this activity.
            optimizeText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ActivityNavigator.toMain(activity, 0);
                    activity.finish();
                }
            });
        }
    }
}
