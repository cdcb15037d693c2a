package ctrip.common.pic.album.opt;

import android.database.Cursor;

/**
 * One album row of AlbumLoader's cursor: the bucket's id, name, cover picture and picture count.
 * The first row, id ALBUM_ID_ALL, holds every picture.
 */
public class Album {
    public static final int ALBUM_ID_ALL = 0;

    private final int id;
    private final String displayName;
    private final String coverPath;
    private long count;

    Album(int id, String displayName, String coverPath, long count) {
        this.id = id;
        this.displayName = displayName;
        this.coverPath = coverPath;
        this.count = count;
    }

    /** The album at the cursor's current row. */
    public static Album valueOf(Cursor cursor) {
        return new Album(
                cursor.getInt(cursor.getColumnIndexOrThrow(AlbumLoader.COLUMN_ID)),
                cursor.getString(cursor.getColumnIndexOrThrow(AlbumLoader.COLUMN_NAME)),
                cursor.getString(cursor.getColumnIndexOrThrow(AlbumLoader.COLUMN_COVER)),
                cursor.getLong(cursor.getColumnIndexOrThrow(AlbumLoader.COLUMN_COUNT)));
    }

    public int getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public long getCount() {
        return count;
    }

    public boolean isAll() {
        return id == ALBUM_ID_ALL;
    }

    /** Counts the camera cell that the all-pictures album shows first. */
    public void addCaptureCount() {
        count++;
    }
}
