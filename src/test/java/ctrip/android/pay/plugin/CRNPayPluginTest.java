package ctrip.android.pay.plugin;

import ctrip.android.pay.PayTestApp;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;

import ctrip.android.pay.view.activity.CtripPayActivity;
import ctrip.android.pay.view.sdk.ordinarypay.CtripOrdinaryPayActivity;
import ctrip.android.pay.view.sdk.ordinarypay.PayEntryActivity;
import ctrip.android.reactnative.CRNBaseActivity;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.launcher.Screen;
import ctrip.launcher.StandInServer;
import ctrip.stub.server.PayStubServices;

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

/** The CRN "Pay" plugin: a page hands over its order (regularPay) or its pay token (regularPay2) and the cashier opens on it. */
@RunWith(RobolectricTestRunner.class)
public class CRNPayPluginTest {
    /**
     * Argument arrays of each callback call; index 0 of an entry is the status map.
     */
    private final List<Object[]> answers = new ArrayList<>();
    private Screen screen;

    @Before
    public void startAppAndAgree() throws Exception {
        screen = PayTestApp.startAndAgree();
    }

    @After
    public void stopServer() {
        // Resets the answer rewriter that some tests install, before the server stops.
        PayStubServices.answerWith(null);
        StandInServer.stop();
    }

    /** Waits for the page to hear from the pay, then the order's loading, and checks the cashier shows the order. */
    private void assertCashierShows(String amount) {
        // The order of waits matters: first the CRN page must be left, then PayEntryActivity, and
        // only then is the cashier checked.
        PayTestApp.waitWhileOn(screen, CRNBaseActivity.class);
        // PayEntryActivity loads the order's pay ways from the server, then hands over to the cashier
        PayTestApp.waitWhileOn(screen, PayEntryActivity.class);
        assertEquals(CtripOrdinaryPayActivity.class, screen.activity().getClass());
        String shown = screen.describe();
        // The first assertTrue argument is the whole screen description, so a failure prints what
        // was shown.
        assertTrue(shown, shown.contains(amount) && shown.contains("租车订单"));
        // All three ways must be listed: credit card (信用卡), WeChat pay (微信支付) and Alipay (支付宝).
        assertTrue(shown, shown.contains("信用卡") && shown.contains("微信支付") && shown.contains("支付宝"));
    }

    @Test
    public void regularPayOpensTheCashierOnTheOrderAndLeavingItAnswersCancelled() {
        CRNPluginManager.get().callFunction(screen.activity(), "Pay", "regularPay", PayTestApp.order("crn-pay-1", "租车订单"), answers::add);
        // ¥128.50 is the amount shown for the order PayTestApp.order builds; nothing is answered
        // while the cashier is open.
        assertCashierShows("¥128.50");
        assertTrue(answers.isEmpty());

        // the back key asks first; leaving the unpaid order answers the page "pay cancel"
        screen.back();
        // The back key only opens a confirm dialog; tapping 取消支付 (cancel payment) is what leaves.
        screen.tap("取消支付");
        PayTestApp.waitWhileOn(screen, CtripOrdinaryPayActivity.class);
        assertEquals(CRNBaseActivity.class, screen.activity().getClass());
        assertEquals(1, answers.size());
        // Cancelling from the cashier answers statusCode 2 in the first argument.
        assertEquals(2, ((ReadableMap) answers.get(0)[0]).toHashMap().get("statusCode"));
    }

    @Test
    public void regularPay2OpensTheCashierOnTheOrderOfThePayToken() {
        PayStubServices.givePayOrder("PT-crn-2", JSON.parseObject("{\"order\":{\"orderId\":880003,\"orderTitle\":\"租车订单\","
                + "\"orderAmount\":\"66.00\",\"orderCurrency\":\"CNY\"},\"merchant\":{\"busType\":\"301\"}}"));
        WritableNativeMap param = new WritableNativeMap();
        param.putString("requestId", "crn-pay-2");
        param.putDouble("orderId", 880003);
        param.putString("merchantId", "301");
        param.putString("payToken", "PT-crn-2");
        CRNPluginManager.get().callFunction(screen.activity(), "Pay", "regularPay2", param, answers::add);
        assertCashierShows("¥66.00");
        assertTrue(answers.isEmpty());
    }

    /** An order whose white list names only a way the pay doesn't offer opens the no-pay-way page on the order. */
    @Test
    public void anOrderNoOfferedWayMayPayOpensTheNoPayWayPage() {
        WritableNativeMap param = PayTestApp.order("crn-pay-4", "租车订单");
        WritableNativeMap extend = new WritableNativeMap();
        // The key restric_payway_whiteList is used as spelled; it allows only CC_AMEX, so
        // CtripPayActivity opens instead of the cashier.
        extend.putString("restric_payway_whiteList", "CC_AMEX");
        param.putMap("extend", extend);
        CRNPluginManager.get().callFunction(screen.activity(), "Pay", "regularPay", param, answers::add);
        PayTestApp.waitWhileOn(screen, CRNBaseActivity.class);
        PayTestApp.waitWhileOn(screen, PayEntryActivity.class);

        assertEquals(CtripPayActivity.class, screen.activity().getClass());
        String shown = screen.describe();
        assertTrue(shown, shown.contains("当前订单暂无可用的支付方式") && shown.contains("租车订单"));
    }

    /** A pay token whose order the pay list offers no way for opens the no-pay-way page; leaving it answers the page "pay cancel". */
    @Test
    public void regularPay2OnAnOrderNoWayMayPayAnswersCancelledWhenTheNoPayWayPageIsLeft() {
        PayStubServices.givePayOrder("PT-crn-5", JSON.parseObject("{\"order\":{\"orderId\":880005,\"orderTitle\":\"租车订单\","
                + "\"orderAmount\":\"66.00\",\"orderCurrency\":\"CNY\"},\"merchant\":{\"busType\":\"301\"}}"));
        // the server offers no pay way for the order of the token
        PayStubServices.answerWith((serviceCode, request, answer) -> {
            JSONObject list = answer.getJSONObject("responseInfo101Model");
            if ("31100102".equals(serviceCode) && list != null) {
                list.put("bankList", new JSONArray());
                list.put("thirdPartyList", new JSONArray());
                list.put("financeExtendPayWayList", new JSONArray());
            }
            // Every other answer is returned unchanged.
            return answer;
        });
        WritableNativeMap param = new WritableNativeMap();
        param.putString("requestId", "crn-pay-5");
        param.putDouble("orderId", 880005);
        param.putString("merchantId", "301");
        param.putString("payToken", "PT-crn-5");
        CRNPluginManager.get().callFunction(screen.activity(), "Pay", "regularPay2", param, answers::add);
        PayTestApp.waitWhileOn(screen, CRNBaseActivity.class);
        PayTestApp.waitWhileOn(screen, PayEntryActivity.class);
        assertEquals(CtripPayActivity.class, screen.activity().getClass());
        assertTrue(screen.describe(), screen.describe().contains("当前订单暂无可用的支付方式"));
        assertTrue(answers.isEmpty());

        screen.back();
        PayTestApp.waitWhileOn(screen, CtripPayActivity.class);
        assertEquals(CRNBaseActivity.class, screen.activity().getClass());
        assertEquals(1, answers.size());
        // Leaving the no-pay-way page answers statusCode -3, unlike the 2 that cancelling from the
        // cashier gives.
        assertEquals(-3, ((ReadableMap) answers.get(0)[0]).toHashMap().get("statusCode"));
    }

    @Test
    public void anOrderWithoutTitleIsRefusedWithThePaysMessage() {
        CRNPluginManager.get().callFunction(screen.activity(), "Pay", "regularPay", PayTestApp.order("crn-pay-1", ""), answers::add);
        // Polls at most 20 times for the latest toast; an order with an empty title is refused
        // with the Pay-2 toast, no callback and no page change.
        for (int i = 0; i < 20 && !"系统繁忙,请稍后重试(Pay-2)".equals(ShadowToast.getTextOfLatestToast()); i++) {
            screen.waitFor(100);
        }

        assertEquals("系统繁忙,请稍后重试(Pay-2)", ShadowToast.getTextOfLatestToast());
        assertEquals(CRNBaseActivity.class, screen.activity().getClass());
        assertTrue(answers.isEmpty());
    }
}
