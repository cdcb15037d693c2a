package ctrip.android.pay.fastpay;

import com.facebook.react.bridge.ReadableMap;

import ctrip.android.pay.PayTestApp;
import ctrip.android.pay.fastpay.sdk.FastPayActivity;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Leaving fast pay after a submit reached the server: the app first asks how the payment ended (the paid-check). */
@RunWith(RobolectricTestRunner.class)
public class FastPayCancelTest {
    /**
     * The two service codes the test polls for and asserts on in asked.
     */
    private static final String FAST_PAY_SUBMIT = "31000314";
    private static final String PAYMENT_RESULT_QUERY = "31000305";

    private final List<Object[]> answers = new ArrayList<>();
    /**
     * The hook adds to this list while the test reads it, so every add and contains goes through
     * synchronized(asked).
     */
    private final List<String> asked = new ArrayList<>();
    private Screen screen;

    @Before
    public void startAppAndAgree() throws Exception {
        System.setProperty("standin.payPassword", "135790");
        screen = PayTestApp.startAndAgree();
        PayStubServices.answerWith((serviceCode, request, answer) -> {
            synchronized (asked) {
                asked.add(serviceCode);
            }
            return answer;
        });
    }

    @After
    public void stopServer() {
        // Clears the hook so it cannot record into a later test's list.
        PayStubServices.answerWith(null);
        System.clearProperty("standin.payPassword");
        StandInServer.stop();
    }

    private void waitFor(String text) {
        // Polls up to 5 s and returns silently if the text never shows; callers assert or tap
        // afterwards.
        for (int i = 0; i < 50 && screen.find(text) == null; i++) {
            screen.waitFor(100);
        }
    }

    private boolean wasAsked(String serviceCode) {
        synchronized (asked) {
            return asked.contains(serviceCode);
        }
    }

    @Test
    public void leavingAfterASubmitAsksHowThePaymentEndedThenAnswersCancelled() {
        CRNPluginManager.get().callFunction(screen.activity(), "Pay", "rapidPay", FastPayTest.fastOrder("fast-pay-cancel-1"), answers::add);
        PayTestApp.waitWhileOn(screen, CRNBaseActivity.class);
        assertEquals(FastPayActivity.class, screen.activity().getClass());
        waitFor("同意协议并支付");

        // the agreement ticked, the submit reaches the server, which asks for the payment password
        if (screen.find("pay_fast_pay_agreement_icon") != null) {
            screen.tap("pay_fast_pay_agreement_icon");
        }
        screen.tap("同意协议并支付");
        // The submit reaches the server asynchronously; this waits up to 5 s for 31000314 to be
        // recorded.
        for (int i = 0; i < 50 && !wasAsked(FAST_PAY_SUBMIT); i++) {
            screen.waitFor(100);
        }
        assertTrue(String.valueOf(asked), wasAsked(FAST_PAY_SUBMIT));
        // Proves the result query is caused by leaving, not by the submit itself.
        assertFalse(wasAsked(PAYMENT_RESULT_QUERY));

        // leaving: the password page's back mark goes back to the half screen, whose close mark
        // leaves fast pay; that asks the payment result first, and as the stand-in answers not
        // paid, the leave prompt follows
        waitFor("请输入支付密码");
        // At most three back taps, each followed by a wait of up to 5 s; the first may only step
        // from the password page to the half screen, and the loop stops as soon as 离开 shows.
        for (int i = 0; i < 3 && screen.find("离开") == null; i++) {
            screen.tap("pay_half_screen_title_back");
            waitFor("离开");
        }
        assertTrue(String.valueOf(asked), wasAsked(PAYMENT_RESULT_QUERY));
        // While the leave prompt is open the CRN page has not been answered yet.
        assertTrue(answers.isEmpty());

        screen.tap("离开");
        PayTestApp.waitWhileOn(screen, FastPayActivity.class);
        assertEquals(CRNBaseActivity.class, screen.activity().getClass());
        assertEquals(1, answers.size());
        Map<String, Object> result = ((ReadableMap) answers.get(0)[1]).toHashMap();
        // Result code 2 is the cancelled answer, the same one FastPayTest expects when the unpaid
        // half screen is left.
        assertEquals(2, ((Number) result.get("resultcode")).intValue());
    }
}
