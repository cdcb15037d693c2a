package ctrip.business.pay;

/**
 * The caller of the refund page of an order (payment/showRefund), handed on to that page.
 */
public interface IOnReundCallback {
}
