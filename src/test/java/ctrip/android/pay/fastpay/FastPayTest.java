/*
 * Each test starts the app with a payment password set, calls the CRN Pay plugin's rapidPay with
 * an order built by fastOrder, and reads what the CRN page is told through the answers list. One
 * test checks that the half screen shows the amount and the bound card's tail, and that leaving
 * answers result code 2. The other sends an empty requestid and expects the P2001 toast, no change
 * of activity and no answer. fastOrder is shared with FastPayCancelTest and FastPayVerifyTest.
 */
package ctrip.android.pay.fastpay;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;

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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Fast pay from a CRN page (Pay.rapidPay): the half screen with the pay way, leaving it, a refused entry. */
@RunWith(RobolectricTestRunner.class)
public class FastPayTest {
    /**
     * Each callback call's arguments are appended here; index 1 holds the result map the tests
     * read.
     */
    private final List<Object[]> answers = new ArrayList<>();
    private Screen screen;

    @Before
    public void startAppAndAgree() throws Exception {
        // Cleared again in the after-step so the password does not carry into other test classes.
        System.setProperty("standin.payPassword", "135790");
        screen = PayTestApp.startAndAgree();
    }

    @After
    public void stopServer() {
        System.clearProperty("standin.payPassword");
        StandInServer.stop();
    }

    /** The order JSON a CRN page gives Pay.rapidPay: a car rental order of ¥128.50. */
    static WritableNativeMap fastOrder(String requestId) {
        // Only requestid varies; an empty one is what the refusal test sends, and oid 880011 keeps
        // these orders apart from PayTestApp.order's 880001.
        WritableNativeMap order = new WritableNativeMap();
        order.putString("requestid", requestId);
        order.putDouble("oid", 880011);
        order.putString("odesc", "租车订单");
        order.putString("oamount", "128.50");
        order.putString("currency", "CNY");
        order.putDouble("bustype", 301);
        order.putDouble("paytype", 1);
        order.putDouble("payee", 1);
        // The first test expects ¥128.50 to be shown on the half screen.
        order.putBoolean("showOrderAmount", true);
        return order;
    }

    private void waitForText(String text) {
        // Polls up to 50 × 100 ms = 5 s without asserting; the caller checks the screen
        // afterwards.
        for (int i = 0; i < 50 && screen.find(text) == null; i++) {
            screen.waitFor(100);
        }
    }

    @Test
    public void rapidPayShowsThePayWayInTheHalfScreenAndLeavingAnswersCancelled() {
        CRNPluginManager.get().callFunction(screen.activity(), "Pay", "rapidPay", fastOrder("fast-pay-1"), answers::add);
        // Waits up to 5 s for the CRN page to give way to fast pay.
        PayTestApp.waitWhileOn(screen, CRNBaseActivity.class);
        assertEquals(FastPayActivity.class, screen.activity().getClass());
        waitForText("¥128.50");
        // One snapshot of the screen serves as both the checked text and the failure message.
        String shown = screen.describe();
        // the order's amount and the pay way chosen for it: the user's bound card (tail 0128)
        assertTrue(shown, shown.contains("¥128.50") && shown.contains("0128"));
        assertTrue(answers.isEmpty());

        // the half screen's close icon asks first; leaving the unpaid order answers the page with result code 2 (cancelled)
        screen.tap("pay_half_screen_title_back");
        waitForText("离开");
        screen.tap("离开");
        PayTestApp.waitWhileOn(screen, FastPayActivity.class);
        assertEquals(CRNBaseActivity.class, screen.activity().getClass());
        assertEquals(1, answers.size());
        Map<String, Object> result = ((ReadableMap) answers.get(0)[1]).toHashMap();
        assertEquals(2, ((Number) result.get("resultcode")).intValue());
    }

    @Test
    public void anEntryWithoutRequestIdIsRefusedWithItsCode() {
        WritableNativeMap order = fastOrder("");
        CRNPluginManager.get().callFunction(screen.activity(), "Pay", "rapidPay", order, answers::add);
        // A fixed 300 ms instead of polling, since no new screen or answer is expected to appear.
        screen.waitFor(300);

        // The refusal is shown only as this exact toast, ending in code P2001.
        assertEquals("系统繁忙，请稍后重试(P2001)", ShadowToast.getTextOfLatestToast());
        assertEquals(CRNBaseActivity.class, screen.activity().getClass());
        // The callback is never called for a refused entry, so the page gets no result at all.
        assertTrue(answers.isEmpty());
    }
}
