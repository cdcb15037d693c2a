package ctrip.android.pay.business.bankcard.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.base.component.dialog.CtripDialogHandleEvent;

/**
 * Watches an activity's soft keyboard for the card half screen: whether it shows, the window height without it,
 * and, when asked (close state), a callback once it has gone.
 */
public class SoftHideKeyBoardUtil {

    private static boolean sIsInit = false;

    private static int sWindowHeight = 0;

    private final View mContentView;

    private boolean mIsSoftKeyboardShow = false;

    private boolean mCloseState = false;

    private CtripDialogHandleEvent mCloseEventCallback;

    private final ViewTreeObserver.OnGlobalLayoutListener mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect visible = new Rect();
            mContentView.getWindowVisibleDisplayFrame(visible);
            int rootHeight = mContentView.getRootView().getHeight();
            if (rootHeight <= 0) {
                return;
            }
            boolean show = rootHeight - visible.bottom > rootHeight / 4;
            if (!show) {
                sWindowHeight = mContentView.getHeight();
            }
            if (mIsSoftKeyboardShow && !show && mCloseState && mCloseEventCallback != null) {
                mCloseState = false;
                mCloseEventCallback.callBack();
            }
            mIsSoftKeyboardShow = show;
        }
    };

    public SoftHideKeyBoardUtil(CtripBaseActivity activity) {
        mContentView = activity.findViewById(android.R.id.content);
        sWindowHeight = mContentView.getHeight();
        mContentView.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
        sIsInit = true;
    }

    public static boolean isInit() {
        return sIsInit;
    }

    /**
     * The height the activity's content has without the keyboard (0 before it was laid out).
     */
    public static int getWindowHeight() {
        return sWindowHeight;
    }

    public boolean isSoftKeyboardShow() {
        return mIsSoftKeyboardShow;
    }

    /**
     * With the close state on, the close callback runs once the keyboard has gone.
     */
    public void setCloseState(boolean closeState) {
        mCloseState = closeState;
    }

    public void setCloseEventCallback(CtripDialogHandleEvent callback) {
        mCloseEventCallback = callback;
    }

    public void removeGlobalLayoutListener() {
        mContentView.getViewTreeObserver().removeOnGlobalLayoutListener(mLayoutListener);
        sIsInit = false;
    }
}
