/*
 * Builds the texts and availability checks for the quick-pay screens from the state held in a
 * FastPayCacheBean. Most texts are looked up first in server-delivered text lists or display
 * settings and fall back to built-in or resource strings. Placeholders such as {0} are then filled
 * with a bank name, a card type, a card tail or a third-party name, chosen by the bits of
 * selectPayType. Availability checks test bit flags in walletStatus, payEType, billStatus and the
 * finance status. isThirdPayWayCanUse stores its results in the bean's weChatCanUse, aliPayCanUse
 * and takeSpendCanUse flags, which isSupportPayMoreThanOne then reads, so it must run first.
 */
package ctrip.android.pay.fastpay.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;

import androidx.fragment.app.FragmentActivity;

import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.pay.business.utils.PayTakeSendUtil;
import ctrip.android.pay.fastpay.R;
import ctrip.android.pay.fastpay.sdk.cachebean.FastPayCacheBean;
import ctrip.android.pay.foundation.server.model.BindCardInformationModel;
import ctrip.android.pay.foundation.server.model.BindWalletInformationModel;
import ctrip.android.pay.foundation.server.model.ThirdPayInformationModel;
import ctrip.android.pay.foundation.server.model.TouchPayInfoModel;
import ctrip.android.pay.foundation.server.model.WalletDetailInformationModel;
import ctrip.android.pay.foundation.server.service.StageInfoQueryServiceResponse;
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback;
import ctrip.android.pay.foundation.ubt.LogTraceViewModel;
import ctrip.android.pay.foundation.ubt.PayLogTraceUtil;
import ctrip.android.pay.foundation.util.AlertUtils;
import ctrip.android.pay.foundation.util.PackageUtils;
import ctrip.android.pay.foundation.util.PayAmountUtilsKt;
import ctrip.android.pay.foundation.util.PayResourcesUtilKt;
import ctrip.android.pay.foundation.util.ThirdPayUtilsKt;
import ctrip.base.component.dialog.CtripDialogHandleEvent;
import ctrip.business.handle.PriceType;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.StringUtil;

public class FastPayOperateUtil {
    /**
     * Position codes placed inside text-list keys by getTextItemsString, giving keys such as
     * "31002001-H-B-52-" followed by the bean's busType.
     */
    public static final String POSITION_CONTEXT_CARD = "B-52";
    public static final String POSITION_CONTEXT_MIX = "M-51";
    public static final String POSITION_CONTEXT_THIRD = "T-53";
    public static final String POSITION_DIALOG_SUBTITLE = "S-55";
    public static final String POSITION_DIALOG_TITLE = "H-54";
    public static final String POSITION_SUBTITLE = "D-50";

    /**
     * Indexes into the bean's pay display settings; in this class only SERVER_CARD_TEXT_INDEX and
     * SERVER_TAKE_SPEND_ACTIVE_TITLE_INDEX are read.
     */
    public static final int SERVER_TAKE_SPEND_TITLE_INDEX = 41;
    public static final int SERVER_TAKE_SPEND_ACTIVE_TITLE_INDEX = 43;
    public static final int SERVER_TAKE_SPEND_ACTIVE_CONTENT_INDEX = 44;
    public static final int SERVER_WE_CHAT_TITLE_INDEX = 25;
    public static final int SERVER_ALI_PAY_TITLE_INDEX = 31;
    private static final int SERVER_CARD_TEXT_INDEX = 6;

    /**
     * Template placeholders: {0} holds the bank or third-party name, {1} the card type and {2} the
     * card tail. Only getHomeCardTitleText fills all three.
     */
    private static final String BANK_NAME_KEY = "{0}";
    private static final String CARD_TYPE_KEY = "{1}";
    private static final String CARD_TAIL_KEY = "{2}";

    /**
     * Chooses the authorization sentence by exact selectPayType value: 2 uses the card position,
     * 256, 128 or 1024 use the third-party position, and anything else uses the mix position.
     * Because these are equality tests rather than bit tests, a combined value such as 258 falls
     * through to the mix branches. The returned text may still hold {0}, which
     * getFormatedBankInfoSourceFromDataBase fills later.
     */
    public static String getContentFromDataBase(FastPayCacheBean cacheBean) {
        // Default mix sentence used when no server text exists; it keeps {0} for the method that
        // covers the remainder.
        String content = "授权消费后，自动从携程钱包中扣除款项，不足部分从{0}中扣除";
        int selectPayType = cacheBean.selectedPayInfo.selectPayType;
        if ((selectPayType == 2)) {
            content = getTextItemsString(cacheBean, POSITION_CONTEXT_CARD);
            if (StringUtil.emptyOrNull(content)) {
                content = "授权消费后，自动从您的银行卡中扣除款项";
            }
        } else if (((selectPayType == 256) || (selectPayType == 128) || (selectPayType == 1024))) {
            content = getTextItemsString(cacheBean, POSITION_CONTEXT_THIRD);
            if (StringUtil.emptyOrNull(content)) {
                content = "授权消费后，自动从您的{0}中扣除款项";
            }
        } else if(isGiftCardAvailable(cacheBean)) {
            String originalContent = getTextItemsString(cacheBean, POSITION_CONTEXT_MIX);
            if (StringUtil.emptyOrNull(originalContent)) {
                originalContent = content;
            }
            content = originalContent + getTextItemsString(cacheBean, POSITION_CONTEXT_MIX, "S");
        } else {
            String originalContent = getTextItemsString(cacheBean, POSITION_CONTEXT_MIX);
            if (StringUtil.emptyOrNull(originalContent)) {
                originalContent = content;
            }
            // Without usable gift-card details, the sentence is closed with a full stop instead of
            // getting the server suffix.
            content = originalContent + "。";
        }
        return content;
    }

    /** 钱包中是否有子类型为1、2、3且状态可用的明细 */
    private static boolean isGiftCardAvailable(FastPayCacheBean cacheBean) {
        // A null bean, selected pay info or wallet model, or an empty detail list, counts as no
        // gift card. Otherwise the first non-null detail with sub type 1, 2 or 3 and sub status 1
        // returns true.
        if ((cacheBean == null) || (cacheBean.selectedPayInfo == null) || (cacheBean.walletInformationModel == null)) {
            return false;
        }
        BindWalletInformationModel walletModel = cacheBean.walletInformationModel;
        if (((CommonUtil.isListEmpty(walletModel.walletDetailsList)))) {
            return false;
        }
        for (WalletDetailInformationModel walletDetail : walletModel.walletDetailsList) {
            if ((walletDetail != null) && ((walletDetail.walletSubPayType == 1) ||
                    (walletDetail.walletSubPayType == 2) || (walletDetail.walletSubPayType == 3)) &&
                    (walletDetail.walletSubStatus == 1)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Fills only {0}. Empty input returns "" before the bean is read. The bits are tested in the
     * order 256, 128, 1024, so a type carrying both 256 and 128 gets the WeChat name. For a card,
     * {0} becomes bank name, type label, a space and the tail part. Example: bank "B", cardType 1,
     * cardDesc "1234" gives "B" + credit label + " " + "(尾号1234) ".
     */
    public static String getFormatedBankInfoSourceFromDataBase(String bankInfoSource, FastPayCacheBean cacheBean,
            Context context) {
        String content;
        if (StringUtil.emptyOrNull(bankInfoSource)) {
            return "";
        }
        if ((cacheBean.selectedPayInfo.selectPayType & 256) == 256) {
            content = bankInfoSource.replace(BANK_NAME_KEY, "微信");
        } else if ((cacheBean.selectedPayInfo.selectPayType & 128) == 128) {
            content = bankInfoSource.replace(BANK_NAME_KEY, "支付宝");
        } else if ((cacheBean.selectedPayInfo.selectPayType & 1024) == 1024) {
            content = bankInfoSource.replace(BANK_NAME_KEY, "拿去花");
        } else {
            String cardType = "";
            // cardType 1 maps to the credit label and 2 to the debit label; any other value leaves
            // the label empty.
            if (cacheBean.selectedPayInfo.getSelectedCard().cardType == 1) {
                cardType = context.getString(R.string.pay_credit_card);
            } else if (cacheBean.selectedPayInfo.getSelectedCard().cardType == 2) {
                cardType = context.getString(R.string.pay_debit_card);
            }
            // An empty cardDesc drops the tail part. A non-empty one is wrapped in parentheses and
            // followed by a trailing space.
            String cardDesc = cacheBean.selectedPayInfo.getSelectedCard().cardDesc.equals("") ? "" : "(尾号"
                    + cacheBean.selectedPayInfo.getSelectedCard().cardDesc + ") ";
            content = bankInfoSource.replace(BANK_NAME_KEY, cacheBean.selectedPayInfo.getSelectedCard().cardBankName
                    + cardType + " " + cardDesc);
        }
        return content;
    }

    /**
     * Checks 128 before 256, the reverse of getFormatedBankInfoSourceFromDataBase, so a type
     * holding both bits is named Alipay here. In the card branch, bitmap bit 0x100 suppresses the
     * type label. Otherwise the label gets a leading space, giving for example "B credit (尾号1234)
     * ".
     */
    public static String getPaymentWayName(FastPayCacheBean cacheBean) {
        String content;
        if ((cacheBean.selectedPayInfo.selectPayType & 128) == 128) {
            content = "支付宝支付";
        } else if ((cacheBean.selectedPayInfo.selectPayType & 256) == 256) {
            content = "微信支付";
        } else if ((cacheBean.selectedPayInfo.selectPayType & 1024) == 1024) {
            content = "拿去花";
        } else {
            String cardType = "";
            if ((cacheBean.selectedPayInfo.getSelectedCard().cardBitmap & 0x100) ==
                    0x100) {
                cardType = "";
            } else if (cacheBean.selectedPayInfo.getSelectedCard().cardType == 1) {
                cardType = " " + PayResourcesUtilKt.getString(R.string.pay_credit_card);
            } else if (cacheBean.selectedPayInfo.getSelectedCard().cardType == 2) {
                cardType = " " + PayResourcesUtilKt.getString(R.string.pay_debit_card);
            }
            String cardDesc = cacheBean.selectedPayInfo.getSelectedCard().cardDesc.equals("") ? "" : "(尾号"
                    + cacheBean.selectedPayInfo.getSelectedCard().cardDesc + ") ";
            content = cacheBean.selectedPayInfo.getSelectedCard().cardBankName + cardType + " " + cardDesc;
        }
        return content;
    }

    /**
     * A non-empty server paySubTitle is used verbatim. Otherwise the template from
     * getContentFromDataBase has its {0} filled for the selected method. No span styling is
     * attached.
     */
    public static SpannableString getPaymentContentString(FastPayCacheBean cacheBean, Context context) {
        String content = cacheBean.paySubTitle;
        if (StringUtil.emptyOrNull(cacheBean.paySubTitle)) {
            content = getContentFromDataBase(cacheBean);
            content = getFormatedBankInfoSourceFromDataBase(content, cacheBean, context);
        }
        SpannableString span = new SpannableString(content);
        return span;
    }

    /**
     * Falls back through paySubTitle, then the D-50 text-list entry, then a fixed default
     * sentence.
     */
    public static SpannableString getSubTitleString(FastPayCacheBean cacheBean) {
        String content = getSubTitle(cacheBean);
        if (StringUtil.emptyOrNull(content)) {
            content = "消费后，自动从您选择的授权支付方式中扣除款项";
        }
        SpannableString span = new SpannableString(content);
        return span;

    }

    private static String getSubTitle(FastPayCacheBean cacheBean) {
        String content = cacheBean.paySubTitle;
        if (StringUtil.emptyOrNull(cacheBean.paySubTitle)) {
            content = getTextItemsString(cacheBean, POSITION_SUBTITLE);
        }
        return content;
    }

    /**
     * Same text as getPaymentContentString, returned as a plain String.
     */
    public static String getFingerPayHint(FastPayCacheBean cacheBean, Context context) {
        SpannableString span = getPaymentContentString(cacheBean, context);
        return String.valueOf(span);
    }

    /**
     * Builds bank name, a space, the type label and the tail in parentheses. The parentheses are
     * added even when cardDesc is empty, unlike getPaymentWayName. Bitmap bit 0x100 blanks the
     * type label, and a null card gives "".
     */
    public static String getCardText(BindCardInformationModel selectedCard){
        if(selectedCard != null){
            String bankName = selectedCard.cardBankName;
            String cardtypeStr = "";
            if((selectedCard.cardBitmap & 0x100) == 0x100){
                cardtypeStr = "";
            }else if(selectedCard.cardType == 1){
                cardtypeStr ="信用卡";
            }else if(selectedCard.cardType ==  2){
                cardtypeStr = "储蓄卡";
            }
            String cardCS = bankName + " " + cardtypeStr + "(尾号"+ selectedCard.cardDesc +")";
            return cardCS;
        }
        return  "";
    }

    /**
     * Reads the template at display-setting index 6 and returns "" when it is missing. A
     * cardBankID of 0 returns the template unfilled. Otherwise every occurrence of {0}, {1} and
     * {2} is replaced with bank name, type label and card tail.
     */
    public static String getHomeCardTitleText(FastPayCacheBean cacheBean, BindCardInformationModel card) {
        String content = cacheBean.getStringFromPayDisplaySettings(SERVER_CARD_TEXT_INDEX);
        if (StringUtil.emptyOrNull(content)) {
            return "";
        }
        String ret;
        if (card.cardBankID == 0) {
            ret = content;
        } else {
            ret = new String(content).replace(BANK_NAME_KEY, card.cardBankName);
            String cardtypeStr = "";
            if ((card.cardBitmap & 0x100) == 0x100) {
                cardtypeStr = "";
            } else if (card.cardType == 1) {
                cardtypeStr = PayResourcesUtilKt.getString(R.string.pay_credit_card);
            } else if (card.cardType == 2) {
                cardtypeStr = PayResourcesUtilKt.getString(R.string.pay_debit_card);
            }
            ret = ret.replace(CARD_TYPE_KEY, cardtypeStr);
            ret = ret.replace(CARD_TAIL_KEY, card.cardDesc);
        }
        return ret;
    }

    /**
     * Picks text-list key 006 when the pay type was changed and 005 otherwise, each with its own
     * resource fallback. No amount is substituted here, unlike jointCommonLimitAmountText.
     */
    public static String jointLimitAmountText(FastPayCacheBean mPayCacheBean, boolean changedPayType) {
        if(mPayCacheBean == null){
            return "";
        }
        if(changedPayType){
            String content = mPayCacheBean.getStringFromTextList("31002001-Quick-Pay-006");
            if(StringUtil.emptyOrNull(content)){
                content = PayResourcesUtilKt.getString(R.string.pay_fast_limit_amount_change_pay_type_remind_take_spend);
            }
            return content;
        }else{
            String content = mPayCacheBean.getStringFromTextList("31002001-Quick-Pay-005");
            if(StringUtil.emptyOrNull(content)){
                content = PayResourcesUtilKt.getString(R.string.pay_fast_limit_amount_remind_take_spend);
            }
            return content;
        }
    }

    /**
     * Same choice using keys 004 and 003. Every {0} is then replaced with the price as formatted
     * by PriceType's display value. A null bean returns "" before the price is wrapped.
     */
    public static String jointCommonLimitAmountText(FastPayCacheBean mPayCacheBean, boolean changedPayType, long price){
        if(mPayCacheBean == null){
            return "";
        }
        PriceType priceType = new PriceType(price);
        String returnStr = "";
        if(changedPayType){
            String content = mPayCacheBean.getStringFromTextList("31002001-Quick-Pay-004");
            if(StringUtil.emptyOrNull(content)){
                content = PayResourcesUtilKt.getString(R.string.pay_fast_limit_amount_change_pay_type_remind);
            }
            returnStr = content.replace("{0}", priceType.getPriceValueForDisplay());
        }else{
            String content = mPayCacheBean.getStringFromTextList("31002001-Quick-Pay-003");
            if(StringUtil.emptyOrNull(content)){
                content = PayResourcesUtilKt.getString(R.string.pay_fast_limit_amount_remind);
            }
            returnStr = content.replace("{0}", priceType.getPriceValueForDisplay());
        }
        return returnStr;
    }

    /**
     * Uses the title from getDialogTitle, or a fixed default when it is empty, and attaches a
     * TextAppearanceSpan from the 12-size style.
     */
    public static SpannableString getDialogTitle(FastPayCacheBean cacheBean,Context context) {

        String content =getDialogTitle(cacheBean);
        if (StringUtil.emptyOrNull(content)) {
            content = "授权消费后自动付款";
        }
        SpannableString span = new SpannableString(content);
        span.setSpan(new TextAppearanceSpan(context, R.style.pay_text_12_777777), 0, 0, Spanned.SPAN_COMPOSING);
        return span;
    }
    /**
     * Returns payTitle, or the H-54 text-list entry when payTitle is empty. The result can still
     * be empty; the SpannableString overload supplies the default.
     */
    public static String getDialogTitle(FastPayCacheBean cacheBean) {
        String content = cacheBean.payTitle;
        if (StringUtil.emptyOrNull(cacheBean.payTitle)) {
            content = getTextItemsString(cacheBean, POSITION_DIALOG_TITLE);
        }
        return content;
    }
    /**
     * Three-level fallback: paySubTitle, then the S-55 text entry, then a resource default. The
     * default is read through the application-wide context, so no caller Context is needed.
     */
    public static String getFastPayDialogSubTitle(FastPayCacheBean cacheBean) {
        String fastPaySubTitle = cacheBean.paySubTitle;
        if (TextUtils.isEmpty(fastPaySubTitle)) {
            fastPaySubTitle = getTextItemsString(cacheBean, POSITION_DIALOG_SUBTITLE);
        }
        if (TextUtils.isEmpty(fastPaySubTitle)) {
            fastPaySubTitle = FoundationContextHolder.context.getResources().getString(R.string.pay_fast_pay_subtitle_default);
        }
        return fastPaySubTitle;
    }

    /**
     * Reads bit 0x1 of walletStatus. walletInformationModel must not be null here.
     */
    public static boolean isWalletCanUse(FastPayCacheBean cacheBean) {
        if ((cacheBean.walletInformationModel.walletStatus & 0x1) == 0x1){
            return true;
        }
        return false;
    }
    /**
     * The wallet column shows only when the wallet is usable (bit 0x1) and bit 0x8 is also set.
     */
    public static boolean isWalletShowColumn(FastPayCacheBean cacheBean) {
        if (isWalletCanUse(cacheBean)){
            if ((cacheBean.walletInformationModel.walletStatus & 0x8) == 0x8){
                return true;
            }
        }
        return false;
    }
    /**
     * Needs the WeChat app installed, payEType bit 0x4 and a third-party entry whose brandId
     * matches "WechatQuick" ignoring case.
     */
    public static boolean isSupportWeChat(FastPayCacheBean cacheBean) {
        boolean wechatInstall = ThirdPayUtilsKt.isWXpayInstalled();
        return wechatInstall && (cacheBean.basicLisResInfo.payEType &
                0x4) == 0x4 && isContainThirdBrandID(cacheBean, "WechatQuick");
    }

    /**
     * Uses the same payEType bit 0x4 as WeChat, so that bit gates both apps, with the
     * "AlipayQuick" brand entry as the difference.
     */
    public static boolean isSupportAliPay(FastPayCacheBean cacheBean) {
        boolean alipayInstall = PackageUtils.isAlipayLocalInstalled();
        return alipayInstall && (cacheBean.basicLisResInfo.payEType &
                0x4) == 0x4 && isContainThirdBrandID(cacheBean, "AlipayQuick");
    }
    /**
     * Either finance status bit 0x1 or an activatable take-spend state qualifies. In both cases
     * payEType bit 0x80 must also be set.
     */
    public static boolean isSupportTakeSpend(FastPayCacheBean cacheBean) {
        boolean isTGBStatus = (cacheBean.financeExtendPayWayInformationModel.status & 0x1) == 0x1;
        boolean isCanActiveTakeSpend = PayTakeSendUtil.isCanActiveTakeSpend(cacheBean.financeExtendPayWayInformationModel);
        if(isTGBStatus || isCanActiveTakeSpend){
            return (cacheBean.basicLisResInfo.payEType &
                    0x80) == 0x80;
        }
        return false;
    }
    /**
     * Bank-card binding is allowed when bit 0x1 of billStatus is set.
     */
    public static boolean isSupportBindBankCard(FastPayCacheBean cacheBean) {
        if((cacheBean.billStatus & 0x1) == 0x1)
            return true;
        return false;
    }

    /**
     * Counts the WeChat, take-spend and Alipay flags plus a shown wallet column; bank cards are
     * not counted. For example, WeChat and the wallet give 2 and return true. The flags are only
     * set by isThirdPayWayCanUse, so that call has to come first.
     */
    public static boolean isSupportPayMoreThanOne(FastPayCacheBean fastPayCacheBean) {
        int count = 0;
        if (fastPayCacheBean.weChatCanUse)
            count++;
        if (fastPayCacheBean.takeSpendCanUse)
            count++;
        if (fastPayCacheBean.aliPayCanUse)
            count++;
        if(isWalletShowColumn(fastPayCacheBean)) {
            count++;
        }
        if (count > 1)
            return true;
        return false;
    }
    /**
     * Only ever sets the three flags to true and never clears them, so a true value from an
     * earlier call stays. Returns true if any flag is set or the wallet column shows.
     */
    public static boolean isThirdPayWayCanUse(FastPayCacheBean cacheBean) {
        if (isSupportWeChat(cacheBean)){
            cacheBean.weChatCanUse = true;
        }
        if (isSupportAliPay(cacheBean)){
            cacheBean.aliPayCanUse = true;
        }
        if (isSupportTakeSpend(cacheBean)){
            cacheBean.takeSpendCanUse = true;
        }
        if (cacheBean.weChatCanUse || cacheBean.aliPayCanUse || cacheBean.takeSpendCanUse
                || isWalletShowColumn(cacheBean)){
            return true;
        }
        return false;
    }
    /**
     * Matches brandId ignoring case. The list and its entries are expected to be non-null, because
     * neither is checked.
     */
    public static boolean isContainThirdBrandID(FastPayCacheBean cacheBean, String brandID) {
        if (cacheBean.thirdPayInfoList.size() > 0) {
            for (int i = 0; i < cacheBean.thirdPayInfoList.size(); i++) {
                ThirdPayInformationModel model = cacheBean.thirdPayInfoList.get(i);
                if (brandID.equalsIgnoreCase(model.brandId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True only when every bit of payType is set in selectPayType. A payType of 0 is always true.
     */
    public static boolean isSelectPayWay(FastPayCacheBean cacheBean, int payType){
        if((cacheBean.selectedPayInfo.selectPayType & payType) == payType)
            return true;
        return false;
    }

    /**
     * Key format: with position "D-50" and busType 7, the key is "31002001-H-D-50-7".
     */
    private static String getTextItemsString(FastPayCacheBean cacheBean, String position) {
        return cacheBean.getStringFromTextList("31002001-H-" + position + "-" + cacheBean.busType);
    }

    /**
     * Same key shape, but the caller's suffix replaces busType.
     */
    private static String getTextItemsString(FastPayCacheBean cacheBean, String position, String content) {
        return cacheBean.getStringFromTextList("31002001-H-" + position + "-" + content);
    }

    /**
     * When take-spend can be activated, the title comes from display setting 43 with no fallback.
     * Otherwise it is the use-take-spend label plus the usable balance in currency and decimal
     * form, inside "(额度…)".
     */
    public static String getTakeSpendTitle(FastPayCacheBean cacheBean) {
        if(PayTakeSendUtil.isCanActiveTakeSpend(cacheBean.financeExtendPayWayInformationModel)){
            return cacheBean.getStringFromPayDisplaySettings(SERVER_TAKE_SPEND_ACTIVE_TITLE_INDEX);
        }
        return PayResourcesUtilKt.getString(R.string.pay_fast_pay_use_take_spend) + "(额度" + PayResourcesUtilKt.getString(R.string.pay_rmb)
                + PayAmountUtilsKt.toDecimalString(cacheBean.financeExtendPayWayInformationModel.canUsedBalance.priceValue)+")";
    }

    /**
     * Only "WechatQuick" and "AlipayQuick" are recognized, and any other ID returns null. brandID
     * must not be null, since a switch on a null String throws NullPointerException.
     */
    public static String getThirdPayTitleString(Context context, FastPayCacheBean cacheBean, String brandID) {
        String title = null;
        switch (brandID) {
            case "WechatQuick":
                title = cacheBean.getStringFromTextList("31002001-T-WeChat");
                if (TextUtils.isEmpty(title)) {
                    title = context.getString(R.string.pay_fast_pay_use_wechat_no_psd);
                }
                break;
            case "AlipayQuick":
                title = cacheBean.getStringFromTextList("31002001-T-Alipay");
                if (TextUtils.isEmpty(title)) {
                    title = context.getString(R.string.pay_fast_pay_use_alipay_no_psd);
                }
                break;
        }
        return title;
    }

    /**
     * A null bean or an empty brandID returns null. Otherwise returns the first entry whose
     * brandId matches ignoring case, or null.
     */
    public static ThirdPayInformationModel getThirdPayModel(FastPayCacheBean cacheBean, String brandID) {
        if(cacheBean == null){
            return null;
        }
        if (StringUtil.emptyOrNull(brandID)) {
            return null;
        }
        int size = cacheBean.thirdPayInfoList.size();
        for (int i = 0; i < size; i++) {
            ThirdPayInformationModel model = cacheBean.thirdPayInfoList.get(i);
            if (brandID.equalsIgnoreCase(model.brandId)) {
                return model;
            }
        }
        return null;
    }
    /**
     * Replaces the fingerprint pay data with a fresh empty model, so later reads of touchPayInfo
     * still get an object.
     */
    public static void cleanFingerPayInfo(FastPayCacheBean cacheBean) {
        cacheBean.touchPayInfo = new TouchPayInfoModel();
    }

    /**
     * Returns "" rather than null for an empty ID, a missing or empty list, or no match. Null
     * entries are skipped.
     */
    public static String getThirdPayCollectionIdByBrandId(FastPayCacheBean cacheBean, String brandId) {
        if (TextUtils.isEmpty(brandId)) {
            return "";
        }
        if (cacheBean == null || cacheBean.thirdPayInfoList == null || cacheBean.thirdPayInfoList.size() <= 0) {
            return "";
        }
        for (int i = 0; i < cacheBean.thirdPayInfoList.size(); i++) {
            ThirdPayInformationModel model = cacheBean.thirdPayInfoList.get(i);
            if (null == model)
                continue;
            if (brandId.equalsIgnoreCase(model.brandId)) {
                return model.collectionId;
            }
        }
        return "";
    }

    /**
     * Logs the repeat-payment trace code before showing a one-button error dialog tagged
     * "DIALOG_PAYMENT_SUBMITTED", which receives OKEvent.
     */
    public static void showSubmittedAlert(FragmentActivity activity, LogTraceViewModel traceViewModel,
            String tips, CtripDialogHandleEvent OKEvent) {
        PayLogTraceUtil.logCode(traceViewModel, "c_pay_quickpay_repeatpayment");
        AlertUtils.showErrorInfo(activity, tips, PayResourcesUtilKt.getString(R.string.pay_yes_i_know), "DIALOG_PAYMENT_SUBMITTED",
                OKEvent);
    }

    /**
     * Callbacks the hosting flow implements for bind-card, third-party withhold, cancel, error,
     * submit and stage-query actions; no method of this class calls them.
     */
    public interface OnFastPayOperateListener {
        void fastPayBindCardOperate(FastPayCacheBean cacheBean);

        void fastPayOpenThirdPayWithHold(FastPayCacheBean payCacheBean, String ifCodeString);

        /* 处理预选支付方式异常 */
        void handlePreSelectPayWayException();

        /* 快付取消操作 */
        void cancelFastPayOperate(FastPayCacheBean cacheBean);

        void fastPayExceptionOperate();

        void submitFastPayment(FastPayCacheBean cacheBean);

        void fastPayGetTakeSpendStage(PaySOTPCallback<StageInfoQueryServiceResponse> callback, boolean changedPayType);
    }
}
