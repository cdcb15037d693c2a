/*
 * handle must answer an empty string for a JSON object or a bare word, and JSON text beginning
 * with "{" for the same command given as a JSON array.
 */
package ctrip.business;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppCheckHandlerTest {

    @Test
    public void aCommandThatIsNotAJsonArrayDoesNothingAndAnswersEmpty() {
        assertEquals("", AppCheckHandler.getInstance().handle("{\"action\":\"getAppInfo\"}"));
        assertEquals("", AppCheckHandler.getInstance().handle("getAppInfo"));
        // the same command as an array is answered
        assertTrue(AppCheckHandler.getInstance().handle("[\"getAppInfo\"]").startsWith("{"));
    }
}
