/*
 * Renders a save-card option row with a checkbox icon, an agreement text and a hint icon, all
 * inflated into this LinearLayout. Tapping the first hot zone flips the checkbox's selected state
 * and redraws its SVG. It then forwards the tap to the listener set by setSaveBtnClickListener.
 * getSaveBtnState reads that same selected flag. The checkbox starts selected and the hint icon
 * starts hidden.
 */
package ctrip.android.pay.view.commonview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.basebusiness.ui.svg.SVGImageView;
import ctrip.android.pay.R;
import ctrip.foundation.util.StringUtil;

public class SaveUsedCardView extends LinearLayout {
    private SVGImageView mSaveIcon = null;
    private SVGImageView mAlertIcon = null;
    private TextView mUsedCardAgreement = null;
    /**
     * Optional; when it is null, a tap still toggles the checkbox but notifies nobody.
     */
    private OnClickListener mSaveBtnClickListener = null;
    private LinearLayout mLlSaveCardHotZone1 = null;

    public SaveUsedCardView(Context context) {
        super(context);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.pay_save_usedcard_layout, this);
        mLlSaveCardHotZone1 = (LinearLayout) findViewById(R.id.llSaveCardHotZone1);
        mLlSaveCardHotZone1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle runs before the callback, so a listener that calls getSaveBtnState
                // already sees the new state.
                SaveBtnStateChanged();

                if (null != mSaveBtnClickListener) {
                    // The checkbox icon, not the tapped zone, is passed as the clicked view.
                    mSaveBtnClickListener.onClick(mSaveIcon);
                }
            }
        });

        mUsedCardAgreement = (TextView) findViewById(R.id.llSaveCardHotZone2);
        mSaveIcon = (SVGImageView)findViewById(R.id.pay_svgSaveBtn);
        // Starts checked, so getSaveBtnState returns true until the user taps.
        mSaveIcon.setSelected(true);
        mAlertIcon = (SVGImageView) findViewById(R.id.pay_alert_icon);
        mAlertIcon.setSvgPaintColor(getResources().getColor(R.color.pay_color_222222));
        mAlertIcon.setSvgSrc(R.raw.pay_fast_pay_hint, getContext());
        mAlertIcon.setVisibility(View.GONE);
        updateSvgSaveBtn();
    }

    private void updateSvgSaveBtn() {
        mSaveIcon.setSvgPaintColor(getResources().getColor(R.color.pay_color_19a0f0));
        // The colour is set on every call; only the drawable switches between checked and
        // unchecked, following isSelected.
        mSaveIcon.setSvgSrc(mSaveIcon.isSelected() ? R.raw.pay_icon_checkout_select_svg : R.raw.pay_icon_checkbox_unselect_svg, getContext());
    }

    public void setSaveBtnClickListener(OnClickListener listener) {
        mSaveBtnClickListener = listener;
    }

    public void setTextTwoListener(OnClickListener listener) {
        if (null != mUsedCardAgreement) {
            mUsedCardAgreement.setOnClickListener(listener);
        }
    }

    private void SaveBtnStateChanged() {
        boolean isSelected = mSaveIcon.isSelected();
        mSaveIcon.setSelected(!isSelected);
        updateSvgSaveBtn();
    }

    public boolean getSaveBtnState() {
        if (null != mSaveIcon) {
            return mSaveIcon.isSelected();
        }
        return false;
    }

    /**
     * Whatever visibility is passed for the hot zone, the hint icon is made visible.
     */
    public void setHotZone1(int visibility) {
        if (null != mLlSaveCardHotZone1) {
            mLlSaveCardHotZone1.setVisibility(visibility);
        }
        mAlertIcon.setVisibility(View.VISIBLE);
    }

    public void setTextOne(String value) {
        // Empty or null values leave the text from the layout unchanged.
        if (StringUtil.isEmpty(value)) {
            return;
        }
        TextView textView = (TextView) findViewById(R.id.pay_save_card_text);
        textView.setText(value);
    }

    public void setTextTwo(String value) {
        // As in setTextOne, an empty or null value keeps the agreement text already shown.
        if (StringUtil.isEmpty(value)) {
            return;
        }
        if (null != mUsedCardAgreement) {
            mUsedCardAgreement.setText(value);
        }
    }

}
