package ctrip.android.basebusiness.sotp.models;

/**
 * One typed item of a setting list, such as one of the user's icons: its type and value.
 */
public class BasicItemSettingModel {
    public int itemType;
    public String itemValue = "";
}
