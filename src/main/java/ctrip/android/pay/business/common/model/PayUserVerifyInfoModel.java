package ctrip.android.pay.business.common.model;

import ctrip.android.pay.foundation.server.model.PassportInformationModel;

/**
 * How the user proves a payment: the pay account, and per pay way (card, take spend, gift card) whether
 * fingerprint pay is used; the card's password and fingerprint token go in its passport model.
 */
public class PayUserVerifyInfoModel {

    private final PayAccountInfoModel payAccountInfoModel = new PayAccountInfoModel();

    private final UserVerifyModel payUserVerifyModel = new UserVerifyModel();

    private final TakeSpendVerifyModel payTakeSpendInfoModel = new TakeSpendVerifyModel();

    private final UserVerifyModel giftCardUserVerifyModel = new UserVerifyModel();

    public PayAccountInfoModel getPayAccountInfoModel() {
        return payAccountInfoModel;
    }

    public UserVerifyModel getPayUserVerifyModel() {
        return payUserVerifyModel;
    }

    public TakeSpendVerifyModel getPayTakeSpendInfoModel() {
        return payTakeSpendInfoModel;
    }

    public UserVerifyModel getGiftCardUserVerifyModel() {
        return giftCardUserVerifyModel;
    }

    /**
     * One pay way's proof: fingerprint or not, and the password/fingerprint data sent.
     */
    public static class UserVerifyModel {

        private boolean useFingerPay = false;

        private final PassportInformationModel passportInformationModel = new PassportInformationModel();

        public boolean isUseFingerPay() {
            return useFingerPay;
        }

        public void setUseFingerPay(boolean useFingerPay) {
            this.useFingerPay = useFingerPay;
        }

        public PassportInformationModel getPassportInformationModel() {
            return passportInformationModel;
        }
    }

    /**
     * Take spend's proof: fingerprint or not.
     */
    public static class TakeSpendVerifyModel {

        private boolean takeSpendUseFingerPay = false;

        public boolean isTakeSpendUseFingerPay() {
            return takeSpendUseFingerPay;
        }

        public void setTakeSpendUseFingerPay(boolean takeSpendUseFingerPay) {
            this.takeSpendUseFingerPay = takeSpendUseFingerPay;
        }
    }
}
