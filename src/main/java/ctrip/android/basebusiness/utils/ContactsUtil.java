package ctrip.android.basebusiness.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a contact that the user picked from the contacts app (a phone number row): its name,
 * number, e-mail addresses and postal address.
 */
public class ContactsUtil {

    /** An e-mail address of a contact, with its label ("work", "home", or the user's own). */
    public static class Email {
        public String DATA;
        public String LABEL;
    }

    /**
     * The picked row's id and its contact's id: {phone row id, contact id}; {-1, -1} when the
     * row can't be read.
     */
    public static long[] getCurrentContacterIdV2(Context context, Uri pickedRow) {
        long[] ids = {-1L, -1L};
        Cursor cursor = query(context, pickedRow, new String[]{ContactsContract.CommonDataKinds.Phone._ID,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID}, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                ids[0] = cursor.getLong(0);
                ids[1] = cursor.getLong(1);
            }
            cursor.close();
        }
        return ids;
    }

    /** The contact's name on the phone row. */
    public static String getContactsNameV2(Context context, String phoneRowId) {
        return phoneRowValue(context, phoneRowId, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
    }

    /** The phone number on the phone row. */
    public static String getContactPhoneNumberV2(Context context, String phoneRowId) {
        return phoneRowValue(context, phoneRowId, ContactsContract.CommonDataKinds.Phone.NUMBER);
    }

    public static List<Email> getContacterEmails(Context context, long contactId) {
        List<Email> emails = new ArrayList<>();
        Cursor cursor = query(context, ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Email.ADDRESS, ContactsContract.CommonDataKinds.Email.TYPE,
                        ContactsContract.CommonDataKinds.Email.LABEL},
                ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", new String[]{String.valueOf(contactId)});
        if (cursor != null) {
            while (cursor.moveToNext()) {
                Email email = new Email();
                email.DATA = cursor.getString(0);
                email.LABEL = String.valueOf(ContactsContract.CommonDataKinds.Email.getTypeLabel(
                        context.getResources(), cursor.getInt(1), cursor.getString(2)));
                emails.add(email);
            }
            cursor.close();
        }
        return emails;
    }

    /** The contact's primary (else first) postal address and its postcode; null when it has none. */
    public static String[] getContacterPrimaryAddressAndPostCode(Context context, long contactId) {
        Cursor cursor = query(context, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS,
                        ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE},
                ContactsContract.CommonDataKinds.StructuredPostal.CONTACT_ID + " = ?", new String[]{String.valueOf(contactId)},
                ContactsContract.CommonDataKinds.StructuredPostal.IS_PRIMARY + " DESC");
        String[] address = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                address = new String[]{cursor.getString(0), cursor.getString(1)};
            }
            cursor.close();
        }
        return address;
    }

    private static String phoneRowValue(Context context, String phoneRowId, String column) {
        Cursor cursor = query(context, ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[]{column},
                ContactsContract.CommonDataKinds.Phone._ID + " = ?", new String[]{phoneRowId});
        String value = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                value = cursor.getString(0);
            }
            cursor.close();
        }
        return value;
    }

    private static Cursor query(Context context, Uri uri, String[] projection, String selection, String[] args) {
        return query(context, uri, projection, selection, args, null);
    }

    /** null when the contacts can't be read (no permission, no provider). */
    private static Cursor query(Context context, Uri uri, String[] projection, String selection, String[] args, String order) {
        try {
            return context.getContentResolver().query(uri, projection, selection, args, order);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
