/*
 * Shows an ID card type picker for a bill address form, built from the fragment's context and the
 * model's list of ID card types. getShowIdCardTypeListView returns the picker made by the last
 * showIdCardTypeListView call, so it must follow one. After onDetach clears the fragment,
 * showIdCardTypeListView can't run again because it reads the fragment's context.
 */
package ctrip.android.pay.presenter;

import android.view.View;

import androidx.fragment.app.Fragment;

import ctrip.android.pay.business.bankcard.viewmodel.BillAddressModel;
import ctrip.android.pay.business.personinfo.idcard.IDCardChildModel;
import ctrip.android.pay.view.SelectedIDCardTypeListener;
import ctrip.android.pay.view.ShowIDCardTypeList;

public class BillAddressPresenter {
	
	private Fragment mFragment = null;
	private BillAddressModel mBillAddressModel = null;
	private ShowIDCardTypeList mShowIDCardTypeList = null;
	
	public BillAddressPresenter(Fragment fragment, BillAddressModel billAddrModel ){
		mFragment = fragment;
		mBillAddressModel = billAddrModel;
	}
	
	/**
	 * 更新UI
	 * */
	
	public void showIdCardTypeListView(SelectedIDCardTypeListener listener, IDCardChildModel cardModel){
		// Each call builds a new picker and replaces the previous one, so the getter always
		// returns the latest.
		mShowIDCardTypeList = new ShowIDCardTypeList(mFragment.getContext(), mBillAddressModel.iDCardTypeListForBillAddr, listener, cardModel);
		mShowIDCardTypeList.showIdCardTypeListView(mFragment);
	}
	
	public View getShowIdCardTypeListView(){
		return mShowIDCardTypeList.getShowIdCardTypeListView();
	}
	
	public void onDetach(){
		mFragment = null;
	}
	
}
