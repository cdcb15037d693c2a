package ctrip.common.crn;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;

import ctrip.android.login.CtripLoginManager;
import ctrip.android.reactnative.CRNBaseActivity;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.base.SplashActivity;
import ctrip.launcher.Screen;
import ctrip.launcher.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The CRN "User" plugin: a page logs a non-member in and reads the user. */
@RunWith(RobolectricTestRunner.class)
public class CRNUserPluginTest {
    private final List<Object[]> answers = new ArrayList<>();
    private Screen screen;

    @Before
    public void startAppAndAgree() throws Exception {
        StandInServer.start();
        screen = new Screen(SplashActivity.class);
        if (screen.find("同意") != null) {
            screen.tap("同意");
        }
        screen.waitFor(3000);
        assertEquals(CRNBaseActivity.class, screen.activity().getClass());
    }

    @After
    public void stopServer() {
        StandInServer.stop();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aPageLogsInANonMemberThenReadsItsUser() {
        CRNPluginManager.get().callFunction(screen.activity(), "User", "nonMemberUserLogin", new WritableNativeMap(), answers::add);
        screen.waitFor(1000);

        assertEquals(1, answers.size());
        assertEquals(0, ((ReadableMap) answers.get(0)[0]).toHashMap().get("statusCode"));
        Map<String, Object> user = (Map<String, Object>) ((ReadableMap) answers.get(0)[1]).toHashMap().get("data");
        assertEquals(true, user.get("IsNonUser"));
        assertTrue(String.valueOf(user.get("UserID")).startsWith("N"));
        assertTrue(CtripLoginManager.isNonMemberLogin());

        CRNPluginManager.get().callFunction(screen.activity(), "User", "getUserInfo", new WritableNativeMap(), answers::add);
        Map<String, Object> read = (Map<String, Object>) ((ReadableMap) answers.get(1)[1]).toHashMap().get("data");
        assertEquals(user.get("UserID"), read.get("UserID"));
    }
}
