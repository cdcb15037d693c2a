/*
 * Robolectric tests of the "Call" plugin reached through CRNPluginManager.callFunction from the
 * CRN home page. homePage starts the app from SplashActivity, taps the agree button when shown and
 * returns the CRNBaseActivity on top. Each callback appends its argument array to answers, whose
 * first element is a status map holding statusCode. The makeCall test answers the CALL_PHONE
 * request by hand and then searches the started intents for ACTION_CALL.
 */
package ctrip.common.call;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CRNCallPluginTest {
    /**
     * One entry for each callback invocation, kept in the order the plugin answered.
     */
    private final List<Object[]> answers = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        StandInServer.start();
    }

    @After
    public void stopServer() {
        StandInServer.stop();
    }

    /** The app started and agreed to (once per run): the CRN home page, whose script calls native plugins. */
    private Activity homePage() {
        Screen screen = new Screen(SplashActivity.class);
        // The tap only happens when find returns the button, so a run without the prompt also
        // reaches the home page.
        if (screen.find("同意") != null) {
            screen.tap("同意");
        }
        screen.waitFor(3000);
        assertEquals(CRNBaseActivity.class, screen.activity().getClass());
        return screen.activity();
    }

    @Test
    public void makeCallAsksToCallThenDialsTheNumberAndAnswersTheScript() {
        Activity home = homePage();
        WritableNativeMap params = new WritableNativeMap();
        params.putString("phoneNumber", "4008886666");

        // Arguments go in as a React Native map; phoneNumber is the only key given.
        CRNPluginManager.get().callFunction(home, "Call", "makeCall", params, answers::add);
        // Runs the plugin's posted work, so the permission request is recorded on the activity.
        shadowOf(Looper.getMainLooper()).idle();

        // The user allows phone calls.
        Application app = RuntimeEnvironment.getApplication();
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE}, request.requestedPermissions);
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        // Robolectric does not answer permission requests itself. The grant is stored on the
        // application, and the result is passed back with the request's own code so that the
        // plugin continues.
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});

        Intent call = startedWithAction(Intent.ACTION_CALL);
        assertNotNull("no call started", call);
        // The number becomes a tel: URI, so "4008886666" gives "tel:4008886666".
        assertEquals("tel:4008886666", call.getDataString());
        assertEquals(1, answers.size());
        // statusCode 0 marks the successful call, against -1 for the unknown method in the next
        // test.
        assertEquals(0, ((ReadableMap) answers.get(0)[0]).toHashMap().get("statusCode"));
    }

    @Test
    public void aMethodThePluginLacksIsAnsweredWithAFailedMap() {
        Activity home = homePage();

        // The answer is checked without idling the looper, so it must arrive during callFunction
        // itself.
        CRNPluginManager.get().callFunction(home, "Call", "hangUp", new WritableNativeMap(), answers::add);

        assertEquals(1, answers.size());
        ReadableMap status = (ReadableMap) answers.get(0)[0];
        assertEquals(-1, status.toHashMap().get("statusCode"));
        // functionName in the failed map echoes the requested method name.
        assertEquals("hangUp", status.getString("functionName"));
    }

    /**
     * Drains the application's started-activity queue until an intent with the given action
     * appears. Intents before it are consumed and lost to later checks, and null means the queue
     * ran out.
     */
    private static Intent startedWithAction(String action) {
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (action.equals(started.getAction())) {
                return started;
            }
        }
        return null;
    }
}
