/*
 * Starts the gallery screens, holds static state they share, and offers image helpers. Each launch
 * method packs an ImageItem list and options into an Intent under the public extra keys and sets
 * isDetailMode: false for the plain gallery, true for the detail screen. parseImageItems turns a
 * JSON array into ImageItems, and groupByCategory buckets them by category. readImageRotation
 * reads an EXIF orientation as degrees, which rotateBitmap can then apply.
 */
package ctrip.common.component.gallery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.view.View;

import ctrip.business.share.CTShare;
import ctrip.common.log.ActionLogger;
import ctrip.foundation.util.StringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Gallery Launcher
 */
public class GalleryLauncher {

	public static final String IMAGES_EXTRA = "gallery_images";
	public static final String INDEX_EXTRA = "gallery_index";
	public static final String SCROLL_X_EXTRA = "gallery_scrollx";
	public static final String HIDE_DOWNLOAD_EXTRA = "gallery_hide_download";
	public static final String CATEGORY_INDEX_EXTRA = "gallery_category_index";
	public static final String OPTION_EXTRA = "GalleryDetailOption";
	public static final String WH_PROPORTION_EXTRA = "GALLERY_WH_PROPORTION";

	/**
	 * Process-wide state: every launch rewrites isDetailMode, and the other fields keep whatever a
	 * caller last assigned, so all open galleries share them.
	 */
	public static boolean isDetailMode = false;
	public static JSONArray cachedJsonImages;
	public static String businessCode;
	public static CTShare.CTShareDataSourceListener shareDataSourceListener;
	public static GalleryCallback callback;

	public static final int MODE_SINGLE = 1;
	public static final int MODE_MULTI = 2;

	public interface GalleryCallback {
		void onComplete();
	}

	public static void startGalleryWithRatio(Context context, ArrayList<ImageItem> images, double proportion) {
		Intent intent = new Intent(context, GalleryActivity.class);
		intent.putExtra(IMAGES_EXTRA, images);
		intent.putExtra(WH_PROPORTION_EXTRA, proportion);
		// NEW_TASK lets a non-Activity context start the gallery; the detail launchers omit it, so
		// they expect an Activity context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		isDetailMode = false;
		context.startActivity(intent);
	}

	public static void startGallery(Context context, ArrayList<ImageItem> images) {
		Intent intent = new Intent(context, GalleryActivity.class);
		intent.putExtra(IMAGES_EXTRA, images);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		isDetailMode = false;
		context.startActivity(intent);
	}

	public static void startGalleryDetail(Context context, ArrayList<ImageItem> images, int index) {
		Intent intent = new Intent(context, GalleryDetailActivity.class);
		intent.putExtra(IMAGES_EXTRA, images);
		intent.putExtra(INDEX_EXTRA, index);
		isDetailMode = true;
		context.startActivity(intent);
	}

	/**
	 * The context must be an Activity, because it is cast to call startActivityForResult with
	 * request code 0. scrollX and categoryIndex travel as extra data for the detail screen.
	 */
	public static void startGalleryDetailForResult(Context context, ArrayList<ImageItem> images, int index, int scrollX, int categoryIndex) {
		Intent intent = new Intent(context, GalleryDetailActivity.class);
		intent.putExtra(IMAGES_EXTRA, images);
		intent.putExtra(INDEX_EXTRA, index);
		intent.putExtra(SCROLL_X_EXTRA, scrollX);
		intent.putExtra(CATEGORY_INDEX_EXTRA, categoryIndex);
		isDetailMode = true;
		((Activity) context).startActivityForResult(intent, 0);
	}

	public static void prepareGallery(Context context, View view, ArrayList<ImageItem> images) {
	}

	/**
	 * The static businessCode is attached to every event, and is null if it was never assigned.
	 */
	public static void trackEvent(String key) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("businessCode", businessCode);
		ActionLogger.logTrace(key, map);
	}

	/**
	 * Maps the EXIF orientation values 3, 6 and 8 (the rotate 180, 90 and 270 cases) to degrees,
	 * so a photo tagged 6 gives 90. Mirrored orientations, missing tags and an unreadable file
	 * (IOException) all give 0.
	 */
	public static int readImageRotation(String srcImageFile) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(srcImageFile);
			int result = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (result) {
				case 3:
					degree = 180;
					break;
				case 6:
					degree = 90;
					break;
				case 8:
					degree = 270;
					break;
				default:
					break;
			}
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
		Bitmap rotatingBitmap = null;
		Matrix matrix = new Matrix();
		// Rotates about the centre; createBitmap sizes the result to the rotated bounds, so a
		// 400x300 bitmap turned 90 degrees comes back 300x400.
		matrix.setRotate(degree, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
		try {
			rotatingBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		}
		catch (OutOfMemoryError e) {
		}
		// Null if the copy hit OutOfMemoryError, so callers must check the result.
		return rotatingBitmap;
	}

	protected static ArrayList<ImageItem> parseImageItems(String jsonData) {
		ArrayList<ImageItem> images = new ArrayList<ImageItem>();
		// A bad string or element stops the loop, but items added before the failure are still
		// returned. The list may therefore be partial, but it is never null.
		try {
			JSONArray jsonArray = new JSONArray(jsonData);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject item = jsonArray.getJSONObject(i);
				ImageItem ii = new ImageItem(item);
				images.add(ii);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return images;
	}

	protected static void groupByCategory(ArrayList<ImageItem> images,
			ArrayList<String> categoryList, HashMap<String, ArrayList<ImageItem>> categoryMap) {
		// Items with a null or empty category are skipped. categoryList gets each category once,
		// in first-seen order, and categoryMap keeps each category's items in input order. For
		// example, categories A, B, A give the list [A, B], with A mapped to items 1 and 3. A
		// category already present in the passed map is not added to the list again.
		for (ImageItem info : images) {
			String category = info.category;
			if (StringUtil.emptyOrNull(category)) {
				continue;
			}

			ArrayList<ImageItem> categoryInfos = categoryMap.get(category);
			if (categoryInfos == null) {
				categoryInfos = new ArrayList<ImageItem>();
				categoryMap.put(category, categoryInfos);
				categoryList.add(category);
			}
			categoryInfos.add(info);
		}
	}

	protected static void regroupByCategory(ArrayList<ImageItem> images,
			ArrayList<String> categoryList, HashMap<String, ArrayList<ImageItem>> categoryMap) {
	}
}
