package ctrip.android.pay.thirdpay;

import android.content.pm.PackageInfo;

import com.facebook.react.bridge.WritableNativeMap;

import ctrip.android.reactnative.CRNBaseActivity;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.base.SplashActivity;
import ctrip.launcher.Screen;
import ctrip.launcher.StandInServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** CRN Pay.thirdPay: a link pay by WeChat or Alipay, through payment/buildThirdPay and ThirdPayHelper. */
@RunWith(RobolectricTestRunner.class)
public class ThirdPayTest {
    private final List<Object[]> answers = new ArrayList<>();
    private Screen screen;

    @Before
    public void startAppAndAgree() throws Exception {
        StandInServer.start();
        screen = new Screen(SplashActivity.class);
        if (screen.find("同意") != null) {
            screen.tap("同意");
        }
        screen.waitFor(3000);
        assertEquals(CRNBaseActivity.class, screen.activity().getClass());
    }

    @After
    public void stopServer() {
        StandInServer.stop();
    }

    /** The link pay JSON of a page: the order, and payType 1 (WeChat) or 2 (Alipay) with its pay way. */
    private WritableNativeMap payment(int payType, String paymentWayId) {
        WritableNativeMap third = new WritableNativeMap();
        third.putString("paymentWayId", paymentWayId);
        WritableNativeMap param = new WritableNativeMap();
        param.putString("requestId", "third-pay-1");
        param.putInt("busType", 301);
        param.putDouble("oid", 880002);
        param.putString("orderDesc", "租车订单");
        param.putString("currency", "CNY");
        param.putDouble("orderAmount", 12850);
        param.putInt("payType", payType);
        param.putMap("thirdInfo", third);
        return param;
    }

    private void waitForAnswer() {
        for (int i = 0; i < 80 && answers.isEmpty(); i++) {
            screen.waitFor(100);
        }
    }

    @Test
    public void weChatNotInstalledAnswersNotPaid() {
        CRNPluginManager.get().callFunction(screen.activity(), "Pay", "thirdPay", payment(1, "WechatScanCode"), answers::add);
        waitForAnswer();

        assertEquals(1, answers.size());
        WritableNativeMap status = (WritableNativeMap) answers.get(0)[0];
        assertEquals("2", String.valueOf(status.toHashMap().get("statusCode")));
        assertTrue(ShadowToast.showedToast("系统繁忙，请稍后重试(P6102)"));
    }

    @Test
    public void alipayPaymentIsSubmittedAndAnsweredNotPaid() throws Exception {
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        shadowOf(screen.activity().getPackageManager()).installPackage(alipay);

        CRNPluginManager.get().callFunction(screen.activity(), "Pay", "thirdPay", payment(2, "EB_MobileAlipay"), answers::add);
        waitForAnswer();

        // the server gave the pay string, the Alipay SDK (its stand-in) did not pay
        assertEquals(1, answers.size());
        WritableNativeMap status = (WritableNativeMap) answers.get(0)[0];
        assertEquals("1", String.valueOf(status.toHashMap().get("statusCode")));
        JSONObject result = new JSONObject(((WritableNativeMap) answers.get(0)[1]).toHashMap());
        assertEquals(880002, result.getLong("orderId"));
        assertEquals(1, result.getInt("resultCode"));
    }
}
