package ctrip.base;

import ctrip.android.imkit.ChatListActivity;
import ctrip.common.MainApplication;
import ctrip.launcher.Screen;
import ctrip.launcher.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void moduleListShowsEachEntryAndOpensItsScreen() throws Exception {
        // A later run: the agreement was given, so the app starts its base libraries.
        StandInServer.start();
        MainApplication app = MainApplication.getInstance();
        app.getSharedPreferences("global_app_boot", 0).edit().putBoolean("checkAppBootAgreement", true).commit();
        app.doBaseInitIfNeed();

        Screen screen = new Screen(MainActivity.class);
        // Each title must be found on the list; the title doubles as the assertion message.
        for (String title : new String[]{"Login", "OCR", "ChatList", "Debug", "PayTest"}) {
            assertNotNull(title, screen.find(title));
        }

        screen.tap("ChatList");
        assertEquals(ChatListActivity.class, screen.activity().getClass());
        // A new install has no chats, so the chat list shows its empty text.
        assertNotNull(screen.find("暂无会话"));
        // Back returns to the module list before the next entry is tapped.
        screen.back();

        screen.tap("Login");
        assertEquals(LoginModuleEntry.LoginDemoActity.class, screen.activity().getClass());
        screen.back();

        screen.tap("OCR");
        assertEquals(OCRModuleEntry.OCRDemoActity.class, screen.activity().getClass());
        StandInServer.stop();
    }
}
