/*
 * Robolectric tests of CTShare's flows: the common share panel sending SMS, a single share type
 * whose app is absent, the system chooser, and e-mail with a picture. Setup starts StandInServer,
 * stores the boot agreement in the "global_app_boot" preferences before doBaseInitIfNeed, grants
 * external storage writes and builds a plain Activity to share from. Every share reports through
 * one listener that appends a result and type pair to results, which tests read after idling the
 * main looper. Where a share passes through SMSEntryActivity or EmailEntryActivity, the test
 * builds that activity from the recorded intent and inspects the intent it starts for result.
 */
package ctrip.business.share;

import android.Manifest;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import ctrip.business.share.system.EmailEntryActivity;
import ctrip.business.share.system.SMSEntryActivity;
import ctrip.business.share.util.CTShareUtil;
import ctrip.common.MainApplication;
import ctrip.foundation.util.FileUtil;
import ctrip.launcher.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CTShareTest {
    /**
     * Each listener call adds one two-element array, result first and type second; the info
     * argument is dropped.
     */
    private final List<Object[]> results = new ArrayList<>();
    private final CTShare.CTShareResultListener listener = (result, type, info) -> results.add(new Object[]{result, type});
    private MainApplication app;
    private Activity page;

    @Before
    public void startApp() throws Exception {
        // A later run: the agreement was given, so the base libraries (and the share config) start.
        StandInServer.start();
        app = MainApplication.getInstance();
        // commit writes synchronously, so the flag is stored before doBaseInitIfNeed runs.
        app.getSharedPreferences("global_app_boot", 0).edit().putBoolean("checkAppBootAgreement", true).commit();
        app.doBaseInitIfNeed();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // setup takes the activity through create, start and resume, so it can host the share
        // dialog fragment.
        page = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopServer() {
        StandInServer.stop();
    }

    @Test
    public void sharePanelSendsSmsOutsideAndTellsTheResult() {
        // The device has a messaging app.
        ResolveInfo sms = new ResolveInfo();
        sms.activityInfo = new ActivityInfo();
        sms.activityInfo.packageName = "com.example.sms";
        sms.activityInfo.name = "Compose";
        // Registers one handler for an ACTION_SENDTO smsto: intent, so the package manager reports
        // a messaging app.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:")), sms);

        new CTShare(page, "test").doCommonShare(new CTShareModel("Title", "Look: ", "https://example.org/a", ""), listener);
        // Runs the posted main-thread work so the dialog fragment is attached before it is looked
        // up by its "ShareDialog" tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment panel = (DialogFragment) page.getFragmentManager().findFragmentByTag("ShareDialog");
        ((View) find(panel.getView(), "短信").getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent entry = shadowOf(app).getNextStartedActivity();
        assertEquals(SMSEntryActivity.class.getName(), entry.getComponent().getClassName());
        // Robolectric only records a started activity; building SMSEntryActivity from that intent
        // runs it, and it then starts the outside SENDTO intent for result.
        SMSEntryActivity smsEntry = Robolectric.buildActivity(SMSEntryActivity.class, entry).setup().get();
        ShadowActivity.IntentForResult outside = shadowOf(smsEntry).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_SENDTO, outside.intent.getAction());
        assertEquals("Look: https://example.org/a", outside.intent.getStringExtra("sms_body"));

        // Handing back RESULT_OK for that request completes the share: the listener is called once
        // and the entry activity finishes.
        shadowOf(smsEntry).receiveResult(outside.intent, Activity.RESULT_OK, null);
        assertEquals(1, results.size());
        // Even with RESULT_OK, the reported result is CTShareResultNone with type CTShareTypeSMS.
        assertEquals(CTShare.CTShareResult.CTShareResultNone, results.get(0)[0]);
        assertEquals(CTShare.CTShareType.CTShareTypeSMS, results.get(0)[1]);
        assertTrue(smsEntry.isFinishing());
    }

    @Test
    public void weChatShareWithoutWeChatSaysNotInstalled() {
        new CTShare(page, "test").doOneShare(new CTShareModel("Title", "Look", "https://example.org/a", ""),
                CTShare.CTShareType.CTShareTypeWeixinFriend, listener);
        shadowOf(Looper.getMainLooper()).idle();

        // No handler for that chat app is registered in this test, so the share shows the
        // not-installed toast and the listener is never called.
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
        assertTrue(results.isEmpty());
    }

    /** "More" with no title still hands the message to the system chooser. */
    @Test
    public void moreShareWithoutTitleHandsTheMessageToTheChooser() {
        // The share helper keeps the context of the first test's app; start this one with a fresh helper.
        CTShareUtil.getInstance().resetInstance();
        new CTShare(page, "test").doOneShare(new CTShareModel("", "Look: ", "https://example.org/a", ""),
                CTShare.CTShareType.CTShareTypeOSMore, listener);
        shadowOf(Looper.getMainLooper()).idle();

        // The OSMore share starts an ACTION_CHOOSER intent, which wraps the send intent in
        // EXTRA_INTENT.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Look: https://example.org/a", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** An e-mail share with a picture hands the picture to the mail app as content that it may read. */
    @Test
    public void emailShareHandsThePictureToTheMailApp() throws Exception {
        CTShareUtil.getInstance().resetInstance();
        // The device's external storage holds the app's folder, where the share keeps its pictures.
        File shareFolder = new File(FileUtil.FOLDER, "share");
        shareFolder.mkdirs();
        // External storage is pointed at the parent of FileUtil.FOLDER, so the app's folder and
        // the share folder inside it lie on that storage.
        ShadowEnvironment.setExternalStorageDirectory(new File(FileUtil.FOLDER).getParentFile().toPath());
        // The model carries a 4 by 4 bitmap; after the share, getImageUrl names the file whose
        // bytes the test compares.
        CTShareModel model = new CTShareModel("Title", "Look", "https://example.org/a", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        new CTShare(page, "test").doOneShare(model, CTShare.CTShareType.CTShareTypeEmail, listener);
        shadowOf(Looper.getMainLooper()).idle();

        Intent entry = shadowOf(app).getNextStartedActivity();
        EmailEntryActivity email = Robolectric.buildActivity(EmailEntryActivity.class, entry).setup().get();
        // The intent the entry activity starts for result wraps the mail intent in EXTRA_INTENT,
        // and the picture uri travels in EXTRA_STREAM.
        Intent send = shadowOf(email).getNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri picture = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // a device refuses a plain file uri that leaves an app targeting Android 7 or later
        assertEquals(ContentResolver.SCHEME_CONTENT, picture.getScheme());
        try (InputStream in = app.getContentResolver().openInputStream(picture)) {
            // Reading the content uri through the resolver must yield exactly the bytes of the
            // picture file, so the uri resolves to that file.
            assertArrayEquals(Files.readAllBytes(new File(model.getImageUrl()).toPath()), in.readAllBytes());
        }
    }

    /**
     * Depth-first search over children in index order that returns the first TextView whose text
     * equals the given text. It returns null when no view matches, and also for a null view, which
     * is neither a TextView nor a ViewGroup.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
