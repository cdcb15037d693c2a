package ctrip.android.pay.fastpay;

import com.facebook.react.bridge.ReadableMap;

import ctrip.android.pay.PayTestApp;
import ctrip.android.pay.fastpay.sdk.FastPayActivity;
import ctrip.android.reactnative.CRNBaseActivity;
import ctrip.android.reactnative.manager.CRNPluginManager;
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
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The verify steps the server asks of a fast pay submit: the payment password (a wrong one, then the right one),
 * then the risk SMS check, and the unpaid answer back to the CRN page.
 */
@RunWith(RobolectricTestRunner.class)
public class FastPayVerifyTest {
    private static final String SMS = "SMS to 13800000128: 您的支付验证码是 ";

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
        assertNotNull(screen.describe() + err, screen.find(text));
    }

    /** The last SMS code the stand-in texted to the bound card's phone (at most 5 s). */
    private String textedCode(int before) {
        for (int i = 0; i < 50 && err.toString().lastIndexOf(SMS) < before; i++) {
            screen.waitFor(100);
        }
        String texted = err.toString();
        assertTrue(texted, texted.lastIndexOf(SMS) >= before);
        return texted.substring(texted.lastIndexOf(SMS) + SMS.length()).substring(0, 6);
    }

    /** rapidPay opens the half screen; its submit is answered "password" (20), which opens the password half page. */
    private void submitToThePasswordPage() {
        CRNPluginManager.get().callFunction(screen.activity(), "Pay", "rapidPay", FastPayTest.fastOrder("fast-verify-1"), answers::add);
        PayTestApp.waitWhileOn(screen, CRNBaseActivity.class);
        assertEquals(FastPayActivity.class, screen.activity().getClass());
        waitForText("¥128.50");
        // the withholding agreement is ticked before the pay
        screen.tap("pay_fast_pay_agreement_icon");
        screen.tap("pay_fast_pay_submit_button");
        waitForText("请输入携程支付密码");
    }

    @Test
    public void thePasswordAskedByTheServerThenTheSmsCheckEndUnpaidOnTheCrnPage() throws Exception {
        submitToThePasswordPage();

        // a wrong password is answered 3: the alert offers to type it again
        screen.type("pay_password_input", "000000");
        waitForText("支付密码错误，请重新输入");
        assertTrue(answers.isEmpty());
        screen.tap("重新输入");
        waitForText("请输入携程支付密码");

        // the right one is answered with the risk SMS check (16): the code texted to the card's phone
        int texted = err.size();
        screen.type("pay_password_input", "135790");
        waitForText("pay_sms_verify_code_input");
        screen.type("pay_sms_verify_code_input", textedCode(texted));
        screen.tap("pay_sms_verify_ok");

        // the stand-in answers not paid: the alert, then the CRN page hears the failed result
        waitForText("支付未成功，订单未支付");
        screen.tap("确定");
        PayTestApp.waitWhileOn(screen, FastPayActivity.class);
        assertEquals(CRNBaseActivity.class, screen.activity().getClass());
        assertEquals(1, answers.size());
        Map<String, Object> result = ((ReadableMap) answers.get(0)[1]).toHashMap();
        assertEquals(screen.describe() + result, 1, ((Number) result.get("resultcode")).intValue());
        assertEquals("支付未成功，订单未支付", result.get("errormessage"));
    }

    @Test
    public void aWrongRiskSmsCodeIsRefusedAndThePayStaysUnanswered() {
        submitToThePasswordPage();
        int texted = err.size();
        screen.type("pay_password_input", "135790");
        waitForText("pay_sms_verify_code_input");
        String code = textedCode(texted);
        screen.type("pay_sms_verify_code_input", "000000".equals(code) ? "111111" : "000000");
        screen.tap("pay_sms_verify_ok");

        for (int i = 0; i < 50 && !"短信验证码错误".equals(ShadowToast.getTextOfLatestToast()) && screen.find("短信验证码错误") == null; i++) {
            screen.waitFor(100);
        }
        assertTrue(screen.describe(), "短信验证码错误".equals(ShadowToast.getTextOfLatestToast()) || screen.find("短信验证码错误") != null);
        assertEquals(FastPayActivity.class, screen.activity().getClass());
        assertTrue(answers.isEmpty());
    }
}
