package ctrip.android.pay.view.fragment;

/**
 * What the payment password page tells its owner: that it is shown, the password typed, and that
 * the user cancelled, forgot the password or went back.
 */
public interface IPayPasswordCallback {
    void passwordPage();

    void commitPassword(String password);

    void cancel();

    void forgetPassword();

    void backPressed();
}
