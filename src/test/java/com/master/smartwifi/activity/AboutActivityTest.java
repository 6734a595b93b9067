/*
 * Robolectric tests of the About screen and the browser activity it opens. The first test reads
 * the version label, follows the tv_rote_gp link and then expects
 * RatePreferences.getIsAgreeShowDialog to be false, opens the terms page, and shares the APK
 * twice: once with storage unmounted, expecting a failure toast, and once with a temp file set as
 * the package's source, expecting a send chooser whose stream holds a copy of its bytes. The
 * second test checks the first load and title, that http links load in place and mailto links
 * become an email intent, and that imgReturn finishes the activity.
 */
package com.master.smartwifi.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.TextView;

import com.master.smartwifi.AppTestCase;
import com.master.smartwifi.R;
import com.master.smartwifi.util.RatePreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** About (with the rate link and the APK share) and the in-app browser. */
public class AboutActivityTest extends AppTestCase {

    @Test
    public void showsTheVersionAndOpensRatingTermsAndTheApkShare() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("WIFI KEY MASTER version 1.0", ((TextView) activity.findViewById(R.id.tv_version)).getText().toString());
        activity.findViewById(R.id.tv_rote_gp).performClick();
        // The Play listing check is shared with MainActivityTest.
        MainActivityTest.assertPlayListing(shadowOf(activity).getNextStartedActivity());
        assertFalse(RatePreferences.getIsAgreeShowDialog(activity));
        activity.findViewById(R.id.tv_terms_privacy).performClick();
        Intent terms = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), terms.getComponent().getClassName());
        assertEquals("http://terms.example", terms.getStringExtra("fromAboutUsURL"));

        // With external storage reported unmounted, the share is expected to stop at the
        // failed_backup toast.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        activity.findViewById(R.id.tv_send_apk_to_friends).performClick();
        assertEquals(activity.getString(R.string.failed_backup), ShadowToast.getTextOfLatestToast());

        File apk = File.createTempFile("app", ".apk");
        apk.deleteOnExit();
        Files.write(apk.toPath(), "APK".getBytes(StandardCharsets.UTF_8));
        // Points the package's source directory at the temp file, so the share copies these three
        // known bytes.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.sourceDir = apk.getPath();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        activity.findViewById(R.id.tv_send_apk_to_friends).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The chooser wraps the actual send intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri copy = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream URI names a copy, which is compared by content with the bytes written.
        assertArrayEquals("APK".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(new File(copy.getPath()).toPath()));
    }

    @Test
    public void browserLoadsThePageAndSendsMailtoLinksToAnEmailApp() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class)
                .putExtra("fromAboutUsURL", "http://terms.example").putExtra("fromAboutUsTitle", "Terms");
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        WebView web = activity.findViewById(R.id.webview);
        assertEquals("http://terms.example", shadowOf(web).getLastLoadedUrl());
        assertEquals("Terms", ((TextView) activity.findViewById(R.id.txtTitle)).getText().toString());

        // true means the client handled the link itself, here by loading it in the same WebView.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://terms.example/more"));
        assertEquals("http://terms.example/more", shadowOf(web).getLastLoadedUrl());
        // The subject and body query parameters are expected as the intent's subject and text
        // extras.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mailto:help@app-info.example?subject=Hi&body=Text");
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[] {"help@app-info.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Hi", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Text", mail.getStringExtra(Intent.EXTRA_TEXT));
        // The page URL is unchanged, showing the mailto link was not loaded into the WebView.
        assertEquals("http://terms.example/more", shadowOf(web).getLastLoadedUrl());
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.imgReturn).performClick();
        assertTrue(activity.isFinishing());
    }
}
