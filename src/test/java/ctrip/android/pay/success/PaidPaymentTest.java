package ctrip.android.pay.success;

import ctrip.android.pay.PayTestApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.facebook.react.bridge.ReadableMap;
import ctrip.launcher.Screen;
import ctrip.launcher.StandInServer;
import ctrip.stub.server.PayStubServices;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A card payment the stand-in answers as paid (set from this test only): the post-pay chain runs and the success reaches the CRN caller. */
@RunWith(RobolectricTestRunner.class)
public class PaidPaymentTest {
    private final List<Object[]> answers = new ArrayList<>();
    private Screen screen;

    @Before
    public void startAppAndAgree() throws Exception {
        screen = PayTestApp.startAndAgree();
    }

    @After
    public void stopServer() {
        PayStubServices.answerWith(null);
        StandInServer.stop();
    }

    /** A card submit answered with the given result; the card types ask for no rows, so the card form submits as it opens. */
    private void answerSubmitWith(int result, String message) {
        PayStubServices.answerWith((serviceCode, request, answer) -> {
            // In both pay list answers every bank loses addInputCtrl, which is what leaves the
            // card form without rows to fill.
            if ("31000102".equals(serviceCode) || "31100102".equals(serviceCode)) {
                JSONArray banks = answer.getJSONObject("responseInfo101Model").getJSONArray("bankList");
                for (int i = 0; i < banks.size(); i++) {
                    banks.getJSONObject(i).remove("addInputCtrl");
                }
            } else if ("31000310".equals(serviceCode) || "31000311".equals(serviceCode)) {
                // Only the two submit answers take the given result and message; the rest pass
                // through.
                answer.put("result", result);
                answer.put("resultMessage", message);
            }
            return answer;
        });
    }


    private void openCashier() {
        PayTestApp.openCashier(screen, "paid-1", answers);
        screen.tap("信用卡");
        // Fixed wait after choosing the card way, before typing into the card bin field.
        screen.waitFor(2000);
        // 4111111111111111 is the well-known Visa test number.
        screen.type("pay_card_bin_number", "4111111111111111");
        screen.tap("下一步");
        // Waits at most 50 polls for the card info page title 填写银行卡信息.
        for (int i = 0; i < 50 && screen.find("填写银行卡信息") == null; i++) {
            screen.waitFor(100);
        }
    }

    @Test
    public void aPaidCardPaymentReachesTheCrnCallerAsSuccess() {
        answerSubmitWith(0, "");
        openCashier();
        // The pay button's label carries the order amount, ¥ 128.50.
        screen.tap("银行卡支付¥ 128.50");
        // Up to 200 polls, the longest wait in these tests, since the post-pay chain runs before
        // the callback fires.
        for (int i = 0; i < 200 && answers.isEmpty(); i++) {
            screen.waitFor(100);
        }

        assertEquals(1, answers.size());
        // Success comes back as status 0 in the first argument.
        assertEquals(0, ((ReadableMap) answers.get(0)[0]).toHashMap().get("status"));
    }

    @Test
    public void aSubmitErrorCodeIsShownAsTheCodeMapsIt() {
        answerSubmitWith(39, "银行卡余额不足");
        openCashier();
        screen.tap("银行卡支付¥ 128.50");
        // result 39 with a message: the toast shows that message as given, and no callback fires.
        for (int i = 0; i < 100 && !"银行卡余额不足".equals(ShadowToast.getTextOfLatestToast()); i++) {
            screen.waitFor(100);
        }

        assertEquals("银行卡余额不足", ShadowToast.getTextOfLatestToast());
        assertTrue(answers.isEmpty());
    }
}
