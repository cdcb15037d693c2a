package ctrip.android.pay.bankcard;

import com.facebook.react.bridge.WritableNativeMap;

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

    private void toCardHalfPage() {
        screen.tap("储蓄卡");
        screen.type("pay_card_bin_number", "6222021234567890128");
        screen.tap("pay_card_bin_next");
        waitForText("填写银行卡信息");
        assertNotNull(screen.describe(), screen.find("填写银行卡信息"));
    }

    @Test
    public void aWrongSmsCodeIsRefusedAndTheCashierStays() {
        toCardHalfPage();
        screen.tap("银行卡支付¥ 128.50");
        waitForText("短信验证");
        screen.type("pay_sms_verify_code_input", "000000");
        screen.tap("pay_sms_verify_ok");
        for (int i = 0; i < 50 && !"短信验证码错误".equals(ShadowToast.getTextOfLatestToast()) && screen.find("短信验证码错误") == null; i++) {
            screen.waitFor(100);
        }

        assertTrue(screen.describe(), "短信验证码错误".equals(ShadowToast.getTextOfLatestToast()) || screen.find("短信验证码错误") != null);
        assertEquals(CtripOrdinaryPayActivity.class, screen.activity().getClass());
        assertTrue(answers.isEmpty());
    }
}
