/*
 * Backs a ViewPager for a full-screen image gallery: each page inflates a layout holding a
 * zoomable PhotoView and a second plain ImageView, loads a small and a large version of the image
 * through CtripImageLoader, and animates between a thumbnail rectangle and the full-screen
 * rectangle on entry and exit. When the config sets endTipsType above 0, one extra narrow page
 * after the last image shows vertical tip text. The tag stored under R.id.load_image_type on each
 * PhotoView records which version has arrived, so a late small image never replaces a large one.
 * Taps, drags and flings play the exit transition and then hide the container. A long press opens
 * an action sheet for save, share and QR decoding, acting on currentPosition, which callers must
 * keep in step with the pager.
 */
package ctrip.common.component.gallery;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ctrip.ubt.mobile.UBTMobileAgent;

import ctrip.android.basebusiness.ui.ActionSheet;
import ctrip.android.bus.Bus;
import ctrip.android.login.provider.User;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.android.view.h5.util.H5Util;
import ctrip.business.imageloader.CtripImageLoader;
import ctrip.business.imageloader.DisplayOptions;
import ctrip.business.imageloader.listener.ImageLoadListener;
import ctrip.common.R;
import ctrip.foundation.util.CtripURLUtil;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class GalleryPagerAdapter extends PagerAdapter {
    /**
     * Raw pager position, not loop index, whose page plays the entry transition when it is
     * instantiated.
     */
    private int initialPosition = 0;
    /**
     * Set only from outside; the long-press menu reads items at this index and appears only while
     * it is below items.size(), which excludes the end-tips page.
     */
    private int currentPosition;

    /**
     * When true, getCount reports Integer.MAX_VALUE and getLoopIndex wraps positions back into
     * items.
     */
    private boolean infiniteLoop = false;
    /**
     * While true, getItemPosition answers POSITION_NONE for every page, so notifyDataSetChanged
     * rebuilds all of them.
     */
    private boolean needsReload;
    /**
     * Accumulated by addOffset and added to the position before the modulo in loop mode.
     */
    private int loopOffset;
    /**
     * Exit transition length in milliseconds; the entry transition uses a fixed 300.
     */
    private long animationDuration = 250;
    /**
     * Real screen height minus config.reserved and the navigation bar; stays 0 when built without
     * a config. It caps computed image heights and is the span used to centre images vertically.
     */
    private int availableHeight = 0;
    /**
     * Set only by the full constructor; with the short one it stays 0, so width-based heights and
     * the full-screen target width come out 0.
     */
    private int screenWidth = 0;


    private LayoutInflater inflater;
    private Activity activity;
    public List<ImageItem> items;
    private GalleryView.GalleryCloseListener dismissListener;
    /**
     * Last page the ViewPager reported as primary; restoreCurrentItem animates this page out.
     */
    private View primaryView;
    private ActionSheet actionSheet;
    private GalleryView.GalleryConfig galleryConfig;
    private GalleryView galleryView;
    /**
     * The view hidden on dismiss and whose background alpha tracks drag and transition progress,
     * so it needs a non-null background whenever those run.
     */
    private View container;
    /**
     * Set when the first entry transition is attempted, so later pages at initialPosition (for
     * example after a reload) do not replay it.
     */
    private boolean thumbAnimated;



    /**
     * Shared by every load; RGB_565 drops alpha and uses two bytes per pixel, and loading and
     * error both show the same drawable.
     */
    DisplayOptions displayOptions = new DisplayOptions.Builder().setLoadingResId(R.drawable.common_pic_loading_s)
            .setErrorResId(R.drawable.common_pic_loading_s).setPlaceholderDrawable(null)
            .setRetry(true).setScaleType(ImageView.ScaleType.FIT_CENTER)
            .setBitmapConfig(Bitmap.Config.RGB_565)
            .build();


    /**
     * Tag on the end-tips view; getItemPosition uses it to drop that page on each data change.
     */
    public static final String END_TAG = "end_tag";
    /**
     * SMALL_IMAGE_TAG and BIG_IMAGE_TAG are stored under R.id.load_image_type and compared through
     * String.valueOf, so an unset tag becomes "null" and matches neither.
     */
    public static final String SMALL_IMAGE_TAG = "small_image_tag";
    public static final String BIG_IMAGE_TAG = "big_image_tag";

    private static final String LOG_TAG = "h";


    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view itself as the key object, so the view must equal
        // that object.
        return view.equals(o);
    }

    public GalleryPagerAdapter(Activity activity,List<ImageItem> items, View container) {
        inflater = LayoutInflater.from(activity);
        this.activity = activity;
        this.items = items;
        this.container = container;
    }

    /**
     * Full constructor; only this one sets the config, listener, screenWidth and availableHeight
     * that the transitions and end-tips page rely on.
     */
    public GalleryPagerAdapter(GalleryView galleryView, Activity activity, List<ImageItem> items, View container, GalleryView.GalleryConfig config, GalleryView.GalleryCloseListener listener) {
        inflater = LayoutInflater.from(activity);
        this.activity = activity;
        this.items = items;
        this.container = container;
        this.dismissListener = listener;
        this.galleryConfig = config;
        this.galleryView = galleryView;
        screenWidth = DeviceUtil.getScreenWidth();

        if(config != null){
            // For example a real height of 2340, reserved 100 and a 120 navigation bar give 2120.
            availableHeight = GalleryLayoutUtil.getRealScreenHeight(activity) - config.reserved - GalleryLayoutUtil.getNavigationBarHeight(activity);
        }
    }

    public void setInitialPosition(int initialPosition) {
        this.initialPosition = initialPosition;
    }

    public void setCurrentPosition(int position) {
        this.currentPosition = position;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // Infinite loop
        if (infiniteLoop) {
            // The pager never reaches an end in loop mode; items must then be non-empty, because
            // getLoopIndex takes the modulo of their count.
            return Integer.MAX_VALUE;
        }
        // The extra slot holds the end-tips page: with 5 items and endTipsType 1 the count is 6
        // and position 5 is the tips page.
        return galleryConfig != null && galleryConfig.endTipsType > 0 ? items.size()+1 : items.size();
    }

    public int getItemCount() {
    	// Null-tolerant count of real images only, never including the end-tips slot.
    	return items == null ? 0 : items.size();
    }
    
    /**
     * Existing pages are only rebuilt if getItemPosition returns POSITION_NONE for them, through
     * needsReload or the end tag.
     */
    public void setItems(ArrayList<ImageItem> items) {
    	this.items = items;
    	notifyDataSetChanged();
    }


    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        primaryView = (View) object;
    }

    public View getPrimaryView() {
        return primaryView;
    }

    private int getLoopIndex(int position) {
        // Infinite loop
        if (infiniteLoop) {
            // Example: 3 items, offset 1, position 5 gives (5 + 1) % 3 = 0.
            position = (position + loopOffset) % items.size();
        }
        return position;
    }

    public void addOffset(int offset) {
        loopOffset += offset;
    }

    @Override
    public float getPageWidth(int position) {

        // The slot just past the last image, the end-tips page, takes a third of the pager width
        // so it peeks in beside the last image instead of filling the screen.
        if (position == items.size()) {
            return (1.0f / 3);
        }
        return super.getPageWidth(position);
    } 

    public void setNeedsReload(boolean needsReload) {
        this.needsReload = needsReload;
    }

    @Override
    public int getItemPosition(Object object) {
        if (needsReload) {
            return POSITION_NONE;
        }
        // The end-tips page is always dropped on a data change, so it is rebuilt against the
        // current item count.
        if(END_TAG.equals(String.valueOf(((View)object).getTag()))){
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    @Override
    public Object instantiateItem(final ViewGroup container, int position) {
        // Only the slot right after the last image becomes the tips page, and only when tips are
        // enabled; otherwise every position maps to an image.
        if (position == items.size() && galleryConfig != null && galleryConfig.endTipsType > 0) {
            View endTipsView = inflater.inflate(R.layout.common_item_pager_image_endtips_layout, container, false);
            TextView textView = (TextView) endTipsView.findViewById(R.id.end_tips_tv);

            // 15dp minus the pager margin, clamped at 0: for example 45px at density 3 with a 20px
            // margin gives 25px.
            int paddingLeft = DeviceUtil.getPixelFromDip(15) - GalleryView.PAGER_MARGIN;
            endTipsView.setPadding(paddingLeft < 0 ? 0 : paddingLeft, 0, 0, 0);

            // Each character is on its own line so the text reads vertically; type 1 invites the
            // user to keep swiping into the all-pictures page, type 2 says all images have been
            // viewed, and other values keep the layout's own text.
            if (galleryConfig.endTipsType == 1) {
                textView.setText("继\n续\n滑\n动\n进\n入\n全\n部\n图\n片\n页");
            } else if (galleryConfig.endTipsType == 2) {
                textView.setText("已\n经\n看\n完\n了");
            }
            endTipsView.setTag(END_TAG);
            // Added at index 0, matching the image pages, and returned as its own key object.
            container.addView(endTipsView, 0);
            return endTipsView;
        }

        // Loop mode maps the pager position into the items range before indexing; otherwise the
        // position is used as is.
        final int loopPosition = getLoopIndex(position);
        final ImageItem item = items.get(loopPosition);

        final UpDownRelativeLayout layout = (UpDownRelativeLayout) inflater.inflate(R.layout.common_item_pager_image_pure, container, false);
        final ProgressBar loadingView = (ProgressBar) layout.findViewById(R.id.loading);
        final View errorView = layout.findViewById(R.id.load_erro_view);
        final View imageReloadBtn = layout.findViewById(R.id.image_reload_btn);
        final PhotoView photoView = (PhotoView) layout.findViewById(R.id.image);
        final ImageView secondImageView = (ImageView) layout.findViewById(R.id.second_image);
        // Pinch zoom cannot shrink the image below its fitted size.
        photoView.setMinimumScale(1.0f);
        LogUtil.d("gallery_log", "position = "+getLoopIndex(position) + ", url = " + item.largeUrl);
        // A transparent PhotoView lets the container background, whose alpha is animated, show
        // through.
        photoView.setBackgroundColor(Color.parseColor("#00000000"));

        // Compared with the raw position, so in loop mode initialPosition must be given in pager
        // positions.
        boolean animated = initialPosition == position ;

        //set click action of photo view
        bindPhotoViewListeners(layout,photoView,secondImageView,loadingView,errorView,item,animated);

        // Tapping the error placeholder closes the gallery instead of retrying; only the reload
        // button retries.
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideContainer();
            }
        });

        imageReloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reruns both the small and large loads for this page.
                loadImages(layout,photoView,secondImageView,loadingView,errorView,item);
            }
        });

        container.addView(layout, 0);

        return layout;
    }

    /**
     * Installed each time a large image finishes, replacing any earlier listener, so the bitmap
     * captured here is the one handed to the QR decoder.
     */
    public void setupLongClickMenu(final ImageView photoView, final Bitmap loadedImage) {
        photoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                long startQrTime = System.currentTimeMillis();
                // Returning false leaves the long press unconsumed when there is no bitmap.
                if (loadedImage == null) {
                    return false;
                }

                // The decode runs on the UI thread during the long press through the Bus route; a
                // null or empty result hides the QR menu entry.
                final String qrContent = (String) Bus.callData(null, "qrcode/decodeBitmap2Url", loadedImage);

                LogUtil.d("pageViewAdapter", "qr cost time = " + (System.currentTimeMillis() - startQrTime));

                // On the end-tips page no menu is shown, but the press is still consumed.
                if (currentPosition < items.size()) {
                    actionSheet = new ActionSheet(activity);
                    // Menu indices shift: with hideShare, save is 0 and QR is 1; otherwise save 0,
                    // share 1 and QR 2. This is why case 1 checks the title.
                    if(galleryConfig != null && galleryConfig.hideShare){
                        actionSheet.addMenuItem("保存图片");
                    } else{
                        actionSheet.addMenuItem("保存图片").addMenuItem("分享");
                    }
                    if (!TextUtils.isEmpty(qrContent)) {
                        actionSheet.addMenuItem("识别图中二维码");
                    }

                    actionSheet.setCancelable(true);
                    actionSheet.setCanceledOnTouchOutside(true);
                    actionSheet.setMenuListener(new ActionSheet.MenuListener() {
                        @Override
                        public void onItemSelected(int indexInList, String title) {
                            switch (indexInList) {
                                case 0:
                                    actionSheet.dismiss();
                                    // Saves the item at currentPosition, the page the caller last
                                    // reported as current.
                                    GalleryHelper.saveImage(activity, items.get(currentPosition));
                                    Map<String,String> map = new HashMap<String, String>();
                                    if(galleryView != null){
                                        galleryView.longClickActionLog("download");
                                    }
                                    break;
                                case 1:
                                    if("分享".equals(title)){
                                        // The large URL is passed as both of the last two share
                                        // fields and again as the image to share.
                                        GalleryHelper.setShareData("来自携程APP", "分享图片", items.get(currentPosition).largeUrl, items.get(currentPosition).largeUrl);
                                        GalleryHelper.shareImage(activity, items.get(currentPosition).largeUrl);
                                        Map<String,String> shareMap = new HashMap<String, String>();
                                        if(galleryConfig != null && !StringUtil.emptyOrNull(galleryConfig.bizType)){
                                            shareMap.put("BU", galleryConfig.bizType);
                                        }

                                        if(galleryView != null){
                                            galleryView.longClickActionLog("share");
                                        }

                                        actionSheet.dismiss();
                                    }else if("识别图中二维码".equals(title)){
                                        // Any exception from handleUri is caught here and only
                                        // logged with the decoded text, so a bad QR payload cannot
                                        // end the long-press handling.
                                        try {
                                            handleUri(qrContent);
                                        } catch (Exception e) {
                                            if (qrContent != null) {
                                                LogUtil.e(LOG_TAG, "unknown qr content: " + qrContent);
                                            }
                                        }
                                        if(galleryView != null){
                                            galleryView.longClickActionLog("qrcode");
                                        }
                                    }
                                    break;
                                case 2:
                                    // Reached only when the share entry is present, making QR the
                                    // third item.
                                    try {
                                        handleUri(qrContent);
                                    } catch (Exception e) {
                                        if (qrContent != null) {
                                            LogUtil.e(LOG_TAG, "unknown qr content: " + qrContent);
                                        }
                                    }
                                    if(galleryView != null){
                                        galleryView.longClickActionLog("qrcode");
                                    }
                                    break;
                            }
                        }

                        @Override
                        public void onCancel() {
                            // Logs a cancel when the sheet is dismissed by back or an outside
                            // touch.
                            if(galleryView != null){
                                galleryView.longClickActionLog("cancel");
                            }
                        }
                    });
                    actionSheet.show();
                }
                return true;
            }
        });
    }

    /**
     * Classifies the decoded text with UriUtis, tags in-app scan links with client info, then
     * dispatches by type: in-app links are opened, external web links and plain text go to a
     * dialog, and analytics links go to the UBT agent.
     */
    private void handleUri(String qrUri) {
        UriUtis.UriType uriType = UriUtis.getUriType(qrUri);
        String path = "";
        boolean isQrContain = false;
        try {
            // Lowercased only for the path test; any throw here, such as on a null string, leaves
            // isQrContain false and skips the parameter step.
            Uri uri = Uri.parse(qrUri.toLowerCase());
            path = uri.getPath();
            isQrContain = path.contains("/qr/scan/normal");
        } catch (Exception e) {
        }

        boolean isInnerUri = uriType == UriUtis.UriType.INNER
                || uriType == UriUtis.UriType.INNER_HTTP
                || uriType == UriUtis.UriType.CRN;

        if (isQrContain && isInnerUri) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("buildId", ctrip.android.basebusiness.env.Package.getPackageBuildID());
                jsonObject.put("versionName", H5Util.getAppVersion(activity));
                jsonObject.put("cid", ClientID.getClientID());
                jsonObject.put("auth", User.getUserAuth());
                String params = Base64.encodeToString(jsonObject.toString().getBytes(), Base64.NO_WRAP);
                qrUri = qrUri + (qrUri.contains("?") ? "&" : "?") + Uri.encode(params);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        switch (uriType) {
            case ILLEGAL:
                // Strings the classifier rejects are either handed to the analytics agent for its
                // own scheme or shown as plain text.
                if (qrUri.startsWith("ctrip-ubt://")) {
                    UBTMobileAgent.getInstance().processURL(qrUri);
                } else {
                    showQrDialog(qrUri, "dialog_type_plain");
                }
                break;
            case INNER:
                if (!qrUri.startsWith("ctrip://")) {
                    Map queryParams = CtripURLUtil.getValueMap(Uri.parse(qrUri));
                    String uriData = (String) queryParams.get("app_open_url");
                    try {
                        qrUri = new String(Base64.decode(uriData, Base64.DEFAULT), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                    }
                }
                UriUtis.openUri(qrUri);
                break;
            case INNER_HTTP:
                UriUtis.openUriWithActivity(activity, qrUri);
                break;
            case EXTERNAL_HTTP:
                // External web links are shown in a dialog rather than opened directly.
                showQrDialog(qrUri, "dialog_type_uri");
                break;
            case CRN:
                UriUtis.openUriWithContext(activity, qrUri);
                break;
            default:
                break;
        }
    }

    private void showQrDialog(String message, String dialogType) {
        QRScanDialogFragment fragment = new QRScanDialogFragment();
        fragment.setDialogType(dialogType);
        fragment.setQrCode(message);
        Activity activity = this.activity;
        // The dialog needs a support fragment manager, so nothing is shown for a plain Activity.
        if (activity instanceof FragmentActivity) {
            fragment.show(((FragmentActivity) activity).getSupportFragmentManager());
        }
    }

    /**
     * Loads only the large image; the spinner is shown only when no large image is on screen, and
     * the error view only when neither version has loaded.
     */
    private void loadLargeImage(final ImageItem item, final ImageView photoView, final View loadingView, final View errorView){
        if(!BIG_IMAGE_TAG.equals(String.valueOf(photoView.getTag(R.id.load_image_type)))){
            loadingView.setVisibility(View.VISIBLE);
        }
        errorView.setVisibility(View.GONE);
        CtripImageLoader.getInstance().loadImage(item.largeUrl, displayOptions, new ImageLoadListener() {
            @Override
            public void onLoadingStarted(String imageUri, ImageView view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, ImageView view, Throwable throwable) {
                loadingView.setVisibility(View.GONE);
                if(!SMALL_IMAGE_TAG.equals(String.valueOf(photoView.getTag(R.id.load_image_type))) && !BIG_IMAGE_TAG.equals(String.valueOf(photoView.getTag(R.id.load_image_type)))){
                    errorView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onLoadingComplete(String imageUri, ImageView view, Bitmap loadedImage) {
                photoView.setTag(R.id.load_image_type,BIG_IMAGE_TAG);
                photoView.setImageBitmap(loadedImage);
                loadingView.setVisibility(View.GONE);
                errorView.setVisibility(View.GONE);
                setupLongClickMenu(photoView, loadedImage);
            }
        });
    }

    /**
     * Small and large loads race: the small bitmap is drawn only while no large one is tagged, so
     * a large image that finishes first is never overwritten.
     */
    private void loadSmallThenLargeImage(final ImageItem item, final ImageView photoView, final View loadingView, final View errorView){

        if(!BIG_IMAGE_TAG.equals(String.valueOf(photoView.getTag(R.id.load_image_type)))){
            loadingView.setVisibility(View.VISIBLE);
        }
        errorView.setVisibility(View.GONE);

        CtripImageLoader.getInstance().loadImage(item.smallUrl, displayOptions, new ImageLoadListener() {
            @Override
            public void onLoadingStarted(String imageUri, ImageView view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, ImageView view, Throwable throwable) {

            }

            @Override
            public void onLoadingComplete(String imageUri, ImageView view, Bitmap loadedImage) {
                if(!BIG_IMAGE_TAG.equals(String.valueOf(photoView.getTag(R.id.load_image_type)))) {
                    loadingView.setVisibility(View.GONE);
                    photoView.setImageBitmap(loadedImage);
                    errorView.setVisibility(View.GONE);
                    //标记为图片加载类型
                    photoView.setTag(R.id.load_image_type, SMALL_IMAGE_TAG);
                }
            }
        });


        CtripImageLoader.getInstance().loadImage(item.largeUrl, displayOptions, new ImageLoadListener() {
            @Override
            public void onLoadingStarted(String imageUri, ImageView view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, ImageView view, Throwable throwable) {
                // Errors stay hidden if the small image already shows, leaving the preview in
                // place.
                if(!SMALL_IMAGE_TAG.equals(String.valueOf(photoView.getTag(R.id.load_image_type))) && !BIG_IMAGE_TAG.equals(String.valueOf(photoView.getTag(R.id.load_image_type)))){
                    loadingView.setVisibility(View.GONE);
                    errorView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onLoadingComplete(String imageUri, ImageView view, Bitmap loadedImage) {
                photoView.setTag(R.id.load_image_type,BIG_IMAGE_TAG);
                photoView.setImageBitmap(loadedImage);
                loadingView.setVisibility(View.GONE);
                errorView.setVisibility(View.GONE);
                setupLongClickMenu(photoView, loadedImage);
            }
        });
    }

    /**
     * Notifies the close listener at once, before the animation starts, so callers react
     * immediately rather than after 250 ms.
     */
    public void dismissWithAnimation(View thumbView){
        AnimatorSet animatorSet = new AnimatorSet();
        // The freshly built set replaces the one created on the previous line.
        animatorSet = buildDismissAnimator(thumbView);
        animatorSet.setDuration(250l);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        if(dismissListener!=null){
            dismissListener.onClosed();
        }
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // End and cancel both hide the container and restore an opaque black background at
                // full alpha, so the next showing does not start faded.
                container.setVisibility(View.GONE);
                container.setBackgroundColor(Color.parseColor("#000000"));
                container.setAlpha(1);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                container.setVisibility(View.GONE);
                container.setBackgroundColor(Color.parseColor("#000000"));
                container.setAlpha(1);
            }
        });
        animatorSet.start();
    }

    private AnimatorSet buildDismissAnimator(View view) {
        AnimatorSet set = new AnimatorSet();
        // X and Y are absolute pixel positions going from 1 to 0 while scale shrinks to 0, so the
        // view collapses into its parent's top-left corner.
        set.play(ObjectAnimator.ofFloat(view, View.X, 1f, 0))
                .with(ObjectAnimator.ofFloat(view, View.Y, 1f, 0))
                .with(ObjectAnimator.ofFloat(view, "scaleX", 1f, 0))
                .with(ObjectAnimator.ofFloat(view, "scaleY", 1f, 0));
        return set;
    }

    private boolean isImageLoaded(View photoView){
        // Either tag counts as loaded, even a small preview.
        if(SMALL_IMAGE_TAG.equals(String.valueOf(photoView.getTag(R.id.load_image_type))) || BIG_IMAGE_TAG.equals(String.valueOf(photoView.getTag(R.id.load_image_type)))){
            return true;
        }
        return false;
    }

    /**
     * All three taps (on the photo, beside it, and on the second image) and both swipe and fling
     * dismissals play the same exit transition through the second image; loading and the optional
     * entry transition start last.
     */
    private void bindPhotoViewListeners(final UpDownRelativeLayout layout, final PhotoView photoView, final ImageView secondImageView, final ProgressBar loadingView, View errorView, final ImageItem item, boolean shouldTransitIn){
        photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                animateThumbTransition(false,true,layout,photoView,secondImageView,loadingView,item);
            }
        });
        photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                animateThumbTransition(false, true,layout, photoView, secondImageView, loadingView, item);
            }
        });
        secondImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateThumbTransition(false, true,layout, photoView, secondImageView, loadingView, item);
            }
        });


        layout.initData(photoView, new UpDownRelativeLayout.DragListener() {
            @Override
            public void onDragProgress(float progress) {
                // Drag progress scales background alpha linearly: 0.5 gives 127.
                container.getBackground().mutate().setAlpha((int) (255 * progress));
            }

            @Override
            public void onSwipeDismiss() {
                animateThumbTransition(false, true, layout, photoView,secondImageView,loadingView,item);
            }

            @Override
            public void onDragCancel() {

            }

            @Override
            public void onFlingDismiss() {
                animateThumbTransition(false, true, layout,photoView, secondImageView, loadingView, item);
            }
        },false,false);


        loadImageAndAnimate(layout,photoView,secondImageView,loadingView,errorView,item,shouldTransitIn);
    }

    private void loadImageAndAnimate(final UpDownRelativeLayout layout, final PhotoView photoView, final ImageView secondImageView, final ProgressBar loadingView, View errorView, final ImageItem item, boolean shouldTransitIn){
        // Loads start before the entry transition so images can arrive while it runs.
        loadImages(layout,photoView,secondImageView,loadingView,errorView,item);
        // The entry transition runs at most once per adapter, and only when the thumbnail has a
        // positive relative width and height, which also ensures computeThumbHeight returns a
        // positive target.
        if (shouldTransitIn && !thumbAnimated) {
            thumbAnimated = true;
            ThumbImgPosition thumbImgPosition = item.getThumbImgPosition();
            if(item != null && thumbImgPosition != null && thumbImgPosition.relwidght > 0 && thumbImgPosition.relHeight > 0){
                animateThumbTransition(true, true, layout, photoView,secondImageView,loadingView,item);
            }
        }
    }

    /**
     * Small images go to the second image and, until a large one is tagged, also to the PhotoView.
     * The large one replaces both, shows the PhotoView, hides the second image, enables drag and
     * installs the long-press menu. The tag is not cleared, so a retry after success keeps the
     * large image.
     */
    private void loadImages(final UpDownRelativeLayout layout,final PhotoView photoView,final ImageView secondImageView,final ProgressBar loadingView,final View errorView,final ImageItem item){
        loadingView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        CtripImageLoader.getInstance().loadImage(item.smallUrl, displayOptions, new ImageLoadListener() {
            @Override
            public void onLoadingStarted(String imageUri, ImageView view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, ImageView view, Throwable throwable) {

            }

            @Override
            public void onLoadingComplete(String imageUri, ImageView view, Bitmap loadedImage) {
                secondImageView.setImageBitmap(loadedImage);
                if (!BIG_IMAGE_TAG.equals(String.valueOf(photoView.getTag(R.id.load_image_type)))) {
                    photoView.setImageBitmap(loadedImage);
                }
            }
        });

        CtripImageLoader.getInstance().loadImage(item.largeUrl, displayOptions, new ImageLoadListener() {
            @Override
            public void onLoadingStarted(String imageUri, ImageView view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, ImageView view, Throwable throwable) {
                loadingView.setVisibility(View.GONE);
                // The error view appears only if no small preview reached the second image.
                if(secondImageView.getDrawable() == null){
                    errorView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onLoadingComplete(String imageUri, ImageView view, Bitmap loadedImage) {
                photoView.setTag(R.id.load_image_type,BIG_IMAGE_TAG);
                secondImageView.setImageBitmap(loadedImage);
                photoView.setImageBitmap(loadedImage);
                photoView.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
                secondImageView.setVisibility(View.GONE);
                errorView.setVisibility(View.GONE);
                enableDrag(layout);
                setupLongClickMenu(photoView, loadedImage);
            }
        });
    }



    /**
     * Interpolates the live layout params of the second image (needScaleType) or of the PhotoView
     * between the thumbnail rectangle and the centred full-width rectangle. The factor runs 0 to 1
     * on entry and 1 to 0 on exit, and also drives the container background alpha.
     */
    private void animateThumbTransition(final boolean animateIn, final boolean needScaleType, final UpDownRelativeLayout layout,final PhotoView photoView,final ImageView secondImageView,  final ProgressBar loadingView, final ImageItem item) {
        RelativeLayout.LayoutParams l = (RelativeLayout.LayoutParams) photoView.getLayoutParams();
        // l is the view's own params object, mutated in place on every frame.
        if (needScaleType) {
            l = (RelativeLayout.LayoutParams) secondImageView.getLayoutParams();
        }
        // Check if a target size was specified, otherwise take an intuited size
        int targetHeight = computeThumbHeight(item);
        // Only exit transitions fall back, first to the displayed bitmap's ratio and then to half
        // the screen height; entry transitions rely on the thumbnail ratio.
        if (targetHeight <= 0 && !animateIn) {
            targetHeight = computeImageHeight(photoView,secondImageView);
            if (targetHeight <= 0) {
                // Last resort
                targetHeight = DeviceUtil.getScreenHeight() / 2;
            }
        }

        ThumbImgPosition thumbImgPosition = item.getThumbImgPosition();

        // Compute initial and final values to animate from/to
        final int Y = thumbImgPosition != null && galleryConfig != null ? thumbImgPosition.leftY - galleryConfig.reserved : 0;
        final int Width;
        if(thumbImgPosition !=null){
            Width = thumbImgPosition.widght;
        }else if(animateIn){
            Width = l.width;
        }else{
            Width = 0;
        }

        // With needScaleType the full-size width is the screen width: 1080 wide and a 300
        // thumbnail give WDelta 780.
        final int WDelta = needScaleType ? screenWidth - Width : l.width - Width;
        final int Height;
        if(thumbImgPosition != null){
            Height = thumbImgPosition.height;
        }else if(animateIn){
            Height = l.height;
        }else{
            Height = 0;
        }

        final int HDelta = (needScaleType ? targetHeight : l.height) - Height;
        final int X;
        if(thumbImgPosition != null){
            X = thumbImgPosition.leftX;
        }else{
            // Without a thumbnail position the start rectangle is horizontally centred; on exit
            // its width is 0, so the image shrinks to the centre.
            X = (screenWidth - Width) / 2;
        }
        final int XDelta = (needScaleType ? 0 : l.leftMargin) - X;
        final int YAvtar;
        if(thumbImgPosition != null){
            YAvtar = Y;
        }else{
            // Without a thumbnail the start rectangle is vertically centred in availableHeight.
            YAvtar = (availableHeight - Height) / 2;
        }
        final int YDelta;
        if(needScaleType){
            // Worked case: thumb at leftX 40, leftY 600, reserved 100, size 300x200, relative 3:2,
            // screen 1080, availableHeight 2120. Then Y 500, target height 720, final top
            // (2120-720)/2 = 700, YDelta 200, XDelta -40. At factor 0.5 the frame is left 20, top
            // 600, 690 by 460.
            YDelta = (availableHeight - targetHeight) / 2 - YAvtar;
        }else{
            YDelta = l.topMargin - YAvtar;
        }




        final int X1 = X;
        final RelativeLayout.LayoutParams LayoutParams = l;
        final int Y1 = YAvtar;
        final int Width1 = Width;
        final int Height1 = Height;

        //根据动画最后的值 提前切换ScaleType
        final ValueAnimator valueAnim = ValueAnimator.ofFloat(animateIn ? 0 : 1, animateIn ? 1 : 0);
        valueAnim.setInterpolator(new DecelerateInterpolator(2.0f));
        valueAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @SuppressWarnings("boxing")
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                    // Early return keeps frames from touching views that are not there.
                    if(secondImageView == null || photoView == null){
                        return;
                    }
                Float factor = (Float) animation.getAnimatedValue();
                container.getBackground().mutate().setAlpha((int) (255 * factor.floatValue()));

                LayoutParams.leftMargin = (int) (X1 + XDelta * factor.floatValue());
                LayoutParams.topMargin = (int) (Y1 + YDelta * factor.floatValue());
                LayoutParams.width = (int) (Width1 + WDelta * factor.floatValue());
                LayoutParams.height = (int) (Height1 + HDelta * factor.floatValue());
                if(needScaleType){
                    secondImageView.setLayoutParams(LayoutParams);
                }else{
                    photoView.setLayoutParams(LayoutParams);
                }
                // The switch happens only on exits toward a real thumbnail, during the last
                // stretch below 0.2.
                if(factor < 0.2 && !animateIn && thumbImgPosition != null){
                    if (needScaleType) {
                        secondImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }else{
                        photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }
                }

            }
        });
        valueAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // The plain second image carries the animation while the PhotoView is hidden, so
                // any zoom or pan on the PhotoView does not distort it; exits also hide the
                // gallery's other views and the spinner.
                if(needScaleType){
                    secondImageView.setVisibility(View.VISIBLE);
                    photoView.setVisibility(View.GONE);
                }
                if(!animateIn && galleryView != null){
                    galleryView.setAllViewContainerShow(false);
                    loadingView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // After an entry the PhotoView returns only if the large image has already
                // arrived; otherwise the second image stays until loadImages swaps them.
                if (!animateIn) {
                    hideContainer();
                }
                else if(BIG_IMAGE_TAG.equals(String.valueOf(photoView.getTag(R.id.load_image_type)))){
                    secondImageView.setVisibility(View.GONE);
                    photoView.setVisibility(View.VISIBLE);
                }
                enableDrag(layout);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                // A cancelled entry leaves the views as they are and does not enable drag.
                if (!animateIn) {
                    hideContainer();
                }
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        valueAnim.setDuration(animateIn ?  300 : animationDuration).start();
    }

    /**
     * Resets background and alpha because transitions fade them; the close listener fires on every
     * call, even when container is null.
     */
    private void hideContainer(){
        if(container!=null){
            container.setVisibility(View.GONE);
            container.setBackgroundColor(Color.parseColor("#000000"));
            container.setAlpha(1);
        }
        if(dismissListener!=null){
            dismissListener.onClosed();
        }
    }

    private void enableDrag(UpDownRelativeLayout layout){
       layout.setmCanMove(true);
    }

    /**
     * Full-width height at the thumbnail's aspect, capped at availableHeight: 1080 wide at 3:2
     * gives 720. Missing data or a zero side gives 0.
     */
    private int computeThumbHeight(ImageItem item) {
        if(item == null || item.getThumbImgPosition()==null){
            return 0;
        }
        if(item.getThumbImgPosition().relHeight == 0 || item.getThumbImgPosition().relwidght == 0){
            return 0;
        }
        int realHeight = (int)((float) screenWidth * item.getThumbImgPosition().relHeight / item.getThumbImgPosition().relwidght);
        if(realHeight > availableHeight){
            realHeight=availableHeight;
        }
        return realHeight;
    }

    /**
     * 计算PhotoView实际要显示的高度
     */
    private int computeImageHeight(ImageView photoView,ImageView secondImageView){
        // Prefers the second image's bitmap and falls back to the PhotoView's. A missing drawable
        // or one that is not a BitmapDrawable throws, is caught, and yields 0, which sends the
        // caller to its half-screen fallback. Example: an 800x600 bitmap on a 1080 screen gives
        // 810.
        int targetHeight=0;
        try{
            int h=0,w=0;
            Bitmap bitmap=((BitmapDrawable)secondImageView.getDrawable()).getBitmap();
            if(bitmap!=null){
                h = bitmap.getHeight();
                w = bitmap.getWidth();
            }
            if(h <= 0){
                bitmap = ((BitmapDrawable)photoView.getDrawable()).getBitmap();
                if(bitmap!=null){
                    h = bitmap.getHeight();
                    w = bitmap.getWidth();
                }
            }
            targetHeight = (int)((float) screenWidth * h / w);
            if(targetHeight > availableHeight){
                targetHeight = availableHeight;
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return targetHeight;
    }

    /**
     * Plays the exit transition for the page on screen, or closes at once if that page shows no
     * image yet. It runs only when container is a ViewPager and the primary page is an image page,
     * and it indexes items with the pager's current item directly, without loop mapping.
     */
    public void restoreCurrentItem(){
        if(container != null && container instanceof ViewPager){
            View view = getPrimaryView();
            int position = ((ViewPager)container).getCurrentItem();
            ImageItem item = items.get(position);

            if(view != null && view instanceof UpDownRelativeLayout){
                ProgressBar loadingView = (ProgressBar) view.findViewById(R.id.loading);
                PhotoView photoView = (PhotoView) view.findViewById(R.id.image);
                ImageView secondImageView = (ImageView) view.findViewById(R.id.second_image);

                if(photoView.getDrawable() == null && secondImageView.getDrawable() == null){
                    hideContainer();
                }else {
                    animateThumbTransition(false, true, (UpDownRelativeLayout) view, photoView, secondImageView, loadingView, item);
                }
            }
        }
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    @Override
    public Parcelable saveState() {
        // No adapter state is saved; pages are rebuilt from items.
        return null;
    }
}
