/*
 * Failure page for security and speed tests. enable inflates a ViewStub once and wires the header
 * texts, the title, the list with its adapter, and the action button. fillView stores a type code
 * and a speed result, then fills every text and the list for codes 1 to 5. The click handler reads
 * the stored type: codes 1, 2, 3 and 5 open the main screen and finish the activity. Code 4 logs a
 * feedback event with the test URL, disables the button and shows a toast.
 */
package com.master.smartwifi.util;

import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.master.smartwifi.R;
import com.master.smartwifi.activity.ActivityNavigator;
import com.master.smartwifi.activity.SaveResultActivity;

import java.util.HashMap;
import java.util.Map;

public final class SpFailedView implements View.OnClickListener {

    /**
     * The adapter also reaches through this field for its inflater and string arrays.
     */
    final SaveResultActivity activity;

    public SpFailedView(SaveResultActivity activity) {
        this.activity = activity;
    }

    /**
     * Null until the first enable; it doubles as the marker that inflation has already happened.
     */
    View contentView;
    private TextView headerTitle;
    private TextView headerSubtitle;
    private TextView title;
    private ListView contentList;
    private SpFailedAdapter adapter;
    private Button optimizeButton;

    /**
     * Last type passed to fillView. onClick branches on it, so a click before fillView sees 0 and
     * does nothing.
     */
    int type;
    /**
     * Supplies the URL for the feedback event under code 4.
     */
    SpeedTestResult speedResult = null;

    /**
     * Can be called repeatedly: the stub is inflated and views wired only on the first call.
     */
    public boolean enable() {
        if (activity == null)
            return false;
        else {
            if (contentView == null) {
                ViewStub stub = (ViewStub) activity.findViewById(R.id.vstub_sp_failed);
                contentView = stub.inflate();
                headerTitle = (TextView) contentView.findViewById(R.id.tv_header_title);
                headerSubtitle = (TextView) contentView.findViewById(R.id.tv_header_subtitle);
                title = (TextView) contentView.findViewById(R.id.tv_title);
                contentList = (ListView) contentView.findViewById(R.id.lv_content);
                // Built with this object so that it can reach the activity.
                adapter = new SpFailedAdapter(this);
                contentList.setAdapter(adapter);
                optimizeButton = (Button) contentView.findViewById(R.id.btn_optimize);
                // Button clicks are routed to onClick in this class.
                optimizeButton.setOnClickListener(this);
            }
        }
        return true;
    }

    public void setVisibility(int visibility) {
        // Before enable there is nothing to show or hide, so the call is ignored.
        if (contentView != null)
            contentView.setVisibility(visibility);
    }

    public void fillView(int type, SpeedTestResult speedResult) {
        // Type and result are stored even when enable fails, so onClick still sees them.
        this.type = type;
        this.speedResult = speedResult;
        if (enable()) {
            // Codes 1 and 2 use the security header and 3 to 5 the speed-test header. Other codes
            // leave the layout's defaults. For example, type 4 shows the site-error texts and the
            // feedback action label.
            switch (type) {
            case 1:
                headerTitle.setText(R.string.security_spfailed_header_title);
                headerSubtitle.setText(R.string.security_wep_failed_header_subtitle);
                title.setText(R.string.security_wep_failed_title);
                adapter.setData(R.array.security_wep_failed_content);
                // The list must be notified after its array is replaced, or it keeps showing the
                // old rows.
                adapter.notifyDataSetChanged();
                optimizeButton.setText(R.string.security_spfailed_action);
                break;
            case 2:
                headerTitle.setText(R.string.security_spfailed_header_title);
                headerSubtitle.setText(R.string.security_nopswd_failed_header_subtitle);
                title.setText(R.string.security_nopswd_failed_title);
                adapter.setData(R.array.security_nopswd_failed_content);
                adapter.notifyDataSetChanged();
                optimizeButton.setText(R.string.security_spfailed_action);
                break;
            case 3:
                headerTitle.setText(R.string.speedtest_spfailed_header_title);
                headerSubtitle.setText(R.string.speedtest_disconnect_spfailed_header_subtitle);
                title.setText(R.string.speedtest_disconnect_spfailed_title);
                adapter.setData(R.array.speedtest_disconnect_spfailed_content);
                adapter.notifyDataSetChanged();
                optimizeButton.setText(R.string.speedtest_disconnect_spfailed_action);
                break;
            case 4:
                headerTitle.setText(R.string.speedtest_spfailed_header_title);
                headerSubtitle.setText(R.string.speedtest_site_error_spfailed_header_subtitle);
                title.setText(R.string.speedtest_site_error_spfailed_title);
                adapter.setData(R.array.speedtest_site_error_spfailed_content);
                adapter.notifyDataSetChanged();
                optimizeButton.setText(R.string.speedtest_feedback_spfailed_action);
                break;
            case 5:
                headerTitle.setText(R.string.speedtest_spfailed_header_title);
                headerSubtitle.setText(R.string.speedtest_error_spfailed_header_subtitle);
                title.setText(R.string.speedtest_error_spfailed_title);
                adapter.setData(R.array.speedtest_error_spfailed_content);
                adapter.notifyDataSetChanged();
                optimizeButton.setText(R.string.speedtest_error_spfailed_action);
                break;
            default:
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
        case R.id.btn_optimize:
            Map<String, String> params = new HashMap<String, String>();
            switch (type) {
            case 1:
            case 2:
            case 3:
            case 5:
                // 优化手机
                if (!activity.isFinishing()) {
                    ActivityNavigator.toMain(activity, 0);
                    activity.finish();
                }
                break;
            case 4:
                // 反馈测速站点
                params.put("反馈测速站点", (speedResult != null) ? speedResult.url : "speedInfo获取失败");
                FlurryAgent.logEvent("结果页面--反馈测速站点", params);
                // The feedback is only the Flurry event; disabling the button stops a second event
                // from the same page.
                optimizeButton.setEnabled(false);
                Toast.makeText(activity, R.string.speedtest_feedback_spfailed_action_success, Toast.LENGTH_SHORT)
                        .show();
                break;
            }
        default:
            break;
        }
    }
}
