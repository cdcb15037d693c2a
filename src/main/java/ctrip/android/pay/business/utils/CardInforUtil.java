package ctrip.android.pay.business.utils;

import java.util.Calendar;
import java.util.List;
import java.util.regex.Pattern;

import ctrip.android.pay.business.R;
import ctrip.android.pay.business.cachebean.PayBaseCacheBean;
import ctrip.android.pay.business.constant.PayErrorInfo;
import ctrip.android.pay.business.personinfo.idcard.IDCardChildModel;
import ctrip.android.pay.business.viewmodel.PayOrderModel;
import ctrip.android.pay.foundation.server.enumModel.BasicUseTypeEnum;
import ctrip.android.pay.foundation.viewmodel.CreditCardViewItemModel;
import ctrip.foundation.util.StringUtil;

/**
 * Checks of what the user typed into the card form. Each check gives a PayErrorInfo: its message resource
 * (-1 when the value is fine) and the field it is about (11 CVV, 14 holder name, 15 expiry, 16 ID type,
 * 17 ID number, 18 SMS code, 19 phone).
 */
public class CardInforUtil {

    private static PayErrorInfo error(int resId, int errorType) {
        PayErrorInfo info = new PayErrorInfo();
        info.errorInfoResId = resId;
        info.errorType = errorType;
        return info;
    }

    /**
     * The CVV: 4 digits for an American Express card, else 3.
     */
    public static PayErrorInfo checkCvvNo(String cvvNo, int errorType, String bankCode) {
        int length = "AMEX".equalsIgnoreCase(bankCode) ? 4 : 3;
        if (StringUtil.emptyOrNull(cvvNo)) {
            return error(R.string.pay_error_no_cvv, errorType);
        }
        if (cvvNo.length() != length || StringUtil.isNumString(cvvNo) != 1) {
            return error(R.string.pay_error_cvv, errorType);
        }
        return new PayErrorInfo();
    }

    public static PayErrorInfo checkHolderName(String name) {
        if (StringUtil.emptyOrNull(name) || name.trim().isEmpty()) {
            return error(R.string.pay_error_no_holder_name, 14);
        }
        return new PayErrorInfo();
    }

    public static PayErrorInfo checkHolderName(CreditCardViewItemModel card, String name) {
        return checkHolderName(name);
    }

    public static PayErrorInfo checkIDCardType(IDCardChildModel idCard) {
        if (idCard == null || idCard.iDCardType == 0) {
            return error(R.string.pay_error_no_id_type, 16);
        }
        return new PayErrorInfo();
    }

    /**
     * The ID number; a resident ID card (type 1) must also be a valid one.
     */
    public static PayErrorInfo checkIdCardNo(int idCardType, String idCardNo) {
        if (StringUtil.emptyOrNull(idCardNo)) {
            return error(R.string.pay_error_no_id_number, 17);
        }
        if (idCardType == 1 && isValidIDCard(idCardNo) == 0) {
            return error(R.string.pay_error_id_number, 17);
        }
        return new PayErrorInfo();
    }

    /**
     * The phone number: by the card's pattern when it has one, else 11 digits starting with 1.
     */
    public static PayErrorInfo checkPhoneNO(String phoneNO, String regularExpression) {
        if (StringUtil.emptyOrNull(phoneNO)) {
            return error(R.string.pay_error_no_phone, 19);
        }
        String pattern = StringUtil.emptyOrNull(regularExpression) ? "^1\\d{10}$" : regularExpression;
        boolean matches;
        try {
            matches = Pattern.compile(pattern).matcher(phoneNO).matches();
        } catch (Exception e) {
            matches = Pattern.compile("^1\\d{10}$").matcher(phoneNO).matches();
        }
        return matches ? new PayErrorInfo() : error(R.string.pay_error_phone, 19);
    }

    public static PayErrorInfo checkVerifyCode(String verifyCode) {
        if (StringUtil.emptyOrNull(verifyCode)) {
            return error(R.string.pay_error_no_verify_code, 18);
        }
        return new PayErrorInfo();
    }

    /**
     * Adds the expiry's error, if any, to the list (the card must not have expired).
     */
    public static void checkExpireDate(PayOrderModel payOrderModel, String expireDate, List<PayErrorInfo> errorList) {
        PayErrorInfo info = checkExpireDate((String[]) null, expireDate,
                payOrderModel != null && isGuranteeAndNotPreAuth(payOrderModel.useEType),
                payOrderModel == null ? null : payOrderModel.lastGuranteeDay);
        if (info.errorInfoResId != -1 && errorList != null) {
            errorList.add(info);
        }
    }

    /**
     * The expiry (yyyyMM, or MMyy as typed): the card must be valid this month, and for a guarantee until the
     * guarantee's last day.
     */
    public static PayErrorInfo checkExpireDate(String[] logInfo, String expireDate, boolean isGuranteeAndNotPreAuth, Calendar lastGuranteeDay) {
        String digits = expireDate == null ? "" : expireDate.replaceAll("\\D", "");
        int year;
        int month;
        if (digits.length() == 6) {
            year = StringUtil.toInt(digits.substring(0, 4));
            month = StringUtil.toInt(digits.substring(4));
        } else if (digits.length() == 4) {
            month = StringUtil.toInt(digits.substring(0, 2));
            year = 2000 + StringUtil.toInt(digits.substring(2));
        } else {
            return error(R.string.pay_error_no_expire_date, 15);
        }
        if (month < 1 || month > 12) {
            return error(R.string.pay_error_expire_date, 15);
        }
        Calendar until = isGuranteeAndNotPreAuth && lastGuranteeDay != null ? lastGuranteeDay : Calendar.getInstance();
        int untilMonths = until.get(Calendar.YEAR) * 12 + until.get(Calendar.MONTH) + 1;
        if (year * 12 + month < untilMonths) {
            return error(R.string.pay_error_expire_date, 15);
        }
        return new PayErrorInfo();
    }

    public static String[] getStringArray(String... values) {
        return values;
    }

    /**
     * Whether the payment is a guarantee (not a payment).
     */
    public static boolean isGuranteeAndNotPreAuth(int useEType) {
        return useEType == BasicUseTypeEnum.Guarantee.getValue();
    }

    /**
     * The birthday (yyyyMMdd) in a resident ID number of 18 or 15 digits; "" for other numbers.
     */
    public static String getBirthdayFromIDCard(String idCardNo) {
        if (idCardNo == null) {
            return "";
        }
        if (idCardNo.length() == 18) {
            return idCardNo.substring(6, 14);
        }
        if (idCardNo.length() == 15) {
            return "19" + idCardNo.substring(6, 12);
        }
        return "";
    }

    /**
     * 0 when the date is empty, 1 when it is not.
     */
    public static int isBirthdayOrDateEmpty(String date) {
        return StringUtil.emptyOrNull(date) ? 0 : 1;
    }

    /**
     * 1 when the number is a valid resident ID number (18 characters with a correct check digit), else 0.
     */
    public static int isValidIDCard(String idCardNo) {
        if (idCardNo == null || !idCardNo.matches("^\\d{17}[\\dXx]$")) {
            return 0;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        char[] checks = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCardNo.charAt(i) - '0') * weights[i];
        }
        return Character.toUpperCase(idCardNo.charAt(17)) == checks[sum % 11] ? 1 : 0;
    }

    /**
     * Whether the bank code is American Express's (its CVV has 4 digits).
     */
    public static boolean isAMEXCard(String bankCode) {
        return "AMEX".equalsIgnoreCase(bankCode);
    }

    /**
     * The order facts of a payment that a card check or an SMS code request needs.
     */
    public static PayOrderModel getPayOrderModel(PayBaseCacheBean cacheBean) {
        PayOrderModel model = new PayOrderModel();
        if (cacheBean == null) {
            return model;
        }
        model.useEType = cacheBean.useEType;
        model.busType = cacheBean.busType;
        model.lastGuranteeDay = cacheBean.lastGuranteeDay;
        if (cacheBean.orderInfoModel != null) {
            model.orderID = cacheBean.orderInfoModel.orderID;
            model.mainOrderAmount = cacheBean.orderInfoModel.mainOrderAmount;
            model.mainCurrency = cacheBean.orderInfoModel.mainCurrency;
        }
        model.requestID = LogTraceUtil.getLogTraceViewModel(cacheBean).mRequestID;
        return model;
    }
}

