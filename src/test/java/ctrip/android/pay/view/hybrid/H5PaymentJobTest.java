/*
 * Opens a payment H5 page in H5Container and sends it doBusinessJob calls with businessType 4,
 * then reads the JavaScript the app last evaluated on its WebView. There is no @Before, so each
 * test builds its own screen through openPayPage. doBusinessJob wraps the business code and
 * jsonParam in a message tagged pay_1 with sequenceId seq_1. pageAnswer parses the last
 * window.app.callback(...) script, so each check reads the answer to the job just sent. Jobs
 * covered are the password page, fingerprint identify, fingerprint key storage and lookup, and an
 * unknown business code.
 */
package ctrip.android.pay.view.hybrid;

import android.webkit.WebView;

import com.ctrip.izuche.fuli.R;

import ctrip.android.pay.PayTestApp;
import ctrip.android.view.h5.view.H5Container;
import ctrip.common.hybrid.HybridRouter;
import ctrip.launcher.Host;
import ctrip.launcher.Screen;
import ctrip.launcher.StandInServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A pay H5 page's doBusinessJob (businessType 4) runs the pay job of its business code and answers the page. */
@RunWith(RobolectricTestRunner.class)
public class H5PaymentJobTest {

    @After
    public void stopServer() {
        StandInServer.stop();
    }

    /** The page asks native for the payment password (startMiniPay): the password page shows, and the typed password goes back to the page. */
    @Test
    public void thePasswordTypedForAPayPageGoesBackToThePage() throws Exception {
        Screen screen = openPayPage();
        doBusinessJob(screen, "startMiniPay", "{\"passwordText\":\"请输入携程支付密码\"}");
        assertNotNull(screen.describe(), screen.find("请输入携程支付密码"));

        // Typing the six digits alone finishes the page, with no tap; the answer carries
        // resultCode 1 and the password as typed.
        screen.type("pay_password_input", "135790");
        screen.waitFor(500);

        JSONObject answer = pageAnswer(screen);
        assertEquals("pay_1", answer.getString("tagname"));
        JSONObject param = answer.getJSONObject("param");
        assertEquals(1, param.getInt("resultCode"));
        assertEquals("135790", param.getString("password"));
        // sequenceId echoes the request's seq_1, which ties the answer to its job.
        assertEquals("seq_1", param.getString("sequenceId"));
    }

    /** The page asks for the user's finger (startFingerIdentify 1001): the dialog shows while the sensor listens; a strange finger answers 1, the enrolled one 0. */
    @Test
    public void thePageHearsWhetherTheFingerOnTheSensorIsTheUsers() throws Exception {
        Screen screen = openPayPage();
        String identify = "{\"businessType\":1001,\"reason\":\"请验证指纹\",\"fallbacktitle\":\"\"}";
        doBusinessJob(screen, "startFingerIdentify", identify);
        assertNotNull(screen.describe(), screen.find("请验证指纹"));
        // finger(false) puts a non-enrolled finger on the sensor: answer 1 and the dialog closes;
        // the second job with finger(true) answers 0.
        screen.finger(false);
        assertEquals(1, pageAnswer(screen).getJSONObject("param").getInt("resultCode"));
        assertNull(screen.find("请验证指纹"));

        doBusinessJob(screen, "startFingerIdentify", identify);
        screen.finger(true);
        assertEquals(0, pageAnswer(screen).getJSONObject("param").getInt("resultCode"));
        assertNull(screen.find("请验证指纹"));
    }

    /** The GUIDs of the fingerprint key that a page kept (1002) are what the page gets back (1004). */
    @Test
    public void theKeptFingerprintKeysGuidsGoBackToThePage() throws Exception {
        Screen screen = openPayPage();
        // A fresh 1024-bit RSA key pair; only the public key's encoded bytes, in Base64, go out
        // under privateKey.
        java.security.KeyPairGenerator keys = java.security.KeyPairGenerator.getInstance("RSA");
        keys.initialize(1024);
        String key = java.util.Base64.getEncoder().encodeToString(keys.generateKeyPair().getPublic().getEncoded());
        doBusinessJob(screen, "startFingerIdentify", "{\"businessType\":1002,\"reason\":\"\",\"fallbacktitle\":\"\","
                + "\"secretKeyGUID\":\"key-guid-1\",\"deviceGUID\":\"device-guid-1\",\"privateKey\":\"" + key + "\"}");
        // 1002 keeps the key with its two GUIDs and answers 0; the 1004 job after it must return
        // those same GUIDs.
        assertEquals(0, pageAnswer(screen).getJSONObject("param").getInt("resultCode"));

        doBusinessJob(screen, "startFingerIdentify", "{\"businessType\":1004,\"reason\":\"\",\"fallbacktitle\":\"\"}");
        JSONObject param = pageAnswer(screen).getJSONObject("param");
        assertEquals("key-guid-1", param.getString("secretKeyGUID"));
        assertEquals("device-guid-1", param.getString("deviceGUID"));
    }

    /** A business code the payment does not know is answered as such. */
    @Test
    public void anUnknownPayBusinessCodeIsAnsweredAsNotExisting() throws Exception {
        Screen screen = openPayPage();
        doBusinessJob(screen, "noSuchPayJob", "{}");

        JSONObject answer = pageAnswer(screen);
        assertEquals("pay_1", answer.getString("tagname"));
        // An unknown code is answered with error_code "(-202) businessCode不支持" (not supported),
        // still echoing the tag and sequenceId.
        assertEquals("(-202) businessCode不支持", answer.getString("error_code"));
        assertEquals("seq_1", answer.getJSONObject("param").getString("sequenceId"));
    }

    private static Screen openPayPage() throws Exception {
        Screen screen = PayTestApp.startAndAgree();
        // openUrl must report that it handled the payment URL; waitFor(0) lets the launched
        // activity come to the front.
        assertTrue(HybridRouter.openUrl(screen.activity(), "https://m.example.com/webapp/payment/index.html", "支付"));
        screen.waitFor(0);
        assertEquals(H5Container.class, screen.activity().getClass());
        return screen;
    }

    private static void doBusinessJob(Screen screen, String businessCode, String jsonParam) throws Exception {
        // jsonParam is spliced in as raw JSON, not a quoted string, so callers must pass a JSON
        // object literal.
        Host.callPage(screen.activity(), "Business_a", "doBusinessJob {\"tagname\":\"pay_1\",\"param\":{\"businessType\":4,"
                + "\"businessCode\":\"" + businessCode + "\",\"sequenceId\":\"seq_1\",\"jsonParam\":" + jsonParam + "}}");
        // Gives the job time to answer before the caller reads the page.
        screen.waitFor(500);
    }

    /** What the app last sent to the page: window.app.callback(<answer>). */
    private static JSONObject pageAnswer(Screen screen) throws Exception {
        WebView page = screen.activity().findViewById(R.id.h5_webview);
        String script = shadowOf(page).getLastEvaluatedJavascript();
        // Fails, printing the script, if nothing was evaluated or the script is not a callback.
        assertTrue(String.valueOf(script), script != null && script.startsWith("window.app.callback("));
        // Cuts the prefix and the final closing parenthesis, leaving only the JSON argument.
        return new JSONObject(script.substring("window.app.callback(".length(), script.length() - 1));
    }
}
