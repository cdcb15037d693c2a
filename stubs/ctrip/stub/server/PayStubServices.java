// Stand-in for the company's payment services, served by the SOTP and HTTP stand-in servers (see the class comment).
package ctrip.stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The payment services of the stand-in servers. They are billing: no payment is ever made here.
 * <ul>
 * <li>The pay list of an order: for an order given in full (31000102) the order the request
 * carries, which gets a new pay token; for a pay token (31100102) the order that token stands for:
 * one made by 31000102, or one the run gave (system property "standin.payOrders" or environment
 * variable STANDIN_PAY_ORDERS, naming a JSON file that maps each pay token to the merchant's order
 * JSON, as {"order":{"orderId","orderTitle","orderAmount" in yuan,"orderCurrency",...},
 * "merchant":{"busType",...},"paymentType":{...}}; read at each request) or a test gave
 * ({@link #givePayOrder}). The pay ways are the ones the stand-in holds for every order: credit and
 * debit bank cards, WeChat, Alipay and take-spend, less those the order's restriction leaves out.
 * Each bank card type names the rows a new card is paid with (addInputCtrl): holder name,
 * phone and SMS code, for a credit card its expiry and CVV, and with a payment password set, that
 * password.</li>
 * <li>Card BIN (31001301): the card type of the number's prefix (62 UnionPay debit, 4 VISA credit,
 * 51 to 55 MasterCard credit), for a number that passes the Luhn check.</li>
 * <li>SMS codes (31000308, 31100308, 31001702): a new code for the phone, printed on standard
 * error as it would arrive on the phone.</li>
 * <li>The payment password: set by the app's set-password flow (31001702 code, then 31001701 with
 * it), else by the first password pay opening (31001703), else given by the run (system property
 * "standin.payPassword" or environment variable STANDIN_PAY_PASSWORD, read at each request); the
 * password check (31001901) holds the entered one against it.</li>
 * <li>The pay submit (31000310, 31000311): a third-party way gets its pay string (the SDK, not
 * this server, would take the money); a card pay is first asked for an SMS check (16), then has
 * its code and password checked (a wrong password is 23), and is then answered not paid (100). A
 * pay result query (31100304) answers not paid (2).</li>
 * <li>The pay code (31000309, 31000312, 31000313): a new code for the pay code page's request id,
 * whose payment query answers "not paid yet" (0, ask again in 3 s) while the code is known; see
 * {@link #qrCode}. Scan pay (31000320, 31000321, 31000322): the order a scanned code's URL names,
 * a payment answered not paid.</li>
 * <li>Fast pay (31000103 the ways of an order given in full: the UnionPay debit card the user has
 * bound, WeChat, Alipay and take-spend; 31000314 the submit: a third-party way is answered with
 * its withholding sign, the card or take-spend asks the payment password (20), holds a wrong one
 * (3), asks an SMS check (16; the risk page has the code texted, 31000308) and is then answered
 * not paid (101); 31000305 how a submit ended: not paid; 31000323 a third-party way's
 * withholding agreement: not signed; 31001704 open fingerprint pay: with the right payment
 * password, and kept open).</li>
 * <li>The user info of an order (31002601): the account holder its order JSON names.</li>
 * <li>The pay account (31001801): whether a payment password is set and whether fingerprint pay is
 * open: opened by 31001704, or from the start when the run gives system property
 * "standin.fingerPay" or environment variable STANDIN_FINGER_PAY as 1.</li>
 * <li>Take-spend stages (31001001) of the amount asked, within the take-spend credit, with the
 * take-spend account the stand-in holds for the user (holder's name, masked ID card number, phone,
 * source): its phone is the signed-in user's when the request's uid is a user the sign-in
 * stand-in knows, else the account's own. A take-spend pay submit (pay type 512) asks an SMS check
 * (16) with the code texted to that phone, refuses a wrong code and is then answered not paid
 * (100).</li>
 * <li>The bank card types (31000301): those of the card BIN above, with their bank codes.</li>
 * <li>A card's points (31101401) for an order's pay token: none (the stand-in's user has no points).</li>
 * <li>The payment's extend data (31000201): none newer than the version the app holds.</li>
 * <li>Refund queries (31000901, 31000902) and the face check token (31003601): empty answers, as no
 * payment is made here; a UnionPay payment's check (31100701): not paid.</li>
 * <li>A saved card routed again (31101302) and an agreement's text (31002001): not found, as the
 * stand-in's user has no saved cards and the stand-in holds no agreements.</li>
 * <li>The notice banner (31000401, none), the order's extra texts (31100103, the order's
 * "orderExtend"), the sub pay way texts (31100501, none).</li>
 * <li>A light pay agreement sign (31003001): WeChat or Alipay is asked to sign a new agreement,
 * which the sign status query (31000323) then finds not signed.</li>
 * </ul>
 * Tests may change any answer through {@link #answerWith}; nothing here makes a payment paid.
 */
public class PayStubServices {

    /** Changes an answer of the payment services before it is sent. */
    public interface PayAnswer {
        JSONObject answer(String serviceCode, JSONObject request, JSONObject answer);
    }

    private static final String[] THIRD_PARTY_WAYS = {"WechatQuick", "EB_MobileAlipay"};
    private static final int WAY_CREDIT = 1;
    private static final int WAY_DEBIT = 2;
    private static final int WAY_WECHAT = 4;
    private static final int WAY_ALIPAY = 8;
    private static final int WAY_TAKE_SPEND = 16;
    private static final String TAKE_SPEND_WAY = "FNC_LOAN";
    /** The take-spend credit the stand-in holds for the user, in fen. */
    private static final long TAKE_SPEND_BALANCE = 500000;
    /** The take-spend account the stand-in holds: holder, ID card number, phone, where it was opened. */
    private static final String TAKE_SPEND_HOLDER = "王小明";
    private static final String TAKE_SPEND_ID_CARD = "110101199001011234";
    private static final String TAKE_SPEND_PHONE = "13800000016";
    private static final String TAKE_SPEND_SOURCE = "APP";
    /** The pay type bit of a take-spend pay submit. */
    private static final int SUBMIT_TAKE_SPEND = 512;

    private static final SecureRandom random = new SecureRandom();
    private static final Map<String, JSONObject> orders = new ConcurrentHashMap<>();
    private static final Map<String, JSONObject> givenOrders = new ConcurrentHashMap<>();
    private static final Map<String, String> codes = new ConcurrentHashMap<>();
    private static final Map<String, String> textedPhones = new ConcurrentHashMap<>();
    /** The take-spend account phone the stages of each order were answered with, by order id. */
    private static final Map<Long, String> takeSpendPhones = new ConcurrentHashMap<>();
    private static volatile String password;
    /** Whether the user's fingerprint pay is open; until 31001704 opens it, as the run gives. */
    private static volatile Boolean fingerPay;
    private static volatile PayAnswer payAnswer;

    static void clear() {
        orders.clear();
        givenOrders.clear();
        codes.clear();
        textedPhones.clear();
        takeSpendPhones.clear();
        password = null;
        fingerPay = null;
        payAnswer = null;
        qrCodes.clear();
    }

    /** From now on the pay token stands for this order (the merchant's order JSON). */
    public static void givePayOrder(String payToken, JSONObject payOrderInfo) {
        givenOrders.put(payToken, payOrderInfo);
    }

    /** From now on every payment answer goes through this before it is sent (null: as made). */
    public static void answerWith(PayAnswer answer) {
        payAnswer = answer;
    }

    /** The answer to a payment service, or null when serviceCode is none of them. */
    static JSONObject answer(String serviceCode, JSONObject request) {
        JSONObject answer = make(serviceCode, request);
        PayAnswer changer = payAnswer;
        return answer == null || changer == null ? answer : changer.answer(serviceCode, request, answer);
    }

    /**
     * The answer to a baffle request, which carries only its service code: the services that need
     * nothing else, or null (the app then asks the SOTP server).
     */
    static JSONObject baffleAnswer(String serviceCode) {
        if ("31000401".equals(serviceCode) || "31100501".equals(serviceCode)) {
            return answer(serviceCode, new JSONObject());
        }
        return null;
    }

    private static JSONObject make(String serviceCode, JSONObject request) {
        switch (serviceCode) {
            case "31000102": // pay list of an order given in full
                return payList(fullOrder(request), request.getJSONObject("payRestrictModel"), false);
            case "31100102": // pay list of a pay token
                JSONObject tokenOrder = orderOf(request.getString("payToken"));
                if (tokenOrder != null && request.getLongValue("orderId") != 0
                        && request.getLongValue("orderId") != tokenOrder.getLongValue("orderId")) {
                    tokenOrder = null;
                }
                return payList(tokenOrder, null, true);
            case "31000103": // fast pay ways of an order given in full
                return fastPayList(request);
            case "31000314": // fast pay submit
                return fastPaySubmit(request);
            case "31000323": // a third-party way's withholding agreement: never signed here
                JSONObject signStatus = new JSONObject();
                signStatus.put("result", 0);
                signStatus.put("resultMessage", "");
                signStatus.put("thirdPayStatus", 0);
                return signStatus;
            case "31000305": // how a fast pay submit ended: not paid
                JSONObject quickPaid = new JSONObject();
                quickPaid.put("result", 2);
                quickPaid.put("resultMessage", "订单未支付");
                return quickPaid;
            case "31001704": // open fingerprint pay, proved by the payment password
                JSONObject touchPay = new JSONObject();
                String kept = password();
                String given = request.getString("paymentPassword");
                boolean opened = kept != null && given != null && (kept.equals(given) || kept.equals(decode(given)));
                if (opened) {
                    fingerPay = true;
                }
                touchPay.put("result", opened ? 0 : 1);
                touchPay.put("resultMessage", opened ? "" : "支付密码错误");
                return touchPay;
            case "31100103": // the order's extra texts
                JSONObject extendOrder = orderOf(request.getString("payToken"));
                JSONObject extend = new JSONObject();
                extend.put("resultCode", extendOrder == null ? 1 : 0);
                extend.put("resultMessage", extendOrder == null ? "订单不存在" : "");
                extend.put("orderExtend", extendOrder == null ? "" : extendOrder.getString("orderExtend"));
                return extend;
            case "31000401": // notice banner: none
                JSONObject notice = new JSONObject();
                notice.put("resultCode", 0);
                notice.put("noticeSwitch", false);
                notice.put("noticeText", "");
                return notice;
            case "31100501": // sub pay way texts: none
                JSONObject sub = new JSONObject();
                sub.put("result", 1);
                sub.put("payDisplaySettingsList", new JSONArray());
                return sub;
            case "31001301": // card BIN
                return cardBin(request.getString("cardNumber"));
            case "31000308": // SMS code, order given in full
            case "31100308": // SMS code, by pay token
                JSONObject sms = textCode(request.getString("phoneNum"));
                if (sms.getIntValue("result") == 0) {
                    textedPhones.put(orderKey(request), request.getString("phoneNum"));
                }
                return sms;
            case "31001702": // SMS code of the set-password flow, phone in Base64
                JSONObject sent = textCode(decode(request.getString("reservedValue")));
                JSONObject verify = new JSONObject();
                verify.put("result", sent.getIntValue("result"));
                verify.put("resultMessage", sent.getString("resultMessage"));
                return verify;
            case "31001701": // set the payment password with the code
                return setPassword(request);
            case "31001901": // check the payment password
                return checkPassword(request.getString("ticketPassword"));
            case "31001703": // open password pay
                return openPasswordPay(decode(request.getString("paymentPassword")));
            case "31000310": // pay submit, order given in full
            case "31000311": // pay submit, by pay token
                return submit(request);
            case "31002601": // the name and identity the order's account holder gave
                return userInfo(orderOf(request.getString("payToken")));
            case "31001801": // the pay account: whether a payment password is set
                JSONObject account = new JSONObject();
                account.put("result", 0);
                account.put("resultMessage", "");
                account.put("hasPaymentPassword", password() != null);
                account.put("hasOpenFingerPay", fingerPayOpen());
                // the account's pay token: the order's, or a new one when the query names no order (fast pay)
                String accountToken = request.getString("payToken");
                account.put("payToken", accountToken == null || accountToken.isEmpty() ? "PT" + UUID.randomUUID().toString().replace("-", "") : accountToken);
                return account;
            case "31001001": // take-spend stages of an amount, with the user's take-spend account
                JSONObject stages = stages(amountOf(request.getJSONObject("payBalance")), request.getString("payCurrency"));
                if (stages.getIntValue("result") == 0) {
                    String userPhone = LoginStubServices.phoneOf(String.valueOf(request.getString("uid")));
                    String accountPhone = userPhone != null ? userPhone : TAKE_SPEND_PHONE;
                    takeSpendPhones.put(request.getLongValue("orderID"), accountPhone);
                    stages.put("userName", TAKE_SPEND_HOLDER);
                    stages.put("idCardWithMask", masked(TAKE_SPEND_ID_CARD));
                    stages.put("payPhone", accountPhone);
                    stages.put("realSource", TAKE_SPEND_SOURCE);
                }
                return stages;
            case "31100304": // pay result
                JSONObject paid = new JSONObject();
                boolean known = orderOf(request.getString("payToken")) != null;
                paid.put("result", known ? 2 : 1);
                paid.put("resultMessage", known ? "订单未支付" : "订单不存在");
                return paid;
            case "31000301": // the bank card types
                JSONObject bankData = new JSONObject();
                bankData.put("result", 0);
                bankData.put("resultMessage", "");
                JSONArray cardTypes = new JSONArray();
                for (String prefix : new String[]{"62", "4", "51"}) {
                    JSONObject cardType = bankOf(prefix);
                    cardType.put("bankCode", prefix.equals("62") ? "UNIONPAY" : prefix.equals("4") ? "VISA" : "MC");
                    cardTypes.add(cardType);
                }
                bankData.put("bankList", cardTypes);
                return bankData;
            case "31101401": // the points a card can pay with: the stand-in's user has none
                JSONObject points = new JSONObject();
                boolean tokenKnown = orderOf(request.getString("payToken")) != null;
                points.put("result", tokenKnown ? 0 : 1);
                points.put("pointAmount", 0);
                points.put("pointData", "");
                return points;
            case "31000201": // extend data newer than the app's version: the stand-in holds none newer
                JSONObject extendData = new JSONObject();
                extendData.put("result", 0);
                extendData.put("resultMessage", "");
                extendData.put("dataVersion", request.getIntValue("dataVersion"));
                extendData.put("textList", new JSONArray());
                return extendData;
            case "31000901": // an order's refunds, and whether refunds are the new kind: no payment was
            case "31000902": // ever made here, so there is nothing to tell (the answers carry no fields)
            case "31003601": // a face check token: the stand-in holds none (the answer carries no fields)
                return new JSONObject();
            case "31100701": // a UnionPay payment's check: no payment is ever made here
                JSONObject upmp = new JSONObject();
                upmp.put("resultCode", 1);
                upmp.put("resultMessage", "订单未支付");
                upmp.put("couponAmout", 0);
                return upmp;
            case "31101302": // a saved card routed again: the stand-in's user has no saved cards
                JSONObject usedCard = new JSONObject();
                usedCard.put("resultCode", 1);
                usedCard.put("resultMessage", "卡信息不存在");
                usedCard.put("creditCardList", new JSONArray());
                return usedCard;
            case "31002001": // an agreement's text: the stand-in holds no agreements
                JSONObject agreement = new JSONObject();
                agreement.put("resultCode", 1);
                agreement.put("resultMessage", "协议不存在");
                agreement.put("agreementContent", "");
                return agreement;
            case "31003001": // a light pay agreement sign: its app signs with the signature made here
                return signContract(request);
            default:
                return qrCode(serviceCode, request);
        }
    }

    /** The order a full pay list request carries, as a record under a new pay token, or null. */
    private static JSONObject fullOrder(JSONObject request) {
        JSONObject info = request.getJSONObject("orderInfoModel");
        if (info == null || info.getLongValue("orderID") <= 0 || amountOf(info.getJSONObject("orderAmount")) <= 0) {
            return null;
        }
        JSONObject order = new JSONObject();
        order.put("orderId", info.getLongValue("orderID"));
        order.put("amount", amountOf(info.getJSONObject("orderAmount")));
        order.put("currency", info.getString("currency"));
        order.put("title", info.getString("orderDesc"));
        order.put("busType", info.getIntValue("businessEType"));
        order.put("payOrderInfo", request.getString("payOrderInfo"));
        String token = "PT" + UUID.randomUUID().toString().replace("-", "");
        order.put("payToken", token);
        orders.put(token, order);
        return order;
    }

    /** The order of a pay token: one made here, one a test gave, or one the run gave; else null. */
    private static JSONObject orderOf(String payToken) {
        if (payToken == null || payToken.isEmpty()) {
            return null;
        }
        JSONObject order = orders.get(payToken);
        if (order != null) {
            return order;
        }
        JSONObject given = givenOrders.get(payToken);
        if (given == null) {
            given = runOrders().getJSONObject(payToken);
        }
        JSONObject merchantOrder = given == null ? null : given.getJSONObject("order");
        if (merchantOrder == null) {
            return null;
        }
        order = new JSONObject();
        order.put("orderId", merchantOrder.getLongValue("orderId"));
        order.put("amount", new BigDecimal(String.valueOf(merchantOrder.getString("orderAmount")))
                .movePointRight(2).longValue());
        order.put("currency", merchantOrder.getString("orderCurrency"));
        order.put("title", merchantOrder.getString("orderTitle"));
        JSONObject merchant = given.getJSONObject("merchant");
        order.put("busType", merchant == null ? 0 : merchant.getIntValue("busType"));
        order.put("payOrderInfo", given.toJSONString());
        order.put("orderExtend", given.getJSONObject("orderExtend") == null ? "" : given.getJSONObject("orderExtend").toJSONString());
        order.put("payToken", payToken);
        orders.put(payToken, order);
        return order;
    }

    private static JSONObject runOrders() {
        String path = System.getProperty("standin.payOrders", System.getenv("STANDIN_PAY_ORDERS"));
        if (path == null || path.isEmpty()) {
            return new JSONObject();
        }
        try {
            return JSON.parseObject(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("pay orders of the run: " + path, e);
        }
    }

    private static JSONObject payList(JSONObject order, JSONObject restrict, boolean unified) {
        JSONObject answer = new JSONObject();
        if (order == null) {
            answer.put("resultCode", 1);
            answer.put("resultMessage", "订单不存在或信息有误");
            return answer;
        }
        int ways = WAY_WECHAT | WAY_ALIPAY | WAY_TAKE_SPEND;
        JSONArray thirdParties = new JSONArray();
        for (int i = 0; i < THIRD_PARTY_WAYS.length; i++) {
            String way = THIRD_PARTY_WAYS[i];
            if (!allowed(restrict, way)) {
                ways &= ~(i == 0 ? WAY_WECHAT : WAY_ALIPAY);
                continue;
            }
            JSONObject third = new JSONObject();
            third.put("paymentWayID", way);
            third.put("brandId", way);
            third.put("brandType", way);
            third.put("channelId", way);
            third.put("thirdTypeID", i == 0 ? 4 : 8);
            third.put("thirdTypeCode", way);
            third.put("chargeMode", 0);
            thirdParties.add(third);
        }
        JSONArray finance = new JSONArray();
        if (allowed(restrict, TAKE_SPEND_WAY)) {
            finance.add(takeSpendWay());
        } else {
            ways &= ~WAY_TAKE_SPEND;
        }
        JSONArray banks = new JSONArray();
        for (int prefix : new int[]{62, 4, 51}) {
            JSONObject bank = bankOf(prefix == 4 ? "4" : String.valueOf(prefix));
            if (allowed(restrict, bank.getString("paymentWayID"))) {
                banks.add(bank);
                ways |= bank.getIntValue("cardType") == 1 ? WAY_CREDIT : WAY_DEBIT;
            }
        }
        JSONObject list = new JSONObject();
        list.put("result", 0);
        list.put("resultMessage", "");
        list.put("payToken", order.getString("payToken"));
        list.put("payOrderInfo", order.getString("payOrderInfo"));
        list.put("foreignCardCharge", 0);
        // the kinds of payment the ways offered take, by bit: 2 card, 4 third party, 512 take-spend
        list.put("payEType", ((ways & (WAY_CREDIT | WAY_DEBIT)) != 0 ? 2 : 0) | ((ways & (WAY_WECHAT | WAY_ALIPAY)) != 0 ? 4 : 0)
                | ((ways & WAY_TAKE_SPEND) != 0 ? 512 : 0));
        list.put("isUnified", unified);
        list.put("payTypeBitMap", ways);
        list.put("thirdPartyList", thirdParties);
        list.put("bankList", banks);
        list.put("creditCardList", new JSONArray());
        list.put("financeExtendPayWayList", finance);
        list.put("discountInfoList", new JSONArray());
        answer.put("resultCode", 0);
        answer.put("resultMessage", "");
        answer.put("mappingServiceCode", "31000101");
        answer.put("responseInfo101Model", list);
        return answer;
    }

    /** The account holder of the order's JSON (payExtend.myAccountinfo), its ID number masked. */
    private static JSONObject userInfo(JSONObject order) {
        JSONObject answer = new JSONObject();
        JSONObject given = order == null ? null : JSON.parseObject(order.getString("payOrderInfo"));
        JSONObject extend = given == null ? null : given.getJSONObject("payExtend");
        JSONObject account = extend == null ? null : extend.getJSONObject("myAccountinfo");
        if (account == null || account.getString("name") == null) {
            answer.put("result", 1);
            answer.put("resultMessage", "没有实名信息");
            return answer;
        }
        String number = String.valueOf(account.getString("idCardNumber"));
        answer.put("result", 0);
        answer.put("resultMessage", "");
        answer.put("name", account.getString("name"));
        answer.put("iDType", account.getIntValue("idCardType"));
        answer.put("iDNo", masked(number));
        return answer;
    }

    /** An ID card number with all but its first and last two characters hidden. */
    private static String masked(String number) {
        return number.length() > 4 ? number.substring(0, 2) + "****" + number.substring(number.length() - 2) : number;
    }

    /**
     * The take-spend stages of an amount: 1 (no fee), 3, 6 and 12 months, each with a fee of 0.5%
     * of the amount a month, while the amount fits the take-spend credit.
     */
    private static JSONObject stages(long amount, String currency) {
        JSONObject answer = new JSONObject();
        if (amount <= 0 || amount > TAKE_SPEND_BALANCE) {
            answer.put("result", 1);
            answer.put("resultMessage", amount <= 0 ? "金额有误" : "拿去花额度不足");
            return answer;
        }
        JSONArray list = new JSONArray();
        for (int months : new int[]{1, 3, 6, 12}) {
            long fee = months == 1 ? 0 : amount * months / 200;
            JSONObject stage = new JSONObject();
            stage.put("stageCount", months);
            stage.put("stageKey", "STAGE_" + months);
            stage.put("status", 1);
            stage.put("stageFee", price(fee));
            stage.put("stageRepaymentAmount", price((amount + fee + months - 1) / months));
            stage.put("repaymentCurrency", currency == null ? "CNY" : currency);
            list.add(stage);
        }
        answer.put("result", 0);
        answer.put("resultMessage", "");
        answer.put("currentStatus", 1);
        answer.put("stageInformationList", list);
        return answer;
    }

    private static JSONObject price(long fen) {
        JSONObject price = new JSONObject();
        price.put("priceValue", fen);
        return price;
    }

    /** Whether the order's white list (when it has one) names the way and its black list does not. */
    private static boolean allowed(JSONObject restrict, String way) {
        if (restrict == null) {
            return true;
        }
        JSONArray white = restrict.getJSONArray("whitePaymentWayIDList");
        JSONArray black = restrict.getJSONArray("blackPaymentWayIDList");
        return (white == null || white.isEmpty() || names(white, "whitePaymentWayID", way))
                && (black == null || !names(black, "blackPaymentWayID", way));
    }

    private static boolean names(JSONArray list, String key, String way) {
        for (int i = 0; i < list.size(); i++) {
            if (way.equals(list.getJSONObject(i).getString(key))) {
                return true;
            }
        }
        return false;
    }

    /** The bank card type of a card number's prefix, or null. */
    private static JSONObject bankOf(String number) {
        JSONObject bank = new JSONObject();
        if (number.startsWith("62")) {
            bank.put("cardTypeID", 1);
            bank.put("cardType", 2);
            bank.put("bankName", "银联借记卡");
            bank.put("paymentWayID", "DC_UnionPay");
        } else if (number.startsWith("4")) {
            bank.put("cardTypeID", 2);
            bank.put("cardType", 1);
            bank.put("bankName", "VISA信用卡");
            bank.put("paymentWayID", "CC_VISA");
        } else if (number.matches("5[1-5].*")) {
            bank.put("cardTypeID", 3);
            bank.put("cardType", 1);
            bank.put("bankName", "MasterCard信用卡");
            bank.put("paymentWayID", "CC_MasterCard");
        } else {
            return null;
        }
        bank.put("brandId", bank.getString("paymentWayID"));
        bank.put("brandType", bank.getString("paymentWayID"));
        bank.put("channelId", bank.getString("paymentWayID"));
        // A new card is paid with its holder's name, the phone the SMS code goes to and that
        // code; a credit card also with its expiry and CVV; with a payment password set, also with it.
        JSONObject addInput = new JSONObject();
        addInput.put("needName", true);
        addInput.put("needPhoneNo", true);
        addInput.put("needVerfyCode", true);
        boolean credit = bank.getIntValue("cardType") == 1;
        addInput.put("needExpireDate", credit);
        addInput.put("needCVV", credit);
        addInput.put("needPassword", password() != null);
        addInput.put("cardPolicySubBitMap", 0x20);
        bank.put("addInputCtrl", addInput);
        return bank;
    }

    private static JSONObject cardBin(String number) {
        JSONObject answer = new JSONObject();
        JSONObject bank = validCard(number) ? bankOf(number) : null;
        answer.put("result", bank == null ? 1 : 0);
        JSONArray messages = new JSONArray();
        JSONArray cards = new JSONArray();
        if (bank == null) {
            JSONObject message = new JSONObject();
            message.put("itemType", 1);
            message.put("itemValue", validCard(number) ? "暂不支持该卡，请换卡支付" : "卡号有误，请重新输入");
            messages.add(message);
        } else {
            JSONObject card = new JSONObject();
            card.put("cardType", bank.getIntValue("cardType"));
            card.put("cardTypeID", bank.getIntValue("cardTypeID"));
            cards.add(card);
        }
        answer.put("resultMessageList", messages);
        answer.put("cardInfoList", cards);
        answer.put("creditCardList", new JSONArray());
        answer.put("pDiscountInfoList", new JSONArray());
        answer.put("ctripQuickPayAgreementTitle", "");
        answer.put("pointText", "");
        return answer;
    }

    /** 12 to 19 digits that pass the Luhn check. */
    private static boolean validCard(String number) {
        if (number == null || !number.matches("\\d{12,19}")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int digit = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                digit *= 2;
                if (digit > 9) {
                    digit -= 9;
                }
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }

    private static JSONObject textCode(String phone) {
        JSONObject answer = new JSONObject();
        if (phone == null || !phone.matches("\\d{6,15}")) {
            answer.put("result", 1);
            answer.put("resultMessage", "请输入正确的手机号");
            return answer;
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        System.err.println("stand-in server: SMS to " + phone + ": 您的支付验证码是 " + code);
        answer.put("result", 0);
        answer.put("resultMessage", "");
        answer.put("vCodeStatus", 1);
        return answer;
    }

    private static JSONObject setPassword(JSONObject request) {
        JSONObject answer = new JSONObject();
        String phone = decode(request.getString("newInfo"));
        String sent = phone == null ? null : codes.get(phone);
        String newPassword = decode(request.getString("paymentPassword"));
        if (request.getIntValue("requestType") != 25 || newPassword == null || newPassword.isEmpty()) {
            answer.put("resultCode", 1);
            answer.put("resultMessage", "请输入支付密码");
        } else if (sent == null || !sent.equals(request.getString("newVerCode"))) {
            answer.put("resultCode", 1);
            answer.put("resultMessage", "验证码错误");
        } else {
            codes.remove(phone);
            password = newPassword;
            answer.put("resultCode", 0);
            answer.put("resultMessage", "");
        }
        return answer;
    }

    private static JSONObject openPasswordPay(String given) {
        JSONObject answer = new JSONObject();
        if (given == null || given.isEmpty()) {
            answer.put("resultCode", 1);
            answer.put("resultMessage", "请输入支付密码");
            return answer;
        }
        if (password() == null) {
            password = given;
        }
        boolean right = given.equals(password());
        answer.put("resultCode", right ? 0 : 1321302);
        answer.put("resultMessage", right ? "" : "支付密码错误");
        return answer;
    }

    private static JSONObject checkPassword(String given) {
        JSONObject answer = new JSONObject();
        String kept = password();
        boolean right = kept != null && given != null && (kept.equals(given) || kept.equals(decode(given)));
        answer.put("result", right);
        answer.put("resultCode", right ? 0 : kept == null ? 2 : 1);
        answer.put("resultMessage", right ? "" : kept == null ? "请先设置支付密码" : "支付密码错误");
        return answer;
    }

    /** Fingerprint pay: opened by 31001704, else as the run gives (system property "standin.fingerPay" or STANDIN_FINGER_PAY, 1). */
    private static boolean fingerPayOpen() {
        Boolean opened = fingerPay;
        return opened != null ? opened : "1".equals(System.getProperty("standin.fingerPay", System.getenv("STANDIN_FINGER_PAY")));
    }

    private static String password() {
        String set = password;
        return set != null ? set : System.getProperty("standin.payPassword", System.getenv("STANDIN_PAY_PASSWORD"));
    }

    private static JSONObject submit(JSONObject request) {
        JSONObject answer = new JSONObject();
        String token = request.getString("payToken");
        JSONObject order = orderOf(token);
        if (order == null) {
            JSONObject info = request.getJSONObject("orderInfoModel");
            long orderId = info == null ? 0 : info.getLongValue("orderIDExtend");
            for (JSONObject known : orders.values()) {
                if (orderId != 0 && known.getLongValue("orderId") == orderId) {
                    order = known;
                }
            }
        }
        if (order == null) {
            answer.put("result", 1);
            answer.put("resultMessage", "订单不存在");
            return answer;
        }
        String bill = "B" + order.getLongValue("orderId") + String.format("%04d", random.nextInt(10000));
        answer.put("billNo", bill);
        JSONObject third = request.getJSONObject("thirdPartyInfoModel");
        String way = third == null ? "" : String.valueOf(third.getString("paymentWayID"));
        if (!way.isEmpty() && !"null".equals(way)) {
            if (!way.equals(THIRD_PARTY_WAYS[0]) && !way.equals(THIRD_PARTY_WAYS[1])) {
                answer.put("result", 1);
                answer.put("resultMessage", "不支持该支付方式");
                return answer;
            }
            JSONObject signed = new JSONObject(third);
            signed.put("sigurature", "orderId=" + order.getLongValue("orderId") + "&amount=" + order.getLongValue("amount")
                    + "&currency=" + order.getString("currency") + "&paymentWayID=" + way + "&billNo=" + bill);
            signed.put("type", 0);
            answer.put("result", 0);
            answer.put("resultMessage", "");
            answer.put("thirdPartyInfoModel", signed);
            return answer;
        }
        JSONObject card = request.getJSONObject("cardInfoModel");
        String cardNo = card == null ? "" : card.getString("cardNo");
        if (cardNo != null && !cardNo.isEmpty() && (!validCard(cardNo) || bankOf(cardNo) == null)) {
            answer.put("result", 1);
            answer.put("resultMessage", "卡号有误，请重新输入");
            return answer;
        }
        boolean takeSpend = (request.getIntValue("payEType") & SUBMIT_TAKE_SPEND) != 0;
        String phone = takeSpend ? takeSpendPhones.getOrDefault(order.getLongValue("orderId"), TAKE_SPEND_PHONE)
                : card == null || card.getString("phoneNo") == null || card.getString("phoneNo").isEmpty()
                ? textedPhones.get(orderKey(request)) : card.getString("phoneNo");
        String code = card == null || card.getString("verifyCode") == null || card.getString("verifyCode").isEmpty()
                ? request.getString("riskVerifyCode") : card.getString("verifyCode");
        if (code == null || code.isEmpty()) {
            answer.put("result", 16);
            answer.put("resultMessage", "请验证手机短信");
            answer.put("riskCode", "SMS");
            answer.put("sendPhone", phone == null ? "" : phone);
            return answer;
        }
        String sent = phone == null ? null : codes.get(phone);
        if (sent == null || !sent.equals(code)) {
            answer.put("result", 1);
            answer.put("resultMessage", "短信验证码错误");
            return answer;
        }
        String kept = password();
        JSONObject passport = request.getJSONObject("passportInformationModel");
        JSONObject touch = passport == null ? null : passport.getJSONObject("touchPayInfoModel");
        // proved by fingerprint: no password, the touch pay data with the account's pay token
        boolean byFinger = fingerPayOpen() && touch != null && (passport.getString("password") == null || passport.getString("password").isEmpty()) && touch.getString("payToken") != null && !touch.getString("payToken").isEmpty();
        if (kept != null && !byFinger && (passport == null || !kept.equals(passport.getString("password")))) {
            answer.put("result", 23);
            answer.put("resultMessage", "支付密码错误");
            return answer;
        }
        // not paid: a code of 100 or more is a failed payment, which the app hands back to its caller
        answer.put("result", 100);
        answer.put("resultMessage", "支付未成功，订单未支付");
        return answer;
    }

    // ---- Fast pay ----

    /** The card the stand-in's user has bound for fast pay: a UnionPay debit card. */
    private static final String BOUND_CARD_ID = "BIND0128";
    private static final String BOUND_CARD_PHONE = "13800000128";

    /**
     * The fast pay ways of the order the request carries: the bound card, WeChat, Alipay and
     * take-spend, less those the order's payTypeBitMap (2 card, 4 third party, 0x80 take-spend)
     * leaves out when it names any.
     */
    private static JSONObject fastPayList(JSONObject request) {
        JSONObject answer = new JSONObject();
        JSONObject order = fastOrder(request);
        if (order == null) {
            answer.put("resultCode", 1);
            answer.put("resultMessage", "订单不存在或信息有误");
            return answer;
        }
        JSONObject restrict = request.getJSONObject("payRestrictModel");
        int asked = restrict == null ? 0 : restrict.getIntValue("payTypeBitMap");
        int ways = asked == 0 ? (0x2 | 0x4 | 0x80) : asked & (0x2 | 0x4 | 0x80);
        long amount = order.getLongValue("amount");
        JSONObject cards = new JSONObject();
        JSONArray bound = new JSONArray();
        if ((ways & 0x2) != 0) {
            bound.add(boundCard());
        }
        cards.put("bindCardList", bound);
        cards.put("cardAmount", price(amount));
        JSONArray thirds = new JSONArray();
        if ((ways & 0x4) != 0) {
            for (String brand : new String[]{"WechatQuick", "AlipayQuick"}) {
                JSONObject third = new JSONObject();
                third.put("paymentWayID", brand);
                third.put("brandId", brand);
                third.put("brandType", brand);
                third.put("channelId", brand);
                third.put("collectionId", "C_" + brand);
                third.put("status", 0);
                third.put("limitAmount", price(amount));
                thirds.add(third);
            }
        }
        JSONArray finance = new JSONArray();
        if ((ways & 0x80) != 0) {
            finance.add(takeSpendWay());
        }
        JSONObject basic = new JSONObject();
        basic.put("isPointSupported", false);
        basic.put("isNeedPassword", password() != null);
        basic.put("payEType", ways);
        basic.put("defaultPayType", 0);
        basic.put("status", 1); // cards may be bound
        JSONObject wallet = new JSONObject();
        wallet.put("walletStatus", 0);
        wallet.put("walletAmount", price(0));
        wallet.put("walletDetailsList", new JSONArray());
        answer.put("resultCode", 0);
        answer.put("resultMessage", "");
        answer.put("dataVersion", 0);
        answer.put("basicListResInfoModel", basic);
        answer.put("bankCardInfoModel", cards);
        answer.put("walletInfoModel", wallet);
        answer.put("thirdPayList", thirds);
        answer.put("fncExPayWayInfoList", finance);
        answer.put("payDisplaySettingsList", fastPayTexts());
        answer.put("bindSelectPaytypeList", new JSONArray());
        answer.put("showSortList", new JSONArray());
        answer.put("pDiscountInfoList", new JSONArray());
        answer.put("paySign", "PS" + UUID.randomUUID().toString().replace("-", ""));
        answer.put("switchBitmap", 0);
        answer.put("isRealName", false);
        return answer;
    }

    /**
     * The texts the fast pay page shows its ways with, by item type: 6 a bound card ({0} bank,
     * {1} card type, {2} card tail), 25 WeChat, 31 Alipay, 41 take-spend, 45 and 46 the WeChat and
     * Alipay lines under them.
     */
    private static JSONArray fastPayTexts() {
        JSONArray texts = new JSONArray();
        String[][] items = {{"6", "{0}{1}({2})"}, {"25", "微信支付"}, {"31", "支付宝"}, {"41", "拿去花"},
                {"45", "授权后自动从微信扣款"}, {"46", "授权后自动从支付宝扣款"}};
        for (String[] item : items) {
            JSONObject text = new JSONObject();
            text.put("itemType", Integer.parseInt(item[0]));
            text.put("itemValue", item[1]);
            texts.add(text);
        }
        return texts;
    }

    /** The take-spend way, usable, with the credit the stand-in holds for the user. */
    private static JSONObject takeSpendWay() {
        JSONObject takeSpend = new JSONObject();
        takeSpend.put("paymentWayID", TAKE_SPEND_WAY);
        takeSpend.put("brandId", TAKE_SPEND_WAY);
        takeSpend.put("brandType", TAKE_SPEND_WAY);
        takeSpend.put("channelId", TAKE_SPEND_WAY);
        takeSpend.put("status", 1);
        takeSpend.put("canUsedBalance", price(TAKE_SPEND_BALANCE));
        return takeSpend;
    }

    /** The order a fast pay request carries (orderInfoModel), or null. */
    private static JSONObject fastOrder(JSONObject request) {
        JSONObject info = request.getJSONObject("orderInfoModel");
        if (info == null || info.getLongValue("orderID") <= 0 || amountOf(info.getJSONObject("orderAmount")) <= 0) {
            return null;
        }
        JSONObject order = new JSONObject();
        order.put("orderId", info.getLongValue("orderID"));
        order.put("amount", amountOf(info.getJSONObject("orderAmount")));
        order.put("currency", info.getString("currency"));
        return order;
    }

    private static JSONObject boundCard() {
        JSONObject card = bankOf("62");
        card.remove("addInputCtrl");
        card.put("sCardInfoId", "SC0128");
        card.put("cardInfoId", 128);
        card.put("cardBitmap", 1); // usable
        card.put("bindCardID", BOUND_CARD_ID);
        card.put("brandID", card.getString("brandId"));
        card.put("channelID", card.getString("channelId"));
        card.put("cardBankName", "银联");
        card.put("cardBankID", 1);
        card.put("bankcode", "UNIONPAY");
        card.put("cardDesc", "0128");
        card.put("cardNumber", "6222********0128");
        card.put("limitAmount", price(TAKE_SPEND_BALANCE * 10));
        card.put("balance", price(-1));
        card.put("mobilephone", BOUND_CARD_PHONE);
        card.put("iDCardTypeList", "1");
        return card;
    }

    /**
     * A fast pay submit: a third-party way is answered with its withholding sign (18 WeChat,
     * 19 Alipay); the bound card or take-spend first asks the payment password (20; 6 when none is
     * set; a wrong one 3), then an SMS check (16: the risk page has the code texted to the card's
     * phone), and is then answered not paid (101, which the app hands back to its caller).
     */
    private static JSONObject fastPaySubmit(JSONObject request) {
        JSONObject answer = new JSONObject();
        JSONObject order = fastOrder(request);
        if (order == null) {
            answer.put("result", 1);
            answer.put("resultMessage", "订单不存在");
            return answer;
        }
        JSONObject pay = request.getJSONObject("bindPayReqPayInfoModel");
        int payEType = pay == null ? 0 : pay.getIntValue("payEType");
        if ((payEType & 0x4) != 0) {
            JSONObject third = request.getJSONObject("submitThirdPayModel");
            String brand = third == null ? "" : String.valueOf(third.getString("brandId"));
            if (!"WechatQuick".equals(brand) && !"AlipayQuick".equals(brand)) {
                answer.put("result", 1);
                answer.put("resultMessage", "不支持该支付方式");
                return answer;
            }
            answer.put("result", "WechatQuick".equals(brand) ? 18 : 19);
            answer.put("resultMessage", "");
            answer.put("thirdPaySigurature", "orderId=" + order.getLongValue("orderId") + "&brandId=" + brand + "&sign=withhold");
            return answer;
        }
        JSONObject card = request.getJSONObject("bankCardInfoModel");
        if ((payEType & 0x2) != 0 && (card == null || !BOUND_CARD_ID.equals(card.getString("bindCardID")))) {
            answer.put("result", 1);
            answer.put("resultMessage", "卡信息有误，请更换支付方式");
            return answer;
        }
        if ((payEType & (0x2 | 0x80)) == 0) {
            answer.put("result", 1);
            answer.put("resultMessage", "请选择支付方式");
            return answer;
        }
        String kept = password();
        JSONObject passport = request.getJSONObject("passPortModel");
        String given = passport == null ? null : passport.getString("password");
        if (kept == null) {
            answer.put("result", 6);
            answer.put("resultMessage", "请先设置支付密码");
            return answer;
        }
        // proved by fingerprint: no password, the fingerprint bit (4) of payExtend
        boolean byFinger = fingerPayOpen() && (given == null || given.isEmpty()) && (pay.getIntValue("payExtend") & 4) != 0;
        if (!byFinger && (given == null || given.isEmpty())) {
            answer.put("result", 20);
            answer.put("resultMessage", "请输入支付密码");
            return answer;
        }
        if (!byFinger && !kept.equals(given) && !kept.equals(decode(given))) {
            answer.put("result", 3);
            answer.put("resultMessage", "支付密码错误，请重新输入");
            return answer;
        }
        String code = request.getString("riskVerifyCode");
        if (code == null || code.isEmpty()) {
            // the risk page texts the code (31000308) to the phone named here
            answer.put("result", 16);
            answer.put("resultMessage", "请验证手机短信");
            answer.put("riskCode", "SMS");
            answer.put("sendPhone", BOUND_CARD_PHONE);
            answer.put("seqID", "SEQ" + String.format("%06d", random.nextInt(1000000)));
            return answer;
        }
        if (!code.equals(codes.get(BOUND_CARD_PHONE))) {
            answer.put("result", 1);
            answer.put("resultMessage", "短信验证码错误");
            return answer;
        }
        // not paid: a code above 100 is a failed payment, which fast pay hands back to its caller
        answer.put("result", 101);
        answer.put("resultMessage", "支付未成功，订单未支付");
        return answer;
    }

    /** The key a request's order is known by for texted phones: its pay token, else its order id. */
    private static String orderKey(JSONObject request) {
        String token = request.getString("payToken");
        return token != null && !token.isEmpty() ? token : String.valueOf(request.get("orderId"));
    }

    private static long amountOf(JSONObject price) {
        return price == null ? 0 : price.getLongValue("priceValue");
    }

    /** The UTF-8 text of a Base64 value (its line breaks ignored), or null. */
    private static String decode(String base64) {
        if (base64 == null || base64.isEmpty()) {
            return null;
        }
        try {
            return new String(Base64.getMimeDecoder().decode(base64), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    // ---- The pay code (QR code) services ----

    /** The pay codes made, by scan id: the request id of the pay code page that asked for each. */
    private static final Map<String, String> qrCodes = new ConcurrentHashMap<>();

    /**
     * The pay code services, or null when serviceCode is none of them: a new code for the page's
     * request id (31000309), whether the codes shown were paid (31000312: never here, so "not paid
     * yet, ask again in 3 s" while they are known, else "expired"), stopping the page's codes
     * (31000313); and scan pay: the order a scanned code's URL names by its "orderid" and "amount"
     * (31000320), no coupons (31000322), a payment answered not paid (31000321).
     */
    /** The value of a query parameter of the URL, or null. */
    private static String queryOf(String url, String name) {
        int at = url == null ? -1 : url.indexOf('?');
        if (at < 0) {
            return null;
        }
        for (String pair : url.substring(at + 1).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equalsIgnoreCase(name) && eq < pair.length() - 1) {
                return pair.substring(eq + 1);
            }
        }
        return null;
    }

    private static JSONObject qrCode(String serviceCode, JSONObject request) {
        JSONObject answer = new JSONObject();
        String requestId = request.getString("requestId");
        boolean asked = requestId != null && !requestId.isEmpty();
        switch (serviceCode) {
            case "31000309": // a new pay code
                if (!asked) {
                    answer.put("resultCode", 1);
                    answer.put("resultMessage", "付款码请求有误");
                    return answer;
                }
                String code = String.format("28%08d%08d", Math.floorMod(requestId.hashCode(), 100000000),
                        random.nextInt(100000000));
                String scanCodeId = UUID.randomUUID().toString();
                qrCodes.put(scanCodeId, requestId);
                answer.put("resultCode", 0);
                answer.put("resultMessage", "");
                answer.put("status", 0);
                answer.put("scanCodeId", scanCodeId);
                answer.put("qRCode", code);
                answer.put("discountTip", "");
                answer.put("defaultCardRecordID", request.getString("cardRecordID") == null ? "" : request.getString("cardRecordID"));
                answer.put("bankCardList", new JSONArray());
                answer.put("merchantIcos", "");
                return answer;
            case "31000312": // were the shown codes paid
                JSONArray shown = request.getJSONArray("scanCodeList");
                boolean known = false;
                for (int i = 0; shown != null && i < shown.size(); i++) {
                    known |= requestId != null && requestId.equals(qrCodes.get(shown.getString(i)));
                }
                answer.put("resultCode", known ? 0 : 11);
                answer.put("resultMessage", known ? "等待付款" : "付款码已失效");
                answer.put("pollingInterval", 3);
                answer.put("riskType", 0);
                answer.put("cardInfoId", "");
                answer.put("payDetail", "");
                return answer;
            case "31000320": // the order of a scanned pay code: the one its URL names
                String url = request.getString("url");
                String orderId = queryOf(url, "orderid");
                String amount = queryOf(url, "amount");
                if (orderId == null || amount == null) {
                    answer.put("resultCode", 1);
                    answer.put("resultMessage", "付款码无效");
                    return answer;
                }
                JSONObject scanned = new JSONObject();
                scanned.put("orderID", orderId);
                scanned.put("requestID", UUID.randomUUID().toString());
                scanned.put("amount", amount);
                answer.put("resultCode", 0);
                answer.put("resultMessage", "");
                answer.put("orderInfoModel", scanned);
                return answer;
            case "31000322": // the coupons of a scan payment: none
                answer.put("resultCode", 0);
                answer.put("resultMessage", "");
                return answer;
            case "31000321": // a scan payment: not paid
                answer.put("resultCode", 1);
                answer.put("resultMessage", "支付未成功，订单未支付");
                return answer;
            case "31000313": // stop the page's pay codes
                qrCodes.values().removeIf(id -> id.equals(requestId));
                answer.put("resultCode", asked ? 0 : 1);
                answer.put("resultMessage", asked ? "" : "付款码请求有误");
                answer.put("subCode", 0);
                return answer;
            default:
                return null;
        }
    }

    // ---- The light pay agreement sign ----

    /**
     * A business's agreement sign with a third-party pay (31003001). Nothing is signed here before,
     * so WechatQuick is answered 18 and AlipayQuick 19, with a new agreement (collectionId) and its
     * signature: the link the app's signing page opens. Any other brand, or no business, is answered 1.
     */
    private static JSONObject signContract(JSONObject request) {
        JSONObject answer = new JSONObject();
        String brandId = request.getString("brandId");
        boolean weChat = "WechatQuick".equals(brandId);
        if ((!weChat && !"AlipayQuick".equals(brandId)) || request.getIntValue("businessEType") == 0) {
            answer.put("result", 1);
            answer.put("resultMessage", "暂不支持该签约方式");
            return answer;
        }
        String collectionId = "AG" + UUID.randomUUID().toString().replace("-", "");
        answer.put("result", weChat ? 18 : 19);
        answer.put("resultMessage", "");
        answer.put("collectionId", collectionId);
        answer.put("thirdPaySigurature", (weChat ? "weixin" : "alipays") + "://agreement-sign?collectionId=" + collectionId
                + "&brandId=" + brandId + "&busType=" + request.getIntValue("businessEType")
                + "&orderId=" + request.getLongValue("orderId"));
        return answer;
    }
}
