/*
 * Robolectric tests of the "Business_a" hybrid plugin as called from a page in H5Container. Each
 * test starts the app from SplashActivity, taps the agree button when shown, opens an H5 page and
 * sends a method name followed by JSON with tagname and param through Host.callPage. The answer is
 * read back as the last JavaScript evaluated on the h5_webview WebView, window.app.callback(
 * around a JSON object, whose tagname repeats the call's. The first test seeds an AB experiment on
 * SotpStubServer before startup; the second seeds device contacts and answers the picker.
 */
package ctrip.common.hybrid.plugin;

import android.os.Looper;
import android.webkit.WebView;

import com.ctrip.izuche.fuli.R;

import ctrip.android.service.abtest.CtripABTestingManager;
import ctrip.android.view.h5.view.H5Container;
import ctrip.base.SplashActivity;
import ctrip.common.hybrid.HybridRouter;
import ctrip.launcher.DeviceContacts;
import ctrip.launcher.Host;
import ctrip.launcher.Screen;
import ctrip.launcher.StandInServer;
import ctrip.stub.server.SotpStubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class H5BusinessPluginTest {
    /**
     * One experiment code is used for the server seed, the wait and the page's request.
     */
    private static final String EXP_CODE = "220101_izc_home";

    @Before
    public void startServer() throws Exception {
        StandInServer.start();
    }

    @After
    public void stopServer() {
        StandInServer.stop();
    }

    @Test
    public void pageReadsTheABTestThatTheServerGave() throws Exception {
        com.alibaba.fastjson.JSONObject experiment = new com.alibaba.fastjson.JSONObject();
        experiment.put("expCode", EXP_CODE);
        experiment.put("expVersion", "B");
        experiment.put("expDefaultVersion", "A");
        // Seeded before the app starts, so the app's first AB fetch already finds the experiment.
        SotpStubServer.giveABTest(experiment);

        // The app starts and the user agrees; it fetches its AB tests once it has a client ID.
        Screen screen = new Screen(SplashActivity.class);
        if (screen.find("同意") != null) {
            screen.tap("同意");
        }
        // Up to 100 passes of 50 ms looper time plus 50 ms real time, until the manager holds a
        // result for the code.
        for (int i = 0; i < 100 && CtripABTestingManager.getInstance().getABTestResultModelByExpCode(EXP_CODE, null) == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }

        // openUrl returns true when it routes the https URL, and the page then opens in
        // H5Container.
        assertTrue(HybridRouter.openUrl(screen.activity(), "https://m.example.com/izuche/home.html", "首页"));
        screen.waitFor(0);
        assertEquals(H5Container.class, screen.activity().getClass());
        // The request names the experiment; the answer's param carries ExpVersion B and
        // ExpDefaultVersion A, as seeded, with capitalized keys.
        Host.callPage(screen.activity(), "Business_a",
                "getABTestingInfo {\"tagname\":\"ab_1\",\"param\":{\"expCode\":\"" + EXP_CODE + "\"}}");
        screen.waitFor(0);

        WebView page = screen.activity().findViewById(R.id.h5_webview);
        String script = shadowOf(page).getLastEvaluatedJavascript();
        assertTrue(script, script.startsWith("window.app.callback("));
        // Drops the prefix and the final character, the closing parenthesis, so that only the JSON
        // argument is parsed.
        JSONObject answer = new JSONObject(script.substring("window.app.callback(".length(), script.length() - 1));
        assertEquals("ab_1", answer.getString("tagname"));
        assertEquals("B", answer.getJSONObject("param").getString("ExpVersion"));
        assertEquals("A", answer.getJSONObject("param").getString("ExpDefaultVersion"));
    }

    @Test
    public void pagePicksAContactFromTheDevice() throws Exception {
        DeviceContacts.add("张三", "13800001111", "zhangsan@example.com");
        // The second contact has no e-mail, so the picker offers more than one contact.
        DeviceContacts.add("李四", "13900002222", null);
        Screen screen = new Screen(SplashActivity.class);
        if (screen.find("同意") != null) {
            screen.tap("同意");
        }
        // The h5 link with path=izuche opens the page in H5Container before the plugin call.
        screen.launch(Host.viewIntent("ctrip://wireless/h5?path=izuche&page=index.html"));
        Host.callPage(screen.activity(), "Business_a", "chooseContactFromAddressbook {\"tagname\":\"ct_1\",\"param\":{}}");
        // Lets the plugin start the system's picker before reply answers it.
        screen.waitFor(0);
        // the user picks 张三 in the system's picker
        screen.reply(true, "张三");

        WebView page = screen.activity().findViewById(R.id.h5_webview);
        String script = shadowOf(page).getLastEvaluatedJavascript();
        assertTrue(script, script.startsWith("window.app.callback("));
        JSONObject answer = new JSONObject(script.substring("window.app.callback(".length(), script.length() - 1));
        assertEquals("ct_1", answer.getString("tagname"));
        JSONObject contact = answer.getJSONObject("param");
        assertEquals("张三", contact.getString("name"));
        // The first phoneList and emailList entries hold the picked contact's number and address,
        // not those of the other contact.
        assertEquals("13800001111", contact.getJSONArray("phoneList").getJSONObject(0).getString(""));
        assertEquals("zhangsan@example.com", contact.getJSONArray("emailList").getJSONObject(0).getString("Home"));
    }
}
