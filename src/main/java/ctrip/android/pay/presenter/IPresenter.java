package ctrip.android.pay.presenter;

/**
 * Marks a class as a pay presenter: the logic half of a pay page or dialog.
 */
public interface IPresenter {
}
