/*
 * Builds the device's photo album list from MediaStore. One grouped query returns a row per bucket
 * with its name, a file path and a row count, and each row becomes an AlbumInfo holding that path
 * as an image. A combined default album, whose count is the sum of all the others, is put in front
 * before the list is posted to the callback through AlbumExecutor. albumsByBucket is state shared
 * by the query and delivery steps; loadAlbums runs them in that order, and the map is cleared
 * after delivery. The query runs on the calling thread.
 */
package ctrip.common.pic.album.callback;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;
import androidx.collection.ArrayMap;

import ctrip.common.pic.album.core.AlbumExecutor;
import ctrip.common.pic.support.AlbumInfo;
import ctrip.common.pic.support.ImageInfo;
import ctrip.foundation.util.LogUtil;

import java.util.LinkedList;
import java.util.Map;

/**
 * AlbumTask
 */
@WorkerThread
public class AlbumScanner {
    private static final String TAG = "AlbumTask";
    private static final String UNKNOWN_BUCKET_NAME = "unknow";

    // Selection clauses.
    private static final String IMAGE_SELECTION = MediaStore.Files.FileColumns.MIME_TYPE + "=?"
            + " " + "or" + " " + MediaStore.Files.FileColumns.MIME_TYPE + "=?"
            + " " + "or" + " " + MediaStore.Files.FileColumns.MIME_TYPE + "=?"
            + " " + "or" + " " + MediaStore.Files.FileColumns.MIME_TYPE + "=?";
    private static final String IMAGE_SELECTION_NO_GIF = MediaStore.Files.FileColumns.MIME_TYPE + "=?"
            + " " + "or" + " " + MediaStore.Files.FileColumns.MIME_TYPE + "=?"
            + " " + "or" + " " + MediaStore.Files.FileColumns.MIME_TYPE + "=?";

    private static final String BUCKET_IMAGE_SELECTION =
            MediaStore.Images.Media.BUCKET_ID + "=? and (" + MediaStore.Files.FileColumns.MIME_TYPE + "=?"
            + " " + "or" + " " + MediaStore.Files.FileColumns.MIME_TYPE + "=?"
            + " " + "or" + " " + MediaStore.Files.FileColumns.MIME_TYPE + "=?"
            + " " + "or" + " " + MediaStore.Files.FileColumns.MIME_TYPE + "=? )";

    private static final String BUCKET_IMAGE_SELECTION_NO_GIF =
            MediaStore.Images.Media.BUCKET_ID + "=? and (" + MediaStore.Files.FileColumns.MIME_TYPE + "=?"
            + " " + "or" + " " + MediaStore.Files.FileColumns.MIME_TYPE + "=?"
            + " " + "or" + " " + MediaStore.Files.FileColumns.MIME_TYPE + "=? )";
    // MIME types filter.
    private static final String[] IMAGE_MIME_TYPES = {"image/jpeg", "image/png", "image/jpg", "image/gif"};
    private static final String[] JPEG_PNG_MIME_TYPES = {"image/jpeg", "image/png", "image/jpg"};


    // Selection arguments.
    private static String[] toSelectionArgs(int count) {
        // The single argument fills the one placeholder of the grouped query; for example, 3
        // becomes {"3"}.
        String[] selectionArgs = new String[1];
        selectionArgs[0] = String.valueOf(count);
        return selectionArgs;
    }

    /**
     * Source of synthetic bucket ids for albums created without one; it is also advanced when a
     * bucket has no name.
     */
    private int unnamedCounter = 1;

    /**
     * Keyed by bucket id as a string; filled by queryAlbums, then copied into the delivered list
     * and cleared by deliverAlbums.
     */
    private Map<String, AlbumInfo> albumsByBucket = new ArrayMap<>();
    /**
     * Created once and reused across loads; deliverAlbums resets its count and name before each
     * delivery.
     */
    private AlbumInfo defaultAlbum = AlbumInfo.createDefaultAlbum();

    /**
     * Query exceptions are caught and printed inside queryAlbums, so the callback is still reached
     * with whatever albums were built, possibly none.
     */
    public void loadAlbums(@NonNull Context context, boolean selectGif, @NonNull AlbumsLoadedCallback callback) {
        queryAlbums(context, selectGif);
        deliverAlbums(callback, selectGif);
    }

    /**
     * query album and store Collection<AlbumInfo> in map by bucket.
     */
    private void queryAlbums(Context context, boolean selectGif) {
        // MediaStore media type used as the selection argument.
        String[] selections;
        if (selectGif) {
            selections = toSelectionArgs(3);
        } else {
            selections = toSelectionArgs(1);
        }
        // The COUNT(*) column, read back as count, gives each bucket's number of matching files
        // once rows are grouped.
        String [] COLUMNS = new String[]{MediaStore.Video.Media.BUCKET_ID, MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Video.Media.DATA, "COUNT (*) AS count"};
        ContentResolver mContentResolver = context.getContentResolver();

        Cursor cursor = null;
        long time = System.currentTimeMillis();
        try {
            // The selection closes a parenthesis and appends GROUP BY bucket id, which forms valid
            // SQL when the provider places the selection inside parentheses; only files larger
            // than zero bytes are counted.
            String SELECTION = MediaStore.Files.FileColumns.MEDIA_TYPE + "=? and "
                    + MediaStore.MediaColumns.SIZE + ">0) GROUP BY ("
                    + MediaStore.MediaColumns.BUCKET_ID;
            cursor =
                    mContentResolver.query(MediaStore.Files.getContentUri("external"), COLUMNS, SELECTION, selections,
                            MediaStore.MediaColumns.DATE_MODIFIED + " desc");
            int bucketId = -1;
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    long time1 = System.currentTimeMillis();
                    LogUtil.e(TAG, "");
                    bucketId = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns.BUCKET_ID));
                    String bucketId1 =
                            cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.BUCKET_ID));
                    // In a do-while, continue jumps to the moveToNext condition, so a row with an
                    // empty bucket id is skipped without ending the loop.
                    if(TextUtils.isEmpty(bucketId1)){
                        continue;
                    }
                    String bucketName = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME));
                    int count = cursor.getInt(cursor.getColumnIndex("count"));
                    String imagePath = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
                    // The folder path is DATA up to its last slash, so /storage/DCIM/Camera/a.jpg
                    // gives /storage/DCIM/Camera; a path with no slash makes substring throw, and
                    // the catch turns that into the end of the scan.
                    String path = imagePath.substring(0, imagePath.lastIndexOf("/"));
                    LogUtil.e(TAG, "" + bucketName);
                    LogUtil.e(TAG, "" + count);
                    LogUtil.e(TAG, "" + imagePath);
                    LogUtil.e(TAG, "" + bucketId1);


                    // Every field is overwritten from the current row, so if a bucket appears more
                    // than once the last row's name, count and path win, while each row adds one
                    // image.
                    AlbumInfo album = getOrCreateAlbum(bucketName, bucketId1);
                    album.displayName = bucketName;
                    album.id = bucketId;
                    album.mCount = count;
                    album.path = path;
                    ImageInfo mediaEntity = new ImageInfo();
                    mediaEntity.allPath = imagePath;
                    album.images.add(mediaEntity);
                    albumsByBucket.put(bucketId1, album);
                    LogUtil.d(TAG, " build one album info time: " + (System.currentTimeMillis() - time1));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            LogUtil.d(TAG, " build album info time: " + (System.currentTimeMillis() - time));
            if (cursor != null) {
                cursor.close();
            }
        }
    }


    private void deliverAlbums(@NonNull AlbumsLoadedCallback callback, boolean selectGif) {
        // The count is zeroed before summing because defaultAlbum persists between loads; both
        // branches set the same empty name.
        defaultAlbum.mCount = 0;
        if (selectGif) {
            defaultAlbum.displayName = "";

        } else {
            defaultAlbum.displayName = ("");
        }
        LinkedList<AlbumInfo> dest = new LinkedList<>();
        if (albumsByBucket == null) {
            postAlbums(callback, dest);
            return;
        }
        LogUtil.e(TAG, "getAlbumList mBucketMap== " + albumsByBucket.size());
        // Albums come out in the map's iteration order, which for an ArrayMap follows key hashes
        // rather than the query's date order.
        for (Map.Entry<String, AlbumInfo> entry : albumsByBucket.entrySet()) {
            dest.add(entry.getValue());
            // For example, buckets with counts 12 and 5 give the default album a count of 17.
            defaultAlbum.mCount += entry.getValue().mCount;
        }
        // The default album shares the first album's images list rather than copying it, and goes
        // in front; with no albums, an empty list is posted and no default album is added.
        if (dest.size() > 0 && dest.get(0) != null) {
            defaultAlbum.images = dest.get(0).images;
            dest.add(0, defaultAlbum);
        }
        postAlbums(callback, dest);
        // Clearing after posting does not affect the callback, because dest is a separate list
        // holding the album objects, not the map.
        clearAlbums();
    }

    private void postAlbums(@NonNull final AlbumsLoadedCallback callback, final LinkedList<AlbumInfo> albums) {
        // The callback runs wherever AlbumExecutor.post sends the task, not necessarily on the
        // scanning thread.
        AlbumExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                callback.onAlbumsLoaded(albums);
            }
        });
    }

    /**
     * Returns the stored album for a non-empty id, or else a new one whose id falls back to the
     * counter and whose name falls back to UNKNOWN_BUCKET_NAME. The counter also advances on a
     * missing name, so an album with neither gets id 1 and leaves the counter at 3.
     */
    @NonNull
    private AlbumInfo getOrCreateAlbum(String mBucketName, String mBucketId) {
        AlbumInfo album = null;
        if (!TextUtils.isEmpty(mBucketId)) {
            album = albumsByBucket.get(mBucketId);
        }
        if (album == null) {
            album = new AlbumInfo();
            if (!TextUtils.isEmpty(mBucketId)) {
                album.mBucketId = mBucketId;
            } else {
                album.mBucketId = String.valueOf(unnamedCounter);
                unnamedCounter++;
            }

            if (!TextUtils.isEmpty(mBucketName)) {
                album.mBucketName = mBucketName;
            } else {
                album.mBucketName = UNKNOWN_BUCKET_NAME;
                unnamedCounter++;
            }
            LogUtil.e(TAG, "buildAlbumInfo album.images==" + album.images.size());
            // A new album enters the map here only if its images list is already non-empty;
            // otherwise the caller stores it.
            if (album.images.size() > 0) {
                albumsByBucket.put(mBucketId, album);
            }


        }
        return album;
    }

    private void clearAlbums() {
        if (albumsByBucket != null) {
            albumsByBucket.clear();
        }
    }
}
