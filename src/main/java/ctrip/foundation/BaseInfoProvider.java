/*
 * Supplies user, device and locale details to the library through one object that subclasses
 * provide. Subclasses must give the user ID, both auth values and the client ID. The other getters
 * return fixed defaults or an empty string unless overridden.
 */
package ctrip.foundation;

public abstract class BaseInfoProvider {
    public String getDUID() {
        return "";
    }

    public abstract String getUserId();

    public abstract String getUserAuth();

    public abstract String getUserSAuth();

    public String getGroup() {
        return "ctrip";
    }

    public String getLanguage() {
        return "01";
    }

    public String getUserVipGrade() {
        return "";
    }

    public String getUserAgentTag() {
        return "_Ctrip";
    }

    public String getLocale() {
        return "zh-CN";
    }

    public String getCurrency() {
        return "CNY";
    }

    public String getRegion() {
        return "CN";
    }

    public abstract String getClientID();

    public String getPushToken() {
        return "";
    }

    public String getFcmPushToken() {
        return "";
    }

    public String getDeviceId() {
        return "";
    }

}
