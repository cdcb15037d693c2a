/*
 * Static helpers and a pager adapter behind a full-screen image gallery. The adapter inflates a
 * zoomable PhotoView for each page and loads the item's large image through the image loader.
 * Tapping a page shrinks and fades it, then calls the shared static dismiss listener. A long press
 * offers an action sheet for saving or sharing. Saving copies the loader's cached file into a
 * persistent folder and asks the media scanner to index it. Sharing reads state inherited from
 * GalleryLauncher: cached JSON share entries take precedence, otherwise the data-source listener
 * stored by setShareData is used, so setShareData must run before shareImage for that path to have
 * data.
 */
package ctrip.common.component.gallery;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import ctrip.android.basebusiness.ui.ActionSheet;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.business.imageloader.CtripImageLoader;
import ctrip.business.imageloader.DisplayOptions;
import ctrip.business.imageloader.listener.DisplayListener;
import ctrip.business.share.CTShare;
import ctrip.business.share.CTShareModel;
import ctrip.common.R;
import ctrip.common.hybrid.plugin.SharePlugin2;
import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 用于保存图片、分享图片
 */
public class GalleryHelper extends GalleryLauncher {

    /**
     * 分享图片
     */
    public static void shareImage(Context context, String imageUrl) {
        // Cached JSON entries take precedence over the data-source listener; if neither is set the
        // call does nothing.
        if (GalleryLauncher.cachedJsonImages != null) {
            JSONArray imageArray = GalleryLauncher.cachedJsonImages;
            try {
                // Each entry's imageUrl is overwritten in place with the chosen image; an
                // exception ends the loop, but sharing still goes ahead with the entries updated
                // so far.
                for (int i=0;i<imageArray.length();i++) {
                    JSONObject imageObj = imageArray.optJSONObject(i);
                    imageObj.put("imageUrl", imageUrl);
                    imageArray.put(i, imageObj);
                }
            } catch (Exception e) {}
            SharePlugin2.shareCustom(context, null, imageArray, GalleryLauncher.businessCode, false, null);
        } else if (GalleryLauncher.shareDataSourceListener != null){
            CTShare share = new CTShare(context, GalleryLauncher.businessCode);
            share.doCustomShare(new CTShare.CTShareDataSourceListener(){
                @Override
                public CTShareModel getShareModel(CTShare.CTShareType type) {
                    // Title, message and link come from the model the stored listener builds for
                    // this share type, while the image is always replaced by imageUrl, so even the
                    // OS-more type, which setShareData builds without an image, gets one here.
                    CTShareModel orgModel = GalleryLauncher.shareDataSourceListener.getShareModel(type);
                    CTShareModel share = new CTShareModel(orgModel.getTitle(),orgModel.getMessage(),orgModel.getWebpageUrl(),imageUrl);
                    return share;
                }
            }, new CTShare.CTShareResultListener(){
                @Override
                public void onShareResultBlock(CTShare.CTShareResult result, CTShare.CTShareType shareType, String failReason) {
                }
            });
        }
    }

    /**
     * 设置分享数据
     * @param title
     * @param message
     * @param webpageUrl
     * @param imageUrl
     */
    public static void setShareData(final String title, final String message, final String webpageUrl, final String imageUrl) {
        // Replaces the shared listener field that shareImage reads; the four strings are captured
        // by the anonymous class and used for every later share until the next call.
        GalleryLauncher.shareDataSourceListener = new CTShare.CTShareDataSourceListener() {

            @Override
            public CTShareModel getShareModel(CTShare.CTShareType type) {
                CTShareModel share = null;
                switch (type) {
                    case CTShareTypeQQ:
                        share = new CTShareModel(title, message, webpageUrl, imageUrl);
                        break;
                    // The system share sheet gets only title and message, with empty link and
                    // image; QQ and every other type get all four values.
                    case CTShareTypeOSMore:
                        share = new CTShareModel(title, message, "", "");
                        break;
                    default:
                        share = new CTShareModel(title, message, webpageUrl, imageUrl);
                        break;
                }
                return share;
            }
        };
    }


    /**
     * 保存图片至相册
     */
    public static void saveImage(final Context ctx, final ImageItem bean) {
        // A null item returns silently, without the failure toast.
        if(bean == null){
            return;
        }
        String url = bean.largeUrl;
        boolean result = false;
        // Only an image the loader already holds in its disk cache can be saved; otherwise the
        // failure toast is shown and nothing is downloaded.
        File file = CtripImageLoader.getInstance().getFileFromCache(url);
        if (file != null && file.exists()) {

            String savePath = FileUtil.PERSISTENT_FOLDER + File.separator + "shortcut";
            File path = new File(savePath);
            if (!path.exists()) {
                path.mkdirs();
            }
            // The current time in milliseconds gives each copy a distinct name of the form
            // image_name_<millis>.jpg in the shortcut folder.
            savePath += File.separator + "image_name_" + System.currentTimeMillis() + ".jpg";
            File desFile = new File(savePath);
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                // copyFile reports success through its return value; only then is the media
                // scanner told about the new file and the result marked true.
                boolean copyResult = FileUtil.copyFile(fis, new FileOutputStream(desFile));
                if (copyResult) {
                    String uriPath = "file://" + desFile.getAbsolutePath();
                    Uri uri = Uri.parse(uriPath);
                    // 通知媒体库扫描指定的图片
                    ctx.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                    result = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fis != null) {
                        fis.close();
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
        if (result) {
            CommonUtil.showToast("图片保存成功");
        } else {
            CommonUtil.showToast("图片保存失败");
        }
    }

    /**
     * Shared by every adapter instance; tapping a page calls it once the shrink animation ends or
     * is cancelled. While it is null, a tap only hides the overlay.
     */
    static DismissListener listener;

    public static void setListener(DismissListener listener) {
        GalleryHelper.listener = listener;
    }

    public interface DismissListener {
        void onDismiss();
    }


    /**
     * Formats a 1-based "n/count" label: for position 2 and count 9 the text is "3/9", with "3"
     * drawn at 18 times the base size and "/9" at 10 times. The view's background alpha is set to
     * 100 of 255, so the view needs a background drawable.
     */
    public static void setPageIndicator(TextView textView, int position, int count) {
        String title = (position + 1) + "/"
                + count;
        String splitWord = "/";
        String[] titles = title.split(splitWord);
        SpannableString ss = new SpannableString(title);
        ss.setSpan(new RelativeSizeSpan(18f), 0,
                titles[0].length(), 0);
        ss.setSpan(new RelativeSizeSpan(10f),
                titles[0].length(), title
                        .length(), 0);
        textView.getBackground().setAlpha(100);
        textView.setText(ss, TextView.BufferType.SPANNABLE);
        textView.setTextColor(Color.WHITE);
    }


    /**
     * Shrinks the view to 0.3 scale while sliding it from 0 to a third of its width and height and
     * fading it out over 250 ms. It becomes GONE on end or cancel, so an interrupted animation
     * still leaves it hidden. The overlay is hidden at once, not after the animation.
     */
    public static void animateHide(final View view, final View overlay) {
        AnimatorSet set = new AnimatorSet();
        set.play(ObjectAnimator.ofFloat(view, View.X, 0, view.getWidth() / 3)).with(ObjectAnimator.ofFloat(view, View.Y, 0, view.getHeight() / 3)).with(ObjectAnimator.ofFloat(view, "scaleX", 1, 0.3f)).with(ObjectAnimator.ofFloat(view, "scaleY", 1, 0.3f)).with(ObjectAnimator.ofFloat(view, "alpha", 1, 0));
        set.setDuration(250);
        set.setInterpolator(new DecelerateInterpolator());
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
            }
        });
        set.start();
        overlay.setVisibility(View.GONE);
    }


    /**
     * Pages are created on demand from items. Each page's layout view is its own key, matched by
     * isViewFromObject and removed in destroyItem.
     */
    public static class GalleryPagerAdapter extends PagerAdapter {

        public ArrayList<ImageItem> items;

        private Activity activity;
        private LayoutInflater inflater;
        private ActionSheet actionSheet;
        /**
         * Index of the item the long-press menu acts on; it is set from outside through
         * setPosition rather than taken from the page that was pressed.
         */
        private int position;
        private View overlay;
        private TextView pageCounter;

        GalleryPagerAdapter(Activity ctx, ArrayList<ImageItem> items, View overlay, TextView pageCounter) {
            inflater = LayoutInflater.from(ctx);
            this.activity = ctx;
            this.items = items;
            this.overlay = overlay;
            this.pageCounter = pageCounter;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // With looping, the pager is given Integer.MAX_VALUE pages and getRealPosition wraps
            // them onto the list.
            return looping ? Integer.MAX_VALUE : items.size();
        }

        /**
         * Replaces the list and makes the pager reload its pages.
         */
        public void setItems(ArrayList<ImageItem> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        private boolean looping = false;

        /**
         * Example: with looping and 5 items, page 7 maps to item 2. Without looping the index
         * passes through unchanged, so it must be below items.size().
         */
        private int getRealPosition(int position) {
            return looping ? position % items.size() : position;
        }

        /**
         * The same drawable serves for loading and error. RGB_565 stores 2 bytes per pixel instead
         * of 4 and has no alpha channel. Images are fitted inside the view and failed loads are
         * retried.
         */
        DisplayOptions options = new DisplayOptions.Builder()
                .setLoadingResId(R.drawable.common_pic_loading_s)
                .setErrorResId(R.drawable.common_pic_loading_s)
                .setPlaceholderDrawable(null)
                .setRetry(true)
                .setScaleType(ImageView.ScaleType.FIT_CENTER)
                .setBitmapConfig(Bitmap.Config.RGB_565)
                .build();

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            View imageLayout = inflater.inflate(R.layout.common_item_pager_image_for_wh_hotel, view, false);

            PhotoView imageView = (PhotoView) imageLayout.findViewById(R.id.image);
            imageView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {

                @Override
                public void onViewTap(View view, float x, float y) {

                    // The counter is hidden at once, while the tapped view scales to 0.3 and the
                    // overlay fades out over 250 ms before dismissal.
                    pageCounter.setVisibility(View.INVISIBLE);
                    AnimatorSet set = new AnimatorSet();
                    set.play(ObjectAnimator.ofFloat(view, "X", 1, 0.3f)).with(ObjectAnimator.ofFloat(view, "Y", 1, 0.3f)).with(ObjectAnimator.ofFloat(view, "scaleX", 1, 0.3f)).with(ObjectAnimator.ofFloat(view, "scaleY", 1, 0.3f)).with(ObjectAnimator.ofFloat(overlay, "alpha", 1, 0));
                    set.setDuration(250);
                    set.setInterpolator(new DecelerateInterpolator());
                    // Overlay hiding and the dismiss callback run on both end and cancel, so an
                    // interrupted animation still closes the gallery; the callback fires only once.
                    set.addListener(new AnimatorListenerAdapter() {
                        private boolean dismissed;

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            overlay.setVisibility(View.GONE);
                            if (listener != null && !dismissed) {
                                dismissed = true;
                                listener.onDismiss();
                            }
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            overlay.setVisibility(View.GONE);
                            if (listener != null && !dismissed) {
                                dismissed = true;
                                listener.onDismiss();
                            }
                        }
                    });
                    set.start();

                }
            });

            imageView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    // The menu is built once per adapter and reused, so the bounds check on
                    // position happens only at that first build. Its handler reads position when
                    // an item is selected, so it acts on the position set most recently.
                    if (actionSheet == null && GalleryPagerAdapter.this.position < items.size()) {
                        actionSheet = new ActionSheet(activity);
                        actionSheet.addMenuItem("保存图片")
                                .addMenuItem("分享");
                        actionSheet.setCancelable(true);
                        actionSheet.setCanceledOnTouchOutside(true);

                        actionSheet.setMenuListener(new ActionSheet.MenuListener() {

                            @Override
                            public void onItemSelected(int which, String itemTitle) {
                                switch (which) {
                                    case 0:
                                        actionSheet.dismiss();
                                        // The sheet is closed before saving, which then shows a
                                        // success or failure toast.
                                        saveImage(activity, items.get(GalleryPagerAdapter.this.position));
                                        break;
                                    case 1:
                                        // Share data is stored first so that shareImage's listener
                                        // path has a model; cached JSON entries, if present, still
                                        // take precedence.
                                        GalleryHelper.setShareData("来自示例APP", "分享图片", items.get(GalleryPagerAdapter.this.position).largeUrl, items.get(GalleryPagerAdapter.this.position).largeUrl);
                                        shareImage(activity, items.get(GalleryPagerAdapter.this.position).largeUrl);
                                        actionSheet.dismiss();
                                        break;
                                    default:
                                        break;
                                }
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                    }
                    if (actionSheet != null) {
                        actionSheet.show();
                    }

                    // Returning true consumes the long press.
                    return true;
                }
            });
            // Zoom can't go below the fitted size.
            imageView.setMinimumScale(1f);
            final ProgressBar progressBar = (ProgressBar) imageLayout.findViewById(R.id.loading);
            // The page index is mapped through getRealPosition before items is indexed.
            final ImageItem data = items.get(getRealPosition(position));
            LogUtil.d("gallery_log", "position = " + getRealPosition(position) + ", url = " + data.largeUrl);
            // The progress bar is shown when loading starts and hidden on success or failure.
            CtripImageLoader.getInstance().displayImageWithListener(data.largeUrl, imageView, options,
                    new DisplayListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, ImageView view) {
                            progressBar.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, ImageView view, Throwable failReason) {
                            progressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, ImageView view, Drawable loadedDrawable) {
                            progressBar.setVisibility(View.GONE);
                        }
                    });
            // The page view is added to the container and also returned as the key object.
            view.addView(imageLayout, 0);
            return imageLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        /**
         * No adapter state is saved, so there is nothing to restore here.
         */
        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }
    }
}
