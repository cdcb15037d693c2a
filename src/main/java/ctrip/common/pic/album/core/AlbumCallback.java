/*
 * Declares the callbacks an album screen reports to: confirm, cancel, chosen images or a video,
 * and a camera tap.
 */
package ctrip.common.pic.album.core;

import ctrip.common.pic.imagepick.ImagePicker;
import ctrip.common.pic.support.VideoInfo;

import java.util.ArrayList;

public interface AlbumCallback {

    void onConfirm();

    void onCancel();

    void onImagesSelected(ArrayList<ImagePicker.ImageInfo> imageList);

    void onVideoSelected(VideoInfo video);

    void onCameraClick();

}
