/*
 * Extends an expandable list view with a bottom load-more footer and an optional pull-to-refresh
 * header. Its own scroll and item-click listeners are registered on the superclass, and the
 * caller's listeners are stored and called from them. In slide mode, scrolling near the end calls
 * OnLoadMoreListener. In click mode, a footer button does that instead. The caller must answer
 * with onLoadMoreComplete, onAllLoaded or a related method, which clear the in-flight flag and set
 * the footer views. Touch events drive a header state machine that calls IOnRefreshListener on
 * release. onRefreshComplete then shows the result and collapses the header with a Scroller
 * stepped in computeScroll.
 */
package ctrip.android.view.widget.AmazingListView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import ctrip.android.login.R;
import ctrip.android.view.widget.CtripHeadLayout;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;

/**
 *         1、滑动加载模式，滑动到接近底部时，自动触发加载更多操作
 *         2、点击加载更多模式，显示加载更多按钮；点击后显示加载中的状态（进度框或加载中文字）
 *         3、全部加载完成后，显示加载完成提示
 *         4、支持下拉刷新
 */
public class CtripBottomRefreshExpandableListView extends CtripBottomFloatExpandableListView implements
        AbsListView.OnScrollListener {

    /**
     * Length in milliseconds of one pass of the 0-to-720-degree spin; with INFINITE repeat the
     * spin loops until switchViewState clears it.
     */
    static final int ROTATION_ANIMATION_DURATION = 1200;
    static final Interpolator ANIMATION_INTERPOLATOR = new LinearInterpolator();
    /**
     * Read by initHeadView and then by initFootView, which recycles it, so it must not be read
     * after construction; setSupportPullToRefresh nulls it for that reason.
     */
    private TypedArray styleAttributes;
    private static final String TAG = "BottomFreashListView";
    private Scroller mScroller;
    private boolean mSupportPullToRefresh = false;
    private boolean mSupportLoadMore = true;

    private static final int TRIGGER_REFRESH_LINE = DeviceUtil.getPixelFromDip(50);
    private static final int REFRESHING_LINE = DeviceUtil.getPixelFromDip(80);
    private static final int RATIO = 2;// 实际滑动高度与HeaderView高度增长的比率
    /**
     * Pull distance divided by header height, passed to onPullImpl; for example, a 60 px pull on a
     * 120 px header gives 0.5.
     */
    private float mScale;
    // 旋转动画
    private RotateAnimation mRotateAnimation; // 箭头动画
    /**
     * Centre of the header drawable, set by onLoadingDrawableSet, so the arrow rotates about its
     * middle.
     */
    private float mRotationPivotX, mRotationPivotY;

    // 顶部刷新
    private View mHeadView;
    private ImageView mHeaderImage; // 下拉头的图片
    private TextView mHeaderText; // 下拉头的文字
    private Matrix mHeaderImageMatrix;// 为了使下拉箭头能够旋转而使用的矩阵
    /**
     * Measured header height; the header is hidden by a top padding of minus this value, and pull
     * thresholds compare against it.
     */
    private int mHeadContentHeight;
    private int mHeadContentWidth;

    /**
     * Chosen from the loadMoreMode attribute in initFootView; fixed after construction.
     */
    private Mode mLoadMoreMode = Mode.SLIDETOLOAD;

    private OnLoadMoreListener mOnLoadMoreListener;// 加载更多listener
    /**
     * True from the moment a load-more request fires until onLoadMoreComplete, so scrolling cannot
     * start a second request meanwhile.
     */
    private boolean bIsLoadingMore = false;
    private boolean bIsLoaded = false;// 是否已经全部加载完毕

    // footerview
    private RelativeLayout mFooterView;
    private TextView mLoadComplete;
    private TextView mLoadingText;
    private ProgressBar mProgressBarLoadMore;
    /**
     * Footer set by replaceFooterView; when it is a view other than mFooterView, resetAll puts the
     * default footer back.
     */
    private View mAddedFooterView;
    private LinearLayout mProgressLayout;
    private LinearLayout mLoadMoreFailLayout;
    private TextView mLoadFail;
    private TextView mClickToLoadMore;
    private View mFooterDividerView;

    private View mSearchWholeCity;
    private View mBtnWholeCity;
    private ProgressBar mProgressWholeCity;
    private AbsListView.OnScrollListener mOnScrollListener;
    private TextView mSearchtip;

    private boolean showLine;

    /**
     * firstVisibleItem from the previous onScroll, compared with the new one to tell downward
     * scrolling from upward.
     */
    private int oldFirstVisibleItem = 0;

    private AdapterView.OnItemClickListener itemClickListener;
    private OnClickListener searchWholeCityListener;
    /**
     * Registered on the superclass in init; the caller's listener set through
     * setOnItemClickListener is only called from here.
     */
    private AdapterView.OnItemClickListener selfItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            LogUtil.logCode("c_item");
            // 最后一项为底部的加载更多footer，不响应点击
            if (position != parent.getCount() - 1 && null != itemClickListener) {
                itemClickListener.onItemClick(parent, view, position, id);
            }
        }
    };


    /**
     * Last state from onScrollStateChanged; onScroll only starts a load while this is not
     * SCROLL_STATE_IDLE.
     */
    private int nCurrentScrollState;

    public CtripBottomRefreshExpandableListView(Context context) {
        this(context, null);
    }

    public CtripBottomRefreshExpandableListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Attributes are read with R.style.CtripBottomRefreshListView as default style, so unset
     * attributes take that style's values.
     */
    public CtripBottomRefreshExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        styleAttributes = context.obtainStyledAttributes(attrs, R.styleable.CtripBottomRefreshListView,
                defStyle, R.style.CtripBottomRefreshListView);
        init(context);
    }

    // 初始化headerview和footerview
    private void init(Context mContext) {
        // The header must read styleAttributes before initFootView recycles it; swapping these two
        // calls would read a recycled array.
        initHeadView(mContext);
        initFootView(mContext);

        // A cache color hint of 0 is transparent, so the list does not paint a solid colour behind
        // rows while scrolling.
        this.setCacheColorHint(0);

        // 设置滑动监听器
        super.setOnScrollListener(this);
        // 设置点击事件
        super.setOnItemClickListener(selfItemClickListener);

    }

    private void initFootView(Context mContext) {

        if (styleAttributes != null) {
            mSupportLoadMore = styleAttributes.getBoolean(R.styleable.CtripBottomRefreshListView_support_load_more, true);
            // With load-more off, the method returns before any footer view is inflated, so every
            // footer field stays null.
            if (!mSupportLoadMore) {
                styleAttributes.recycle();
                return;
            }
            showLine = styleAttributes.getBoolean(R.styleable.CtripBottomRefreshListView_show_bottom_line, false);
            if (styleAttributes.hasValue(R.styleable.CtripBottomRefreshListView_loadMoreMode)){
                // An unknown integer falls back to SLIDETOLOAD through mapIntToValue.
                mLoadMoreMode = Mode.mapIntToValue(styleAttributes.getInteger(R.styleable.CtripBottomRefreshListView_loadMoreMode, 0));
            }
            styleAttributes.recycle();
        }

        // Inflated against this list for its layout params, but not attached; it is added below
        // with addFooterView.
        mFooterView = (RelativeLayout) ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.common_load_more_footer, this, false);

        mProgressLayout = (LinearLayout) mFooterView.findViewById(R.id.loading_more_layout);

        mProgressBarLoadMore = (ProgressBar) mFooterView.findViewById(R.id.load_more_progressBar);
        // In slide mode the progress row shows from the start; onScroll hides it when the list
        // fits one screen or nothing is left.
        if (mLoadMoreMode == Mode.SLIDETOLOAD) mProgressLayout.setVisibility(View.VISIBLE);
        mLoadMoreFailLayout = (LinearLayout) mFooterView.findViewById(R.id.load_more_fail);
        mLoadFail = (TextView) mFooterView.findViewById(R.id.load_fail_text);

        mClickToLoadMore = (TextView) mFooterView.findViewById(R.id.click_to_loadmore);
        // In click mode the button replaces scroll triggering: a click hides the button and the
        // failure row, shows progress, and fires the request.
        if (mLoadMoreMode == Mode.CLICKTOLOAD) {
            mClickToLoadMore.setVisibility(View.VISIBLE);
            mClickToLoadMore.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mClickToLoadMore.setVisibility(View.GONE);
                    mLoadMoreFailLayout.setVisibility(View.GONE);
                    mProgressBarLoadMore.setVisibility(View.VISIBLE);
                    mProgressLayout.setVisibility(View.VISIBLE);

                    // Marks the request in flight before calling out; onLoadMoreComplete clears
                    // it.
                    bIsLoadingMore = true;
                    onLoadMore();
                }
            });

        }

        mLoadComplete = (TextView) mFooterView.findViewById(R.id.load_complete);

        mSearchWholeCity = mFooterView.findViewById(R.id.hotel_list_search_all);
        mBtnWholeCity = mFooterView.findViewById(R.id.hotel_list_search_btn);
        // The button forwards clicks to whatever listener was last given to setOnClickListener.
        mBtnWholeCity.setOnClickListener(clickListener);

        mProgressWholeCity = (ProgressBar) mFooterView.findViewById(R.id.hotel_list_seach_progress);
        mSearchtip = (TextView) mFooterView.findViewById(R.id.hotel_list_search_tip);

        mLoadingText = (TextView) mFooterView.findViewById(R.id.load_text);

        // 设置footerview属性，使之不可点击
        mFooterView.setClickable(false);

        // The 1 px divider is added before the footer, so it sits directly above it; neither row
        // is selectable.
        if (showLine) {
            View lineView = new View(getContext());
            lineView.setBackgroundColor(getResources().getColor(R.color.login_ui_bg_divider));
            AbsListView.LayoutParams lineParams = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 1);
            lineView.setLayoutParams(lineParams);
            mFooterDividerView = lineView;
            addFooterView(mFooterDividerView, null, false);
        }
        addFooterView(mFooterView, null, false);

    }

    public void setFooterViewBackground(int resId) {
        if (mFooterView == null) {
            return;
        }

        mFooterView.setBackgroundResource(resId);
    }

    /**
     * Forwards to searchWholeCityListener when set; clicks are ignored while it is null.
     */
    public OnClickListener clickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (searchWholeCityListener != null) {
                searchWholeCityListener.onClick(v);
            }
        }
    };

    /**
     * Stores the listener for the footer button rather than passing it to the list view, so it
     * never receives list clicks.
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        searchWholeCityListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
    }

    /**
     * The list's real scroll listener stays this object, which forwards every callback to the
     * stored one.
     */
    @Override
    public void setOnScrollListener(OnScrollListener l) {
        this.mOnScrollListener = l;
    }

    /**
     * Stored only; selfItemClickListener decides which clicks reach it.
     */
    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    // 设置加载更多的监听器
    public void setOnLoadMoreListener(OnLoadMoreListener l) {
        this.mOnLoadMoreListener = l;
    }

    /**
     * First visible position from onScroll, -1 until the first call; pull-to-refresh only starts
     * recording a gesture when it is 0.
     */
    private int mFirstItemIndex = -1;

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // Superclass scroll handling runs first, then the caller's listener, then the load-more
        // check.
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

        mFirstItemIndex = firstVisibleItem;

        if (mOnScrollListener != null) {
            mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }


        // Click mode never loads on scroll; the footer button is its only trigger.
        if (mLoadMoreMode != Mode.SLIDETOLOAD) return;

        // With no listener, or with everything loaded, the spinner is hidden and no request is
        // made.
        if (mOnLoadMoreListener == null || bIsLoaded) {
            if (mProgressBarLoadMore != null) {
                mProgressBarLoadMore.setVisibility(View.GONE);
            }
        }
        else {

            // 数据不足一屏时不显示加载更多
            if (visibleItemCount == totalItemCount) {
                // When every item fits on screen there is nothing to scroll to, so the footer
                // progress and failure rows are hidden; oldFirstVisibleItem is not updated on this
                // path.
                mLoadMoreFailLayout.setVisibility(View.GONE);
                mProgressBarLoadMore.setVisibility(View.GONE);
                mProgressLayout.setVisibility(View.GONE);
                return;
            }
            boolean loadMore = false;
            // Skipped when firstVisibleItem went down, so scrolling up near the end does not load.
            if (firstVisibleItem >= oldFirstVisibleItem) {
                // Fires within four items of the end, headers and footers included: with 30 items
                // and 6 visible, first 20 gives 26 >= 26 and loads, but first 19 gives 25 and does
                // not.
                if (firstVisibleItem + visibleItemCount >= totalItemCount - 4) {
                    loadMore = true;
                }
            }

            // All three conditions must hold; excluding SCROLL_STATE_IDLE means onScroll calls
            // made while the list is at rest, such as after a data change, start nothing.
            if (!bIsLoadingMore && loadMore && nCurrentScrollState != SCROLL_STATE_IDLE) {
                mLoadMoreFailLayout.setVisibility(View.GONE);
                mProgressBarLoadMore.setVisibility(View.VISIBLE);
                mProgressLayout.setVisibility(View.VISIBLE);

                bIsLoadingMore = true;
                onLoadMore();
            }
        }

        // Saved only after the check, so the next call compares against this position.
        oldFirstVisibleItem = firstVisibleItem;
    }
    

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        super.onScrollStateChanged(view, scrollState);
        // Stored before forwarding so onScroll sees the new state on its next call.
        nCurrentScrollState = scrollState;

        if (null != mOnScrollListener) {
            mOnScrollListener.onScrollStateChanged(view, scrollState);
        }

    }

    // 加载更多回调函数
    public void onLoadMore() {
        // Callers set bIsLoadingMore before this; here the call is only logged and forwarded, and
        // does nothing without a listener.
        LogUtil.d(TAG, "onLoadMore");
        if (mOnLoadMoreListener != null) {
            mOnLoadMoreListener.onLoadMore();
        }
    }

    // 加载到底提醒
    public void setWholeCityView(int visible, String msg) {
        // Only VISIBLE updates the tip and hides the load-complete text; any other value just sets
        // the container's visibility.
        if (mSearchWholeCity != null) {
            mSearchWholeCity.setVisibility(visible);
            if (visible == View.VISIBLE) {
                if (mSearchtip != null) {
                    mSearchtip.setText(msg);
                }
                mLoadComplete.setVisibility(View.GONE);

            }
        }
    }

    // 显示全城搜索progressbar
    public void showWholeProcessView() {
        // Swaps the footer button for its spinner; showWholeBtnView swaps back, and
        // showSearchBtnView also hides the whole container.
        if (mProgressWholeCity != null && mBtnWholeCity != null) {
            mProgressWholeCity.setVisibility(View.VISIBLE);
            mBtnWholeCity.setVisibility(View.GONE);
        }
    }

    public void showWholeBtnView() {
        if (mProgressWholeCity != null && mBtnWholeCity != null) {
            mProgressWholeCity.setVisibility(View.GONE);
            mBtnWholeCity.setVisibility(View.VISIBLE);
        }
    }

    public void showSearchBtnView() {
        if (mSearchWholeCity != null) mSearchWholeCity.setVisibility(View.GONE);
        if (mProgressWholeCity != null && mBtnWholeCity != null) {
            mProgressWholeCity.setVisibility(View.GONE);
            mBtnWholeCity.setVisibility(View.VISIBLE);
        }
    }

    // 重置加载更多到底后的提醒
    public void resetAll() {
        // Clearing both flags lets scrolling request data again, as for a fresh list.
        bIsLoadingMore = false;
        bIsLoaded = false;
        mLoadComplete.setVisibility(View.GONE);
        // 如果有额外增加的footer需要将其去掉
        if (hasAddExtraFooter()) {
            // Passing mFooterView makes it the recorded added footer, so hasAddExtraFooter is
            // false afterwards.
            replaceFooterView(mFooterView);
        }
    }

    private boolean hasAddExtraFooter() {
        // mFooterView itself does not count as extra, so resetting twice does not remove and
        // re-add it again.
        if (mAddedFooterView != null && mAddedFooterView != mFooterView) {
            return true;
        }

        return false;
    }

    public void setDefFooterViewVisible(int visiblity) {
        if (mFooterView != null) mFooterView.setVisibility(visiblity);
    }

    // 用新的footer替换已添加的额外footer和底部loading footer
    public void replaceFooterView(View footerView) {
        // Removes the previous added footer and the default footer, then adds the new view and
        // records it in mAddedFooterView.
        try {
            // 移除额外增加的Footer
            if (mAddedFooterView != null) {
                removeFooterView(mAddedFooterView);
            }

            mAddedFooterView = footerView;

            // 移除底部loading Footer
            if (mFooterView != null) {
                removeFooterView(mFooterView);
            }

            // 增加额外的Footer
            if (mBottomBar != null) {
                addFooterViewAboveBottomBar(footerView);
            }
            else {
                addFooterView(footerView, null, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 加载更多完成时回调函数
    public void onLoadMoreComplete() {
        // Clears the in-flight flag and hides progress and the click button; bIsLoaded is left as
        // it was.
        bIsLoadingMore = false;
        mProgressBarLoadMore.setVisibility(View.GONE);
        mProgressLayout.setVisibility(View.GONE);
        mClickToLoadMore.setVisibility(View.GONE);
    }
    public void onLoadMoreComplete( boolean bLoadSuccess ) {
        onLoadMoreComplete();
        // After a success, click mode shows its button again; slide mode shows nothing until the
        // next scroll near the end.
        if( bLoadSuccess ) {
            if ( mLoadMoreMode == Mode.CLICKTOLOAD) {
                mClickToLoadMore.setVisibility(View.VISIBLE);
            }
        } else {
            // The failure row shows for 3000 ms, then mLoadMoreFailRunnable hides it unless a new
            // load has started.
            mLoadMoreFailLayout.setVisibility(View.VISIBLE);
            postDelayed( mLoadMoreFailRunnable, 3000 );
        }
    }

    public void onAllLoadedWidthHideData(){
        // Shows the load-complete text without setting bIsLoaded, so slide mode can still request
        // more.
        onLoadMoreComplete();
        mLoadComplete.setVisibility(View.VISIBLE);
    }


    public void onAllLoaded() {
        onLoadMoreComplete();
        // bIsLoaded stops further slide requests until resetAll or resetCommentLoaded(true).
        bIsLoaded = true;
        mLoadComplete.setVisibility(View.VISIBLE);
    }

    public void setPromptText(String promptText) {
        if (mLoadComplete != null) mLoadComplete.setText(promptText);
    }

    public void setLoadFailText(String failText){
        if(mLoadFail != null) mLoadFail.setText(failText);
    }

    public void setLoadingText(String loadingText) {
        if (mLoadingText != null) mLoadingText.setText(loadingText);
    }

    public void addLoadMoreFootView() {
        // Adds the default footer without removing it first; the caller must not add it twice.
        addFooterView(mFooterView, null, false);

    }

    public void addFooterViewAboveLoadMoreFooter(View view) {
        // Removing and re-adding the default footer keeps it after the new view, so it stays last.
        removeFooterView(mFooterView);

        addFooterView(view);
        addFooterView(mFooterView);
    }

    public void addHotelListView(View view) {
        if (mFooterView != null) {
            // A view already inside the footer is removed first, so repeated calls leave one copy.
            if (mFooterView.indexOfChild(view) > -1) mFooterView.removeView(view);
            mLoadComplete.setVisibility(View.GONE);
            mSearchWholeCity.setVisibility(View.GONE);

            RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // The added view sits 40 dp below the footer's top, and the footer switches to
            // wrap-content height to hold it.
            mLayoutParams.topMargin = DeviceUtil.getPixelFromDip(40);
            mFooterView.addView(view, mLayoutParams);
            mFooterView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Undoes addHotelListView: shows the load-complete text again and fixes the footer height at
     * 60 dp.
     */
    public void removeHotelListView(View view) {
        if (mFooterView != null && mFooterView.indexOfChild(view) != -1) {
            mLoadComplete.setVisibility(View.VISIBLE);
            mFooterView.removeView(view);
            mFooterView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, DeviceUtil
                    .getPixelFromDip(60)));
        }
    }

    public void setDividerHeight() {
        if (mFooterDividerView != null) {
            AbsListView.LayoutParams mFooterLayoutParams = (AbsListView.LayoutParams) mFooterDividerView
                    .getLayoutParams();
            if (mFooterLayoutParams != null) {
                // Sets the divider to 1 dp; it was created 1 px high in initFootView.
                mFooterLayoutParams.height = DeviceUtil.getPixelFromDip(1);
                mFooterDividerView.setLayoutParams(mFooterLayoutParams);
            }
        }
    }

    public void hideFooterDivider(){
        if(mFooterDividerView != null){
            mFooterDividerView.setVisibility(View.GONE);
        }
    }

    public void showFooterDivider(){
        if(mFooterDividerView != null){
            mFooterDividerView.setVisibility(View.VISIBLE);
        }
    }

    public static interface OnLoadMoreListener {
        /**
         * <p>
         * 需要加载更多数据时回调
         */
        public void onLoadMore();
    }

    /**
     * 支持点击滑动到更多
     */
    enum Mode {
        /**
         * These integers match the loadMoreMode attribute values read in initFootView.
         */
        SLIDETOLOAD(0), CLICKTOLOAD(1);

        private int mIntValue;

        Mode(int mIntValue) {
            this.mIntValue = mIntValue;
        }

        int getIntValue() {
            return mIntValue;
        }

        /**
         * Linear search over both values; any other integer falls through to SLIDETOLOAD.
         */
        static Mode mapIntToValue(final int modeInt) {
            for (Mode value : Mode.values()) {
                if (modeInt == value.getIntValue()) {
                    return value;
                }
            }

            // If not, return our default
            return SLIDETOLOAD;
        }
    }

    // --------------------------以下为下拉刷新代码
    public void finishCommentLoaded() {
        // Like onAllLoaded, but the load-complete text is left as it was.
        onLoadMoreComplete();
        bIsLoaded = true;
    }

    public void resetCommentLoaded(boolean shouldReset) {
        // true clears bIsLoaded so loading can resume; false marks everything loaded.
        bIsLoaded = !shouldReset;
    }

    public interface IOnRefreshListener {
        public void OnRefresh();
    }

    private int mStartY = 0;// 记录按下时的y坐标
    private boolean mIsRecord = false;// 是否已记录起始y坐标
    private int mMoveY = 0;// 当前触摸点的y坐标
    private int mLastMoveY = 0;// 上次触摸点的y坐标
    /**
     * Holds an IListViewState constant; it changes only in switchViewState and starts at
     * LVS_NORMAL.
     */
    private int mViewState = 0;

    private IOnRefreshListener mOnRefreshListener;

    /**
     * Pull states move NORMAL to PULL_REFRESH to RELEASE_REFRESH while dragging, LOADING on
     * release, LOADING_COMPLETE from onRefreshComplete, and back to NORMAL in computeScroll.
     */
    public interface IListViewState {
        int LVS_NORMAL = 0;
        int LVS_PULL_REFRESH = 1;// 在正常状态下滑动触发该状态，滑动 < HeaderView 长度时为下拉刷新状态
        int LVS_RELEASE_REFRESH = 2;// 滑动时移动距离大于HeaderView的长度，进入释放刷新状态
        int LVS_LOADING = 3;// 在释放刷新状态下手指抬起时执行下拉刷新操作，进入正在刷新状态
        int LVS_LOADING_COMPLETE = 4;// 下拉刷新完成时显示结果
    }

    public void setOnRefreshListener(IOnRefreshListener onRefreshListener) {
        mOnRefreshListener = onRefreshListener;
    }

    private void onRefresh() {
        if (mOnRefreshListener != null) {
            mOnRefreshListener.OnRefresh();
        }
    }

    public void onRefreshComplete(boolean success) {
        // Must be set before switchViewState, which reads it to choose the result icon and text.
        mRefreshSuccess = success;
        switchViewState(IListViewState.LVS_LOADING_COMPLETE);
        // The result stays on screen for 800 ms before mRefreshCompleteRunnable starts the
        // collapse.
        postDelayed(mRefreshCompleteRunnable, 800);
    }


    /** 是否正在执行刷新完成后的头部收起动画 */
    private boolean mRefreshCompleteAnimating;

    @Override
    public void computeScroll() {
        // Runs on every scroll frame, so the early returns keep the header untouched unless the
        // collapse is under way.
        super.computeScroll();

        if (!mSupportPullToRefresh) {
            return;
        }
        if (!mRefreshCompleteAnimating) {
            return;
        }
        // Each frame moves the header's top padding to the scroller's current y, which runs from 0
        // to minus the header height.
        if (mScroller.computeScrollOffset()) {
            // Once the padding already equals the hidden value, it is left alone while the
            // scroller finishes.
            if (mHeadView.getPaddingTop() != -1 * mHeadContentHeight)
                mHeadView.setPadding(0, mScroller.getCurrY(), 0, 0);
            invalidate();
        }
        else {
            // Clearing the flag first makes later frames return early; switching to NORMAL lets
            // touches drive the header again.
            mRefreshCompleteAnimating = false;
            switchViewState(IListViewState.LVS_NORMAL);
        }

    }

    /**
     * Chooses the success or failure icon and text in LVS_LOADING_COMPLETE.
     */
    private boolean mRefreshSuccess = true;
    private String mRefreshFailText = "";

    private void initHeadView(Context mContext) {


        // styleAttributes is null when called from setSupportPullToRefresh, so the flag set there
        // is kept.
        if(styleAttributes != null){
            mSupportPullToRefresh = styleAttributes.getBoolean(R.styleable.CtripBottomRefreshListView_support_pull_to_refresh, false);
        }

        // With pull-to-refresh off, mScroller, mHeadView, the header image, text and matrix all
        // stay null until setSupportPullToRefresh(true) creates them.
        if (!mSupportPullToRefresh) return;

        mScroller = new Scroller(getContext(), new DecelerateInterpolator());

        // Inflated with no parent, so it has no layout params until measureView supplies
        // MATCH_PARENT by WRAP_CONTENT.
        mHeadView = LayoutInflater.from(mContext).inflate(R.layout.common_pull_to_refresh_header, null);
        mHeaderImage = (ImageView) mHeadView.findViewById(R.id.pull_to_refresh_image);
        // MATRIX scale type is needed for onPullImpl's rotation matrix to take effect.
        mHeaderImage.setScaleType(ImageView.ScaleType.MATRIX);
        mHeaderImageMatrix = new Matrix();
        mHeaderImage.setImageMatrix(mHeaderImageMatrix);
        Drawable mLoadingDrawable = getResources().getDrawable(R.drawable.common_default_ptr_rotate_ctrip);
        mHeaderImage.setImageDrawable(mLoadingDrawable);
        // Pivots come from this drawable's intrinsic size; images set later in switchViewState
        // keep the same pivot.
        onLoadingDrawableSet(mLoadingDrawable);
        mHeaderText = (TextView) mHeadView.findViewById(R.id.pull_to_refresh_text);
        mRefreshFailText = getResources().getString(R.string.refresh_fail);

        // The header is measured before any layout pass so its height is known for the hiding
        // padding.
        measureView(mHeadView);

        mHeadContentHeight = mHeadView.getMeasuredHeight();
        mHeadContentWidth = mHeadView.getMeasuredWidth();

        // A top padding of minus its own height pushes the header fully out of view; the pull
        // logic raises it toward 0.
        mHeadView.setPadding(0, -1 * mHeadContentHeight, 0, 0);
        mHeadView.invalidate();
        mHeadView.setBackgroundColor(getResources().getColor(R.color.refresh_bg));
        addHeaderView(mHeadView, null, false);

        // 初始化动画
        mRotateAnimation = new RotateAnimation(0, 720, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // Linear timing over 1200 ms gives two full turns per pass, restarting forever until
        // cleared.
        mRotateAnimation.setInterpolator(ANIMATION_INTERPOLATOR);
        mRotateAnimation.setDuration(ROTATION_ANIMATION_DURATION);
        mRotateAnimation.setRepeatCount(Animation.INFINITE);
        mRotateAnimation.setRepeatMode(Animation.RESTART);

    }

    /**
     * Measures a view that has no parent yet, so its natural height can be read right after.
     */
    private void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }

        // A parent spec of 0 is UNSPECIFIED, so a MATCH_PARENT or WRAP_CONTENT width comes back
        // unconstrained.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        // A fixed positive height is measured exactly; otherwise the height is unconstrained and
        // the view takes its content height.
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        }
        else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mSupportPullToRefresh) {
            // Header gestures need the feature, a listener, and a state other than loading or
            // showing the result; the event still goes to the superclass.
            if (null != mOnRefreshListener && (mViewState != IListViewState.LVS_LOADING && mViewState != IListViewState.LVS_LOADING_COMPLETE)) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        doActionDown(event);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        doActionMove(event);
                        break;
                    case MotionEvent.ACTION_UP:
                        doActionUp(event);
                        break;
                }
            }
        }
        return super.onTouchEvent(event);
    }

    private void doActionDown(MotionEvent event) {
        // Only a press made while the top item is first visible starts a pull gesture.
        if (!mIsRecord && mFirstItemIndex == 0) {
            mStartY = (int) event.getY();// 记录按下时的y坐标
            mIsRecord = true;
        }
    }

    private void doActionMove(MotionEvent event) {
        mMoveY = (int) event.getY();

        // Movement since the previous move event, positive downward; used to tell whether a capped
        // pull is still moving down.
        int topPadding = mMoveY - mLastMoveY; // 与上次触摸点相比的移动量，向下为正

        // A drag that began lower down starts recording once it reaches the top, so the pull is
        // measured from that point.
        if (!mIsRecord && mFirstItemIndex == 0) {
            mStartY = (int) event.getY();// 记录按下时的y坐标
            mIsRecord = true;
        }

        if (!mIsRecord || mViewState == IListViewState.LVS_LOADING) {
            return;
        }

        // 计算滑动差距 Y
        int pullDistance = (mMoveY - mStartY) / RATIO;// 因为默认滑动1距离，加载的View只移动0.5，所以除以2
        // For example, a finger 240 px below mStartY gives pullDistance 120; with a 100 px header,
        // mScale is 1.2 and the arrow turns 216 degrees.
        mScale = Math.abs(pullDistance) / (mHeadContentHeight + 0f);
        onPullImpl(mScale);
        mLastMoveY = (int) event.getY();

        // 滑动超过设置距离调到最大
        if (pullDistance >= CtripHeadLayout.MAX_PULL_DISTANCE) {
            // With M as MAX_PULL_DISTANCE, a pull of M+20 moves mStartY down 20, so the same
            // finger position next gives (2(M+20) - 20) / 2 = M+10.
            mStartY += pullDistance - CtripHeadLayout.MAX_PULL_DISTANCE;
        }

        // At the cap, moving further down leaves the header as it is; moving back up still updates
        // it.
        if (pullDistance >= CtripHeadLayout.MAX_PULL_DISTANCE && topPadding >= 0)
            return;

        switch (mViewState) {
            case IListViewState.LVS_NORMAL:
                // Only a downward pull leaves NORMAL; the header shows pullDistance px of itself.
                if (pullDistance > 0) {
                    // For example, a 100 px header and a 30 px pull give padding -70, so 30 px of
                    // header shows.
                    mHeadView.setPadding(0, pullDistance - mHeadContentHeight, 0, 0);
                    switchViewState(IListViewState.LVS_PULL_REFRESH);
                }
                break;
            case IListViewState.LVS_PULL_REFRESH:
                // Keeps the list pinned to the top while the header grows.
                setSelection(0);
                mHeadView.setPadding(0, pullDistance - mHeadContentHeight, 0, 0);
                if (pullDistance < 0) {
                    switchViewState(IListViewState.LVS_NORMAL);
                }
                else if (pullDistance > mHeadContentHeight) {
                    switchViewState(IListViewState.LVS_RELEASE_REFRESH);
                }
                break;
            case IListViewState.LVS_RELEASE_REFRESH:
                setSelection(0);
                mHeadView.setPadding(0, 0, 0, pullDistance - mHeadContentHeight);
                // Moving back within the header height returns to pull state; moving above the
                // start point returns to normal.
                if (pullDistance >= 0 && pullDistance <= mHeadContentHeight) {
                    switchViewState(IListViewState.LVS_PULL_REFRESH);
                }
                else if (pullDistance < 0) {
                    switchViewState(IListViewState.LVS_NORMAL);
                }
                break;
        }
    }

    private void doActionUp(MotionEvent event) {
        // Clears recording so the next gesture must start at the top again.
        mIsRecord = false;
        if (mViewState == IListViewState.LVS_LOADING) {
            return;
        }
        switch (mViewState) {
            case IListViewState.LVS_NORMAL:
                break;
            case IListViewState.LVS_PULL_REFRESH:
                // Released short of the full height: the header hides and no refresh runs.
                mHeadView.setPadding(0, 0 - mHeadContentHeight, 0, 0);
                switchViewState(IListViewState.LVS_NORMAL);
                break;
            case IListViewState.LVS_RELEASE_REFRESH:
                // Released past the full height: the header stays fully open, LOADING blocks touch
                // handling, and the listener is called.
                mHeadView.setPadding(0, 0, 0, 0);
                switchViewState(IListViewState.LVS_LOADING);
                onRefresh();
                break;
        }
    }

    /**
     * Sets the header image and text for the new state, then stores it; unknown values return
     * without changing mViewState.
     */
    private void switchViewState(int state) {
        switch (state) {
            case IListViewState.LVS_NORMAL:
                // Resets any pull rotation and restores the arrow image for the next gesture.
                mHeaderImage.clearAnimation();
                mHeaderImageMatrix.reset();
                mHeaderImage.setImageMatrix(mHeaderImageMatrix);
                mHeaderImage.setImageResource(R.drawable.common_default_ptr_rotate_ctrip);
                break;
            case IListViewState.LVS_PULL_REFRESH:
                mHeaderImage.setVisibility(View.VISIBLE);
                mHeaderText.setText("\u4e0b\u62c9\u53ef\u5237\u65b0");
                mHeaderImage.clearAnimation();
                break;
            case IListViewState.LVS_RELEASE_REFRESH:
                mHeaderImage.setVisibility(View.VISIBLE);
                mHeaderText.setText("\u91ca\u653e\u53ef\u5237\u65b0");
                mHeaderImage.clearAnimation();
                break;
            case IListViewState.LVS_LOADING:
                mHeaderImage.clearAnimation();
                // Any earlier animation is cleared first so the infinite spin starts from the
                // beginning.
                mHeaderImage.startAnimation(mRotateAnimation);
                mHeaderText.setText("\u5237\u65b0\u4e2d...");
                break;
            case IListViewState.LVS_LOADING_COMPLETE:
                mHeaderImage.clearAnimation();
                mHeaderImageMatrix.reset();
                mHeaderImage.setImageMatrix(mHeaderImageMatrix);
                // 更新成功显示
                if (mRefreshSuccess) {
                    mHeaderImage.setImageResource(R.drawable.common_refresh_success);
                    mHeaderText.setText("\u5237\u65b0\u6210\u529f");
                }
                else {
                    // 更新失败显示失败文案
                    mHeaderImage.setImageResource(R.drawable.common_refresh_fail);
                    mHeaderText.setText(mRefreshFailText);
                }
                break;
            default:
                return;
        }
        mViewState = state;
    }

    /**
     * 根据下拉的比例旋转下拉头的图片
     *
     * @param scale
     */
    private void onPullImpl(float scale) {
        // Rotation is scale times 180 degrees: half the header height gives 90, the full height
        // gives 180.
        mHeaderImageMatrix.setRotate(scale * 180, mRotationPivotX, mRotationPivotY);
        mHeaderImage.setImageMatrix(mHeaderImageMatrix);
    }

    /**
     * 以图片中心作为旋转中心
     *
     * @param drawable - 下拉头使用的图片
     */
    private void onLoadingDrawableSet(Drawable drawable) {
        if (null != drawable) {
            // Rounded centre of the drawable; a 45 px wide image gives a pivot x of
            // Math.round(22.5f) = 23.
            mRotationPivotX = Math.round(drawable.getIntrinsicWidth() / 2f);
            mRotationPivotY = Math.round(drawable.getIntrinsicHeight() / 2f);
        }
    }
    /**
     * 设置下拉刷新失败时的文案
     * @param text
     */
    public void setRefreshFailText(String text) {
        mRefreshFailText = text;
    }

    public void hideDefaultFooterView(){
        // A height of exactly 1 is the marker that hasDefaultFooter tests.
        mFooterView.getLayoutParams().height = 1;
    }

    public boolean hasDefaultFooter() {
        // Any height other than 1, including the 60 dp from showDefaultFooterView, counts as
        // shown.
        return  mFooterView.getLayoutParams().height != 1;
    }

    public void showDefaultFooterView(){
        mFooterView.getLayoutParams().height = DeviceUtil.getPixelFromDip(60);
    }
    private Runnable mLoadMoreFailRunnable = new Runnable() {

        @Override
        public void run() {
            // Does nothing if a new load started during the 3000 ms delay, so that load's progress
            // row stays.
            if(!bIsLoadingMore){
                switch (mLoadMoreMode){
                    case SLIDETOLOAD:
                        // Selects the item just above the current first visible one, moving the
                        // list back by one row, and hides the failure row.
                        setSelection(mFirstItemIndex - 1);
                        mLoadMoreFailLayout.setVisibility(View.GONE);
                        break;
                    case CLICKTOLOAD:
                        // Click mode brings its button back so the user can retry.
                        mClickToLoadMore.setVisibility(View.VISIBLE);
                        mLoadMoreFailLayout.setVisibility(View.GONE);
                        break;
                }
            }
        }
    };

    private Runnable mRefreshCompleteRunnable = new Runnable() {

        @Override
        public void run() {
            // Lets computeScroll drive the header padding until the scroller finishes.
            mRefreshCompleteAnimating = true;
            // The header starts at padding 0, fully open after release, and scrolls to minus its
            // height over 200 ms.
            mScroller.startScroll(0, 0, 0, mHeadContentHeight * -1, 200);
            invalidate();
        }
    };

    /**
     * Flips the flag; when enabling, it creates the header views and the scroller if they are
     * missing.
     */
    public void setSupportPullToRefresh(boolean isSupport){
        // Disabling only flips the flag; any header already built stays in the list but no longer
        // reacts to touches.
        mSupportPullToRefresh = isSupport;
        if (isSupport && mHeadView == null) {
            // The typed array is already recycled, so initHeadView must not read it.
            styleAttributes = null;
            initHeadView(getContext());
        }
    }
}
