/*
 * An ExpandableListView that slides an optional bottom bar and top bar in and out with
 * translationY animations, driven by touch direction and scroll position. DOWN records the
 * finger's Y and cancels any pending reveal. MOVE measures the step since the last event. UP hides
 * or shows each bar from that step's sign, then schedules a delayed reveal of both bars. onScroll
 * reports when the list sits at its first item or its last, and these flags keep UP from touching
 * the bar at that end. A single Handler and runnable carry the delayed reveal, which every new
 * touch cancels.
 */
package ctrip.android.view.widget.AmazingListView;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;

import ctrip.android.login.R;
import ctrip.foundation.util.DeviceUtil;

/**
 * 描述: 筛选组合控件ListView                                            <br>
 */
public class CtripBottomFloatExpandableListView extends ExpandableListView implements
        OnScrollListener {
    // UI组件

    public View mBottomBar;

    public View mTopBar;

    // 标识是手指滑动还是子视图滑动(比如errorView)
    private boolean bIsMoved = false;

    // 是否按下
    private boolean bIsDown = false;

    // TopBar 高度
    private int mTopBarHeight = 44;

    private int mCurrentScrollState;

    private float mMotionY;

    /**
     * Because every MOVE also resets mMotionY, this is the distance between the last two events; a
     * negative value means the finger moved up.
     */
    private int mDeltaY;// 两次接受事件的偏移量

    private View mEmptyFooterView;

    private View mFooterPlaceholderView;

    private Context mContext;

    private boolean bIsScrollToBottom = false;

    /**
     * Delay in milliseconds before showBottomBarRunnable brings both bars back after release.
     */
    private static int DURATION = 1500;

    private boolean mIsScrollToTop = false;

    private boolean bIsAutoUpShow = true;// 组合控件是底部上浮，其他手势不自动显示筛选条

    private AnimatorListenerAdapter mAmimatrionLisener;

    private Handler mHandler = new Handler();

    /**
     * Shows the bottom bar unless disabled and slides the top bar from -mTopBarHeight to 0. Any
     * DOWN or MOVE removes it from the handler before it can run.
     */
    private Runnable showBottomBarRunnable = new Runnable() {
        @Override
        public void run() {
            if (!mBottomBarDisabled) {
                showBottomBar();
            }
            showBar(mTopBar, -mTopBarHeight, 0);
        }
    };

    private boolean mBottomBarDisabled = false;

    public CtripBottomFloatExpandableListView(Context context) {
        this(context, null);
        this.mContext = context;
    }

    public CtripBottomFloatExpandableListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.mContext = context;
    }

    public CtripBottomFloatExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        // Registers through super so this class's onScroll drives the bars; a later
        // setOnScrollListener call replaces it and stops that.
        super.setOnScrollListener(this);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
    }


    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        showBottomViewOnBottom(visibleItemCount, totalItemCount, firstVisibleItem);
        // 显示TopBar处理
        if (firstVisibleItem == 0) {
            mIsScrollToTop = true;
        } else {
            mIsScrollToTop = false;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float y = ev.getY();
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                action_down(y);
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: a previous y of 400 and a current y of 390 give -10, so release hides
                // the bars; action_down then moves the reference point to 390.
                mDeltaY = (int) (y - mMotionY);
                bIsMoved = true;
                mHandler.removeCallbacks(showBottomBarRunnable);
                action_down(y);
                break;

            case MotionEvent.ACTION_UP:
                bIsMoved = false;
                bIsDown = false;

                // 隐藏BottomBar处理
                if (bIsMoved || bIsDown || !bIsAutoUpShow) {
                    if (bIsAutoUpShow) {
                        hideBottomBar();
                        hideBar(mTopBar, 0, -mTopBarHeight);
                        mHandler.removeCallbacks(showBottomBarRunnable);
                    }
                } else {
                    if (bIsAutoUpShow) {
                        // With auto-show on, both bars come back DURATION ms after release unless
                        // a new touch cancels it.
                        mHandler.postDelayed(showBottomBarRunnable, DURATION);
                    }
                }

                // At the list's bottom the bar stays as onScroll set it. Elsewhere an upward step
                // (negative) hides it, and zero or a downward step shows it. mDeltaY is not reset
                // on DOWN, so a gesture with no MOVE reuses the previous gesture's value.
                if (!bIsScrollToBottom) {
                    if (mDeltaY < 0) {
                        hideBottomBar();
                    } else {
                        showBottomBar();
                    }
                }
                // 显示TopBar处理
                if (!mIsScrollToTop) {
                    if (mDeltaY < 0) {
                        hideBar(mTopBar, 0, -mTopBarHeight);
                    } else {
                        showBar(mTopBar, -mTopBarHeight, 0);
                    }
                }
                // 重置
                bIsMoved = false;
                break;

        }
        // The event always goes on to the list, so normal scrolling and item clicks still happen.
        return super.onTouchEvent(ev);
    }

    @SuppressWarnings("deprecation")
    private void action_down(float y) {
        mMotionY = y;
        bIsDown = true;
        mHandler.removeCallbacks(showBottomBarRunnable);
    }

    /**
     * 显示BottomBar
     */
    public void showBottomBar() {
        if (mBottomBarDisabled == true) {//使用组合控件的地方不使用
            return;
        }
        // Slides up from 60 px below its resting place.
        showBar(mBottomBar, 60, 0);
    }

    /**
     * @param bar  要显示的视图
     * @param from 动画起始的translationY
     * @param to   动画结束的translationY
     */
    public void showBar(final View bar, int from, int to) {
        if (bar == null) {
            return;
        }

        // Only a GONE bar animates. The bar is INVISIBLE while it slides, so repeated calls during
        // the animation start nothing new. The outside listener hears only the end.
        if (bar.getVisibility() == View.GONE) {
            ObjectAnimator barAnimator = ObjectAnimator.ofFloat(bar, "translationY", from, to);
            barAnimator.setDuration(300).setInterpolator(new OvershootInterpolator(0.6f));
            barAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    bar.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    bar.setVisibility(View.VISIBLE);
                    if (mAmimatrionLisener != null) {
                        mAmimatrionLisener.onAnimationEnd(animation);
                    }
                }

            });
            barAnimator.start();
        }
    }

    /**
     * 隐藏BottomBar
     */
    public void hideBottomBar() {
        // Slides 60 px down, the reverse of showBottomBar, and is not blocked by
        // disableBotttomBar.
        hideBar(mBottomBar, 0, 60);
    }


    public void setAnimatorListner(AnimatorListenerAdapter listener) {
        mAmimatrionLisener = listener;
    }

    public void hideBar(final View bar, int from, int to) {
        if (bar == null) {
            return;
        }

        // Only a VISIBLE bar animates, and it stays VISIBLE until the end sets it GONE, after
        // which showBar can run again. The outside listener hears only the start.
        if (bar.getVisibility() == View.VISIBLE) {
            ObjectAnimator barAnimator = ObjectAnimator.ofFloat(bar, "translationY", from, to);
            barAnimator.setDuration(300).setInterpolator(new OvershootInterpolator(0.6f));
            barAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    if (mAmimatrionLisener != null) {
                        mAmimatrionLisener.onAnimationStart(animation);
                    }

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    bar.setVisibility(View.GONE);
                }
            });
            barAnimator.start();
        }
    }

    protected void showBottomViewOnBottom(int visibleItemCount, int totalItemCount,
            int firstVisibleItem) {
        // totalItemCount includes footer views, so this fires when the last footer is in view.
        // bIsScrollToBottom then keeps onTouchEvent from hiding the bar on release.
        if (this.getLastVisiblePosition() == totalItemCount - 1 && bIsAutoUpShow) {
            showBottomBar();
            bIsScrollToBottom = true;
        } else {
            bIsScrollToBottom = false;
        }
    }

    /**
     * 设置是否禁用底部栏
     */
    public void disableBotttomBar(boolean disable) {
        this.mBottomBarDisabled = disable;
    }

    /**
     * 设置底部栏
     */
    public void setBottomBar(ViewGroup bottomBar, int height) {
        this.mBottomBar = bottomBar;
        // Adds a spacer footer of the given height so the list's end can scroll past the bar. Each
        // call inflates and adds another spacer.
        addEmptyFooterView(mContext, height);
        setFooterDividersEnabled(false);
    }

    /**
     * 设置顶部栏
     */
    public void setTopBar(View topBar) {
        this.mTopBar = topBar;
    }


    public void addFooterViewAboveBottomBar(View view) {
        // Keeps the spacer footer last: it is removed, the new view is added, and the spacer is
        // added back.
        if (mEmptyFooterView == null) {
            addFooterView(view, null, false);
        } else {
            removeFooterView(mEmptyFooterView);
            addFooterView(view, null, false);
            addFooterView(mEmptyFooterView, null, false);
        }

    }

    /**
     * 添加底部空視圖
     */
    private void addEmptyFooterView(Context context, int height) {
        mEmptyFooterView = LayoutInflater.from(context).inflate(R.layout.common_float_listview_footer, null);
        mFooterPlaceholderView = mEmptyFooterView.findViewById(R.id.footer_placeholder_view);
        int px_height = DeviceUtil.getPixelFromDip(height);
        LayoutParams param = new LayoutParams(
                LayoutParams.MATCH_PARENT, px_height);
        mEmptyFooterView.setLayoutParams(param);
        addFooterView(mEmptyFooterView, null, false);
    }

    /**
     * Turning this off stops both the bottom-of-list reveal and the delayed reveal after release.
     */
    public void setAutoUpFilterShow(boolean enable) {
        bIsAutoUpShow = enable;
    }

    /**
     * Exposes the last step distance so callers can tell the scroll direction.
     */
    public int getmDeltaY() {
        return mDeltaY;
    }

}
