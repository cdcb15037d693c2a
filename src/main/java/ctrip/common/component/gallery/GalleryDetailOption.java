package ctrip.common.component.gallery;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * How GalleryDetailActivity is to show its pictures, handed to it whole as "GalleryDetailOption":
 * the pictures, where to start, the category row's scroll, whether to hide saving, a view of the
 * caller's own for the bottom bar, and what the end of the pictures shows (0 nothing, 1 a "more"
 * tip, 2 a tip that closes the gallery).
 */
public class GalleryDetailOption implements Serializable {
    private static final long serialVersionUID = 1L;

    public ArrayList<ImageItem> images;
    public int galleryIndex;
    public int galleryScrollx;
    public boolean hideDownload;
    public int categoryIndex;
    /** A GalleryDetailCustomBaseView subclass with a (Context) constructor. */
    public Class<?> customViewClass;
    public int showEndTipsType;
}
