/*
 * Builds a 50dp phone-number input row from code: a title on the left, a PayEditText to its right,
 * and an optional right-hand text or progress spinner, all inside one inner RelativeLayout.
 * Editable input can be regrouped into a 3-4-4 spaced form by a TextWatcher. A read-only field
 * shows a masked number while realPhoneNumber keeps the raw value for getEditTextValue. Most
 * methods rely on init having built the children, which only happens when the constructor gets
 * attributes or goes through the (Context, String) path. Call setEditTextEnable before
 * setEditTextValue, since the masking choice is made when the value is set.
 */
package ctrip.android.pay.business.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.pay.business.R;
import ctrip.android.pay.business.utils.EditTextUtil;
import ctrip.android.pay.foundation.util.PayResourcesUtilKt;
import ctrip.common.log.ActionLogger;
import ctrip.common.util.DeviceInfoUtil;
import ctrip.foundation.util.NetworkStateUtil;

/**
 * 支付输入手机号公共组件
 */
public class PayPhoneView extends RelativeLayout {

    private RelativeLayout mRelativeLayout = null;
    /**
     * Scratch params shared by every builder method; each one assigns a fresh instance before use,
     * so no earlier value is ever reused.
     */
    private RelativeLayout.LayoutParams mParams = null;

    protected PayEditText mEditText = null;
    protected TextView mRightTv = null;
    private ProgressBar mProgressBar;
    private TextView mTvTitle;
    private ImageView mDolphinProgress;
    private AnimationDrawable mAnimation;

    /**
     * Raw value from the last setEditTextValue call, returned by getEditTextValue while the inner
     * EditText is disabled.
     */
    private String realPhoneNumber = "";

    private TextWatcher mTextWatcher =  new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
            // Spaces are stripped first so that text the watcher already grouped is regrouped from
            // bare digits.
            String content = text.toString().replace(" ", "");

            // 按 3-4-4 格式插入空格
            StringBuilder sb = new StringBuilder(content);
            // The second insert at index 8 accounts for the space already added at index 3. For
            // example, "13812345678" becomes "138 1234 5678", while "13812" becomes "138 12".
            if (sb.length() > 7) {
                sb.insert(3, " ");
                sb.insert(8, " ");
            } else if (sb.length() > 3) {
                sb.insert(3, " ");
            }
            String finalStr = sb.toString();
            // Empty text is left alone, so clearing the field does not re-enter this path.
            if (mEditText != null && !TextUtils.isEmpty(finalStr)) {
                // The watcher is detached while it writes the text, because setEditorText would
                // otherwise fire onTextChanged again and recurse; the caret is then moved to the
                // end.
                mEditText.getmEditText().removeTextChangedListener(mTextWatcher);
                mEditText.setEditorText(finalStr);
                mEditText.setSelection(mEditText.getEditorText().length());
                mEditText.getmEditText().addTextChangedListener(mTextWatcher);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    public PayPhoneView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Without attributes init does not run here, so the (Context) and (Context, String)
        // constructors build the children themselves.
        if (attrs != null) {
            // The title comes from the PayPhoneView_phoneViewtitle attribute, and the TypedArray
            // is recycled only after init has used the string.
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PayPhoneView);
            String title = ta.getString(R.styleable.PayPhoneView_phoneViewtitle);
            init(title);
            ta.recycle();
        }

    }

    public PayPhoneView(Context context, String title) {
        super(context);
        init(title);
    }

    public PayPhoneView(Context context) {
        this(context, (String) null);
    }

    public PayPhoneView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(String title) {
        // The outer row is fixed at DP_50 high; updateLayoutParams later replaces this with a 50dp
        // LinearLayout height.
        mParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelOffset(R.dimen.DP_50));
        setLayoutParams(mParams);
        mRelativeLayout = new RelativeLayout(getContext());
        // The title must be added before the EditText, because the EditText is placed RIGHT_OF the
        // title's id.
        initTitle(title);
        initEditText();
        mParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(mRelativeLayout, mParams);
    }

    /**
     * 初始化手机标题View
     */
    private void initTitle(String title) {
        mTvTitle = new TextView(getContext());
        mTvTitle.setTextAppearance(getContext(), R.style.pay_16_666666);
        // This id is the anchor for the EditText's RIGHT_OF rule, both here and in
        // updateLayoutParams.
        mTvTitle.setId(R.id.pay_phone_title_view_id);
        mTvTitle.setText(title);
        mTvTitle.setGravity(Gravity.BOTTOM);
        mParams = new LayoutParams(getResources().getDimensionPixelOffset(R.dimen.DP_88),
                LayoutParams.MATCH_PARENT);
        mParams.addRule(ALIGN_PARENT_LEFT);
        mParams.addRule(ALIGN_PARENT_BOTTOM);
        mRelativeLayout.addView(mTvTitle, mParams);
    }

    /**
     * 初始化手机号EditText
     */
    private void initEditText() {
        mEditText = new PayEditText(getContext());
        // The field starts read-only; setEditTextEnable later toggles the inner EditText returned
        // by getmEditText, which is what isEditTextEnable checks.
        mEditText.setEnabled(false);
        mEditText.setClickable(false);
        mEditText.setEditTextHintStyle(getResources().getString(R.string.pay_phone_hint),R.style.pay_16_cccccc);
        // The digit keyboard.
        mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        mEditText.setEditTextStyle(R.style.pay_text_16_000000);
        mEditText.setBackgroundResource(0);
        // A length of 13 fits an 11-digit number plus the two spaces the watcher inserts.
        mEditText.setInputMaxLength(13);
        mParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mParams.addRule(RelativeLayout.RIGHT_OF, R.id.pay_phone_title_view_id);
        mRelativeLayout.addView(mEditText, mParams);
        mEditText.setClearIconStyle(DeviceInfoUtil.dipToPixel( 42.0f),DeviceInfoUtil.dipToPixel( 16.0f),
                Color.LTGRAY, Gravity.BOTTOM);
        mEditText.setEditTextMatch();
    }

    /**
     * 设置EditText的值
     */
    public void setEditTextValue(String value) {
        // The raw value is always stored. The field shows the masked form only when it is disabled
        // at this moment, so enabling the field later does not reveal the stored number.
        realPhoneNumber = value;
        if (mEditText != null) {
            if (!isEditTextEnable()) {
                mEditText.setEditorText(showPhoneNO(value));
            } else {
                mEditText.setEditorText(value);
            }
        }
    }

    /**
     * 获取EditText值
     */
    public String getEditTextValue() {
        if (mEditText != null) {
            // While the field is enabled, the returned text is the displayed one and may contain
            // the watcher's spaces. Returns "" when no EditText exists.
            if (!mEditText.getmEditText().isEnabled()) {
                return realPhoneNumber;
            } else {
                return mEditText.getEditorText();
            }
        }
        return "";
    }

    public EditText getmEditText(){
        return mEditText.getmEditText();
    }

    public void setEditTextClickListener(OnClickListener listener) {
        mEditText.setOnClickListener(listener);
    }

    public PayEditText getPayEditText() { return mEditText;}

    /**
     * 设置EditText的style
     */
    public void setEditTextStyle(int resId) {
        // A resId of 0 is ignored.
        if (mEditText != null && resId != 0) {
            mEditText.setEditTextStyle(resId);
        }
    }

    /**
     * 设置EditText是否可用
     */
    public void setEditTextEnable(boolean enable, boolean hasWatcher) {
        if (mEditText != null) {
            mEditText.getmEditText().setEnabled(enable);
            mEditText.getmEditText().setClickable(enable);
        }
        // The watcher is attached only when the field is enabled with hasWatcher set. Disabling
        // the field does not detach it.
        if (enable && hasWatcher) {
            mEditText.getmEditText().addTextChangedListener(mTextWatcher);
        }
    }

    public boolean isEditTextEnable() {
        if (mEditText != null) {
            return mEditText.getmEditText().isEnabled();
        }
        return false;
    }

    /**
     * 设置EditText的hint
     */
    public void setEditTextHint(int resId) {
        if (mEditText != null) {
            // Every hint set here uses the pay_16_cccccc style.
            mEditText.setEditTextHintStyle(getResources().getString(resId),R.style.pay_16_cccccc);
        }
    }

    /**
     * 设置EditText的最大输入长度
     */
    public void setEditTextInputMaxLength(int len){
        if (mEditText != null) {
            mEditText.setInputMaxLength(len);
        }
    }

    public void clearEditText() {
        if (mEditText != null) {
            // Only the displayed text is cleared; realPhoneNumber keeps its value, so a disabled
            // field still reports the old number.
            mEditText.setEditorText("");
        }
    }

    /**
     * 设置右侧TextView的text
     */
    public void setRightText(boolean show, int strRes) {
        if (mRelativeLayout == null) {
            return;
        }
        // The right text is created lazily on the first show. Later calls only toggle visibility,
        // so strRes is ignored once the view exists.
        if (show) {
            if (mRightTv == null) {
                mRightTv = getRightTextView(strRes);
                mParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT);
                mParams.addRule(ALIGN_PARENT_RIGHT);
                mParams.addRule(ALIGN_BOTTOM);
                mRightTv.setPadding(0, 0, 0, DeviceInfoUtil.dipToPixel( 2f));
                mRightTv.setGravity(Gravity.BOTTOM);
                mRelativeLayout.addView(mRightTv, mParams);
            } else {
                mRightTv.setVisibility(View.VISIBLE);
            }
        } else {
            if (mRightTv != null) {
                mRightTv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置右侧TextView的Click
     */
    public void setRightTextClickListener(final OnClickListener onClickListener) {
        // This has no effect until setRightText(true, ...) has created the right text. When
        // offline, the click shows a toast, logs the right text's label and skips the caller's
        // listener; a null listener is allowed.
        if (mRightTv != null) {
            mRightTv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!NetworkStateUtil.checkNetworkState()) {
                        CommonUtil.showToast(getContext().getString(R.string.pay_no_network));
                        ActionLogger.logAction("o_pay_phoneView_rightTv_noNetwork",
                                mRightTv.getText().toString());
                        return;
                    }
                    if (onClickListener != null) {
                        onClickListener.onClick(view);
                    }
                }
            });
        }
    }

    private TextView getRightTextView(int strRes) {
        // The local variable shadows the field; the caller assigns the result to the field.
        TextView mRightTv = new TextView(getContext());
        setTextAndAppearance(mRightTv, strRes, R.style.pay_text_13_0086F6);
        mRightTv.setId(R.id.pay_phone_change_id);
        return mRightTv;
    }

    public void setTextAndAppearance(TextView textView, int strRes, int resId) {
        textView.setText(getResources().getString(strRes));
        textView.setTextAppearance(getContext(), resId);
    }

    /**
     * @param phoneNum
     * @return 在中间隐藏
     */
    private String showPhoneNO(String phoneNum) {
        // Returns "" both for empty input and when EditTextUtil yields an empty masked string.
        // Otherwise spaces are inserted at 3 and 8 in the same 3-4-4 grouping as typed input.
        if (TextUtils.isEmpty(phoneNum)) {
            return "";
        }
        String starStr = null;
        starStr = EditTextUtil.showStarForPhoneNO(phoneNum);

        if (TextUtils.isEmpty(starStr)) {
            return "";
        }
        StringBuilder sb = new StringBuilder(starStr);
        sb.insert(3, " ");
        sb.insert(8, " ");
        return sb.toString();
    }

    public void setRightTvVisibility(boolean visible) {
        if (mRightTv != null) {
            mRightTv.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    /**
     * Hides the spinner and makes the right text clickable again after showProgressVersionB. The
     * right text stays hidden until setRightTvVisibility(true) is called.
     */
    public void dissmissProgress() {
        if (mAnimation != null && mAnimation.isRunning()) {
            mAnimation.stop();
        }
        if (null != mProgressBar) {
            mProgressBar.setVisibility(GONE);
        }

        if (null != mDolphinProgress) {
            mDolphinProgress.setVisibility(GONE);
        }

        if (null != mRightTv) {
            mRightTv.setClickable(true);
        }
    }


    public void updateLayoutParams() {
        // LinearLayout.LayoutParams matches a LinearLayout parent. The rest of this method
        // switches the row from bottom alignment to vertical centring and widens the title to
        // 100dp.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DeviceInfoUtil.dipToPixel( 50.0f));
        setLayoutParams(params);
        this.setPadding(DeviceInfoUtil.dipToPixel( 15.0f), 0, DeviceInfoUtil.dipToPixel( 15.0f), 0);
        mRelativeLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,  DeviceInfoUtil.dipToPixel( 50.0f)));
        LayoutParams params0 = new LayoutParams(DeviceInfoUtil.dipToPixel(
                100.0f), LayoutParams.MATCH_PARENT);
        params0.addRule(ALIGN_PARENT_LEFT);
        mTvTitle.setLayoutParams(params0);
        mTvTitle.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams params1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params1.addRule(CENTER_VERTICAL);
        params1.addRule(RIGHT_OF, R.id.pay_phone_title_view_id);
        mEditText.setLayoutParams(params1);
        mEditText.getmEditText().setGravity(Gravity.CENTER_VERTICAL);
        mEditText.setClearIconStyleVersionB(DeviceInfoUtil.dipToPixel( 36.0f),
                DeviceInfoUtil.dipToPixel( 12.0f), PayResourcesUtilKt.getColor(R.color.pay_color_cccccc),
                false,DeviceInfoUtil.dipToPixel( 42.0f));

        // Only an already-created right text is restyled; one created by a later setRightText call
        // keeps the bottom-aligned style.
        if(mRightTv != null){
            LayoutParams params2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            params2.addRule(ALIGN_PARENT_RIGHT);
            params2.addRule(CENTER_VERTICAL);
            params2.rightMargin = DeviceInfoUtil.dipToPixel( 5.0f);
            mRightTv.setPadding(0, 0, 0, DeviceInfoUtil.dipToPixel( 2f));
            mRightTv.setGravity(Gravity.CENTER_VERTICAL);
            mRightTv.setLayoutParams(params2);
        }
        this.setBackgroundColor(PayResourcesUtilKt.getColor(R.color.white));

        // Each call to this method adds one more divider view.
        addDivideLine();
    }

    public void addDivideLine() {
        // The divider is 1 pixel high, not 1dp. It is added to the outer view after the inner
        // layout, so it draws above it at the bottom edge.
        LayoutParams viewParams = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        View divideLine = new View(getContext());
        viewParams.addRule(ALIGN_PARENT_BOTTOM);
        divideLine.setBackgroundColor(PayResourcesUtilKt.getColor(R.color.pay_color_eeeeee));
        divideLine.setLayoutParams(viewParams);
        addView(divideLine);
    }

    /**
     * 显示progress圈圈
     */
    public void showProgressVersionB() {
        // The spinner takes the right text's place: the text is hidden and made unclickable until
        // dissmissProgress runs.
        setRightTvVisibility(false);
        if (null == mProgressBar) {
            // Inflated with no root, so the params below give the spinner its 20dp size, right
            // alignment and 5dp margin. It is created once and afterwards only shown again.
            mProgressBar = (ProgressBar) inflate(getContext(), R.layout.pay_progress_circle, null);
            mParams = new LayoutParams(getResources().getDimensionPixelOffset(R.dimen.DP_20),
                    getResources().getDimensionPixelOffset(R.dimen.DP_20));
            mParams.addRule(ALIGN_PARENT_RIGHT);
            mParams.addRule(CENTER_VERTICAL);
            mParams.rightMargin = DeviceInfoUtil.dipToPixel( 5.0f);

            mRelativeLayout.addView(mProgressBar, mParams);
            mProgressBar.setVisibility(VISIBLE);
        } else {
            mProgressBar.setVisibility(VISIBLE);
        }
        if (null != mRightTv) {
            mRightTv.setClickable(false);
        }
    }
}
