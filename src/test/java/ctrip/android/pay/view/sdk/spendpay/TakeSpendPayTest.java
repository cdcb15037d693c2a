package ctrip.android.pay.view.sdk.spendpay;

import com.facebook.react.bridge.ReadableMap;

import ctrip.android.pay.PayTestApp;
import ctrip.android.reactnative.CRNBaseActivity;
import ctrip.launcher.Screen;
import ctrip.launcher.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Paying by take-spend (分期付) from the cashier: the account, a stage, the payment password, the SMS check, the submit. */
@RunWith(RobolectricTestRunner.class)
public class TakeSpendPayTest {
    private static final String SMS = "SMS to 13800000016: 您的支付验证码是 ";

    private final List<Object[]> answers = new ArrayList<>();
    private final ByteArrayOutputStream err = new ByteArrayOutputStream();
    private PrintStream shownErr;
    private Screen screen;

    @Before
    public void startAppAndAgree() throws Exception {
        System.setProperty("standin.payPassword", "135790");
        shownErr = System.err;
        System.setErr(new PrintStream(err, true));
        screen = PayTestApp.startAndAgree();
    }

    @After
    public void stopServer() {
        System.setErr(shownErr);
        System.clearProperty("standin.payPassword");
        StandInServer.stop();
    }

    private void waitForText(String text) {
        for (int i = 0; i < 50 && screen.find(text) == null; i++) {
            screen.waitFor(100);
        }
        assertNotNull(screen.describe() + ShadowToast.getTextOfLatestToast() + err, screen.find(text));
    }

    /** Submits the chosen stage with the payment password; the SMS page opens and the code texted to the account's phone is read. */
    private String submitAndReadTextedCode() {
        int before = err.size();
        // the pay's views drop a tap within 500 ms of the last one (ClickThrottle), as a user's pause is longer
        screen.waitFor(600);
        screen.tap("ctvSubmit");
        waitForText("请输入支付密码");
        screen.type("pay_password_input", "135790");
        waitForText("验证码将发送至 13800000016");
        for (int i = 0; i < 50 && err.toString().lastIndexOf(SMS) < before; i++) {
            screen.waitFor(100);
        }
        String texted = err.toString();
        assertTrue(texted, texted.lastIndexOf(SMS) >= before);
        return texted.substring(texted.lastIndexOf(SMS) + SMS.length()).substring(0, 6);
    }

    @Test
    public void aTakeSpendPayWithTheTextedCodeIsAnsweredUnpaidToTheCrnPage() throws Exception {
        PayTestApp.openCashier(screen, "take-spend-1", answers);
        screen.tap("分期付");
        waitForText("拿去花账户：王小明");
        // the stages are asked again as the way is chosen
        screen.waitFor(3000);
        screen.tap("3期");

        String code = submitAndReadTextedCode();
        screen.type("pay_sms_verify_code_input", "000000".equals(code) ? "111111" : "000000");
        screen.tap("pay_sms_verify_ok");
        for (int i = 0; i < 50 && !"短信验证码错误".equals(ShadowToast.getTextOfLatestToast()); i++) {
            screen.waitFor(100);
        }
        assertEquals("短信验证码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(answers.isEmpty());

        // the next submit asks a new code
        screen.type("pay_sms_verify_code_input", submitAndReadTextedCode());
        screen.tap("pay_sms_verify_ok");
        for (int i = 0; i < 50 && answers.isEmpty(); i++) {
            screen.waitFor(100);
        }
        assertEquals(1, answers.size());
        assertEquals(1, ((ReadableMap) answers.get(0)[0]).toHashMap().get("statusCode"));
        assertEquals(100, ((ReadableMap) answers.get(0)[1]).toHashMap().get("ErrorCode"));
        screen.waitFor(500);
        assertEquals(CRNBaseActivity.class, screen.activity().getClass());
    }
}
