/*
 * Checks third-party pay from two entry points: the CRN Pay.thirdPay link pay, given a map built
 * by payment(), and Alipay picked in the cashier opened by Pay.regularPay. Alipay's presence is
 * set through Robolectric's package manager, while WeChat is never installed, so its path ends
 * with a toast. Tests poll until the callback fires and read statusCode as a string. The cashier
 * test also installs an answer rewriter that records each service code with its
 * thirdPartyInfoModel, to prove the submit carried Alipay.
 */
package ctrip.android.pay.thirdpay;

import ctrip.android.pay.PayTestApp;
import android.content.pm.PackageInfo;

import com.facebook.react.bridge.WritableNativeMap;

import ctrip.android.pay.view.sdk.ordinarypay.CtripOrdinaryPayActivity;
import ctrip.android.reactnative.manager.CRNPluginManager;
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

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Third-party pay: CRN Pay.thirdPay (a link pay by WeChat or Alipay, through payment/buildThirdPay and
 * ThirdPayHelper), and Alipay chosen in the cashier of CRN Pay.regularPay; the stand-ins never pay.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdPayTest {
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

    /** The link pay JSON of a page: the order, and payType 1 (WeChat) or 2 (Alipay) with its pay way. */
    private WritableNativeMap payment(int payType, String paymentWayId) {
        // thirdInfo carries only the paymentWayId; the other fields describe the order.
        WritableNativeMap third = new WritableNativeMap();
        third.putString("paymentWayId", paymentWayId);
        WritableNativeMap param = new WritableNativeMap();
        param.putString("requestId", "third-pay-1");
        param.putInt("busType", 301);
        // oid 880002 is what the Alipay test expects back as orderId in the result map.
        param.putDouble("oid", 880002);
        param.putString("orderDesc", "租车订单");
        param.putString("currency", "CNY");
        param.putDouble("orderAmount", 12850);
        param.putInt("payType", payType);
        param.putMap("thirdInfo", third);
        return param;
    }

    /** The device has the Alipay app (the SDK itself is a stand-in that never pays). */
    private void installAlipay() {
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        shadowOf(screen.activity().getPackageManager()).installPackage(alipay);
    }

    private void waitForAnswer() {
        // At most 80 polls; returns on timeout and leaves the size check to the caller.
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
        // statusCode is compared through String.valueOf so the check holds whatever number type
        // the map holds; "2" comes with the P6102 toast when WeChat is missing.
        assertEquals("2", String.valueOf(status.toHashMap().get("statusCode")));
        assertTrue(ShadowToast.showedToast("系统繁忙，请稍后重试(P6102)"));
    }

    @Test
    public void alipayPaymentIsSubmittedAndAnsweredNotPaid() throws Exception {
        installAlipay();

        CRNPluginManager.get().callFunction(screen.activity(), "Pay", "thirdPay", payment(2, "EB_MobileAlipay"), answers::add);
        waitForAnswer();

        // the server gave the pay string, the Alipay SDK (its stand-in) did not pay
        assertEquals(1, answers.size());
        WritableNativeMap status = (WritableNativeMap) answers.get(0)[0];
        assertEquals("1", String.valueOf(status.toHashMap().get("statusCode")));
        // The second callback argument, turned into an org.json object, holds the orderId and
        // resultCode 1.
        JSONObject result = new JSONObject(((WritableNativeMap) answers.get(0)[1]).toHashMap());
        assertEquals(880002, result.getLong("orderId"));
        assertEquals(1, result.getInt("resultCode"));
    }

    @Test
    public void alipayChosenInTheCashierIsSubmittedThenLeftUnpaid() {
        List<String> asked = new ArrayList<>();
        // Records "code thirdPartyInfoModel" for each call so the submit can be checked for
        // EB_MobileAlipay; answers are returned unchanged.
        PayStubServices.answerWith((serviceCode, request, answer) -> {
            asked.add(serviceCode + " " + request.getJSONObject("thirdPartyInfoModel"));
            return answer;
        });
        installAlipay();
        CRNPluginManager.get().callFunction(screen.activity(), "Pay", "regularPay", PayTestApp.order("crn-pay-3", "租车订单"), answers::add);
        // Waits at most 60 polls for the Alipay row on the cashier.
        for (int i = 0; i < 60 && screen.find("支付宝") == null; i++) {
            screen.waitFor(100);
        }

        screen.tap("支付宝");
        for (int i = 0; i < 30 && asked.stream().noneMatch(a -> a.startsWith("31000310")); i++) {
            screen.waitFor(100);
        }
        screen.waitFor(1000);
        // the submit carried Alipay; the Alipay SDK (its stand-in) did not pay, so the cashier stays on the order
        assertTrue(asked.toString(), asked.stream().anyMatch(a -> a.startsWith("31000310") && a.contains("EB_MobileAlipay")));
        assertEquals(CtripOrdinaryPayActivity.class, screen.activity().getClass());
        assertTrue(answers.isEmpty());

        screen.back();
        screen.tap("取消支付");
        waitForAnswer();
        assertEquals(1, answers.size());
        WritableNativeMap status = (WritableNativeMap) answers.get(0)[0];
        // Cancelling after the unpaid Alipay attempt answers statusCode "2".
        assertEquals("2", String.valueOf(status.toHashMap().get("statusCode")));
    }
}
