/*
 * Opens the cashier on order cashier-1 before every test through PayTestApp.openCashier. The tests
 * check that the debit card way opens its card number page and back returns to the cashier, that
 * the change button lists the pay ways, and that the back key asks before leaving. Nothing is
 * answered until the user confirms leaving, after which the first answer holds statusCode 2.
 */
package ctrip.android.pay.view.fragment;

import ctrip.android.pay.PayTestApp;
import com.facebook.react.bridge.ReadableMap;

import ctrip.android.pay.view.sdk.ordinarypay.CtripOrdinaryPayActivity;
import ctrip.android.reactnative.CRNBaseActivity;
import ctrip.launcher.Screen;
import ctrip.launcher.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The cashier (PayTypeFragment) on an order a CRN page handed over: its pay ways, the pay-type dialog, leaving it. */
@RunWith(RobolectricTestRunner.class)
public class CashierTest {
    private final List<Object[]> answers = new ArrayList<>();
    private Screen screen;

    @Before
    public void openTheCashier() throws Exception {
        screen = PayTestApp.startAndAgree();
        PayTestApp.openCashier(screen, "cashier-1", answers);
    }

    @After
    public void stopServer() {
        StandInServer.stop();
    }

    @Test
    public void aCardWayOpensTheCardBinPageAndBackReturnsToTheCashier() {
        // 储蓄卡 (debit card) opens the page asking for its number; back must close only that page,
        // keeping the cashier and answering nothing.
        screen.tap("储蓄卡");
        screen.waitFor(500);
        assertTrue(screen.describe(), screen.describe().contains("请输入储蓄卡卡号"));

        screen.back();
        screen.waitFor(500);
        String shown = screen.describe();
        assertFalse(shown, shown.contains("请输入储蓄卡卡号"));
        assertTrue(shown, shown.contains("¥128.50"));
        assertEquals(CtripOrdinaryPayActivity.class, screen.activity().getClass());
        assertTrue(answers.isEmpty());
    }

    @Test
    public void thePayTypeDialogListsThePayWays() {
        // 更换 (change) opens the 选择支付方式 dialog, which lists the ways together with a ¥5000.00
        // available limit.
        screen.tap("更换");
        screen.waitFor(500);
        String shown = screen.describe();
        assertTrue(shown, shown.contains("选择支付方式"));
        assertTrue(shown, shown.contains("储蓄卡") && shown.contains("支付宝") && shown.contains("可用额度¥5000.00"));
    }

    @Test
    public void backAsksFirstAndContinuingKeepsTheCashier() {
        screen.back();
        screen.waitFor(300);
        assertTrue(screen.describe(), screen.describe().contains("订单尚未支付，确定要离开吗？"));

        // 继续支付 (continue paying) dismisses the dialog, keeps the cashier and answers nothing.
        screen.tap("继续支付");
        screen.waitFor(300);
        assertEquals(CtripOrdinaryPayActivity.class, screen.activity().getClass());
        assertTrue(answers.isEmpty());

        screen.back();
        // A second back and then 取消支付 leaves the cashier and answers the CRN page.
        screen.tap("取消支付");
        PayTestApp.waitWhileOn(screen, CtripOrdinaryPayActivity.class);
        assertEquals(CRNBaseActivity.class, screen.activity().getClass());
        assertEquals(2, ((ReadableMap) answers.get(0)[0]).toHashMap().get("statusCode"));
    }
}
