/*
 * Displays the chosen payment method: an icon, a name with optional trailing extra text, an
 * optional card number and foreign-card tip, and a tappable change area with an arrow. The change
 * area's click goes through mChangePayTypeListener. setChangePayTypeListener wraps that listener
 * with a rapid-click throttle, and taps made before any listener is set are dropped.
 * setThirdPayType is a preset that fills the name and icon from a ThirdPayViewModel, clears the
 * card number and applies the common icon size.
 */
package ctrip.android.pay.view.commonview;

import android.content.Context;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.android.basebusiness.ui.svg.SVGImageView;
import ctrip.android.pay.R;
import ctrip.android.pay.view.viewmodel.thirdpay.ThirdPayViewModel;
import ctrip.common.util.ClickThrottle;
import ctrip.common.util.DeviceInfoUtil;
import ctrip.foundation.util.StringUtil;

public class SelectPayTypeView extends RelativeLayout {
    /**
     * Style codes for setImageViewStyle; FOREIGN_CARD gives a larger icon than COMMON.
     */
    public final static int FOREIGN_CARD = 1;
    public final static int COMMON = 0;
    private SVGImageView mSvgPayIcon;
    private TextView mTvPayTypeName;
    private TextView mTvPayCardNumber;
    private TextView mTvForeignCardTip;
    private TextView mTvPayCardNumberExtra;
    private RelativeLayout mPayName;
    private LinearLayout mllPayTypeChange;
    /**
     * Holds the throttling wrapper built in setChangePayTypeListener, not the caller's listener
     * itself.
     */
    private View.OnClickListener mChangePayTypeListener;

    public SelectPayTypeView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.pay_select_type_view, this);
        mSvgPayIcon = view.findViewById(R.id.pay_type_icon);
        mTvPayTypeName = view.findViewById(R.id.pay_type_name);
        mTvPayCardNumber = view.findViewById(R.id.pay_card_number);
        mTvForeignCardTip = view.findViewById(R.id.tv_foreign_card_tip);
        mTvPayCardNumberExtra = view.findViewById(R.id.pay_card_number_extra);
        mPayName = view.findViewById(R.id.ll_pay_type_name);
        // The click reads the field at tap time, so a listener set after construction still takes
        // effect.
        view.findViewById(R.id.ll_pay_type_change).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mChangePayTypeListener != null) {
                    mChangePayTypeListener.onClick(v);
                }
            }
        });
        mllPayTypeChange = view.findViewById(R.id.ll_pay_type_change);
        SVGImageView svgPayTypeChgeIcon = view.findViewById(R.id.svg_pay_type_change_icon);
        svgPayTypeChgeIcon.setSvgPaintColor(context.getResources().getColor(R.color.pay_color_19a0f0));
        svgPayTypeChgeIcon.setSvgSrc(R.raw.pay_common_icon_arrow, context);
    }

    public void setChageIcon(boolean isShow) {
        if (mllPayTypeChange != null) {
            // INVISIBLE rather than GONE keeps the area's space, so the rest of the row does not
            // shift when it is hidden.
            mllPayTypeChange.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * The colour is applied before the SVG source, so the icon is drawn with it.
     */
    public void setSvgIcon(int id, int color) {
        mSvgPayIcon.setSvgPaintColor(color);
        mSvgPayIcon.setSvgSrc(id, getContext());
    }

    /**
     * Sets a plain image resource instead of an SVG, so no tint colour is applied.
     */
    public void setImageView(int id) {
        mSvgPayIcon.setImageResource(id);
    }

    public void setImageViewStyle(int type) {
        int height;
        // Example: FOREIGN_CARD yields a 29dp square icon, while COMMON and any other value yield
        // 24dp.
        switch (type) {
            case FOREIGN_CARD:
                height = DeviceInfoUtil.dpToPx(29.0F);
                break;
            case COMMON:
                height = DeviceInfoUtil.dpToPx(24.0F);
                break;
            default:
                height = DeviceInfoUtil.dpToPx(24.0F);
                break;
        }
        // The existing layout params are changed in place; width is set equal to height so the
        // icon stays square.
        mSvgPayIcon.getLayoutParams().height = height;
        mSvgPayIcon.getLayoutParams().width = height;
    }

    public SVGImageView getSvgPayIcon() {
        return mSvgPayIcon;
    }

    public void setPayTypeName(String name) {
        // Empty or null keeps the name already shown.
        if (!StringUtil.emptyOrNull(name)) {
            mTvPayTypeName.setText(name);
        }
    }

    public void setCardNumberExtra(final String numberExtra) {
        if (!StringUtil.emptyOrNull(numberExtra)) {
            mTvPayCardNumberExtra.setText(numberExtra);
            mTvPayCardNumberExtra.setVisibility(VISIBLE);
            // Posted so it runs after layout, when mPayName and the name view have real widths.
            mTvPayCardNumberExtra.post(new Runnable() {
                @Override
                public void run() {
                    TextPaint textPaint = mTvPayCardNumberExtra.getPaint();
                    // Example: a 300px name row with extra text measuring 80px caps the name at
                    // 220px, which leaves room for the extra text.
                    int maxWidthDesc = (int) (mPayName.getWidth() - textPaint.measureText(numberExtra));
                    mTvPayTypeName.setMaxWidth(maxWidthDesc);
                    // If the name was already wider than the new cap, a 1dp right padding
                    // separates it from the extra text.
                    if (maxWidthDesc < mTvPayTypeName.getWidth()) {
                        int pading = (int) getResources().getDimension(R.dimen.DP_1);
                        mTvPayTypeName.setPadding(0, 0, pading, 0);
                    }
                }
            });
        }
    }

    public void setPayCardNumber(String cardNumber) {
        if (!StringUtil.emptyOrNull(cardNumber)) {
            mTvPayCardNumber.setText(cardNumber);
            mTvPayCardNumber.setVisibility(View.VISIBLE);
        } else {
            mTvPayCardNumber.setVisibility(View.GONE);
        }
    }

    public void setForeignCardTip(String foreignCardTip) {
        if (!StringUtil.emptyOrNull(foreignCardTip)) {
            mTvForeignCardTip.setText(foreignCardTip);
            mTvForeignCardTip.setVisibility(View.VISIBLE);
        } else {
            mTvForeignCardTip.setVisibility(View.GONE);
        }
    }

    public void setChangePayTypeListener(final OnClickListener listener) {
        mChangePayTypeListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that ClickThrottle judges too rapid are ignored before they reach the
                // caller's listener.
                if (ClickThrottle.isRapidCall()) {
                    return;
                }
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        };
    }

    public void setThirdPayType(ThirdPayViewModel thirdPayViewModel) {
        // Third-party methods show no card number, so passing an empty string hides the number
        // view.
        setPayCardNumber("");
        setPayTypeName(thirdPayViewModel.name);
        // svgColor is treated as a colour resource id; a positive value tints an SVG icon,
        // otherwise the icon is loaded as a plain image resource.
        if (thirdPayViewModel.svgColor > 0) {
            //处理图标与着色
            setSvgIcon(thirdPayViewModel.icon, getContext().getResources().getColor(thirdPayViewModel.svgColor));
        } else {
            //处理图标
            setImageView(thirdPayViewModel.icon);
        }
        //处理图标大小
        setImageViewStyle(SelectPayTypeView.COMMON);
    }
}
