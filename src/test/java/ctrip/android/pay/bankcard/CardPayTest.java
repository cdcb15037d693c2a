package ctrip.android.pay.bankcard;

import com.facebook.react.bridge.WritableNativeMap;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import ctrip.android.pay.view.sdk.ordinarypay.CtripOrdinaryPayActivity;
import ctrip.android.reactnative.CRNBaseActivity;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.base.SplashActivity;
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

/** Paying by bank card from the cashier: the card BIN page, the card half page, the SMS code, the submit. */
@RunWith(RobolectricTestRunner.class)
public class CardPayTest {
    private final List<Object[]> answers = new ArrayList<>();
    private Screen screen;

    @Before
    public void openTheCashier() throws Exception {
        StandInServer.start();
        screen = new Screen(SplashActivity.class);
        if (screen.find("同意") != null) {
            screen.tap("同意");
        }
        screen.waitFor(3000);
        CRNPluginManager.get().callFunction(screen.activity(), "Pay", "regularPay", order(), answers::add);
        for (int i = 0; i < 100 && CtripOrdinaryPayActivity.class != screen.activity().getClass(); i++) {
            screen.waitFor(100);
        }
        assertEquals(CtripOrdinaryPayActivity.class, screen.activity().getClass());
    }

    @After
    public void stopServer() {
        StandInServer.stop();
    }

    private WritableNativeMap order() {
        WritableNativeMap token = new WritableNativeMap();
        token.putString("requestid", "card-pay-1");
        token.putDouble("oid", 880002);
        token.putString("odesc", "租车订单");
        token.putString("oamount", "128.50");
        token.putString("currency", "CNY");
        token.putDouble("bustype", 301);
        WritableNativeMap param = new WritableNativeMap();
        param.putMap("token", token);
        param.putMap("extend", new WritableNativeMap());
        return param;
    }

    /** Lets the server's answers arrive until the text shows (at most 5 s). */
    private void waitForText(String text) {
        for (int i = 0; i < 50 && screen.find(text) == null; i++) {
            screen.waitFor(100);
        }
    }

    /** Types into the card form's row that has this title. */
    private void typeInRow(String title, String text) {
        View label = screen.find(title);
        assertNotNull(screen.describe(), label);
        ViewGroup row = (ViewGroup) label.getParent();
        EditText field = null;
        for (int i = row.indexOfChild(label) + 1; i < row.getChildCount() && field == null; i++) {
            View next = row.getChildAt(i);
            field = next instanceof EditText ? (EditText) next : next instanceof ViewGroup ? editTextIn((ViewGroup) next) : null;
        }
        assertNotNull(title, field);
        field.setText(text);
        screen.waitFor(100);
    }

    private static EditText editTextIn(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof EditText) {
                return (EditText) child;
            }
            if (child instanceof ViewGroup && editTextIn((ViewGroup) child) != null) {
                return editTextIn((ViewGroup) child);
            }
        }
        return null;
    }

    /** Fills the new card's holder and phone rows, asks for the SMS code and reads it from the stand-in's text. */
    private String fillCardAndReadTextedCode() {
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        PrintStream shownErr = System.err;
        System.setErr(new PrintStream(err, true));
        try {
            toCardHalfPage();
            typeInRow("持卡人", "张三");
            typeInRow("手机号", "13800138000");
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

    @Test
    public void aCardPayWithTheTextedCodeIsAnsweredUnpaid() {
        typeInRow("验证码", fillCardAndReadTextedCode());
        screen.tap("银行卡支付¥ 128.50");
        for (int i = 0; i < 50 && screen.find("支付未成功，订单未支付") == null && !"支付未成功，订单未支付".equals(ShadowToast.getTextOfLatestToast()); i++) {
            screen.waitFor(100);
        }
        assertTrue(screen.describe(), screen.find("支付未成功，订单未支付") != null || "支付未成功，订单未支付".equals(ShadowToast.getTextOfLatestToast()));
    }

    private void toCardHalfPage() {
        screen.tap("储蓄卡");
        screen.type("pay_card_bin_number", "6222021234567890128");
        screen.tap("pay_card_bin_next");
        waitForText("填写银行卡信息");
        assertNotNull(screen.describe(), screen.find("填写银行卡信息"));
    }

    @Test
    public void aWrongSmsCodeIsRefusedAndTheCashierStays() {
        String code = fillCardAndReadTextedCode();
        typeInRow("验证码", "000000".equals(code) ? "111111" : "000000");
        screen.tap("银行卡支付¥ 128.50");
        for (int i = 0; i < 50 && !"短信验证码错误".equals(ShadowToast.getTextOfLatestToast()) && screen.find("短信验证码错误") == null; i++) {
            screen.waitFor(100);
        }

        assertTrue(screen.describe(), "短信验证码错误".equals(ShadowToast.getTextOfLatestToast()) || screen.find("短信验证码错误") != null);
        assertEquals(CtripOrdinaryPayActivity.class, screen.activity().getClass());
        assertTrue(answers.isEmpty());
    }
}
