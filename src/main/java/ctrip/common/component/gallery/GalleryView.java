/*
 * Shows a full-screen image gallery over an activity, built on a ViewPager. Either initData
 * overload installs a GalleryPagerAdapter over a list of ImageItem and animates the pager or its
 * container from the tapped source view's rectangle up to the activity container. It then adds a
 * page-change listener that refreshes the page number, title, title link, description and
 * share/download buttons for each selected item. finishPageView, finishPageViewWithNoAnim and the
 * adapter's close callback hide the overlay controls and call notifyClosed, which clears isOpened
 * and reports the current item to the GalleryListener. The returnLeftData family grows the item
 * list in place and moves the pager so the image on screen stays the same.
 */
package ctrip.common.component.gallery;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import ctrip.common.ImageLoaderSetup;
import ctrip.common.ResourceIds;
import ctrip.common.log.ActionLogger;
import ctrip.common.hybrid.HybridRouter;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GalleryView extends RelativeLayout {

    /**
     * Values for GalleryConfig.endTipsType, read by updateEdgeState and the pager touch listener.
     * With this one, releasing a drag past the last image closes the gallery without animation.
     */
    public static final int SHOW_END_TIPS_TYPE_END_DISMISS = 1;
    /**
     * With this type, a drag past the last image snaps back to lastPosition on release. Selecting
     * the page at index imageItems.size() also jumps back one page.
     */
    public static final int SHOW_END_TIPS_TYPE_END_BACK = 2;
    /**
     * Gap between pages, set only in the config path. updateEdgeState also subtracts it from the
     * 70dp dismiss threshold.
     */
    public static final int PAGER_MARGIN = DeviceUtil.getPixelFromDip(15.0F);

    /**
     * Called when the album icon is tapped. In the config path its presence also decides whether
     * the overlay controls appear once the open animation ends.
     */
    public interface GalleryClickListener {
        void onCalleryClick();
    }

    public interface GalleryCloseListener {
        void onClosed();
    }

    public static class GalleryConfig {
        public List<ImageItem> items;
        public int startIndex;
        public boolean showAlbumIcon;
        public boolean showBackButton;
        public String bizType;
        public View sourceView;
        /**
         * Keyed by page position. finishPageView looks up lastPosition here to animate the closing
         * image back into its thumbnail.
         */
        public HashMap<Integer, ThumbImgPosition> thumbPositions;
        public GalleryClickListener clickListener;
        public int endTipsType;
        public boolean hideShare;
        public boolean hideDownload;
        public int reserved;
    }

    private View titleContainer;
    private View descriptionContainer;
    private View topButtonsContainer;
    private View backButtonContainer;
    private View descriptionShadow;
    /**
     * True from either initData until notifyClosed runs. isViewPagerVisiableNew returns it.
     */
    private boolean isOpened = false;
    private ViewPagerFixed viewPager;
    private GalleryPagerAdapter adapter;
    private List<ImageItem> imageItems;
    /**
     * Last in-range page selected in the config path. notifyClosed reads it to report the item
     * being viewed, and returnLeftData reads it to shift the pager.
     */
    private int currentIndex;

    private ImageView albumIcon;
    private TextView pageNumText;
    private TextView titleText;
    private ImageView titleArrow;
    private View titleLayout;
    private TextView descriptionText;
    /**
     * Set while dragging by updateEdgeState, then read and cleared by the next ACTION_UP in the
     * config path's touch listener.
     */
    private boolean atEndOfGallery;
    private View shareButton;
    private View downloadButton;
    private View backButton;
    private RelativeLayout viewContainer;
    private GalleryListener groupListener;
    private FrameLayout bottomBar;
    private GalleryConfig displayConfig;
    /**
     * Set only by initData(GalleryConfig). The simple overload leaves it as it was, so on a fresh
     * view finishPageView takes the generic shrink animation.
     */
    private HashMap<Integer, ThumbImgPosition> thumbPositions;
    /**
     * Previously selected page. It decides the direction of page-turn logs, the snap-back target
     * for END_BACK, and the thumbnail key for the close animation.
     */
    private int lastPosition;
    private String bizType;
    /**
     * Stays false until the pager is first touched, so the programmatic setCurrentItem calls
     * during setup log no page turns.
     */
    private boolean userScrolled;
    /**
     * Full content height of the description text, measured after layout. The touch handler
     * compares it with the scroll position to find the bottom.
     */
    private int descriptionScrollBottom = 0;
    /**
     * True when the description has more than six lines. updateDescriptionShadow reads it to show
     * the fade shadow.
     */
    private boolean descriptionOverflow = false;
    private Context context;
    /**
     * Reset to 0 by each of the returnLeftData/returnRightData methods.
     */
    private int pendingLeftCount;

    public GalleryView(Context context) {
        super(context);

        this.context = context;
        // The layout must be inflated into this view before initView, because initView finds every
        // child by id.
        LayoutInflater
                .from(context)
                .inflate(ResourceIds.LayoutRes.common_img_scale_components_new,
                        this, true);

        initView();
    }

    public GalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        LayoutInflater
                .from(context)
                .inflate(ResourceIds.LayoutRes.common_img_scale_components_new,
                        this, true);

        initView();
    }

    public void initView() {
        ImageLoaderSetup.doNothing();

        viewPager = findViewById(ResourceIds.IdRes.pager);
        // The pager stays hidden until an initData call makes it visible.
        viewPager.setVisibility(View.GONE);

        albumIcon = findViewById(ResourceIds.IdRes.icon_img_album);
        downloadButton = findViewById(ResourceIds.IdRes.icon_download);
        shareButton = findViewById(ResourceIds.IdRes.icon_share);
        backButton = findViewById(ResourceIds.IdRes.back_btn);
        topButtonsContainer = findViewById(ResourceIds.IdRes.top_buttons_container);
        descriptionContainer = findViewById(ResourceIds.IdRes.img_content_discript_container);
        backButtonContainer = findViewById(ResourceIds.IdRes.back_btn_container);
        titleContainer = findViewById(ResourceIds.IdRes.title_container);
        pageNumText = findViewById(ResourceIds.IdRes.pre_img_page_num);
        titleText = findViewById(ResourceIds.IdRes.img_title);
        titleArrow = findViewById(ResourceIds.IdRes.img_title_arrow_iv);
        titleLayout = findViewById(ResourceIds.IdRes.img_title_ll);
        descriptionText = findViewById(ResourceIds.IdRes.img_content_discript);
        descriptionShadow = findViewById(ResourceIds.IdRes.img_content_shadow);
        viewContainer = findViewById(ResourceIds.IdRes.view_contain);
        bottomBar = findViewById(ResourceIds.IdRes.gallery_bottom_bar);

        // When the description scrolls, the shadow is shown or hidden depending on whether the end
        // of the text has been reached.
        TouchListenerMovementMethod movementMethod = new TouchListenerMovementMethod();
        movementMethod.setTouchListener(new TouchListenerMovementMethod.TouchEventListener() {

            @Override
            public void onTextTouch(TextView textView, MotionEvent event) {
                int lineCount = textView.getLineCount();
                // Descriptions of six lines or fewer never scroll, so their shadow state is left
                // alone.
                if (lineCount <= 6) {
                    return;
                }

                // The shadow goes away only at the exact bottom. For example, with 600px of
                // content in a 200px view it hides when scrollY reaches 400.
                if (descriptionScrollBottom == textView.getMeasuredHeight() + textView.getScrollY()) {
                    descriptionShadow.setVisibility(View.GONE);
                } else {
                    descriptionShadow.setVisibility(View.VISIBLE);
                }
            }
        });
        descriptionText.setMovementMethod(movementMethod);

        setButtonListeners();
        setAllViewContainerShow(true);
    }

    private void setButtonListeners() {
        downloadButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadCurrentImage();
                logAction("download");
            }
        });

        shareButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                shareCurrentImage();
                logAction("share");
            }
        });

        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button closes at once, with no shrink animation.
                finishPageViewWithNoAnim();
            }
        });
    }

    /**
     * 设置组图内容，以及位置
     *
     * @param sourceView
     * @param items
     * @param startIndex
     */
    public void initData(View sourceView, List<ImageItem> items, final int startIndex) {
        // Lighter entry point: it builds a fixed config with share and download hidden and bizType
        // "im", and passes no close callback. Thumbnail positions are not set, and lastPosition is
        // not reset here.
        setAllViewContainerShow(true);
        isOpened = true;
        viewPager.setVisibility(View.VISIBLE);

        imageItems = items;

        GalleryConfig config = new GalleryConfig();
        config.hideShare = true;
        config.hideDownload = true;
        config.bizType = "im";

        displayConfig = config;
        adapter = new GalleryPagerAdapter(this, (Activity) context,
                imageItems, viewPager, config, null);
        viewPager.setAdapter(adapter);
        // The start page is selected before the page-change listener is attached, so this
        // selection updates no text.
        viewPager.setCurrentItem(startIndex);

        try {
            // Button visibility for the start item is applied 100 ms later on the UI thread. The
            // try only covers posting the runnable.
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    isShowBtns(imageItems.get(startIndex));
                }
            }, 100);
        } catch (Exception e) {
        }

        viewPager.setPageTransformer(true, new GalleryPageTransformer());

        // Removes listeners left by an earlier initData so that pages are not handled twice.
        viewPager.clearOnPageChangeListeners();
        if (adapter != null) {
            adapter.setCurrentPosition(startIndex);
        }

        Rect startBounds = new Rect();
        Rect endBounds = new Rect();
        Point globalOffset = new Point();

        // Both rectangles are read in window coordinates, then shifted by the container's offset
        // so the animation works in container space.
        sourceView.getGlobalVisibleRect(startBounds);
        ((Activity) context).findViewById(ResourceIds.IdRes.container)
                .getGlobalVisibleRect(endBounds, globalOffset);

        startBounds.offset(-globalOffset.x, -globalOffset.y);
        endBounds.offset(-globalOffset.x, -globalOffset.y);

        float startScale;

        // The start rectangle is widened or heightened to match the container's aspect ratio. For
        // example, a 100x100 source and a 1000x2000 container take the else branch: startScale is
        // 0.1, startHeight is 200 and deltaHeight is 50, so the start rect becomes 100x200.
        if ((float) endBounds.width() / endBounds.height()
                > (float) startBounds.width() / startBounds.height()) {
            startScale = (float) startBounds.height() / endBounds.height();
            float startWidth = startScale * endBounds.width();
            float deltaWidth = (startWidth - startBounds.width()) / 2;
            startBounds.left -= deltaWidth;
            startBounds.right += deltaWidth;
        } else {
            startScale = (float) startBounds.width() / endBounds.width();
            float startHeight = startScale * endBounds.height();
            float deltaHeight = (startHeight - startBounds.height()) / 2;
            startBounds.top -= deltaHeight;
            startBounds.bottom += deltaHeight;
        }

        // A top-left pivot makes the scaled pager's corner land on the animated X/Y, so those
        // values match the rect corners.
        viewPager.setPivotX(0f);
        viewPager.setPivotY(0f);

        viewPager.setOffscreenPageLimit(1);

        AnimatorSet set = new AnimatorSet();
        // Over 300 ms the pager moves from the start rect's corner to the container's corner,
        // scales from startScale to 1 and fades in.
        set.play(ObjectAnimator.ofFloat(viewPager, X, startBounds.left,
                endBounds.left)).with(
                ObjectAnimator.ofFloat(viewPager, View.Y, startBounds.top,
                        endBounds.top)).with(
                ObjectAnimator.ofFloat(viewPager, View.SCALE_X, startScale, 1f))
                .with(
                        ObjectAnimator.ofFloat(viewPager, View.SCALE_Y,
                                startScale, 1f)).with(
                ObjectAnimator.ofFloat(viewPager, "alpha", 0f, 1f));

        set.setDuration(300);
        set.setInterpolator(new DecelerateInterpolator());
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                viewPager.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                viewPager.setVisibility(View.VISIBLE);
            }
        });
        set.start();

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (userScrolled) {
                    // Moving to a lower index is logged as "forward" and moving to a higher one as
                    // "backward".
                    if (lastPosition > position) {
                        logPageTurn("forward");
                    } else {
                        logPageTurn("backward");
                    }
                }

                // Positions past the last item, such as an extra trailing page, update nothing.
                if (position >= imageItems.size()) {
                    return;
                }

                try {
                    isShowBtns(imageItems.get(position));
                } catch (Exception e) {
                }

                // In this path the page number counts pages in the adapter.
                setViewText(position, adapter.getItemCount(),
                        imageItems.get(position).name, imageItems.get(position).description);
                setViewEvent(imageItems.get(position));

                if (adapter != null) {
                    adapter.setCurrentPosition(position);
                }

                lastPosition = position;
            }
        });

        viewPager.setCurrentItem(startIndex);

        viewPager.setOnLongClickListener(new OnLongClickListener() {
            public boolean onLongClick(View view) {
                return false;
            }
        });

        // Returns false so the pager still handles the touch; the listener only records that the
        // user interacted.
        viewPager.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                userScrolled = true;

                return false;
            }
        });

        logOpen();
    }

    /**
     * 设置组图内容，以及位置
     *
     * @param config
     */
    public void initData(final GalleryConfig config) {
        // Full entry point: it uses the caller's config, including thumbnail positions, the
        // end-of-gallery behaviour, the back button and the album click listener.
        setAllViewContainerShow(true);
        bizType = config.bizType;
        // Starting lastPosition at startIndex gives the first page-turn log, and a close before
        // any swipe, the right reference page.
        lastPosition = config.startIndex;
        thumbPositions = config.thumbPositions;
        isOpened = true;
        viewPager.setVisibility(View.VISIBLE);

        imageItems = config.items;
        displayConfig = config;
        // When the adapter reports a close, the overlay controls are hidden and listeners
        // notified. The pager's own visibility is not changed here.
        adapter = new GalleryPagerAdapter(this, (Activity) context,
                imageItems, viewPager, config, new GalleryCloseListener() {
            @Override
            public void onClosed() {
                setAllViewsGone();
                notifyClosed();
            }
        });

        // The adapter learns the start position before it is attached to the pager.
        adapter.setInitialPosition(lastPosition);

        if (config.showBackButton) {
            backButton.setVisibility(View.VISIBLE);
        } else {
            backButton.setVisibility(View.GONE);
        }

        // Applies button visibility for the start item 100 ms later, as the other overload does.
        try {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    isShowBtns(imageItems.get(displayConfig.startIndex));
                }
            }, 100);
        } catch (Exception e) {
        }

        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(config.startIndex);
        // Clears earlier listeners before the single listener below is added.
        viewPager.clearOnPageChangeListeners();
        if (adapter != null) {
            adapter.setCurrentPosition(config.startIndex);
            currentIndex = config.startIndex;
        }

        viewPager.setPivotX(0f);
        viewPager.setPivotY(0f);

        viewPager.setOffscreenPageLimit(1);
        viewPager.setPageMargin(PAGER_MARGIN);

        // In this path the whole viewContainer is animated, not just the pager. The overlay
        // controls appear when the animation ends or is cancelled, and only if a click listener is
        // set.
        openAnimationSet(config, viewContainer, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                viewPager.setVisibility(View.VISIBLE);
                if (config.clickListener != null) {
                    setAllViewsVisible();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                viewPager.setVisibility(View.VISIBLE);
                if (config.clickListener != null) {
                    setAllViewsVisible();
                }
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Every scroll frame feeds the end-of-gallery check, which the touch listener
                // reads when the finger lifts.
                updateEdgeState(position, positionOffset, positionOffsetPixels, config);
            }

            @Override
            public void onPageSelected(int position) {
                if (userScrolled) {
                    if (lastPosition > position) {
                        logPageTurn("forward");
                    } else {
                        logPageTurn("backward");
                    }
                }

                // With END_BACK, reaching the page just past the last item scrolls straight back
                // to the last real image.
                if (config.endTipsType == SHOW_END_TIPS_TYPE_END_BACK
                        && position == imageItems.size()) {
                    viewPager.setCurrentItem(position - 1, true);
                    return;
                }

                if (position >= imageItems.size()) {
                    return;
                }

                currentIndex = position;
                isShowBtns(imageItems.get(position));

                if (adapter != null) {
                    adapter.setCurrentPosition(position);
                }
                // Without a group listener the number is the position among all pages. With one it
                // is the item's place inside its group. For example, itemIdInGroup 2 and
                // groupCount 10 show "3/10".
                if (groupListener == null) {
                    setViewText(currentIndex, adapter.getItemCount(),
                            imageItems.get(position).name, imageItems.get(position).description);
                } else {
                    setViewText(imageItems.get(position).itemIdInGroup,
                            imageItems.get(position).groupCount, imageItems.get(position).name,
                            imageItems.get(position).description);
                }
                // Must run after setViewText, because it checks the title's visibility, which
                // setViewText has just set.
                setViewEvent(imageItems.get(position));

                if (groupListener != null) {
                    // The group listener gets the new position, its item and the groupId of the
                    // last loaded item.
                    groupListener.onScrollToNextGroup(position, imageItems
                            .get(position), imageItems.get(imageItems.size() - 1).groupId);
                }
                lastPosition = position;
            }
        });

        viewPager.setCurrentItem(config.startIndex);

        // The album icon appears only when the config asks for it and a listener is there to
        // handle the tap.
        if (config.showAlbumIcon && config.clickListener != null) {
            albumIcon.setVisibility(VISIBLE);
        } else {
            albumIcon.setVisibility(GONE);
        }

        albumIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> map = new HashMap<>();
                if (config.clickListener != null) {
                    config.clickListener.onCalleryClick();
                }
                logAction("sidebar");
            }
        });

        // Fills text for the start page directly, because the first setCurrentItem ran before the
        // listener was attached. currentIndex equals startIndex here.
        if (groupListener == null) {
            setViewText(currentIndex, adapter.getCount(), imageItems.get(config.startIndex).name, imageItems.get(config.startIndex).description);
        } else {
            setViewText(imageItems.get(config.startIndex).itemIdInGroup, imageItems.get(config.startIndex).groupCount,
                    imageItems.get(config.startIndex).name, imageItems.get(config.startIndex).description);
        }
        setViewEvent(imageItems.get(config.startIndex));
        if (groupListener != null) {
            groupListener.onScrollToNextGroup(
                    lastPosition,
                    imageItems.get(currentIndex),
                    imageItems.get(imageItems.size() - 1).groupId
            );
        }

        viewPager.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                userScrolled = true;

                // On finger lift after an edge overscroll, the flag is cleared first so the action
                // fires only once.
                if (event.getAction() == MotionEvent.ACTION_UP && atEndOfGallery) {
                    atEndOfGallery = false;
                    if (config.endTipsType == SHOW_END_TIPS_TYPE_END_DISMISS) {
                        finishPageViewWithNoAnim();
                    } else if (config.endTipsType == SHOW_END_TIPS_TYPE_END_BACK) {
                        // Snaps back to the last selected page, which is the final image.
                        viewPager.setCurrentItem(lastPosition, true);
                    }
                }

                return false;
            }
        });

        logOpen();
    }

    public void addBottomBar(View barView) {
        // A null bar is ignored and the current bar is kept.
        if (barView == null) {
            return;
        }

        // Replaces any bar added earlier.
        bottomBar.removeAllViewsInLayout();
        bottomBar.addView(barView);

        requestLayout();
        invalidate();
    }

    public void showDescription() {
        // Only views that have text are shown, so empty titles or descriptions stay hidden.
        if (hasVisibleText(titleText)) {
            titleLayout.setVisibility(View.VISIBLE);
        }
        if (hasVisibleText(descriptionText)) {
            descriptionText.setVisibility(View.VISIBLE);
            updateDescriptionShadow();
        }
    }

    private static boolean hasVisibleText(TextView textView) {
        if (textView == null) {
            return false;
        }

        CharSequence description = textView.getText();
        // A null view, null text or empty string counts as no text.
        return description != null && StringUtil.isNotEmpty(description.toString());
    }

    public void hideDescription() {
        titleLayout.setVisibility(View.GONE);
        descriptionText.setVisibility(View.GONE);
        descriptionShadow.setVisibility(View.GONE);
    }

    public void finishPageView() {
        AnimatorSet set;

        set = new AnimatorSet();

        // The flight back to a thumbnail is used only when thumbnail positions were given and the
        // pager has at least two child pages. A missing entry for lastPosition makes
        // closeAnimationSet fall back to shrinking in place.
        if (thumbPositions != null && viewPager.getChildCount() >= 2) {
            // The background turns transparent so only the image appears to shrink while the rest
            // of the screen shows through.
            viewPager.setBackgroundColor(Color.parseColor("#00ffffff"));
            set = closeAnimationSet(thumbPositions.get(lastPosition), viewContainer);
        } else {
            int centerX = 0;
            int centerY = 0;

            // Generic close: the pager moves toward a third of its size, shrinks to 30% and fades
            // out. For example, with a width of 1080 it moves from X 0 to 360.
            set.play(ObjectAnimator.ofFloat(viewPager, X, centerX,
                    viewPager.getWidth() / 3)).with(
                    ObjectAnimator.ofFloat(viewPager, View.Y, centerY,
                            viewPager.getHeight() / 3)).with(
                    ObjectAnimator.ofFloat(viewPager, "scaleX", 1f, .3f)).with(
                    ObjectAnimator.ofFloat(viewPager, "scaleY", 1f, .3f)).with(
                    ObjectAnimator.ofFloat(viewPager, "alpha", 1f, 0f)
            );
        }

        set.setDuration(300);
        set.setInterpolator(new DecelerateInterpolator());
        // Controls disappear as soon as the animation starts, not when it ends.
        setAllViewsGone();
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Restores the black background and full alpha so that the next open starts from a
                // clean state.
                viewPager.setVisibility(View.GONE);
                viewPager.setBackgroundColor(Color.parseColor("#000000"));
                viewPager.setAlpha(1);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                viewPager.setVisibility(View.GONE);
                viewPager.setBackgroundColor(Color.parseColor("#000000"));
                viewPager.setAlpha(1);
            }
        });

        set.setupStartValues();
        set.start();

        // Listeners are told about the close immediately, so isOpened is false while the animation
        // is still running.
        notifyClosed();
    }

    public void finishPageViewWithNoAnim() {
        setAllViewsGone();
        viewPager.setVisibility(View.GONE);
        notifyClosed();
    }

    public void refreshForScreenChange() {
        if (adapter != null) {
            // Marks the adapter to reload pages during the rebuild. The flag is cleared 500 ms
            // later, once the pages have re-bound. Without an adapter nothing happens.
            adapter.setNeedsReload(true);
            adapter.notifyDataSetChanged();

            ThreadUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (adapter != null) {
                        adapter.setNeedsReload(false);
                    }
                }
            }, 500);
        }
    }

    /**
     * Prepends items and moves the pager by their count so the viewed image stays put. For
     * example, 5 prepended with currentIndex 3 selects page 8, but only when the adapter has more
     * than 8 pages.
     */
    public void returnLeftData(List<ImageItem> dataList) {
        // The list is changed in place before notifyDataSetChanged, so the adapter sees the new
        // items when it rebuilds.
        imageItems.addAll(0, dataList);
        adapter.notifyDataSetChanged();
        if (adapter.getCount() > dataList.size() + currentIndex) {
            viewPager.setCurrentItem(dataList.size()
                    + currentIndex, false);
        }
        pendingLeftCount = 0;
    }

    public void returnLeftDataV2(final ArrayList<ImageItem> dataList) {
        // Empty input, or a call made before initData, does nothing.
        if (dataList == null || dataList.size() == 0) {
            return;
        }

        if (imageItems == null || adapter == null) {
            return;
        }

        imageItems.addAll(0, dataList);
        adapter.notifyDataSetChanged();

        Field field = null;
        Interpolator interpolatorF = null;
        // Replaces ViewPager's private scroller, through reflection, with one whose duration is 0,
        // so the smooth setCurrentItem below finishes at once and the jump is not visible.
        try {
            //1.get Scroller obj
            field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);

            DurationScroller scroller = new DurationScroller(viewPager.getContext(), new AccelerateInterpolator());
            //time set as 0
            scroller.setScrollDuration(0);

            //set revised scrollerScroller to set the initial Scroller
            field.set(viewPager, scroller);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reads ViewPager's static interpolator so the normal scroller can be rebuilt with it
        // afterwards.
        try {
            Field fieldTmpInterpolator = ViewPager.class.getDeclaredField("sInterpolator");
            fieldTmpInterpolator.setAccessible(true);
            interpolatorF = (Interpolator) fieldTmpInterpolator.get(viewPager);
        } catch (Exception e) {

        }

        // Shifts by the number of prepended items from the pager's actual current page. For
        // example, 4 items added while page 2 is shown moves the pager to page 6.
        viewPager.setCurrentItem(dataList.size() + viewPager.getCurrentItem(), true);
        pendingLeftCount = 0;

        final Field finalFieldR = field;
        final Interpolator interpolatorR = interpolatorF;
        // After 100 ms a normal Scroller is put back, so later swipes animate again. If the first
        // lookup failed, the field is null and the resulting exception is swallowed.
        viewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    Scroller scroller1 = new Scroller(viewPager.getContext(), interpolatorR == null ? new AccelerateInterpolator() : interpolatorR);
                    finalFieldR.set(viewPager, scroller1);
                } catch (Exception e) {
                }
            }
        }, 100);
    }


    public void returnRightData(List<ImageItem> dataList) {
        // Expects a non-empty list, since its last element is read. A batch whose last groupId
        // matches the current last item's group is dropped as already loaded.
        if (dataList.get(dataList.size() - 1).groupId
                == imageItems.get(imageItems.size() - 1).groupId) {
            return;
        }
        imageItems.addAll(dataList);
        adapter.notifyDataSetChanged();
        pendingLeftCount = 0;
    }

    public boolean isViewPagerVisiable() {
        // Reports the pager's visibility. During a close animation this stays true until the
        // animation ends, while isOpened is already false.
        if (viewPager != null && viewPager.getVisibility() == View.VISIBLE) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isViewPagerVisiableNew() {
        return isOpened;
    }

    private void notifyClosed() {
        isOpened = false;

        // The listener is called only when currentIndex still points at a non-null item.
        if (groupListener != null && currentIndex < imageItems.size() && imageItems.get(currentIndex) != null) {
            groupListener.onCloseGallery(currentIndex, imageItems.get(currentIndex));
        }
    }

    public void setOnLoadMoreListener(GalleryListener listener) {
        groupListener = listener;
    }

    public void setAllViewsVisible() {
        // The page number is shown only when a group listener supplies group counts.
        if (groupListener != null) {
            pageNumText.setVisibility(View.VISIBLE);
        }
        titleText.setVisibility(View.VISIBLE);
        titleLayout.setVisibility(View.VISIBLE);
        descriptionText.setVisibility(View.VISIBLE);

        // The shadow follows the overflow flag, not simple visibility, so short descriptions stay
        // without it.
        updateDescriptionShadow();

        bottomBar.setVisibility(View.VISIBLE);
        topButtonsContainer.setVisibility(View.VISIBLE);
    }

    public void setAllViewsGone() {
        albumIcon.setVisibility(GONE);
        pageNumText.setVisibility(GONE);
        titleText.setVisibility(GONE);
        titleLayout.setVisibility(GONE);
        descriptionText.setVisibility(GONE);
        descriptionShadow.setVisibility(GONE);
        bottomBar.setVisibility(GONE);
        backButtonContainer.setVisibility(GONE);
        descriptionContainer.setVisibility(GONE);
        topButtonsContainer.setVisibility(GONE);
        titleContainer.setVisibility(GONE);

        // Every close that goes through here is logged once.
        logClose();
    }

    public void setAllViewContainerShow(boolean show) {
        if (show) {
            // INVISIBLE keeps each container's layout space, while GONE in setAllViewsGone removes
            // it.
            backButtonContainer.setVisibility(VISIBLE);
            descriptionContainer.setVisibility(VISIBLE);
            topButtonsContainer.setVisibility(VISIBLE);
            titleContainer.setVisibility(VISIBLE);
        } else {
            backButtonContainer.setVisibility(INVISIBLE);
            descriptionContainer.setVisibility(INVISIBLE);
            topButtonsContainer.setVisibility(INVISIBLE);
            titleContainer.setVisibility(INVISIBLE);
        }
    }

    public void setViewText(int index, int total, String title, String description) {
        setPageNum(index, total);
        if (TextUtils.isEmpty(title)) {
            titleText.setVisibility(GONE);
            titleText.setText("");
        } else {
            titleText.setVisibility(VISIBLE);
            titleText.setText(title);
        }

        // Scrolls back to the top so a new description does not open partway down.
        descriptionText.scrollTo(0, 0);
        if (TextUtils.isEmpty(description)) {
            descriptionText.setText("");
            descriptionText.setVisibility(GONE);
            descriptionShadow.setVisibility(View.GONE);
            descriptionScrollBottom = 0;
            descriptionOverflow = false;
        } else {
            descriptionText.setVisibility(VISIBLE);
            descriptionText.setText(description);
            // Line count and layout are only valid after the next layout pass, so measuring waits
            // on a post.
            post(new Runnable() {
                @Override
                public void run() {
                    int lineCount = descriptionText.getLineCount();
                    descriptionScrollBottom = measureTextBottom(descriptionText);
                    descriptionOverflow = lineCount > 6;
                    updateDescriptionShadow();
                }
            });
        }
    }

    private void setViewEvent(final ImageItem item) {
        // The arrow and tap-through are enabled only when the title is showing and the item has
        // both a name and a jump URL.
        if (titleText.getVisibility() == VISIBLE && StringUtil.isNotEmpty(item.titleJumpUrl) && StringUtil.isNotEmpty(item.name)) {
            titleArrow.setVisibility(VISIBLE);
            titleLayout.setEnabled(true);
            titleLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    HybridRouter.openUrl(getContext(), item.titleJumpUrl, null);
                    logTitleClick();
                }
            });
        } else {
            titleArrow.setVisibility(GONE);
            // The earlier click listener is kept, but disabling the layout stops it from firing.
            titleLayout.setEnabled(false);
        }
    }

    private int measureTextBottom(TextView descriptionText) {
        int lineCount = 0;
        try {
            // The top of the line after the last line is the text's bottom. Adding the paddings
            // gives the full content height, for example 8 lines of 40px plus 10px at the top and
            // bottom gives 340. When there is no layout yet the method returns 0.
            lineCount = descriptionText.getLayout().getLineTop(descriptionText.getLineCount());
            lineCount += descriptionText.getCompoundPaddingTop();
            lineCount += descriptionText.getCompoundPaddingBottom();
        } catch (Exception e) {
            return 0;
        }
        return lineCount;
    }

    private void updateDescriptionShadow() {
        descriptionShadow.setVisibility(descriptionOverflow ? VISIBLE : GONE);
    }

    public void setPageNum(int now, int total) {
        // now is zero-based. For example, now 2 and total 10 give "3/10", and strs[0] is "3".
        String num = (now + 1) + "/" + total;
        String[] strs = num.split("/");

        //设置部分文字字号大小  
        SpannableString spannableString = new SpannableString(num);

        AbsoluteSizeSpan absoluteSizeSpanOne = new AbsoluteSizeSpan(DeviceUtil.getPixelFromDip(17.0F));
        // The current number is drawn at 17dp and the "/total" part at 12dp.
        spannableString.setSpan(absoluteSizeSpanOne, 0, strs[0].length(), 0);

        AbsoluteSizeSpan absoluteSizeSpanTwo = new AbsoluteSizeSpan(DeviceUtil.getPixelFromDip(12.0F));
        spannableString.setSpan(absoluteSizeSpanTwo, strs[0].length(), num.length(), 0);

        pageNumText.setText(spannableString, TextView.BufferType.SPANNABLE);
        pageNumText.setTextColor(Color.WHITE);
    }

    public void openAnimationSet(GalleryConfig config, View view, AnimatorListenerAdapter listener) {
        Rect startBounds = new Rect();
        Rect endBounds = new Rect();
        Point globalOffset = new Point();
        // Without a source view or target view, the gallery opens with no animation. In that case
        // the passed listener is never called, so controls are shown here instead.
        if (config.sourceView == null || view == null) {
            viewPager.setVisibility(View.VISIBLE);
            if (config.clickListener != null) {
                setAllViewsVisible();
            }
            return;
        }
        config.sourceView.getGlobalVisibleRect(startBounds);
        ((Activity) context).findViewById(ResourceIds.IdRes.container).getGlobalVisibleRect(endBounds, globalOffset);

        startBounds.offset(-globalOffset.x, -globalOffset.y);
        endBounds.offset(-globalOffset.x, -globalOffset.y);

        float startScale;

        // Same aspect-fitting as in the simple initData: the start rect is stretched around its
        // centre to the container's aspect before the scale is taken.
        if ((float) endBounds.width() / endBounds.height() > (float) startBounds.width() / startBounds.height()) {
            startScale = (float) startBounds.height() / endBounds.height();
            float startWidth = startScale * endBounds.width();
            float deltaWidth = (startWidth - startBounds.width()) / 2;
            startBounds.left -= deltaWidth;
            startBounds.right += deltaWidth;
        } else {
            startScale = (float) startBounds.width() / endBounds.width();
            float startHeight = startScale * endBounds.height();
            float deltaHeight = (startHeight - startBounds.height()) / 2;
            startBounds.top -= deltaHeight;
            startBounds.bottom += deltaHeight;
        }

        AnimatorSet set = new AnimatorSet();
        set.play(ObjectAnimator.ofFloat(view, X, startBounds.left,
                endBounds.left)).with(
                ObjectAnimator.ofFloat(view, Y, startBounds.top,
                        endBounds.top)).with(
                ObjectAnimator.ofFloat(view, SCALE_X, startScale, 1f)).with(
                ObjectAnimator.ofFloat(view, SCALE_Y, startScale, 1f)).with(
                ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)
        );
        set.setDuration(300);
        set.setInterpolator(new DecelerateInterpolator());
        set.addListener(listener);
        set.start();
    }

    public AnimatorSet closeAnimationSet(ThumbImgPosition pos, View view) {
        AnimatorSet set = new AnimatorSet();
        // Without a thumbnail position the view shrinks to 30% in place and fades out.
        if (pos == null) {
            set.play(
                    ObjectAnimator.ofFloat(view, SCALE_X, 1f, .3f)).with(
                    ObjectAnimator.ofFloat(view, SCALE_Y, 1f, .3f)).with(
                    ObjectAnimator.ofFloat(view, "alpha", 1f, 0f)
            );
            return set;
        }
        int orientation;
        Point startPoint = null;
        Point movePoint = null;
        float widthScale = (float) pos.widght / (float) view.getWidth();
        float heightScale = (float) pos.height / (float) view.getHeight();
        if (widthScale < heightScale) {
            orientation = -1;
        } else if (widthScale == heightScale) {
            orientation = 0;
        } else {
            orientation = 1;
        }

        // The view's centre is moved to the thumbnail's centre. For example, a 1080x1920 view
        // (centre 540,960) and a 200x200 thumbnail at 100,300 (centre 200,400) give a translation
        // of -340,-560.
        startPoint = new Point(view.getWidth() / 2, view.getHeight() / 2);
        movePoint = new Point(pos.leftX + pos.widght / 2, pos.leftY + pos.height / 2);

        // if outside parent limit, don't move ImageView
        if ((pos.leftX <= 0 && pos.leftX + pos.widght <= 0)
                || (pos.leftY <= 0 && pos.leftY + pos.height <= 0)) {
            set.play(ObjectAnimator.ofFloat(view, SCALE_X, 1f, .3f)).with(
                    ObjectAnimator.ofFloat(view, SCALE_Y, 1f, .3f)).with(
                    ObjectAnimator.ofFloat(view, "alpha", 1f, 0f)
            );
            return set;
        }

        // Single-value translation animators start from the current translation. The view shrinks
        // to nothing while it moves onto the thumbnail.
        set.play(ObjectAnimator.ofFloat(view, "translationX", movePoint.x - startPoint.x)).with(
                ObjectAnimator.ofFloat(view, "translationY", movePoint.y - startPoint.y)).with(
                ObjectAnimator.ofFloat(view, SCALE_X, 1f, 0f)).with(
                ObjectAnimator.ofFloat(view, SCALE_Y, 1f, 0f)).with(
                ObjectAnimator.ofFloat(view, "alpha", 1f, 0f)
        );
        return set;
    }

    private void updateEdgeState(int position, float positionOffset,
                                 int positionOffsetPixels, GalleryConfig config) {
        // Other endTipsType values never set atEndOfGallery.
        if (config.endTipsType != SHOW_END_TIPS_TYPE_END_BACK
                && config.endTipsType != SHOW_END_TIPS_TYPE_END_DISMISS) {
            return;
        }

        if (config.endTipsType == SHOW_END_TIPS_TYPE_END_DISMISS) {
            // Dismiss arms only after dragging past the last page by 70dp minus the page margin.
            // At a density of 3 that is 210 - 45 = 165px.
            if (position == imageItems.size() - 1
                    && positionOffsetPixels >= DeviceUtil.getPixelFromDip(70.0F) - PAGER_MARGIN) {
                atEndOfGallery = true;
            } else {
                atEndOfGallery = false;
            }
        } else if (config.endTipsType == SHOW_END_TIPS_TYPE_END_BACK) {
            // For snap-back, any overscroll past the last page arms it.
            if (position == imageItems.size() - 1
                    && positionOffsetPixels > 0) {
                atEndOfGallery = true;
            } else {
                atEndOfGallery = false;
            }
        }
    }

    private void shareCurrentImage() {
        ImageItem item = null;
        try {
            // Takes the item from the adapter's list at the pager's current page. Any failure
            // leaves it null, and the share block's catch absorbs the result.
            item = adapter.items.get(viewPager.getCurrentItem());
        } catch (Exception e) {
        }
        try {
            //share 分享
            GalleryHelper.setShareData("\u6765\u81ea\u643a\u7a0bAPP", "\u5206\u4eab\u56fe\u7247",
                    item.largeUrl, item.largeUrl);
            GalleryHelper.shareImage(context, item.largeUrl);

            HashMap<String, String> map = new HashMap<String, String>();
            if (displayConfig != null
                    && !StringUtil.emptyOrNull(displayConfig.bizType)) {
                map.put("BU", displayConfig.bizType);
            }
        } catch (Exception e) {
        }
    }

    public void isShowBtns(ImageItem item) {
        // A button appears only when a config exists, it is not hidden there, and the item has a
        // large URL.
        if (displayConfig == null || displayConfig.hideShare) {
            shareButton.setVisibility(View.GONE);
        } else {
            if (item == null || StringUtil.isEmpty(item.largeUrl)) {
                shareButton.setVisibility(View.GONE);
            } else {
                shareButton.setVisibility(View.VISIBLE);
            }
        }
        if (displayConfig == null || displayConfig.hideDownload) {
            downloadButton.setVisibility(View.GONE);
        } else {
            if (item == null || StringUtil.isEmpty(item.largeUrl)) {
                downloadButton.setVisibility(View.GONE);
            } else {
                downloadButton.setVisibility(View.VISIBLE);
            }
        }
    }

    private void downloadCurrentImage() {
        ImageItem item = null;
        try {
            // An out-of-range page or a missing adapter leaves item null, and nothing is saved.
            item = adapter.items.get(viewPager.getCurrentItem());
        } catch (Exception e) {
        }

        if (item == null) {
            return;
        }

        GalleryHelper.saveImage(getContext(), item);
    }

    private void logOpen() {
        // Event names are fixed, and each carries the map from getLogMap.
        ActionLogger.logTrace("o_platform_imageview_call", (Object) getLogMap());
    }

    private void logAction(String action) {
        Map<String, Object> map = getLogMap();
        map.put("action", action);
        ActionLogger.logEvent("c_platform_imageview_action", map);
    }

    public void longClickActionLog(String action) {
        Map<String, Object> map = getLogMap();
        map.put("action", action);
        ActionLogger.logEvent("c_platform_imageview_press", map);
    }

    private void logClose() {
        ActionLogger.logEvent("c_platform_imageview_close", getLogMap());
    }

    private void logTitleClick() {
        ActionLogger.logEvent("c_platform_imageview_title", getLogMap());
    }

    private void logPageTurn(String turn) {
        Map<String, Object> map = getLogMap();
        map.put("turn", turn);
        ActionLogger.logEvent("c_platform_imageview_page", map);
    }

    private Map<String, Object> getLogMap() {
        // Returns a new map on each call so callers can add their own keys. biztype is added only
        // when set, and mode is always "layer".
        Map<String, Object> map = new HashMap<String, Object>();
        if (displayConfig != null
                && !StringUtil.emptyOrNull(displayConfig.bizType)) {
            map.put("biztype", displayConfig.bizType);
        }
        map.put("mode", "layer");
        return map;
    }

    /**
     * 关闭当前ImageView的animal
     */
    public void closeCurrentViewAnimal() {
        // Does nothing before initData has created an adapter.
        if (adapter != null) {
            adapter.restoreCurrentItem();
        }
    }
}
