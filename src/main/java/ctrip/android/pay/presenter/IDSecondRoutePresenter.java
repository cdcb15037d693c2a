/*
 * Decides whether choosing an ID card type for a bank card needs a server round trip, and sends
 * it. routeIDCardChannel checks the chosen type against the card's pipe-separated list of allowed
 * types. If the type is allowed, it remembers the chosen ID card and sends a request. A used card,
 * marked by bit 0 of the card's status bitmap, gets a used-card second request; any other card
 * gets a card info lookup. If the type is not allowed, the view just dismisses the list. Both
 * requests share one callback, which reports back to the view using the remembered ID card.
 */
package ctrip.android.pay.presenter;

import androidx.fragment.app.FragmentManager;

import ctrip.android.login.util.BusinessListUtil;
import ctrip.android.pay.business.personinfo.idcard.IDCardChildModel;
import ctrip.android.pay.foundation.server.model.CreditCardModel;
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback;
import ctrip.android.pay.foundation.util.PayUbtLogUtilKt;
import ctrip.android.pay.foundation.viewmodel.CreditCardViewItemModel;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.android.pay.sender.sotp.PaymentSOTPClient;
import ctrip.android.pay.view.IDSecondRouteView;
import ctrip.android.pay.view.viewmodel.CardBinData;
import ctrip.business.CtripBusinessBean;
import ctrip.business.comm.SotpClient;

import java.util.ArrayList;
import java.util.Arrays;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class IDSecondRoutePresenter implements IPresenter {
	
	private IDSecondRouteView mView;
	private FragmentManager  mFragementManager;
	/**
	 * Set just before a card info lookup and returned by getOldCreditCardModelList. It stays null
	 * until a non-used-card route has been sent.
	 */
	private ArrayList<CreditCardViewItemModel> tempCreditCardModelList;
	/**
	 * Set only when a request is sent. It is read by the callback's success path.
	 */
	private IDCardChildModel iDCard;
	
	public IDSecondRoutePresenter(IDSecondRouteView view) {
		this.mView = view;
	}
	
	public void setFragementManager(FragmentManager fm) {
		this.mFragementManager = fm;
	}
	
	public void routeIDCardChannel(PaymentCacheBean paymentCacheBean, IDCardChildModel idCardChildModel, CreditCardViewItemModel creditCardViewItemModel){
		if (checkIsNeedRoute(paymentCacheBean, idCardChildModel.iDCardType, creditCardViewItemModel)) {
			iDCard = idCardChildModel;
			// Type 0 adds one log event, carrying the order ID, request ID and business type,
			// before the request goes out.
			if(idCardChildModel.iDCardType == 0){
				PayUbtLogUtilKt.payLogCode("c_pay_no_id",paymentCacheBean.orderInfoModel.orderID +"",paymentCacheBean.requestID, paymentCacheBean.busType + "");
			}
			routeRequest(paymentCacheBean, idCardChildModel.iDCardType, creditCardViewItemModel);
		} else {
			mView.dissmissIDCardList(idCardChildModel);
		}
	}
	
	/**
	 * Both branches run the same test, and a null card model returns false. For example, the
	 * allowed list "1|2|8" with nowCardType 2 splits into "1", "2" and "8", and the method matches
	 * "2".
	 */
	private boolean checkIsNeedRoute(PaymentCacheBean paymentCacheBean ,int nowCardType ,CreditCardViewItemModel creditCardViewItemModel ){
		if(checkIsUsedCard(creditCardViewItemModel)){
			if(creditCardViewItemModel != null){
				return Arrays.asList(creditCardViewItemModel.mAvailableIdCardTypeList.split("\\|")).contains("" + nowCardType);
			}
		}
		else {
			if(creditCardViewItemModel != null)
				return Arrays.asList(creditCardViewItemModel.mAvailableIdCardTypeList.split("\\|")).contains("" + nowCardType);
		}
		return false;
	}
	
	private void routeRequest(PaymentCacheBean paymentCacheBean, int cardType, CreditCardViewItemModel creditCardViewItemModel){
		if (checkIsUsedCard(creditCardViewItemModel)) {
			PaymentSOTPClient.sendUsedCardSecondRequest(UsedCardSecondRoutePresenter.getCardSecondRouteModel(paymentCacheBean),
					creditCardViewItemModel,
					cardType+"", false, false, interfaceNormal,
					"",mFragementManager);
		} else {
			// Taken from the cache bean before the lookup is sent.
			tempCreditCardModelList = BusinessListUtil.cloneList(paymentCacheBean.cardBinCreditCardList);
			// The card number comes from the view, and the chosen type is passed as a string.
			CardBinData cardBinData = new CardBinData(mView.getCardNumber());
			cardBinData.setIDCardType(String.valueOf(cardType));
			PaymentSOTPClient.sendGetCardInfo(paymentCacheBean, cardBinData, mFragementManager, "", interfaceNormal, false, true);
		}
	}
	
	public boolean checkIsUsedCard(CreditCardViewItemModel cvm) {
		if(cvm != null) {
			// BIT0 = 1 表示U卡
			int aquisition = cvm.cardStatusBitMap;
			// A bitmap of 5 (binary 101) gives 5 & 1 = 1, so the card counts as used. A bitmap of
			// 4 gives 0, so it does not.
			boolean isUsedCard = ((aquisition  & 0x01 )==1);
			return isUsedCard;
		}
		return false;
	}
	
	/**
	 * Error code 2 passes the server's error text to unSupportIdType. A null error or any other
	 * code goes to onFailedChangeChannel.
	 */
	PaySOTPCallback interfaceNormal = new PaySOTPCallback() {
		@Override
		public void onSucceed(@NotNull CtripBusinessBean responseData) {
			mView.onChangeChannel(iDCard);
		}
		@Override
		public void onFailed(@Nullable SotpClient.SotpError mErrorInfo) {
			if(mErrorInfo != null && mErrorInfo.errorCode == 2){
				mView.unSupportIdType(mErrorInfo.errorInfo);
			}
			else {
				mView.onFailedChangeChannel();
			}
		}
	};
	
	public ArrayList<CreditCardViewItemModel> getOldCreditCardModelList() {
		return this.tempCreditCardModelList;
	}
	
}
