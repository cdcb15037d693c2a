/*
 * Shows a full-screen photo gallery and takes its images either from the static initalImages
 * handoff or from the "images" intent extra, along with a start position and a business code.
 * After the layout is set, initView attaches a gallery listener, and initData configures the
 * gallery a little later on the view's queue. Scrolling into a new group posts a
 * LoadMoreGalleryEvent on the event bus. A RefreshImageItemsEvent arriving through the bus
 * subscription passes new photos back into the gallery. Bus registration lasts from onCreate to
 * onDestroy, and onDestroy also empties the held collections.
 */
package ctrip.common.crn.views.picker;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.android.basebusiness.utils.CtripStatusBarUtil;
import ctrip.common.ResourceIds;
import ctrip.common.component.gallery.GalleryListener;
import ctrip.common.component.gallery.GalleryView;
import ctrip.common.component.gallery.ImageItem;
import ctrip.common.component.gallery.ThumbImgPosition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class PhotoViewDetailActivity extends CtripBaseActivity {

    private GalleryView mGalleryView;
    private ProgressBar mProgressBar;
    private String businessCode;
    private int position;
    private ArrayList<ImageItem> allImageList = new ArrayList<>();
    private HashMap<String, ArrayList<ImageItem>> imageListMap = new HashMap<>();
    /**
     * Static handoff for callers that pass the image list in memory instead of parcelling it into
     * the intent; onCreate uses it once and then resets it.
     */
    public static ArrayList<ImageItem> initalImages = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered before the gallery is built so refresh events can arrive at any time;
        // unregistered in onDestroy.
        CtripEventBus.register(this);

        // On Android M and later the status bar gets a light grey colour with dark icons; on
        // Lollipop and later it uses the grey-title-bar helper; on older releases it stays
        // unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            CtripStatusBarUtil.setStatusBarColor(this, Color.parseColor("#F7F7F7"));
            CtripStatusBarUtil.setStatusBarLightMode(this, true);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                CtripStatusBarUtil.setStatusBarForGrayTitleBar(this);
            }
        }

        // 当从外部bundle直接传入imagelist的时候，此代码段激活
        if (initalImages != null) {
            // The list is adopted by reference, so clearData in onDestroy empties that same list
            // object.
            allImageList = initalImages;
            // Resetting the field keeps a later launch from reusing these images; that launch then
            // reads the intent extra instead.
            initalImages = null;
        } else {
            // Yields null when the intent carries no "images" extra, which is why clearData checks
            // for null.
            allImageList = getIntent().getParcelableArrayListExtra("images");
        }

        // Falls back to the first image when no position is given.
        position = getIntent().getIntExtra("position", 0);
        businessCode = getIntent().getStringExtra("businessCode");

        // Must run before initView, because initView looks up its views in this layout.
        setContentView(ResourceIds.LayoutRes.crn_activity_photo_view_detail);

        initView();
        initData();
    }

    private void clearData(){

        if (allImageList != null){
            allImageList.clear();
        }

        if (imageListMap != null){
            imageListMap.clear();
        }

    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };


    private void initView() {
        mProgressBar = (ProgressBar) findViewById(ResourceIds.IdRes.gallery_progressbar);
        mGalleryView = (GalleryView) findViewById(ResourceIds.IdRes.hotel_gallery_view);
        mGalleryView.setOnLoadMoreListener(new GalleryListener() {
            @Override
            public void onScrollToNextGroup(final int listIndex, final ImageItem item, int groupNextIndex) {
                LoadMoreGalleryEvent event = new LoadMoreGalleryEvent();
                event.imageItem = item;
                event.listIndex = listIndex;
                CtripEventBus.post(event);
                mGalleryView.setViewText(item.itemIdInGroup, item.groupCount,"", item.description);
            }

            @Override
            public void onCloseGallery(int itemIndex, ImageItem imageItem) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // allimagelist will be cleared
        clearData();
        CtripEventBus.unregister(this);
    }

    /**
     * Event posted from the gallery listener when the user scrolls into another group.
     */
    public static class LoadMoreGalleryEvent {
        public ImageItem imageItem;
        public int listIndex;
    }

    /**
     * Event carrying replacement photos; onRefreshImageItems consumes it.
     */
    public static class RefreshImageItemsEvent {
        public List<ImageItem> photoList;
    }

    private void initData() {

        // The config is built inside a 10 ms delayed runnable on the gallery view, so
        // allImageList, position and businessCode are read when it runs, after onCreate has filled
        // them.
        mGalleryView.postDelayed(new Runnable() {

            @Override
            public void run() {
                GalleryView.GalleryConfig galleryConfig = new GalleryView.GalleryConfig();
                HashMap<Integer, ThumbImgPosition> map = new HashMap<Integer, ThumbImgPosition>(16);
                galleryConfig.items = allImageList;
                // No source view and an empty thumbnail-position map are given, so the gallery has
                // no on-screen thumbnail to animate from.
                galleryConfig.sourceView = null;
                galleryConfig.startIndex = position;
                galleryConfig.bizType = businessCode;
                galleryConfig.hideShare = true;
                galleryConfig.thumbPositions = map;
                galleryConfig.clickListener = new GalleryView.GalleryClickListener() {
                    @Override
                    public void onCalleryClick() {
                        if (mGalleryView.isViewPagerVisiableNew()) {
                            if (mGalleryView.isViewPagerVisiableNew()) {
                                mGalleryView.finishPageViewWithNoAnim();
                            }
                            finish();// 执行activity退出动画
                            // 执行gallery的退出动画
                            mGalleryView.finishPageViewWithNoAnim();
                        }
                        finish();
                    }
                };
                mGalleryView.initData(galleryConfig);
                // The gallery appears and the progress bar is hidden only after initData has
                // received the config.
                mGalleryView.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
            }
        }, 10);

    }

    @Subscribe
    public void onRefreshImageItems(RefreshImageItemsEvent event) {

        if (event.photoList == null || event.photoList.isEmpty()) {
            return;
        }

        mGalleryView.postDelayed(new Runnable() {
            @Override
            public void run() {
                    mGalleryView.returnRightData(event.photoList);
            }
        }, 10);

    }
}
