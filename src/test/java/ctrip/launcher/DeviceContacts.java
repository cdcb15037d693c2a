package ctrip.launcher;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Data;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for the device's contacts: the system's contacts provider (ContactsContract) and its
 * picker. The contacts that the `contact` command adds are kept in memory as rows of the data table
 * (a phone row, and an e-mail row when one is given), and the provider, registered with Robolectric
 * under the contacts authority, answers the queries a pick leads to: a data row by its id, and the
 * phone, e-mail and postal rows, with the columns asked for, narrowed by a "column = ?" selection
 * and sorted by "column [ASC|DESC]". Nothing else changes them.
 */
public class DeviceContacts extends ContentProvider {
    private static final UriMatcher URIS = new UriMatcher(UriMatcher.NO_MATCH);
    /** The kind of data row each URI lists (data/# is one row of any kind). */
    private static final String[] KINDS = {null, Phone.CONTENT_ITEM_TYPE, Email.CONTENT_ITEM_TYPE, StructuredPostal.CONTENT_ITEM_TYPE};
    private static final Pattern SELECTION = Pattern.compile("(\\w+) = \\?");
    private static final Pattern ORDER = Pattern.compile("(\\w+)(?: (ASC|DESC))?");

    static {
        URIS.addURI(ContactsContract.AUTHORITY, "data/#", 0);
        URIS.addURI(ContactsContract.AUTHORITY, "data/phones", 1);
        URIS.addURI(ContactsContract.AUTHORITY, "data/emails", 2);
        URIS.addURI(ContactsContract.AUTHORITY, "data/postals", 3);
    }

    /** The data rows, the oldest first, each a map of column to value. */
    private final List<Map<String, Object>> rows = new ArrayList<>();
    private long contacts;

    /** Adds a contact with a mobile number and, when given, a home e-mail address, as the contacts app does. */
    public static void add(String name, String phone, String email) {
        DeviceContacts device = device();
        if (device == null) {
            device = Robolectric.setupContentProvider(DeviceContacts.class, ContactsContract.AUTHORITY);
        }
        long contactId = ++device.contacts;
        device.addRow(contactId, name, Phone.CONTENT_ITEM_TYPE, phone, Phone.TYPE_MOBILE);
        if (email != null) {
            device.addRow(contactId, name, Email.CONTENT_ITEM_TYPE, email, Email.TYPE_HOME);
        }
    }

    /** Whether the intent asks the system's picker for a contact's phone row. */
    public static boolean picks(Intent intent) {
        return Intent.ACTION_PICK.equals(intent.getAction()) && Phone.CONTENT_URI.equals(intent.getData());
    }

    /** The picker's answer: the phone row of the contact named, or of the newest contact when none is named. */
    public static Uri pickedRow(String name) {
        DeviceContacts device = device();
        for (int i = device == null ? -1 : device.rows.size() - 1; i >= 0; i--) {
            Map<String, Object> row = device.rows.get(i);
            if (Phone.CONTENT_ITEM_TYPE.equals(row.get(Data.MIMETYPE)) && (name == null || name.equals(row.get(Data.DISPLAY_NAME)))) {
                return ContentUris.withAppendedId(Data.CONTENT_URI, (Long) row.get(Data._ID));
            }
        }
        throw new IllegalArgumentException(name == null ? "the device has no contacts" : "the device has no contact " + name);
    }

    private static DeviceContacts device() {
        return (DeviceContacts) ShadowContentResolver.getProvider(ContactsContract.AUTHORITY_URI);
    }

    private void addRow(long contactId, String name, String kind, String value, int type) {
        Map<String, Object> row = new HashMap<>();
        row.put(Data._ID, rows.size() + 1L);
        row.put(Data.CONTACT_ID, contactId);
        row.put(Data.DISPLAY_NAME, name);
        row.put(Data.MIMETYPE, kind);
        row.put(Data.DATA1, value);
        row.put(Data.DATA2, type);
        row.put(Data.IS_PRIMARY, 0);
        rows.add(row);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = URIS.match(uri);
        if (match < 0) {
            throw new IllegalArgumentException("the contacts hold no " + uri);
        }
        Matcher where = SELECTION.matcher(selection == null ? "" : selection);
        if (selection != null && !where.matches()) {
            throw new IllegalArgumentException("selection not understood: " + selection);
        }
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            boolean listed = match == 0 ? row.get(Data._ID).equals(ContentUris.parseId(uri)) : KINDS[match].equals(row.get(Data.MIMETYPE));
            if (listed && (selection == null || String.valueOf(row.get(where.group(1))).equals(selectionArgs[0]))) {
                found.add(row);
            }
        }
        if (sortOrder != null) {
            Matcher order = ORDER.matcher(sortOrder);
            if (!order.matches()) {
                throw new IllegalArgumentException("order not understood: " + sortOrder);
            }
            @SuppressWarnings({"unchecked", "rawtypes"})
            Comparator<Map<String, Object>> by = Comparator.comparing(row -> (Comparable) row.get(order.group(1)),
                    Comparator.nullsFirst(Comparator.naturalOrder()));
            found.sort("DESC".equals(order.group(2)) ? by.reversed() : by);
        }
        MatrixCursor cursor = new MatrixCursor(projection);
        for (Map<String, Object> row : found) {
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                values[i] = row.get(projection[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("the device's contacts are added with the contact command");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("the device's contacts are added with the contact command");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("the device's contacts are added with the contact command");
    }
}
