/*
 * Keeps one lazily created holder that carries the current AlbumConfig and hands media scans to
 * AlbumExecutor. Each load method wraps one scanner call in a Runnable, so scanning runs off the
 * calling thread and results come back only through the given callback. clearInstance drops the
 * holder, so the next getInstance returns a fresh one whose config is null until setConfig runs.
 */
package ctrip.common.pic.album.core;

import android.content.Context;

import androidx.annotation.NonNull;

import ctrip.common.pic.album.callback.AlbumScanner;
import ctrip.common.pic.album.callback.AlbumScanner2;
import ctrip.common.pic.album.callback.AlbumsLoadedCallback;
import ctrip.common.pic.album.callback.ImagesLoadedCallback;
import ctrip.common.pic.album.callback.VideoScanner;
import ctrip.common.pic.album.callback.VideosLoadedCallback;

public class AlbumConfigHolder {
    private static AlbumConfigHolder config;

    /**
     * 相册配置
     */
    private AlbumConfig albumConfig;

    /**
     * 使用AlbumConfig初始化配置
     */
    public void setConfig(AlbumConfig albumConfig) {
        this.albumConfig = albumConfig;
    }

    /**
     * 获取配置信息
     */
    public AlbumConfig getConfig() {
        return albumConfig;
    }

    private AlbumConfigHolder() {

    }

    public static AlbumConfigHolder getInstance() {
        if (config == null) {
            config = new AlbumConfigHolder();
        }
        return config;
    }

    /**
     * 在线程池中用AlbumScanner2加载图片
     */
    public void scanAlbums(@NonNull final Context context, final int startIndex, final int lastIndex,
                           @NonNull final ImagesLoadedCallback callback) {
        // The scanner is built on the calling thread, but loadImages runs on the executor with the
        // index range passed through unchanged.
        final AlbumScanner2 scanner = new AlbumScanner2();
        AlbumExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                scanner.loadImages(context, startIndex, lastIndex, callback);
            }
        });
    }

    /**
     * 在线程池中用AlbumScanner加载相册
     */
    public void loadVideos(@NonNull final Context context, final boolean isFolder, @NonNull final AlbumsLoadedCallback callback) {
        AlbumExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Runs AlbumScanner.loadAlbums on the executor; isFolder is passed straight
                // through and results arrive on the AlbumsLoadedCallback.
                AlbumScanner scanner = new AlbumScanner();
                scanner.loadAlbums(context, isFolder, callback);
            }
        });
    }

    /**
     * 在线程池中用VideoScanner加载视频
     */
    public void loadAlbumList(@NonNull final Context context, final int startIndex, final int lastIndex, @NonNull final VideosLoadedCallback callback) {
        AlbumExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Runs VideoScanner.loadVideos on the executor over the given index range and
                // reports to the VideosLoadedCallback.
                VideoScanner scanner = new VideoScanner();
                scanner.loadVideos(context, startIndex, lastIndex, callback);
            }
        });
    }

    public static void clearInstance() {
        // Only the holder reference is dropped; tasks already queued keep running with what they
        // captured.
        config = null;
    }
}
