/*
 * Receives a page of VideoInfo entries, possibly null, together with the total number of matching
 * videos.
 */
package ctrip.common.pic.album.callback;

import androidx.annotation.Nullable;

import ctrip.common.pic.support.VideoInfo;

import java.util.LinkedList;

/**
 * VideosLoadedCallback
 */
public interface VideosLoadedCallback {
    void onVideosLoaded(@Nullable LinkedList<VideoInfo> imageObservables, int totalCount);
}
