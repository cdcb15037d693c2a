/*
 * Exposes a PhotoBrowser plugin to React Native that turns a photo list sent from JavaScript into
 * gallery items and opens one of three gallery activities, handing state over through static
 * fields on GalleryLauncher and PhotoViewDetailActivity as well as intent extras. show chooses a
 * thumbnail grid or a detail pager from meta, showWithScrollCallback always opens
 * PhotoViewDetailActivity, and addPhotos posts extra images over the event bus. Load-more events
 * are relayed to JavaScript through the event center, but only after getPluginName has registered
 * the plugin on the bus.
 */
package ctrip.common.crn;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;

import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.android.basebusiness.eventbus.CtripEventCenter;
import ctrip.android.reactnative.plugins.CRNPlugin;
import ctrip.android.reactnative.plugins.CRNPluginMethod;
import ctrip.common.component.gallery.GalleryActivity;
import ctrip.common.component.gallery.GalleryDetailActivity;
import ctrip.common.component.gallery.GalleryLauncher;
import ctrip.common.component.gallery.ImageItem;
import ctrip.common.crn.views.picker.PhotoViewDetailActivity;
import ctrip.crn.utils.ReactNativeJson;
import ctrip.foundation.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CRNPhotoBrowserPlugin implements CRNPlugin {

    /**
     * Bridge payload filled from the ReadableMap. shareDataList is a JSON array string that the
     * show methods cache on GalleryLauncher, and showPhotoIndex is the page the detail view opens
     * on.
     */
    public static class GalleryShowParams {
        public Meta meta;
        public List<Image> photoList;
        public String shareDataList;
        public int showPhotoIndex;
    }

    public static class GalleryWithCallbackShowParams {
        public Meta meta;
        public List<Image> photoList;
        public String shareDataList;
        public int showPhotoIndex;
    }

    public static class Image {
        public String category;
        public int groupId;
        public String imageDescription;
        public String imageThumbnailUrl;
        public String imageTitle;
        public String imageUrl;
        public int itemCountInGroup;
        public int itemIdInGroup;

        /**
         * Copies fields under the gallery's names: imageUrl becomes largeUrl, imageThumbnailUrl
         * becomes smallUrl, imageTitle becomes name and itemCountInGroup becomes groupCount.
         */
        public ImageItem toImageItem() {
            ImageItem imageItem = new ImageItem();
            imageItem.largeUrl = this.imageUrl;
            imageItem.smallUrl = this.imageThumbnailUrl;
            imageItem.category = this.category;
            imageItem.description = this.imageDescription;
            imageItem.name = this.imageTitle;
            imageItem.groupId = this.groupId;
            imageItem.itemIdInGroup = this.itemIdInGroup;
            imageItem.groupCount = this.itemCountInGroup;
            return imageItem;
        }
    }

    @Override
    public String getPluginName() {
        // Registers this instance on the event bus as a side effect, which is what lets
        // onGalleryLoadMore receive events; it runs on every call.
        CtripEventBus.register(this);
        return "PhotoBrowser";
    }

    @Subscribe
    public void onGalleryLoadMore(PhotoViewDetailActivity.LoadMoreGalleryEvent loadMoreGalleryEvent) {
        // Sends a payload shaped like {scrollCallbackInfo: {listIndex, imageItem}} under a fixed
        // event name. If building the JSON fails, the stack trace is printed and nothing is sent.
        JSONObject jSONObject = new JSONObject();
        try {
            JSONObject scrollInfo = new JSONObject();
            scrollInfo.put("listIndex", loadMoreGalleryEvent.listIndex);
            scrollInfo.put("imageItem", loadMoreGalleryEvent.imageItem.toJSon());
            jSONObject.put("scrollCallbackInfo", scrollInfo);
            CtripEventCenter.getInstance().sendMessage("crn_inner_photo_browser_scroll", jSONObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @CRNPluginMethod("show")
    public void show(Activity activity, String functionName, ReadableMap readableMap, Callback callback) {
        GalleryShowParams galleryShowParams = ReactNativeJson.convertToPOJO(readableMap, GalleryShowParams.class);
        // Without params or a photo list nothing opens; an empty list still opens the gallery.
        if (galleryShowParams != null && galleryShowParams.photoList != null) {
            ArrayList arrayList = new ArrayList();
            for (Image image : galleryShowParams.photoList) {
                arrayList.add(image.toImageItem());
            }
            try {
                // Every path overwrites the global cache: a non-empty array is kept, while an
                // empty array, invalid JSON or any other parse failure sets it to null, so data
                // from an earlier call never lingers.
                GalleryLauncher.cachedJsonImages = new JSONArray(galleryShowParams.shareDataList);
                if (GalleryLauncher.cachedJsonImages.length() == 0) {
                    GalleryLauncher.cachedJsonImages = null;
                }
            } catch (Exception unused) {
                GalleryLauncher.cachedJsonImages = null;
                LogUtil.e("parse hybridShareDataList error");
            }
            Meta meta = galleryShowParams.meta;
            if (meta == null) {
                // A missing meta means all defaults: null business code, save button shown and
                // detail mode.
                meta = new Meta();
            }
            GalleryLauncher.businessCode = meta.businessCode;
            // Thumbnail mode opens the grid with no start index and a new-task flag. Otherwise the
            // detail view opens at showPhotoIndex. isDetailMode is set to match in both branches
            // before the start.
            if (meta.isThumbnailMode) {
                Intent intent = new Intent(activity, GalleryActivity.class);
                intent.putExtra("gallery_images", arrayList);
                intent.putExtra("gallery_hide_download", meta.hideSaveImageButton);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                GalleryLauncher.isDetailMode = false;
                activity.startActivity(intent);
            } else {
                Intent detailIntent = new Intent(activity, GalleryDetailActivity.class);
                detailIntent.putExtra("gallery_images", arrayList);
                detailIntent.putExtra("gallery_hide_download", meta.hideSaveImageButton);
                detailIntent.putExtra("gallery_index", galleryShowParams.showPhotoIndex);
                GalleryLauncher.isDetailMode = true;
                activity.startActivity(detailIntent);
            }
        } else {
            LogUtil.e("galleryShowParams or images null");
        }
    }

    @CRNPluginMethod("showWithScrollCallback")
    public void showWithScrollCallback(Activity activity, String functionName, ReadableMap readableMap, Callback callback) {
        ArrayList<ImageItem> arrayList;
        // Uses the same params as show, but of meta only businessCode is read; hideSaveImageButton
        // and isThumbnailMode have no effect here.
        GalleryShowParams galleryShowParams = ReactNativeJson.convertToPOJO(readableMap, GalleryShowParams.class);
        if (galleryShowParams != null && galleryShowParams.photoList != null) {
            ArrayList<ImageItem> imageItems = new ArrayList<>();
            for (Image image : galleryShowParams.photoList) {
                imageItems.add(image.toImageItem());
            }
            try {
                GalleryLauncher.cachedJsonImages = new JSONArray(galleryShowParams.shareDataList);
                if (GalleryLauncher.cachedJsonImages.length() == 0) {
                    GalleryLauncher.cachedJsonImages = null;
                }
            } catch (Exception unused) {
                GalleryLauncher.cachedJsonImages = null;
                LogUtil.e("parse hybridShareDataList error");
            }
            Meta meta = galleryShowParams.meta;
            if (meta != null) {
                arrayList = imageItems;
            } else {
                meta = new Meta();
                arrayList = imageItems;
            }
            GalleryLauncher.businessCode = meta.businessCode;
            Intent intent = new Intent(activity, PhotoViewDetailActivity.class);
            // The list goes through a static field rather than the intent, so each call replaces
            // the list left by the previous one.
            PhotoViewDetailActivity.initalImages = arrayList;
            intent.putExtra("position", galleryShowParams.showPhotoIndex);
            intent.putExtra("businessCode", meta.businessCode);
            GalleryLauncher.isDetailMode = true;
            activity.startActivity(intent);
        } else {
            LogUtil.e("galleryShowParams or images null");
        }
    }

    @CRNPluginMethod("addPhotos")
    public void addPhotos(Activity activity, String functionName, ReadableMap readableMap, Callback callback) {
        GalleryShowParams galleryShowParams = ReactNativeJson.convertToPOJO(readableMap, GalleryShowParams.class);
        // Unlike show, only null params stop the call; a null photoList still posts a refresh
        // event with an empty list.
        if (galleryShowParams == null) {
            LogUtil.e("galleryShowParams null");
            return;
        }
        ArrayList arrayList = new ArrayList();
        List<Image> list = galleryShowParams.photoList;
        if (list != null) {
            ArrayList convertedItems = new ArrayList();
            for (Image image : list) {
                convertedItems.add(image.toImageItem());
            }
            arrayList.addAll(convertedItems);
        }
        PhotoViewDetailActivity.RefreshImageItemsEvent refreshImageItemsEvent = new PhotoViewDetailActivity.RefreshImageItemsEvent();
        refreshImageItemsEvent.photoList = arrayList;
        // Delivered over the event bus to whatever subscribes to RefreshImageItemsEvent; no
        // callback goes back to JavaScript.
        CtripEventBus.post(refreshImageItemsEvent);
    }

    /**
     * Display options read by show; all are null or false when meta is absent.
     */
    public static class Meta {
        public String businessCode;
        public boolean hideSaveImageButton;
        public boolean isThumbnailMode;
    }
}
