package ctrip.android.view.manager;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import ctrip.android.login.CtripLoginManager;
import ctrip.android.login.network.serverapi.GetCountryCode;

/**
 * Opens the login module's pickers for its pages: the country (phone) code list.
 */
public enum FragmentPreManager {
    INSTANCE;

    /** The countries offered: shown name and phone code. */
    private static final String[] NAMES = {"中国大陆", "中国香港", "中国澳门", "中国台湾", "美国", "日本", "韩国", "新加坡", "英国"};
    private static final int[] CODES = {86, 852, 853, 886, 1, 81, 82, 65, 44};

    /** Shows the country code list with the current one checked; the picked one goes to callBack. */
    public void selectCountryCode(Context context, GetCountryCode.CountryCodeInfoModel current,
                                  final CtripLoginManager.CountryCodeSelCallBack callBack) {
        int checked = -1;
        for (int i = 0; i < CODES.length; i++) {
            if (current != null && CODES[i] == current.code) {
                checked = i;
            }
        }
        new AlertDialog.Builder(context)
                .setTitle("选择国家或地区")
                .setSingleChoiceItems(NAMES, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        GetCountryCode.CountryCodeInfoModel picked = new GetCountryCode.CountryCodeInfoModel();
                        picked.cn = NAMES[which];
                        picked.code = CODES[which];
                        picked.open = 1;
                        dialog.dismiss();
                        callBack.onItemClick(picked);
                    }
                })
                .show();
    }
}
