/*
 * List adapter that shows one row per album: cover image, name, picture count and a hint with how
 * many pictures are selected. Rows are recycled through a ViewHolder stored as the view's tag. The
 * cover comes from the album's first image, loaded through the shared image loader, or from a
 * placeholder bitmap when the album has no images.
 */
package ctrip.common.pic.support;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ctrip.business.imageloader.CtripImageLoader;
import ctrip.business.imageloader.DisplayOptions;
import ctrip.business.imageloader.ImageSize;
import ctrip.common.ResourceIds;
import ctrip.common.pic.DefaultPicListener;
import ctrip.common.pic.PicOptions;
import ctrip.common.util.FileUrlUtil;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.StringUtil;

import java.util.LinkedList;

public class AlbumListAdapter extends BaseAdapter{
	private Context context;
	/**
	 * Starts empty so the adapter works when null is passed to the constructor.
	 */
	private LinkedList<AlbumInfo> albums = new LinkedList<AlbumInfo>();
	DisplayOptions displayOptions = new DisplayOptions.Builder()
	.setPlaceholderResId(ResourceIds.DrawableIds.common_pic_loading_s)
	.setLoadingResId(ResourceIds.DrawableIds.common_pic_loading_s)
	.setErrorResId(ResourceIds.DrawableIds.common_pic_loading_s)
	.setDownsampleSize(0)
	.setFadeIn(true)
	.setRetry(false)
	.setBitmapConfig(Bitmap.Config.RGB_565)
	.setScaleType(ImageView.ScaleType.CENTER_CROP)
	.build();
	
	  public AlbumListAdapter(Context context,
			  LinkedList<AlbumInfo> albums){
		  this.context = context;
		  // A null list keeps the empty default; a non-null list is held by reference, so later
		  // changes to it show after notifyDataSetChanged.
		  if(albums != null){
			  this.albums = albums;
		  }
	  }

	@Override
	public int getCount() {
		return albums.size();
	}

	@Override
	public Object getItem(int position) {
		return albums.get(position);
	}

	@Override
	public long getItemId(int id) {		
		// The row position is used as the item id.
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a new row inflates the layout and looks up its views; recycled rows reuse the
		// holder from the view tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					ResourceIds.LayoutRes.common_gs_itinerary_album_item, null);
			holder = new ViewHolder();
			holder.cover = (ImageView) convertView
					.findViewById(ResourceIds.IdRes.album_cover);
			holder.name = (TextView) convertView
					.findViewById(ResourceIds.IdRes.album_name);
			holder.count = (TextView) convertView
					.findViewById(ResourceIds.IdRes.album_count);
			holder.selectHint = (TextView) convertView
					.findViewById(ResourceIds.IdRes.itinerary_album_select_hint);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AlbumInfo album = albums.get(position);
		holder.count.setText(album.mCount + "");
		String displayName = "";
		// An album with an empty or null display name is shown under the fixed all-photos label.
		if(TextUtils.isEmpty(album.displayName)){
			displayName = "所有相片";
		}else {
			displayName = album.displayName;
		}
		holder.name.setText(displayName);
		// The selection hint is hidden when nothing in the album is selected and shows the count
		// otherwise.
		if(album.selectNumber == 0){
			holder.selectHint.setVisibility(View.GONE);
		}else {
			holder.selectHint.setVisibility(View.VISIBLE);
			holder.selectHint.setText("已选" + album.selectNumber + "张");
		}
		if (album.images.size() > 0) {
			ImageInfo imgInfo = album.images.get(0);
			String path = null;
			path = imgInfo.allPath;
			// The thumbnail path is preferred over the full path whenever it is non-empty.
			if (!StringUtil.emptyOrNull(imgInfo.thumbPath)) {
				path = imgInfo.thumbPath;
			}
			ImageView imageView = holder.cover;
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			// The image's path is stored as the view tag.
			imageView.setTag(imgInfo.path);
			DisplayOptions.Builder builder = new DisplayOptions.Builder()
					.setPlaceholderResId(
							ResourceIds.DrawableIds.common_pic_loading_s)
					.setLoadingResId(
							ResourceIds.DrawableIds.common_pic_loading_s)
					.setErrorResId(ResourceIds.DrawableIds.common_pic_loading_s)
					.setFadeIn(true).setRetry(true)
					.setBitmapConfig(Bitmap.Config.RGB_565)
					.setScaleType(ImageView.ScaleType.CENTER_CROP);
			builder.setDownsampleSize(0);
			// The decode size is a square a third of the screen width; a 1080 px wide screen gives
			// 360 x 360.
			builder.setListener(new ImageSize(DeviceUtil.getScreenWidth() / 3,
					DeviceUtil.getScreenWidth() / 3));
			DefaultPicListener defaultListener = (DefaultPicListener) PicOptions
					.getDefaultListener();
			// The scale type is set on the shared default listener returned by PicOptions before
			// it is passed to the loader.
			defaultListener.setScaleType(ImageView.ScaleType.CENTER_CROP);
			CtripImageLoader.getInstance().displayImageWithListener(
					FileUrlUtil.toFileUrl(path), imageView, builder.build(),
					defaultListener);
		} else {
			// Albums without images get a placeholder bitmap built by FileNameUtil from the album
			// id.
			holder.cover.setImageBitmap(FileNameUtil.createPlaceholderBitmap(
					context, album.id));
		}
		return convertView;
	}

	class ViewHolder {
		ImageView cover;
		TextView name;
		TextView count;
		TextView selectHint;
	}

}
