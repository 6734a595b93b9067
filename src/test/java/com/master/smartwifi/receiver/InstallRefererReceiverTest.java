/*
 * Sends the store's install-referrer broadcast to whichever receiver the manifest resolves for it,
 * then checks that the decoded referrer's channel, sub-channel and full text reach AppSettings and
 * the ADPRIORITY preferences. A second test checks only that the two keep-alive receivers are
 * registered with the package manager.
 */
package com.master.smartwifi.receiver;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.master.smartwifi.AppTestCase;
import com.master.smartwifi.ads.AdManager2Test;
import com.master.smartwifi.ads.AppSettings;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The install referrer and the keep-alive receivers. */
public class InstallRefererReceiverTest extends AppTestCase {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theStoresReferrerGivesTheChannelToTheSettingsAndTheAdPriorities() throws Exception {
        AdManager2Test.dropPriorityManager();
        // The store's broadcast reaches the receiver that the manifest declares for it.
        Intent referrer = new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
                .putExtra("referrer", "utm_source%3Dstore%26channel%3Dabc%26sub_ch%3D7");
        // setPackage limits the query to this app's receivers, and exactly one must match, so a
        // second declaration for the same action would also fail here.
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(referrer, 0);
        assertEquals(1, receivers.size());
        ((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).newInstance()).onReceive(app, referrer);
        AppSettings settings = AppSettings.getInstance(app);
        // The extra is percent-encoded ("%3D" is "=", "%26" is "&"), so the receiver must decode
        // it before splitting: "channel=abc" gives the channel and "sub_ch=7" gives the string
        // "7".
        assertEquals("abc", settings.getChannel());
        assertEquals("7", settings.getSp().getString("sub_ch", null));
        assertEquals("utm_source=store&channel=abc&sub_ch=7", settings.getSp().getString("referrer", null));
        assertEquals("abc", app.getSharedPreferences("ADPRIORITY", Context.MODE_PRIVATE).getString("ch", null));
    }

    @Test
    public void theKeepAliveReceiversAreDeclared() throws Exception {
        // getReceiverInfo throws NameNotFoundException for an undeclared receiver, so a missing
        // declaration ends the test with that exception rather than a failed assertion.
        assertEquals(ProtectReceiver1.class.getName(), app.getPackageManager()
                .getReceiverInfo(new ComponentName(app, ProtectReceiver1.class), 0).name);
        assertEquals(ProtectReceiver2.class.getName(), app.getPackageManager()
                .getReceiverInfo(new ComponentName(app, ProtectReceiver2.class), 0).name);
    }
}
