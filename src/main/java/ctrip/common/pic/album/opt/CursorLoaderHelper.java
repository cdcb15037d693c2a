/*
 * Runs one album cursor load through the activity's LoaderManager and forwards the result to a
 * CursorCallback; it also keeps a selected index across state saves. attach must come before
 * startLoading, which starts loader 1 and leads to onCreateLoader. That call clears cursorLoaded,
 * so only the first cursor delivered after it reaches the callback. The context is held weakly,
 * and every delivery is dropped once it is gone.
 */
package ctrip.common.pic.album.opt;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import java.lang.ref.WeakReference;

public class CursorLoaderHelper implements LoaderManager.LoaderCallbacks{

    private static final int LOADER_ID = 1;
    private static final String STATE_CURRENT_SELECTION = "state_current_selection";

    private LoaderManager loaderManager;
    private WeakReference<Context> contextRef;
    private CursorCallback callback;
    private int currentIndex;
    private boolean cursorLoaded;

    @Override
    public void onLoadFinished(Loader loader, Object o) {
        // The callbacks are declared raw, so the result arrives as Object and is cast to Cursor.
        deliverCursor(loader, (Cursor) o);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Context context = contextRef.get();
        if (context == null) return null;
        cursorLoaded = false;
        return AlbumLoader.newInstance(context);
    }

    public void deliverCursor(Loader<Cursor> loader, Cursor data) {
        if (contextRef.get() == null) return;
        // Later cursors from the same loader, such as reloads after content changes, are ignored
        // until a new loader is created.
        if (!cursorLoaded) {
            cursorLoaded = true;
            callback.onCursorLoaded(data);
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
        if (contextRef.get() == null) return;
        callback.onReset();
    }

    public void attach(FragmentActivity activity, CursorCallback callback) {
        contextRef = new WeakReference<>((Context) activity);
        loaderManager = activity.getSupportLoaderManager();
        this.callback = callback;
    }

    public void restoreState(Bundle state) {
        // A null bundle leaves currentIndex as it is.
        if (state == null) return;
        currentIndex = state.getInt(STATE_CURRENT_SELECTION);
    }

    public void saveState(Bundle outState) {
        outState.putInt(STATE_CURRENT_SELECTION, currentIndex);
    }

    public void release() {
        if (loaderManager != null) {
            // Destroys the loader and drops the callback; the weak context stays.
            loaderManager.destroyLoader(LOADER_ID);
        }
        callback = null;
    }

    public void startLoading() {
        loaderManager.initLoader(LOADER_ID, null, this);
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public interface CursorCallback {
        void onReset();

        void onCursorLoaded(Cursor cursor);
    }
}
