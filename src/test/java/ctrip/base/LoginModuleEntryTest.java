package ctrip.base;

import android.widget.TextView;

import ctrip.android.login.CtripLoginManager;
import ctrip.android.login.R;
import ctrip.android.view.CtripLoginActivity;
import ctrip.android.view.h5.view.H5Container;
import ctrip.android.view.widget.loading.LoginLoadingDialog;
import ctrip.common.MainApplication;
import ctrip.launcher.Host;
import ctrip.launcher.Screen;
import ctrip.launcher.StandInServer;
import ctrip.launcher.TeeStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The Login module's demo: member login, SMS code login, logout, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class LoginModuleEntryTest {
    private final ByteArrayOutputStream stderr = new ByteArrayOutputStream();
    private PrintStream realStderr;
    private Screen screen;

    @Before
    public void startApp() throws Exception {
        // the SMS the stand-in sends arrives on its standard error, as on the phone
        realStderr = System.err;
        System.setErr(new PrintStream(new TeeStream(realStderr, stderr), true, "UTF-8"));
        StandInServer.start();
        MainApplication app = MainApplication.getInstance();
        // The flag is committed before doBaseInitIfNeed so the app starts its base libraries as on
        // a later run, without showing the agreement.
        app.getSharedPreferences("global_app_boot", 0).edit().putBoolean("checkAppBootAgreement", true).commit();
        app.doBaseInitIfNeed();
        screen = new Screen(MainActivity.class);
        screen.tap("Login");
    }

    @After
    public void stop() {
        StandInServer.stop();
        System.setErr(realStderr);
    }

    /**
     * Does not check the result; each caller asserts which screen it ended on.
     */
    private void passwordLogin(String phone, String password) {
        screen.tap("login_test");
        assertEquals(CtripLoginActivity.class, screen.activity().getClass());
        screen.type("overseas_login_mobile_infoBar", phone);
        screen.type("overseas_login_password_infoBar", password);
        screen.tap("overseas_login_btn");
        // The login tap brings up the slide check, and this tap completes it.
        screen.tap("完成验证");
        waitWhileOn(CtripLoginActivity.class);
    }

    /** Lets the server's answers arrive while the screen stays on the activity (at most 5 s). */
    private void waitWhileOn(Class<?> activity) {
        // Checks the activity's class every 100 ms and returns silently after about 5 s even if
        // the screen has not moved on.
        for (int i = 0; i < 50 && activity == screen.activity().getClass(); i++) {
            screen.waitFor(100);
        }
    }

    private String smsCode(String phone) {
        // The phone is placed in the pattern as given. \D* skips the message text up to the first
        // digit and the group takes six digits; for example "SMS to 86-13900000000: 您的验证码是 482913"
        // gives "482913". find returns the first match in the whole buffer, so an earlier SMS to
        // the same phone would win.
        Pattern pattern = Pattern.compile("SMS to " + phone + ": \\D*(\\d{6})");
        for (int i = 0; i < 50; i++) {
            Matcher sms = pattern.matcher(stderr.toString());
            if (sms.find()) {
                return sms.group(1);
            }
            screen.waitFor(100);
        }
        // Reached only after about 5 s with no match.
        throw new AssertionError("no SMS sent to " + phone);
    }

    private String info() {
        return ((TextView) screen.find("login_info")).getText().toString();
    }

    @Test
    public void aMemberLogsInWithPasswordSeesTheUserThenLogsOut() {
        passwordLogin("13800000000", "secret1");

        assertEquals(LoginModuleEntry.LoginDemoActity.class, screen.activity().getClass());
        // The user id is "M86" followed by the phone number, and the bound phone is shown as
        // entered.
        assertTrue(info(), info().contains("userId: M8613800000000"));
        assertTrue(info(), info().contains("bindedMobilePhton: 13800000000"));

        screen.tap("退出登录");
        assertNotNull(screen.find("未登录"));
        assertFalse(CtripLoginManager.isMemberLogin());
        // logged out, the button opens the login screen again
        screen.tap("login_test");
        assertEquals(CtripLoginActivity.class, screen.activity().getClass());
    }

    @Test
    public void aMemberLogsInWithTheSmsCodeAfterAWrongOne() {
        screen.tap("login_test");
        screen.tap("手机动态密码登录");
        screen.type("overseas_login_mobile_infoBar", "13900000000");
        screen.tap("overseas_login_verify_code_btn");
        String code = smsCode("86-13900000000");

        // Changes only the first digit, 1 to 2 and anything else to 1, so the result always
        // differs from the real code; for example "123456" becomes "223456" and "482913" becomes
        // "182913".
        String wrong = (code.charAt(0) == '1' ? "2" : "1") + code.substring(1);
        screen.type("overseas_login_verify_code_infoBar", wrong);
        // Reset so that the loop below waits for the toast from this tap and not for an older one.
        ShadowToast.reset();
        screen.tap("overseas_login_btn");
        for (int i = 0; i < 50 && ShadowToast.getTextOfLatestToast() == null; i++) {
            screen.waitFor(100);
        }
        assertEquals("请输入正确的动态码", ShadowToast.getTextOfLatestToast());
        assertEquals(CtripLoginActivity.class, screen.activity().getClass());

        screen.type("overseas_login_verify_code_infoBar", code);
        screen.tap("overseas_login_btn");
        waitWhileOn(CtripLoginActivity.class);
        assertEquals(LoginModuleEntry.LoginDemoActity.class, screen.activity().getClass());
        assertTrue(info(), info().contains("userId: M8613900000000"));
    }

    @Test
    public void anEmptyPhoneACancelledSlideCheckAndAWrongPasswordAreRefused() {
        screen.tap("login_test");
        screen.type("overseas_login_password_infoBar", "secret1");
        screen.tap("overseas_login_btn");
        // The missing phone is caught on the screen itself, so the toast is checked at once
        // without waiting.
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        // the slide check cancelled: no login is sent
        screen.type("overseas_login_mobile_infoBar", "13700000000");
        screen.tap("overseas_login_btn");
        // Back closes the slide check. The wait gives any request time to be logged; no "95100101"
        // in the output means none was sent.
        screen.back();
        screen.waitFor(500);
        assertEquals(CtripLoginActivity.class, screen.activity().getClass());
        assertFalse(stderr.toString().contains("95100101"));
        // Leaves the login screen for the demo, where passwordLogin begins by tapping login_test.
        screen.back();

        passwordLogin("13700000000", "secret1");
        screen.tap("退出登录");
        // Same phone after a logout, but a different password.
        passwordLogin("13700000000", "other22");
        // Polls up to about 5 s, because the refusal text appears only after the server has
        // answered.
        for (int i = 0; i < 50 && screen.find("用户名或密码错误") == null; i++) {
            screen.waitFor(100);
        }

        assertEquals(CtripLoginActivity.class, screen.activity().getClass());
        assertNotNull(screen.find("用户名或密码错误"));
        assertFalse(CtripLoginManager.isMemberLogin());
    }

    @Test
    public void theSessionOutlivesARestartOfTheApp() {
        passwordLogin("13600000000", "secret1");

        // the app starts again in the same install
        screen = new Screen(MainActivity.class);
        screen.tap("Login");
        assertTrue(CtripLoginManager.isMemberLogin());
        assertEquals("M8613600000000", CtripLoginManager.getUserModel().userID);
        // logged in, the demo's button logs out rather than opening the login screen
        screen.tap("login_test");
        assertNotNull(screen.find("未登录"));
    }

    @Test
    public void aLinkThatNeedsLoginOpensAfterTheLogin() {
        // The link carries needlogin=1, so the login screen opens first and the page opens only
        // after the login.
        screen.launch(Host.viewIntent("ctrip://wireless/h5?path=car&page=index.html&needlogin=1"));
        assertEquals(CtripLoginActivity.class, screen.activity().getClass());

        screen.type("overseas_login_mobile_infoBar", "13500000000");
        screen.type("overseas_login_password_infoBar", "secret1");
        screen.tap("overseas_login_btn");
        screen.tap("完成验证");
        waitWhileOn(CtripLoginActivity.class);

        assertEquals(H5Container.class, screen.activity().getClass());
        // The container's address is built from the link's path and page parameters.
        String url = screen.activity().getIntent().getStringExtra("load url");
        assertTrue(url, url.contains("/webapp/car/index.html"));
    }

    @Test
    public void closingACancelableLoadingTellsItsCancelListener() {
        // A one-element array, so the lambda can record the cancel.
        boolean[] cancelled = {false};
        LoginLoadingDialog loading = new LoginLoadingDialog.Builder(screen.activity()).setCancelable(true)
                .setOnCancelListener(dialog -> cancelled[0] = true).show();
        loading.findViewById(R.id.iv_close).performClick();
        screen.waitFor(0);
        assertTrue(cancelled[0]);
        assertFalse(loading.isShowing());
    }
}
