/*
 * Carries the ids an order is paid under in private fields with plain getters and setters; unset
 * strings start empty and the order id at 0, not null. clone copies every field one to one, which
 * makes a full copy because the fields are a long, a boolean and immutable Strings, so setting a
 * value on the copy leaves the original as it was.
 */
package ctrip.android.pay.business.viewmodel;

import ctrip.business.ViewModel;

/**
 * The ids an order is paid under: order, request, merchant and pay token, and whether the payer is a non-member.
 */
public class PayOrderCommModel extends ViewModel {

    private long orderId = 0;

    private String requestId = "";

    private String merchantId = "";

    private String payToken = "";

    private boolean nonMemberLogin = false;

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getPayToken() {
        return payToken;
    }

    public void setPayToken(String payToken) {
        this.payToken = payToken;
    }

    public boolean isNonMemberLogin() {
        return nonMemberLogin;
    }

    public void setNonMemberLogin(boolean nonMemberLogin) {
        this.nonMemberLogin = nonMemberLogin;
    }

    /**
     * A field added to this class must be copied here as well, or clones will hold its default.
     */
    @Override
    public PayOrderCommModel clone() {
        PayOrderCommModel model = new PayOrderCommModel();
        model.orderId = orderId;
        model.requestId = requestId;
        model.merchantId = merchantId;
        model.payToken = payToken;
        model.nonMemberLogin = nonMemberLogin;
        return model;
    }
}
