/*
 * Queries MediaStore for pictures with a size above zero, narrowed to one bucket when albumId is
 * not 0, and sorted by last modification, newest first. It walks only the rows of the asked page
 * and skips paths the callback filters. It builds an ImageInfo from each remaining row and posts
 * the list, with the query's full row count, to the main thread through AlbumExecutor.
 */
package ctrip.common.pic.album.callback;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import java.util.ArrayList;

import ctrip.common.pic.album.core.AlbumExecutor;
import ctrip.common.pic.support.ImageInfo;

/**
 * Reads one page of an album's pictures from MediaStore, newest first, and posts it with the
 * album's picture count to the main thread. Album id 0 means every picture.
 */
@WorkerThread
public class AlbumScanner2 {
    private static final int PAGE_SIZE = 50;
    /**
     * The loop reads these columns by index 0 to 3, so their order here must not change.
     */
    private static final String[] PROJECTION = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATE_ADDED};

    public void loadImages(@NonNull Context context, int page, int albumId, @NonNull final ImagesLoadedCallback callback) {
        String selection = MediaStore.Images.Media.SIZE + ">0";
        String[] args = null;
        if (albumId != 0) {
            selection += " and " + MediaStore.Images.Media.BUCKET_ID + "=?";
            args = new String[]{String.valueOf(albumId)};
        }
        final ArrayList<ImageInfo> images = new ArrayList<>();
        int count = 0;
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                PROJECTION, selection, args, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (cursor != null) {
            try {
                // The total counts every matching row of the album, filtered ones included.
                count = cursor.getCount();
                // Page p covers rows p*50 to p*50+49, so page 2 starts at row 100. Past the last
                // row, moveToPosition fails and an empty list is posted.
                if (cursor.moveToPosition(page * PAGE_SIZE)) {
                    do {
                        String path = cursor.getString(1);
                        if (callback.isImageFiltered(path)) {
                            // In a do-while loop, continue still runs the loop condition. A
                            // filtered row therefore uses up a slot of the page, and that page
                            // comes back with fewer than 50 pictures.
                            continue;
                        }
                        ImageInfo image = ImageInfo.obtain(path);
                        image.id = cursor.getInt(0);
                        image.displayName = cursor.getString(2);
                        image.createTime = cursor.getString(3);
                        images.add(image);
                    } while (cursor.getPosition() < (page + 1) * PAGE_SIZE - 1 && cursor.moveToNext());
                }
            } finally {
                cursor.close();
            }
        }
        final int totalCount = count;
        // The callback is posted even when the query gave no cursor, with an empty list and a
        // count of 0.
        AlbumExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                callback.onImagesLoaded(images, totalCount);
            }
        });
    }
}
