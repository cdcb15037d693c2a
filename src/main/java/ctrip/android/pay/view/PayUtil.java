/*
 * Validates bank card input, turns a PaymentCacheBean's selections into an
 * OrderSubmitPaymentModel, and provides formatting, dialog, logging and cleanup helpers for the
 * payment screens. There are two validation paths. One reads the selected card's per-operation
 * input controls through the need* dispatchers; the other reads flags from a
 * BankCardInputItemModel. Both append one PayErrorInfo per failed check, in check order, and treat
 * an errorInfoResId of -1 as a pass. getOrderSubmitPaymentModel fills the submit model and its
 * opAdapterBitMap, buildResultBundle later flattens such a model into a Bundle, and the two public
 * static flags are read and reset by traceThirdPayCancelLog.
 */
package ctrip.android.pay.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Rect;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.text.style.TextAppearanceSpan;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.unionpay.UPPayAssistEx;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.env.Env;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.pay.R;
import ctrip.android.pay.business.auth.model.AccountInfo;
import ctrip.android.pay.business.common.model.CtripPaymentDeviceInfosModel;
import ctrip.android.pay.business.common.util.DeviceInfos;
import ctrip.android.pay.business.component.keyboard.PayNumberKeyboardUtil;
import ctrip.android.pay.business.constant.PayErrorInfo;
import ctrip.android.pay.business.h5.PayJumpUtil;
import ctrip.android.pay.business.travelticket.TravelTicketPaymentModel;
import ctrip.android.pay.business.utils.CardInforUtil;
import ctrip.android.pay.business.viewmodel.BankCardInputItemModel;
import ctrip.android.pay.business.viewmodel.BillAddressViewModel;
import ctrip.android.pay.business.viewmodel.CreditCardViewPageModel;
import ctrip.android.pay.business.viewmodel.OrderSubmitPaymentModel;
import ctrip.android.pay.business.viewmodel.PayOrderModel;
import ctrip.android.pay.business.viewmodel.PaymentType;
import ctrip.android.pay.foundation.activity.PayBaseActivity;
import ctrip.android.pay.foundation.data.GlobalDataController;
import ctrip.android.pay.foundation.data.PayDataStore;
import ctrip.android.pay.foundation.init.CtripPayInit;
import ctrip.android.pay.foundation.server.enumModel.BasicBusinessTypeEnum;
import ctrip.android.pay.foundation.server.enumModel.BasicPayTypeEnum;
import ctrip.android.pay.foundation.server.enumModel.PaymentCardTypeCategoryEnum;
import ctrip.android.pay.foundation.server.model.ShowSortEntityModel;
import ctrip.android.pay.foundation.thirdpay.ThirdPay;
import ctrip.android.pay.foundation.ubt.PayLogTraceUtil;
import ctrip.android.pay.foundation.util.PackageUtils;
import ctrip.android.pay.foundation.util.PayAmountUtilsKt;
import ctrip.android.pay.foundation.util.PayComparator;
import ctrip.android.pay.foundation.util.PayFileLogUtilKt;
import ctrip.android.pay.foundation.util.PayResourcesUtilKt;
import ctrip.android.pay.foundation.util.PayUbtLogUtilKt;
import ctrip.android.pay.foundation.util.ThirdPayUtilsKt;
import ctrip.android.pay.foundation.view.component.NoLineClickSpan;
import ctrip.android.pay.foundation.viewmodel.CreditCardViewItemModel;
import ctrip.android.pay.foundation.viewmodel.PayCardInputCtrlViewModel;
import ctrip.android.pay.foundation.viewmodel.PayCardOperateEnum;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.android.pay.view.utils.OrdinaryPayThirdUtils;
import ctrip.android.pay.view.utils.PaymentUtil;
import ctrip.base.component.dialog.CtripBaseDialogFragmentV2;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.business.pay.bus.model.InsuranceInfoModel;
import ctrip.common.log.ActionLogger;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.CtripTime;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has only static members. Every caller shares the two mutable public flags below, so their values
 * outlive any single page until traceThirdPayCancelLog resets them.
 */
public class PayUtil {

    /**
     * traceThirdPayCancelLog reads this together with IS_FROM_THIRD_PAY: when that flag is true
     * and this one is false, the return is logged as a cancel. Neither flag is synchronized.
     */
    public static boolean HAS_THIRD_PAY_RESP;
    /**
     * Must be true for traceThirdPayCancelLog to log or return a cancel. That method sets it back
     * to false on every call, so it has to be set again before each check.
     */
    public static boolean IS_FROM_THIRD_PAY;

    /**
     * Entry point for the operation-driven check. It returns null, not an empty list, when there
     * is no card page model or no selected card, so callers must tell "nothing to check" apart
     * from "no errors". Otherwise the result comes from the private overload that takes the page
     * model and operate_type.
     */
    public static List<PayErrorInfo> checkValueAndSubmit(PaymentCacheBean payModel, PayCardOperateEnum operate_type, boolean isExpireAfter, boolean skipOptional) {
        if (payModel.cardViewPageModel == null || payModel.cardViewPageModel.selectCreditCard == null) {
            return null;
        }
        return checkCreditCardValue(payModel, payModel.cardViewPageModel, operate_type, isExpireAfter, skipOptional);
    }

    /**
     * @param cardViewPageModel  当前页面信用卡相关视图数据
     * @param isExpireAfter      信用卡有效期校验是否后置
     * @param isSkipOptionalItem 是否跳过非必填项
     * @功能 校验信用卡信息
     */
    private static List<PayErrorInfo> checkCreditCardValue(PaymentCacheBean payModel, CreditCardViewPageModel cardViewPageModel, PayCardOperateEnum operate_type, boolean isExpireAfter, boolean isSkipOptionalItem) {
        // Runs each check whose input control is on for operate_type and appends failures in this
        // order: bank type, card number, expiry (unless deferred), CVV, holder name, ID type, ID
        // number, phone, verification code, deferred expiry, bank country, bank, bill address. An
        // empty list means every enabled check passed.
        ArrayList<PayErrorInfo> errorList = new ArrayList<>();
        if (cardViewPageModel == null) {
            return errorList;
        }
        CreditCardViewItemModel creditCardItem = cardViewPageModel.selectCreditCard;

        // Runs whatever operate_type is. See checkBankCardType for how saved and new cards get
        // different messages.
        PayErrorInfo checkBankTypeError = checkBankCardType(payModel, creditCardItem, false);
        if (checkBankTypeError.errorInfoResId != -1) {
            errorList.add(checkBankTypeError);
        }
        // 校验卡号
        PayErrorInfo checkCardNoError = checkCardNOComplete(payModel, cardViewPageModel, creditCardItem, false);
        // checkCardNOComplete returns a pass for any saved card, so only a newly entered card
        // number can fail here.
        if (checkCardNoError.errorInfoResId != -1) {
            errorList.add(checkCardNoError);
        }
        // 校验有效期
        if(!isExpireAfter)
            checkExpireDate(payModel, creditCardItem, false, operate_type, errorList);

        // 校验cvv码
        if (needCvv(creditCardItem, operate_type)) {
            // Validates the page's cvvNo against the selected card's bank code. The 11 is passed
            // through unchanged to CardInforUtil.
            PayErrorInfo cvvError = CardInforUtil.checkCvvNo(cardViewPageModel.cvvNo, 11, cardViewPageModel.selectCreditCard.getBankCode());
            if (cvvError.errorInfoResId != -1) {
                errorList.add(cvvError);
            }
        }

        // 校验持卡人姓名
        if (needName(creditCardItem, operate_type)) {
            PayErrorInfo nameError = CardInforUtil.checkHolderName(creditCardItem, cardViewPageModel.cardHolderName);
            if (nameError.errorInfoResId != -1) {
                errorList.add(nameError);
            }
        }


        // 校验证件类型
        if (needCardType(creditCardItem, operate_type)) {
            PayErrorInfo cardTypeError = CardInforUtil.checkIDCardType(cardViewPageModel.idCard);
            if (cardTypeError.errorInfoResId != -1) {
                errorList.add(cardTypeError);
            }
        }

        // 校验证件号
        if (needCardNo(creditCardItem, operate_type)) {
            // When idCard is null, the number check is skipped even if needCardNo is true, so no
            // error is added for it here.
            if (cardViewPageModel.idCard != null) {
                PayErrorInfo idError = CardInforUtil.checkIdCardNo(cardViewPageModel.idCard.iDCardType, cardViewPageModel.idCard.iDCardNo);
                if (idError.errorInfoResId != -1) {
                    errorList.add(idError);
                }
            }
        }

        // 校验手机号
        if (needPhoneNo(creditCardItem, operate_type)) {
            // The phone pattern comes from payModel.phoneRegularExpression, not from the card, so
            // every card in one payment shares it.
            PayErrorInfo phoneError = CardInforUtil.checkPhoneNO(creditCardItem.phoneNO, payModel.phoneRegularExpression);
            if (phoneError.errorInfoResId != -1) {
                errorList.add(phoneError);
            }
        }

        // 校验短信验证码
        if (!isSkipOptionalItem && needVerfyCode(creditCardItem, operate_type)) {
            // isSkipOptionalItem suppresses this check and the bank country, bank and bill address
            // checks below. The fields before it are validated either way.
            PayErrorInfo verifyCodeError = CardInforUtil.checkVerifyCode(cardViewPageModel.verifyNo);
            if (verifyCodeError.errorInfoResId != -1) {
                errorList.add(verifyCodeError);
            }
        }

        // With isExpireAfter true, the expiry check runs here instead of before the CVV check, so
        // its error lands after the verification-code error. For example, a bad CVV and a bad
        // expiry come out as [CVV, expiry] rather than [expiry, CVV].
        if(isExpireAfter) {
            checkExpireDate(payModel, creditCardItem, false, operate_type, errorList);
        }

        // 校验信用卡所属国家
        if (!isSkipOptionalItem && needCardBankCountry(creditCardItem, operate_type)) {
            // Bank country, bank and bill address use the local checkers below, which only test
            // for a missing value. Each sets its own errorType.
            PayErrorInfo bankCountryError = checkCardBankCountry(cardViewPageModel.cardBankCountry);
            if (bankCountryError.errorInfoResId != -1) {
                errorList.add(bankCountryError);
            }
        }

        // 校验信用卡所属银行
        if (!isSkipOptionalItem && needCardBank(creditCardItem, operate_type)) {
            PayErrorInfo bankError = checkCardBank(cardViewPageModel.cardBank);
            if (bankError.errorInfoResId != -1) {
                errorList.add(bankError);
            }
        }

        // 校验账单地址
        if (!isSkipOptionalItem && needBillAddress(creditCardItem, operate_type)) {
            PayErrorInfo addressError = checkBillAddres(cardViewPageModel.billAddress);
            if (addressError.errorInfoResId != -1) {
                errorList.add(addressError);
            }
        }

        // Entries are not de-duplicated, and each check adds at most one.
        return errorList;
    }

    /**
     * @param payOrderModel      订单信息
     * @param bankCardInputModel 输入信息配置模板
     * @param cardViewPageModel  当前页面信用卡相关视图数据
     * @描述 校验银行卡录入信息
     */
    public static List<PayErrorInfo> checkValueAndSubmit(PayOrderModel payOrderModel, BankCardInputItemModel bankCardInputModel
            , CreditCardViewPageModel cardViewPageModel, boolean isShowPhoneCode) {
        // 非空处理
        if (payOrderModel == null || bankCardInputModel == null || cardViewPageModel == null) {
            return null;
        }
        // Second validation path, driven by BankCardInputItemModel flags instead of operate_type.
        // It returns null when any argument is null, and the private overload also returns null
        // when no card is selected.
        return checkCreditCardValue(payOrderModel, bankCardInputModel, cardViewPageModel, isShowPhoneCode);

    }

    /**
     * @param payOrderModel             订单基础信息
     * @param bankCardInputModel        信息录入配置模板
     * @param cardViewPageModel         当前页面信用卡相关视图数据
     * @param isShowMobileVerifyCodeNow 验证码是否已经显示了
     * @return 错误种类
     * @功能 校验信用卡信息
     */
    private static List<PayErrorInfo> checkCreditCardValue(PayOrderModel payOrderModel, BankCardInputItemModel bankCardInputModel, CreditCardViewPageModel cardViewPageModel, boolean isShowMobileVerifyCodeNow) {
        // Checks name, ID type, ID number, expiry, CVV, phone and verification code in that order,
        // each only when its isNeed* flag is set. Unlike the operation-driven overload, it runs no
        // bank type, card number, country, bank or bill address check.
        ArrayList<PayErrorInfo> errorList = new ArrayList<>();
        // Null means nothing could be checked; an empty list means every enabled check passed.
        if (payOrderModel == null || bankCardInputModel == null || cardViewPageModel == null || cardViewPageModel.selectCreditCard == null) {
            return null;
        }

        if (cardViewPageModel != null) {


            // 校验持卡人姓名
            if (bankCardInputModel.isNeedName) {
                // Uses the single-argument checkHolderName, which sees only the typed name and not
                // the card model.
                PayErrorInfo nameError = CardInforUtil.checkHolderName(cardViewPageModel.cardHolderName);
                if (nameError.errorInfoResId != -1) {
                    errorList.add(nameError);
                }
            }

            // 校验证件类型
            if (bankCardInputModel.isNeedIdType) {
                PayErrorInfo cardTypeError = CardInforUtil.checkIDCardType(cardViewPageModel.idCard);
                if (cardTypeError.errorInfoResId != -1) {
                    errorList.add(cardTypeError);
                }
            }

            // 校验证件号
            if (bankCardInputModel.isNeedIdCardNumber) {
                // Same rule as the other path: a null idCard skips the number check without adding
                // an error.
                if (cardViewPageModel.idCard != null) {
                    PayErrorInfo idError = CardInforUtil.checkIdCardNo(cardViewPageModel.idCard.iDCardType, cardViewPageModel.idCard.iDCardNo);
                    if (idError.errorInfoResId != -1) {
                        errorList.add(idError);
                    }
                }
            }

            // 校验有效期
            if (!bankCardInputModel.isGoingExpiredToUpdate && bankCardInputModel.isNeedExpireDate) {
                // When isGoingExpiredToUpdate is set, this early check is skipped and the same
                // check runs last instead, so any expiry error follows all the others.
                CardInforUtil.checkExpireDate(payOrderModel, cardViewPageModel.selectCreditCard.getExpireDate(), errorList);

            }

            // 校验cvv码
            if (bankCardInputModel.isNeedCvv) {
                PayErrorInfo cvvError = CardInforUtil.checkCvvNo(cardViewPageModel.cvvNo, 11, cardViewPageModel.selectCreditCard.getBankCode());
                if (cvvError.errorInfoResId != -1) {
                    errorList.add(cvvError);
                }
            }


            // 校验持卡人手机号
            if (bankCardInputModel.isNeedMobilePhone) {
                // bankCardExtraModel must be non-null whenever isNeedMobilePhone is set, because
                // its phoneRegularExpression is read directly.
                PayErrorInfo phoneError = CardInforUtil.checkPhoneNO(cardViewPageModel.selectCreditCard.phoneNO, bankCardInputModel.bankCardExtraModel.phoneRegularExpression);
                if (phoneError.errorInfoResId != -1) {
                    errorList.add(phoneError);
                }
            }


            // The code is checked only when isShowMobileVerifyCodeNow is true, so a submit made
            // before the code field appears does not fail on an empty code.
            if (bankCardInputModel.isNeedPhoneVerifyCode && isShowMobileVerifyCodeNow) {
                PayErrorInfo verifyCodeError = CardInforUtil.checkVerifyCode(cardViewPageModel.verifyNo);
                if (verifyCodeError.errorInfoResId != -1) {
                    errorList.add(verifyCodeError);
                }
            }

            // 即将过期需更新时，有效期校验后置
            if (bankCardInputModel.isGoingExpiredToUpdate && bankCardInputModel.isNeedExpireDate) {
                CardInforUtil.checkExpireDate(payOrderModel, cardViewPageModel.selectCreditCard.getExpireDate(), errorList);
            }
        }
        return errorList;
    }

    /**
     * @描述 校验信用卡有效期的通用方法
     */
    public static void checkExpireDate(PaymentCacheBean payModel, CreditCardViewItemModel creditCardItem, boolean isSkipOptionalItem, PayCardOperateEnum operate_type, List<PayErrorInfo> errorList) {
        // 校验有效期
        if (needExpireDate(creditCardItem, operate_type)) {
            // Runs only when needExpireDate is true for operate_type. The order ID, request ID and
            // business type go to CardInforUtil as a string array, along with
            // CardInforUtil.isGuranteeAndNotPreAuth(payModel.useEType) and
            // payModel.lastGuranteeDay. A failure is appended to errorList, which must be mutable,
            // and payModel.orderInfoModel must be non-null.
            PayErrorInfo ExpireDateError = CardInforUtil.checkExpireDate(CardInforUtil.getStringArray(payModel.orderInfoModel.orderID + "", payModel.requestID, payModel.busType + ""),
                    creditCardItem.getExpireDate(), CardInforUtil.isGuranteeAndNotPreAuth(payModel.useEType), payModel.lastGuranteeDay);
            if (ExpireDateError.errorInfoResId != -1) {
                errorList.add(ExpireDateError);
            }
        }
    }

    /**
     * Fails only on a null or empty string; any non-empty value passes. The three local checkers
     * use error types 21, 22 and 23, which lets callers tell the fields apart.
     */
    private static PayErrorInfo checkCardBankCountry(String cardBankCountry) {
        PayErrorInfo payErrorInfo = new PayErrorInfo();
        if (StringUtil.emptyOrNull(cardBankCountry)) {
            payErrorInfo.errorInfoResId = R.string.pay_no_card_bank_country;
            payErrorInfo.errorType = 21;
        }
        return payErrorInfo;
    }

    /**
     * Fails on a null or empty bank string; any non-empty value passes.
     */
    private static PayErrorInfo checkCardBank(String cardBank) {
        PayErrorInfo payErrorInfo = new PayErrorInfo();
        if (StringUtil.emptyOrNull(cardBank)) {
            payErrorInfo.errorInfoResId = R.string.pay_no_card_bank;
            payErrorInfo.errorType = 22;
        }
        return payErrorInfo;
    }

    /**
     * A null address and one whose isEmpty() is true both fail with errorType 23.
     */
    private static PayErrorInfo checkBillAddres(BillAddressViewModel billAddress) {
        PayErrorInfo payErrorInfo = new PayErrorInfo();
        if (billAddress == null || billAddress.isEmpty()) {
            payErrorInfo.errorInfoResId = R.string.pay_no_bill_address;
            payErrorInfo.errorType = 23;
        }
        return payErrorInfo;
    }

    /**
     * Builds the submit model from the cache bean's current selections. orderInfoModel and
     * payUserVerifyInfoModel must be non-null. giftCardViewPageModel must be non-null when the bit
     * tested with 1 is selected, and takeSpendStageViewPageModel when the bit tested with 512 is
     * selected. The use flags set here are what buildPayETypeWithinOrderPaymentModel later sums.
     */
    public static OrderSubmitPaymentModel getOrderSubmitPaymentModel(PaymentCacheBean paymentCacheBean) {
        OrderSubmitPaymentModel paymentModel = new OrderSubmitPaymentModel();

        if (PaymentType.containPayType(paymentCacheBean.selectPayType, 1)) {
            // Wallet use is recorded only for a positive amount, so a selected type with nothing
            // used leaves isUseWallet false.
            if(paymentCacheBean.giftCardViewPageModel.getWalletMoneyOfUsedWithoutServiceFee() > 0) {
                paymentModel.isUseWallet = true;
                paymentModel.walletMoneyOfUsed.priceValue = paymentCacheBean.giftCardViewPageModel.getWalletMoneyOfUsedWithoutServiceFee();
                paymentModel.travelMoneyOfPassword = paymentCacheBean.giftCardViewPageModel.getTravelMoneyOfPassword();
            }
            // The travel amount is the difference of the two used amounts. Example: 5000 used with
            // 2000 from the wallet gives walletMoneyOfUsed 2000 and travelMoneyOfUsed 3000. Equal
            // values leave isUseTravelMoney false. Both blocks write the same password source.
            if(paymentCacheBean.giftCardViewPageModel.getTravelMoneyOfUsedWithoutServiceFee() - paymentCacheBean.giftCardViewPageModel.getWalletMoneyOfUsedWithoutServiceFee() > 0) {
                paymentModel.isUseTravelMoney = true;
                paymentModel.travelMoneyOfUsed.priceValue = paymentCacheBean.giftCardViewPageModel.getTravelMoneyOfUsedWithoutServiceFee() - paymentCacheBean.giftCardViewPageModel.getWalletMoneyOfUsedWithoutServiceFee();
                paymentModel.travelMoneyOfPassword = paymentCacheBean.giftCardViewPageModel.getTravelMoneyOfPassword();
                paymentModel.travelMoneyOfPaymentWayID = paymentCacheBean.travelMoneyOfPaymentWayID;
            }
        }
        // 是否使用信用卡支付
        paymentModel.isUseCreditCard = PaymentType.containPayType(paymentCacheBean.selectPayType, 2);

        // 是否使用第三方支付
        if (OrdinaryPayThirdUtils.isThirdPay(paymentCacheBean.selectPayType)) {
            // A third-party type with no selected view model leaves isUseThirdPay false, which
            // also lets the card data below be attached.
            if (paymentCacheBean.selectThirdPayViewModel != null) {
                paymentModel.isUseThirdPay = true;
                paymentModel.selectThirdPayType = paymentCacheBean.selectThirdPayViewModel.payType;
                paymentModel.thirdPayInfo = paymentCacheBean.selectThirdPayViewModel.infoModel.clone();
            }
        }

        // isUseCashCard
        paymentModel.isUseCash = PaymentType.containPayType(paymentCacheBean.selectPayType, 16);

        // isUseIntegralGuarantee
        paymentModel.isUseIntegralGuarantee = PaymentType.containPayType(paymentCacheBean.selectPayType, 128);

        // take spend
        if(PaymentType.containPayType(paymentCacheBean.selectPayType, 512)) {
            // The stage model is read unguarded, so it must be non-null whenever this bit is
            // selected. The password is copied as-is and may be empty.
            paymentModel.isUseTakeSpend = true;
            paymentModel.takeSpendStageViewPageModel = paymentCacheBean.takeSpendStageViewPageModel.clone();
            paymentModel.takeSpendOfPassword = paymentCacheBean.takeSpendOfPassword;
        } else {
            paymentModel.isUseTakeSpend = false;
        }

        //订单信息
        paymentModel.orderInfoModel = paymentCacheBean.orderInfoModel.clone();
        // Holds the raw busType int, which buildResultBundle later writes as order_businesstype.
        paymentModel.businessTypeEnum = paymentCacheBean.busType;

        // Card data is attached only when no third-party payment was taken. The foreign-card fee
        // is copied only when the selected card carries one, and that copy is trace-logged.
        if (!paymentModel.isUseThirdPay && paymentCacheBean.cardViewPageModel != null) {
            paymentModel.cardViewPageModel = paymentCacheBean.cardViewPageModel.clone();

            if (paymentCacheBean.cardViewPageModel.selectCreditCard != null) {
                if (paymentCacheBean.cardViewPageModel.selectCreditCard.isHaveForeignCardCharge) {
                    paymentModel.foreignCardFee.priceValue = paymentCacheBean.foreignCardFee.priceValue;
                    PayLogTraceUtil.logTrace("o_pay_card_foreign_fee_add_request", Pair.create("foreignCardFee", paymentCacheBean.foreignCardFee.priceValue + ""));
                }
            }
        }

        // opAdapterBitMap
        if (paymentCacheBean.isNeedCardRisk) {
            // opAdapterBitMap is built by OR-ing independent flags, so the order of these blocks
            // does not matter. The bit for 4 is set on every model.
            paymentModel.opAdapterBitMap |= 1;
        }
        paymentModel.opAdapterBitMap |= 4;
        // The bit for 16 is set when fingerprint is on for a mode that is actually used: the
        // gift-card flag with wallet or travel money, isTakeSpendUseFingerPay with isUseTakeSpend,
        // or the user-verify flag with a credit card.
        if ((paymentCacheBean.payUserVerifyInfoModel.getGiftCardUserVerifyModel().isUseFingerPay() && (paymentModel.isUseWallet || paymentModel.isUseTravelMoney))
                || (paymentCacheBean.payUserVerifyInfoModel.getPayTakeSpendInfoModel().isTakeSpendUseFingerPay() && paymentModel.isUseTakeSpend)
                || (paymentCacheBean.payUserVerifyInfoModel.getPayUserVerifyModel().isUseFingerPay() && paymentModel.isUseCreditCard)) {
            //当前是否使用了指纹支付
            paymentModel.opAdapterBitMap |= (16);
        }
        // The bit for 32 needs three conditions. OrdinaryPayThirdUtils must report its matching
        // type in selectPayType, the installed-version check defined below must pass, and
        // OrdinaryPayThirdUtils must report that the sign-contract prompt has not been shown.
        if (OrdinaryPayThirdUtils.isContainsAliPay(paymentCacheBean.selectPayType) && isAlipayWalletInstalled() && !OrdinaryPayThirdUtils.isShowedAliPaySignContract()) {
            paymentModel.opAdapterBitMap |= (32);
        }
        // This compares selectPayType with 512 by equality, not containPayType, so the bit for 64
        // is possible only when that type is the sole selection. It also needs SMS verification
        // unsupported by CtripPayInit, a non-empty verify code and phone, and an empty take-spend
        // password. stageInfoModel is read only after the equality passes.
        if (paymentCacheBean.selectPayType == 512
                && !CtripPayInit.INSTANCE.isSupportSMSVerifyWithTakeSpend()
                && !StringUtil.emptyOrNull(paymentCacheBean.stageInfoModel.verifyCode)
                && !StringUtil.emptyOrNull(paymentCacheBean.stageInfoModel.payPhone)
                && (StringUtil.emptyOrNull(paymentCacheBean.takeSpendOfPassword))) {
            paymentModel.opAdapterBitMap |= (64);
        }

        // The bits 0x1000, 0x2000 and 0x4000 depend on a non-empty traveler list and on the two
        // install checks below returning false.
        if (!CommonUtil.isListEmpty(paymentCacheBean.travelerInfoModelList)) {
            paymentModel.opAdapterBitMap |= (0x1000);
        }

        if (!ThirdPayUtilsKt.isWXpayInstalled()) {
            paymentModel.opAdapterBitMap |= (0x2000);
        }

        if (!PackageUtils.isAlipayLocalInstalled()) {
            paymentModel.opAdapterBitMap |= (0x4000);
        }

        return paymentModel;
    }


    /**
     * Shows an EXCUTE-type dialog with a not-installed message, a download button and a cancel
     * button. viewName is the builder's tag argument, and onDialogClickListener receives the
     * button callbacks.
     */
    public static void showWeChatIsNotInstallAlert(FragmentManager fragmentManager, String viewName, Fragment onDialogClickListener) {
        CtripDialogExchangeModel exchangeModel = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
                CtripDialogType.EXCUTE, viewName).setDialogContext(PayResourcesUtilKt.getString(R.string.pay_wechat_isnot_install_msg)
        ).setPostiveText(PayResourcesUtilKt.getString(R.string.pay_go_download))
                .setNegativeText(PayResourcesUtilKt.getString(R.string.pay_cancel)).creat();
        CtripDialogManager.showDialogFragment(fragmentManager, exchangeModel, onDialogClickListener, null);
    }

    /**
     * True only when the package named in the call is installed with a versionCode of at least 37.
     * getPackageInfo throws when the package is absent, and the catch turns that, like any other
     * failure, into false.
     */
    public static boolean isAlipayWalletInstalled() {
        try {
            PackageInfo packageInfo = FoundationContextHolder.context.getPackageManager()
                    .getPackageInfo("com.eg.android.AlipayGphone", 0);
            if (packageInfo != null && packageInfo.versionCode >= 37) {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }


    /*****信用卡相关******/
    private static PayErrorInfo checkBankCardType(PaymentCacheBean payModel, CreditCardViewItemModel selectCreditCard, boolean checkMode) {
        // For a saved card (isNewCard false), every result carries errorType 12, but only a null
        // card or a cardTypeId of 0 sets a message. For a new card, those same two cases pick a
        // message by checkMode and errorType keeps its default. Callers act only on
        // errorInfoResId.
        PayErrorInfo errorMsg = new PayErrorInfo();
        // payModel.cardViewPageModel must be non-null, since its isNewCard picks the branch.
        if(!payModel.cardViewPageModel.isNewCard) {
            errorMsg.errorType = 12;
            if (selectCreditCard == null) {
                errorMsg.errorInfoResId = R.string.pay_error_no_bank;
            } else if (selectCreditCard.cardTypeId == 0) {
                errorMsg.errorInfoResId = R.string.pay_error_no_bank;
            }
            return errorMsg;
        }

        if (selectCreditCard == null) {
            errorMsg.errorInfoResId = (checkMode ? R.string.please_choose_bank_abroad : R.string.please_choose_bank);
        } else if (selectCreditCard.cardTypeId == 0) {
            errorMsg.errorInfoResId = (checkMode ? R.string.please_choose_bank_abroad : R.string.please_choose_bank);
        }
        return errorMsg;
    }

    /**
     * Checks the typed card number. In check mode only emptiness matters. Otherwise a saved card
     * passes outright, an empty number fails with a debit or general message chosen by category,
     * and a number over 19 characters fails. A null cardTypeCategory lets any number pass.
     */
    private static PayErrorInfo checkCardNOComplete(PaymentCacheBean payModel, CreditCardViewPageModel cardViewPageModel, CreditCardViewItemModel creditCardItem, boolean isCheckMode) {
        PayErrorInfo errorMsg = new PayErrorInfo();
        errorMsg.errorType = 13;
        // Reads the number from the page model's selected card, so
        // cardViewPageModel.selectCreditCard must be non-null.
        String strCardNO = cardViewPageModel.selectCreditCard.getCardNum();
        if (isCheckMode) {
            if (StringUtil.emptyOrNull(strCardNO)) {
                errorMsg.errorInfoResId = R.string.pay_error_no_cardnumber;
            }
        } else {
            if(!payModel.cardViewPageModel.isNewCard) {
                return errorMsg;
            }
            if (StringUtil.emptyOrNull(strCardNO)) {
                if (creditCardItem.cardTypeCategory != null) {
                    if (PaymentCardTypeCategoryEnum.DC == (creditCardItem.cardTypeCategory)) {
                        errorMsg.errorInfoResId = R.string.pay_no_deposit_card_no;
                    } else {
                        errorMsg.errorInfoResId = R.string.pay_error_no_cardnumber;
                    }
                }
            } else {
                int strCardNoLength = strCardNO.length();
                if (creditCardItem.cardTypeCategory != null) {
                    if (PaymentCardTypeCategoryEnum.DC == (creditCardItem.cardTypeCategory)) {
                        // strCardNO is non-empty here, so only the upper bound can trigger: a
                        // 20-character number fails and a 19-character one passes.
                        if ((strCardNoLength < 1 || strCardNoLength > 19)) {
                            errorMsg.errorInfoResId = R.string.pay_incorrect_deposit_card_no;
                        }
                    } else {
                        if ((strCardNoLength < 1 || strCardNoLength > 19)) {
                            errorMsg.errorInfoResId = R.string.please_enter_correct_card_number;
                        }
                    }
                }
            }
        }
        return errorMsg;
    }

    /**
     * NfcAdapter.getDefaultAdapter returns null on devices without NFC, and a present but
     * switched-off adapter also gives false.
     */
    public static boolean isSupportNfc(Context activity) {
        NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(activity);
        return nfcAdapter != null && nfcAdapter.isEnabled();
    }

    /**
     * Each need* dispatcher below follows the same rule. A null operate_type gives false, each
     * listed operation reads the flag from its own inputCtrl_* model, and any other enum constant
     * falls through to false. creditCardItem and the chosen control must be non-null. This one
     * gates the CVV check in the operation-driven validation.
     */
    public static boolean needCvv(CreditCardViewItemModel creditCardItem, PayCardOperateEnum operate_type) {
        if (operate_type == null) {
            return false;
        }
        switch (operate_type) {
            case ADD:
                return creditCardItem.inputCtrl_Add.needCVV;
            case CHECK:
                return creditCardItem.inputCtrl_Check.needCVV;
            case UPDATE:
                return creditCardItem.inputCtrl_Update.needCVV;
            case UPDATEPHONE:
                return creditCardItem.inputCtrl_UpdatePhone.needCVV;
            case REBIND_CARD:
                return creditCardItem.inputCtrl_RebindCard.needCVV;
            case HAS_REALNAME:
                return creditCardItem.inputCtrl_HasRealName.needCVV;
            case COMMON_CARD:
                return creditCardItem.inputCtrl_CommonCard.needCVV;
            default:
                break;
        }
        return false;
    }

    /**
     * Gates the holder-name check in the operation-driven validation.
     */
    public static boolean needName(CreditCardViewItemModel creditCardItem, PayCardOperateEnum operate_type) {
        if (operate_type == null) {
            return false;
        }
        switch (operate_type) {
            case ADD:
                return creditCardItem.inputCtrl_Add.needName;
            case CHECK:
                return creditCardItem.inputCtrl_Check.needName;
            case UPDATE:
                return creditCardItem.inputCtrl_Update.needName;
            case UPDATEPHONE:
                return creditCardItem.inputCtrl_UpdatePhone.needName;
            case REBIND_CARD:
                return creditCardItem.inputCtrl_RebindCard.needName;
            case HAS_REALNAME:
                return creditCardItem.inputCtrl_HasRealName.needName;
            case COMMON_CARD:
                return creditCardItem.inputCtrl_CommonCard.needName;
            default:
                break;
        }
        return false;
    }

    /**
     * Gates the ID type check in the operation-driven validation.
     */
    public static boolean needCardType(CreditCardViewItemModel creditCardItem, PayCardOperateEnum operate_type) {
        if (operate_type == null) {
            return false;
        }
        switch (operate_type) {
            case ADD:
                return creditCardItem.inputCtrl_Add.needCardType;
            case CHECK:
                return creditCardItem.inputCtrl_Check.needCardType;
            case UPDATE:
                return creditCardItem.inputCtrl_Update.needCardType;
            case UPDATEPHONE:
                return creditCardItem.inputCtrl_UpdatePhone.needCardType;
            case REBIND_CARD:
                return creditCardItem.inputCtrl_RebindCard.needCardType;
            case HAS_REALNAME:
                return creditCardItem.inputCtrl_HasRealName.needCardType;
            case COMMON_CARD:
                return creditCardItem.inputCtrl_CommonCard.needCardType;
            default:
                break;
        }
        return false;
    }

    /**
     * Gates the ID number check in the operation-driven validation. The bank card number has its
     * own dispatcher, needBankCardNO.
     */
    public static boolean needCardNo(CreditCardViewItemModel creditCardItem, PayCardOperateEnum operate_type) {
        if (operate_type == null) {
            return false;
        }
        switch (operate_type) {
            case ADD:
                return creditCardItem.inputCtrl_Add.needCardNo;
            case CHECK:
                return creditCardItem.inputCtrl_Check.needCardNo;
            case UPDATE:
                return creditCardItem.inputCtrl_Update.needCardNo;
            case UPDATEPHONE:
                return creditCardItem.inputCtrl_UpdatePhone.needCardNo;
            case REBIND_CARD:
                return creditCardItem.inputCtrl_RebindCard.needCardNo;
            case HAS_REALNAME:
                return creditCardItem.inputCtrl_HasRealName.needCardNo;
            case COMMON_CARD:
                return creditCardItem.inputCtrl_CommonCard.needCardNo;
            default:
                break;
        }
        return false;
    }

    /**
     * Gates the phone check, whose pattern comes from the cache bean.
     */
    public static boolean needPhoneNo(CreditCardViewItemModel creditCardItem, PayCardOperateEnum operate_type) {
        if (operate_type == null) {
            return false;
        }
        switch (operate_type) {
            case ADD:
                return creditCardItem.inputCtrl_Add.needPhoneNo;
            case CHECK:
                return creditCardItem.inputCtrl_Check.needPhoneNo;
            case UPDATE:
                return creditCardItem.inputCtrl_Update.needPhoneNo;
            case UPDATEPHONE:
                return creditCardItem.inputCtrl_UpdatePhone.needPhoneNo;
            case REBIND_CARD:
                return creditCardItem.inputCtrl_RebindCard.needPhoneNo;
            case HAS_REALNAME:
                return creditCardItem.inputCtrl_HasRealName.needPhoneNo;
            case COMMON_CARD:
                return creditCardItem.inputCtrl_CommonCard.needPhoneNo;
            default:
                break;
        }
        return false;
    }

    /**
     * Gates the verification-code check, which isSkipOptionalItem can still suppress.
     */
    public static boolean needVerfyCode(CreditCardViewItemModel creditCardItem, PayCardOperateEnum operate_type) {
        if (operate_type == null) {
            return false;
        }
        switch (operate_type) {
            case ADD:
                return creditCardItem.inputCtrl_Add.needVerfyCode;
            case CHECK:
                return creditCardItem.inputCtrl_Check.needVerfyCode;
            case UPDATE:
                return creditCardItem.inputCtrl_Update.needVerfyCode;
            case UPDATEPHONE:
                return creditCardItem.inputCtrl_UpdatePhone.needVerfyCode;
            case REBIND_CARD:
                return creditCardItem.inputCtrl_RebindCard.needVerfyCode;
            case HAS_REALNAME:
                return creditCardItem.inputCtrl_HasRealName.needVerfyCode;
            case COMMON_CARD:
                return creditCardItem.inputCtrl_CommonCard.needVerfyCode;
            default:
                break;
        }
        return false;
    }

    /**
     * The only dispatcher here that also returns false for a null creditCardItem.
     */
    public static boolean needBankCardNO(CreditCardViewItemModel creditCardItem, PayCardOperateEnum operate_type) {
        if (creditCardItem == null)
            return false;
        if (operate_type == null) {
            return false;
        }
        switch (operate_type) {
            case ADD:
                return creditCardItem.inputCtrl_Add.needBankCardNO;
            case CHECK:
                return creditCardItem.inputCtrl_Check.needBankCardNO;
            case UPDATE:
                return creditCardItem.inputCtrl_Update.needBankCardNO;
            case UPDATEPHONE:
                return creditCardItem.inputCtrl_UpdatePhone.needBankCardNO;
            case REBIND_CARD:
                return creditCardItem.inputCtrl_RebindCard.needBankCardNO;
            case HAS_REALNAME:
                return creditCardItem.inputCtrl_HasRealName.needBankCardNO;
            case COMMON_CARD:
                return creditCardItem.inputCtrl_CommonCard.needBankCardNO;
            default:
                break;
        }
        return false;
    }

    /**
     * Read by checkExpireDate, so both the early and the deferred expiry checks depend on it.
     */
    public static boolean needExpireDate(CreditCardViewItemModel creditCardItem, PayCardOperateEnum operate_type) {
        if (operate_type == null) {
            return false;
        }
        switch (operate_type) {
            case ADD:
                return creditCardItem.inputCtrl_Add.needExpireDate;
            case CHECK:
                return creditCardItem.inputCtrl_Check.needExpireDate;
            case UPDATE:
                return creditCardItem.inputCtrl_Update.needExpireDate;
            case UPDATEPHONE:
                return creditCardItem.inputCtrl_UpdatePhone.needExpireDate;
            case REBIND_CARD:
                return creditCardItem.inputCtrl_RebindCard.needExpireDate;
            case HAS_REALNAME:
                return creditCardItem.inputCtrl_HasRealName.needExpireDate;
            case COMMON_CARD:
                return creditCardItem.inputCtrl_CommonCard.needExpireDate;
            default:
                break;
        }
        return false;
    }

    /**
     * Gates the bank country check, an optional item that isSkipOptionalItem skips.
     */
    public static boolean needCardBankCountry(CreditCardViewItemModel creditCardItem, PayCardOperateEnum operate_type) {
        if (operate_type == null) {
            return false;
        }
        switch (operate_type) {
            case ADD:
                return creditCardItem.inputCtrl_Add.needCardBankCountry;
            case CHECK:
                return creditCardItem.inputCtrl_Check.needCardBankCountry;
            case UPDATE:
                return creditCardItem.inputCtrl_Update.needCardBankCountry;
            case UPDATEPHONE:
                return creditCardItem.inputCtrl_UpdatePhone.needCardBankCountry;
            case REBIND_CARD:
                return creditCardItem.inputCtrl_RebindCard.needCardBankCountry;
            case HAS_REALNAME:
                return creditCardItem.inputCtrl_HasRealName.needCardBankCountry;
            case COMMON_CARD:
                return creditCardItem.inputCtrl_CommonCard.needCardBankCountry;
            default:
                break;
        }
        return false;
    }

    /**
     * Gates the bank check, which isSkipOptionalItem also skips.
     */
    public static boolean needCardBank(CreditCardViewItemModel creditCardItem, PayCardOperateEnum operate_type) {
        if (operate_type == null) {
            return false;
        }
        switch (operate_type) {
            case ADD:
                return creditCardItem.inputCtrl_Add.needCardBank;
            case CHECK:
                return creditCardItem.inputCtrl_Check.needCardBank;
            case UPDATE:
                return creditCardItem.inputCtrl_Update.needCardBank;
            case UPDATEPHONE:
                return creditCardItem.inputCtrl_UpdatePhone.needCardBank;
            case REBIND_CARD:
                return creditCardItem.inputCtrl_RebindCard.needCardBank;
            case HAS_REALNAME:
                return creditCardItem.inputCtrl_HasRealName.needCardBank;
            case COMMON_CARD:
                return creditCardItem.inputCtrl_CommonCard.needCardBank;
            default:
                break;
        }
        return false;
    }

    /**
     * Gates the bill address check, which isSkipOptionalItem also skips.
     */
    public static boolean needBillAddress(CreditCardViewItemModel creditCardItem, PayCardOperateEnum operate_type) {
        if (operate_type == null) {
            return false;
        }
        switch (operate_type) {
            case ADD:
                return creditCardItem.inputCtrl_Add.needBillAddress;
            case CHECK:
                return creditCardItem.inputCtrl_Check.needBillAddress;
            case UPDATE:
                return creditCardItem.inputCtrl_Update.needBillAddress;
            case UPDATEPHONE:
                return creditCardItem.inputCtrl_UpdatePhone.needBillAddress;
            case REBIND_CARD:
                return creditCardItem.inputCtrl_RebindCard.needBillAddress;
            case HAS_REALNAME:
                return creditCardItem.inputCtrl_HasRealName.needBillAddress;
            case COMMON_CARD:
                return creditCardItem.inputCtrl_CommonCard.needBillAddress;

            default:
                break;
        }
        return false;
    }

    /**
     * Reads needPassword for operate_type, with the same dispatch and defaults as the others.
     */
    public static boolean needPassword(CreditCardViewItemModel creditCardItem, PayCardOperateEnum operate_type) {
        if (operate_type == null) {
            return false;
        }
        switch (operate_type) {
            case ADD:
                return creditCardItem.inputCtrl_Add.needPassword;
            case CHECK:
                return creditCardItem.inputCtrl_Check.needPassword;
            case UPDATE:
                return creditCardItem.inputCtrl_Update.needPassword;
            case UPDATEPHONE:
                return creditCardItem.inputCtrl_UpdatePhone.needPassword;
            case REBIND_CARD:
                return creditCardItem.inputCtrl_RebindCard.needPassword;
            case HAS_REALNAME:
                return creditCardItem.inputCtrl_HasRealName.needPassword;
            case COMMON_CARD:
                return creditCardItem.inputCtrl_CommonCard.needPassword;
            default:
                break;
        }
        return false;
    }

    /**
     * Returns the raw bill address bitmap for operate_type, or 0 for a null or unlisted operation.
     */
    public static int getBillAddressBitmap(CreditCardViewItemModel creditCardItem, PayCardOperateEnum operate_type) {
        if (operate_type == null) {
            return 0;
        }
        switch (operate_type) {
            case ADD:
                return creditCardItem.inputCtrl_Add.billAddressBitmap;
            case CHECK:
                return creditCardItem.inputCtrl_Check.billAddressBitmap;
            case UPDATE:
                return creditCardItem.inputCtrl_Update.billAddressBitmap;
            case UPDATEPHONE:
                return creditCardItem.inputCtrl_UpdatePhone.billAddressBitmap;
            case REBIND_CARD:
                return creditCardItem.inputCtrl_RebindCard.billAddressBitmap;
            case HAS_REALNAME:
                return creditCardItem.inputCtrl_HasRealName.billAddressBitmap;
            case COMMON_CARD:
                return creditCardItem.inputCtrl_CommonCard.billAddressBitmap;
            default:
                break;
        }
        return 0;
    }

    /**
     * Returns true when the control for operate_type has a card policy bitmap other than 0 and
     * 32768, or when that control is null. A null operation returns false early. An unlisted
     * operation leaves needInput true, so it also returns false. Example: bitmap 0 makes
     * isInputItemEmpty true, and this method returns false.
     */
    public static boolean needInputCardInfo(CreditCardViewItemModel creditCardItem, PayCardOperateEnum operate_type) {
        if (operate_type == null) {
            return false;
        }
        boolean needInput = true;
        switch (operate_type) {
            case ADD:
                needInput = isInputItemEmpty(creditCardItem.inputCtrl_Add);
                break;
            case CHECK:
                needInput = isInputItemEmpty(creditCardItem.inputCtrl_Check);
                break;
            case UPDATE:
                needInput = isInputItemEmpty(creditCardItem.inputCtrl_Update);
                break;
            case UPDATEPHONE:
                needInput = isInputItemEmpty(creditCardItem.inputCtrl_UpdatePhone);
                break;
            case REBIND_CARD:
                needInput = isInputItemEmpty(creditCardItem.inputCtrl_RebindCard);
                break;
            case HAS_REALNAME:
                needInput = isInputItemEmpty(creditCardItem.inputCtrl_HasRealName);
                break;
            case COMMON_CARD:
                needInput = isInputItemEmpty(creditCardItem.inputCtrl_CommonCard);
                break;
            default:
                break;
        }
        return !needInput;
    }

    /**
     * Returns the raw cardPolicySubBitMap for operate_type, or 0 for a null or unlisted operation.
     * isInputItemEmpty compares the same field.
     */
    public static int getCardPolicyBitmap(CreditCardViewItemModel creditCardItem, PayCardOperateEnum operate_type) {
        if (operate_type == null) {
            return 0;
        }
        switch (operate_type) {
            case ADD:
                return creditCardItem.inputCtrl_Add.cardPolicySubBitMap;
            case CHECK:
                return creditCardItem.inputCtrl_Check.cardPolicySubBitMap;
            case UPDATE:
                return creditCardItem.inputCtrl_Update.cardPolicySubBitMap;
            case UPDATEPHONE:
                return creditCardItem.inputCtrl_UpdatePhone.cardPolicySubBitMap;
            case REBIND_CARD:
                return creditCardItem.inputCtrl_RebindCard.cardPolicySubBitMap;
            case HAS_REALNAME:
                return creditCardItem.inputCtrl_HasRealName.cardPolicySubBitMap;
            case COMMON_CARD:
                return creditCardItem.inputCtrl_CommonCard.cardPolicySubBitMap;
            default:
                break;
        }
        return 0;
    }

    /**
     * A null control counts as not empty, which makes needInputCardInfo return true for it.
     */
    private static boolean isInputItemEmpty(PayCardInputCtrlViewModel ctrlViewModel) {
        if (ctrlViewModel == null)
            return false;
        return ctrlViewModel.cardPolicySubBitMap == 0 || ctrlViewModel.cardPolicySubBitMap == 32768;
    }

    /**
     * Puts the pay_rmb string resource before PayAmountUtilsKt.toDecimalString(price). price is
     * passed unchanged, so its unit is whatever toDecimalString expects.
     */
    public static String toDecimalStringWithRMB(long price) {
        return PayResourcesUtilKt.getString(R.string.pay_rmb) + PayAmountUtilsKt.toDecimalString(price);
    }

    /**
     * Cuts from the first ".00" to the end: "12.00" becomes "12" and "12.50" stays as it is. A
     * null price throws.
     */
    public static String toStringWithoutDecimal(String price) {
        if (price.contains(".00")) {
            return price.substring(0, price.indexOf(".00"));
        }
        return price;
    }

    /**
     * Builds stringBegin + orLabel + formatted amount and styles four regions: style1 on
     * stringBegin, style2 on orLabel, style3 plus bold on the amount except its last three
     * characters, and style4 on those three. A null context, view or string leaves the TextView
     * untouched.
     */
    public static void setConvexAmountShow(Context context, TextView tv, String stringBegin, String orLabel, long price,
                                           int style1, int style2, int style3, int style4) {
        if (context == null || tv == null || stringBegin == null || orLabel == null) {
            return;
        }

        int start = stringBegin.length();
        int end = stringBegin.length() + orLabel.length();

        // 小数点的位置
        int start2 = PayAmountUtilsKt.toDecimalString(price).length() + end - 3;
        // start2 sits three characters before the end of the full text. Example: stringBegin "ab",
        // orLabel "c" and an amount string "12.50" give start 2, end 3, start2 5 and end2 8. An
        // amount string shorter than three characters puts start2 before end, and the method
        // returns without setting text.
        if (start2 < end) {
            return;
        }
        int end2 = start2 + 3;

        StringBuilder finalPriceStringBuilder = new StringBuilder();
        finalPriceStringBuilder.append(stringBegin);
        finalPriceStringBuilder.append(orLabel);
        finalPriceStringBuilder.append(PayAmountUtilsKt.toDecimalString(price));

        SpannableString sp = new SpannableString(finalPriceStringBuilder.toString());
        sp.setSpan(new TextAppearanceSpan(context, style1), 0, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new TextAppearanceSpan(context, style2), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // 小数点前的金额
        sp.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), end, start2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        sp.setSpan(new TextAppearanceSpan(context, style3), end, start2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // 小数点及后两位
        sp.setSpan(new TextAppearanceSpan(context, style4), start2, end2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Bold starts one past start2, so the first of the last three characters gets only style4.
        // In the example above that is the "." at index 5, while "50" is bold.
        sp.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), start2 + 1, end2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        tv.setText(sp);
    }

    /**
     * Hotel业务线
     */
    public static boolean isBU_Hotel(int businessType) {
        // True for the HotelInland, HotelInternational and HotelXH values; any other int,
        // including unknown ones, is false.
        return (businessType == BasicBusinessTypeEnum.HotelInland.getValue())
                || (businessType == BasicBusinessTypeEnum.HotelInternational.getValue())
                || (businessType == BasicBusinessTypeEnum.HotelXH.getValue());
    }

    /**
     * Replaces the first "{0}" in notice with cutFullReduction. The text around it gets one style
     * and the inserted text another. The result is null when the marker is absent or at index 0,
     * because firstIndex must be positive. Only the first marker is replaced; later ones stay in
     * the text.
     */
    public static SpannableString convertMixPayNotice(String notice, String cutFullReduction, Context context) {
        final String markString = "{0}";
        int firstIndex = notice.indexOf(markString);
        if (firstIndex > 0) {
            String showStrFirst = notice.substring(0, firstIndex);
            String showStrEnd = notice.substring(firstIndex + markString.length());
            StringBuilder showStrBuilder = new StringBuilder();
            SpannableString sp = new SpannableString(showStrBuilder.append(showStrFirst).append(cutFullReduction).append(showStrEnd).toString());

            sp.setSpan(new TextAppearanceSpan(context, R.style.pay_text_16_000000), 0, showStrFirst.length()
                    , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.setSpan(new TextAppearanceSpan(context, R.style.pay_text_16_ff9a14_b), showStrFirst.length(), showStrFirst.length() + cutFullReduction.length()
                    , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.setSpan(new TextAppearanceSpan(context, R.style.pay_text_16_000000), showStrFirst.length() + cutFullReduction.length()
                    , showStrFirst.length() + cutFullReduction.length() + showStrEnd.length()
                    , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            return sp;

        }
        return null;
    }


    /**
     * Shows a progress dialog tagged with tag that the business cannot cancel, but only in a
     * CtripBaseActivity. Other activities, a null activity or an empty tag do nothing.
     * goFinishPayActivity later removes the dialog by this same tag.
     */
    public static void showProcess(FragmentActivity mActivity, String tag) {
        if (mActivity == null || TextUtils.isEmpty(tag)) {
            return;
        }

        if (mActivity instanceof CtripBaseActivity) {
            CtripDialogExchangeModel.CtripDialogExchangeModelBuilder mDialogExchangeModelBuilder
                    = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.PROGRESS, tag);
            mDialogExchangeModelBuilder.setBussinessCancleable(false);
            CtripDialogManager.showDialogFragment(mActivity.getSupportFragmentManager(), mDialogExchangeModelBuilder.creat(), null, mActivity);
        }

    }

    /**
     * canCanael sets business cancel, back-key dismissal and outside-touch dismissal together, and
     * content becomes the dialog text. Returns the fragment from CtripDialogManager, or null when
     * nothing was shown.
     */
    public static CtripBaseDialogFragmentV2 showProcess(FragmentActivity mActivity, String tag, boolean canCanael, String content) {
        if (mActivity == null || TextUtils.isEmpty(tag)) {
            return null;
        }

        if (mActivity instanceof CtripBaseActivity) {
            CtripDialogExchangeModel.CtripDialogExchangeModelBuilder mDialogExchangeModelBuilder
                    = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.PROGRESS, tag);
            mDialogExchangeModelBuilder.setBussinessCancleable(canCanael).setBackable(canCanael).setSpaceable(canCanael).setDialogContext(content);
            return CtripDialogManager.showDialogFragment(mActivity.getSupportFragmentManager(), mDialogExchangeModelBuilder.creat(), null, mActivity);
        }
        return null;
    }


    /**
     * 返回异常信息
     */
    public static String getErrorInfoFromThrowable(Throwable e) {
        // Outside production, returns the exception's stack trace cut to at most six segments; e
        // must then be non-null. In production it returns the fixed text "none dev" and never
        // reads e.
        String errorInfo = "";
        if (!Env.isProductEnv()) {

            StringWriter writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer);
            e.printStackTrace(printWriter);
            printWriter.close();
            // Splitting on "\n\tat" makes the first segment the exception line and each later one
            // a frame. Because the separator is re-appended after every kept segment, the result
            // ends with a dangling "\n\tat". A trace with 10 frames keeps the header and 5 frames.
            String[] splits = writer.toString().split("\n\tat");
            int i = 0;
            int count = splits.length > 6 ? 6 : splits.length;//最多只取6个堆栈信息
            while (i < count) {
                errorInfo += splits[i] + "\n\tat";
                i++;
            }
            errorInfo = "异常内容：" + errorInfo;
        } else {
            errorInfo = "none dev";
        }
        return errorInfo;
    }

    /**
     * @描述 模拟点击返回按钮
     */
    public static void onKeyBack(Activity activity) {
        // Passes a back-key down event straight to Activity.onKeyDown, so the activity's own back
        // handling runs; no up event is sent. A null activity is written to the payment file log
        // instead.
        if (activity != null) {
            activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        } else {
            writeShouldNotHappendEventLog("PayUtil.onKeyBack(CtripBaseActivity activity) | activity is null");
        }
    }

    /**
     * @描述 打印流程错误的日志
     */
    public static void writeShouldNotHappendEventLog(String tagName) {
        // Adds a fixed marker before the given position in the payment file log, which makes such
        // entries easy to search for.
        PayFileLogUtilKt.payFileWritePaymentLog("ShouldNotHappen | Position:" + tagName);
    }

    /**
     * Logs the map under the o_pay_bu_transfer trace key; logTraceInsurances uses it.
     */
    public static void logTraceBuTransfer(HashMap<String, String> map) {
        ActionLogger.logTrace("o_pay_bu_transfer", (Object) map);
    }

    /**
     * @功能 从文件中读取第一行内容
     */
    public static String readStringFromFile(String path) {
        // Returns the file's first line. A missing file gives "", and an empty file gives null
        // because readLine returns null at end of stream. Any other read error leaves "" and
        // prints the stack trace. The reader is closed in every case.
        String value = "";
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(path));
            value = reader.readLine();
        } catch (FileNotFoundException e) {
            value = "";
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return value;
    }

    /**
     * Maximum lengths, in chars, for the two tag trimmers below.
     */
    public static final int TAG_TEXT_MAX_NUM = 5;
    public static final int TAG_TAKE_SPEND_TEXT_MAX_NUM = 7;

    /**
     * 标签文本 限制在 5个字以内
     */
    public static String subStringTag(String tagText) {
        // A null tag becomes "". Longer text is cut to its first five chars, so "abcdefg" gives
        // "abcde". Length counts UTF-16 chars, not visible characters.
        if (tagText == null) {
            tagText = "";
        }
        return tagText.length() > TAG_TEXT_MAX_NUM ? tagText.substring(0, TAG_TEXT_MAX_NUM) : tagText;
    }

    /**
     * @功能 拿去花标签 限制在 七个字之内
     */
    public static String subTakeSpendStringTag(String tagText) {
        // Same rule with a limit of seven chars: "abcdefghi" gives "abcdefg".
        if (tagText == null) {
            tagText = "";
        }
        return tagText.length() > TAG_TAKE_SPEND_TEXT_MAX_NUM ? tagText.substring(0, TAG_TAKE_SPEND_TEXT_MAX_NUM) : tagText;
    }

    /**
     * @功能 根据itemSort对支付方式排序
     */
    public static List<Integer> sortSupportPayType(PaymentCacheBean cacheBean, List<Integer> supportPayList, List<ShowSortEntityModel> showSortList) {
        // Reorders supportPayList by showSortList only when the sort list covers every type and
        // its sort values are consecutive; otherwise the input list comes back unchanged. When
        // sorting succeeds it also sets cacheBean.isNeedShowMore and cacheBean.needShowPayList.
        // showSortList itself is sorted in place, even on the early returns after this point.
        if (showSortList == null || showSortList.size() == 0 || showSortList.size() < supportPayList.size()) {
            return supportPayList;
        }
        if (showSortList.size() > 0) {
            // After sorting with PayComparator, each neighbouring pair must have itemSort values
            // exactly one apart. Sorts 1, 2, 3 pass, while 1, 3, 4 or a repeated 2 return the
            // input unchanged.
            Collections.sort(showSortList, new PayComparator());
            for (int j = 0; j < showSortList.size(); j++) {
                if (j != showSortList.size() - 1) {
                    int itemSortJ = showSortList.get(j).itemSort;
                    int itemSortJ_1 = showSortList.get(j + 1).itemSort;
                    int abs = itemSortJ_1 - itemSortJ;
                    if (abs != 1) {
                        return supportPayList;
                    }
                }
            }

        }

        // Collects the sort entries whose itemKey matches a supported type, walking supportPayList
        // in order. A key that appears twice in showSortList adds two entries.
        List<ShowSortEntityModel> temp = new ArrayList<>();
        for (Integer payType : supportPayList) {
            for (ShowSortEntityModel model : showSortList) {
                if (payType == model.itemKey) {
                    temp.add(model);
                }
            }
        }

        // If a supported type has no sort entry, temp is shorter and the input list is returned
        // without touching the cache bean.
        if (temp.size() < supportPayList.size())
            return supportPayList;
        if (temp.size() > 0) {
            Collections.sort(temp, new PayComparator());
            List<Integer> result = new ArrayList<>();
            List<Integer> list = new ArrayList<>();
            // result keeps every matched type in sorted order, while needShowPayList leaves out
            // entries with itemStatus 2. isNeedShowMore is only ever set to true here, never
            // reset.
            for (int i = 0; i < temp.size(); i++) {
                result.add(temp.get(i).itemKey);
                if (temp.get(i).itemStatus == 2) {
                    //status == 2,则显示"更多"按钮
                    cacheBean.isNeedShowMore = true;
                } else {
                    list.add(temp.get(i).itemKey);
                }
            }
            cacheBean.needShowPayList = list;
            return result;
        } else {
            return supportPayList;
        }
    }

    /**
     * A return counts as a cancel when IS_FROM_THIRD_PAY is true and HAS_THIRD_PAY_RESP is false.
     * In that case an o_pay_third_pay_cancel trace is logged, which needs payModel.orderInfoModel
     * and payModel.orderSubmitPaymentModel to be non-null.
     */
    public static boolean traceThirdPayCancelLog(PaymentCacheBean payModel) {
        boolean isCancel = IS_FROM_THIRD_PAY && !HAS_THIRD_PAY_RESP;
        if (IS_FROM_THIRD_PAY && !HAS_THIRD_PAY_RESP) {
            PayUbtLogUtilKt.payLogTrace("o_pay_third_pay_cancel", payModel.orderInfoModel.orderID + "", payModel.requestID, payModel.orderSubmitPaymentModel.businessTypeEnum + "", "", "");
        }
        // 重置相关内部变量
        IS_FROM_THIRD_PAY = false;
        // Both flags are reset on every call, so a second call returns false until they are set
        // again.
        HAS_THIRD_PAY_RESP = false;
        return isCancel;
    }

    /**
     * Shows the toast only when Env reports a test environment; in other builds msg is ignored.
     */
    public static void showToastInTest(String msg) {
        if (Env.isTestEnv()) {
            CommonUtil.showToast(msg);
        }
    }

    // 手动创建底部分割线
    public static View createLine(Context context, int dividerLineHeight, int dividerLineBg) {
        // Returns a full-width divider. dividerLineHeight is in pixels, and dividerLineBg is a
        // color int, not a resource ID.
        View div = new View(context);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dividerLineHeight);
        div.setLayoutParams(params);
        div.setBackgroundColor(dividerLineBg);
        return div;
    }

    /**
     * Enlarges bigView's tap area by the given pixel amounts on each side. The work is posted to
     * the parent so getHitRect runs after layout. The parent holds a single TouchDelegate, so a
     * later call for another child of the same parent replaces this one. A view without a View
     * parent is left alone.
     */
    public static void expandViewTouchDelegate(final View bigView, final int top,
                                               final int bottom, final int left, final int right) {
        if (bigView == null || bigView.getParent() == null || !(bigView.getParent() instanceof View)) {
            return;
        }
        ((View) bigView.getParent()).post(new Runnable() {
            @Override
            public void run() {
                Rect bounds = new Rect();
                // Enabling the view is a side effect of this call.
                bigView.setEnabled(true);
                bigView.getHitRect(bounds);

                // Example: a hit rect of left 10, top 20, right 110, bottom 60, expanded by 10 on
                // every side, becomes 0, 10, 120, 70 in parent coordinates.
                bounds.top -= top;
                bounds.bottom += bottom;
                bounds.left -= left;
                bounds.right += right;

                TouchDelegate touchDelegate = new TouchDelegate(bounds, bigView);

                ((View) bigView.getParent()).setTouchDelegate(touchDelegate);
            }
        });
    }

    /**
     * Returns true when nothing usable is left of supportPayType. The bits for 1 and 64 are
     * dropped on a zero-balance order, or else when their own totals are 0. The bit for 2 is
     * dropped when neither 2 nor 1 is in supportPayList. orderInfoModel and giftCardViewPageModel
     * must be non-null.
     */
    public static boolean isNoPayType(PaymentCacheBean mPayment) {
        int payType = mPayment.supportPayType;
        boolean isZeroPay = false;
        //判断是否是零元支付（校验余额、余额券、礼品卡）
        if (mPayment.orderInfoModel.payOrderCommModel.isNonMemberLogin()) {
            isZeroPay = true;
        } else {
            // A gift card with a service error keeps isZeroPay false, so each balance bit is then
            // judged on its own total below.
            boolean hasErrorGiftCard = false;
            for (TravelTicketPaymentModel item : mPayment.giftCardViewPageModel.getTravelTicketList()) {
                if (item.mIsServiceError) {
                    hasErrorGiftCard = true;
                }
            }
            // A zero balance needs the travel and wallet totals to sum to at most 0 and no ticket
            // that is unavailable yet has a positive available amount. Otherwise isZeroPay ends
            // false.
            if (!hasErrorGiftCard && (mPayment.giftCardViewPageModel.getTravelMoneyOfTotal().priceValue + mPayment.giftCardViewPageModel.getWalletMoneyOfTotal().priceValue <= 0)) {
                isZeroPay = true;
                boolean hasGiftCardErrorInfo = false;
                for (TravelTicketPaymentModel item : mPayment.giftCardViewPageModel.getTravelTicketList()) {
                    if (!item.mIsAvailable && item.getAvailableAmount().priceValue > 0) {
                        hasGiftCardErrorInfo = true;
                        break;
                    }
                }
                if (!hasGiftCardErrorInfo) {
                    isZeroPay = true;
                } else {
                    isZeroPay = false;
                }
            }
        }
        // Each subtraction is guarded by containPayType for the same bit. Example: with
        // containPayType reporting bits 1 and 2 in a supportPayType of 3, a zero-balance order and
        // a supportPayList of [4], 1 is removed here and 2 below, leaving 0 and returning true.
        if (isZeroPay) {
            if (PaymentType.containPayType(payType, 1)) {
                payType = payType - 1;
            }
            if (PaymentType.containPayType(payType, 64)) {
                payType = payType - 64;
            }
        } else {
            if (PaymentType.containPayType(payType, 1) && mPayment.giftCardViewPageModel.getTravelMoneyOfTotal().priceValue == 0) {
                payType = payType - 1;
            }
            if (PaymentType.containPayType(payType, 64) && mPayment.giftCardViewPageModel.getWalletMoneyOfTotal().priceValue == 0) {
                payType = payType - 64;
            }
        }
        if (PaymentType.containPayType(payType, 2)) {
            if (!isSupportPayType(2, mPayment.supportPayList)) {
                if (!isSupportPayType(1, mPayment.supportPayList)) {
                    payType = payType - 2;
                }
            }
        }
        return payType == 0;
    }



    /**
     * False for a null or empty list; otherwise a plain contains on the boxed value.
     */
    public static boolean isSupportPayType(int payType, List<Integer> supportPayTypeList) {
        if (!CommonUtil.isListEmpty(supportPayTypeList)) {
            return supportPayTypeList.contains(payType);
        }
        return false;
    }

    /**
     * False for a null or empty list, and true only for exactly one element.
     */
    public static boolean isSizeOne(List list) {
        if (!CommonUtil.isListEmpty(list)) {
            return list.size() == 1;
        }
        return false;
    }

    /**
     * Writes resultCode, secretKeyGUID and deviceGUID into jsonObject. With isNeedGroup true,
     * resultCode is 0 and the IDs come from payGUIDInfoModel, whose device information model must
     * then be non-null. With it false, resultCode is 1 and both IDs are empty strings. If the
     * model is null and isNeedGroup is true, the IDs stay null, and JSONObject.put with a null
     * value removes the key instead of writing it.
     */
    public static void getGuid(JSONObject jsonObject, CtripPaymentDeviceInfosModel payGUIDInfoModel, boolean isNeedGroup) {
        String secretKeyGUID = null;
        String deviceGUID = null;
        if (payGUIDInfoModel != null) {
            secretKeyGUID = payGUIDInfoModel.getMKeyGUID();
            deviceGUID = payGUIDInfoModel.getMPayDeviceInformationModel().deviceGUID;
        }
        int resultCode = isNeedGroup ? 0 : 1;
        if (!isNeedGroup) {
            secretKeyGUID = "";
            deviceGUID = "";
        }
        try {
            jsonObject.put("resultCode", resultCode);
            jsonObject.put("secretKeyGUID", secretKeyGUID);
            jsonObject.put("deviceGUID", deviceGUID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * @功能 获取信用卡卡号的显示内容
     */
    public static String getCardNumToShow(String cardNum, boolean includeSN) {
        // Strips spaces, then groups the digits. With includeSN, the regex adds a space after
        // every four characters that are not at the end: "1234567890123" becomes "1234 5678 9012
        // 3", and "12345678" becomes "1234 5678". Without it, one space goes after the first four
        // characters only, and a number shorter than four gives "".
        String ret = "";
        if (!TextUtils.isEmpty(cardNum)) {
            cardNum = cardNum.replace(" ", "");
            if (includeSN) {
                String reg_exp = ".{4}(?!$)";
                ret = cardNum.replaceAll(reg_exp, "$0 ");
            } else {
                if (cardNum.length() >= 4) {
                    StringBuilder sb = new StringBuilder(cardNum);
                    sb.insert(4, " ");
                    ret = sb.toString();
                }
            }
        }
        return ret;
    }

    /**
     * @功能 格式化证件号
     */
    public static String formatIDCardInput(CharSequence editable, boolean includeSN) {
        // Strips spaces and inserts up to two separators, giving groups of 6, 8 and the rest. With
        // includeSN, an 18-character input becomes "123456 78901234 5678", and six or fewer
        // characters come back unchanged. Without it the checks use >=, so exactly six characters
        // gain a trailing space: "123456" becomes "123456 ". editable must be non-null.
        StringBuilder sb = new StringBuilder(editable.toString().replace(" ", ""));
        if (!TextUtils.isEmpty(editable)) {
            if (includeSN) {
                if (sb.length() <= 6)
                    return sb.toString();
                if (sb.length() > 6) {
                    sb.insert(6, " ");
                }
                // This length already includes the first inserted space, so index 15 falls after
                // eight more characters, not nine.
                if (sb.length() > 15) {
                    sb.insert(15, " ");
                }
            } else {
                if (sb.length() >= 6) {
                    sb.insert(6, " ");
                }
                if (sb.length() >= 15) {
                    sb.insert(15, " ");
                }
            }
        }
        return sb.toString();
    }

    /*
     * 替换手机号
     */
    public static String showStarForPhoneNO(String MobilePhoneNO) {
        // Masks the characters at indexes 3 to 6 of a number longer than seven characters and
        // keeps its length: "13812345678" becomes "138****5678". Empty input gives "", text that
        // already contains "****" is returned as-is, and seven or fewer characters are left
        // unmasked.
        if (StringUtil.emptyOrNull(MobilePhoneNO)) {
            return "";
        }
        if (MobilePhoneNO.contains("****")) {
            return MobilePhoneNO;
        }
        StringBuilder sb = new StringBuilder();
        int size = MobilePhoneNO.length();
        if (size > 7) {
            sb.append(MobilePhoneNO.substring(0, 3)).append("****").append(MobilePhoneNO.substring(7, size));
        } else {
            sb.append(MobilePhoneNO);
        }
        return sb.toString();
    }


    /**
     * Masks through showStarForPhoneNO, then inserts spaces at 3 and 8: "138****5678" becomes "138
     * **** 5678". The second insert needs at least seven characters in the masked text; shorter
     * input makes StringBuilder.insert throw.
     */
    public static String showPhoneNO(String MobilePhoneNO) {
        if (TextUtils.isEmpty(MobilePhoneNO)) {
            return "";
        }
        String result = showStarForPhoneNO(MobilePhoneNO);
        if (TextUtils.isEmpty(result)) {
            return "";
        }
        StringBuilder sb = new StringBuilder(result);
        sb.insert(3, " ");
        sb.insert(8, " ");
        return sb.toString();
    }

    /**
     * An empty or null path gives false without touching the file system.
     */
    public static boolean isFileExists(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.exists();
    }

    /**
     * 显示进度后延迟关闭当前支付页面
     *
     * @param tag 弹出的提示文字
     */
    public static void goFinishPayActivity(Activity activity, final String tag) {
        // Falls back to the current foreground activity when activity is null, then acts only on a
        // PayBaseActivity, which is cast to CtripBaseActivity. It shows a progress dialog tagged
        // with tag. 1500 ms later it removes that fragment by the same tag, finishes the activity
        // and applies the window close animation. new Handler() binds to the calling thread's
        // Looper, so the caller's thread must have one.
        if (activity == null) {
            activity = FoundationContextHolder.getCurrentActivity();
        }
        if (activity != null && activity instanceof PayBaseActivity) {
            showProcess((CtripBaseActivity) activity, tag);
            final Activity activity2 = activity;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    CtripFragmentExchangeController.removeFragment(((CtripBaseActivity) activity2).getSupportFragmentManager(), tag);
                    ((CtripBaseActivity) activity2).finishCurrentActivity();
                    activity2.overridePendingTransition(R.anim.common_anim_window_in,
                            R.anim.common_anim_window_close_out);
                }
            }, 1500);
        }
    }


    /**
     * Divides by 100 and drops trailing zeros: 150 gives "1.5", 200 gives "2" and 5 gives "0.05".
     * Zero and negative input give "". Division by 100 always terminates, so BigDecimal.divide
     * does not throw here.
     */
    public static String getChargeContent(int payments) {
        if (payments <= 0) {
            return "";
        }
        BigDecimal b1 = new BigDecimal(payments);
        BigDecimal b2 = new BigDecimal(100);
        return b1.divide(b2).stripTrailingZeros().toPlainString();
    }

    /**
     * Sums one bit per payment flag of the submitted model. Travel money and wallet count only
     * when their used amount is positive. Example: a credit card plus a used wallet gives 2 + 0x20
     * = 34. A null model gives 0. buildResultBundle uses the PaymentUtil method of the same name
     * instead, which returns an enum array.
     */
    public static int buildPayETypeWithinOrderPaymentModel(OrderSubmitPaymentModel orderSubmitPaymentModel){
        if(orderSubmitPaymentModel == null)
            return 0;
        int payType = 0;
        if(orderSubmitPaymentModel.isUseCreditCard) {
            payType += 2;
        }
        if(orderSubmitPaymentModel.isUseThirdPay) {
            payType += 4;
        }
        if(orderSubmitPaymentModel.isUseTravelMoney && orderSubmitPaymentModel.travelMoneyOfUsed.priceValue > 0) {
            payType += 1;
        }
        if(orderSubmitPaymentModel.isUseCash) {
            payType += 0x10;
        }
        if(orderSubmitPaymentModel.isUseWallet && orderSubmitPaymentModel.walletMoneyOfUsed.priceValue > 0) {
            payType += 0x20;
        }
        if(orderSubmitPaymentModel.isUseIntegralGuarantee) {
            payType += 0x40;
        }
        if(orderSubmitPaymentModel.isUseTakeSpend) {
            payType += 0x80;
        }
        return payType;
    }

    /**
     * @功能 将source中同名同类型字段的值复制到dest
     */
    public static void cloneTwoObjectWithSameField(Object source, Object dest) {
        // Copies, by reflection, each field declared directly on source's class into the field of
        // the same name on dest's class, provided the declared types are exactly equal.
        // getDeclaredFields lists only the class's own fields, so inherited fields are not
        // visited, while static fields are included. A type mismatch skips the field silently, and
        // access errors are printed while the loop continues.
        if (source == null || dest == null) {
            return;
        }
        Class destClass = dest.getClass();
        Field[] fields = source.getClass().getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                Object value = field.get(source);
                String key = field.getName();
                Class type = field.getType();
                // A source field that dest lacks is skipped, and later fields are still copied.
                field = destClass.getDeclaredField(key);
                field.setAccessible(true);
                if (field.getType().equals(type)) {
                    field.set(dest, value);
                }
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * True only when the function is open, bit 1 of passwordGuideSceneBitmap is set, more than
     * passwordGuideIntervalTime seconds have passed since the stored guide time, and the device
     * supports fingerprint natively. The stored time is read here but not updated. The preferences
     * come from CtripPayInit's application, and context is only null-checked.
     */
    public static boolean isSupportPasswordGuide(Context context, int passwordGuideIntervalTime, int passwordGuideSceneBitmap, boolean passwordGuideOpenFunction) {
        if (context == null || !passwordGuideOpenFunction) {
            return false;
        }
        boolean isFullPasswordGuide = (passwordGuideSceneBitmap & (1)) == 1;
        if (isFullPasswordGuide) {
            SharedPreferences sp = CtripPayInit.INSTANCE.getApplication().getSharedPreferences("ctrip_payment_setting",
                    Context.MODE_PRIVATE);
            long currentTime = System.currentTimeMillis();
            long beforeTime = sp.getLong("CTRIP_PAY_PASSWORD_GUIDE_CURRENT_TIME", 0);
            // Elapsed time is truncated to whole seconds before the strict comparison: with an
            // interval of 60, 60.9 s gives 60 and fails, while 61 s passes. A missing stored time
            // reads as 0, which makes the elapsed time the full epoch time in seconds.
            if ((currentTime - beforeTime) / 1000 > passwordGuideIntervalTime) {
                isFullPasswordGuide = true;
            } else {
                isFullPasswordGuide = false;
            }
        }
        return !isFullPasswordGuide ? false : DeviceInfos.Companion.getInstance().isNativeSupportFinger();
    }

    /**
     * True only when restriction is on and the black flag is off; a null model gives false.
     */
    public static boolean isPayRestrictWhite(PaymentCacheBean payModel) {//白名单
        if (payModel == null) {
            return false;
        }
        return payModel.isPayRestrict && !payModel.isPayRestrictBlack;
    }

    /**
     * Under a payment restriction, true when that card kind is not flagged as having more banks
     * and its bank list has exactly one entry. A null model or no restriction gives false.
     */
    public static boolean isRestrictOneCard(boolean isCredit, PaymentCacheBean payModel) {
        if (payModel == null || !payModel.isPayRestrict) {
            return false;
        }
        if (isCredit) {
            return payModel.isCreditCardMore ? false : PayUtil.isSizeOne(payModel.bankListOfCredit);
        } else {
            return payModel.isDebitCardMore ? false : PayUtil.isSizeOne(payModel.bankListOfDebit);
        }
    }

    /**
     * Under a one-card restriction with a non-empty card type name, returns that name formatted
     * with the card kind. Otherwise it returns the generic credit or deposit card string. The list
     * is chosen by isCredit, and its first entry is read only after isRestrictOneCard has
     * confirmed exactly one entry.
     */
    public static CharSequence getPayValueContent(Context context, PaymentCacheBean mPayment, boolean isCredit) {
        if (context == null || mPayment == null) {
            return "";
        }
        String cardName = "";
        ArrayList<CreditCardViewItemModel> CreditCardItemList = isCredit ? mPayment.bankListOfCredit : mPayment.bankListOfDebit;
        if (PayUtil.isRestrictOneCard(isCredit, mPayment)) {
            CreditCardViewItemModel model = CreditCardItemList.get(0);
            if (model != null) {
                cardName = model.cardTypeName;
                if (!StringUtil.isEmpty(cardName)) {
                    return formatBankValueContent(context, cardName, isCredit, mPayment.isGurantee);
                }
            }
        }

        int cardResId = R.string.pay_creditcard;
        if (!isCredit) {
            cardResId = R.string.pay_deposit;
        }
        return context.getString(cardResId);
    }

    /**
     * Fills pay_new_bank_card_name_pattern with cardName and the card kind text, which gains the
     * guarantee suffix when isGuarantee is set.
     */
    private static CharSequence formatBankValueContent(Context context, String cardName, boolean isCredit, boolean isGuarantee) {
        if (StringUtil.isEmpty(cardName)) {
            return "";
        }
        int cardResId = R.string.pay_creditcard;
        if (!isCredit) {
            cardResId = R.string.pay_deposit;
        }
        StringBuilder cardNameResBuilder = new StringBuilder(context.getString(cardResId));
        if (isGuarantee) {
            cardNameResBuilder.append(context.getString(R.string.pay_gurantee));
        }
        String cardNameRes = cardNameResBuilder.toString();
        String value = String.format(context.getString(R.string.pay_new_bank_card_name_pattern), cardName, cardNameRes);
        return value;
    }

    public static boolean isDebitCard(PaymentCardTypeCategoryEnum category) {
        return PaymentCardTypeCategoryEnum.DC == category;
    }

    /**
     * Formats the pattern with the two names and styles the whole text in one style. The stretch
     * from the first bankName to the end of the first bankCardCategoryName gets another style.
     * Both names must appear in the result, with bankName first, or the span indexes are invalid.
     * A zero patternId or an empty name gives "".
     */
    public static CharSequence formatBankNamePrompt(Context context, int patternId, String bankName, String bankCardCategoryName) {
        if (patternId == 0 || StringUtil.isEmpty(bankName)) { //如果bankName为null,直接返回空
            return "";
        }
        if (StringUtil.isEmpty(bankCardCategoryName)) { //如果cardName为空也返回空
            return "";
        }

        String value = String.format(context.getString(patternId), bankName, bankCardCategoryName);
        if (StringUtil.isEmpty(value)) {
            return "";
        }
        SpannableString sp = new SpannableString(value);
        sp.setSpan(new TextAppearanceSpan(context, R.style.pay_text_14_474747), 0, value.length()
                , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new TextAppearanceSpan(context, R.style.text_14_ff6c3f), value.indexOf(bankName)
                , value.indexOf(bankCardCategoryName) + bankCardCategoryName.length()
                , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sp;
    }

    /**
     * True when giftCardViewPageModel reports a positive travel-money used amount without service
     * fee; giftCardViewPageModel must be non-null for a non-null mPayment.
     */
    public static boolean isUsedWallet(PaymentCacheBean mPayment) {
        if (mPayment == null) {
            return false;
        }
        return mPayment.giftCardViewPageModel.getTravelMoneyOfUsedWithoutServiceFee() > 0;
    }

    /**
     * Returns -1 for empty input or when CardInforUtil's emptiness check on the birthday returns
     * 0. Otherwise the birthday's first four characters are the year, and the rest form a
     * month-day number compared with (MONTH+1)*100+day, since Calendar months start at 0. Example:
     * a birth month-day of 315 against a current 314 gives thisYear - birth - 1.
     */
    public static int getAgeFromIDCardNo(String idCardNo) {
        if (StringUtil.isEmpty(idCardNo)) {
            return -1;
        }
        String birthdate = CardInforUtil.getBirthdayFromIDCard(idCardNo);
        if (CardInforUtil.isBirthdayOrDateEmpty(birthdate) == 0) {
            return -1;
        }

        int age = 0;
        try {
            int birth = StringUtil.toInt(birthdate.substring(0, 4));
            int birthAfter = StringUtil.toInt(birthdate.substring(4));

            Calendar ca = Calendar.getInstance();
            int thisYear = ca.get(Calendar.YEAR);
            int thisAfter = (ca.get(Calendar.MONTH) + 1) * 100 + ca.get(Calendar.DAY_OF_MONTH);

            age = thisYear - birth;
            // Because the comparison is <, a day equal to the birthday does not subtract one. The
            // age therefore rises on the birthday itself.
            if (thisAfter < birthAfter) {//今年生日未过
                age--;
            }
        } catch (Exception e) {
            // An exception thrown before age is assigned, such as a birthday shorter than four
            // characters, leaves the returned age at 0.
            LogUtil.e("PayUtil.getAgeFromIDCardNo() is error:" + e.getMessage());
        }
        return age;
    }

    /**
     * Valid only for idCardType 1, a number without "*", and an age of at least 18. The -1 and 0
     * failure values of getAgeFromIDCardNo both fail the age test.
     */
    public static boolean isValidTravelerInfo(AccountInfo travelerInfo) {
        if (travelerInfo == null) {
            return false;
        }
        return (travelerInfo.idCardType == 1) && !isContainsChar(travelerInfo.idCardNumber, "*") && getAgeFromIDCardNo(travelerInfo.idCardNumber) >= 18;
    }

    /**
     * False when either argument is null or empty.
     */
    public static boolean isContainsChar(String str, CharSequence charSequence) {
        return !StringUtil.isEmpty(str) && !TextUtils.isEmpty(charSequence) && str.contains(charSequence);
    }

    /**
     * Unlike onKeyBack, this sends the back-key down event through dispatchKeyEvent on the
     * window's decor view rather than calling onKeyDown directly. No up event is sent, and
     * non-Activity contexts are ignored.
     */
    public static void sendKeyBackEvent(Context context) {
        if (context != null && context instanceof Activity) {
            KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
            ((Activity) context).getWindow().getDecorView().dispatchKeyEvent(event);
        }
    }

    /**
     * Flattens a submitted model into result extras; orderInfoModel must be non-null.
     * select_pay_type is the OR of the enum values from PaymentUtil and is absent when that
     * returns null or an empty array. is_need_delivery inverts isNotNeedDelivery, and
     * is_realtimepay is 1 only when payStatusBitMap equals 2 exactly.
     */
    public static Bundle buildResultBundle(OrderSubmitPaymentModel orderSubmitPaymentModel) {
        Bundle extras = new Bundle();
        extras.putLong("order_id", orderSubmitPaymentModel.orderInfoModel.orderID);
        extras.putString("order_external_no", orderSubmitPaymentModel.orderInfoModel.externalNOForGroup);
        extras.putString("order_bill_no", orderSubmitPaymentModel.billNO);
        extras.putInt("order_businesstype", orderSubmitPaymentModel.businessTypeEnum);
        extras.putLong("order_main_amount", orderSubmitPaymentModel.orderInfoModel.mainOrderAmount.priceValue);
        BasicPayTypeEnum[] basicPayTyp = PaymentUtil.buildPayETypeWithinOrderPaymentModel(orderSubmitPaymentModel);
        if (basicPayTyp != null && basicPayTyp.length > 0) {
            int value = 0;
            for (BasicPayTypeEnum payTyp : basicPayTyp) {
                value |= payTyp.getValue();
            }
            extras.putInt("select_pay_type", value);
        }
        extras.putLong("amount_giftcard", orderSubmitPaymentModel.travelMoneyOfUsed.priceValue);
        extras.putLong("amount_wallet", orderSubmitPaymentModel.walletMoneyOfUsed.priceValue);
        extras.putInt("is_need_delivery", orderSubmitPaymentModel.isNotNeedDelivery ? 0 : 1);
        extras.putLong("foreign_card_fee", orderSubmitPaymentModel.foreignCardFee.priceValue);
        boolean isRealtimepay = orderSubmitPaymentModel.payResult != null
                && orderSubmitPaymentModel.payResult.payStatusBitMap == 2;
        extras.putInt("is_realtimepay", isRealtimepay ? 1 : 0);
        return extras;

    }

    /**
     * True only for a non-empty list whose every entry is 1 or 2: [1, 2] passes, while [2, 4] and
     * [] fail.
     */
    public static boolean areAllBankCard(List<Integer> supportPayList) {
        if (CommonUtil.isListEmpty(supportPayList))
            return false;

        for (Integer v : supportPayList) {
            if (v != 2 && v != 1) {
                return false;
            }
        }
        return true;
    }

    /**
     * True only for a one-element list holding value: [4] with value 4 passes, and [4, 2] fails.
     */
    public static boolean supportOnly(List<Integer> supportPayList, int value) {
        if (CommonUtil.isListEmpty(supportPayList))
            return false;

        if (supportPayList.size() == 1 && supportPayList.get(0) == value) {
            return true;
        }
        return false;
    }

    /**
     * Logs the main currency and the list's toString form through logTraceBuTransfer; a null or
     * empty list logs an empty string.
     */
    public static void logTraceInsurances(List<InsuranceInfoModel> insuranceList, String mainCurrency) {
        String insuranceInfo = "";
        if (!CommonUtil.isListEmpty(insuranceList)) {
            insuranceInfo = Arrays.toString(insuranceList.toArray());
        }
        HashMap<String, String> insurancesMap = new HashMap<>();
        insurancesMap.put("mainCurrency", mainCurrency);
        insurancesMap.put("insuranceInfo", insuranceInfo);
        PayUtil.logTraceBuTransfer(insurancesMap);
    }

    /**
     * Clears both shared data stores; clearAllStaticData runs this first.
     */
    public static void clearCacheData() {
        GlobalDataController.clearAll();
        PayDataStore.cleanAll();
    }

    /**
     * Clears cached data, destroys all number keyboards, and uses reflection on a new instance to
     * set the UPPayAssistEx field named G to null. It then detaches ThirdPay. Reflection failures
     * are only printed, so the later steps still run.
     */
    public static void clearAllStaticData() {
        clearCacheData();
        PayNumberKeyboardUtil.Companion.getInstance().destroyAll();
        try {
            Field field = UPPayAssistEx.class.getDeclaredField("G");
            field.setAccessible(true);
            field.set(new UPPayAssistEx(), null);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        clearVariables();
    }

    /**
     * Detaches the ThirdPay singleton; clearAllStaticData ends with this call.
     */
    public static void clearVariables() {
        ThirdPay.Companion.getInstance().detach();
    }

    /**
     * Remaining time is currentTime plus effectiveTime seconds minus now, in milliseconds, and
     * must exceed minTime seconds. Example: an effectiveTime of 600 with 500 s already gone leaves
     * 100000 ms, which is enough for a minTime of 60 (60000 ms).
     */
    public static boolean weChatHelpPayTimeIsEnough(PaymentCacheBean mPayment) {
        return (mPayment.currentTime + mPayment.effectiveTime * 1000
                - CtripTime.getCurrentCalendar().getTimeInMillis()) > mPayment.minTime * 1000;
    }

    /**
     * Builds the agreement text, including the phone number when one is given, and styles all of
     * it in one style. The bracketed agreement title is then made clickable and recoloured, and a
     * click opens the agreement page with the captured activity.
     */
    public static SpannableString buildUserLicenseAgreement(Activity activity, String mobileNo) {
        String userLicenseAgreementTxt = "";
        if (!StringUtil.emptyOrNull(mobileNo)) {
            userLicenseAgreementTxt = "该手机号（"+mobileNo+"）";
        }else {
            userLicenseAgreementTxt = "该手机号";
        }
        userLicenseAgreementTxt = userLicenseAgreementTxt+"已开通拿去花，同意《拿去花交叉用户授权协议》";
        android.text.SpannableString sp = new android.text.SpannableString(userLicenseAgreementTxt);
        sp.setSpan(new TextAppearanceSpan(FoundationContextHolder.context, R.style.pay_text_14_333333), 0,
                userLicenseAgreementTxt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        NoLineClickSpan urlSchemeClickAgreementSpan = new NoLineClickSpan(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PayJumpUtil.jumpTakeSpendUserAgreementPage(activity);

                    }
                });
        String licenseAgreement = "《拿去花交叉用户授权协议》";
        // indexOf finds the first occurrence of the title in the built text, and end is that index
        // plus the title's length.
        int start = userLicenseAgreementTxt.indexOf(licenseAgreement);
        int end = start + licenseAgreement.length();
        sp.setSpan(urlSchemeClickAgreementSpan, start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new TextAppearanceSpan(FoundationContextHolder.context, R.style.pay_text_14_34B0F2), start,
                end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return sp;
    }

    /**
     * Halves dip and rounds half up: 15 gives 8 and 14 gives 7. Zero and negative input give 0.
     */
    public static int getPx2dipFrom640(float dip) {
        if (dip <= 0) {
            return 0;
        }
        float rateRelativeToIphone6 = 2.0f;
        return (int) (dip / rateRelativeToIphone6 + 0.5f);
    }

}
