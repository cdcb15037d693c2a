package ctrip.android.pay.thirdpay.check;

/**
 * One check that a third-party link pay runs before it starts: whether it finds an error, and how
 * that error is shown.
 */
public interface IErrorCheck {

    boolean checkIsError();

    void handleError();
}
