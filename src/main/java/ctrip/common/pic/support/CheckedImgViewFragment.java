/*
 * Shows a full-screen, swipeable preview of picker images and lets the user select or unselect the
 * image on screen, keeping a counter and a done button in step. Subclasses supply the image list,
 * the start index, the selected list, the cap and the multi-pic fragment. initView reads these
 * once and then calls initData, which wires the listeners and the ViewPager. The shared
 * selectedImages list, together with the multi-pic fragment's setItemClickListener, links this
 * preview to that fragment; after each toggle the list's size drives the counter, the done button
 * color and doneEnabled. onPageSelected keeps position, currentImage and currentSelected in step
 * while swiping, and two DisplayListener classes set scale and fallback images around each load.
 */
package ctrip.common.pic.support;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.business.imageloader.CtripImageLoader;
import ctrip.business.imageloader.DisplayOptions;
import ctrip.business.imageloader.listener.DisplayListener;
import ctrip.common.R;
import ctrip.common.pic.imagepick.ImagePicker;
import ctrip.common.pic.imagepick.ImagePickerActivity;
import ctrip.common.util.FileUrlUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;

public abstract class CheckedImgViewFragment extends Fragment implements ViewPager.OnPageChangeListener {
    /**
     * Set by casting getActivity() in initView, so the host must be an ImagePickerActivity or that
     * cast throws ClassCastException.
     */
    private ImagePickerActivity activity;

    private FrameLayout header;
    private RelativeLayout titleBack;
    private ImageView titleBackImage;
    private TextView titleText = null;
    private TextView selectNumberText = null;
    private ImageView selectButton = null;
    private TextView doneButton = null;
    private TextView countText = null;
    private RelativeLayout selectPanel;

    private ViewPager viewPager;

    private ArrayList<ImageInfo> images;
    private ArrayList<ImageInfo> selectedImages;
    private DestMultiPicChoiceFragment multiPicFragment;
    /**
     * Index into images of the page on screen; it starts at getImagePosition() and is replaced by
     * each onPageSelected call.
     */
    private int position;
    /**
     * Mirrors whether currentImage is in selectedImages; the select listener checks both together
     * so a stale flag makes a click do nothing.
     */
    private boolean currentSelected = false;
    private ImageInfo currentImage;
    private View view;


    /**
     * Slots for the previous, current and next page views around position; slot 0 stays null on
     * the first image and slot 2 on the last.
     */
    private ImageView[] pageImageViews = new ImageView[3];
    private ImageView unusedImageView1;
    private ImageView unusedImageView2;
    private ImageView unusedImageView3;

    private ImageView deleteImageView;
    private int pendingIndex = 0;
    /**
     * Gates the done action; initData sets it false when nothing is selected, and every select
     * toggle recomputes it from the list size.
     */
    private boolean doneEnabled = true;
    /**
     * Starts true and becomes false on the first onPageSelected call, so setDeleteImageView does
     * nothing until the user has changed page once.
     */
    private boolean initialPage = true;

    private boolean barsVisible = true;
    private RelativeLayout bottomBar;
    /**
     * Attached to every page image by the adapter, so a tap on the picture hides or shows the
     * header and bottom bar together, with barsVisible as the single source of their state.
     */
    private View.OnClickListener toggleBarsListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (barsVisible) {
                barsVisible = false;
                bottomBar.setVisibility(View.GONE);
                header.setVisibility(View.GONE);
            } else {
                barsVisible = true;
                bottomBar.setVisibility(View.VISIBLE);
                header.setVisibility(View.VISIBLE);
            }
        }
    };

    public static String getTagName() {
        return "CheckedImgViewFragment";
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.common_gs_itinerary_album_single_pic, null);
        initView(view);
        return view;
    }

    /**
     * Order matters here: views are looked up first, then the subclass data is fetched, and only
     * then does initData run, because initData reads both the views and the data.
     */
    public void initView(View convertView) {
        activity = (ImagePickerActivity) getActivity();
        header = convertView.findViewById(R.id.album_single_pic_header);
        titleBack = convertView.findViewById(R.id.single_pic_title_back);
        titleBackImage = convertView.findViewById(R.id.single_pic_title_back_img);
        titleText = convertView.findViewById(R.id.single_pic_tv_center_title);
        selectNumberText = convertView.findViewById(R.id.tv_single_select);
        selectButton = convertView.findViewById(R.id.album_single_pic_select_btn);
        doneButton = convertView.findViewById(R.id.album_single_done_btn);
        countText = convertView.findViewById(R.id.album_single_count_text);

        viewPager = convertView.findViewById(R.id.album_single_img);
        bottomBar =convertView.findViewById(R.id.album_single_pic_bottom);
        selectPanel = convertView.findViewById(R.id.album_single_pic_select_panel);

        // A non-white title gets a colored header with a white arrow and white text; a white title
        // gets a white header with a black arrow and black text.
        if (!activity.isWhiteTitle()){
            header.setBackgroundColor(Color.parseColor("#099fde"));
            titleBackImage.setImageResource(R.drawable.common_btn_back_arrow);
            titleText.setTextColor(Color.parseColor("#ffffff"));
        } else {
            header.setBackgroundColor(Color.parseColor("#ffffff"));
            titleBackImage.setImageResource(R.drawable.common_btn_black_back);
            titleText.setTextColor(Color.parseColor("#000000"));
        }

        images = getImages();
        position = getImagePosition();

        selectedImages = getSelectImages();

        multiPicFragment = getMultiPicFragment();
        view = getView();
        initData();

        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removal looks the fragment up by the getTagName() string, so it must have been
                // added under that same tag.
                CtripFragmentExchangeController.removeFragment(activity.getSupportFragmentManager(),CheckedImgViewFragment.getTagName());
            }
        });
    }

    public void initData(){
        // position must be a valid index into images, or this get throws
        // IndexOutOfBoundsException.
        currentImage = images.get(position);

        if (selectedImages.contains(currentImage)){
            selectNumberText.setVisibility(View.VISIBLE);
            selectNumberText.setText(""+getSelectorNumber(currentImage));
            selectButton.setVisibility(View.GONE);
            currentSelected = true;
        }
        titleText.setText(getTitleText(position));

        // A count of zero hides the counter, greys the done text and disables done; otherwise the
        // counter shows the size, e.g. 3 selected shows "3".
        if (selectedImages != null ){
            if (selectedImages.size() == 0){
                countText.setText("");
                countText.setVisibility(View.GONE);
                doneButton.setTextColor(Color.parseColor("#888888"));
            } else {
                countText.setVisibility(View.VISIBLE);
                countText.setText(""+selectedImages.size());
                doneButton.setTextColor(Color.parseColor("#099fde"));
            }
            if (selectedImages.size() == 0){
                doneEnabled = false;
            }
        }

        View.OnClickListener selectList = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The size before the toggle is kept so the icon logic at the end can tell whether
                // this click took the list down from the cap.
                int lastSize = selectedImages.size();
                // Unselect path: it runs only when the flag and the list agree that the image is
                // selected, and it hands the change to the multi-pic fragment.
                if (currentSelected && selectedImages.contains(currentImage)){
                        currentSelected = false;
                        selectNumberText.setVisibility(View.GONE);
                        selectButton.setVisibility(View.VISIBLE);
                        multiPicFragment.setItemClickListener(null,view,position);
                } else if (!currentSelected && !selectedImages.contains(currentImage)){
                    if (ImagePicker.isSupportedFormat(currentImage.allPath)){
                        if (  selectedImages.size() >= getMaxPicNum()){
                            Toast.makeText(getActivity(), getMaxTip(), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } else {
                        Toast toast =  Toast.makeText(getActivity(),"\u6682\u4e0d\u652f\u6301\u8be5\u56fe\u7247\u683c\u5f0f\uff0c\u8bf7\u9009\u62e9\u5176\u5b83\u56fe\u7247", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER,0,0);
                        toast.show();
                        return;
                    }
                    currentSelected = true;
                    // selectedImages is read again after this call, so whatever the multi-pic
                    // fragment does to the shared list is what the number label and counter below
                    // show.
                    multiPicFragment.setItemClickListener(null,view,position);
                    selectNumberText.setVisibility(View.VISIBLE);
                    selectButton.setVisibility(View.GONE);
                    selectNumberText.setText(""+getSelectorNumber(currentImage));
                }
                if (selectedImages.size() == 0){
                    countText.setText("");
                    countText.setVisibility(View.GONE);
                    doneButton.setTextColor(Color.parseColor("#888888"));
                }else {
                    doneButton.setTextColor(Color.parseColor("#099fde"));
                    countText.setVisibility(View.VISIBLE);
                    countText.setText(""+selectedImages.size());
                }
                if (selectedImages.size() == 0){
                    doneEnabled = false;
                }else {
                    doneEnabled = true;
                }
                // With a cap of 9, reaching 9 switches the select icon to the unchecked drawable,
                // and a drop from 9 to 8 restores the unselected drawable; other sizes leave the
                // icon as it is.
                if (selectedImages.size() == getMaxPicNum()){
                    selectButton.setImageResource(R.drawable.common_img_pic_unchecked);
                }else if (selectedImages.size() ==  getMaxPicNum()-1 && lastSize == getMaxPicNum()){
                    selectButton.setImageResource(R.drawable.common_img_pic_unselected);
                }
            }
        };
        selectButton.setOnClickListener(selectList);
        selectPanel.setOnClickListener(selectList);

        // One listener serves the bottom bar, the done button and the counter, so a tap on any of
        // them triggers the done action only while doneEnabled is true.
        View.OnClickListener doneList = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (multiPicFragment != null && doneEnabled){
                    multiPicFragment.haveDoneAction(doneButton);
                }
            }
        };
        bottomBar.setOnClickListener(doneList);
        doneButton.setOnClickListener(doneList);
        countText.setOnClickListener(doneList);

        // Neighbor views are built only when the neighbor index exists, so they start loading
        // together with the current image.
        if (position != 0)
            pageImageViews[0] = getNowImageView(position - 1);

        pageImageViews[1] = getNowImageView(position);

        if (images.size() > (position+1))
            pageImageViews[2] = getNowImageView(position + 1);

        viewPager.setAdapter(new ImagePagerAdapter());
        viewPager.addOnPageChangeListener(this);
        viewPager.setCurrentItem(position);
        viewPager.setClickable(true);
    }

    /**
     * Subclass contract; these values are read once in initView, before initData uses them.
     */
    public abstract int getImagePosition();

    public abstract ArrayList<ImageInfo> getSelectImages();

    public abstract ArrayList<ImageInfo> getImages();

    public abstract DestMultiPicChoiceFragment getMultiPicFragment();

    public abstract int getImageCount();

    public abstract int getMaxPicNum();

    /**
     * Redeclared abstract so the subclass decides which view initView passes on to the multi-pic
     * fragment's setItemClickListener.
     */
    @Override
    public abstract View getView();

    /**
     * One-based position in the selection order, e.g. an image at index 2 gives "3"; an image not
     * in the list gives "0" because indexOf returns -1.
     */
    public String getSelectorNumber(ImageInfo image){
        return String.valueOf(selectedImages.indexOf(image)+1);
    }

    public String getTitleText(int position){
        // position is zero-based, so the first of 12 images reads as 1/12 after the fixed prefix.
        String title = "\u9884\u89c8"+(position+1)+"/"+getImageCount();
        return title;
    }

    public String getMaxTip(){
        return "\u6700\u591a\u53ef\u4e0a\u4f20"+getMaxPicNum()+"\u5f20\u7167\u7247";
    }

    /**
     * Builds a fresh ImageView for the given index and starts an async load into it; the view is
     * returned at once and ScaleLoadListener sets its scale and fallback when the load ends.
     */
    public ImageView getNowImageView(int position) {
        ImageView imgView;
        ImageInfo image = images.get(position);

        imgView = new ImageView(getActivity());
        imgView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        // An empty or null allPath falls back to thumbPath.
        String path = image.allPath;
        if (StringUtil.emptyOrNull(path)) {
            //allPath为空，则用缩略图
            path = image.thumbPath;
        }
        ScaleLoadListener listener = new ScaleLoadListener();
        CtripImageLoader.getInstance().displayImageWithListener(FileUrlUtil.toFileUrl(path), imgView,
                new DisplayOptions.Builder().
                        setPlaceholderResId(R.drawable.common_icon_dialog_loading_center).
                        setLoadingResId(R.drawable.common_pic_loading_s).
                        setErrorResId(R.drawable.common_pic_loading_s).
                        setFadeIn(true).
                        setRetry(false).
                        setBitmapConfig(Bitmap.Config.RGB_565).
                        build(),listener);
        return imgView;
    }


    /**
     * Builds a view for the target index, puts it in the middle slot, and picks the slot on the
     * side of travel (or the middle one when that slot is null) to reload from allPath with no
     * placeholders. Moving forward from 4 to 5 uses slot 2, moving back uses slot 0, and the same
     * index reloads the middle slot.
     */
    public void getBestImageView(int position){
        ImageView imgView;
        imgView = getNowImageView(position);
        if (this.position < position){
            pageImageViews[1] = imgView;
            imgView = pageImageViews[2] != null ? pageImageViews[2] : pageImageViews[1];
        } else if (this.position > position){
            pageImageViews[1] = imgView;
            imgView = pageImageViews[0] != null ? pageImageViews[0] : pageImageViews[1];
        } else {
            imgView = pageImageViews[1];
        }
        // Unlike getNowImageView, there is no fallback to thumbPath here, so an empty allPath goes
        // to toFileUrl as it is.
        String path = images.get(position).allPath;
        CacheClearingLoadListener cacheClearingLoadListener = new CacheClearingLoadListener();
        CtripImageLoader.getInstance().displayImageWithListener(FileUrlUtil.toFileUrl(path), imgView,
                new DisplayOptions.Builder().
                        setPlaceholderDrawable(null).
                        setLoadingDrawable(null).
                        setErrorDrawable(null).
                        setBitmapConfig(Bitmap.Config.RGB_565).
                        build(),
                cacheClearingLoadListener);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Stores the new index first, because the title, currentImage and the select widgets below
        // all depend on it; the counter is left alone since swiping does not change the selection.
        initialPage = false;
        this.position = position;
        titleText.setText(getTitleText(this.position));
        currentImage = images.get(this.position);

        // On each page the number label or the select button is shown, never both, matching the
        // layout initData sets for the first page.
        if (selectedImages.contains(currentImage)){
            currentSelected = true;
            selectButton.setVisibility(View.GONE);
            selectNumberText.setVisibility(View.VISIBLE);
            selectNumberText.setText(""+getSelectorNumber(currentImage));
        } else {
            currentSelected = false;
            selectButton.setVisibility(View.VISIBLE);
            selectNumberText.setVisibility(View.GONE);
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Shows the loading drawable with CENTER_INSIDE while loading, and on success applies
     * scaleType (FIT_CENTER unless changed); failures and empty results show the fallback resource
     * if one is set, or the loading drawable.
     */
    public class ScaleLoadListener implements DisplayListener {

        private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;
        /**
         * -1 marks fallbackResource as unset, so passing -1 to setFallbackResource is treated as
         * no fallback.
         */
        public int unsetValue = -1;
        private int fallbackResource = unsetValue;

        public void setFallbackResource(int resource){
            fallbackResource = resource;
        }

        @Override
        public void onLoadingStarted(String url, ImageView imageView) {
            if (imageView == null) {
                return;
            }
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageView.setImageResource(R.drawable.common_pic_loading_s);
        }

        @Override
        public void onLoadingFailed(String url, ImageView imageView, Throwable failedReason) {
            if (imageView == null) {
                return;
            }
            // A failed URL is evicted from both the memory and disk caches before the fallback is
            // shown.
            clearCache(url);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageView.setImageResource(hasFallbackResource() ? fallbackResource : R.drawable.common_pic_loading_s);
        }

        @Override
        public void onLoadingComplete(String url, ImageView imageView, Drawable bitmapDrawable) {
            if (imageView == null) {
                return;
            }
            // An empty URL or null drawable counts as a failed result even though the load
            // reported completion, but the cache is not cleared on this path.
            if (StringUtil.emptyOrNull(url) || bitmapDrawable == null) {
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setImageResource(hasFallbackResource() ? fallbackResource : R.drawable.common_pic_loading_s);
                return;
            }

            imageView.setVisibility(View.VISIBLE);
            imageView.setScaleType(scaleType);
        }

        public void setScaleType(ImageView.ScaleType scaleType) {
            this.scaleType = scaleType;
        }

        private boolean hasFallbackResource() {
            return fallbackResource != unsetValue;
        }

        private void clearCache(String url) {
            //清除内存缓存中的bitmap drawable
            CtripImageLoader.getInstance().evictFromMemoryCache(url);
            //清除磁盘缓存中的bitmap
            CtripImageLoader.getInstance().evictFromDiskCache(url);
        }

    }

    /**
     * Does nothing when a load starts or fails and acts only on completion; a completion with an
     * empty URL or no drawable also evicts the URL, disk cache first, before showing the fallback.
     */
    public class CacheClearingLoadListener implements  DisplayListener{

        private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;
        public int unsetValue = -1;
        private int fallbackResource = unsetValue;

        public void setFallbackResource(int resource){
            fallbackResource = resource;
        }

        @Override
        public void onLoadingStarted(String url, ImageView imageView) {

        }

        @Override
        public void onLoadingFailed(String url, ImageView imageView, Throwable failedReason) {

        }

        @Override
        public void onLoadingComplete(String url, ImageView imageView, Drawable bitmapDrawable) {
            if (imageView == null) {
                return;
            }
            if (StringUtil.emptyOrNull(url) || bitmapDrawable == null) {
                clearCache(url);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setImageResource(hasFallbackResource() ? fallbackResource : R.drawable.common_pic_loading_s);
                return;
            }

            imageView.setVisibility(View.VISIBLE);
            imageView.setScaleType(scaleType);
        }

        private boolean hasFallbackResource() {
            return fallbackResource != unsetValue;
        }

        private void clearCache(String url) {
            //清除磁盘缓存中的bitmap
            CtripImageLoader.getInstance().evictFromDiskCache(url);
            //清除内存缓存中的bitmap drawable
            CtripImageLoader.getInstance().evictFromMemoryCache(url);
        }
    }

    /**
     * Compares the stored position with the given one and keeps the slot on the opposite side of
     * travel; an equal index, or any call before the first page change, leaves deleteImageView
     * unchanged.
     */
    public void setDeleteImageView(int position){
        if (this.position < position && !initialPage){
            deleteImageView = pageImageViews[0];
        } else if (this.position > position && !initialPage){
            deleteImageView = pageImageViews[2];
        }

    }

    /**
     * Pages are built on demand; each instantiateItem creates a new ImageView through
     * getNowImageView and uses that view as its own key object.
     */
    public class ImagePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        /**
         * Removes the view passed in as the page's key object.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
            // Debug log of the removed page view.
            LogUtil.d("viewPagerTest","delete "+object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView image = getNowImageView(position);
            // The tap toggle is attached here, so only page images, not the empty pager area, show
            // or hide the bars.
            image.setOnClickListener(toggleBarsListener);
            ((ViewPager) container).addView(image);
            return image;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The key returned by instantiateItem is the page view itself, so an identity
            // comparison is enough.
            return view == object;
        }

    }
}
