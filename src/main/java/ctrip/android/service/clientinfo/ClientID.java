package ctrip.android.service.clientinfo;

import android.content.Context;
import android.content.SharedPreferences;

import ctrip.foundation.FoundationContextHolder;

/**
 * The client ID the server gave this install, kept in the preferences.
 */
public class ClientID {

    private static final String PREFS_NAME = "ClientIDStorage";
    private static final String KEY_CLIENT_ID = "clientID";

    private static SharedPreferences prefs() {
        return FoundationContextHolder.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** The stored client ID, or "" before the server gave one. */
    public static String getClientID() {
        return prefs().getString(KEY_CLIENT_ID, "");
    }

    /** Empty IDs are not stored. */
    public static void saveClientID(String clientID) {
        if (clientID == null || clientID.isEmpty()) {
            return;
        }
        prefs().edit().putString(KEY_CLIENT_ID, clientID).commit();
    }
}
