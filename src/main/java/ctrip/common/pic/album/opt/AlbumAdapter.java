/*
 * Fills each row of an album list from a cursor. bindView turns the current cursor row into an
 * Album, shows its name and count, and loads its cover image. When a map of selected counts is
 * set, it is keyed by the cover's directory path and drives a hint showing how many photos are
 * already chosen in that album.
 */
package ctrip.common.pic.album.opt;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ctrip.business.imageloader.DisplayOptions;
import ctrip.business.imageloader.ImageLoader;
import ctrip.business.imageloader.ImageSize;
import ctrip.common.R;
import ctrip.common.pic.DefaultPicListener;
import ctrip.common.pic.PicOptions;
import ctrip.common.util.FileUrlUtil;
import ctrip.foundation.util.DeviceUtil;

import java.util.Map;

/**
 * @Description: 相册列表adapter
 */

public class AlbumAdapter extends CursorAdapter {

    private Context context;
    /**
     * Holds selected photo counts keyed by directory path, matching the key bindView derives from
     * the cover path.
     */
    private Map<String, Integer> selectedCounts;

    public void setSelectedCounts(Map<String, Integer> selectedCounts) {
        // The map itself is kept, so changes to it appear the next time rows are bound.
        this.selectedCounts = selectedCounts;
    }

    public AlbumAdapter(Context context, Cursor cursor, boolean autoRequery) {
        super(context, cursor, autoRequery);
        this.context = context;
    }

    public AlbumAdapter(Context context, Cursor cursor, int flags) {
        super(context, cursor, flags);
        this.context = context;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup group) {
        return LayoutInflater.from(context).inflate(R.layout.common_gs_itinerary_album_item, group, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Album.valueOf may yield null, in which case the row is left as the recycled view last
        // showed it.
        Album album = Album.valueOf(cursor);
        ImageView ivAlbumCover = (ImageView) view.findViewById(R.id.album_cover);
        TextView tvAlbumName = (TextView) view.findViewById(R.id.album_name);
        TextView tvAlbumCount = (TextView) view.findViewById(R.id.album_count);
        TextView tvAlbumSelected = (TextView) view.findViewById(R.id.itinerary_album_select_hint);
        if (album != null) {
            tvAlbumCount.setText(album.getCount() + "");
            tvAlbumName.setText(album.getDisplayName() + "");
            // 封面所在目录，用作已选数量的key (an album with no cover, as all pictures on an empty device, has none)
            String path = album.getCoverPath().substring(0, Math.max(album.getCoverPath().lastIndexOf("/"), 0));
            // With no map set, the hint's visibility is not touched.
            if (null != selectedCounts) {
                // The hint shows only for a nonzero count and an album id other than 0.
                if (selectedCounts.containsKey(path) && selectedCounts.get(path) != 0 && album.getId() != 0) {
                    tvAlbumSelected.setVisibility(View.VISIBLE);
                    tvAlbumSelected.setText("已选" + String.valueOf(selectedCounts.get(path)) + "张");
                } else {
                    tvAlbumSelected.setVisibility(View.GONE);
                }
            }

            DisplayOptions.Builder bitmapOptions = new DisplayOptions.Builder();
            bitmapOptions.setPlaceholderResId(R.drawable.common_pic_loading_s);
            bitmapOptions.setLoadingResId(R.drawable.common_pic_loading_s);
            bitmapOptions.setErrorResId(R.drawable.common_pic_loading_s);
            bitmapOptions.setFadeIn(true).setRetry(true);
            bitmapOptions.setBitmapConfig(Bitmap.Config.RGB_565);
            bitmapOptions.setScaleType(ImageView.ScaleType.CENTER_CROP);
            bitmapOptions.setDownsampleSize(0);
            // Sizes the request to a third of the screen width on each side; the image is decoded
            // in RGB_565 and center-cropped.
            bitmapOptions.setListener(new ImageSize(DeviceUtil.getScreenWidth() / 3, DeviceUtil.getScreenWidth() / 3));
            // Casts the listener from PicOptions to DefaultPicListener to give it the same
            // center-crop scale.
            DefaultPicListener picloader = (DefaultPicListener) PicOptions.getDefaultListener();
            picloader.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The cover path is turned into a file URL before it is loaded into the cover view.
            ImageLoader.getInstance().displayImageWithListener(FileUrlUtil.toFileUrl(album.getCoverPath()), ivAlbumCover, bitmapOptions.build(), picloader);
        }
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
    }
}
