package ctrip.android.pay.view.component;

import android.os.Bundle;
import android.text.TextUtils;

import ctrip.business.pay.bus.model.PayCustomTitleModel;
import ctrip.business.pay.bus.model.PayOrderAdditionalInfoModel;
import ctrip.common.log.ActionLogger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the order of an ordinary pay that a CRN page sends (Pay.regularPay) into the pay Bundle
 * that CtripOrdinaryPayTransaction takes.
 * <p>
 * token: the order, with the keys of a CRN pay token: requestid, oid, odesc, oamount (yuan, as
 * text), currency, bustype, and optionally extno, recall, paytype (2 for a guarantee), payee,
 * paymentnotifyurl. extend: further pay bundle keys by their own names (for example
 * order_subtitle, autoPay, r_back), each put with its JSON type. orderSummary: the summary the
 * cashier unfolds: title, content and details [{title, content}].
 */
public class PayParamParser {

    private static final String ERROR_FORMAT = "系统繁忙,请稍后重试(Pay%d)";

    /**
     * Checks the order of the token, in the order the pay checks it later: null when it is
     * good, else the message to show, with the pay's own check code (-1 format, -2 title, -3
     * order id, -5 business type, -8 request id).
     */
    public static String verifyPayParam(JSONObject extend, JSONObject token, String source) {
        if (token == null) {
            return String.format(ERROR_FORMAT, -1);
        }
        if (TextUtils.isEmpty(token.optString("odesc"))) {
            return String.format(ERROR_FORMAT, -2);
        }
        if (token.optLong("oid", 0) <= 0) {
            return String.format(ERROR_FORMAT, -3);
        }
        if (TextUtils.isEmpty(token.optString("requestid"))) {
            return String.format(ERROR_FORMAT, -8);
        }
        if (token.optInt("bustype", 0) <= 0) {
            return String.format(ERROR_FORMAT, -5);
        }
        if (yuanToFen(token.optString("oamount")) < 0) {
            return String.format(ERROR_FORMAT, -1);
        }
        return null;
    }

    /**
     * The pay Bundle of the order, or null without a token. The order summary goes in as a
     * PayOrderAdditionalInfoModel.
     */
    public static Bundle buildPayBundle(JSONObject extend, JSONObject token, JSONObject orderSummary) {
        if (token == null) {
            return null;
        }
        Bundle bundle = new Bundle();
        if (extend != null) {
            Iterator<String> keys = extend.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = extend.opt(key);
                if (value instanceof Integer) {
                    bundle.putInt(key, (Integer) value);
                } else if (value instanceof Long) {
                    bundle.putLong(key, (Long) value);
                } else if (value instanceof Boolean) {
                    bundle.putBoolean(key, (Boolean) value);
                } else if (value instanceof String) {
                    bundle.putString(key, (String) value);
                }
            }
        }
        String requestId = token.optString("requestid");
        bundle.putString("order_requestid", requestId);
        bundle.putLong("order_id", token.optLong("oid", 0));
        bundle.putString("order_title", token.optString("odesc"));
        bundle.putLong("order_main_amount", yuanToFen(token.optString("oamount")));
        bundle.putString("order_main_currency", token.optString("currency"));
        bundle.putInt("order_businesstype", token.optInt("bustype", -1));
        bundle.putString("order_external_no", token.optString("extno"));
        bundle.putString("recall_type", token.optString("recall"));
        bundle.putString("paymentNotifyUrl", token.optString("paymentnotifyurl"));
        bundle.putInt("usetype", token.optInt("paytype", 1));
        // payee is counted from 1 in the token and from 0 in the pay.
        int payee = token.optInt("payee", 0);
        bundle.putInt("subpaytype", payee > 0 ? payee - 1 : payee);
        if (orderSummary != null) {
            bundle.putSerializable("order_summary", buildOrderSummaryModel(requestId, orderSummary, true));
        }
        return bundle;
    }

    /**
     * The order summary model of a summary JSON (title, content, details [{title, content}]);
     * fromCaller tells whether the caller sent it (true) or the order-extend service did.
     */
    public static PayOrderAdditionalInfoModel buildOrderSummaryModel(String requestId, JSONObject orderSummary, boolean fromCaller) {
        PayOrderAdditionalInfoModel model = new PayOrderAdditionalInfoModel(
                orderSummary.has("title") ? orderSummary.optString("title") : null,
                orderSummary.has("content") ? orderSummary.optString("content") : null);
        JSONArray details = orderSummary.optJSONArray("details");
        if (details != null) {
            model.detailInfoList = new ArrayList<>();
            for (int i = 0; i < details.length(); i++) {
                JSONObject detail = details.optJSONObject(i);
                if (detail != null) {
                    PayCustomTitleModel line = new PayCustomTitleModel();
                    line.title = detail.optString("title");
                    line.content = detail.optString("content");
                    model.detailInfoList.add(line);
                }
            }
        }
        ActionLogger.logAction("o_pay_order_summary", requestId + (fromCaller ? " caller" : " service"));
        return model;
    }

    /** Yuan as text ("12.50") in fen (1250); -1 when it is no amount. */
    private static long yuanToFen(String yuan) {
        try {
            return new BigDecimal(yuan.trim()).movePointRight(2).longValueExact();
        } catch (RuntimeException e) {
            return -1;
        }
    }
}
