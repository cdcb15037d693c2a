package ctrip.android.pay.foundation.binder;

import android.os.Binder;
import android.os.Parcel;

import ctrip.android.pay.foundation.callback.ResultCallback;

/**
 * Carries a ResultCallback inside a Bundle (as a binder) to the dialog that answers it.
 */
public class CallBackBinder extends Binder {
    private final ResultCallback<Parcel, Void> callback;

    public CallBackBinder(ResultCallback<Parcel, Void> callback) {
        this.callback = callback;
    }

    public ResultCallback<Parcel, Void> getCallback() {
        return callback;
    }
}
