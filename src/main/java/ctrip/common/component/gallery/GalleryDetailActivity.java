/*
 * Shows a full-screen, swipeable image gallery. It reads a list of ImageItem from the launching
 * intent or from a GalleryDetailOption, groups the items by category and pages through them in a
 * ViewPager fed by the inner GalleryPagerAdapter. onPageSelected refreshes the title, page counter
 * and description. Static fields on GalleryHelper (cachedJsonImages, shareDataSourceListener,
 * businessCode, callback) decide which buttons appear and how sharing works, and onDestroy clears
 * them in detail mode. Dragging an image down fades the window through the SlideListener
 * callbacks. Long-pressing a loaded image offers save, share or QR actions. resultIntent hands the
 * chosen category back to the caller on back, and user actions are logged through ActionLogger.
 */
package ctrip.common.component.gallery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import com.ctrip.ubt.mobile.UBTMobileAgent;

import ctrip.android.basebusiness.ui.ActionSheet;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.basebusiness.utils.ResoucesUtils;
import ctrip.android.bus.Bus;
import ctrip.android.login.provider.User;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.android.view.h5.util.H5Util;
import ctrip.business.imageloader.CtripImageLoader;
import ctrip.business.imageloader.DisplayOptions;
import ctrip.business.imageloader.listener.ImageLoadListener;
import ctrip.business.share.CTShare;
import ctrip.business.share.CTShare.CTShareType;
import ctrip.business.share.CTShareModel;
import ctrip.business.share.ShareDialogHelper;
import ctrip.common.ResourceIds;
import ctrip.common.log.ActionLogger;
import ctrip.common.hybrid.HybridRouter;
import ctrip.common.hybrid.plugin.SharePlugin2;
import ctrip.foundation.util.CtripURLUtil;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.senab.photoview.PhotoViewAttacher.OnViewTapListener;

public class GalleryDetailActivity extends Activity implements OnClickListener, OnPageChangeListener, DragPhotoView.SlideListener {
    /**
     * The three menu labels are both the text shown in the long-press sheet and the keys that
     * onItemSelected compares against, so changing a label's text changes both.
     */
    private static final String menuSaveLabel = "保存图片";
    private static final String menuShareLabel = "分享";
    private static final String menuQrLabel = "识别图中二维码";
    private ViewPager viewPager;
    private CategoryContainer categoryContainer;
    private TextView titleView;
    private TextView pageNumView;
    private TextView descriptionView;
    private Button backButton;
    private Button shareButton;
    private Button downloadButton;
    private FrameLayout bottomBar;
    private View contentContainerView;
    private LinearLayout guideView;
    private GalleryDetailOption option;
    private LinearLayout contentContainer;
    private ScrollView scrollView;
    private GalleryDetailCustomBaseView customView;
    private ArrayList<ImageItem> images;

    /**
     * Name of the private SharedPreferences file that holds the "has_show_gallery" flag, which
     * makes the guide overlay appear only once.
     */
    public static String preferencesName = "GALLERYDETAILACTIVITYTAG";

    /**
     * Static, so it is shared by every instance. It starts as a raw 100 and onCreate replaces it
     * with 100dp in pixels. onSlideDown2 divides the drag offset by it to get the fade rate.
     */
    public static int dragFadeDistancePx = 100;
    /**
     * Checked by onClick and by the category listener; while it is true, both ignore input.
     */
    private boolean clickLocked = false;
    /**
     * Returned with RESULT_OK on back. After a category change its extras carry "index",
     * "categoryName" and "scrollX", all stored as strings.
     */
    private Intent resultIntent = new Intent();
    /**
     * Filled by the category listener and read back in onConfigurationChanged to restore the
     * category bar when the device returns to portrait.
     */
    private Bundle resultExtras = new Bundle();

    private GalleryPagerAdapter pagerAdapter;

    private ArrayList<String> categoryNames;
    private HashMap<String, ArrayList<ImageItem>> categoryImages;
    /**
     * Index into categoryNames. Index 0 is the "全部" entry, which shows the full image list.
     */
    private int categoryIndex = 0;
    private boolean hideDownload;
    private View contentShadowView;
    /**
     * Horizontal scroll of the category bar, applied in a delayed runnable once the activity has
     * been set up.
     */
    private int savedScrollX = 0;
    private View titleArrowView;
    private View titleLayout;
    private View albumButtonView;

    /**
     * Last page passed to onPageSelected. It sets the page-turn direction and is the page the
     * type-2 end tip snaps back to.
     */
    private int currentPosition;
    /**
     * Becomes true on the first touch of the pager, so the onPageSelected calls made during setup
     * are not logged as page turns.
     */
    private boolean userTouched;
    /**
     * Set by updateEndTipsState while the user scrolls past the last image, and consumed by the
     * pager's touch listener on ACTION_UP.
     */
    private boolean endTipsTriggered;

    @Override
    protected void onDestroy() {
        if (customView != null) {
            customView.onActivityDestroy();
        }
        // Logged before GalleryHelper.businessCode is cleared below, so the close event still
        // carries its biztype.
        reportImageViewClose();
        super.onDestroy();
        // The GalleryHelper statics are cleared only in detail mode, so a later gallery does not
        // inherit this one's share source or album callback.
        if (GalleryHelper.isDetailMode) {
            GalleryHelper.cachedJsonImages = null;
            GalleryHelper.shareDataSourceListener = null;
            GalleryHelper.businessCode = null;
            GalleryHelper.callback = null;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape hides the category bar. An open share dialog is dismissed and reopened through
        // shareCurrentImage so that it is built again under the new configuration.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 横排
            categoryContainer.setVisibility(View.GONE);
            if (ShareDialogHelper.dialog != null && ShareDialogHelper.dialog.isShowing()) {
                ShareDialogHelper.dialog.dismiss();
                shareCurrentImage();
            }
        } else {
            // 竖排
            categoryContainer.setCategorys(categoryNames, categoryIndex);

            // The saved values exist only after a category change. The listener stores "index" and
            // "scrollX" together, so a non-null scrollX means an index can be parsed as well.
            // Without them, the bar is simply scrolled back to 0.
            String scrollXStr = null;
            String indexStr = null;
            try {
                scrollXStr = resultExtras.getString("scrollX");
                indexStr = resultExtras.getString("index");
                LogUtil.d("CCScrollX", scrollXStr + "");
            } catch (Exception t) {
                t.printStackTrace();
            }
            categoryContainer.setVisibility(View.VISIBLE);
            if (scrollXStr != null) {
                categoryContainer.setScrollX(Integer.parseInt(scrollXStr));
                categoryContainer.setCategorys(categoryNames, Integer.parseInt(indexStr));
            } else {
                categoryContainer.setScrollX(0);
            }
            if (ShareDialogHelper.dialog != null && ShareDialogHelper.dialog.isShowing()) {
                ShareDialogHelper.dialog.dismiss();
                shareCurrentImage();
            }
        }
        // getItemPosition returns POSITION_NONE, so this rebuilds every page and the images are
        // laid out again for the new screen size.
        if (viewPager != null) {
            if (viewPager.getAdapter() != null) {
                viewPager.getAdapter().notifyDataSetChanged();
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without an intent there is nothing to show, so the activity closes at once.
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        int position;
        images = intent.getParcelableArrayListExtra("gallery_images");
        if (intent.getSerializableExtra("GalleryDetailOption")!=null){
            option = (GalleryDetailOption) intent.getSerializableExtra("GalleryDetailOption");
        }

        // Closes when neither the option nor the plain intent extra supplies a non-empty image
        // list.
        if ((option == null || option.images == null || option.images.size() == 0) && (images == null || images.size() == 0)){
            finish();
            return;
        }
        // The plain intent extras are read first. When an option is present, its position, scroll,
        // download flag, category index and image list take precedence over them.
        position = intent.getIntExtra("gallery_index", 0);
        savedScrollX = intent.getIntExtra("gallery_scrollx", 0);
        hideDownload = intent.getBooleanExtra("gallery_hide_download", false);
        categoryIndex = intent.getIntExtra("gallery_category_index", 0);

        if (option!=null){
            position = option.galleryIndex;
            savedScrollX = option.galleryScrollx;
            hideDownload = option.hideDownload;
            categoryIndex = option.categoryIndex;
            images = option.images;
        }

        setContentView(ResourceIds.LayoutRes.common_activity_gallery_deatil);
        categoryContainer = (CategoryContainer) findViewById(ResourceIds.IdRes.categoryContainer);
        backButton = (Button) findViewById(ResourceIds.IdRes.back_btn);
        shareButton = (Button) findViewById(ResourceIds.IdRes.icon_share);
        albumButtonView = findViewById(ResourceIds.IdRes.icon_img_album);
        downloadButton = (Button) findViewById(ResourceIds.IdRes.icon_download);
        contentContainer = (LinearLayout) findViewById(ResourceIds.IdRes.contentContainer);
        guideView = (LinearLayout) findViewById(ResourceIds.IdRes.gallery_guide_img);
        bottomBar = (FrameLayout) findViewById(ResourceIds.IdRes.gallery_bottom_bar);
        titleArrowView = findViewById(ResourceIds.IdRes.img_title_arrow_iv);
        titleLayout = findViewById(ResourceIds.IdRes.img_title_layout);
        contentShadowView = findViewById(ResourceIds.IdRes.img_content_shadow);

        // 自定义 customView
        if (option != null && option.customViewClass != null) {
            try {
                // The custom bottom view is built by reflection. Its class must have a constructor
                // taking a Context and must extend GalleryDetailCustomBaseView. On any failure
                // customView stays null and the bottom bar keeps its layout state.
                Constructor<?> constructor = option.customViewClass.getDeclaredConstructor(Context.class);
                Object view = constructor.newInstance(this);
                if (view != null && view instanceof GalleryDetailCustomBaseView) {
                    customView = (GalleryDetailCustomBaseView) view;
                    bottomBar.addView(customView);
                    bottomBar.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                customView = null;
            }
        }

        //自定义底部视图标题阴影处理
        if (customView == null) {
            contentShadowView.setVisibility(View.GONE);
        } else {
            contentShadowView.setVisibility(View.VISIBLE);
        }

        // Share is offered only when one of the two share sources exists. The long-press menu
        // tests the same condition.
        if (GalleryHelper.cachedJsonImages == null && GalleryHelper.shareDataSourceListener == null) {
            shareButton.setVisibility(View.GONE);
        } else {
            shareButton.setVisibility(View.VISIBLE);
        }

        if (hideDownload) {
            downloadButton.setVisibility(View.GONE);
        } else {
            downloadButton.setVisibility(View.VISIBLE);
        }

        // The album button appears only when a completion callback is registered; onClick invokes
        // that callback.
        if (GalleryHelper.callback != null) {
            albumButtonView.setVisibility(View.VISIBLE);
        } else {
            albumButtonView.setVisibility(View.GONE);
        }

        contentContainerView = findViewById(ResourceIds.IdRes.contentContainer);
        scrollView = (ScrollView) findViewById(ResourceIds.IdRes.scrollview);

        //categoryNames,categoryImages
        categoryNames = new ArrayList<>();
        categoryNames.add("全部");
        HashMap<String, ArrayList<ImageItem>> categoryImages = new HashMap<>();
        GalleryHelper.groupByCategory(images, categoryNames, categoryImages);
        this.categoryImages = categoryImages;

        // 绑定数据
        viewPager = (ViewPager) findViewById(ResourceIds.IdRes.pager);
        titleView = (TextView) findViewById(ResourceIds.IdRes.title);
        pageNumView = (TextView) findViewById(ResourceIds.IdRes.page_num);
        descriptionView = (TextView) findViewById(ResourceIds.IdRes.description);
        // 注册数据变化
        viewPager.setOnPageChangeListener(this);
        // Looks up the list for the chosen category name. When the map has no entry for that name,
        // the full list is used instead.
        ArrayList<ImageItem> images = categoryImages.get(categoryNames.get(categoryIndex));
        if (images == null) images = this.images;
        if (images == null || images.isEmpty()) {
            finish();
            return;
        }
        // Clamps the start page into range. For example, with 5 images a requested 7 becomes 4 and
        // -2 becomes 0.
        if (position < 0) position = 0;
        else if (position >= images.size()) position = images.size() - 1;
        pagerAdapter = new GalleryPagerAdapter(this, images, option);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(position);
        viewPager.setOffscreenPageLimit(1);
        viewPager.setPageMargin(GalleryView.PAGER_MARGIN);

        // The category bar is filled only in portrait; in landscape onConfigurationChanged keeps
        // it hidden.
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            // 竖排
            categoryContainer.setCategorys(categoryNames, categoryIndex);
        }

        categoryContainer.setOnCategoryChangeListener(new CategoryContainer.OnCategoryChangeListener() {
            @Override
            public void onCategoryChanged(String category, int categoryIndex) {
                // Records the choice in resultExtras and resultIntent for the caller and for a
                // later rotation. Index 0 puts the full list back into the reused adapter, while
                // any other category gets a fresh adapter over its own list. onPageSelected(0) is
                // then called directly so the header matches the new first page.
                if (clickLocked) return;
                resultExtras.putString("index", categoryIndex + "");
                resultExtras.putString("categoryName", category + "");
                resultExtras.putString("scrollX", categoryContainer.getScrollX() + "");
                LogUtil.d("CategoryChangeScrollX", categoryContainer.getScrollX() + "");
                resultIntent.putExtras(resultExtras);
                if (categoryIndex == 0) {
                    pagerAdapter.setImages(GalleryDetailActivity.this.images);
                    viewPager.setAdapter(pagerAdapter);
                } else {
                    viewPager.setAdapter(new GalleryPagerAdapter(GalleryDetailActivity.this, categoryImages.get(category), option));
                }
                onPageSelected(0);
            }
        });

        final int startIndex = position;
        // Posted with a 5 ms delay so it runs after the current setup pass. It restores the
        // category bar's scroll and fills the title, counter and description for the start page.
        categoryContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                categoryContainer.scrollTo(savedScrollX, 0);
                onPageSelected(startIndex);
            }
        }, 5);

        int orientation = getWindowManager().getDefaultDisplay().getRotation();

        if (orientation != Surface.ROTATION_90) {
            orientation = getWindowManager().getDefaultDisplay().getRotation();
        }
        // The guide overlay is shown on the first visit only. The flag is committed immediately,
        // and the overlay hides after 4 s or once a drag passes 20 px.
        SharedPreferences prefes = getSharedPreferences(preferencesName, Activity.MODE_PRIVATE);
        boolean isShow = prefes.getBoolean("has_show_gallery", false);

        if (!isShow) {
            guideView.setVisibility(View.VISIBLE);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideGuideView();
                }
            }, 4000);
            prefes.edit().putBoolean("has_show_gallery", true).commit();
        } else {
            hideGuideView();
        }

        // Converts 100dp to pixels; at a density of 3, for example, this gives 300 px.
        dragFadeDistancePx = ResoucesUtils.getPixelFromDip(this, 100);
        final TouchListenerMovementMethod touchListenerMovementMethod = new TouchListenerMovementMethod();
        touchListenerMovementMethod.setTouchListener(new TouchListenerMovementMethod.TouchEventListener() {
            @Override
            public void onTextTouch(TextView mTextView, MotionEvent event) {

                if (mTextView.getLineCount() <= 6) {
                    return;
                }
            }
        });

        descriptionView.setMovementMethod(touchListenerMovementMethod);

        // Marks that the user has touched the pager. On ACTION_UP after the end tip was triggered,
        // type 1 closes with the slide-down animation and type 2 scrolls back to currentPosition.
        // It returns false so the pager still handles the gesture.
        viewPager.setOnTouchListener(new OnTouchListener() {
                                         @Override
                                         public boolean onTouch(View v, MotionEvent event) {
                                             userTouched = true;
                                             if (event.getAction() == MotionEvent.ACTION_UP) {
                                                 if (endTipsTriggered) {
                                                     endTipsTriggered = false;
                                                     if (option != null) {
                                                         // 1: 滑过尾部提示后关闭页面；2: 回到当前页
                                                         if (option.showEndTipsType == 1) {
                                                             GalleryDetailActivity.this.finish();
                                                             GalleryDetailActivity.this.overridePendingTransition(ResourceIds.AnimRes.common_anim_gallery_bottom_in, ResourceIds.AnimRes.common_anim_gallery_bottom_out);
                                                         } else if (option.showEndTipsType == 2) {
                                                             GalleryDetailActivity.this.viewPager.setCurrentItem(GalleryDetailActivity.this.currentPosition, true);
                                                         }
                                                     }
                                                 }
                                             }
                                             return false;
                                         }
                                     }
        );
        reportImageViewCall();
    }

    /**
     * Saves only what is already in the image loader's cache for largeUrl; nothing is downloaded
     * here. The copy goes to the "shortcut" folder under the persistent folder, with a millisecond
     * timestamp in the name, and the media scanner is told about the new file. A toast reports
     * success or failure.
     */
    private void saveImage(final ImageItem item) {
        if (item == null) {
            return;
        }
        String url = item.largeUrl;
        File file = CtripImageLoader.getInstance().getFileFromCache(url);
        boolean cacheExist = false;
        // A missing cache entry leaves success false, so the failure toast is shown.
        if (file != null && file.exists()) {
            cacheExist = true;
        }
        boolean success = false;
        if (cacheExist) {
            String shortcutPath = FileUtil.PERSISTENT_FOLDER + File.separator + "shortcut";
            File folderFile = new File(shortcutPath);
            if (!folderFile.exists()) {
                folderFile.mkdirs();
            }
            String path = shortcutPath + File.separator + "image_name_" + System.currentTimeMillis() + ".jpg";
            File destFile = new File(path);
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                // success turns true only when copyFile reports true. Exceptions are printed, and
                // the input stream is closed in finally.
                if (FileUtil.copyFile(fis, new FileOutputStream(destFile))) {
                    String auth = "file://" + destFile.getAbsolutePath();
                    Uri contentUri = Uri.parse(auth);
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, contentUri));
                    success = true;
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        if (success) {
            CommonUtil.showToast("图片保存成功");
        } else {
            CommonUtil.showToast("图片保存失败");
        }
    }

    @Override
    public void onClick(View v) {
        if (clickLocked) return;
        // Back returns resultIntent, so the caller learns the last category change, just as with
        // the hardware back key.
        if (v.getId() == ResourceIds.IdRes.back_btn) {
            setResult(RESULT_OK, resultIntent);
            finish();
        } else if (v.getId() == ResourceIds.IdRes.icon_share) {
            shareCurrentImage();
            reportAction("share");
        } else if (v.getId() == ResourceIds.IdRes.icon_download) {
            // The item comes from whichever adapter is currently installed, which may be a
            // category adapter rather than pagerAdapter.
            GalleryPagerAdapter adapter = (GalleryPagerAdapter) viewPager.getAdapter();
            ImageItem item = adapter.images.get(viewPager.getCurrentItem());
            saveImage(item);
            reportAction("download");
        } else if (v.getId() == ResourceIds.IdRes.icon_img_album) {
            if (GalleryHelper.callback != null) {
                GalleryHelper.callback.onComplete();
            }
            reportAction("sidebar");
        }
    }

    private void closeGallery() {
        finish();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Every scroll frame updates the end-tip flag, so the flag always reflects the latest
        // offset when the finger lifts.
        updateEndTipsState(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        if (userTouched) {
            // A move to a lower index is logged as "forward" and any other change as "backward".
            // Nothing is logged until the user has touched the pager.
            if (currentPosition > position) {
                reportPageTurn("forward");
            } else {
                reportPageTurn("backward");
            }
        }
        currentPosition = position;
        try {
            GalleryPagerAdapter adapter = (GalleryPagerAdapter) viewPager.getAdapter();
            if (option != null && option.showEndTipsType == 2) {
                // With type 2, landing on the extra tips page (index images.size(), e.g. 5 for 5
                // images) snaps back to the last image and leaves the header unchanged.
                if (position == adapter.images.size()) {
                    viewPager.setCurrentItem(position - 1, true);
                    return;
                }
            }
            // With loopEnabled false, toRealPosition returns the position unchanged. Any exception
            // here is caught below and only printed.
            final ImageItem item = adapter.images.get(adapter.toRealPosition(position));
            String title = item.name == null ? "" : item.name;
            titleView.setText(title);

            // Integer addition happens before the string join. For example, position 2 of 5 gives
            // "3/5"; the "3" is drawn at 17dp and "/5" at 12dp.
            String pageText = adapter.toRealPosition(position) + 1 + "/" + adapter.images.size();
            String[] pageNums = pageText.split("/");
            SpannableString span = new SpannableString(pageText);
            span.setSpan(new AbsoluteSizeSpan(DeviceUtil.getPixelFromDip(17)), 0, pageNums[0].length(), 0);
            span.setSpan(new AbsoluteSizeSpan(DeviceUtil.getPixelFromDip(12)), pageNums[0].length(), pageText.length(), 0);
            pageNumView.setText(span, TextView.BufferType.SPANNABLE);
            pageNumView.setTextColor(Color.WHITE);

            // A null description is replaced with "" on the item itself, so later reads see an
            // empty string.
            if (item.description == null) {
                item.description = "";
            }
            // Scrolls back to the top so the new description does not open at the previous one's
            // scroll offset.
            descriptionView.scrollTo(0, 0);
            descriptionView.setText(item.description);

            // The arrow and title click appear only when a jump URL exists. Otherwise the listener
            // is removed so an old page's URL cannot be opened.
            if (StringUtil.isNotEmpty(item.titleJumpUrl)) {
                titleArrowView.setVisibility(View.VISIBLE);
                titleLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HybridRouter.openUrl(GalleryDetailActivity.this, item.titleJumpUrl, null);
                        reportTitleClick();
                    }
                });
            } else {
                titleArrowView.setVisibility(View.GONE);
                titleLayout.setOnClickListener(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down of a press (repeat count 0) is handled. It returns the same
        // result as the back button.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            setResult(RESULT_OK, resultIntent);
            finish();
            return true; // 防止父方法生效
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * 根据屏幕旋转角度和宽高换算出 ActivityInfo 的屏幕方向
     */
    private int getScreenOrientationCode() {
        final int rotation = this.getWindowManager().getDefaultDisplay().getRotation();
        final DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        int orientation;
        // if the device's natural orientation is portrait:
        if ((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) && height > width || (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) && width > height) {
            switch (rotation) {
                case Surface.ROTATION_0:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_90:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_180:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                case Surface.ROTATION_270:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                default:
                    LogUtil.e("TAG", "Unknown screen orientation. Defaulting to " + "portrait.");
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
            }
        }
        // if the device's natural orientation is landscape or if the device
        // is square:
        else {
            switch (rotation) {
                case Surface.ROTATION_0:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_90:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_180:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                case Surface.ROTATION_270:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                default:
                    LogUtil.e("TAG", "Unknown screen orientation. Defaulting to " + "landscape.");
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
            }
        }

        return orientation;
    }

    /*分享*/
    public void shareCurrentImage() {
        // Shares the pager's current page, even when called from the long-press menu.
        GalleryPagerAdapter adapter = (GalleryPagerAdapter) viewPager.getAdapter();
        final ImageItem item = adapter.images.get(viewPager.getCurrentItem());

        // Each entry of the shared JSON array gets its imageUrl set to the current image's
        // largeUrl, and the array is changed in place. Exceptions are swallowed, so an entry that
        // is not an object stops the loop early.
        if (GalleryHelper.cachedJsonImages != null) {
            JSONArray init = GalleryHelper.cachedJsonImages;

            try {
                for (int i = 0; i < init.length(); i++) {
                    JSONObject jsonObject = init.optJSONObject(i);
                    jsonObject.put("imageUrl", item.largeUrl);
                    init.put(i, jsonObject);
                }
            } catch (Exception e) {
            }

            SharePlugin2.shareCustom(this, null, init, GalleryHelper.businessCode, false, null);
        } else if (GalleryHelper.shareDataSourceListener != null) {

            // The listener path asks the shared listener for each share type's model and keeps its
            // title, message and webpage URL, but swaps in the current image URL. The share result
            // is ignored.
            new CTShare(this, GalleryHelper.businessCode).doCustomShare(new CTShare.CTShareDataSourceListener() {

                @Override
                public CTShareModel getShareModel(CTShareType type) {
                    CTShareModel shareModel = GalleryHelper.shareDataSourceListener.getShareModel(type);
                    return new CTShareModel(shareModel.getTitle(), shareModel.getMessage(), shareModel.getWebpageUrl(), item.largeUrl);
                }
            }, new CTShare.CTShareResultListener() {
                @Override
                public void onShareResultBlock(CTShare.CTShareResult result, CTShareType type, String error) {

                }
            });
        }
    }


    // 下拉图片时按拖动距离降低窗口透明度
    @Override
    public void onSlideDown2(int fingerOffset) {

        // A drag past 20 px also dismisses the guide overlay.
        if (fingerOffset > 20) {
            hideGuideView();
        }
        // The fade is half of offset divided by distance. With a distance of 300 px, a 150 px drag
        // gives 0.25, so alpha is 0.75; a 300 px drag gives alpha 0.5.
        float rate = fingerOffset * 1.0f / dragFadeDistancePx;
        rate /= 2;
        setWindowAlpha(1.0f - rate);
    }

    @Override
    public void onSlideUp2(boolean isFast, boolean isOverMax) {
        // The gallery closes only when the release is both fast and past the maximum. Alpha is
        // restored first, so the window is opaque while the close animation runs.
        if (isOverMax && isFast) {
            setWindowAlpha(1.0f);
            finish();
            overridePendingTransition(ResourceIds.AnimRes.common_anim_gallery_bottom_in, ResourceIds.AnimRes.common_anim_gallery_bottom_out);
        } else {
            setWindowAlpha(1.0f);
        }
    }

    /**
     * Changes the alpha of the whole window, not of a single view.
     */
    public void setWindowAlpha(float alpha) {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = alpha;
        window.setAttributes(lp);
    }

    public void hideGuideView() {
        guideView.setVisibility(View.INVISIBLE);
    }

    /**
     * Only end-tip types 1 and 2 track the flag; any other type, or a missing option or adapter
     * list, leaves it as it was.
     */
    private void updateEndTipsState(int position, float positionOffset, int positionOffsetPixels) {
        if (option == null) {
            return;
        }

        if (option.showEndTipsType != 2 && option.showEndTipsType != 1) {
            return;
        }

        GalleryPagerAdapter adapter = (GalleryPagerAdapter) viewPager.getAdapter();
        if (adapter == null || adapter.images == null)
            return;
        if (option.showEndTipsType == 1) {
            //偏移量超过阈值则判定展示了尾部更多提示
            if (position == adapter.images.size() - 1) {
                // Type 1 triggers once the last image is dragged at least 70dp minus the pager
                // margin. At a density of 3 that is 210 px minus the margin.
                if (positionOffsetPixels >= DeviceUtil.getPixelFromDip(70) - GalleryView.PAGER_MARGIN) {
                    endTipsTriggered = true;
                } else {
                    endTipsTriggered = false;
                }
            } else {
                endTipsTriggered = false;
            }
        } else if (option.showEndTipsType == 2) {
            if (position == adapter.images.size() - 1) {
                // Type 2 triggers on any positive drag offset past the last image.
                if (positionOffsetPixels > 0) {
                    endTipsTriggered = true;
                } else {
                    endTipsTriggered = false;
                }
            } else {
                endTipsTriggered = false;
            }
        }
    }

    /**
     * Supplies one page per image. When showEndTipsType is above 0 it adds a narrow tips page at
     * index images.size(). Pages are rebuilt rather than reused whenever the data changes.
     */
    private class GalleryPagerAdapter extends PagerAdapter {
        private static final String endTag = "end_tag";
        private static final String bigImageTag = "big_image_tag";
        private LayoutInflater inflater;
        private boolean loopEnabled = false;

        private GalleryDetailActivity host;
        public ArrayList<ImageItem> images;
        private GalleryDetailOption option;

        GalleryPagerAdapter(GalleryDetailActivity activity, ArrayList<ImageItem> _images, GalleryDetailOption option) {
            inflater = LayoutInflater.from(activity);
            host = activity;
            images = _images;
            this.option = option;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * The same drawable serves as the loading and the error image. RGB_565 stores 2 bytes per
         * pixel instead of ARGB_8888's 4, which halves bitmap memory.
         */
        DisplayOptions displayOptions = new DisplayOptions.Builder()
                .setLoadingResId(ResourceIds.DrawableRes.common_pic_loading_s)
                .setErrorResId(ResourceIds.DrawableRes.common_pic_loading_s).setPlaceholderDrawable((Drawable) null)
                .setRetry(true).setScaleType(ImageView.ScaleType.FIT_CENTER)
                .setBitmapConfig(Bitmap.Config.RGB_565).build();

        @Override
        public int getCount() {
            // When loopEnabled is true the count is Integer.MAX_VALUE and positions wrap.
            // Otherwise, for example, 5 images with end tips give 6 pages.
            if (loopEnabled) return Integer.MAX_VALUE;
            if (option != null && option.showEndTipsType > 0) {
                return images.size() + 1;
            }
            return images.size();
        }

        /**
         * Unlike getCount, this returns 0 for a null list instead of throwing.
         */
        public int getImageCount() {
            return images == null ? 0 : images.size();
        }

        @Override
        public float getPageWidth(int position) {
            // The tips page takes one third of the pager width, so it peeks in beside the last
            // image rather than filling the screen.
            if (position == images.size()) {
                return 0.33333334f;
            }
            return super.getPageWidth(position);
        }

        /**
         * Triggers a full rebuild of the pages, since getItemPosition returns POSITION_NONE.
         */
        public void setImages(ArrayList<ImageItem> images) {
            this.images = images;
            notifyDataSetChanged();
        }

        private int toRealPosition(int position) {
            // For example, with looping on and 4 images, position 9 maps to image 1.
            return loopEnabled ? position % images.size() : position;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int _position) {
            // The tips page has its left padding set to 15dp minus the pager margin, floored at 0.
            // Its text is set one character per line for type 1 or 2, and it is tagged endTag.
            if (_position == images.size() && option != null && option.showEndTipsType > 0) {
                View endView = inflater.inflate(ResourceIds.LayoutRes.common_item_pager_image_endtips_layout, container, false);
                TextView tipsView = (TextView) endView.findViewById(ResourceIds.IdRes.end_tips_tv);
                int leftPadding = DeviceUtil.getPixelFromDip(15) - GalleryView.PAGER_MARGIN;
                leftPadding = leftPadding < 0 ? 0 : leftPadding;
                endView.setPadding(leftPadding, 0, 0, 0);
                if (option.showEndTipsType == 1) {
                    tipsView.setText("继\n续\n滑\n动\n进\n入\n全\n部\n图\n片\n页");
                } else if (option.showEndTipsType == 2) {
                    tipsView.setText("已\n经\n看\n完\n了");
                }
                endView.setTag(endTag);
                container.addView(endView, 0);
                return endView;
            }
            View view = inflater.inflate(ResourceIds.LayoutRes.common_item_pager_image, container, false);
            final View error = view.findViewById(ResourceIds.IdRes.load_erro_view);
            final View reload = view.findViewById(ResourceIds.IdRes.image_reload_btn);
            // The host activity becomes the drag listener, so dragging this image calls
            // onSlideDown2 and onSlideUp2. A minimum scale of 1 stops the image from shrinking
            // below fit.
            final DragPhotoView imageView = (DragPhotoView) view.findViewById(ResourceIds.IdRes.image);
            final ProgressBar loading = (ProgressBar) view.findViewById(ResourceIds.IdRes.loading);
            final int position = _position;
            final ImageItem item = images.get(toRealPosition(position));

            imageView.setDownListener(host);
            imageView.setMinimumScale(1.0f);

            // A single tap on the image closes the gallery, and so does a tap on the error view;
            // only the reload button retries.
            imageView.setOnViewTapListener(new OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    host.closeGallery();
                }
            });

            error.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    host.closeGallery();
                }
            });

            reload.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadImage(item, loading, error, imageView);
                }
            });

            loadImage(item, loading, error, imageView);

            container.addView(view, 0);
            return view;
        }

        /**
         * Hides the error view before starting. The callbacks toggle the spinner and error view,
         * and their exceptions are swallowed. Only a successful load attaches the long-press menu,
         * so a failed image has no menu.
         */
        private void loadImage(ImageItem item, final View loading, final View error, final DragPhotoView imageView) {
            error.setVisibility(View.GONE);
            CtripImageLoader.getInstance().loadImage(
                    item.largeUrl, displayOptions, new ImageLoadListener() {
                        @Override
                        public void onLoadingStarted(String url, ImageView view) {
                            try {
                                loading.setVisibility(View.VISIBLE);
                                error.setVisibility(View.GONE);
                            } catch (Exception e) {
                            }

                        }

                        @Override
                        public void onLoadingFailed(String url, ImageView view, Throwable t) {
                            try {
                                loading.setVisibility(View.GONE);
                                imageView.setImageBitmap(null);
                                error.setVisibility(View.VISIBLE);
                            } catch (Exception e) {

                            }

                        }

                        @Override
                        public void onLoadingComplete(String url, ImageView view, Bitmap bitmap) {
                            try {
                                loading.setVisibility(View.GONE);
                                error.setVisibility(View.GONE);
                                imageView.setImageBitmap(bitmap);
                                setupLongPressMenu(imageView, bitmap, item);
                            } catch (Exception e) {
                            }


                        }
                    });
        }

        /**
         * instantiateItem returns the page view itself as the key object, so identity comparison
         * is enough.
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public Parcelable saveState() {
            // No pager state is saved, so pages are always built fresh from the adapter's list.
            return null;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        /**
         * Because every page reports POSITION_NONE, notifyDataSetChanged destroys and
         * re-instantiates every page. Category switches and rotation rely on this.
         */
        @Override
        public int getItemPosition(Object object) {
            // 每次刷新都重新创建页面
            return POSITION_NONE;
        }
    }

    private void setupLongPressMenu(final ImageView imageView, final Bitmap image, final ImageItem item) {
        if (item == null) return;

        imageView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Marks the start time so the QR decode cost can be logged below.
                long start = System.currentTimeMillis();

                if (image == null)
                    return false;
                boolean result = false;
                //二维码识别
                final String qrCode = (String) Bus.callData(null, "qrcode/decodeBitmap2Url", image);
                LogUtil.d("pageViewAdapter", "qr cost time = " + (System.currentTimeMillis() - start));

                final ActionSheet sheet = new ActionSheet(GalleryDetailActivity.this);

                // Entries are added in the order save, share, QR, each only when available. If
                // none qualifies, the listener returns false and the long press is not consumed.
                if (!hideDownload) {
                    result = true;
                    sheet.addMenuItem(menuSaveLabel);
                }

                if (GalleryHelper.cachedJsonImages != null || GalleryHelper.shareDataSourceListener != null) {
                    result = true;
                    sheet.addMenuItem(menuShareLabel);
                }
                if (!TextUtils.isEmpty(qrCode)) {
                    result = true;
                    sheet.addMenuItem(menuQrLabel);
                }

                if (!result) {
                    return false;
                }

                sheet.setCancelable(true);
                sheet.setCanceledOnTouchOutside(true);

                sheet.setMenuListener(new ActionSheet.MenuListener() {

                    @Override
                    public void onItemSelected(int index, String label) {
                        // Save dismisses the sheet before copying. Share calls shareCurrentImage
                        // and then dismisses. The QR entry opens the decoded text, with its
                        // exceptions swallowed.
                        if (menuSaveLabel.equals(label)) {
                            sheet.dismiss();
                            saveImage(item);
                            reportPress("download");
                        } else if (menuShareLabel.equals(label)) {
                            shareCurrentImage();
                            sheet.dismiss();
                            reportPress("share");
                        } else if (menuQrLabel.equals(label)) {
                            try {
                                openUri(qrCode, GalleryDetailActivity.this);
                                reportPress("qrcode");
                            } catch (Exception e) {
                            }

                        }
                    }

                    @Override
                    public void onCancel() {
                        reportPress("cancel");
                    }

                });
                sheet.show();
                return true;
            }
        });
    }

    /**
     * Sorts the decoded QR text with UriUtis.getUriType and routes each type to a different
     * opener. Type values not listed in the switch do nothing.
     */
    private void openUri(String openUrl, Activity activity) {
        if (activity == null) {
            return;
        }
        UriUtis.UriType qrType = UriUtis.getUriType(openUrl);
        boolean isQrCodeScan = false;
        boolean isAppUri = qrType == UriUtis.UriType.INNER
                || qrType == UriUtis.UriType.INNER_HTTP
                || qrType == UriUtis.UriType.CRN;
        // The lowercased copy is used only for the path test; openUrl keeps its case. A null path
        // throws inside the try and leaves isQrCodeScan false.
        try {
            Uri uri = Uri.parse(openUrl.toLowerCase());
            String uriPath = uri.getPath();
            isQrCodeScan = isAppUri && uriPath.contains("/qr/scan/normal");
        } catch (Exception e) {
        }
        if (isQrCodeScan) {
            JSONObject tag = new JSONObject();
            try {
                tag.put("buildId", ctrip.android.basebusiness.env.Package.getPackageBuildID());
                tag.put("versionName", H5Util.getAppVersion(activity));
                tag.put("cid", ClientID.getClientID());
                tag.put("auth", User.getUserAuth());
                // Appends the Base64 (NO_WRAP) JSON of build id, version, client id and user auth,
                // URL-encoded. It uses "&" when the URL already has a query and "?" otherwise.
                openUrl = openUrl + (openUrl.contains("?") ? "&" : "?") + Uri.encode(Base64.encodeToString(tag.toString().getBytes(), Base64.NO_WRAP));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        switch (qrType) {
            case INNER:
                if (!openUrl.startsWith("ctrip://")) {
                    String value = (String) CtripURLUtil.getValueMap(Uri.parse(openUrl)).get("app_open_url");
                    try {
                        openUrl = new String(Base64.decode(value, Base64.DEFAULT), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                    }
                }
                UriUtis.openUri(openUrl);
                break;
            case INNER_HTTP:
                UriUtis.openUriWithActivity(activity, openUrl);
                break;
            case EXTERNAL_HTTP:
                showQrScanDialog(openUrl, "dialog_type_uri", activity);
                break;
            case CRN:
                UriUtis.openUriWithContext(activity, openUrl);
                break;
            case ILLEGAL:
                if (openUrl.startsWith("ctrip-ubt://")) {
                    UBTMobileAgent.getInstance().processURL(openUrl);
                } else {
                    showQrScanDialog(openUrl, "dialog_type_plain", activity);
                }
                break;
        }
    }

    private void showQrScanDialog(String qrCode, String type, Activity activity) {
        QRScanDialogFragment dialogFragment = new QRScanDialogFragment();
        dialogFragment.setDialogType(type);
        dialogFragment.setQrCode(qrCode);
        // The dialog needs the support fragment manager, so it is shown only when the given
        // activity is a FragmentActivity; otherwise nothing is displayed.
        if (activity instanceof FragmentActivity) {
            dialogFragment.show(((FragmentActivity) activity).getSupportFragmentManager());
        }
    }

    private void reportImageViewCall() {
        // Logged once per creation as a trace, with the shared biztype and mode parameters.
        ActionLogger.logTrace("o_platform_imageview_call", (Object) buildReportParams());
    }

    /**
     * Button taps are logged as "share", "download" or "sidebar" under the action key.
     */
    private void reportAction(String action) {
        Map<String, Object> params = buildReportParams();
        params.put("action", action);
        ActionLogger.logAction("c_platform_imageview_action", params);
    }

    /**
     * Long-press menu choices are logged here, including "cancel" when the sheet is dismissed.
     */
    private void reportPress(String action) {
        Map<String, Object> params = buildReportParams();
        params.put("action", action);
        ActionLogger.logAction("c_platform_imageview_press", params);
    }

    private void reportImageViewClose() {
        ActionLogger.logAction("c_platform_imageview_close", buildReportParams());
    }

    private void reportTitleClick() {
        ActionLogger.logAction("c_platform_imageview_title", buildReportParams());
    }

    /**
     * The direction goes under the "turn" key, not "action".
     */
    private void reportPageTurn(String action) {
        Map<String, Object> params = buildReportParams();
        params.put("turn", action);
        ActionLogger.logAction("c_platform_imageview_page", params);
    }

    /**
     * Builds a new map on each call so every caller can add its own key. biztype can be null when
     * no business code is set.
     */
    private Map<String, Object> buildReportParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("biztype", GalleryHelper.businessCode);
        params.put("mode", "page");
        return params;
    }
}
