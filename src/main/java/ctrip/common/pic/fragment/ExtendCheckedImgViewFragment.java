/*
 * Adapts CheckedImgViewFragment so that its image lists, counts, position, limit, content view and
 * multi-pick fragment come from a PicChoiceHost set after construction. Each override forwards to
 * that host when it is set. Otherwise it returns null, or 0 for numeric getters, so calls made
 * before setCheckedImgListener yield empty defaults.
 */
package ctrip.common.pic.fragment;

import android.view.View;

import ctrip.common.pic.PicChoiceHost;
import ctrip.common.pic.support.CheckedImgViewFragment;
import ctrip.common.pic.support.DestMultiPicChoiceFragment;
import ctrip.common.pic.support.ImageInfo;

import java.util.ArrayList;

public class ExtendCheckedImgViewFragment extends CheckedImgViewFragment {
    PicChoiceHost listener;

    /**
     * 功能描述：预览中重写父类方法，获取中选中的图片数据信息
     */
    public void setCheckedImgListener(PicChoiceHost listener) {
        // The host is read on every getter call, so replacing it or setting it to null takes
        // effect immediately.
        this.listener = listener;
    }

    @Override
    public ArrayList<ImageInfo> getImages() {
        if (listener != null)
            return listener.getSelectedImages();
        return null;
    }

    @Override
    public int getImageCount() {
        if (listener != null)
            return listener.getSelectedCount();
        return 0;
    }

    @Override
    public ArrayList<ImageInfo> getSelectImages() {
        if (listener != null)
            return listener.getAllImages();
        return null;
    }

    @Override
    public int getImagePosition() {
        if (listener != null)
            return listener.getCurrentPosition();
        return 0;
    }

    @Override
    public int getMaxPicNum() {
        if (listener != null)
            return listener.getMaxCount();
        return 0;
    }

    /**
     * Overrides the fragment's own view lookup, so without a host the fragment reports no view
     * even if one exists.
     */
    @Override
    public View getView() {
        if (listener != null)
            return listener.getContentView();
        return null;
    }

    @Override
    public DestMultiPicChoiceFragment getMultiPicFragment() {
        if (listener != null)
            return listener.getFragment();
        return null;
    }

}
