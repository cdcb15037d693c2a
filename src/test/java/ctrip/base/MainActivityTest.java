package ctrip.base;

import ctrip.android.imkit.ChatListActivity;
import ctrip.launcher.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void moduleListShowsEachEntryAndOpensItsScreen() {
        Screen screen = new Screen(MainActivity.class);
        for (String title : new String[]{"Login", "OCR", "ChatList", "Debug", "PayTest"}) {
            assertNotNull(title, screen.find(title));
        }

        screen.tap("ChatList");
        assertEquals(ChatListActivity.class, screen.activity().getClass());
        assertNotNull(screen.find("暂无会话"));
        screen.back();

        screen.tap("Login");
        assertEquals(LoginModuleEntry.LoginDemoActity.class, screen.activity().getClass());
        screen.back();

        screen.tap("OCR");
        assertEquals(OCRModuleEntry.OCRDemoActity.class, screen.activity().getClass());
    }
}
