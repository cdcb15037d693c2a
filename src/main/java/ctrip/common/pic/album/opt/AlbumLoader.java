/*
 * Turns the picture query that CursorLoader runs in the background into an album list: a
 * MatrixCursor whose columns Album.valueOf reads by name. The first row, ALBUM_ID_ALL, counts
 * every picture and takes the newest one as its cover. Each following row is one bucket, in the
 * order its newest picture appears in the rows, which are sorted newest first.
 */
package ctrip.common.pic.album.opt;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.provider.MediaStore;

import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Loads the albums of the device's pictures from MediaStore: one row per bucket, newest first,
 * after a first row that holds every picture.
 */
public class AlbumLoader extends CursorLoader {
    static final String COLUMN_ID = "album_id";
    static final String COLUMN_NAME = "album_name";
    static final String COLUMN_COVER = "album_cover";
    static final String COLUMN_COUNT = "album_count";
    /**
     * The row arrays below fill these columns in this order, with the bucket id used as both _id
     * and album id.
     */
    private static final String[] COLUMNS = {"_id", COLUMN_ID, COLUMN_NAME, COLUMN_COVER, COLUMN_COUNT};
    private static final String[] PROJECTION = {MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA};
    private static final String ALL_NAME = "所有照片";

    private AlbumLoader(Context context) {
        super(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION,
                MediaStore.Images.Media.SIZE + ">0", null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
    }

    public static Loader<Cursor> newInstance(Context context) {
        return new AlbumLoader(context);
    }

    @Override
    public Cursor loadInBackground() {
        Cursor images = super.loadInBackground();
        MatrixCursor albums = new MatrixCursor(COLUMNS);
        // A missing cursor is replaced by an empty one, so the all-pictures row is still returned,
        // with an empty cover and a count of 0.
        if (images == null) {
            images = new MatrixCursor(PROJECTION);
        }
        // Insertion order keeps the buckets in the order of their first row, which is their newest
        // picture. Rows A, B, A give A (count 2, cover from the first A row) before B (count 1),
        // and a total of 3.
        Map<Integer, Object[]> buckets = new LinkedHashMap<>();
        String allCover = "";
        int total = 0;
        try {
            while (images.moveToNext()) {
                int bucketId = images.getInt(0);
                String path = images.getString(2);
                if (total == 0) {
                    allCover = path;
                }
                total++;
                Object[] row = buckets.get(bucketId);
                if (row == null) {
                    row = new Object[]{bucketId, bucketId, images.getString(1), path, 0};
                    buckets.put(bucketId, row);
                }
                row[4] = (Integer) row[4] + 1;
            }
        } finally {
            images.close();
        }
        albums.addRow(new Object[]{Album.ALBUM_ID_ALL, Album.ALBUM_ID_ALL, ALL_NAME, allCover, total});
        for (Object[] row : buckets.values()) {
            albums.addRow(row);
        }
        return albums;
    }
}
