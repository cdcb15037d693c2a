package ctrip.android.pay.bankcard;

import com.facebook.react.bridge.ReadableMap;

import ctrip.android.pay.PayTestApp;
import ctrip.android.pay.view.sdk.ordinarypay.CtripOrdinaryPayActivity;
import ctrip.android.reactnative.CRNBaseActivity;
import ctrip.launcher.Screen;
import ctrip.launcher.StandInServer;
import ctrip.stub.server.PayStubServices;

import org.json.JSONObject;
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Paying by bank card from the cashier: the card BIN page, the card half page, the SMS code, the submit. */
@RunWith(RobolectricTestRunner.class)
public class CardPayTest {
    private final List<Object[]> answers = new ArrayList<>();
    private Screen screen;

    @Before
    public void startAppAndAgree() throws Exception {
        screen = PayTestApp.startAndAgree();
    }

    @After
    public void stopServer() {
        StandInServer.stop();
    }

    /** Lets the server's answers arrive until the text shows (at most 5 s). */
    private void waitForText(String text) {
        for (int i = 0; i < 50 && screen.find(text) == null; i++) {
            screen.waitFor(100);
        }
    }

    /** Fills the new card's holder and phone rows, asks for the SMS code and reads it from the stand-in's text. */
    private String fillCardAndReadTextedCode() {
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        PrintStream shownErr = System.err;
        System.setErr(new PrintStream(err, true));
        try {
            toCardHalfPage();
            screen.type("持卡人", "张三");
            screen.type("手机号", "13800138000");
            screen.tap("获取验证码");
            for (int i = 0; i < 50 && !err.toString().contains("您的支付验证码是 "); i++) {
                screen.waitFor(100);
            }
            // the app takes the server's answer (which clears the code field) before the code is typed
            screen.waitFor(1000);
        } finally {
            System.setErr(shownErr);
        }
        String texted = err.toString();
        assertTrue(screen.describe() + texted, texted.contains("SMS to 13800138000: 您的支付验证码是 "));
        return texted.substring(texted.indexOf("您的支付验证码是 ") + 9).trim().substring(0, 6);
    }

    /** Waits for the CRN page to hear from the pay, then checks that it heard "pay failed" with the stand-in's unpaid answer. */
    private void assertUnpaidReachesTheCrnPage() throws Exception {
        for (int i = 0; i < 50 && answers.isEmpty(); i++) {
            screen.waitFor(100);
        }
        assertEquals(1, answers.size());
        assertEquals(1, ((ReadableMap) answers.get(0)[0]).toHashMap().get("statusCode"));
        JSONObject result = new JSONObject(((ReadableMap) answers.get(0)[1]).toHashMap());
        assertEquals(100, result.getInt("ErrorCode"));
        assertEquals("128.5", result.getString("price"));
        assertTrue(result.toString(), result.getString("billNo").startsWith("B880001"));
        assertTrue(ShadowToast.showedToast("支付未成功，订单未支付"));
        screen.waitFor(500);
        assertEquals(CRNBaseActivity.class, screen.activity().getClass());
    }

    @Test
    public void aCardPayWithTheTextedCodeIsAnsweredUnpaidToTheCrnPage() throws Exception {
        screen.type("验证码", fillCardAndReadTextedCode());
        screen.tap("银行卡支付¥ 128.50");
        assertUnpaidReachesTheCrnPage();
    }

    private void toCardHalfPage() {
        PayTestApp.openCashier(screen, "card-pay-1", answers);
        screen.tap("储蓄卡");
        screen.type("pay_card_bin_number", "6222021234567890128");
        screen.tap("pay_card_bin_next");
        waitForText("填写银行卡信息");
        assertNotNull(screen.describe(), screen.find("填写银行卡信息"));
    }

    /** With a payment password set, the card pay asks for it: a wrong one is shown in the password view, the right one is submitted. */
    @Test
    public void aWrongPaymentPasswordIsShownInThePasswordViewAndTheRightOneSubmits() throws Exception {
        System.setProperty("standin.payPassword", "135790");
        try {
            screen.type("验证码", fillCardAndReadTextedCode());
            screen.tap("银行卡支付¥ 128.50");
            waitForText("输入支付密码");
            screen.type("pay_password_input", "000000");
            waitForText("支付密码错误");
            assertNotNull(screen.describe(), screen.find("支付密码错误"));

            assertTrue(answers.isEmpty());

            screen.type("pay_password_input", "135790");
            assertUnpaidReachesTheCrnPage();
        } finally {
            System.clearProperty("standin.payPassword");
        }
    }

    /** With fingerprint pay open, the card pay asks for the finger in its dialog instead of the password; the user's finger submits. */
    @Test
    public void withFingerprintPayOpenTheUsersFingerSubmitsTheCardPay() throws Exception {
        System.setProperty("standin.payPassword", "135790");
        System.setProperty("standin.fingerPay", "1");
        try {
            screen.type("验证码", fillCardAndReadTextedCode());
            screen.tap("银行卡支付¥ 128.50");
            waitForText("输入密码");
            assertNotNull(screen.describe(), screen.find("取消"));
            assertTrue(answers.isEmpty());

            screen.finger(true);
            assertUnpaidReachesTheCrnPage();
        } finally {
            System.clearProperty("standin.payPassword");
            System.clearProperty("standin.fingerPay");
        }
    }

    /**
     * After a pay with the password that the stand-in answers paid (set from this test only), the fingerprint guide
     * offers fingerprint pay: 暂不开通 leaves it off, 立即开通 opens it (the next cashier's account says so); either
     * way the caller hears of the paid order.
     */
    @Test
    public void afterAPaidPasswordPayTheFingerprintGuideLeavesFingerprintPayOffOrOpensIt() throws Exception {
        List<com.alibaba.fastjson.JSONObject> accounts = new java.util.concurrent.CopyOnWriteArrayList<>();
        PayStubServices.answerWith((serviceCode, request, answer) -> {
            if (("31000310".equals(serviceCode) || "31000311".equals(serviceCode)) && answer.getIntValue("result") == 100) {
                // paid in real time (12)
                answer.put("result", 12);
            } else if ("31001801".equals(serviceCode)) {
                accounts.add(answer);
            }
            return answer;
        });
        System.setProperty("standin.payPassword", "135790");
        try {
            payWithThePasswordAndAnswerTheFingerprintGuide("暂不开通");
            payWithThePasswordAndAnswerTheFingerprintGuide("立即开通");
            assertFalse(accounts.get(accounts.size() - 1).getBooleanValue("hasOpenFingerPay"));
            PayTestApp.openCashier(screen, "card-pay-3", answers);
            assertTrue(accounts.get(accounts.size() - 1).getBooleanValue("hasOpenFingerPay"));
        } finally {
            System.clearProperty("standin.payPassword");
            PayStubServices.answerWith(null);
        }
    }

    /** Pays by card with the password, answers the fingerprint guide with the button and waits for the caller's paid answer. */
    private void payWithThePasswordAndAnswerTheFingerprintGuide(String button) {
        answers.clear();
        screen.type("验证码", fillCardAndReadTextedCode());
        screen.tap("银行卡支付¥ 128.50");
        waitForText("输入支付密码");
        screen.type("pay_password_input", "135790");
        // a card paid in real time: the chain first tells that the card can be saved
        waitForText("保存银行卡");
        screen.tap("我知道了");
        waitForText("开通指纹支付，下次支付更便捷");
        assertNotNull(screen.describe(), screen.find("暂不开通"));
        screen.tap(button);
        waitForText("知道了");
        if (screen.find("知道了") != null) {
            screen.tap("知道了");
        }
        for (int i = 0; i < 100 && answers.isEmpty(); i++) {
            screen.waitFor(100);
        }
        assertEquals(1, answers.size());
        assertEquals(0, ((ReadableMap) answers.get(0)[0]).toHashMap().get("status"));
        PayTestApp.waitWhileOn(screen, CtripOrdinaryPayActivity.class);
    }

    @Test
    public void aWrongSmsCodeIsRefusedAndTheCashierStays() {
        String code = fillCardAndReadTextedCode();
        screen.type("验证码", "000000".equals(code) ? "111111" : "000000");
        screen.tap("银行卡支付¥ 128.50");
        for (int i = 0; i < 50 && !"短信验证码错误".equals(ShadowToast.getTextOfLatestToast()) && screen.find("短信验证码错误") == null; i++) {
            screen.waitFor(100);
        }

        assertTrue(screen.describe(), "短信验证码错误".equals(ShadowToast.getTextOfLatestToast()) || screen.find("短信验证码错误") != null);
        assertEquals(CtripOrdinaryPayActivity.class, screen.activity().getClass());
        assertTrue(answers.isEmpty());
    }
}
