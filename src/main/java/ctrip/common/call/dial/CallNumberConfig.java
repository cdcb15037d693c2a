/*
 * Resolves the phone number to call. It first tries the givenNumber key of the mobile config
 * category "GetCtripCallNumberForA", kept in a static field once non-empty. Otherwise it falls
 * back to the channel telephone from ChannelUtil.
 */
package ctrip.common.call.dial;

import android.content.Context;
import android.text.TextUtils;

import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.common.util.ChannelUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import org.json.JSONObject;

public class CallNumberConfig {
    private static String cachedNumber;

    public static String fetchConfigNumber() {
        String number = null;
        // A null config model or null JSON leaves the result null; optString gives an empty string
        // when the key is absent.
        CtripMobileConfigManager.CtripMobileConfigModel configModel = CtripMobileConfigManager.getMobileConfigModelByCategory("GetCtripCallNumberForA");
        if (configModel != null) {
            JSONObject result = configModel.configJSON();
            if(result != null){
                number = result.optString("givenNumber");
            }
        }
        LogUtil.d("new ABTest config number:"+number);
        return number;
    }

    public static String getCallNumber(Context context) {
        // Only a non-empty value serves as cache, so an empty result is fetched again on the next
        // call; the returned value is trimmed, the stored one is not.
        if (!TextUtils.isEmpty(cachedNumber)) {
            return cachedNumber.trim();
        }
        cachedNumber = fetchConfigNumber();
        if (!TextUtils.isEmpty(cachedNumber)) {
            return cachedNumber.trim();
        }
        return ChannelUtil.getTelephone(context);
    }

    public static String getDefaultCallNumber(){
        // Takes the application context from FoundationContextHolder, so callers need no context
        // of their own.
        Context context = FoundationContextHolder.context.getApplicationContext();
        String number = getCallNumber(context);
        // Falls back to the channel number once more if getCallNumber still gave an empty or null
        // result.
        if(StringUtil.emptyOrNull(number)) {
            number = ChannelUtil.getTelephone(context);
        }
        return number;
    }
}
