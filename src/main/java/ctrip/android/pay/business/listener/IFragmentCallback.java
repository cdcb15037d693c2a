package ctrip.android.pay.business.listener;

/**
 * Lets a half screen hide or remove itself through its host.
 */
public interface IFragmentCallback {

    void hideFragment();

    void removeFragment();
}
