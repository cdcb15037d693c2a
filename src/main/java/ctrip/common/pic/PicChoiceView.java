/*
 * Contract for a picture-choice page: it binds a title view, reacts to a chosen picture given
 * title views and a page title, and reports its images, selection, page index, title and album
 * fragment.
 */
package ctrip.common.pic;

import android.widget.TextView;

import ctrip.common.pic.support.BaseAlbumFragment;
import ctrip.common.pic.support.DestBasePicChoiceFragment;
import ctrip.common.pic.support.ImageInfo;

import java.util.ArrayList;

public interface PicChoiceView {

    void bindTitleView(TextView title);

    void onPicChosen(DestBasePicChoiceFragment.TitleViews titles, String pageTitle);

    int getImageCount();

    ArrayList<ImageInfo> getSelectedImages();

    int getPageIndex();

    ArrayList<ImageInfo> getAllImages();

    String getTitle();

    BaseAlbumFragment getAlbumFragment();

}
