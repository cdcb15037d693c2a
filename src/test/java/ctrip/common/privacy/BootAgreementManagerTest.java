/*
 * Tests the boot agreement on the splash screen through Screen, which opens SplashActivity and
 * taps or finds views by their text. One test refuses the agreement and expects the app to exit
 * with status 0 while isAgreed stays false. The other clicks the privacy-policy title inside the
 * agreement text and checks which document's page is started.
 */
package ctrip.common.privacy;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import ctrip.base.SplashActivity;
import ctrip.launcher.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.Permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BootAgreementManagerTest {

    @Test
    public void refusingTheAgreementExitsWithoutStoringIt() {
        Screen screen = new Screen(SplashActivity.class);
        SecurityManager before = System.getSecurityManager();
        // System.exit is turned into an exception, so the refusal can be observed without stopping
        // the JVM that runs the tests.
        System.setSecurityManager(new SecurityManager() {
            // Left empty so every other check passes, including the call in the finally block that
            // puts the previous manager back.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            screen.tap("不同意");
            // fail throws an AssertionError, not a SecurityException, so the catch below does not
            // swallow it.
            fail("the app did not exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Restored even on failure, so later tests in the same JVM can exit and set managers
            // normally.
            System.setSecurityManager(before);
        }
        assertFalse(BootAgreementManager.getInstance().isAgreed());
    }

    @Test
    public void eachTitleInTheAgreementOpensItsOwnDocument() {
        Screen screen = new Screen(SplashActivity.class);
        TextView content = (TextView) screen.find("common_boot_permission_content_tv");
        Spanned text = (Spanned) content.getText();
        int privacy = text.toString().indexOf("《隐私政策》");
        // The span is looked up at the title's first character, so it is the link covering that
        // title and not another title in the same text.
        text.getSpans(privacy, privacy + 1, ClickableSpan.class)[0].onClick(content);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The data string is also the assertion message, so a failure shows which page was opened.
        assertTrue(opened.getDataString(), opened.getDataString().contains("agreement?type=1"));
    }
}
