/*
 * Contract for a screen that hosts picture choice, exposing its content view, its selected and all
 * images, the selection limit, its fragment and the current position.
 */
package ctrip.common.pic;

import android.view.View;

import ctrip.common.pic.support.DestMultiPicChoiceFragment;
import ctrip.common.pic.support.ImageInfo;

import java.util.ArrayList;

public interface PicChoiceHost {
    View getContentView();

    ArrayList<ImageInfo> getSelectedImages();

    int getSelectedCount();

    ArrayList<ImageInfo> getAllImages();

    int getMaxCount();

    DestMultiPicChoiceFragment getFragment();

    int getCurrentPosition();

}
