package ctrip.android.pay.business.increment;

/**
 * Hands on the pay texts a server answer was made with. When the server's texts are newer than
 * those of the bundled payment database, the newer ones are asked for and handed on; otherwise the
 * callback gets null at once and the texts are read from the database.
 */
public class DBDowngradeHandle {
    /** The extend data kind of the pay texts. */
    private static final int TEXTS_DATA_TYPE = 0x01;
    /** The version of the texts in the bundled payment database (its DB_VERSION, 822.000). */
    private static final int BUNDLED_TEXTS_VERSION = 822;

    private final int dataVersion;
    private final IncrementDataCallback callback;

    public DBDowngradeHandle(int dataVersion, IncrementDataCallback callback) {
        this.dataVersion = dataVersion;
        this.callback = callback;
    }

    public void textsHandle() {
        if (dataVersion > BUNDLED_TEXTS_VERSION) {
            new HandleIncrementDataManager().handleExtendData(TEXTS_DATA_TYPE, BUNDLED_TEXTS_VERSION, callback);
        } else if (callback != null) {
            callback.callback(null);
        }
    }
}
