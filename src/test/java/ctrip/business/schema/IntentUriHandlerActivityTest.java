/*
 * Robolectric tests that hand app-scheme view intents to the running app and check which activity
 * ends up on top. Before each test, setup starts StandInServer, opens SplashActivity through a
 * Screen, taps the agree button if it is shown, and waits until CRNBaseActivity is the home page;
 * after each test the server stops. Each test launches a link built by Host.viewIntent and then
 * reads the top activity's class. For H5Container, a test also reads the "load url" extra on the
 * top activity's intent.
 */
package ctrip.business.schema;

import ctrip.android.reactnative.CRNBaseActivity;
import ctrip.android.view.h5.view.H5Container;
import ctrip.base.SplashActivity;
import ctrip.launcher.Host;
import ctrip.launcher.Screen;
import ctrip.launcher.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

/** Links the system opens: ctrip://wireless/... reaches the app's link router. */
@RunWith(RobolectricTestRunner.class)
public class IntentUriHandlerActivityTest {
    /**
     * Shared by setup and every test; each test drives the same app instance that setup brought to
     * its home page.
     */
    private Screen screen;

    @Before
    public void startAppAndAgree() throws Exception {
        StandInServer.start();
        screen = new Screen(SplashActivity.class);
        // The tap only happens when find returns the button, so setup also passes when no
        // agreement prompt is shown.
        if (screen.find("同意") != null) {
            screen.tap("同意");
        }
        screen.waitFor(3000);
        // Every test starts from this state, so a later class check shows whether the link moved
        // the app anywhere.
        assertEquals(CRNBaseActivity.class, screen.activity().getClass());
    }

    @After
    public void stopServer() {
        StandInServer.stop();
    }

    @Test
    public void anH5LinkOpensItsHybridPageInTheH5Container() {
        screen.launch(Host.viewIntent("ctrip://wireless/h5?path=car&page=index.html&title=Car"));

        assertEquals(H5Container.class, screen.activity().getClass());
        String url = screen.activity().getIntent().getStringExtra("load url");
        // Only the suffix is checked, so the host part may vary; the message argument prints the
        // actual URL on failure. Here path=car and page=index.html become /webapp/car/index.html,
        // and title=Car stays as the query.
        assertTrue(url, url.endsWith("/webapp/car/index.html?title=Car"));
    }

    /** A hybrid package link whose query holds a "/" (and whose path has none) opens the package's index page. */
    @Test
    public void aHybridPackageLinkWithASlashInItsQueryOpensThePackagesPage() {
        screen.launch(Host.viewIntent("ctrip://wireless/hyapp?hyPkgName=pkg&from=a/b"));

        assertEquals(H5Container.class, screen.activity().getClass());
        String url = screen.activity().getIntent().getStringExtra("load url");
        // The package name pkg becomes /pkg/index.html, and the whole query, slash included, is
        // kept after the question mark.
        assertTrue(url, url.endsWith("/pkg/index.html?hyPkgName=pkg&from=a/b"));
    }

    @Test
    public void aLinkToAModuleThisAppLacksOpensNothing() {
        screen.launch(Host.viewIntent("ctrip://wireless/hotel/detail?hotelId=1"));

        // The same activity class stays on top, so the link for the absent module opened no new
        // page.
        assertEquals(CRNBaseActivity.class, screen.activity().getClass());
    }

    @Test
    public void aLinkThatNoRouteTakesGoesBackToTheAppsStart() {
        android.app.Activity home = screen.activity();
        // The reference to the home page is taken before the launch so that its identity can be
        // compared afterwards.
        screen.launch(Host.viewIntent("ctrip://wireless/no_such_page?x=1"));
        screen.waitFor(3000);

        assertEquals(CRNBaseActivity.class, screen.activity().getClass());
        // The class matches but the instance differs, so the unrouted link started a new home page
        // instead of leaving the old one in place.
        assertNotSame(home, screen.activity());
    }
}
