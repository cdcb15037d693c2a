/*
 * Receives a possibly null batch of images with their total count, and decides for each file path
 * whether it is filtered out.
 */
package ctrip.common.pic.album.callback;

import androidx.annotation.Nullable;

import ctrip.common.pic.support.ImageInfo;

import java.util.ArrayList;

/**
 * 图片加载结果回调.
 */
public interface ImagesLoadedCallback {
    void onImagesLoaded(@Nullable ArrayList<ImageInfo> imageObservables, int totalCount);

    boolean isImageFiltered(String file);
}
