/*
 * Adapts DestMultiPicChoiceFragment so that its counts, image lists, album fragment, title text
 * and title-bar hooks are supplied by a PicChoiceView registered through setDestMultiPicListener.
 * Every override delegates to that view when it is set. Without it, the getters return 0, null or
 * an empty string, and the two callbacks do nothing.
 */
package ctrip.common.pic.fragment;

import android.widget.TextView;

import ctrip.common.pic.PicChoiceView;
import ctrip.common.pic.support.BaseAlbumFragment;
import ctrip.common.pic.support.DestBasePicChoiceFragment;
import ctrip.common.pic.support.DestMultiPicChoiceFragment;
import ctrip.common.pic.support.ImageInfo;

import java.util.ArrayList;

public class ExtendDestMultiPicChoiceFragment extends DestMultiPicChoiceFragment {
    private PicChoiceView listener;

    /**
     * 功能描述：改写多图选择中方法，返回对应图片数据到调用方
     */
    public void setDestMultiPicListener(PicChoiceView listener) {
        this.listener = listener;
    }

    @Override
    public int getMaxPicNum() {
        if (listener != null)
            return listener.getPageIndex();
        return 0;
    }

    @Override
    public int getAlbumId() {
        if (listener != null)
            return listener.getImageCount();
        return 0;
    }

    @Override
    public void initClickListener(DestBasePicChoiceFragment.TitleViews titleViews, String albumId) {
        // The title views and album id are passed through unchanged, so the host decides what the
        // clicks do.
        if (listener != null)
            listener.onPicChosen(titleViews, albumId);
    }

    @Override
    public void haveDoneAction(TextView view) {
        // Hands the done-button text view to the host to bind.
        if (listener != null)
            listener.bindTitleView(view);
    }

    @Override
    public ArrayList<ImageInfo> getImageContent() {
        if (listener != null)
            return listener.getSelectedImages();
        return null;
    }

    @Override
    public ArrayList<ImageInfo> getSelectImgs() {
        if (listener != null)
            return listener.getAllImages();
        return null;
    }

    @Override
    public BaseAlbumFragment getPickerFragment() {
        if (listener != null)
            return listener.getAlbumFragment();
        return null;
    }

    /**
     * 功能描述：返回当前标题
     */
    @Override
    public String getDisplayName() {
        // Falls back to an empty string rather than null, so callers can display it directly.
        if (listener != null)
            return listener.getTitle();
        return "";
    }
}
