package ctrip.common.pic.imagepick;

import java.util.ArrayList;

/**
 * Receives the outcome of a pick: the chosen images, or a cancel.
 */
public interface ImagePickListener {
    // 選擇成功
    void onPickSuccess(ArrayList<ImagePicker.ImageInfo> list);

    // 用户取消选择
    void onPickCancel();
}
