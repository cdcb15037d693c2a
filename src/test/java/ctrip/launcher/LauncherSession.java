/*
 * A JUnit test, run by Robolectric with the page-script, camera and image shadows in place, that
 * builds the activity named in the launcher.activity property and then plays one user and device
 * session from standard input. Each line's first word picks a Screen, Host, DeviceContacts,
 * DeviceCamera or DeviceImages action. After each command it prints the scripts sent to pages, the
 * screen and any new toast. The loop ends when the app's last activity finishes or input runs out.
 */
package ctrip.launcher;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * One run of the app, driven by commands on standard input (see Launcher). Its name keeps it out
 * of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {PageScripts.class, DeviceCamera.class, DeviceYuvImage.class})
public class LauncherSession {

    @Test
    public void run() throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> first = (Class<? extends Activity>) Class.forName(System.getProperty("launcher.activity"));
        // Started before Screen is built, because Screen's constructor already brings the first
        // activity up and settles it.
        StandInServer.start();
        Screen screen = new Screen(first);
        System.out.print(screen.describe());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        android.widget.Toast lastToast = null;
        while (!screen.finished() && (line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty()) {
                continue;
            }
            // At most three words: the command, its first argument and the rest kept whole, so
            // "type name John Smith" gives the text "John Smith", and for h5 and crn the third
            // word holds the method and its argument together.
            String[] words = line.split(" ", 3);
            try {
                switch (words[0]) {
                    case "tap":
                        // The whole rest of the line is the text, so "tap Sign in" looks for "Sign
                        // in".
                        screen.tap(line.substring(4).trim());
                        break;
                    case "type":
                        screen.type(words[1], words.length > 2 ? words[2] : "");
                        break;
                    case "swipe":
                        screen.swipe("left".equals(words[1]));
                        break;
                    case "back":
                        screen.back();
                        break;
                    case "wait":
                        screen.waitFor(Long.parseLong(words[1]));
                        break;
                    case "screen":
                        break;
                    case "shot":
                        screen.shot(words[1]);
                        break;
                    case "launch":
                        screen.launch(Host.launchIntent(words[1]));
                        break;
                    case "open":
                        screen.launch(Host.viewIntent(words[1]));
                        break;
                    case "h5":
                        Host.callPage(screen.activity(), words[1], words[2]);
                        // waitFor(0) runs no 16 ms step and only settles, so what the call made
                        // the app start or show is followed at once.
                        screen.waitFor(0);
                        break;
                    case "crn":
                        Host.callNative(screen.activity(), words[1], words[2]);
                        screen.waitFor(0);
                        break;
                    case "reply":
                        screen.reply("ok".equals(words[1]), words.length > 2 ? words[2] : null);
                        break;
                    case "contact":
                        // Split on every space, so a contact's name is one word: "contact Ann 555
                        // ann@x" gives name, phone and email.
                        String[] contact = line.split(" ");
                        DeviceContacts.add(contact[1], contact[2], contact.length > 3 ? contact[3] : null);
                        break;
                    case "location":
                        Host.location(Double.parseDouble(words[1]), Double.parseDouble(words[2]));
                        screen.waitFor(0);
                        break;
                    case "camera":
                        DeviceCamera.picture(words[1]);
                        break;
                    case "photo":
                        DeviceImages.add(words[1]);
                        break;
                    case "finger":
                        screen.finger("ok".equals(words[1]));
                        break;
                    default:
                        System.out.println("commands: tap <text or id>, type <id> <text>, swipe <left|right>, back, wait <ms>, screen, shot <file.png>,"
                                + " launch <activity>, open <url>, h5 <object> <method> [argument], crn <plugin> <method> [json], reply <ok|cancel> [uri, text or contact name],"
                                + " location <lat> <lon>, contact <name> <phone> [email], camera <file>, photo <file>, finger <ok|bad>");
                        // A command that is not known prints only this list, not the screen again.
                        continue;
                }
            } catch (IllegalArgumentException | org.json.JSONException | java.io.IOException e) {
                System.out.println(e.getMessage());
            } catch (IndexOutOfBoundsException e) {
                // A command given without its argument, such as "wait" alone, ends here and the
                // session goes on.
                System.out.println("missing argument: " + line);
            } catch (java.lang.reflect.InvocationTargetException e) {
                // Host.callPage calls the page interface by reflection, so the app's own exception
                // comes as the cause.
                System.out.println("the app failed: " + e.getCause());
            }
            // what the app sent to a page since the last command (an answer may come after a later tap or type)
            Host.printPageScripts();
            System.out.print("> " + line + "\n" + screen.describe());
            // a toast shown since the last command is part of what the user sees
            android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
            // Compared by identity with the toast seen after the previous command, since the
            // latest toast stays latest until another is shown and would otherwise print after
            // every command.
            if (toast != null && toast != lastToast) {
                System.out.println("toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            }
            lastToast = toast;
        }
    }
}
