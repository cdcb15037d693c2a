package ctrip.android.pay.foundation.listener;

import android.content.Intent;

/**
 * Hears the new intents that come to a payment activity (such as the return from a bind-card page).
 */
public interface NewIntentListener {
    void onNewIntent(Intent intent);
}
