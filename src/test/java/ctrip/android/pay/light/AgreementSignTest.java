package ctrip.android.pay.light;

import android.content.pm.PackageInfo;

import com.alibaba.fastjson.JSONObject;
import com.facebook.react.bridge.WritableNativeMap;

import ctrip.android.pay.PayTestApp;
import ctrip.android.pay.foundation.activity.CtripPayBaseActivity2;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Light pay agreement signing: CRN Pay.rapidPayAgreementSign → bus payLight/crnAgreementSign → the
 * signing on its pay activity (sign request, the third-party app's signing page, the status query)
 * → the result code on the CRN callback.
 */
@RunWith(RobolectricTestRunner.class)
public class AgreementSignTest {
    /**
     * Argument arrays of each callback call, in order; answer() requires exactly one entry.
     */
    private final List<Object[]> answers = new ArrayList<>();
    /**
     * Recorded pay service calls, each a JSON object with serviceCode, request and answer; it
     * grows while the test runs, which is what the polling below depends on.
     */
    private List<JSONObject> asked;
    private Screen screen;

    @Before
    public void startAppAndAgree() throws Exception {
        screen = PayTestApp.startAndAgree();
        asked = PayTestApp.recordPayServices();
    }

    @After
    public void stopServer() {
        StandInServer.stop();
    }

    /** A business page's agreement: the brand to sign with, for a car rental order. */
    private static WritableNativeMap agreement(String brandId) {
        WritableNativeMap param = new WritableNativeMap();
        param.putString("brandId", brandId);
        param.putInt("busType", 301);
        param.putDouble("orderId", 880010);
        // orderId goes in through putDouble, and the first test reads it back from the recorded
        // request with getLongValue and compares it to 880010.
        param.putInt("subType", 0);
        return param;
    }

    private void waitFor(java.util.function.BooleanSupplier done) {
        // Polls at most 80 times, calling screen.waitFor(100) between checks; on timeout it just
        // returns, so the assertions that follow report the failure.
        for (int i = 0; i < 80 && !done.getAsBoolean(); i++) {
            screen.waitFor(100);
        }
    }

    /** The sign requests the server was asked. */
    private List<JSONObject> signRequests() {
        List<JSONObject> signs = new ArrayList<>();
        for (JSONObject call : asked) {
            // Constant-first equals, so a recorded call without a serviceCode is skipped rather
            // than throwing.
            if ("31003001".equals(call.getString("serviceCode"))) {
                signs.add(call);
            }
        }
        return signs;
    }

    private Map<String, Object> answer() {
        // Fails unless the callback fired exactly once; the status map is the first argument of
        // that call.
        assertEquals(1, answers.size());
        return ((WritableNativeMap) answers.get(0)[0]).toHashMap();
    }

    @Test
    public void alipaySigningLeftUnsignedIsAnsweredFailed() throws Exception {
        // Registers Alipay's package with Robolectric's package manager so the app sees the Alipay
        // app as installed.
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        shadowOf(screen.activity().getPackageManager()).installPackage(alipay);

        CRNPluginManager.get().callFunction(screen.activity(), "Pay", "rapidPayAgreementSign", agreement("AlipayQuick"), answers::add);
        waitFor(() -> !signRequests().isEmpty());
        // Extra wait after the sign request appears, before the check that the pay activity is in
        // front.
        screen.waitFor(500);

        // the sign request of the page's agreement was answered with Alipay's signing page
        assertEquals(CtripPayBaseActivity2.class, screen.activity().getClass());
        JSONObject sign = signRequests().get(0);
        assertEquals("31003001", sign.getString("serviceCode"));
        assertEquals("AlipayQuick", sign.getJSONObject("request").getString("brandId"));
        assertEquals(880010, sign.getJSONObject("request").getLongValue("orderId"));
        assertEquals(19, sign.getJSONObject("answer").getIntValue("result"));
        String collectionId = sign.getJSONObject("answer").getString("collectionId");

        // the user comes back from Alipay without an answer: the status query finds it unsigned
        screen.reply(false, null);
        waitFor(() -> !answers.isEmpty());

        JSONObject query = PayTestApp.lastAsked(asked, "31000323");
        assertEquals(collectionId, query.getJSONObject("request").getString("collectionId"));
        assertEquals("AlipayQuick", query.getJSONObject("request").getString("brandId"));
        Map<String, Object> status = answer();
        // An unsigned status comes back as statusCode 1 with "agreement sign failed", and control
        // returns to the CRN activity.
        assertEquals(1, ((Number) status.get("statusCode")).intValue());
        assertEquals("agreement sign failed", status.get("statusMessage"));
        assertEquals("rapidPayAgreementSign", status.get("functionName"));
        assertEquals(CRNBaseActivity.class, screen.activity().getClass());
    }

    @Test
    public void weChatNotInstalledIsAnsweredUninstalled() {
        CRNPluginManager.get().callFunction(screen.activity(), "Pay", "rapidPayAgreementSign", agreement("WechatQuick"), answers::add);
        // Waits for the dialog's 知道了 (got it) button; its message says WeChat is missing or too
        // old to open the service.
        waitFor(() -> screen.find("知道了") != null);

        assertNotNull(screen.find("未安装微信或微信版本过低，暂不能开通"));
        screen.tap("知道了");
        waitFor(() -> !answers.isEmpty());

        // With WeChat missing no sign request is sent at all, and dismissing the dialog answers
        // statusCode 4, "agreement sign uninstalled".
        assertTrue(signRequests().isEmpty());
        Map<String, Object> status = answer();
        assertEquals(4, ((Number) status.get("statusCode")).intValue());
        assertEquals("agreement sign uninstalled", status.get("statusMessage"));
        assertEquals(CRNBaseActivity.class, screen.activity().getClass());
    }

    @Test
    public void agreementWithoutBrandIsRefusedWithItsCode() {
        // An empty brandId is refused before any request, with the Pay3001 "system busy" toast.
        CRNPluginManager.get().callFunction(screen.activity(), "Pay", "rapidPayAgreementSign", agreement(""), answers::add);
        waitFor(() -> ShadowToast.showedToast("系统繁忙,请稍后重试(Pay3001)"));
        screen.waitFor(500);

        assertTrue(ShadowToast.showedToast("系统繁忙,请稍后重试(Pay3001)"));
        assertTrue(signRequests().isEmpty());
        // The refusal reaches the user only as a toast: the callback never fires and the CRN page
        // stays in front.
        assertTrue(answers.isEmpty());
        assertEquals(CRNBaseActivity.class, screen.activity().getClass());
    }
}
