/*
 * Receives the scanned album list, possibly null, with the combined album first whenever any album
 * exists.
 */
package ctrip.common.pic.album.callback;

import androidx.annotation.Nullable;

import ctrip.common.pic.support.AlbumInfo;

import java.util.LinkedList;

/**
 * AlbumsLoadedCallback
 */
public interface AlbumsLoadedCallback {
    void onAlbumsLoaded(@Nullable LinkedList<AlbumInfo> albums);
}
