package ctrip.android.basebusiness.ui.wheel;

import java.util.Map;

/**
 * Hears how a CombWheelPickerView ends: cancelled, or done with each column's chosen item.
 */
public interface OnWheelPickerCallback {
    void onWheelPickerCancel();

    void onWheelPickerSuccess(Map<String, String> result);
}
