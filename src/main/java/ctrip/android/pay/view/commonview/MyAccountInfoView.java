package ctrip.android.pay.view.commonview;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.pay.R;
import ctrip.android.pay.business.utils.IDCardUtil;
import ctrip.android.pay.foundation.server.model.MyAccountInformationModel;

/**
 * Who "my account" is: the holder's name and identity document, and a tip on paying with cards
 * of that holder only.
 */
public class MyAccountInfoView extends LinearLayout {

    private final TextView mName;
    private final TextView mIdCard;
    private final TextView mTip;

    public MyAccountInfoView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(0xFFFFFFFF);
        LayoutInflater.from(context).inflate(R.layout.pay_my_account_info_view, this, true);
        mName = findViewById(R.id.pay_my_account_name);
        mIdCard = findViewById(R.id.pay_my_account_id_card);
        mTip = findViewById(R.id.pay_my_account_tip);
    }

    /**
     * @param accountInfo the account's identity document
     * @param name        the holder's name
     * @param tip         the server's tip, or null for none
     */
    public void setAccountData(MyAccountInformationModel accountInfo, String name, String tip) {
        mName.setText(getResources().getString(R.string.pay_my_account_name, name == null ? "" : name));
        if (accountInfo != null && !TextUtils.isEmpty(accountInfo.idNum)) {
            mIdCard.setText(getResources().getString(R.string.pay_my_account_id_card,
                    IDCardUtil.getIDCardNameStr(accountInfo.idType), accountInfo.idNum));
            mIdCard.setVisibility(VISIBLE);
        } else {
            mIdCard.setVisibility(GONE);
        }
        if (TextUtils.isEmpty(tip)) {
            mTip.setVisibility(GONE);
        } else {
            mTip.setText(tip);
            mTip.setVisibility(VISIBLE);
        }
    }
}
