package ctrip.android.basebusiness.activity;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's open activities (CtripBaseActivity adds and removes each), the oldest first.
 */
public class ActivityStack {
    private static final List<Activity> activities = new ArrayList<>();

    /** An activity as the page stack hands it on (to the CRN container's IPageManager). */
    public interface ActivityProxy {
    }

    static synchronized void add(Activity activity) {
        activities.add(activity);
    }

    static synchronized void remove(Activity activity) {
        activities.remove(activity);
    }

    /** The class names of the open activities, the oldest first. */
    public static synchronized List<String> getActivityStackList() {
        List<String> names = new ArrayList<>();
        for (Activity activity : activities) {
            names.add(activity.getClass().getName());
        }
        return names;
    }
}
