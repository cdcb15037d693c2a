/*
 * Fills one payment-type row (a RelativeLayout holding an icon, a name, a cash-back badge and a
 * tip line) either from plain values or from a ThirdPayViewModel. The constructor looks up the
 * four child views once, and each build method writes into those same cached views, so one holder
 * can be rebound repeatedly; each build method also stores an int tag on the row. Rows that cannot
 * be chosen (maintenance, or the integral case with isNotSourceSubmit) go through
 * setPayTypeSwitchStyle, which dims name, icon and tip to 40% opacity. The third-party methods put
 * opacity back to full on their normal path, and their boolean result reports whether the row was
 * dimmed.
 */
package ctrip.android.pay.view.commonview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.android.basebusiness.ui.svg.SVGImageView;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.pay.R;
import ctrip.android.pay.view.PayUtil;
import ctrip.android.pay.view.viewmodel.thirdpay.ThirdPayViewModel;
import ctrip.foundation.util.StringUtil;

/**
 * 支付方式
 */

public class PayTypeViewHolder {
    private RelativeLayout rlPayType;
    private Context context;
    private ImageView ivIcon;
    private TextView tvName;
    private TextView tvCashBack;
    private TextView tvTip;

    public PayTypeViewHolder(RelativeLayout rlPayType) {
        // ivIcon is typed as ImageView, but several methods cast it to SVGImageView, so the
        // svgIcon view in the layout must be an SVGImageView or those paths throw
        // ClassCastException.
        ivIcon = (ImageView) rlPayType.findViewById(R.id.svgIcon);
        tvName = (TextView) rlPayType.findViewById(R.id.tvName);
        tvCashBack = (TextView) rlPayType.findViewById(R.id.tvCashBack);
        tvTip = (TextView) rlPayType.findViewById(R.id.tvTip);

        this.rlPayType = rlPayType;
        // The row's context is used for every resource lookup, string and TextAppearanceSpan style
        // below.
        context = this.rlPayType.getContext();
    }

    /**
     * color and icon are resource ids: the color tints the SVG and the icon is its source; both
     * badge and tip are hidden, and opacity and click listener are left as they were.
     */
    public void buildRLPayTypeOther(String name, int color, int icon, int tag){
        ((SVGImageView) ivIcon).setSvgPaintColor(context.getResources().getColor(color));
        ((SVGImageView) ivIcon).setSvgSrc(icon, context);
        tvName.setText(name);
        tvCashBack.setVisibility(View.GONE);
        tvTip.setVisibility(View.GONE);
        rlPayType.setTag(tag);
    }

    /**
     * The plain row is built first; the dimmed tip is added only when isNotSourceSubmit is true,
     * and cashPackView is passed as null so the cash-back view stays GONE as buildRLPayTypeOther
     * left it.
     */
    public boolean buildRLPayTypeIntegral(String name, int color, int icon, int tag, boolean isNotSourceSubmit){
        buildRLPayTypeOther(name, color, icon, tag);

        if (isNotSourceSubmit) {
            setPayTypeSwitchStyle(tvTip, tvName, null, ivIcon, context.getString(R.string.pay_not_mixture));
        }

        // The result equals the flag, so true means the row was drawn dimmed.
        return isNotSourceSubmit;
    }

    /**
     * name is a CharSequence so styled text can be passed; the badge and the tip are each shown
     * only when their string is non-empty, otherwise set to GONE so a reused row drops old text.
     */
    public void buildRLPayType(CharSequence name, int color, int icon, String cashBack, String tip, int tag){
        tvName.setText(name);
        ((SVGImageView) ivIcon).setSvgPaintColor(context.getResources().getColor(color));
        ((SVGImageView) ivIcon).setSvgSrc(icon, context);
        rlPayType.setTag(tag);

        // 活动视图
        if (StringUtil.emptyOrNull(cashBack)) {
            tvCashBack.setVisibility(View.GONE);
        } else {
            // The badge text first goes through PayUtil.subStringTag, so the span length is taken
            // from the processed string, not from cashBack.
            String cashBackStr = PayUtil.subStringTag(cashBack);
            SpannableString sp2 = new SpannableString(cashBackStr);
            sp2.setSpan(new TextAppearanceSpan(context, R.style.pay_text_10_ffffff), 0, cashBackStr.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvCashBack.setText(sp2);
            tvCashBack.setVisibility(View.VISIBLE);
        }

        // tip
        if (StringUtil.emptyOrNull(tip)) {
            tvTip.setVisibility(View.GONE);
        } else {
            // The span covers the whole tip, from 0 to its length.
            SpannableString spanableInfo = new SpannableString(tip);
            spanableInfo.setSpan(new TextAppearanceSpan(context, R.style.pay_text_12_ff6600), 0,
                    spanableInfo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvTip.setText(spanableInfo);
            tvTip.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The text appearance is applied only when name is non-empty and styleId is non-zero; nothing
     * else resets it, so it stays on tvName for later binds of this holder.
     */
    public boolean buildRLThirdPayType(int styleId, String name, int solidColor, int iconId,
             String activityTitle, String content, int tag, boolean isMaintain, String maintainText) {
        if (!TextUtils.isEmpty(name) && styleId != 0) {
            tvName.setTextAppearance(context, styleId);
        }
        return buildRLThirdPayType(name,solidColor,iconId,activityTitle,content,tag,isMaintain,maintainText);
    }

    /**
     * Returns true when the row is under maintenance (dimmed, click shows a toast) and false when
     * it is a normal selectable row.
     */
    public boolean buildRLThirdPayType(String name, int solidColor, int iconId,
            String activityTitle, String content, int tag, boolean isMaintain, String maintainText) {

        //三方支付的icon默认处理
        if (solidColor > 0) {
            ((SVGImageView) ivIcon).setSvgPaintColor(context.getResources().getColor(solidColor));
            ((SVGImageView) ivIcon).setSvgSrc(iconId, context);
        } else {
            Drawable drawable = context.getResources().getDrawable(iconId);
            // mutate() gives this drawable its own state, so lowering alpha does not change other
            // users of the same resource; 229 of 255 is about 90% opacity.
            drawable.mutate().setAlpha(229);
            // setBackground exists from API 16 (JELLY_BEAN); older versions need
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                ivIcon.setBackground(drawable);
            } else {
                ivIcon.setBackgroundDrawable(drawable);
            }
        }
        // The tip is hidden first; only the maintenance or content branch may show it again.
        tvTip.setVisibility(View.GONE);

        tvName.setText(name);

        // 立减信息
        if (StringUtil.emptyOrNull(activityTitle)) {
            tvCashBack.setVisibility(View.GONE);
        } else {
            String cashBackStr = PayUtil.subStringTag(activityTitle);
            SpannableString sp2 = new SpannableString(cashBackStr);
            sp2.setSpan(new TextAppearanceSpan(context, R.style.pay_text_10_ffffff), 0, cashBackStr.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvCashBack.setText(sp2);
            tvCashBack.setVisibility(View.VISIBLE);
        }
        // 维护提示信息
        if (isMaintain) {
            // Maintenance: the row is dimmed, the badge becomes INVISIBLE so it keeps its space,
            // and a click shows maintainText as a toast.
            setPayTypeSwitchStyle(tvTip, tvName, tvCashBack, ivIcon, maintainText);
            // The anonymous listener can only capture final or effectively final locals, so the
            // text is held in a final copy.
            final String toastText = maintainText;
            rlPayType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtil.showToast(toastText);
                }
            });
            rlPayType.setTag(tag);
            return  true;
        }
        // 普通提示信息
        else {
            // Opacity is put back and the click listener removed because this holder may earlier
            // have been bound as a maintenance row; without this a reused row would stay dimmed
            // and keep toasting.
            tvName.setAlpha(1f);
            ivIcon.setAlpha(1f);
            tvTip.setAlpha(1f);
            rlPayType.setOnClickListener(null);
            // tip
            if (StringUtil.emptyOrNull(content)) {
                tvTip.setVisibility(View.GONE);
            } else {
                SpannableString spanableInfo = new SpannableString(content);
                spanableInfo.setSpan(new TextAppearanceSpan(context, R.style.pay_text_12_ff6600), 0,
                        spanableInfo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvTip.setText(spanableInfo);
                tvTip.setVisibility(View.VISIBLE);
            }
        }
        rlPayType.setTag(tag);
        // false marks a normal, selectable row.
        return false;
    }

    /**
     * Same steps and result as the parameter overload, reading icon, color, name, badge, content,
     * maintenance state and tag from the model; no text appearance is applied here, and the toast
     * reads maintainText from the model at click time.
     */
    public boolean buildRLThirdPayType(final ThirdPayViewModel tmpPayModel) {
        //三方支付的icon默认处理
        if (tmpPayModel.svgColor > 0) {
            ((SVGImageView) ivIcon).setSvgPaintColor(context.getResources().getColor
                    (tmpPayModel.svgColor));
            ((SVGImageView) ivIcon).setSvgSrc(tmpPayModel.icon, context);
        } else {
            Drawable drawable = context.getResources().getDrawable(tmpPayModel.icon);
            drawable.mutate().setAlpha(229);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                ivIcon.setBackground(drawable);
            } else {
                ivIcon.setBackgroundDrawable(drawable);
            }
        }
        tvTip.setVisibility(View.GONE);

        tvName.setText(tmpPayModel.name);

        // 立减信息
        if (StringUtil.emptyOrNull(tmpPayModel.activityTitle)) {
            tvCashBack.setVisibility(View.GONE);
        } else {
            String cashBackStr = PayUtil.subStringTag(tmpPayModel.activityTitle);
            SpannableString sp2 = new SpannableString(cashBackStr);
            sp2.setSpan(new TextAppearanceSpan(context, R.style.pay_text_10_ffffff), 0, cashBackStr.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvCashBack.setText(sp2);
            tvCashBack.setVisibility(View.VISIBLE);
        }
        // 维护提示信息
        if (tmpPayModel.isMaintain) {
            setPayTypeSwitchStyle(tvTip, tvName, tvCashBack, ivIcon, tmpPayModel.maintainText);

            rlPayType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtil.showToast(tmpPayModel.maintainText);
                }
            });
            rlPayType.setTag(tmpPayModel.tag);
            return  true;
        }
        // 普通提示信息
        else {
            tvName.setAlpha(1f);
            ivIcon.setAlpha(1f);
            tvTip.setAlpha(1f);
            rlPayType.setOnClickListener(null);
            // tip
            if (StringUtil.emptyOrNull(tmpPayModel.activityContent)) {
                tvTip.setVisibility(View.GONE);
            } else {
                SpannableString spanableInfo = new SpannableString(tmpPayModel.activityContent);
                spanableInfo.setSpan(new TextAppearanceSpan(context, R.style.pay_text_12_ff6600), 0,
                        spanableInfo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvTip.setText(spanableInfo);
                tvTip.setVisibility(View.VISIBLE);
            }
        }
        rlPayType.setTag(tmpPayModel.tag);
        return  false;
    }

    /**
     * content is shown in the tip view at 40% opacity, or the tip is hidden when empty; name and
     * icon always drop to 0.4, and the cash-back view, if given, becomes INVISIBLE.
     */
    private void setPayTypeSwitchStyle(TextView tipView, TextView nameView,
                                       TextView cashPackView, ImageView ivIcon, String content) {
        //信息
        if (TextUtils.isEmpty(content))
            tipView.setVisibility(View.GONE);
        else {
            SpannableString spaInfo = new SpannableString(content);
            spaInfo.setSpan(new TextAppearanceSpan(context, R.style.pay_text_12_333333), 0,
                    spaInfo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tipView.setText(spaInfo);
            tipView.setAlpha(0.4f);
            tipView.setVisibility(View.VISIBLE);
        }

        // These opacities stay until a third-party build method sets them back to 1.
        nameView.setAlpha(0.4f);
        ivIcon.setAlpha(0.4f);
        if (cashPackView != null) {
            cashPackView.setVisibility(View.INVISIBLE);
        }
    }
}
