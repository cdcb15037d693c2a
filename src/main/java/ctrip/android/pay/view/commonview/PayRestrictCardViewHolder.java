/*
 * Binds one bank card entry to a row view in a card list and decides whether that card can be
 * chosen for a given payment amount. The constructor looks up the logo, name, tag and tip views,
 * hides the tag, marks the card as amount-limited, and dims the row when the card is switched off
 * or limited. Callers then fill the row through setLogo, setName and setContent. They should call
 * setCardLimitedRemind before checkAvailable, because the limit dialog shows the text that method
 * stores.
 */
package ctrip.android.pay.view.commonview;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import ctrip.android.basebusiness.ui.svg.SVGImageView;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.pay.R;
import ctrip.android.pay.business.utils.CardIconUtil;
import ctrip.android.pay.business.viewmodel.PayLogo;
import ctrip.android.pay.foundation.util.AlertUtils;
import ctrip.android.pay.foundation.util.Views;
import ctrip.android.pay.foundation.viewmodel.CreditCardViewItemModel;
import ctrip.android.pay.view.PayUtil;
import ctrip.common.util.DeviceInfoUtil;
import ctrip.foundation.util.StringUtil;

public final class PayRestrictCardViewHolder {

    public View itemView;

    public SVGImageView ivLogo;

    public TextView tvName;

    public TextView tvTag;

    public TextView tvTip;

    /**
     * Source card model that every setter reads from; its isCardSwitch flag takes precedence over
     * the amount limit in both setContent and checkAvailable.
     */
    private CreditCardViewItemModel cardTable;

    private Context context;

    /**
     * True when the card has a nonzero maximum below the payment amount; it is set once in the
     * constructor and never changes afterwards.
     */
    private boolean cardLimited;

    /**
     * Message for the limit dialog; it is null until setCardLimitedRemind runs, and stays null
     * when the card is not limited.
     */
    private String cardLimitedRemind;

    public PayRestrictCardViewHolder(View itemView, CreditCardViewItemModel creditCardViewItemModel, long amount) {
        this.itemView = itemView;
        this.ivLogo = (SVGImageView) Views.findViewById(itemView, R.id.svgIcon);
        this.tvName = (TextView) Views.findViewById(itemView, R.id.tvName);
        this.tvTag = (TextView) Views.findViewById(itemView, R.id.tvCashBack);
        this.tvTip = (TextView) Views.findViewById(itemView, R.id.tvTip);
        context = itemView.getContext();
        cardTable = creditCardViewItemModel;
        tvTag.setVisibility(View.GONE);

        // A priceValue of 0 means there is no cap. Example: a cap of 5000 with an amount of 8000
        // marks the card limited, while a cap of 5000 with an amount of 5000 does not, because the
        // comparison is strict.
        if (creditCardViewItemModel.maxPayLimitAmount.priceValue != 0
                && creditCardViewItemModel.maxPayLimitAmount.priceValue < amount) {
            cardLimited = true;
        }

        if (creditCardViewItemModel.isCardSwitch || cardLimited) {
            setUnavailableStyle();
        }
    }

    public void initItemViewStyle() {
        if (itemView instanceof RelativeLayout) {
            ((RelativeLayout) itemView).setGravity(Gravity.CENTER_VERTICAL);
        }
        int paddingDP15 = DeviceInfoUtil.getPixelFromDip(itemView.getResources().getDisplayMetrics(), 15.0F);
        itemView.setPadding(paddingDP15, 0, paddingDP15, 0);
        itemView.setBackgroundResource(R.drawable.common_no_angle_shape);
    }

    public void setLogo(String no) {
        PayLogo payLogo = CardIconUtil.getCardPayLogo(cardTable.getBankCode(), no);
        CardIconUtil.setBankCardIcon(context, payLogo, ivLogo);
    }

    /**
     * Builds the label as the card type name followed by space-separated tags. Overseas cards get
     * no debit or credit tag, and the guarantee tag appears only when both flags are true.
     * Example: a domestic debit card with both flags set shows the name, then the deposit text,
     * then the guarantee text.
     */
    public void setName(boolean isGuaranteePayType, boolean channelSupportGuaranteePayType) {
        String typeTag = "", guaranteeTag = "";
        if (!cardTable.isOverSea) {
            typeTag += PayUtil.isDebitCard(cardTable.cardTypeCategory) ?
                    context.getString(R.string.pay_deposit) : context.getString(R.string.pay_creditcard);
        }
        if (isGuaranteePayType && channelSupportGuaranteePayType) {
            guaranteeTag = context.getString(R.string.pay_gurantee);
        }
        String cardName = cardTable.cardTypeName;
        if (!StringUtil.emptyOrNull(typeTag)) {
            cardName += " " + typeTag;
        }
        if (!StringUtil.emptyOrNull(guaranteeTag)) {
            cardName += " " + guaranteeTag;
        }
        tvName.setText(cardName);
    }

    /**
     * Picks the tip text by overwriting in order: activity description, then the limit message,
     * then the switch text (or the maintenance default when that text is empty). A switched-off
     * card's text therefore wins. Unavailable states use the pay_text_12_333333 style and the
     * plain description uses pay_text_12_ff6600. Empty text hides the tip.
     */
    public void setContent() {
        String content = cardTable.activityDesc;
        if (cardLimited) {
            content = context.getString(R.string.pay_meet_card_amount_limit);
        }
        if (cardTable.isCardSwitch) {
            content = StringUtil.emptyOrNull(cardTable.cardSwitchTxt) ? context.getString(R.string.pay_bank_is_maintaining) : cardTable.cardSwitchTxt;
        }
        if (StringUtil.emptyOrNull(content)) {
            tvTip.setVisibility(View.GONE);
        } else {
            tvTip.setVisibility(View.VISIBLE);
            if (cardLimited || cardTable.isCardSwitch) {
                SpannableString spannableString = new SpannableString(content);
                spannableString.setSpan(new TextAppearanceSpan(context, R.style.pay_text_12_333333),
                        0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvTip.setText(spannableString);
            } else {
                SpannableString spannableString = new SpannableString(content);
                spannableString.setSpan(new TextAppearanceSpan(context, R.style.pay_text_12_ff6600),
                        0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvTip.setText(spannableString);
            }
        }
    }

    /**
     * Dims the logo, name and tip to 40% opacity; the tag needs no dimming because the constructor
     * already hid it.
     */
    private void setUnavailableStyle() {
        tvTip.setAlpha(0.4f);
        tvName.setAlpha(0.4f);
        ivLogo.setAlpha(0.4f);
    }

    /**
     * Replaces the {0} placeholder in the template with the currency string followed by the card's
     * display cap. An empty template falls back to a default message. For a card that is not
     * limited, the stored text is reset to null.
     */
    public void setCardLimitedRemind(String template) {
        cardLimitedRemind = cardLimited ? (StringUtil.emptyOrNull(template) ?
                context.getString(R.string.pay_card_limit_default_info) :
                template.replace("{0}",
                        context.getString(R.string.pay_rmb)
                                + cardTable.maxPayLimitAmount.getPriceValueForDisplay()))
                : null;
    }

    /**
     * Gates selection of the card. A switched-off card shows a toast with its switch text; a
     * limited card shows an error dialog tagged DIALOG_BANK_LIST_CARD_AMOUNT_LIMITED, using
     * cardLimitedRemind as the message. Both cases return false. The switch check runs first, so a
     * card in both states only gets the toast.
     */
    public boolean checkAvailable(Fragment fragment) {
        if (cardTable.isCardSwitch) {
            CommonUtil.showToast(cardTable.cardSwitchTxt);
            return false;
        } else if (cardLimited) {
            AlertUtils.showErrorInfo(fragment, cardLimitedRemind,
                    context.getString(R.string.pay_choose_bank),
                    "DIALOG_BANK_LIST_CARD_AMOUNT_LIMITED",
                    null);
            return false;
        } else {
            return true;
        }
    }
}
