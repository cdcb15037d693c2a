package ctrip.android.login.network.serverapi;

import ctrip.foundation.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The country (phone) codes that a phone number can be entered with.
 */
public class GetCountryCode {

    /**
     * One country: its shown name, its phone code, and whether SMS codes can be sent there
     * (open, 1 when they can).
     */
    public static class CountryCodeInfoModel {
        public String cn = "";
        public int code;
        public int open;

        /** The country as an H5 page names it: showName, countryCode and needSMS. */
        public JSONObject toJSONString(CountryCodeInfoModel model) {
            JSONObject json = new JSONObject();
            try {
                json.put("showName", model.cn);
                json.put("countryCode", model.code);
                json.put("needSMS", model.open);
            } catch (JSONException e) {
                LogUtil.e("GetCountryCode", e);
            }
            return json;
        }
    }
}
