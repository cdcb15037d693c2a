/*
 * Renders one selectable payment-method row: an icon and label column, a value column inflated
 * from a layout (title, subtitle, tag, text under the title, balance, limit hint), a "change"
 * button and a selection check. Callers build the row through `createChildViews` and then drive it
 * with setters, or with `refreshView` for a bound card. Two flags are shared by many methods:
 * `isCardAmountLimited` selects dimmed styles and alphas, and `fromPopups` selects larger styles
 * and the bank icon size. Both are read at call time, so they must be set before `refreshView`,
 * `setBankLogo` or `setPayTypeLogoSvg` run. The SVG icon view and the base class's label drawable
 * each hide the other, so only one icon shows at a time.
 */
package ctrip.android.pay.business.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import ctrip.android.basebusiness.ui.CtripInfoBar;
import ctrip.android.basebusiness.ui.svg.SVGImageView;
import ctrip.android.basebusiness.ui.text.CtripTextView;
import ctrip.android.pay.business.R;
import ctrip.android.pay.business.common.view.PayUnderTextView;
import ctrip.android.pay.business.utils.CardIconUtil;
import ctrip.android.pay.business.utils.LocalCardMapping;
import ctrip.android.pay.business.viewmodel.PayCardInfoWarpModel;
import ctrip.android.pay.business.viewmodel.PayInfoModel;
import ctrip.android.pay.foundation.server.model.BindCardInformationModel;
import ctrip.android.pay.foundation.server.model.FinanceExtendPayWayInformationModel;
import ctrip.android.pay.foundation.util.CodeBasedThemeHelper;
import ctrip.android.pay.foundation.util.CreditCardUtil;
import ctrip.android.pay.foundation.util.PayAmountUtilsKt;
import ctrip.android.pay.foundation.util.PayResourcesUtilKt;
import ctrip.android.pay.foundation.util.Views;
import ctrip.business.imageloader.listener.ImageLoadListener;
import ctrip.business.imageloader.CtripImageLoader;
import ctrip.common.util.DeviceInfoUtil;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.StringUtil;

/**
 * Payment row built on the base info bar. Most setters assume `createChildViews` has already
 * created every child view.
 */
public class PayBaseSelectInfoBar extends CtripInfoBar {

    /**
     * Icon layout modes read by `setIconLayoutType`. Each mode pairs an icon-size dimension with a
     * minimum row height.
     */
    public static final int ICON_TYPE_DEFAULT_PAY_TYPE = 0x1000;
    public static final int ICON_TYPE_SELECT_DIALOG_TYPE = 0x1001;
    public static final int ICON_TYPE_SELECT_DIALOG_TYPE_BANK = 0x1002;
    /**
     * The change text is positioned `RIGHT_OF` this id, so the icon must keep it.
     */
    protected static final int SVG_CHANGE_ICON_ID = R.id.pay_select_info_bar_svg_change_icon_id;
    protected static final int LABEL_TEXT_ID = R.id.pay_select_info_bar_label_txt_id;
    protected LinearLayout mLableTextParentLayout;
    protected CtripTextView mChange;
    protected SVGImageView mSvgChangeIcon;
    protected RelativeLayout mChangeRelativeLayout;
    /**
     * Image shown after the pay name. It is toggled by `setAfterNameImage` and
     * `setShowSamsungUnionQuick`, and dimmed by `setSwitchModelStyle`.
     */
    protected ImageView mSamsungUnionQuickImage;
    protected RelativeLayout mRelativeLayout;
    protected CtripTextView mBalanceText;
    protected CtripTextView mPayValueText;// title 文本
    protected TextView mSubtitle;// subtitle 文本
    protected ImageView mSelectedImg;
    protected CtripTextView mTagText;
    protected CtripTextView mUnionBankTipView;
    protected PayUnderTextView mUnderValueText;
    protected SVGImageView mSvgImageView;
    /**
     * Limit hint found inside the inflated layout. It is shown only through
     * `setBankCardAmountLimit`.
     */
    protected TextView cardLimitHint;
    protected PayTakeSpendTextView mTvTakeSpendRaiseTipView;
    protected View mTakeSpendRaiseView;

    /**
     * True between `setBankCardAmountLimit` and `hideBankCardAmountLimit`. It switches title,
     * subtitle, logo and card styles to their `_a40` or reduced-alpha variants, but only for calls
     * made after it changes.
     */
    protected boolean isCardAmountLimited = false;
    /**
     * When true, styles use the 18-size title and icons use the bank icon dimension instead of
     * `ICON_HEIGHT_DEFAULT`.
     */
    public boolean fromPopups = false;

    /**
     * Also zeroes the inherited `nDrawablePadding`, so icons set later get no right margin.
     */
    public void setFromPopups(boolean fromPopups) {
        this.fromPopups = fromPopups;
        nDrawablePadding = 0;
    }

    /**
     * Square icon size in pixels for rows outside popups. `setBankLogo` and `setPayTypeLogoSvg`
     * use it.
     */
    public int ICON_HEIGHT_DEFAULT =
            PayResourcesUtilKt.getDimensionPixelSize(R.dimen.pay_type_select_item_default_icon_size);

    public PayBaseSelectInfoBar(Context context) {
        this(context, null);
    }

    public PayBaseSelectInfoBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PayBaseSelectInfoBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The row shows no arrow. Selection is shown instead by the check image or the change
        // button.
        setHasArrow(false);
    }

    /**
     * Adds children in this order: label column, value column, change button, check image. Later
     * code finds them through these fields, so removing or reordering an `addView` changes both
     * layout and lookups.
     */
    @Override
    public void createChildViews() {
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams params;
        LayoutParams layoutParams;
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // `mLabelText` is inherited. Creating it here lets the base class's label methods, such as
        // `setIconDrawable`, act on this view.
        mLabelText = new CtripTextView(getContext());
        mLabelText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        mLabelText.setId(LABEL_TEXT_ID);

        // The SVG icon is added before the label text, so an SVG or PNG icon sits to the left of
        // the label. `setLabelWidth` and `setIconLayoutType` later resize and pad this container.
        mLableTextParentLayout = new LinearLayout(getContext());
        mLableTextParentLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(mLableTextParentLayout, params);

        mSvgImageView = new SVGImageView(getContext());
        mLableTextParentLayout.addView(mSvgImageView);

        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mLableTextParentLayout.addView(mLabelText, layoutParams);
        // Hidden until `setSvgIcon` or `setPngIcon` makes it visible.
        mSvgImageView.setVisibility(View.GONE);
        // Inflated with a null root. Its layout params therefore come only from the `addView` call
        // below.
        mRelativeLayout =
                (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.pay_selectbar_child, null);
        mPayValueText = mRelativeLayout.findViewById(R.id.payName);
        mPayValueText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        // The title may wrap to two lines. The subtitle width in `setSubtitle` is computed from
        // the title's measured width.
        mPayValueText.setMaxLines(2);
        mPayValueText.setLineSpacing(3.4f, 1.0f);
        mSubtitle = mRelativeLayout.findViewById(R.id.pay_type_subtitle_right);
        mBalanceText = mRelativeLayout.findViewById(R.id.tv_balance);
        mTakeSpendRaiseView = mRelativeLayout.findViewById(R.id.pay_raise_layout);
        mTvTakeSpendRaiseTipView = mRelativeLayout.findViewById(R.id.pay_tv_takespend_rasie);

        mUnionBankTipView = mRelativeLayout.findViewById(R.id.unionBankTip);
        mUnionBankTipView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        mUnionBankTipView.setText("");
        mUnionBankTipView.setCompoundDrawable(getResources().getDrawable(R.drawable.pay_ico_unionpay),
                2, 0, 0);
        // The union bank tip stays hidden until `setUnionBankTipVisibility(true)`.
        mUnionBankTipView.setVisibility(View.GONE);

        // 添加参与活动的tag(与这张卡有关的优惠活动)
        mTagText = mRelativeLayout.findViewById(R.id.tag);
        // Hidden by default. `setThirdTagText` and `addDiscountTag` show it.
        mTagText.setVisibility(View.GONE);
        mUnderValueText = mRelativeLayout.findViewById(R.id.underText);

        mSamsungUnionQuickImage = mRelativeLayout.findViewById(R.id.union_quick_image_view);

        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        addView(mRelativeLayout, params);

        // Change button: a 15dp SVG icon with text to its right. It becomes visible through
        // `setHasChange` or `setChangeChoiceStyle`.
        mChangeRelativeLayout = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams relativeLayoutParams =
                new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.dimen_15dp),
                        (int) getResources().getDimension(R.dimen.dimen_15dp));
        mSvgChangeIcon = new SVGImageView(getContext());
        mSvgChangeIcon.setSvgPaintColor(getResources().getColor(R.color.pay_btn_arrow_blue));
        mSvgChangeIcon.setSvgSrc(R.raw.pay_btn_change, getContext());
        mSvgChangeIcon.setId(SVG_CHANGE_ICON_ID);
        // This margin is 5 raw pixels, not dp, so its visual size varies with screen density.
        relativeLayoutParams.rightMargin = 5;
        relativeLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        mChangeRelativeLayout.addView(mSvgChangeIcon, relativeLayoutParams);

        mChange = new CtripTextView(getContext());
        mChange.setGravity(Gravity.CENTER_VERTICAL);
        mChange.setText("更换");
        mChange.setTextAppearance(getContext(), R.style.pay_text_15_1491cf);
        RelativeLayout.LayoutParams relativeLayoutChangeParams =
                new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        relativeLayoutChangeParams.addRule(RelativeLayout.RIGHT_OF, mSvgChangeIcon.getId());
        mChangeRelativeLayout.addView(mChange, relativeLayoutChangeParams);

        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(mChangeRelativeLayout, params);

        // Check image, 15dp and hidden. `setPayTypeChoice` later resizes it to 20dp and swaps its
        // drawable.
        mSelectedImg = new ImageView(getContext());
        LayoutParams layoutParams1 = new LayoutParams(PayResourcesUtilKt.getDimensionPixelSize(R.dimen.dimen_15dp),
                PayResourcesUtilKt.getDimensionPixelSize(R.dimen.dimen_15dp));
        addView(mSelectedImg, layoutParams1);
        mSelectedImg.setImageResource(R.drawable.pay_ico_choosen);
        mSelectedImg.setVisibility(View.GONE);

        // Looked up only after the inflated layout has been added, so the search covers that
        // layout's children.
        cardLimitHint = findViewById(R.id.pay_select_hint);
    }

    /**
     * When `isRawColor` is true, `colorResId` is used directly as a color value; otherwise it is
     * resolved as a color resource. An alpha of 0 means "keep the current alpha", so this method
     * cannot make the icon fully transparent. Any drawable on the label is cleared so the SVG is
     * the only icon. `setPayTypeLogoSvg` calls this with 0.5 when the card is limited and 1.0
     * otherwise.
     */
    public void setSvgIcon(float alpha, int resourceId, int colorResId, int iconWidth, int iconHeight, boolean isRawColor) {
        mSvgImageView.setVisibility(View.VISIBLE);
        if (isRawColor) {
            mSvgImageView.setSvgPaintColor(colorResId);
        } else {
            mSvgImageView.setSvgPaintColor(getResources().getColor(colorResId));
        }

        mSvgImageView.setSvgSrc(resourceId, getContext());
        if (alpha != 0.0f) {
            mSvgImageView.setAlpha(alpha);
        }
        LayoutParams lParams = new LayoutParams(iconWidth, iconHeight);
        lParams.rightMargin = nDrawablePadding;
        mSvgImageView.setLayoutParams(lParams);

        if (mLabelText != null && mLabelText.getCompoundDrawables().length > 0) {
            mLabelText.setCompoundDrawable(null);
        }
    }

    /**
     * A `resId` of 0 hides the image instead of showing an empty one.
     */
    public void setAfterNameImage(int resId) {
        if (this.mSamsungUnionQuickImage != null && resId != 0) {
            this.mSamsungUnionQuickImage.setImageResource(resId);
            this.mSamsungUnionQuickImage.setVisibility(View.VISIBLE);
        } else {
            this.mSamsungUnionQuickImage.setVisibility(View.GONE);
        }
    }

    /**
     * Same as the alpha overload, except the color is always resolved as a resource and the
     * current alpha is left untouched.
     */
    public void setSvgIcon(int resId, int colorResId, int iconWidth, int iconHeight) {
        mSvgImageView.setVisibility(View.VISIBLE);
        mSvgImageView.setSvgPaintColor(getResources().getColor(colorResId));
        mSvgImageView.setSvgSrc(resId, getContext());
        LayoutParams lParams = new LayoutParams(iconWidth, iconHeight);
        lParams.rightMargin = nDrawablePadding;
        mSvgImageView.setLayoutParams(lParams);

        if (mLabelText != null && mLabelText.getCompoundDrawables().length > 0) {
            mLabelText.setCompoundDrawable(null);
        }
    }

    /**
     * Uses the SVG view as a plain image holder for a bitmap or resource drawable. `setBankLogo`
     * calls it for popup rows.
     */
    public void setPngIcon(Drawable drawable, int iconWidth, int iconHeight) {
        mSvgImageView.setVisibility(View.VISIBLE);
        mSvgImageView.setImageDrawable(drawable);
        LayoutParams lParams = new LayoutParams(iconWidth, iconHeight);
        lParams.rightMargin = nDrawablePadding;
        mSvgImageView.setLayoutParams(lParams);

        if (mLabelText != null && mLabelText.getCompoundDrawables().length > 0) {
            mLabelText.setCompoundDrawable(null);
        }
    }

    /**
     * Places the icon as the base class's label drawable and hides the SVG view, so the two icon
     * forms never show together.
     */
    @Deprecated
    @Override
    public void setIconDrawable(Drawable drawable, int iconWidth, int iconHeight) {
        super.setIconDrawable(drawable, iconWidth, iconHeight);
        if (mSvgImageView.getVisibility() == VISIBLE) {
            mSvgImageView.setVisibility(GONE);
        }
    }

    /**
     * Does nothing in the layout editor. It also does nothing if the check image has not been
     * created yet.
     */
    public void setHasSelected(boolean hasSelected) {
        if (mSelectedImg == null) {
            return;
        }
        if (isInEditMode()) {
            return;
        }
        if (hasSelected) {
            mSelectedImg.setVisibility(VISIBLE);
        } else {
            mSelectedImg.setVisibility(GONE);
        }
    }


    /**
     * Chooses between four styles. For example, `fromPopups` true with no limit gives
     * `pay_18_333333`, and not from popups with a limit gives `pay_16_333333_a40`.
     */
    protected int buildTitleStyle() {
        if (fromPopups && isCardAmountLimited) {
            return R.style.pay_text_18_333333_a40;
        } else if (fromPopups && !isCardAmountLimited) {
            return R.style.pay_18_333333;
        } else if (isCardAmountLimited) {
            return R.style.pay_16_333333_a40;
        } else {
            return R.style.pay_16_333333;
        }
    }

    /**
     * A limited card gets `pay_14_333333_a40` whether or not the row is in a popup. Only the
     * unlimited case differs by `fromPopups`.
     */
    public int buildSubtitleStyle() {
        if (fromPopups && isCardAmountLimited) {
            return R.style.pay_14_333333_a40;
        } else if (fromPopups && !isCardAmountLimited) {
            return R.style.text_14_333333;
        } else if (isCardAmountLimited) {
            return R.style.pay_14_333333_a40;
        } else {
            return R.style.pay_text_14_333333;
        }
    }

    /**
     * Despite the parameter name, this only shows or hides the change button group.
     */
    public void setHasChange(boolean hasSingleChoice) {
        if (isInEditMode()) {
            return;
        }
        if (hasSingleChoice) {
            mChangeRelativeLayout.setVisibility(VISIBLE);
        } else {
            mChangeRelativeLayout.setVisibility(GONE);
        }
    }

    public void setShowSamsungUnionQuick(boolean showSamsungUnionQuick) {
        if (isInEditMode()) {
            return;
        }
        if (showSamsungUnionQuick) {
            mSamsungUnionQuickImage.setVisibility(VISIBLE);
        } else {
            mSamsungUnionQuickImage.setVisibility(GONE);
        }
    }

    /**
     * Shows the change icon and text with a themed color and text appearance taken from
     * `CodeBasedThemeHelper`. It then shows the check with a 25dp left margin.
     */
    public void setChangeChoiceStyle() {
        mSvgChangeIcon.setVisibility(View.VISIBLE);
        mChange.setVisibility(View.VISIBLE);
        int color = PayResourcesUtilKt.getColor(CodeBasedThemeHelper.getResId(5));
        mSvgChangeIcon.setSvgPaintColor(color);
        mSvgChangeIcon.setSvgSrc(R.raw.pay_btn_change, getContext());
        mSvgChangeIcon.setAlpha(0.9f);
        TextViewCompat.setTextAppearance(mChange, CodeBasedThemeHelper.getStyleId(5));
        setHasChange(true);
        // `setPayTypeChoice` leaves the check visible. A later `setHasSelected(false)` is needed
        // to hide it.
        setPayTypeChoice(DeviceUtil.getPixelFromDip(25.0f));
    }

    /**
     * Hides the change button and places the check with a 15dp left margin.
     */
    public void setSingleChoiceStyle() {
        setHasChange(false);
        setPayTypeChoice(DeviceUtil.getPixelFromDip(15.0f));
    }

    /**
     * Makes the check a 20×20dp square with a 15dp right margin and the choice drawable, at 0.9
     * alpha. It is made visible whatever the current selection state is.
     */
    private void setPayTypeChoice(int marginLeft) {
        LayoutParams layout = (LayoutParams) mSelectedImg.getLayoutParams();
        if (layout != null) {
            layout.rightMargin = DeviceUtil.getPixelFromDip(15.0f);
            layout.leftMargin = marginLeft;
            layout.height = DeviceUtil.getPixelFromDip(20.0f);
            layout.width = layout.height;
            mSelectedImg.requestLayout();
        }
        mSelectedImg.setImageResource(R.drawable.pay_business_type_choice_icon);
        mSelectedImg.setAlpha(0.9f);
        mSelectedImg.setVisibility(VISIBLE);
    }

    /**
     * 0.9 restores the alpha that `setPayTypeChoice` sets; 0.4 dims the check.
     */
    public void setPayTypeChoiceAlpha(boolean needDimColor) {
        if (needDimColor) {
            mSelectedImg.setAlpha(0.4f);
        } else {
            mSelectedImg.setAlpha(0.9f);
        }
    }

    public void setmPayValueText(CharSequence text) {
        if (mPayValueText != null) {
            mPayValueText.setText(text);
        }
    }

    public void setmTagTextVisibility(int visibility) {
        if (mTagText != null) {
            mTagText.setVisibility(visibility);
        }
    }

    /**
     * The tag gets a background, 10dp left margin and zero top margin, then is shown. The cast
     * requires the tag's parent in the inflated layout to be a `RelativeLayout`.
     */
    public void setThirdTagText(CharSequence text) {
        if (mTagText != null) {
            mTagText.setText(text);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTagText.getLayoutParams();
            mTagText.setBackgroundResource(R.drawable.pay_type_title_tag_bg);
            lp.leftMargin = DeviceInfoUtil.getPixelFromDip(10.0f);
            lp.topMargin = DeviceInfoUtil.getPixelFromDip(0.0f);
            mTagText.setGravity(Gravity.CENTER);
            mTagText.setLayoutParams(lp);
            setmTagTextVisibility(View.VISIBLE);
        }
    }

    /**
     * The width calculation is posted so it runs after layout, once the parent and title have real
     * widths.
     */
    public void setSubtitle(final CharSequence text) {
        mSubtitle.setText(text);
        mSubtitle.setBackground(null);
        mSubtitle.post(new Runnable() {
            @Override
            public void run() {
                // Assumes the subtitle sits two levels below the view whose width bounds the row.
                ViewGroup parentView = (ViewGroup) mSubtitle.getParent().getParent();
                MarginLayoutParams lp = (MarginLayoutParams) mSubtitle.getLayoutParams();
                int parentWidth = parentView.getWidth();
                int titleWidth = mPayValueText.getWidth();
                int spaceWidth = lp.leftMargin + lp.rightMargin;
                // The space left beside the title. For example, a parent width of 300px, a title
                // width of 180px and margins of 8px + 8px give 104px. That width goes to
                // `Views.decreaseFontSize` with a step argument of 1.
                int subtitleMaxWidth = parentWidth - titleWidth - spaceWidth;
                Views.decreaseFontSize(mSubtitle, text, 1, subtitleMaxWidth);
            }
        });
        mSubtitle.setVisibility(View.VISIBLE);
    }

    public void setmUnderValueTextVisibility(int visibility) {
        if (mUnderValueText != null) {
            mUnderValueText.setVisibility(visibility);
        }
    }

    public void setmUnderValueText(CharSequence text) {
        if (mUnderValueText != null) {
            mUnderValueText.setText(text);
        }
    }

    /**
     * Throws if called before `createChildViews` has set `mUnderValueText`.
     */
    public boolean getmUnderValueVisibility() {
        return mUnderValueText.getVisibility() == View.VISIBLE;
    }

    public void setBalanceValueTextVisibility(int visibility) {
        if (mBalanceText != null) {
            mBalanceText.setVisibility(visibility);
        }
    }

    public void setBalanceText(CharSequence text) {
        if (mBalanceText != null) {
            mBalanceText.setText(text);
        }
    }

    /**
     * Gives the label column a fixed width and sets the value column to width 0 with weight 1, so
     * the value column takes the remaining space.
     */
    @Override
    public void setLabelWidth(int width) {
        LayoutParams lp = new LayoutParams(width, LayoutParams.WRAP_CONTENT);
        mLableTextParentLayout.setLayoutParams(lp);
        LayoutParams lp2 = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        mRelativeLayout.setLayoutParams(lp2);
    }

    /**
     * Gravity applies to the value column only, not the whole row.
     */
    @Override
    public void setValueGravity(int valueGravity) {
        mRelativeLayout.setGravity(valueGravity);
    }

    /**
     * Pins the label column to the top center. The icon is then centered vertically by top padding
     * computed from the chosen icon size and the minimum row height minus the row's own vertical
     * padding. An unknown type still changes the gravity but leaves the padding unchanged.
     */
    public void setIconLayoutType(int iconLayoutType) {
        LayoutParams layoutParams = (LayoutParams) mLableTextParentLayout.getLayoutParams();
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams.gravity |= Gravity.TOP;
        switch (iconLayoutType) {
            case ICON_TYPE_DEFAULT_PAY_TYPE:
                setIconMarginTop(getResources().getDimensionPixelSize(R.dimen.pay_type_select_item_default_icon_size),
                        getResources().getDimensionPixelSize(R.dimen.pay_type_select_item_default_min_height)
                                - getPaddingTop() - getPaddingBottom());
                break;
            case ICON_TYPE_SELECT_DIALOG_TYPE:
                setIconMarginTop(getResources().getDimensionPixelSize(R.dimen.pay_type_select_item_third_icon_size),
                        getResources().getDimensionPixelSize(R.dimen.pay_type_select_item_min_height) - getPaddingTop()
                                - getPaddingBottom());
                break;
            case ICON_TYPE_SELECT_DIALOG_TYPE_BANK:
                setIconMarginTop(getResources().getDimensionPixelSize(R.dimen.pay_type_select_item_bank_icon_size),
                        getResources().getDimensionPixelSize(R.dimen.pay_type_select_item_min_height) - getPaddingTop()
                                - getPaddingBottom());
                break;
        }
        mLableTextParentLayout.setLayoutParams(layoutParams);
    }

    /**
     * For example, a minimum height of 60px with 8px top and bottom padding gives a `parentHeight`
     * of 44. A 24px icon then gets (44−24)/2 = 10px of top padding. Odd differences round down,
     * and an icon taller than the height yields a negative value.
     */
    protected void setIconMarginTop(int iconSize, int parentHeight) {
        int paddingTop = (parentHeight - iconSize) / 2;
        mLableTextParentLayout.setPadding(0, paddingTop, 0, 0);
    }

    /**
     * With prefix "P/" and code "B1" the URL is "P/pay_ico_bank_B1.png". A null code is
     * concatenated as the text "null". No target view is passed, so the result is applied only
     * through the listener. A failed load falls back to the local default bank drawable.
     */
    public void setBankLogoUrl(String bankLogoUrlPrefix, String bankCode) {
        String bankLogoUrl = bankLogoUrlPrefix + "pay_ico_bank_" + bankCode + ".png";
        CtripImageLoader.getInstance().loadImage(bankLogoUrl, null, new ImageLoadListener() {
            @Override
            public void onLoadingStarted(String imageUri, ImageView view) {

            }

            @Override
            public void onLoadingComplete(String imageUri, ImageView view, Bitmap loadedImage) {
                setBankLogo(R.drawable.pay_ico_bank_default, loadedImage);
            }

            @Override
            public void onLoadingFailed(String imageUri, ImageView view, Throwable failReason) {
                setBankLogo(R.drawable.pay_ico_bank_default, null);
            }
        });
    }

    /**
     * A loaded bitmap wins over the local resource id. The drawable is mutated before its alpha is
     * set so the change does not spread to other users of the same resource. 102 of 255 is 40%
     * opacity for limited cards. Popup rows put the icon in the SVG view at bank icon size; other
     * rows use the label drawable at the default size, which hides the SVG view.
     */
    protected void setBankLogo(int localId, Bitmap bitmap) {
        if (mLabelText != null) {
            // Clears the label text so only the logo shows in the label column.
            mLabelText.setText("");
            Drawable drawable =
                    bitmap != null ? new BitmapDrawable(getResources(), bitmap) : getResources().getDrawable(localId);
            if (isCardAmountLimited) {
                drawable.mutate().setAlpha(102);
            } else {
                drawable.mutate().setAlpha(255);
            }
            if (fromPopups) {
                int iconSize = getResources().getDimensionPixelSize(R.dimen.pay_type_select_item_bank_icon_size);
                setPngIcon(drawable, iconSize, iconSize);
            } else {
                setIconDrawable(drawable, ICON_HEIGHT_DEFAULT, ICON_HEIGHT_DEFAULT);
            }
        }
    }

    /**
     * Clears the label text and picks the icon size from `fromPopups`. A limited card gets 0.5
     * alpha, and all other cards get full alpha.
     */
    public void setPayTypeLogoSvg(int resourceId, int colorRes, boolean isRawColor) {
        if (mLabelText != null) {
            mLabelText.setText("");
            int iconSize = fromPopups ? getResources().getDimensionPixelSize(R.dimen.pay_type_select_item_bank_icon_size)
                    : ICON_HEIGHT_DEFAULT;
            float alpha = isCardAmountLimited ? 0.5f : 1.0f;
            setSvgIcon(alpha, resourceId, colorRes, iconSize, iconSize, isRawColor);
        }
    }

    public void setUnionBankTipVisibility(boolean visibility) {
        if (mUnionBankTipView != null) {
            mUnionBankTipView.setVisibility(visibility ? View.VISIBLE : View.GONE);
        }
    }

    public void setUnionBankTipText(String bankTip) {
        if (mUnionBankTipView != null) {
            mUnionBankTipView.setText(bankTip);
        }
    }

    public void setUnionBankTipViewStyle(int resId) {
        if (mUnionBankTipView != null) {
            mUnionBankTipView.setTextAppearance(getContext(), resId);
        }
    }

    /**
     * Sets the flag only for later calls. Views that are already styled are not restyled, so this
     * must run before `refreshView` or the logo setters.
     */
    public void setBankCardAmountLimit(String limitTips) {
        cardLimitHint.setVisibility(View.VISIBLE);
        cardLimitHint.setText(limitTips);
        isCardAmountLimited = true;
    }

    /**
     * Clears the flag. As with setting it, only styling done after this call picks up the change.
     */
    public void hideBankCardAmountLimit() {
        cardLimitHint.setVisibility(View.GONE);
        isCardAmountLimited = false;
    }

    /**
     * Dims the icon, label, image after the name, title and subtitle to 0.4. It shows the hint
     * under the title in a 14-size style, or a string resource if the hint is empty. The tag is
     * hidden.
     */
    public void setSwitchModelStyle(Context context, String hintText) {
        mSvgImageView.setAlpha(0.4f);
        mLabelText.setAlpha(0.4f);
        mSamsungUnionQuickImage.setAlpha(0.4f);
        String needShowText =
                TextUtils.isEmpty(hintText) ? getResources().getString(R.string.pay_system_error_with_third) : hintText;
        SpannableString spanText = new SpannableString(needShowText);
        spanText.setSpan(new TextAppearanceSpan(context, R.style.text_14_333333), 0, spanText.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        setmUnderValueText(spanText);
        mUnderValueText.setVisibility(View.VISIBLE);
        mUnderValueText.setAlpha(0.4f);
        mTagText.setVisibility(View.GONE);
        mPayValueText.setVisibility(View.VISIBLE);
        mPayValueText.setAlpha(0.4f);
        mSubtitle.setAlpha(0.4f);
    }

    /**
     * Passes −1 so `setDisabledStyle` uses its default 12-size style.
     */
    public void setUnUseModelStyle(Context context, String hintText) {
        setDisabledStyle(context, hintText, -1);
    }

    /**
     * A negative `style` selects the default `pay_text_12_000000` appearance. An empty hint hides
     * the balance line instead of showing it. The tag and under text are always hidden.
     */
    public void setDisabledStyle(Context context, String hintText, int style) {
        mSvgImageView.setAlpha(0.4f);
        mLabelText.setAlpha(0.4f);
        if (TextUtils.isEmpty(hintText)) {
            mBalanceText.setVisibility(View.GONE);
        } else {
            SpannableString spanText = new SpannableString(hintText);
            if (style < 0) {
                spanText.setSpan(new TextAppearanceSpan(context, R.style.pay_text_12_000000), 0, spanText.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                spanText.setSpan(new TextAppearanceSpan(context, style), 0, spanText.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            setBalanceText(spanText);
            mBalanceText.setVisibility(View.VISIBLE);
            mBalanceText.setAlpha(0.4f);
        }
        mPayValueText.setVisibility(View.VISIBLE);
        mPayValueText.setAlpha(0.4f);
        mTagText.setVisibility(View.GONE);
        mUnderValueText.setVisibility(View.GONE);
        mSubtitle.setAlpha(0.4f);
    }

    /**
     * Restores full alpha on the icon, label and title, undoing the disabled styles. The balance
     * line itself stays at 0.4.
     */
    public void setBalanceValueText(String currencyMark, String currencyId, long balanceAmount) {
        mSvgImageView.setAlpha(1.0f);      // reset alpha
        mLabelText.setAlpha(1.0f);
        mBalanceText.setAlpha(0.4f);
        mPayValueText.setAlpha(1.0f);
        setBalanceValueTextVisibility(View.VISIBLE);

        // Currency mark, currency id and the decimal string of the amount are joined with no
        // separators.
        String balanceText = currencyMark + currencyId + PayAmountUtilsKt.toDecimalString(balanceAmount);
        SpannableString spanText = new SpannableString(balanceText);
        spanText.setSpan(new TextAppearanceSpan(getContext(), R.style.pay_text_12_333333), 0, balanceText.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mBalanceText.setText(spanText);
    }

    /**
     * Shows the raise tip in place of the balance line. `payWayInfo` must be non-null, since its
     * `overDraftText` is read directly.
     */
    public void setTakeSpendTemporyRaise(FinanceExtendPayWayInformationModel payWayInfo) {
        mSvgImageView.setAlpha(1.0f);
        mLabelText.setAlpha(1.0f);
        mBalanceText.setAlpha(0.4f);
        mPayValueText.setAlpha(1.0f);
        setBalanceValueTextVisibility(View.GONE);
        mTakeSpendRaiseView.setVisibility(View.VISIBLE);
        mTvTakeSpendRaiseTipView.setText(payWayInfo.overDraftText);
    }

    public void setTakeSpendTemporyRaiseVisibility(int visibility) {
        if (mTakeSpendRaiseView != null) {
            mTakeSpendRaiseView.setVisibility(visibility);
        }
    }

    /**
     * Either model being null clears the check.
     */
    public void setSelectPayType(PayInfoModel selectedPayInfo, PayInfoModel payInfoModel) {
        boolean isSelect = false;

        if (selectedPayInfo == null || payInfoModel == null) {
            setHasSelected(false);
            return;
        }

        if (selectedPayInfo.selectPayType == payInfoModel.selectPayType) {
            // pay type 2 is a bank card, which also has to match the card info id
            if (selectedPayInfo.selectPayType != 2) {
                isSelect = true;
            }

            // For bank cards both card models must exist. If either is null, `isSelect` stays
            // false and the row is not checked.
            if (selectedPayInfo.selectPayType == 2 && selectedPayInfo.selectCardModel != null
                    && payInfoModel.selectCardModel != null) {
                isSelect = CreditCardUtil.isSamesCardinfoId(selectedPayInfo.selectCardModel.cardInfoId,
                        payInfoModel.selectCardModel.cardInfoId, true);
            }
        }
        setHasSelected(isSelect);
    }

    /**
     * 给银行卡添加优惠标签
     */
    protected void addDiscountTag(String label) {
        // Styles the tag as an offer label: 10sp text, 6dp left and 4dp top margins, and 3dp by
        // 1dp padding. It is then made visible.
        if (mTagText != null) {
            mTagText.setText(label);
            mTagText.setTextColor(getResources().getColor(R.color.pay_color_f24c16));
            mTagText.setTextSize(10);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTagText.getLayoutParams();
            mTagText.setBackgroundResource(R.drawable.pay_bank_tag);
            lp.leftMargin = DeviceInfoUtil.getPixelFromDip(6.0f);
            lp.topMargin = DeviceInfoUtil.getPixelFromDip(4.0f);
            lp.bottomMargin = 0;
            mTagText.setGravity(Gravity.CENTER);
            mTagText.setPadding(DeviceInfoUtil.getPixelFromDip(3.0f), DeviceInfoUtil.getPixelFromDip(1.0f),
                    DeviceInfoUtil.getPixelFromDip(3.0f), DeviceInfoUtil.getPixelFromDip(1.0f));
            mTagText.setLayoutParams(lp);
            mTagText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Dims only the title, under text and icon that are currently visible. Hidden views keep their
     * alpha.
     */
    protected void setUnUseStyle() {
        if (mPayValueText != null && mPayValueText.getVisibility() == View.VISIBLE) {
            mPayValueText.setAlpha(0.4f);
        }
        if (mUnderValueText != null && mUnderValueText.getVisibility() == View.VISIBLE) {
            mUnderValueText.setAlpha(0.4f);
        }
        if (mSvgImageView != null && mSvgImageView.getVisibility() == View.VISIBLE) {
            mSvgImageView.setAlpha(0.4f);
        }
    }

    /**
     * Returns null for null or empty text. Longer text is cut to its first 5 UTF-16 characters, so
     * "ABCDEFG" becomes "ABCDE".
     */
    protected SpannableString getTagThird(String text) {
        SpannableString result = null;
        if (!StringUtil.emptyOrNull(text)) {
            if (text.length() > 5) {
                text = text.substring(0, 5);
            }
            result = new SpannableString(text);
            result.setSpan(new TextAppearanceSpan(getContext(), R.style.pay_text_10_ffffff), 0, result.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return result;
    }

    /**
     * Same as `getTagThird`, but the cut is at 7 characters.
     */
    protected SpannableString getTakeSpendTagThird(String text) {
        SpannableString result = null;
        if (!StringUtil.emptyOrNull(text)) {
            if (text.length() > 7) {
                text = text.substring(0, 7);
            }
            result = new SpannableString(text);
            result.setSpan(new TextAppearanceSpan(getContext(), R.style.pay_text_10_ffffff), 0, result.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return result;
    }

    /**
     * Uses a fixed subtitle appearance.
     */
    protected SpannableString getSubTitleThird(String text) {
        return getSubTitle(text, R.style.pay_text_13_ff6600);
    }

    /**
     * Despite its name, `color` is a text appearance style resource, applied over the whole text.
     * Empty or null text gives null.
     */
    protected SpannableString getSubTitle(String text, int color) {
        SpannableString result = null;
        if (!StringUtil.emptyOrNull(text)) {
            result = new SpannableString(text);
            result.setSpan(new TextAppearanceSpan(getContext(), color), 0, result.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return result;
    }

    /**
     * Fills the row from a bound card: card name as the title, masked card number under it, then
     * the bank logo. Styles depend on `isCardAmountLimited`, so the limit must already be set.
     */
    public void refreshView(BindCardInformationModel card, String bankLogoPrefix) {

        if (card == null) {
            return;
        }

        setShowSamsungUnionQuick(false);

        PayCardInfoWarpModel cardInfoWarpModel = new PayCardInfoWarpModel(card);
        String bank = cardInfoWarpModel.getCardName();
        // Holds the card number formatted by `CreditCardUtil.getCardNumToShow`, despite its name.
        String unverifyPhoneNum = CreditCardUtil.getCardNumToShow(card.cardNumber, false);
        SpannableString bankOwnerSpanStr = getSubTitle(unverifyPhoneNum,
                isCardAmountLimited ? R.style.pay_text_15_000000_a40 : R.style.pay_text_15_000000_a100);

        //当为不可用时，使与优惠活动有关的卡的字体颜色设置失效
        if (isCardAmountLimited) {
            setUnionBankTipViewStyle(R.style.pay_text_14_666666_a40);
        } else {
            setUnionBankTipViewStyle(R.style.pay_text_14_666666);
        }

        // An empty card name hides the whole row. The under text and logo are still set
        // afterwards.
        if (!StringUtil.emptyOrNull(bank)) {
            this.setVisibility(View.VISIBLE);
            SpannableString bankTagSpanStr = new SpannableString(bank);

            if (isCardAmountLimited) {
                bankTagSpanStr.setSpan(new TextAppearanceSpan(getContext(), R.style.pay_text_17_000000_a40), 0,
                        bank.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                bankTagSpanStr.setSpan(new TextAppearanceSpan(getContext(), R.style.pay_text_17_000000), 0,
                        bank.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            this.setmPayValueText(bankTagSpanStr);
        } else {
            this.setVisibility(View.GONE);
        }

        // `getSubTitle` returns null only for an empty formatted number, and in that case the
        // under-text line is hidden.
        if (bankOwnerSpanStr != null) {
            this.setmUnderValueText(bankOwnerSpanStr);
            setmUnderValueTextVisibility(View.VISIBLE);
        } else {
            setmUnderValueTextVisibility(View.GONE);
        }

        // −1 means there is no local logo, so it is loaded from the URL prefix. A local SVG gets
        // its color from `CardIconUtil` as a raw color value. Any other local drawable goes
        // through `setBankLogo`.
        int logoRes = LocalCardMapping.INSTANCE.findLogoResId(card.bankcode);
        if (logoRes == -1) {
            setBankLogoUrl(bankLogoPrefix, card.bankcode);
        } else if (LocalCardMapping.INSTANCE.isSVG(logoRes)) {
            setPayTypeLogoSvg(logoRes, CardIconUtil.getBankLogoSvgColor(logoRes, getContext()), true);
        } else {
            setBankLogo(logoRes, null);
        }
    }
}
