package ctrip.android.pay.view.viewholder;

import android.text.TextUtils;
import android.widget.CompoundButton;

import androidx.fragment.app.Fragment;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ctrip.android.pay.R;
import ctrip.android.pay.business.amount.CostAmount;
import ctrip.android.pay.foundation.server.service.QueryPointResponse;
import ctrip.android.pay.foundation.server.service.UnifiedQueryPointRequest;
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback;
import ctrip.android.pay.foundation.util.PayAmountUtilsKt;
import ctrip.android.pay.foundation.viewmodel.CreditCardViewItemModel;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.android.pay.sender.sotp.PaymentSOTPClient;
import ctrip.android.pay.view.commonview.PayTypePointInfoView;
import ctrip.android.pay.view.iview.IPointView;
import ctrip.android.pay.view.listener.FragmentPointAbility;
import ctrip.business.comm.SotpClient;

/**
 * The cashier's points row of a card that supports paying with points: it asks the server what the
 * card's points can pay of the amount still to pay, and its switch uses them (the amount then
 * counts against the card amount and the page's discount).
 */
public class PayPointViewHolder implements IPointView {

    private final PayTypePointInfoView mPointView;
    private final FragmentPointAbility mAbility;
    private final PaymentCacheBean mCacheBean;
    private CreditCardViewItemModel mCardModel;
    private long mCardAmount;
    private boolean mPriceChanged;
    private boolean mNeedRequest = true;
    private boolean mDetached;
    /** The card of the latest points request. */
    private CreditCardViewItemModel mRequestCard;
    /** What the card's points can pay, in cents, as the server last said. */
    private long mPointAmount;

    public PayPointViewHolder(PayTypePointInfoView pointView, FragmentPointAbility ability, PaymentCacheBean cacheBean) {
        mPointView = pointView;
        mAbility = ability;
        mCacheBean = cacheBean;
        mPointView.getSwitch().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mCardModel == null) {
                    return;
                }
                mCardModel.pointInfo.switchChecked = isChecked;
                CostAmount.Companion.getInstance().pointUsedAmount(getUsedPointAmount());
                mAbility.updateDiscount(isChecked, getUsedPointAmount());
            }
        });
    }

    /** The card the row is for; another card asks the server again. */
    public void setCardModel(CreditCardViewItemModel cardModel) {
        if (cardModel == null || mCardModel == null || !TextUtils.equals(cardModel.cardInfoId, mCardModel.cardInfoId)) {
            mNeedRequest = true;
        }
        mCardModel = cardModel;
    }

    /** The amount still to pay by card, in cents. */
    public void setCardAmount(long cardAmount) {
        mCardAmount = cardAmount;
    }

    /** The amount to pay changed since the points were asked: ask again. */
    public void setPriceChanged(boolean priceChanged) {
        mPriceChanged = priceChanged;
    }

    public void setNeedRequest(boolean needRequest) {
        mNeedRequest = needRequest;
    }

    /** Shows the row of the card, asking the server first when the card or amount changed. */
    public void render() {
        if (mCardModel == null || mDetached) {
            return;
        }
        if (mNeedRequest || mPriceChanged) {
            requestPoint();
        } else {
            setPointInfo();
        }
    }

    /** Back on the page (a card may have been bound meanwhile): asks again if it must. */
    public void onResume() {
        if (mNeedRequest && mCardModel != null) {
            render();
        }
    }

    /** The page is going: answers still on their way are dropped. */
    public void detach() {
        mDetached = true;
    }

    /** What the points pay, in cents: nothing unless the switch is on. */
    public long getUsedPointAmount() {
        return mPointView.getSwitch().isChecked() ? mPointAmount : 0;
    }

    private void requestPoint() {
        mNeedRequest = false;
        mPriceChanged = false;
        final CreditCardViewItemModel cardModel = mCardModel;
        mRequestCard = cardModel;
        UnifiedQueryPointRequest request = new UnifiedQueryPointRequest();
        request.requestId = mCacheBean.requestID;
        if (mCacheBean.orderInfoModel.payOrderCommModel != null) {
            request.payToken = mCacheBean.orderInfoModel.payOrderCommModel.getPayToken();
        }
        request.cardInfoId = cardModel.cardInfoId;
        request.amount.priceValue = mCardAmount;
        startLoading();
        PaymentSOTPClient.INSTANCE.requestPointInfo(request, new PaySOTPCallback<QueryPointResponse>() {
            @Override
            public void onSucceed(@NotNull QueryPointResponse response) {
                if (mDetached) {
                    return;
                }
                if (cardModel != mCardModel) {
                    if (cardModel == mRequestCard) {
                        mAbility.enableTouch();
                    }
                    return;
                }
                stopLoading();
                mPointAmount = Math.min(response.pointAmount, mCardAmount);
                cardModel.pointInfo.pointData = response.pointData;
                boolean wasChecked = getIsPointChecked();
                setPointInfo();
                if (wasChecked && getIsPointChecked()) {
                    CostAmount.Companion.getInstance().pointUsedAmount(getUsedPointAmount());
                    mAbility.updateDiscount(true, getUsedPointAmount());
                }
            }

            @Override
            public void onFailed(@Nullable SotpClient.SotpError error) {
                if (mDetached) {
                    return;
                }
                if (cardModel != mCardModel) {
                    if (cardModel == mRequestCard) {
                        mAbility.enableTouch();
                    }
                    return;
                }
                stopLoading();
                mPointAmount = 0;
                showError(error == null ? null : error.errorInfo);
            }
        }, null, mCacheBean.orderInfoModel, mCacheBean.busType);
    }

    @Override
    public void setPointInfo() {
        CompoundButton pointSwitch = mPointView.getSwitch();
        if (mPointAmount > 0) {
            pointSwitch.setText(mPointView.getResources().getString(R.string.pay_point_use, PayAmountUtilsKt.toDecimalString(mPointAmount)));
            pointSwitch.setEnabled(true);
            pointSwitch.setChecked(mCardModel != null && mCardModel.pointInfo.switchChecked);
        } else {
            pointSwitch.setText(R.string.pay_point_none);
            pointSwitch.setChecked(false);
            pointSwitch.setEnabled(false);
        }
    }

    @Override
    public void showError(@Nullable CharSequence errorRemind) {
        CompoundButton pointSwitch = mPointView.getSwitch();
        pointSwitch.setChecked(false);
        pointSwitch.setEnabled(false);
        pointSwitch.setText(TextUtils.isEmpty(errorRemind) ? mPointView.getResources().getString(R.string.pay_point_error) : errorRemind);
    }

    @Override
    public void startLoading() {
        mAbility.disableTouch();
        mPointView.getSwitch().setEnabled(false);
    }

    @Override
    public void stopLoading() {
        mAbility.enableTouch();
        mPointView.getSwitch().setEnabled(true);
    }

    @Nullable
    @Override
    public Fragment getFragment() {
        return mAbility.getFragment();
    }

    @Override
    public void onBindCardSuccess(@Nullable CreditCardViewItemModel cardModel) {
        mAbility.onBindCardSuccess(cardModel);
    }

    @Override
    public boolean getIsPointChecked() {
        return mPointView.getSwitch().isChecked();
    }
}
