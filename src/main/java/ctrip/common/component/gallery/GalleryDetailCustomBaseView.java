package ctrip.common.component.gallery;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The base of a caller's own view in GalleryDetailActivity's bottom bar. The activity makes it
 * with its (Context) constructor and tells it when the activity is destroyed.
 */
public class GalleryDetailCustomBaseView extends FrameLayout {

    public GalleryDetailCustomBaseView(Context context) {
        super(context);
    }

    /** The gallery is closing; a subclass lets go of what it holds. */
    public void onActivityDestroy() {
    }
}
