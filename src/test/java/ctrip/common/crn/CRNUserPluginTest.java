/*
 * Robolectric tests of the CRN "User" plugin called through CRNPluginManager from the home page: a
 * member login with its real-name check, and a non-member login followed by getUserInfo. Setup
 * copies standard error into a buffer through TeeStream while still writing to the saved stream,
 * then starts the server and brings the app to CRNBaseActivity. Teardown stops the server and
 * restores System.err. Each callback appends its arguments to answers, with a status map at index
 * 0 and a result map at index 1. The member test reads the SMS code from the captured standard
 * error to fill in the verification form.
 */
package ctrip.common.crn;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;

import ctrip.android.login.CtripLoginManager;
import ctrip.android.reactnative.CRNBaseActivity;
import ctrip.android.view.CtripLoginActivity;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.base.SplashActivity;
import ctrip.launcher.Screen;
import ctrip.launcher.StandInServer;
import ctrip.launcher.TeeStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The CRN "User" plugin: a page logs a non-member in and reads the user. */
@RunWith(RobolectricTestRunner.class)
public class CRNUserPluginTest {
    private final List<Object[]> answers = new ArrayList<>();
    private Screen screen;

    /**
     * Collects everything written to System.err during a test; it is read as a string to find the
     * SMS code.
     */
    private final ByteArrayOutputStream stderr = new ByteArrayOutputStream();
    private PrintStream realStderr;

    @Before
    public void startAppAndAgree() throws Exception {
        // the SMS the stand-in sends arrives on its standard error, as on the phone
        realStderr = System.err;
        // Autoflush pushes each println into the buffer at once, so polling sees the message as
        // soon as it is printed.
        System.setErr(new PrintStream(new TeeStream(realStderr, stderr), true, "UTF-8"));
        StandInServer.start();
        screen = new Screen(SplashActivity.class);
        if (screen.find("同意") != null) {
            screen.tap("同意");
        }
        screen.waitFor(3000);
        assertEquals(CRNBaseActivity.class, screen.activity().getClass());
    }

    /** Lets the server's answers arrive while the screen stays on the activity (at most 5 s). */
    private void waitWhileOn(Class<?> activity) {
        // Ends as soon as the top activity's class differs, or after 50 steps of waitFor(100).
        for (int i = 0; i < 50 && activity == screen.activity().getClass(); i++) {
            screen.waitFor(100);
        }
    }

    @After
    public void stopServer() {
        StandInServer.stop();
        // Puts back the stream saved in setup; without it, later tests would keep writing into
        // this test's buffer.
        System.setErr(realStderr);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aPageLogsAMemberInAndTheRealNameCheckEndsVerified() {
        CRNPluginManager.get().callFunction(screen.activity(), "User", "userLogin", new WritableNativeMap(), answers::add);
        // waitFor(0) lets the plugin open CtripLoginActivity before the class check.
        screen.waitFor(0);
        assertEquals(CtripLoginActivity.class, screen.activity().getClass());
        screen.type("overseas_login_mobile_infoBar", "13300000000");
        screen.type("overseas_login_password_infoBar", "secret1");
        screen.tap("overseas_login_btn");
        screen.tap("完成验证");
        waitWhileOn(CtripLoginActivity.class);
        assertEquals(CRNBaseActivity.class, screen.activity().getClass());
        // The login answer is the first entry, and the data map in its result holds UserID: mobile
        // 13300000000 gives M8613300000000.
        Map<String, Object> user = (Map<String, Object>) ((ReadableMap) answers.get(0)[1]).toHashMap().get("data");
        assertEquals("M8613300000000", user.get("UserID"));

        // not verified yet: the real-name page opens; the user verifies the phone by SMS code
        CRNPluginManager.get().callFunction(screen.activity(), "User", "checkRealName", new WritableNativeMap(), answers::add);
        // Waits the same way as waitWhileOn, but while the home page is still on top, until the
        // real-name page replaces it.
        for (int i = 0; i < 50 && CRNBaseActivity.class == screen.activity().getClass(); i++) {
            screen.waitFor(100);
        }
        assertEquals(CtripLoginActivity.class, screen.activity().getClass());
        screen.type("real_name_infoBar", "13300000000");
        screen.tap("real_name_verify_code_btn");
        // Captures the first six digits that follow any non-digits on this number's SMS line. The
        // matcher starts on an empty string and is reset to the buffer's current text on every
        // poll.
        Matcher sms = Pattern.compile("SMS to 86-13300000000: \\D*(\\d{6})").matcher("");
        // Polls up to 50 times; if no code shows up, find stays false and sms.group(1) throws
        // IllegalStateException.
        for (int i = 0; i < 50 && !sms.reset(stderr.toString()).find(); i++) {
            screen.waitFor(100);
        }
        screen.type("real_name_verify_code_infoBar", sms.group(1));
        screen.tap("button_real_name");
        waitWhileOn(CtripLoginActivity.class);

        assertEquals(CRNBaseActivity.class, screen.activity().getClass());
        // The last answer's result map carries code 0 once verification completes.
        assertEquals(0, ((ReadableMap) answers.get(answers.size() - 1)[1]).toHashMap().get("code"));

        // the server remembers: a second check ends verified at once
        int before = answers.size();
        CRNPluginManager.get().callFunction(screen.activity(), "User", "checkRealName", new WritableNativeMap(), answers::add);
        for (int i = 0; i < 50 && answers.size() == before; i++) {
            screen.waitFor(100);
        }
        assertEquals(before + 1, answers.size());
        assertEquals(0, ((ReadableMap) answers.get(before)[1]).toHashMap().get("code"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aPageLogsInANonMemberThenReadsItsUser() {
        CRNPluginManager.get().callFunction(screen.activity(), "User", "nonMemberUserLogin", new WritableNativeMap(), answers::add);
        // Waits until the first answer appears, for at most 50 steps of waitFor(100).
        for (int i = 0; i < 50 && answers.isEmpty(); i++) {
            screen.waitFor(100);
        }

        assertEquals(1, answers.size());
        assertEquals(0, ((ReadableMap) answers.get(0)[0]).toHashMap().get("statusCode"));
        Map<String, Object> user = (Map<String, Object>) ((ReadableMap) answers.get(0)[1]).toHashMap().get("data");
        assertEquals(true, user.get("IsNonUser"));
        // A non-member ID starts with N, unlike the M prefix of a member.
        assertTrue(String.valueOf(user.get("UserID")).startsWith("N"));
        assertTrue(CtripLoginManager.isNonMemberLogin());

        CRNPluginManager.get().callFunction(screen.activity(), "User", "getUserInfo", new WritableNativeMap(), answers::add);
        // getUserInfo is read without waiting, so its answer is the second entry; it must carry
        // the same UserID as the login.
        Map<String, Object> read = (Map<String, Object>) ((ReadableMap) answers.get(1)[1]).toHashMap().get("data");
        assertEquals(user.get("UserID"), read.get("UserID"));
    }
}
