/*
 * Runs CheckAllActivity's step-by-step network check. Each message reports one step's result: the
 * handler updates that row in infoItems, refreshes the adapter, and then either starts the next
 * step or ends the check through finishCheck. Messages 0 to 4 are check steps, 6 and 7 end the
 * check early based on the connection type, and 11 to 13 drive the HTTP speed test, with retries,
 * before opening the save-result screen. The handler reads and writes the activity's
 * package-private fields directly, and it swallows any exception thrown while handling a message.
 */
package com.master.smartwifi.activity;

import android.os.Handler;
import android.os.Message;

import com.master.smartwifi.R;
import com.master.smartwifi.ads.AdManager;
import com.master.smartwifi.event.message.EventConnectionTypeChanged;
import com.master.smartwifi.util.SpeedTestResult;

import org.greenrobot.eventbus.EventBus;

final class CheckAllHandler extends Handler {
    final CheckAllActivity activity;

    CheckAllHandler(CheckAllActivity checkAllActivity) {
        this.activity = checkAllActivity;
    }

    @Override
    public final void handleMessage(Message msg) {
        // Messages that arrive after the activity starts finishing are dropped, so nothing updates
        // or launches on a closing screen.
        if (this.activity.isFinishing()) {
            return;
        }
        try {
            switch (msg.what) {
                case 0:
                    // The sticky event is the last EventConnectionTypeChanged posted to EventBus,
                    // or null if none was posted. When it is null, the check continues normally.
                    EventConnectionTypeChanged connectionTypeChanged = EventBus.getDefault().getStickyEvent(EventConnectionTypeChanged.class);
                    if (connectionTypeChanged != null) {
                        // This specific network type is rerouted to message 7, and a mobile
                        // connection to message 6. Both end the check without running step 1.
                        if (connectionTypeChanged.networkType == 268435458) {
                            this.activity.handler.sendEmptyMessage(7);
                            return;
                        } else if (connectionTypeChanged.isMobile()) {
                            this.activity.handler.sendEmptyMessage(6);
                            return;
                        }
                    }
                    // Row 0 is marked finished, and row 1 is set to 9 and marked as testing. The
                    // same pattern comes before the startStep calls for steps 1 to 3.
                    this.activity.infoItems.get(0).setIsFinish(1);
                    this.activity.infoItems.get(0).setIsTesting(false);
                    this.activity.infoItems.get(1).setIsFinish(9);
                    this.activity.infoItems.get(1).setIsTesting(true);
                    this.activity.infoAdapter.notifyDataSetChanged();
                    this.activity.startStep(1);
                    return;
                case 1:
                    // An arg1 above 1 stores 1, otherwise 0. For example, arg1 2 stores 1 and the
                    // check moves on to step 2.
                    this.activity.infoItems.get(1).setIsFinish(msg.arg1 > 1 ? 1 : 0);
                    this.activity.infoItems.get(1).setIsTesting(false);
                    this.activity.infoAdapter.notifyDataSetChanged();
                    this.activity.infoList.smoothScrollBy(80, 700);
                    // An open network (0) or WEP (1) ends the check early at step 1, with the
                    // result as its detail. WPA (2) continues to step 2.
                    if (msg.arg1 < 2) {
                        // updateSafe receives the step number, which is 1 here.
                        AdManager.getInstance(this.activity.getApplicationContext()).updateSafe(msg.what);
                        this.activity.finishCheck(false, 1, msg.arg1);
                        return;
                    }
                    this.activity.infoItems.get(2).setIsFinish(9);
                    this.activity.infoItems.get(2).setIsTesting(true);
                    this.activity.infoAdapter.notifyDataSetChanged();
                    this.activity.startStep(2);
                    return;
                case 2:
                    this.activity.infoItems.get(2).setIsFinish(msg.arg1);
                    this.activity.infoItems.get(2).setIsTesting(false);
                    this.activity.infoAdapter.notifyDataSetChanged();
                    this.activity.infoList.smoothScrollBy(80, 700);
                    // Steps 2 and 3 continue on any non-zero result. A result of 0 ends the check
                    // at that step with no detail; for example, arg1 0 at step 2 calls
                    // finishCheck(false, 2, null).
                    if (msg.arg1 != 0) {
                        this.activity.infoItems.get(3).setIsFinish(9);
                        this.activity.infoItems.get(3).setIsTesting(true);
                        this.activity.infoAdapter.notifyDataSetChanged();
                        this.activity.startStep(3);
                        return;
                    }
                    AdManager.getInstance(this.activity.getApplicationContext()).updateSafe(msg.what);
                    this.activity.finishCheck(false, 2, null);
                    return;
                case 3:
                    this.activity.infoItems.get(3).setIsFinish(msg.arg1);
                    this.activity.infoItems.get(3).setIsTesting(false);
                    this.activity.infoAdapter.notifyDataSetChanged();
                    this.activity.infoList.smoothScrollBy(80, 700);
                    if (msg.arg1 != 0) {
                        this.activity.infoItems.get(4).setIsFinish(9);
                        this.activity.infoItems.get(4).setIsTesting(true);
                        this.activity.infoAdapter.notifyDataSetChanged();
                        this.activity.startStep(4);
                        return;
                    }
                    AdManager.getInstance(this.activity.getApplicationContext()).updateSafe(msg.what);
                    this.activity.finishCheck(false, 3, null);
                    return;
                case 4:
                    this.activity.infoItems.get(4).setIsFinish(msg.arg1);
                    this.activity.infoItems.get(4).setIsTesting(false);
                    this.activity.infoAdapter.notifyDataSetChanged();
                    this.activity.infoList.smoothScrollBy(80, 700);
                    // Step 4 continues only when arg1 is exactly 1. In that case step 5 starts and
                    // updateSafe gets 5 instead of 4; any other value ends the check at step 4.
                    if (msg.arg1 == 1) {
                        this.activity.startStep(5);
                        AdManager.getInstance(this.activity.getApplicationContext()).updateSafe(5);
                        return;
                    }
                    AdManager.getInstance(this.activity.getApplicationContext()).updateSafe(msg.what);
                    this.activity.finishCheck(false, 4, null);
                    return;
                case 6:
                    this.activity.finishCheck(false, 6, null);
                    return;
                case 7:
                    this.activity.finishCheck(false, 7, null);
                    return;
                case 11:
                    // Each failed HTTP test shows the retry text. While retryCount is below 14,
                    // another attempt starts with argument 1, and the counter rises in both
                    // branches. For example, at 13 one more attempt starts and the count becomes
                    // 14, so the next message 11 opens the speed-error result and closes this
                    // activity.
                    this.activity.setLogText(R.string.http_test_retry);
                    if (this.activity.retryCount < 14) {
                        this.activity.startSpeedTest(1);
                    } else {
                        ActivityNavigator.toSaveResultCheckSpeedError(this.activity, this.activity.dnsSpeed, this.activity.getIntent().getBooleanExtra("enter_tools_bar", false), (SpeedTestResult) msg.obj);
                        this.activity.finish();
                    }
                    this.activity.retryCount++;
                    return;
                case 12:
                    this.activity.setLogText(R.string.http_test_begin);
                    // The first attempt starts with argument 0, while retries from message 11 use
                    // 1.
                    this.activity.startSpeedTest(0);
                    return;
                case 13:
                    // On success, the measured dns and test speeds are passed on with startFrom 2.
                    // This activity then finishes, so pressing back does not return to it.
                    ActivityNavigator.toSaveResultCheckAllNormal(this.activity, 2, this.activity.dnsSpeed, this.activity.testSpeed, this.activity.getIntent().getBooleanExtra("enter_tools_bar", false), (SpeedTestResult) msg.obj);
                    this.activity.finish();
                    return;
                default:
                    return;
            }
        } catch (Exception e) {
        }
    }
}
