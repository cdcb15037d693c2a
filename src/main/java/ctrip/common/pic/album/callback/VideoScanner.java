/*
 * Loads one page of videos from MediaStore, either from every bucket or from the one whose id is
 * given, where 0 means all. A first query counts every match in the chosen scope. A second query
 * fetches pageSize rows of the requested page, newest first; rows with zero duration are skipped
 * and the rest become VideoInfo entries. The list and the total count are posted to the callback
 * through AlbumExecutor. Both queries run on the calling thread, and each cursor is closed in a
 * finally block.
 */
package ctrip.common.pic.album.callback;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import ctrip.common.pic.album.core.AlbumExecutor;
import ctrip.common.pic.support.VideoInfo;
import ctrip.foundation.util.LogUtil;

import java.util.LinkedList;

/**
 * VideoTask
 */
@WorkerThread
public class VideoScanner {
    private static final String TAG = "VideoTask";
    private static final String EMPTY_VALUE = "";
    private static final String MIME_MPEG = "video/mpeg";
    private static final String MIME_MP4 = "video/mp4";
    private static final String MIME_MATROSKA = "video/x-matrosk";
    private static final String EMPTY_VALUE_2 = "";
    private static final String MIME_AVI = "video/avi";
    /**
     * Five values, one per MIME placeholder; the bucket query puts the bucket id ahead of them.
     */
    private static final String[] MIME_TYPES = new String[]{"video/mpeg", "video/mp4",
            "video/x-matrosk", EMPTY_VALUE_2, "video/avi"};

    private static final String[] PROJECTION = new String[]{
            MediaStore.Video.Media.DATA, "", MediaStore.Video.Media.TITLE,
            MediaStore.Video.Media.MIME_TYPE, MediaStore.Video.Media.SIZE,
            MediaStore.Video.Media.DATE_TAKEN, MediaStore.Video.Media.DATE_ADDED,
            MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.ALBUM,
            MediaStore.Video.Media.DURATION};

    private static final String ALL_MIME_SELECTION = MediaStore.Video.Media.MIME_TYPE
            + "=? or " + MediaStore.Video.Media.MIME_TYPE + "=? or "
            + MediaStore.Video.Media.MIME_TYPE + "=? or "
            + MediaStore.Video.Media.MIME_TYPE + "=? or "
            + MediaStore.Video.Media.MIME_TYPE + "=?";

    private static final String BUCKET_MIME_SELECTION = MediaStore.Video.Media.BUCKET_ID + "=?"
            + " and (" + MediaStore.Video.Media.MIME_TYPE + "=? or "
            + MediaStore.Video.Media.MIME_TYPE + "=? or "
            + MediaStore.Video.Media.MIME_TYPE + "=? or "
            + MediaStore.Video.Media.MIME_TYPE + "=? or "
            + MediaStore.Video.Media.MIME_TYPE + "=? "
            + ")";

    /**
     * Rows per page; page 2 yields LIMIT 100 , 50, that is, 50 rows starting at offset 100.
     */
    int pageSize = 50;

    public void loadVideos(Context context, int currentPage, int bucketId, @NonNull VideosLoadedCallback callback) {
        String selectionMimes = ALL_MIME_SELECTION;
        String selectionBucketMimes = BUCKET_MIME_SELECTION;
        LinkedList<VideoInfo> videoMedias = new LinkedList<VideoInfo>();

        String bucketValue = String.valueOf(bucketId);

        ContentResolver contentResolver = context.getContentResolver();
        // Only bucket id 0 selects the unrestricted query.
        boolean is_all_buckets = "0".equals(bucketValue);
        // The total comes from a separate query without paging, and it includes zero-duration
        // videos that the page loop skips.
        int count = countVideos(contentResolver, bucketValue, PROJECTION, is_all_buckets);
        String[] selectionArgs = MIME_TYPES;
        // Paging rides on the sort-order string and works when the provider appends it to the SQL
        // as given; page 0 gives date_modified desc LIMIT 0 , 50.
        String orderBy = "date_modified desc LIMIT " + (currentPage * pageSize) + " , " + pageSize;
        Cursor mCursor = queryVideos(contentResolver, bucketValue, PROJECTION, is_all_buckets, selectionMimes, selectionArgs, orderBy, selectionBucketMimes);
        // There is no catch here, so a failing column read propagates to the caller after the
        // finally block closes the cursor.
        try {
            if (mCursor != null && mCursor.moveToFirst()) {
                LogUtil.e(TAG, "postVideoList count==" + count);
                do {
                    long dur = mCursor.getLong(mCursor.getColumnIndex(MediaStore.Video.Media.DURATION));
                    // Zero-duration rows are dropped, so a page can hold fewer than pageSize
                    // videos even when more exist.
                    if (dur != 0) {
                        VideoInfo mediaEntity = new VideoInfo();
                        mediaEntity.setDuration(mCursor.getLong(mCursor.getColumnIndex(MediaStore.Video.Media.DURATION)));
                        mediaEntity.setVideoPath(mCursor.getString(mCursor.getColumnIndex(MediaStore.Video.Media.DATA)));
                        mediaEntity.setCreateTime(mCursor.getString(mCursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED)));
                        mediaEntity.setVideoName(mCursor.getString(mCursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME)));
                        mediaEntity.setAlbum(mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Video.Media.ALBUM)));
                        videoMedias.add(mediaEntity);
                    }
                } while (mCursor.isLast() ? false : mCursor.moveToNext());
                LogUtil.e(TAG, "postVideoList videoMedias==" + videoMedias.size());
                // The total reported is the unpaged count, not the size of this page.
                postVideos(callback, videoMedias, count);

            } else {
                //加载错误或者没有数据
                postVideos(callback, videoMedias, 0);
            }
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
        }
    }

    /**
     * The bucket branch copies the first five MIME arguments after the bucket id to fill
     * BUCKET_MIME_SELECTION's six placeholders, so selectionArgs needs at least five entries.
     */
    private Cursor queryVideos(ContentResolver cr, String bucketValue, String[] VIDEO_PROJECTION, boolean is_all_buckets, String selectionMimes, String[] selectionArgs, String orderBy, String selectionBucketMimes) {
        Cursor mCursor;
        if (is_all_buckets) {
            mCursor = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    VIDEO_PROJECTION,
                    selectionMimes,
                    selectionArgs,
                    orderBy);
        } else {
            mCursor = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    VIDEO_PROJECTION,
                    selectionBucketMimes,
                    new String[]{bucketValue, selectionArgs[0], selectionArgs[1], selectionArgs[2], selectionArgs[3], selectionArgs[4]},
                    orderBy);
        }
        return mCursor;
    }


    /**
     * Fetches the full projection only to read getCount; a null cursor yields 0, and query
     * exceptions propagate after the cursor is closed.
     */
    private int countVideos(ContentResolver cr, String bucketValue, String[] VIDEO_PROJECTION, boolean is_all_buckets) {
        int count = 0;
        Cursor mCursor = null;
        try {
            if (is_all_buckets) {
                String orderBy = MediaStore.Video.Media.DATE_MODIFIED + " desc";
                mCursor = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        VIDEO_PROJECTION,
                        ALL_MIME_SELECTION,
                        MIME_TYPES,
                        orderBy);
            } else {
                mCursor = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        VIDEO_PROJECTION,
                        BUCKET_MIME_SELECTION,
                        new String[]{bucketValue, MIME_MPEG, MIME_MP4, MIME_MATROSKA, EMPTY_VALUE, MIME_AVI},
                        MediaStore.Video.Media.DATE_MODIFIED + " desc");
            }
            if (mCursor != null) {
                count = mCursor.getCount();
            }
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
        }
        return count;
    }


    private void postVideos(@NonNull final VideosLoadedCallback callback, final LinkedList<VideoInfo> videos, final int totalCount) {
        // The callback runs wherever AlbumExecutor.post sends the task.
        AlbumExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                callback.onVideosLoaded(videos, totalCount);
            }
        });
    }


}
