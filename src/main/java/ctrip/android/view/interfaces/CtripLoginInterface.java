package ctrip.android.view.interfaces;

/**
 * The login screen as its pages see it: a page tells it that the member login ended.
 */
public interface CtripLoginInterface {
    void onMemberLogin(boolean success);
}
