/*
 * Holds the shared constants of the quick-pay flow: case-sensitive string keys for payment
 * parameters and results, numeric result, error and status codes, payment-method identifiers and
 * bit flags, page tags, and one pixel height read from a resource. The class has no behaviour of
 * its own; other code compares values against these fields, so changing a value changes what
 * exchanged data means. Several groups reuse the same small numbers (0, 1, 2), so a code only has
 * meaning together with the group it came from.
 */
package ctrip.android.pay.fastpay;

import ctrip.android.pay.foundation.util.PayResourcesUtilKt;

/**
 * 支付SDK常量类
 */
public class FastPayConstant {

    /**
     * Ready-made JSON text with a single errormessage field, the same key as KEY_ERROR_MESSAGE, so
     * it needs no JSON building at runtime.
     */
    public static final String JSON_EXCEPTION_ERROR_JSON_STRING = "{\"errormessage\": \"JSONException\"}";

    /**
     * Generic user-facing text (system busy, please retry later) for failures that have no more
     * specific wording.
     */
    public static final String EXCEPTION_TEXT = "系统繁忙，请稍后重试";

    /**
     * Keys below are exact field names and are matched case-sensitively; several differ from each
     * other only in letter case, so the exact constant must be used.
     */
    public static final String KEY_RESULT_CODE = "resultcode";

    public static final String KEY_PAY_MERCHANT_ID = "merchantID";

    public static final String KEY_REQUEST_ID = "requestid";

    public static final String KEY_OPERATE_CODE = "operatecode";

    public static final String KEY_ERROR_MESSAGE = "errormessage";

    public static final String KEY_PAY_TITLE = "payTitle";

    public static final String KEY_PAY_SUB_TITLE = "paySubTitle";

    //返回快速支付结果:是否为及时支付
    public static final String KEY_IS_REALTIME_PAY = "isrealtimepay";

    public static final String KEY_RESULT_DESC_INTIME = "intime";

    /**
     * A string, not a number: the intime value is compared with "2" as text.
     */
    public static final String VALUE_RESULT_DESC_INTIME_TRUE = "2";

    public static final String KEY_PAY_TYPE = "paytype";

    public static final String KEY_OID = "oid";

    public static final String KEY_ODESC = "odesc";

    public static final String KEY_EXTNO = "extno";

    public static final String KEY_SBACK = "sback";

    public static final String KEY_RECALL = "recall";

    public static final String KEY_OAMOUNT = "oamount";

    public static final String KEY_BUS_TYPE = "bustype";

    public static final String KEY_CARD_INFO_ID = "cardInfoId";

    public static final String KEY_S_CARD_INFO_ID = "sCardInfoId";

    public static final String KEY_ORDER_ID = "orderid";

    /**
     * Differs from KEY_PAYMENT_NOTIFY_URL only in case; the all-lowercase spelling is the one
     * named for hybrid callers.
     */
    public static final String KEY_PAYMENT_NOTIFY_URL_FOR_HYBRID = "paymentnotifyurl";

    public static final String KEY_PAYMENT_NOTIFY_URL = "paymentNotifyUrl";

    public static final String KEY_PAY_DISCOUNT_ID_LIST = "discountidlist";

    public static final String KEY_PAYEE = "payee";

    public static final String KEY_IS_NEED_CARD_RISK = "isneedcardrisk";

    public static final String KEY_AUTO_APPLY_BILL = "autoalybil";

    /**
     * Camel-case twin of KEY_BUS_TYPE ("bustype"), as KEY_PAY_TYPE_MOUNTAIN is of KEY_PAY_TYPE;
     * each spelling is a separate key.
     */
    public static final String KEY_BUS_TYPE_MOUNTAIN = "busType";

    public static final String KEY_PAY_TYPE_MOUNTAIN = "payType";

    public static final String KEY_PAY_TYPE_BITMAP = "payTypeBitMap";

    public static final String KEY_SUB_TYPE_BITMAP = "subTypeBitMap";

    public static final String KEY_SUB_ORDER_TYPE = "subOrderType";

    public static final String KEY_IS_USE_TRAVEL_MONEY = "isUseTravelMoney";

    public static final String KEY_IS_NOT_NEED_DELIVERY = "isNotNeedDelivery";

    public static final String KEY_SHOW_AMOUNT = "showOrderAmount";

    public static final String KEY_CURRENCY = "currency";

    public static final String KEY_INVOICE_DELIVERY_FEE = "invoiceDeliveryFee";

    public static final String KEY_IS_NEED_INVOICE = "isNeedInvoice";

    public static final String KEY_INCLUDE_INTOTAL_PRICE = "includeInTotalPrice";

    public static final String KEY_PAY_CATEGORY = "payCategory";

    /**
     * Parameter-check error codes run consecutively from 2001 to 2012, one per rejected input; for
     * example, 2012 marks a zero or invalid amount.
     */
    public static final int FAST_PAY_ERROR_VALUE_REQUEST_ID = 2001;// 请求流水号不存在

    public static final int FAST_PAY_ERROR_VALUE_PAY_TYPE = 2002;// 支付方式为空或错误

    public static final int FAST_PAY_ERROR_VALUE_PAYEE = 2003;// 支付方不能为空

    public static final int FAST_PAY_ERROR_VALUE_BUS_TYPE = 2004;// 业务类型错误

    public static final int FAST_PAY_ERROR_VALUE_SBACK = 2005;// 使用url跳转其定义的uri类型

    public static final int FAST_PAY_ERROR_VALUE_RECALL = 2006;// 调用方式错误

    public static final int FAST_PAY_ERROR_VALUE_SCENE = 2007;// 场景值为空

    public static final int FAST_PAY_ERROR_VALUE_VERIFY_TYPE = 2008;// 验证方式默认checkPayMethod失败 密码拼装方式的错误

    public static final int FAST_PAY_ERROR_VALUE_PASSWORD = 2009;// 密码为空

    public static final int FAST_PAY_ERROR_VALUE_TOKEN = 2010;// token为空

    public static final int FAST_PAY_ERROR_VALUE_STATUS = 2011;// 账号状态异常

    public static final int FAST_PAY_ERROR_VALUE_OAMOUNT = 2012;// 金额为0或不合法

    public static final String FROM_BU = "BU_DIALOG_TAG";

    public static final String BIZ_PARAM = "bizParam";

    public static final String INSURANCE_INFOS = "insuranceInfos";

    public static final String CLASS_NAME = "CLASS_NAME";

    public static final String FAST_PAY_WECHAT_BRANDID = "WechatQuick";

    public static final String FAST_PAY_ADD_NEW_CARD_FAKE_BRANDID = "AddNewCard";

    public static final String FAST_PAY_TAKE_SPEND_PAYMENT_WAYID = "LoanPay";

    public static final String FAST_PAY_WALLET_BRANDID = "Wallet";

    public static final String FAST_PAY_ALIPAY_BRANDID = "AlipayQuick";
    /**
     * 卡绑定失败
     */
    public static final int BIND_CARD_FAILED = 1;

    /**
     * 卡绑定成功
     */
    public static final int BIND_CARD_SUCCESS = 0;

    /**
     * 信用卡支付失败
     */
    public static final int CREDIT_CARD_PAY_FAILED = 1;

    /**
     * 信用卡支付成功
     */
    public static final int CREDIT_CARD_PAY_SUCCESS = 0;

    /**
     * 快捷支付取消
     */
    public static final int FAST_PAY_CANCEL = 2;

    /**
     * 卡已绑定
     */
    public static final int CARD_BINDED = 0;

    /**
     * 卡未绑定
     */
    public static final int CARD_NOT_BINDED = 1;

    /**
     * 卡已绑定但不可用
     */
    public static final int CARD_BINDED_BUT_UNAVAILABLE = 2104;

    /**
     * 请求类型：获取绑卡状态
     */
    public static final int GET_BIND_CARD_STATUS = 11001;

    /**
     * 请求类型：跳转到钱包绑卡
     */
    public static final int GO_WALLET_AND_BIND_CARD = 11002;

    /**
     * 请求类型：输入密码，提交支付
     */
    public static final int INPUT_PASSWORD_AND_COMMIT_PAY = 11003;

    /**
     * 预置支付方式：银行卡
     */
    public static final int PRE_SELECT_CARD = 1;

    /**
     * 预置支付方式：微信
     */
    public static final int PRE_SELECT_WECHAT = 2;

    /**
     * 预置支付方式：支付宝
     */
    public static final int PRE_SELECT_ALI = 3;

    /**
     * 预置支付方式：take spand
     */
    public static final int PRE_SELECT_TAKE_SPAND = 4;

    /**
     * 预置支付方式：钱包
     */
    public static final int PRE_SELECT_WALLET = 5;

    /**
     * Payment-type codes in this group use their own numbering, separate from the PRE_SELECT
     * values: WeChat is 4 here but 2 as a preselection, so the two sets cannot be swapped.
     */
    public static final int PAY_CCARD = 1;

    /**
     * 101 lies outside every method code in this group (1, 3, 4, 5, 12), so a failure value cannot
     * be mistaken for a method.
     */
    public static final int PAY_FAIL = 101;

    public static final int PAY_NONSUPPORT = 3;

    public static final int PAY_WXPAY = 4;

    public static final int PAY_ALPAY = 3;

    public static final int PAY_TAKE_SPEND = 12;

    public static final int PAY_WALLET = 5;

    /**
     * Interface fields are implicitly public static final; KEY_ORDERID and KEY_USE_TRAVEL_MONEY
     * hold the same strings as KEY_ORDER_ID and KEY_IS_USE_TRAVEL_MONEY above, so either constant
     * names the same field.
     */
    public interface FastPayResultKey {
        public static final String KEY_ORDERID = "orderid";

        public static final String KEY_BILLNO = "billNo";

        public static final String KEY_USE_TRAVEL_MONEY = "isUseTravelMoney";

        public static final String KEY_NOT_NEED_DELIVERY = "isNotNeedDelivery";
    }

    /**
     * Account and status codes from 2103 to 2121 share one range with CARD_BINDED_BUT_UNAVAILABLE
     * (2104) and the WAIT_ values below, and no two of them are equal.
     */
    public static final int ACCOUNT_FROZEN = 2103;

    public static final int ACCOUNT_HAS_NO_PAY_PASSWORD = 2105;

    public static final int SERVER_REPONSE_ERROR = 2106;
    public static final int GET_ACCOUNT_INFO_SUCCESS = 2107;
    public static final int GET_ACCOUNT_INFO_FAILED = 2108;
    public static final int PAY_PASSWORD_LOCKED = 2111;
    public static final int SERVER_EXCEPTION_ONE_BUTTON_ALERT = 2121;

    /**
     * ACCOUNT_FROZEN and CARD_NOT_BINDED also exist on the outer class with other values (2103 and
     * 1), so outside code must qualify which one it means.
     */
    public static class FastPay2001ErrorCode {
        public static final int ACCOUNT_FROZEN = 2;

        public static final int CARD_NOT_BINDED = 3;

        public static final int CARD_BINDED_BUT_NOT_AVAILABLE = 4;

        public static final int ONLY_SUPPORT_THIRD_PAY = 5;

        public static final int NO_AVAILABLE_PAYMENT_METHODS = 6;

        public static final int PRE_SELECT_PAY_WAY = 7;

        public static final int PRE_SELECT_EXCEPTION = 8;

        public static final int SERVER_EXCEPTION_WITH_ONE_BUTTON = 10;

    }

    /**
     * WAIT_ values are stored as a step status; FastPayDialogManager sets
     * WAIT_JUMP_TO_SET_FORGOTTEN_PASSWORD_RESULT on the current step before opening the
     * set-password page.
     */
    public static final int WAIT_BIND_CARD_RESULT = 2112;
    public static final int WAIT_JUMP_TO_SET_FORGOTTEN_PASSWORD_RESULT = 2114;
    public static final int GIFT_CARD_IS_NOT_ENOUGH = 2115;
    public static final int WAIT_FOR_WALLET_SET_RESULT = 2116;
    public static final int WAIT_FORM_OPEN_WE_CHAT_RESULT = 2117;

    public static final int NO_AVAILABLE_PAY_METHODS = 2118;// 没有可用的支付方式
    public static final int WAIT_FORM_OPEN_ALI_PAY_RESULT = 2119;
    public static final int WAIT_JUMP_TO_AGREE_PAGE = 2120;

    /**
     * Each value is a distinct power of two, so several fit in one int: WALLET | CARD = 3, and
     * (mask & THIRD) != 0 tests for third-party.
     */
    public static class PayEType {
        //钱包支付方式
        public static final int WALLET = 1;

        //银行卡支付方式
        public static final int CARD = 2;

        //第三方支付方式
        public static final int THIRD = 4;

        //take spend支付方式
        public static final int TAKESPAND = 128;
    }

    /**
     * Also single-bit flags, but a separate scheme from PayEType: TAKESPAND is 1024 here and 128
     * there, and ALIPAY here shares 128 with PayEType.TAKESPAND. For example, CARD | WECHAT = 258.
     */
    public static class SubPayType {
        //钱包支付方式
        public static final int WALLET = 1;

        //银行卡支付方式
        public static final int CARD = 2;

        //借记卡支付方式
        public static final int DEBIT_CARD = 4;

        //微信支付方式
        public static final int WECHAT = 256;

        //支付宝支付方式
        public static final int ALIPAY = 128;

        //take spend支付方式
        public static final int TAKESPAND = 1024;
    }

    /**
     * The first two tags are snake-case page names, while FAST_PAY_CHANG simply repeats its own
     * constant name.
     */
    public static class PageTag {
        public static final String FAST_PAY_HOME = "pay_quickpay";

        public static final String FAST_PAY_LIST = "pay_main_quickpay";

        public static final String FAST_PAY_CHANG = "FAST_PAY_CHANG";
    }

    //	支付连接类型
    public static final int VALUE_CALLER_NATIVE = 1;

    public static final int VALUE_CALLER_HYBRID = 2;

    public static final int VALUE_CALLER_CRN = 3;

    //	外部异常类型码
    public static final int CALL_BACK_IS_NULL = 513;

    /**
     * External error codes step by one from CALL_BACK_IS_NULL (513) to UNKNOWN_CALLER (516).
     */
    public static final int INVALID_OPERATE_CODE = 514;

    public static final int JSON_ERROR = 515;

    public static final int UNKNOWN_CALLER = 516;
    //操作系统
    public static final int PLATFORM_ANDROID = 2;

    /**
     * Computed once, when the class is initialised, by converting a dimension resource to pixels,
     * and fixed after that; FastPayDialogManager uses it for the password page height and as input
     * to the face page height.
     */
    public static final int FRAGMENT_HEIGHT = PayResourcesUtilKt.getDimensionPixelOffset(R.dimen.pay_dimen_561dp);
    //优惠券选择入口
    public static final int COUPON_PAY_CATALOG_BACK_CARD = 1;
    public static final int COUPON_PAY_CATALOG_THIRD = 2;
    public static final int COUPON_PAY_CATALOG_TAKE_SPEND = 3;
}
