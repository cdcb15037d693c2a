/*
 * Opens the pay code link, logs in on the login page it demands, and checks QRCodeActivity. The
 * code text and image come from the 31000309 answer, and the page sends a paid-status query
 * carrying that code's scanCodeId. A stop button sends 31000313 and returns to the CRN page. Pay
 * service calls are recorded per test and looked up by service code through lastAsked.
 */
package ctrip.android.pay.qrcode;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import ctrip.android.pay.PayTestApp;
import ctrip.android.pay.qrcode.activity.QRCodeActivity;
import ctrip.android.reactnative.CRNBaseActivity;
import ctrip.android.view.CtripLoginActivity;
import ctrip.launcher.Host;
import ctrip.launcher.Screen;
import ctrip.launcher.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The pay code page: the link ctrip://wireless/pay_qrcode (after a login) shows the code the server
 * makes for the page's request id, and asks the server in a loop whether it was paid.
 */
@RunWith(RobolectricTestRunner.class)
public class QRCodeTest {
    /**
     * needlogin=1 is why openPayCode expects CtripLoginActivity first; requestid qr-1 is what the
     * code and stop requests are checked to carry.
     */
    private static final String LINK = "ctrip://wireless/pay_qrcode?needlogin=1&minappver=716.002&requestid=qr-1";

    /** The pay services asked: service code, request and answer. */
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

    private void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 80 && !done.getAsBoolean(); i++) {
            screen.waitFor(100);
        }
    }

    /**
     * Gives the most recent recorded call with that code, or null before any, which the waits
     * below rely on.
     */
    private JSONObject lastAsked(String serviceCode) {
        return PayTestApp.lastAsked(asked, serviceCode);
    }

    /** Opens the link, logs in as it asks, and waits for the code. */
    private void openPayCode() {
        screen.launch(Host.viewIntent(LINK));
        assertEquals(CtripLoginActivity.class, screen.activity().getClass());
        // Login fields and buttons are found by view name; 完成验证 then completes the verification
        // step after the login button.
        screen.type("overseas_login_mobile_infoBar", "13800000000");
        screen.type("overseas_login_password_infoBar", "secret1");
        screen.tap("overseas_login_btn");
        screen.tap("完成验证");
        // After login the code page asks 31000309 for the code; the extra wait lets the page come
        // to the front before the class check.
        waitFor(() -> lastAsked("31000309") != null);
        screen.waitFor(500);
        assertEquals(QRCodeActivity.class, screen.activity().getClass());
    }

    @Test
    public void payCodeIsShownAndItsQueryAnswered() {
        openPayCode();

        JSONObject made = lastAsked("31000309");
        assertEquals("qr-1", made.getJSONObject("request").getString("requestId"));
        String code = made.getJSONObject("answer").getString("qRCode");
        // The shown code is grouped by four digits: the regex adds a space after each run of four
        // digits followed by another digit, so 123456789012 becomes "1234 5678 9012" with no
        // trailing space.
        assertEquals(code.replaceAll("(\\d{4})(?=\\d)", "$1 "), ((TextView) screen.find("pay_qrcode_code")).getText().toString());
        // A bitmap drawable on the image view shows the code was drawn as an image.
        assertNotNull(((BitmapDrawable) ((ImageView) screen.find("pay_qrcode_image")).getDrawable()).getBitmap());

        // the page asks whether the code shown was paid; the stand-in answers not yet
        waitFor(() -> lastAsked("31000312") != null);
        JSONObject query = lastAsked("31000312");
        // The query sends the made code's scanCodeId as the first entry of scanCodeList.
        assertEquals(made.getJSONObject("answer").getString("scanCodeId"),
                query.getJSONObject("request").getJSONArray("scanCodeList").getString(0));
        assertEquals(0, query.getJSONObject("answer").getIntValue("resultCode"));
        screen.waitFor(500);
        assertEquals("向商家出示付款码，等待付款结果", ((TextView) screen.find("pay_qrcode_status")).getText().toString());
        assertEquals(QRCodeActivity.class, screen.activity().getClass());
    }

    @Test
    public void stoppedPayCodeClosesThePage() {
        openPayCode();

        screen.tap("暂停使用付款码");
        // Tapping 暂停使用付款码 (pause the pay code) sends 31000313 for qr-1, shows the paused toast and
        // closes the page.
        waitFor(() -> CRNBaseActivity.class == screen.activity().getClass());

        assertEquals("qr-1", lastAsked("31000313").getJSONObject("request").getString("requestId"));
        assertTrue(ShadowToast.showedToast("付款码已暂停使用"));
        assertEquals(CRNBaseActivity.class, screen.activity().getClass());
    }
}
