package ctrip.launcher;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;

/**
 * The device's media store (the system's MediaStore provider): the pictures on the device, which
 * `photo` adds, in a table of the columns the app reads, answering each query as the store does.
 */
public class DeviceImages extends ContentProvider {
    private static SQLiteDatabase images;

    /** The device starts with a media store that holds no pictures. */
    public static void install() {
        images = SQLiteDatabase.create(null);
        images.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, bucket_id INTEGER, bucket_display_name TEXT,"
                + " _data TEXT, _display_name TEXT, _size INTEGER, date_added INTEGER, date_modified INTEGER)");
        Robolectric.setupContentProvider(DeviceImages.class, MediaStore.AUTHORITY);
    }

    /** A picture saved on the device: as the media scanner lists it, its folder is its bucket. */
    public static void add(String file) throws java.io.IOException {
        File picture = new File(file).getAbsoluteFile();
        try (java.io.InputStream in = new java.io.FileInputStream(picture)) {
            if (BitmapFactory.decodeStream(in) == null) {
                throw new IllegalArgumentException("no picture in " + file);
            }
        }
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.BUCKET_ID, picture.getParent().toLowerCase().hashCode());
        row.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, picture.getParentFile().getName());
        row.put(MediaStore.Images.Media.DATA, picture.getPath());
        row.put(MediaStore.Images.Media.DISPLAY_NAME, picture.getName());
        row.put(MediaStore.Images.Media.SIZE, picture.length());
        row.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        row.put(MediaStore.Images.Media.DATE_MODIFIED, picture.lastModified() / 1000);
        images.insert("images", null, row);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return images.query("images", projection, selection, args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
