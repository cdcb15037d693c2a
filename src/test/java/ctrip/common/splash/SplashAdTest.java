/*
 * Checks the splash ad across two launches against StandInServer, which serves the ads.json
 * written before each test and pointed to by the standin.ads property. The first launch accepts
 * the agreement, asks the SplashAD plugin to fetch ads, and waits. A second SplashActivity then
 * must show the ad with its countdown and skip control, and tapping it must open CRNBaseActivity
 * with the ad's click URL. Tests run in name order because the agreement stays with the app's
 * singleton.
 */
package ctrip.common.splash;

import android.widget.TextView;

import com.facebook.react.bridge.WritableNativeMap;

import ctrip.android.reactnative.CRNBaseActivity;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.base.SplashActivity;
import ctrip.launcher.Screen;
import ctrip.launcher.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * NATIVE graphics mode lets bitmaps hold and draw real pixels, so the served PNG can be decoded
 * and shown.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the agreement stays with the app's singleton, so the first-launch case runs first
public class SplashAdTest {
    private static final String CLICK_URL = "https://m.app.example/activity/spring.html";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void giveTheStandInAnAd() throws Exception {
        ImageIO.write(new BufferedImage(90, 160, BufferedImage.TYPE_INT_RGB), "png", folder.newFile("ad.png"));
        File ads = folder.newFile("ads.json");
        // One ad valid over a wide window, to be shown up to three times for 2.5 s, linking to
        // CLICK_URL.
        Files.write(ads.toPath(), ("[{\"ImageFile\":\"ad.png\",\"AdStartTime\":\"2000-01-01 00:00:00\",\"AdEndTime\":\"2099-12-31 23:59:59\","
                + "\"DisplayCount\":3,\"DisplayTime\":2.5,\"ClickURL\":\"" + CLICK_URL + "\"}]").getBytes(StandardCharsets.UTF_8));
        // Set before the server starts, so it reads this file; cleared in stopServer so it does
        // not carry over to other tests.
        System.setProperty("standin.ads", ads.getPath());
        StandInServer.start();
    }

    @After
    public void stopServer() {
        StandInServer.stop();
        System.clearProperty("standin.ads");
    }

    @Test
    public void anAdFetchedByTheHomePageShowsOnTheNextLaunchWithSkipAndCountdownAndItsClickOpensItsPage() {
        Screen first = new Screen(SplashActivity.class);
        first.tap("同意");
        first.waitFor(3000);
        // Calls the plugin as the home page would, with an empty parameter map and a callback that
        // ignores its result; the wait after it lets the fetch and download finish.
        CRNPluginManager.get().callFunction(first.activity(), "SplashAD", "sendGetSplashAD", new WritableNativeMap(), args -> { });
        first.waitFor(2000);

        Screen next = new Screen(SplashActivity.class);
        // Polls for up to 30 times 100 ms, because the ad view appears only after the stored ad
        // has been loaded.
        for (int i = 0; i < 30 && next.find("splash_count") == null; i++) {
            next.waitFor(100);
        }
        TextView countdown = (TextView) next.find("splash_count");
        assertNotNull("the ad is not shown", countdown);
        // With a DisplayTime of 2.5 the countdown is expected to read "2" when first found.
        assertEquals("2", countdown.getText().toString());
        assertNotNull(next.find("跳过"));

        next.tap("点击查看详情");
        assertEquals(CRNBaseActivity.class, next.activity().getClass());
        assertEquals(CLICK_URL, next.activity().getIntent().getStringExtra(SplashActivity.EXTRA_AD_DETAIL_URL));
    }

    /** An image ad that lacks its start time is passed over, and the ads after it are still kept and shown. */
    @Test
    public void anImageAdWithoutItsStartTimeIsPassedOverAndTheNextAdShows() throws Exception {
        // Overwrites the file written by the set-up before the server is asked for ads; only the
        // second entry has a start time and its own click URL.
        Files.write(new File(folder.getRoot(), "ads.json").toPath(), ("[{\"ImageFile\":\"ad.png\",\"AdEndTime\":\"2099-12-31 23:59:59\",\"DisplayCount\":3},"
                + "{\"ImageFile\":\"ad.png\",\"AdStartTime\":\"2000-01-01 00:00:00\",\"AdEndTime\":\"2099-12-31 23:59:59\",\"DisplayCount\":3,\"DisplayTime\":2.5,\"ClickURL\":\"https://m.app.example/activity/second.html\"}]")
                .getBytes(StandardCharsets.UTF_8));
        Screen first = new Screen(SplashActivity.class);
        // By name order this test runs after the one that accepts the agreement, which stays with
        // the app's singleton, so the button may not be there.
        if (first.find("同意") != null) {
            first.tap("同意");
        }
        first.waitFor(3000);
        CRNPluginManager.get().callFunction(first.activity(), "SplashAD", "sendGetSplashAD", new WritableNativeMap(), args -> { });
        first.waitFor(2000);

        Screen next = new Screen(SplashActivity.class);
        for (int i = 0; i < 30 && next.find("splash_count") == null; i++) {
            next.waitFor(100);
        }
        assertNotNull("the second ad is not shown", next.find("splash_count"));
        next.tap("点击查看详情");
        // Reaching the second ad's URL shows the first entry was skipped and the next one was kept
        // instead of the whole list being dropped.
        assertEquals("https://m.app.example/activity/second.html", next.activity().getIntent().getStringExtra(SplashActivity.EXTRA_AD_DETAIL_URL));
    }
}
