/*
 * Fills a single pay-type row from the chosen pay type in a PayInfoModel and the shared
 * PaymentCacheBean. refreshView first resets per-row state (quick-pay flag, tag, subtitle, inline
 * amount-limit hint). A switch on selectPayType then collects a title, optional subtitle and tag,
 * and an icon with optional SVG colour, calling base-class setters for type-specific extras such
 * as discount tags or take-spend balance text. The collected values are then applied in a fixed
 * order: title and row visibility, subtitle, tag, alpha reset for non-take-spend types, then the
 * logo, and finally the wallet greying. The inherited fromPopups flag chooses between popup and
 * inline behaviour in several branches.
 */
package ctrip.android.pay.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.view.View;

import ctrip.android.pay.R;
import ctrip.android.pay.business.component.PayBaseSelectInfoBar;
import ctrip.android.pay.business.utils.CardIconUtil;
import ctrip.android.pay.business.utils.LocalCardMapping;
import ctrip.android.pay.business.utils.PayTakeSendUtil;
import ctrip.android.pay.business.viewmodel.PayInfoModel;
import ctrip.android.pay.business.viewmodel.PayTakeSpendUnUseInfo;
import ctrip.android.pay.foundation.server.model.FinanceExtendPayWayInformationModel;
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel;
import ctrip.android.pay.foundation.util.CharsHelper;
import ctrip.android.pay.foundation.util.PayAmountUtilsKt;
import ctrip.android.pay.foundation.util.PayResourcesUtilKt;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.android.pay.view.sdk.ordinarypay.OrdinaryPayUtil;
import ctrip.android.pay.view.utils.CouponsUtilKt;
import ctrip.android.pay.view.viewmodel.PayDiscountItemModelAdapter;
import ctrip.foundation.util.StringUtil;

public class PaySelectInfoBar extends PayBaseSelectInfoBar {

    /**
     * Static, so it is read once from a dimension resource when the class loads and shared by
     * every instance; it is applied only when an explicit icon resource was chosen.
     */
    public static int LABEL_WIDTH_DEFAULT = PayResourcesUtilKt.getDimensionPixelSize(R.dimen.pay_type_select_item_default_label_width);

    public PaySelectInfoBar(Context context) {
        this(context, null);
    }

    public PaySelectInfoBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PaySelectInfoBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Rows built through any of these constructors start without an arrow.
        setHasArrow(false);
    }

    /**
     * Same as the three-argument form with the bank-card discount tag rebuilt.
     */
    public void refreshView(PayInfoModel payInfo, PaymentCacheBean payment) {
        refreshView(payInfo, payment, true);
    }

    /**
     * A null model or pay type 0 returns before anything is reset, so the row keeps what it last
     * showed. needRefreshDiscountTag only gates the discount-tag block of the stored-card branch.
     */
    public void refreshView(PayInfoModel payInfo, PaymentCacheBean payment, boolean needRefreshDiscountTag) {
        if (payInfo == null || payInfo.selectPayType == 0) {
            return;
        }

        String payText = "";
        int subtitleStyle = 0;
        SpannableString subTitle = null;
        SpannableString thirdTagText = null;
        int icon = 0;
        int sVGColor = 0;
        boolean isTakeSpendTemporyRaise = false;
        String bankCode = "";
        // These resets run before the switch so a reused row doesn't keep the previous type's
        // quick-pay flag, tag or subtitle; branches below turn back on what they need.
        setShowSamsungUnionQuick(false);
        setmTagTextVisibility(View.GONE);
        mSubtitle.setVisibility(View.GONE);
        // Inside a popup the amount-limit hint is left untouched; only the inline row clears it.
        if(!fromPopups) {
            hideBankCardAmountLimit();
        }

        switch (payInfo.selectPayType) {
            case 16: // card cash
                payText = getResources().getString(R.string.creditcard_cash_pay);
                icon = R.raw.pay_icon_cash_64_svg;
                sVGColor = R.color.pay_icon_cash_yellow;
                break;
            case 128: // card points
                payText = getResources().getString(R.string.creditcard_integral_guarantee);
                // With wallet funds in use, points can't be combined: the subtitle says so, and
                // the final step of this method greys the row.
                if (PayUtil.isUsedWallet(payment)) {
                    subTitle = getSubTitle(getResources().getString(R.string.pay_not_mixture), R.style.text_13_black);
                }
                icon = R.raw.pay_icon_integral_64_svg;
                sVGColor = R.color.pay_icon_integral_green;
                break;
            case 2: // stored bank card

                if (payInfo.selectCardModel != null) {
                    payText = payInfo.selectCardModel.getShowCardName();
                    if (payInfo.selectCardModel.isFlashTravelCard()) {
                        // The balance is compared with the amount still due after gift cards, so
                        // payment and its giftCardViewPageModel must be non-null on this path.
                        boolean isBalanceNotEnough = payInfo.selectCardModel.isBalanceNotEnough(payment.giftCardViewPageModel.getStillNeedToPay().priceValue);
                        // The balance hint appears only inline, for a card not in a switch state
                        // and not already amount-limited, so at most one limit message is set
                        // here.
                        if (!fromPopups && !payInfo.selectCardModel.isCardSwitch && !OrdinaryPayUtil.isCardAmountLimit(payInfo.selectCardModel, payment.giftCardViewPageModel.getStillNeedToPay().priceValue) && isBalanceNotEnough) {
                            setBankCardAmountLimit(PayResourcesUtilKt.getString(R.string.pay_foundation_balance_not_enough_change_pay_type));
                        }
                    }
                    subtitleStyle = buildSubtitleStyle();
                    // isShow is true when bit 0 of cardStatusBitMap is clear: a map of 6 gives 6 &
                    // 1 = 0, so true; 5 gives 1, so false.
                    boolean isShow = (payInfo.selectCardModel.cardStatusBitMap & 1) != 1;
                    subTitle = getSubTitle(payInfo.selectCardModel.getCardNumToShow(isShow), subtitleStyle);
                    // isCardAmountLimited is inherited state; a limited card gets the faded tip
                    // style.
                    if (isCardAmountLimited) {
                        setUnionBankTipViewStyle(R.style.pay_text_14_666666_a40);
                    } else {
                        setUnionBankTipViewStyle(R.style.pay_text_14_666666);
                    }

                    mTagText.setVisibility(View.GONE);
                    // Support is counted against the still-to-pay amount and the card's supported
                    // discount keys; without keys or a discount list the tag stays hidden.
                    if (needRefreshDiscountTag && !TextUtils.isEmpty(payInfo.selectCardModel.supportedDiscountKeys) && payment.discountInfoList != null) {
                        int totalSupportCount = CouponsUtilKt.getAllSupportCount(payment.discountInfoList, payment.giftCardViewPageModel.getStillNeedToPay().priceValue, payInfo.selectCardModel.supportedDiscountKeys);
                        if (totalSupportCount > 1) {//满足多种优惠方式时显示多优惠标签
                            // Tag text comes from the payment's server text list first and falls
                            // back to the local string resource; if both are empty no tag is
                            // added.
                            String discountTextFormat = payment.getStringFromTextList("31000102-Discount-Multi");
                            if (StringUtil.emptyOrNull(discountTextFormat)) {
                                discountTextFormat = PayResourcesUtilKt.getString(R.string.pay_discount_tag_multi);
                            }
                            if (!StringUtil.emptyOrNull(discountTextFormat)) {
                                addDiscountTag(discountTextFormat);
                            }
                        } else {//满足单种优惠方式时按优惠类型显示文案
                            PDiscountInformationModel temp = CouponsUtilKt.getFirstSupportDiscount(payment.discountInfoList, payment.giftCardViewPageModel.getStillNeedToPay().priceValue, payInfo.selectCardModel.supportedDiscountKeys);
                            // A single fixed discount (type 1) needs a positive amount; type 2
                            // uses its template without a number, and any other type or a null
                            // result adds no tag.
                            if (temp != null && temp.discountType == 1 && temp.discountAmount > 0) {
                                String discountTextFormat = payment.getStringFromTextList("31000102-Discount-Fixed");
                                if (StringUtil.emptyOrNull(discountTextFormat)) {
                                    discountTextFormat = PayResourcesUtilKt.getString(R.string.pay_discount_tag_fixed);
                                }
                                if (!StringUtil.emptyOrNull(discountTextFormat)) {
                                    // Every "{0}" in the template is replaced with discountAmount
                                    // divided by 100.
                                    String FixedDiscountValue = discountTextFormat.replace("{0}", "" + (temp.discountAmount / 100));
                                    addDiscountTag(FixedDiscountValue);
                                }
                            } else if (temp != null && temp.discountType == 2) {
                                String discountTextFormat = payment.getStringFromTextList("31000102-Discount-Random");
                                if (StringUtil.emptyOrNull(discountTextFormat)) {
                                    discountTextFormat = PayResourcesUtilKt.getString(R.string.pay_discount_tag_random);
                                }
                                if (!StringUtil.emptyOrNull(discountTextFormat)) {
                                    addDiscountTag(discountTextFormat);
                                }
                            }
                        }
                    }
                }
                break;
            case 512: // take spend
                payText = getResources().getString(R.string.pay_take_spend);
                // takeSpendViewModel and its info must be non-null here; the finance model may be
                // null and is checked where it is dereferenced.
                PayTakeSpendUnUseInfo info = payment.takeSpendViewModel.info;
                FinanceExtendPayWayInformationModel financeExtendPayWayInformationModel = payment.takeSpendViewModel.financeExtendPayWayInformationModel;
                // Priority is unusable, then switch text, then temporary raise, then the normal
                // case; the flag is set only in the last two, and when it stays false the subtitle
                // and tag are hidden after the switch.
                if (!info.isCanUse) {
                    setUnUseModelStyle(getContext(), info.unUseContent);
                } else if (payment.isTakeSpendSwitch) {
                    setUnUseModelStyle(getContext(), payment.takeSpendSwitchText);
                } else if (PayTakeSendUtil.isTakeSpendCanTemporyRaise(financeExtendPayWayInformationModel)) {
                    if (fromPopups) {
                        setTakeSpendTemporyRaise(financeExtendPayWayInformationModel);
                    }
                    isTakeSpendTemporyRaise = true;
                } else {
                    // In a popup, a non-activatable account with a finance model shows its usable
                    // balance; any other case hides the balance text.
                    if (fromPopups && !payment.takeSpendViewModel.canActivate && financeExtendPayWayInformationModel != null) {
                        mBalanceText.setVisibility(View.VISIBLE);
                        setBalanceValueText(getContext().getString(R.string.pay_take_spend_balance)
                                , "¥"
                                , payment.takeSpendViewModel.financeExtendPayWayInformationModel.canUsedBalance.priceValue);
                    } else {
                        mBalanceText.setVisibility(View.GONE);
                    }
                    isTakeSpendTemporyRaise = true;
                }
                subTitle = getSubTitleThird(payment.takeSpendViewModel.takeSpendActivityContent);
                // Popup rows get the activity tag; inline rows without a temporary raise and with
                // a finance model instead get a grey parenthesised subtitle holding the
                // activate-credit or balance label and the usable amount, plus a not-enough-money
                // balance prompt.
                if (fromPopups) {
                    thirdTagText = getTakeSpendTagThird(payment.takeSpendViewModel.takeSpendActivityTitle);
                } else if (!PayTakeSendUtil.isTakeSpendCanTemporyRaise(financeExtendPayWayInformationModel) && financeExtendPayWayInformationModel != null) {
                    String enoughDesc = payment.takeSpendViewModel.canActivate ? PayResourcesUtilKt.getString(R.string.pay_take_spend_active_credit) : PayResourcesUtilKt.getString(R.string.pay_take_spend_balance);
                    setSubtitle(new CharsHelper.MultiSpanBuilder()
                            .appendForegroundColor("(", R.color.pay_color_666666)
                            .appendForegroundColor(enoughDesc, R.color.pay_color_666666)
                            .appendSpace()
                            .appendForegroundColor(PayResourcesUtilKt.getString(R.string.pay_rmb), R.color.pay_color_666666)
                            .appendForegroundColor(PayAmountUtilsKt.toDecimalString(payment.takeSpendViewModel.financeExtendPayWayInformationModel.canUsedBalance.priceValue), R.color.pay_color_666666)
                            .appendForegroundColor(")", R.color.pay_color_666666)
                            .build());
                    setBalanceText(PayResourcesUtilKt.getString(R.string.pay_no_enough_money_and_change_pay_type));
                }
                icon = R.drawable.pay_business_take_spend_logo;
                break;
            case 262144: // selected bank discount
                // Only the first selected discount is shown; this type sets no icon, so its bank
                // code is kept for the URL logo lookup at the end.
                if (payment.discountCacheModel != null && payment.discountCacheModel.getBuSelectedDiscountShowList() != null && payment.discountCacheModel.getBuSelectedDiscountShowList().size() > 0) {
                    PayDiscountItemModelAdapter selectedDiscount = payment.discountCacheModel.getBuSelectedDiscountShowList().get(0);
                    payText = selectedDiscount.getTitle() == null ? "" : selectedDiscount.getTitle().toString();
                    bankCode = selectedDiscount.getBankCode();
                }
                break;
            default: // third-party pay types
                // The resolved model is stored back into payment; a missing model or empty name
                // leaves payText empty, which hides the row below.
                payment.selectThirdPayViewModel = payment.getThirdPayViewModelByPayType(payInfo.selectPayType);
                if (payment.selectThirdPayViewModel == null || StringUtil.emptyOrNull(payment.selectThirdPayViewModel.name)) {
                    break;
                }
                payText = payment.selectThirdPayViewModel.name;
                subTitle = getSubTitleThird(payment.selectThirdPayViewModel.activityContent);
                thirdTagText = getTagThird(payment.selectThirdPayViewModel.activityTitle);
                icon = payment.selectThirdPayViewModel.icon;
                sVGColor = payment.selectThirdPayViewModel.svgColor;
                // For pay types 2048 and 32768 the tag becomes an empty string, which the isEmpty
                // check below skips; 2048 turns on the quick-pay flag and 32768 adds a logo after
                // the name.
                if (2048 == payment.selectThirdPayViewModel.payType) {
                    setShowSamsungUnionQuick(true);
                    thirdTagText = new SpannableString("");
                } else if (32768 == payment.selectThirdPayViewModel.payType) {
                    setAfterNameImage(R.drawable.pay_icon_union_pay_logo);
                    thirdTagText = new SpannableString("");
                }

                break;
        }

        // An empty title hides the row, but the remaining steps still run on the hidden view.
        if (!StringUtil.emptyOrNull(payText)) {
            setVisibility(View.VISIBLE);
            SpannableString payValue = new SpannableString(payText);
            // subtitleStyle is reused for the title style; its earlier value was already consumed
            // in the stored-card branch.
            subtitleStyle = buildTitleStyle();
            payValue.setSpan(new TextAppearanceSpan(getContext(), subtitleStyle), 0, payText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            setmPayValueText(payValue);
        } else {
            setVisibility(View.GONE);
        }

        // sub title ---- pay plan name
        if (subTitle != null) {
            setmUnderValueText(subTitle);
            setmUnderValueTextVisibility(View.VISIBLE);
        } else {
            setmUnderValueTextVisibility(View.GONE);
        }

        // tag title for pay plan info title
        if (!TextUtils.isEmpty(thirdTagText)) {
            setThirdTagText(thirdTagText);
        }

        // take spend unuse state
        if (payInfo.selectPayType == 512) {
            if (!isTakeSpendTemporyRaise) {
                setmUnderValueTextVisibility(View.GONE);
                setmTagTextVisibility(View.GONE);
            }
        } else {
            setBalanceValueTextVisibility(View.GONE);
            setTakeSpendTemporyRaiseVisibility(View.GONE);
            mSvgImageView.setAlpha(1.0f);
            mLabelText.setAlpha(1.0f);
            // The balance text is reset to 0.4 rather than full opacity, unlike the other views.
            mBalanceText.setAlpha(0.4f);
            mPayValueText.setAlpha(1.0f);
        }


        // Order: an explicit icon with a positive colour becomes a tinted SVG, without a colour a
        // plain drawable; otherwise a selected card uses the local mapping; otherwise type 262144
        // with a bank code loads a URL.
        if (icon != 0) {
            setLabelWidth(LABEL_WIDTH_DEFAULT);
            if (sVGColor > 0) {
                setPayTypeLogoSvg(icon, sVGColor, false);
            } else {
                setBankLogo(icon, null);
            }
        } else if (payInfo.selectCardModel != null) {
            Integer result = LocalCardMapping.INSTANCE.findLogoResId(payInfo.selectCardModel.getBankCode());
            // -1 means no local logo for the bank code, so the logo comes from a URL template in
            // the text list.
            if (result == -1) {
                setBankLogoUrl(payment.getStringFromTextList("31000101-34"), payInfo.selectCardModel.getBankCode());
            } else if (LocalCardMapping.INSTANCE.isSVG(result)) {
                sVGColor = CardIconUtil.getBankLogoSvgColor(result, getContext());
                setPayTypeLogoSvg(result, sVGColor, true);
            } else {
                setBankLogo(result, null);
            }
        } else if (payInfo.selectPayType == 262144 && !StringUtil.emptyOrNull(bankCode)) {
            setBankLogoUrl(payment.getStringFromTextList("31000101-34"), bankCode);
        }

        // Runs last so the greyed style overrides every style applied above.
        if (payInfo.selectPayType == 128 && PayUtil.isUsedWallet(payment)) {
            setUnUseStyle();
        }
    }
}
