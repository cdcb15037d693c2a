/*
 * Inflates the take-spend layout and then moves it between states by visibility alone: loading,
 * error or stage strip, plus the repay line and the coupon row. loading, error and showStage each
 * set both the spinner and the error line, so whichever was called last decides what shows. The
 * agreement line is handed in from outside and turned into a TextView lazily on first use. Before
 * it is given, both generateUserProtocol and showProtocolAndUserName leave it alone. A tap on the
 * error line goes to the refresh listener the caller sets.
 */
package ctrip.android.pay.view.commonview;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import ctrip.android.pay.R;
import ctrip.android.pay.business.utils.TakeSpendUtils;
import ctrip.android.pay.business.viewmodel.StageInfoWarpModel;
import ctrip.android.pay.sender.model.StageInfoModel;
import ctrip.android.pay.view.iview.ITakeSpendCouponView;
import ctrip.android.pay.view.utils.PaymentUtil;

/**
 * The cashier's take-spend area: the account's name and agreement line, the stage strip (with its
 * loading and error states), the repay statement of the chosen stage and the free-interest coupon
 * row.
 */
public class TakeSpendView extends LinearLayout implements ITakeSpendCouponView {

    /** Asked to load the stages again after an error. */
    public interface OnRefreshListener {
        void onRefresh();
    }

    private final TextView mUserName;
    private final TextView mBubble;
    private final TakeSpendRecyclerView mGridView;
    private final View mLoading;
    private final TextView mError;
    private final TextView mRepayStatement;
    private final View mCouponView;
    private final View mCouponSelect;
    private final TextView mCouponTitle;
    private final TextView mCouponContent;
    private final View mCouponRecommend;
    private final TextView mCouponRecommendContent;
    private final TextView mCouponRecommendUse;
    /**
     * Either a ViewStub or the line itself, as handed in; it is kept until getProtocolView
     * resolves it.
     */
    private View mProtocolStub;
    /**
     * Null until getProtocolView finds a TextView; once set, it is the only agreement line ever
     * used.
     */
    private TextView mProtocol;
    private OnRefreshListener mOnRefreshListener;

    public TakeSpendView(Context context) {
        this(context, null);
    }

    public TakeSpendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.pay_take_spend_view_content, this, true);
        mUserName = findViewById(R.id.pay_tv_take_spend_user_name);
        mBubble = findViewById(R.id.pay_tv_take_spend_bubble);
        mGridView = findViewById(R.id.pay_take_spend_grid);
        mLoading = findViewById(R.id.pay_pb_take_spend_loading);
        mError = findViewById(R.id.pay_tv_take_spend_error);
        mRepayStatement = findViewById(R.id.pay_tv_take_spend_repay);
        mCouponView = findViewById(R.id.pay_ll_take_spend_coupon);
        mCouponSelect = findViewById(R.id.pay_ll_take_spend_coupon_select);
        mCouponTitle = findViewById(R.id.pay_tv_take_spend_coupon_title);
        mCouponContent = findViewById(R.id.pay_tv_take_spend_coupon_content);
        mCouponRecommend = findViewById(R.id.pay_ll_take_spend_coupon_recommend);
        mCouponRecommendContent = findViewById(R.id.pay_tv_take_spend_coupon_recommend);
        mCouponRecommendUse = findViewById(R.id.pay_tv_take_spend_coupon_recommend_use);
        // The listener is read at tap time, so it may be set after construction; with none set, a
        // tap does nothing.
        mError.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnRefreshListener != null) {
                    mOnRefreshListener.onRefresh();
                }
            }
        });
    }

    public TakeSpendRecyclerView getTakeSpendGridView() {
        return mGridView;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    /**
     * The page's agreement line: a ViewStub that is inflated when the agreement is first shown,
     * or the line itself.
     */
    public void setPayTakeSpendUserProtocol(View protocolView) {
        // A null view is ignored so an earlier one is kept. A view given after the line has been
        // resolved is never inflated or used.
        if (protocolView != null) {
            mProtocolStub = protocolView;
        }
    }

    /** Writes the agreement line of the take-spend account; it shows with showProtocolAndUserName. */
    public void generateUserProtocol(StageInfoModel stageInfoModel) {
        TextView protocol = getProtocolView();
        if (protocol == null || stageInfoModel == null) {
            return;
        }
        // A context that is not an Activity itself, such as a wrapper, passes null to the
        // agreement builder.
        Activity activity = getContext() instanceof Activity ? (Activity) getContext() : null;
        // The stage model only gates this call; the text does not depend on it.
        protocol.setText(TakeSpendUtils.buildAgreementDeclaration(activity, ""));
    }

    public void updateUserName(String userName) {
        mUserName.setText(userName);
    }

    /** Shows the account's name (when there is one) and the agreement line. */
    public void showProtocolAndUserName() {
        // Visibility follows the current text, so updateUserName must come first; an empty or null
        // name hides the line.
        mUserName.setVisibility(TextUtils.isEmpty(mUserName.getText()) ? GONE : VISIBLE);
        TextView protocol = getProtocolView();
        if (protocol != null) {
            protocol.setVisibility(VISIBLE);
        }
    }

    public void hideBubbleView() {
        mBubble.setVisibility(GONE);
    }

    /**
     * Stages are loading. A changed stage keeps the strip in sight under the spinner; a first
     * load shows the spinner alone.
     */
    public void loading(boolean isStageChanged) {
        mError.setVisibility(GONE);
        mLoading.setVisibility(VISIBLE);
        if (isStageChanged) {
            mGridView.setVisibility(VISIBLE);
            // The strip stays in view but is disabled, so no other stage can be picked while the
            // change loads.
            mGridView.setEnabled(false);
        } else {
            // INVISIBLE rather than GONE keeps the strip's space, so the area does not collapse
            // under the spinner.
            mGridView.setVisibility(INVISIBLE);
            mRepayStatement.setVisibility(GONE);
            mCouponView.setVisibility(GONE);
        }
    }

    /**
     * Leaves the error line, repay line and coupon row as they are; only the spinner and strip
     * change.
     */
    public void stopStageChangeLoading() {
        mLoading.setVisibility(GONE);
        mGridView.setEnabled(true);
        mGridView.setVisibility(VISIBLE);
    }

    /** No stages came: the strip gives way to a line that loads them again when tapped. */
    public void error() {
        mLoading.setVisibility(GONE);
        mGridView.setVisibility(GONE);
        mRepayStatement.setVisibility(GONE);
        mCouponView.setVisibility(GONE);
        mError.setVisibility(VISIBLE);
    }

    public void showStage(List<StageInfoWarpModel> stages) {
        mLoading.setVisibility(GONE);
        mError.setVisibility(GONE);
        mGridView.setEnabled(true);
        mGridView.setVisibility(VISIBLE);
        mGridView.setData(stages);
    }

    /** The repay statement of the chosen stage; none chosen (null) hides it. */
    public void setRepayStatement(StageInfoWarpModel model) {
        if (model == null || model.mStageInformationModel == null || TextUtils.isEmpty(model.mStageInformationModel.repayDesc)) {
            mRepayStatement.setVisibility(GONE);
            return;
        }
        // The server text carries a literal backslash-n, which becomes a real line break; for
        // example, "a\nb" as sent shows on two lines.
        mRepayStatement.setText(PaymentUtil.replaceString(model.mStageInformationModel.repayDesc, "\\n", "\n"));
        mRepayStatement.setVisibility(VISIBLE);
    }

    @Override
    public View getFreeCouponView() {
        return mCouponView;
    }

    @Override
    public void setFreeCoupon(CharSequence title, CharSequence content, CharSequence recommendContent, CharSequence recommendUse,
                              OnClickListener selectCouponListener, OnClickListener recommendCouponListener, boolean showRecommend) {
        mCouponTitle.setText(title);
        mCouponContent.setText(content);
        mCouponSelect.setOnClickListener(selectCouponListener);
        mCouponRecommendContent.setText(recommendContent);
        mCouponRecommendUse.setText(recommendUse);
        mCouponRecommendUse.setOnClickListener(recommendCouponListener);
        mCouponRecommend.setVisibility(showRecommend ? VISIBLE : GONE);
        // Filling the coupon always shows the row; only a first-time loading or error hides it
        // again.
        mCouponView.setVisibility(VISIBLE);
    }

    private TextView getProtocolView() {
        // Resolved once and cached, because a ViewStub can be inflated only a single time.
        if (mProtocol == null && mProtocolStub != null) {
            View view = mProtocolStub instanceof ViewStub ? ((ViewStub) mProtocolStub).inflate() : mProtocolStub;
            if (view instanceof TextView) {
                mProtocol = (TextView) view;
                // Hidden on arrival so that only showProtocolAndUserName reveals it.
                mProtocol.setVisibility(GONE);
            }
        }
        return mProtocol;
    }
}
