package ctrip.common.pic.support;

/**
 * A fragment that may handle the back key before its activity does.
 */
public interface BackHandler {
    /** True when the back key was handled here. */
    boolean onBack();
}
