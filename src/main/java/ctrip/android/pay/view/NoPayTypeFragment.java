/*
 * Shows an order that has no pay way and, on back, reports a cancelled pay to each pay callback
 * held in GlobalDataController before closing its activity. The view model is set by newInstance
 * before the fragment is added, or is built in onCreate from the extra data, so onCreateView and
 * the back handler read a model that is never null.
 */
package ctrip.android.pay.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ctrip.android.pay.R;
import ctrip.android.pay.foundation.activity.IOnKeyBackEvent;
import ctrip.android.pay.foundation.data.GlobalDataController;
import ctrip.android.pay.openapi.IPayCallback;
import ctrip.android.pay.view.sdk.ordinarypay.PayResultModel;
import ctrip.android.pay.view.viewmodel.NoPayWayViewModel;
import ctrip.base.component.CtripServiceFragment;
import ctrip.business.pay.bus.initpay.ICtripPayCallBack;

/**
 * The page an order gets when it has no pay way: the order and the payment notice. Its order
 * comes from newInstance, or from the extra data REQUEST_ID, BUZ_TYPE, ORDER_ID, ORDER_DESC (as
 * PayHandle opens it in CtripPayActivity). Back leaves the pay: the caller hears it was cancelled.
 */
public class NoPayTypeFragment extends CtripServiceFragment implements IOnKeyBackEvent {
    /**
     * Set either by newInstance or in onCreate; onCreateView and consumeKeyBackEvent both read it
     * without a null check.
     */
    private NoPayWayViewModel mViewModel;

    public static NoPayTypeFragment newInstance(NoPayWayViewModel viewModel) {
        NoPayTypeFragment fragment = new NoPayTypeFragment();
        fragment.mViewModel = viewModel;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A model given by newInstance is kept as is; only without one is a model built here. If
        // mExtraData is null, the model keeps its own default fields. BUZ_TYPE and ORDER_ID read 0
        // when the key is absent.
        if (mViewModel == null) {
            mViewModel = new NoPayWayViewModel();
            if (mExtraData != null) {
                mViewModel.requestId = mExtraData.getString("REQUEST_ID", "");
                mViewModel.buzTypeEnum = mExtraData.getInt("BUZ_TYPE");
                mViewModel.orderId = mExtraData.getLong("ORDER_ID");
                mViewModel.orderDesc = mExtraData.getString("ORDER_DESC", "");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pay_no_pay_type_layout, container, false);
        ((TextView) view.findViewById(R.id.pay_no_pay_type_order)).setText(mViewModel.orderDesc);
        TextView notice = (TextView) view.findViewById(R.id.pay_no_pay_type_notice);
        // The notice row is hidden when paymentNotice is null or empty. A model built in onCreate
        // never has paymentNotice set here, so it shows only what the model's own default holds.
        if (TextUtils.isEmpty(mViewModel.paymentNotice)) {
            notice.setVisibility(View.GONE);
        } else {
            notice.setText(mViewModel.paymentNotice);
        }
        return view;
    }

    @Override
    public boolean consumeKeyBackEvent() {
        // Each callback is removed from GlobalDataController before it is called, so a second back
        // press finds none and answers nothing twice. Both kinds are checked, and both are told if
        // both are registered.
        Object callBack = GlobalDataController.getPayController(ICtripPayCallBack.class.getName());
        if (callBack instanceof ICtripPayCallBack) {
            GlobalDataController.removePayController(ICtripPayCallBack.class.getName());
            ((ICtripPayCallBack) callBack).ctripPayCancel(getActivity(), 0);
        }
        Object payCallback = GlobalDataController.getPayController(IPayCallback.class.getName());
        if (payCallback instanceof IPayCallback) {
            GlobalDataController.removePayController(IPayCallback.class.getName());
            ((IPayCallback) payCallback).onCallback(new PayResultModel(mViewModel.orderId, 0, 0, "", "", "").getJsonObject(-3).toString());
        }
        // getActivity returns null once the fragment is detached, so finish runs only while it is
        // attached.
        if (getActivity() != null) {
            getActivity().finish();
        }
        // True is returned on every path, whether or not any callback was found.
        return true;
    }
}
