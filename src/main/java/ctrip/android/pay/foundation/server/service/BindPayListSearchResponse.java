package ctrip.android.pay.foundation.server.service;

import ctrip.android.pay.foundation.server.basicModel.BasicListResInformationModel;
import ctrip.android.pay.foundation.server.model.BindBankCardInformationModel;
import ctrip.android.pay.foundation.server.model.BindBasicItemSettingModel;
import ctrip.android.pay.foundation.server.model.BindSelectPayTypeInfoModel;
import ctrip.android.pay.foundation.server.model.BindWalletInformationModel;
import ctrip.android.pay.foundation.server.model.FinanceExtendPayWayInformationModel;
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel;
import ctrip.android.pay.foundation.server.model.ShowSortEntityModel;
import ctrip.android.pay.foundation.server.model.ThirdPayInformationModel;
import ctrip.business.CtripBusinessBean;
import java.util.ArrayList;

/**
 * The fast pay ways of an order. resultCode 0 is a usable list; the fast pay page maps the other
 * codes (frozen account, no card, only third-party ways, a preselected way) to its steps.
 */
public class BindPayListSearchResponse extends CtripBusinessBean {
    public int resultCode;
    public String resultMessage = "";
    /** The version of the pay texts the answer was made with. */
    public int dataVersion;
    public BasicListResInformationModel basicListResInfoModel = new BasicListResInformationModel();
    public BindBankCardInformationModel bankCardInfoModel = new BindBankCardInformationModel();
    public BindWalletInformationModel walletInfoModel = new BindWalletInformationModel();
    public ArrayList<ThirdPayInformationModel> thirdPayList = new ArrayList<>();
    public ArrayList<FinanceExtendPayWayInformationModel> fncExPayWayInfoList = new ArrayList<>();
    public ArrayList<BindBasicItemSettingModel> payDisplaySettingsList = new ArrayList<>();
    /** The way paid with last time, first. */
    public ArrayList<BindSelectPayTypeInfoModel> bindSelectPaytypeList = new ArrayList<>();
    public ArrayList<ShowSortEntityModel> showSortList = new ArrayList<>();
    public ArrayList<PDiscountInformationModel> pDiscountInfoList = new ArrayList<>();
    public String paySign = "";
    public String icoResourceUrl = "";
    public String authorizedPayAgreementTitle = "";
    /** Bit 0x01: the agreement starts ticked. */
    public int switchBitmap;
    public boolean isRealName;
}
