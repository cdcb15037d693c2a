/*
 * Robolectric test that the "PhotoBrowser" plugin's show call from the CRN home page opens
 * GalleryDetailActivity on the requested photo, and that a swipe moves to the next photo with its
 * title. The server is started inside the test and stopped after it.
 */
package ctrip.common.crn;

import android.widget.TextView;

import ctrip.android.reactnative.CRNBaseActivity;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.base.SplashActivity;
import ctrip.common.component.gallery.GalleryDetailActivity;
import ctrip.crn.utils.ReactNativeJson;
import ctrip.launcher.Screen;
import ctrip.launcher.StandInServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CRNPhotoBrowserPluginTest {

    @After
    public void stopServer() {
        StandInServer.stop();
    }

    @Test
    public void theHomePageShowsTwoPhotosInTheGalleryAndTheUserPagesToTheSecond() throws Exception {
        StandInServer.start();
        Screen screen = new Screen(SplashActivity.class);
        // The tap is unconditional, so this test expects the agreement prompt to be shown.
        screen.tap("同意");
        screen.waitFor(3000);
        assertEquals(CRNBaseActivity.class, screen.activity().getClass());

        // Two photos with showPhotoIndex 0, converted from JSON to a React Native map for the
        // call; the callback ignores its arguments.
        JSONObject params = new JSONObject("{\"photoList\":[{\"imageUrl\":\"file:///red.png\",\"imageTitle\":\"Red\"},"
                + "{\"imageUrl\":\"file:///blue.png\",\"imageTitle\":\"Blue\"}],\"showPhotoIndex\":0}");
        CRNPluginManager.get().callFunction(screen.activity(), "PhotoBrowser", "show", ReactNativeJson.convertJsonToMap(params), args -> { });
        screen.waitFor(0);
        screen.waitFor(100);

        assertEquals(GalleryDetailActivity.class, screen.activity().getClass());
        // page_num counts from one, so index 0 of two photos shows 1/2; after the swipe it shows
        // 2/2 and the second title, Blue.
        assertEquals("1/2", ((TextView) screen.find("page_num")).getText().toString());
        screen.swipe(true);
        assertEquals("2/2", ((TextView) screen.find("page_num")).getText().toString());
        assertEquals("Blue", ((TextView) screen.find("title")).getText().toString());
    }
}
