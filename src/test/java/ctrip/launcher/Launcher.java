package ctrip.launcher;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts the app under Robolectric: MainApplication, then SplashActivity, or the activity named by
 * the first argument (a class name, or a simple name in ctrip.base such as MainActivity). Then it
 * reads commands from standard input, one a line, and prints the screen after each.
 */
public class Launcher {
    public static void main(String[] args) {
        String activity = args.length > 0 ? args[0] : "SplashActivity";
        System.setProperty("launcher.activity", activity.contains(".") ? activity : "ctrip.base." + activity);
        Result result = new JUnitCore().run(LauncherSession.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
