package ctrip.android.view.widget;

/**
 * The pull-to-refresh header's limits: a pull counts up to MAX_PULL_DISTANCE pixels, and a longer
 * pull moves the header no further.
 */
public final class CtripHeadLayout {

    public static final int MAX_PULL_DISTANCE = 300;

    private CtripHeadLayout() {
    }
}
