package ctrip.android.finance.camera;

import android.view.TextureView;
import android.view.View;

/**
 * The face of a camera screen that CustomCameraActivity loads by class name: the texture the
 * preview draws into, its cancel and shutter buttons, and its loading state.
 */
public interface CustomCameraView {
    TextureView getTextureView();

    void setCancelListener(View.OnClickListener listener);

    void setTakePhotoListener(View.OnClickListener listener);

    void startLoading();

    void stopLoading();

    /** The kind of card side to frame, such as "back". */
    void setCustomType(String type);
}
