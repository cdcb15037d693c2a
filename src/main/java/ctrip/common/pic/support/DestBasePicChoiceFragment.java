/*
 * Shows an album's images in a three-column grid and tracks which of them the user has selected,
 * leaving the selection behaviour to subclasses. initView builds the header and grid, then after a
 * 200 ms delay requests the first page from AlbumConfigHolder.scanAlbums. Each result is appended
 * to images, and the scroll listener asks for the next page when scrolling stops on the last cell.
 * Selection is kept in checkedImages and matched by image id. GridAdapter uses it to show a
 * checked badge with a 1-based order, and sends taps on the picture to openItemClickListener and
 * taps on the select button or panel to setItemClickListener.
 */
package ctrip.common.pic.support;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ctrip.business.imageloader.CtripImageLoader;
import ctrip.business.imageloader.ImageSize;
import ctrip.business.imageloader.options.DisplayOptionsBuilder;
import ctrip.common.ResourceIds;
import ctrip.common.pic.DefaultPicListener;
import ctrip.common.pic.PicOptions;
import ctrip.common.pic.album.callback.ImagesLoadedCallback;
import ctrip.common.pic.album.core.AlbumConfigHolder;
import ctrip.common.pic.imagepick.ImagePickerActivity;
import ctrip.common.util.FileUrlUtil;
import ctrip.common.util.GridSpaceDecoration;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;

public abstract class DestBasePicChoiceFragment extends GSBaseFragment {
    protected ArrayList<ImageInfo> images = new ArrayList<>();
    protected ArrayList<ImageInfo> checkedImages = new ArrayList<>();
    private static final String TAG = "DestBasePicChoiceFragment";
    /**
     * When scrolling stops the adapter is told it is idle and every visible cell is rebound. While
     * a scroll is in progress only the flag is set.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (gridAdapter != null) {
                    gridAdapter.setScrolling(false);
                    gridAdapter.notifyDataSetChanged();
                }
            } else {
                if (gridAdapter != null) {
                    gridAdapter.setScrolling(true);
                }
            }
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                // This is only refreshed when the layout manager is a GridLayoutManager, which
                // initView always installs.
                lastVisiblePosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
            }
            LogUtil.e(TAG, "请求获取更多数据 mLastVisibleItemPosition==" + lastVisiblePosition);
            LogUtil.e(TAG, "请求获取更多数据 gridAdapter==" + gridAdapter);
            // Load the next page once the list has settled on its last item
            if (gridAdapter != null && newState == RecyclerView.SCROLL_STATE_IDLE) {
                // Example: with 50 images loaded and cell 49 as the last visible cell, 49 + 1 ==
                // 50 triggers a load. Whether a request actually goes out is decided by loadPage.
                if (lastVisiblePosition + 1 == gridAdapter.getItemCount()) {
                    LogUtil.e(TAG, "请求获取更多数据");
                    loadPage(currentPage);
                }
            }
        }
    };
    /**
     * Album to scan, taken from getAlbumId() in initView and passed to each scanAlbums call.
     */
    private int albumId = 0;
    private int lastVisiblePosition;
    private int pageCount = 0;
    /**
     * Index of the next page to request. It is only advanced in the load callback, so a failed or
     * pending load leaves it unchanged.
     */
    private int currentPage = 0;
    /**
     * Set while a scan is outstanding, so repeated idle events or the delayed first load cannot
     * start overlapping requests.
     */
    private boolean loadingPage = false;
    /**
     * Total image count reported by the most recent scan. It stays 0 until the first callback.
     */
    protected int COUNT_NUM = 0;
    private int pageSize = 50;
    private TitleViews titleViews;
    private ImagePickerActivity pickerActivity;
    protected BaseAlbumFragment baseAlbumFragment;
    protected RecyclerView album_pic_recycler;
    protected DestBasePicChoiceFragment.GridAdapter gridAdapter;
    private RelativeLayout headerLayout;
    private SwipeRefreshLayout refreshLayout;

    @Override
    public View initView(View savedInstanceState, ViewGroup parent, Bundle savedInstanceStat) {
        View rootView = layoutInflater().inflate(ResourceIds.LayoutRes.common_gs_itinerary_album_pic, null);
        // Casts the host activity, so this fragment must be hosted by an ImagePickerActivity. Its
        // isWhiteTitle() decides the header colours below.
        pickerActivity = (ImagePickerActivity) getActivity();
        baseAlbumFragment = getPickerFragment();
        checkedImages.clear();
        if (getSelectImgs() != null) {
            // Takes the returned list itself as the selection store instead of copying its items,
            // so changes made here are made to that list object.
            checkedImages = getSelectImgs();
        }
        albumId = getAlbumId();
        refreshLayout = rootView.findViewById(ResourceIds.IdRes.album_pic_refresh);
        album_pic_recycler = rootView.findViewById(ResourceIds.IdRes.album_pic_recycler);
        // Disables RecyclerView's default item animations, so the notifyItemChanged calls from
        // reFreshData rebind cells without an animation.
        album_pic_recycler.setItemAnimator(null);
        titleViews = new DestBasePicChoiceFragment.TitleViews();
        titleViews.countText = rootView.findViewById(ResourceIds.IdRes.album_count_text);
        titleViews.header = rootView.findViewById(ResourceIds.IdRes.album_pic_header);
        titleViews.backLayout = rootView.findViewById(ResourceIds.IdRes.album_pic_title_back);
        titleViews.rightLayout = rootView.findViewById(ResourceIds.IdRes.album_pic_right);
        titleViews.backImage = rootView.findViewById(ResourceIds.IdRes.album_pic_title_back_img);
        titleViews.centerTitle = rootView.findViewById(ResourceIds.IdRes.album_pic_center_title);
        titleViews.tipText = rootView.findViewById(ResourceIds.IdRes.album_pic_tip);
        titleViews.rightText = rootView.findViewById(ResourceIds.IdRes.album_pic_right_text);
        if (!pickerActivity.isWhiteTitle()) {
            titleViews.header.setBackgroundColor(Color.parseColor("#099fde"));
            titleViews.backImage.setImageResource(ResourceIds.DrawableIds.common_btn_back_arrow);
            titleViews.centerTitle.setTextColor(Color.parseColor("#ffffff"));
            titleViews.tipText.setTextColor(Color.parseColor("#ffffff"));
            titleViews.rightText.setTextColor(Color.parseColor("#ffffff"));
        } else {
            titleViews.header.setBackgroundColor(Color.parseColor("#ffffff"));
            titleViews.backImage.setImageResource(ResourceIds.DrawableIds.common_btn_black_back);
            titleViews.centerTitle.setTextColor(Color.parseColor("#000000"));
            titleViews.tipText.setTextColor(Color.parseColor("#000000"));
            titleViews.rightText.setTextColor(Color.parseColor("#000000"));
        }
        titleViews.doneButton = rootView.findViewById(ResourceIds.IdRes.album_done_btn);
        titleViews.bottomLayout = rootView.findViewById(ResourceIds.IdRes.album_pic_bottom);
        // Created before initTitleView, so subclass code that runs from there can already reach
        // gridAdapter.
        gridAdapter = new DestBasePicChoiceFragment.GridAdapter(getActivity());
        titleViews.centerTitle.setText(getDisplayName());
        initTitleView(titleViews);
        // Turns off the pull-to-refresh gesture; paging is driven only by the scroll listener.
        refreshLayout.setEnabled(false);
        // Three columns, which matches the screen-width / 3 thumbnail size requested in
        // onBindViewHolder.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL, false);
        album_pic_recycler.setLayoutManager(gridLayoutManager);
        album_pic_recycler.setAdapter(gridAdapter);
        album_pic_recycler.addItemDecoration(new GridSpaceDecoration(getActivity(), 5));
        album_pic_recycler.addOnScrollListener(scrollListener);
        // Posts the first page load to the UI thread 200 ms after the view is built.
        titleViews.centerTitle.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadPage(currentPage);
            }
        }, 200);
        return rootView;
    }

    private void loadPage(int page) {
        LogUtil.e(TAG, "loadData page==" + page);
        // Stops once currentPage * pageSize exceeds the last reported total. Example: total 120
        // loads pages 0, 1 and 2; then 3 * 50 = 150 > 120 ends paging. Before any load, 0 * 50 > 0
        // is false, so the first page always goes through.
        if (loadingPage || currentPage * pageSize > COUNT_NUM) {
            return;
        }
        loadingPage = true;
        AlbumConfigHolder.getInstance().scanAlbums(getActivity(), page, albumId, new ImagesLoadedCallback() {
            @Override
            public void onImagesLoaded(@Nullable ArrayList<ImageInfo> imageInfos, int totalCount) {
                LogUtil.e(TAG, "postMedia list.medias==" + imageInfos.size());
                LogUtil.e(TAG, "postMedia count==" + totalCount);
                // The callback clears the busy flag, stores the new total, advances the page and
                // appends the results. The adapter then refreshes the whole grid.
                loadingPage = false;
                COUNT_NUM = totalCount;
                currentPage++;
                pageCount = COUNT_NUM / pageSize;
                images.addAll(imageInfos);
                gridAdapter.notifyDataSetChanged();
            }

            @Override
            public boolean isImageFiltered(String imgPath) {
                return false;
            }
        });
    }

    public abstract ArrayList<ImageInfo> getImageContent();

    public abstract String getDisplayName();

    public abstract int getMaxPicNum();

    public abstract BaseAlbumFragment getPickerFragment();

    public abstract ArrayList<ImageInfo> getSelectImgs();

    public abstract int getAlbumId();

    /**
     * Rebinds the grid cell of every given image whose position is not -1. Cells get their current
     * check state and order number, and positions are recorded by the subclass when an item is
     * tapped.
     */
    public void reFreshData(ArrayList<ImageInfo> selectedImages) {
        if (images != null) {
            for (ImageInfo imageInfo : selectedImages) {
                if (imageInfo.position != -1) {
                    gridAdapter.notifyItemChanged(imageInfo.position);
                }
            }
        }
    }

    /**
     * 获取选择照片的序列号
     */
    public String getSelectorNumber(ImageInfo imageInfo) {
        // Returns the 1-based order of the image in the selection. An image that is not selected
        // gives "0", because indexOf returns -1.
        return String.valueOf(indexOf(imageInfo) + 1);
    }

    /**
     * 获取图片在选中集合中的位置
     */
    public int indexOf(ImageInfo imageItem) {
        // A null argument finds the first null entry. Any other argument is matched by id, so
        // separate ImageInfo objects with the same id count as the same image.
        if (imageItem == null) {
            for (int j = 0; j < checkedImages.size(); j++) {
                if (checkedImages.get(j) == null) {
                    return j;
                }
            }
        } else {
            for (int i = 0; i < checkedImages.size(); i++) {
                if (imageItem.id == checkedImages.get(i).id) {
                    return i;
                }
            }
        }
        return -1;// 不存在
    }

    /**
     * Matches by id only; the argument must not be null, because its id is read.
     */
    public boolean hasContains(ImageInfo imageItem) {
        for (int i = 0; i < checkedImages.size(); i++) {
            if (imageItem.id == checkedImages.get(i).id) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes the selection entries whose id equals that of the given image.
     */
    public void removeImage(ImageInfo deleteItem) {
        for (int i = 0; i < checkedImages.size(); i++) {
            if (deleteItem.id == checkedImages.get(i).id) {
                checkedImages.remove(checkedImages.get(i));
            }
        }
    }

    public abstract void initTitleView(DestBasePicChoiceFragment.TitleViews titleViews);

    public abstract void openItemClickListener(ViewGroup view, View v, int position);

    public abstract void setItemClickListener(ViewGroup view, View v, int position);

    /**
     * Binds images to CheckedGridItemView cells and reads checkedImages on every bind, so a rebind
     * shows the current selection.
     */
    public class GridAdapter extends RecyclerView.Adapter {
        private Context context;
        private boolean scrolling;

        public void setScrolling(boolean scrolling) {
            this.scrolling = scrolling;
        }

        public GridAdapter(Context context) {
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            CheckedGridItemView gridItemView = new CheckedGridItemView(context);
            return new GridViewHolder(gridItemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            GridViewHolder gridViewHolder = (GridViewHolder) holder;
            CheckedGridItemView checkedGridItemView = (CheckedGridItemView) gridViewHolder.itemView;
            // A new listener captures this bind's position. Because the view group argument is
            // null, both click handlers always receive null as their first parameter.
            ItemClickListener clickListener = new ItemClickListener(position, checkedGridItemView, null);
            gridViewHolder.imageView.setOnClickListener(clickListener);
            gridViewHolder.selectButton.setOnClickListener(clickListener);
            gridViewHolder.selectPanel.setOnClickListener(clickListener);
            int viewId = images.get(position).id;
            ImageInfo imageInfo = images.get(position);
            // Any image with a negative id makes binding throw.
            if (viewId < 0) {
                throw new RuntimeException("the pic id is not num");
            }
            ImageView imageView = ((CheckedGridItemView) gridViewHolder.itemView).getImageView();
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            String picUrl = imageInfo.thumbPath;
            // Uses the thumbnail path when there is one, otherwise the full image path. Either
            // path is turned into a file URL for the loader.
            if (StringUtil.emptyOrNull(picUrl)) {
                picUrl = imageInfo.allPath;
            }
            DisplayOptionsBuilder builder = new DisplayOptionsBuilder();
            builder.setPlaceholderResId(ResourceIds.DrawableIds.common_pic_loading_s);
            builder.setLoadingResId(ResourceIds.DrawableIds.common_pic_loading_s);
            builder.setErrorResId(ResourceIds.DrawableIds.common_pic_loading_s);
            builder.setFadeIn(true).setRetry(true);
            builder.setBitmapConfig(Bitmap.Config.RGB_565);
            builder.setScaleType(ImageView.ScaleType.CENTER_CROP);
            builder.setDownsampleSize(0);
            // Asks for a square decode of one third of the screen width, the size of a single grid
            // cell.
            ImageSize imageSize = new ImageSize(DeviceUtil.getScreenWidth() / 3, DeviceUtil.getScreenWidth() / 3);
            builder.setImageSize(imageSize);
            // Changes the scale type on the shared default listener object, not on a per-cell
            // copy.
            DefaultPicListener listener = (DefaultPicListener) PicOptions.getDefaultListener();
            listener.setScaleType(ImageView.ScaleType.CENTER_CROP);
            CtripImageLoader.getInstance().displayImageWithListener(FileUrlUtil.toFileUrl(picUrl), imageView, builder.build(), listener);
            LogUtil.e(TAG, "images.get(position).id==" + images.get(position).id);
            LogUtil.e(TAG, "hasContains(images.get(position))==" + hasContains(images.get(position)));
            if (hasContains(images.get(position))) {
                ((CheckedGridItemView) gridViewHolder.itemView).setChecked(true);
                gridViewHolder.selectorText.setText("" + getSelectorNumber(imageInfo));
            } else {
                ((CheckedGridItemView) gridViewHolder.itemView).setChecked(false);
            }
            // While the selection is below getMaxPicNum() the select button shows the selectable
            // icon. Once the limit is reached it shows the other icon.
            if (checkedImages.size() < getMaxPicNum()) {
                gridViewHolder.selectButton.setImageResource(ResourceIds.DrawableIds.common_img_pic_unselected);
            } else {
                gridViewHolder.selectButton.setImageResource(ResourceIds.DrawableIds.common_img_pic_unchecked);
            }
        }

        @Override
        public int getItemCount() {
            return images.size();
        }

        /**
         * Caches the select panel, picture, select button and order label found in each grid cell.
         */
        private class GridViewHolder extends RecyclerView.ViewHolder {
            public RelativeLayout selectPanel = null;
            public ImageView imageView = null;
            public ImageView extraImage;
            public ImageView selectButton = null;
            public TextView selectorText;

            private GridViewHolder(View itemView) {
                super(itemView);
                selectPanel = itemView.findViewById(ResourceIds.IdRes.album_pic_select_panel);
                imageView = itemView.findViewById(ResourceIds.IdRes.img_view);
                selectButton = (ImageView) itemView.findViewById(ResourceIds.IdRes.album_pic_select_btn);
                selectorText = itemView.findViewById(ResourceIds.IdRes.tv_selector);
            }
        }

        private class ItemClickListener implements View.OnClickListener {
            private int position;
            private View itemView;
            private ViewGroup viewGroup;

            public ItemClickListener(int position, View itemView, ViewGroup viewGroup) {
                this.position = position;
                this.itemView = itemView;
                this.viewGroup = viewGroup;
            }

            @Override
            public void onClick(View view) {
                // A tap on the picture opens it; a tap on the select button or its panel toggles
                // selection. Views with other ids are ignored.
                if (view.getId() == ResourceIds.IdRes.img_view) {
                    openItemClickListener(viewGroup, itemView, position);
                } else if (view.getId() == ResourceIds.IdRes.album_pic_select_btn || view.getId() == ResourceIds.IdRes.album_pic_select_panel) {
                    setItemClickListener(viewGroup, itemView, position);
                }
            }
        }
    }

    /**
     * Holder for the header and bottom-bar views, filled in by initView and handed to
     * initTitleView.
     */
    public class TitleViews {
        public TextView tipText;
        public TextView doneButton;// 完成按钮
        public TextView countText;
        public ImageView backImage;
        public TextView centerTitle;
        public RelativeLayout header;
        public TextView rightText;
        public RelativeLayout bottomLayout;
        // 返回布局
        public RelativeLayout backLayout;
        // 右侧布局
        public RelativeLayout rightLayout;
    }
}
