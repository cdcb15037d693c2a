/*
 * Base DialogFragment for the app's dialogs. It stores texts, an icon id and click listeners for
 * subclasses to render, and it can host a caller-supplied view set by setCtripContextView.
 * onCreateView wraps that view in a clickable FrameLayout and wires the given dismiss button. The
 * cancel flags decide whether back or an outside tap can close the dialog. dismiss always uses
 * dismissAllowingStateLoss, and show commits with state loss allowed by default.
 */
package ctrip.common.component.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import ctrip.common.ResourceIds;
import ctrip.foundation.util.LogUtil;

/**
 * 供各dialog继承 公共方法统一处理
 */
public class CtripBaseDialogFragment extends DialogFragment {
    /**
     * These texts and the icon id are only stored for subclasses to read; this class never draws
     * them.
     */
    protected String mTitleTxt;
    protected String mSingleBtnTxt;
    protected String mContentTxt;
    protected String mPositiveBtnTxt;
    protected String mNegativeBtnTxt;
    protected int nTitleIconResID;

    protected View.OnClickListener mPositiveClickListener;
    /**
     * Called from onCancel with the custom view; the outside-tap and dismiss-button listeners
     * clear it before dismissing.
     */
    protected View.OnClickListener mDismissClickLister;
    protected View.OnClickListener mNegativeClickListener;
    protected View.OnClickListener mSingleClickListener;

    /**
     * 第三方自定义contentView
     */
    private View contentView;
    /**
     * Looked up inside contentView in onCreateView; an id not found there leaves no dismiss button
     * wired.
     */
    private int dismissButtonId;  // 为contentView指定的用于取消Dialog的按钮ID

    /**
     * Applied through setCancelable in onCreate and in setCancleable; false means back cannot
     * cancel the dialog.
     */
    protected boolean bIsCancleable = false;//区别对话框是外区不能取消,还是完全不能取消
    /**
     * Read only by mSpaceClickListener: when true, a tap on the wrapper around the custom view
     * dismisses the dialog.
     */
    protected boolean bIsSpaceable = false;//只对外边空白区域有用.

    /**
     * Stored and returned only; nothing in this class applies the gravity.
     */
    protected int mGravity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Frameless style with the ThemeHolo resource; the stored flag decides cancelability from
        // creation on.
        setStyle(DialogFragment.STYLE_NO_FRAME, ResourceIds.StyleRes.ThemeHolo);
        this.setCancelable(this.bIsCancleable);
        LogUtil.e( "-->onCreate");
    }

    @Override
    public void dismiss() {
        // Allowing state loss avoids an IllegalStateException when dismiss runs after the host has
        // saved its state, at the cost that the dismissal may be lost on restore.
        super.dismissAllowingStateLoss();
        LogUtil.e( "-->dismiss");
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        // The inherited show therefore commits with commitAllowingStateLoss; pass false to the
        // three-argument form for a plain commit.
        return show(transaction, tag, true);
    }
    public int show(FragmentTransaction transaction, String tag, boolean allowStateLoss){
        transaction.add(this, tag);
        // Returns the back-stack id from the commit, as the framework's show does.
        return allowStateLoss?transaction.commitAllowingStateLoss():transaction.commit();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtil.e( "-->onActivityCreated");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        LogUtil.e( "-->onAttach");
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Runs only on cancel, such as back or cancelable outside touch. contentView is null when
        // no custom view was set.
        if (mDismissClickLister != null) {
            mDismissClickLister.onClick(contentView);
        }
        LogUtil.e( "-->onCancel");

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LogUtil.e( "-->onCreateDialog");
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // The custom view is kept and detached, so a recreated view can add it again.
        if (contentView != null && contentView.getParent() != null)
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        super.onDestroyView();
        LogUtil.e( "-->onDestroyView");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LogUtil.e( "-->onDetach");
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        LogUtil.e( "-->onDismiss");
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtil.e( "-->onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtil.e( "-->onStop");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.e( "-->onCreateView");

        // With no custom view or no attached activity, the inherited view creation is used
        // instead.
        if (contentView == null || getActivity() == null)
            return super.onCreateView(inflater, container, savedInstanceState);

        // The wrapper fills the frameless dialog; taps that contentView does not consume reach
        // mSpaceClickListener.
        FrameLayout bkContent = new FrameLayout(getActivity());
        bkContent.setClickable(true);
        bkContent.setOnClickListener(mSpaceClickListener);
        // contentView must have no parent at this point; onDestroyView and onDestroy detach it so
        // that a recreated view can add it again.
        bkContent.addView(contentView, contentView.getLayoutParams());

        View dismissView = contentView.findViewById(dismissButtonId);
        if (dismissView != null) {
            dismissView.setOnClickListener(dismissSelf);
        }

        return bkContent;
    }

    protected OnClickListener mSpaceClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // When outside taps are not allowed, the tap is consumed and ignored.
            if (!bIsSpaceable) {
                return;
            }
            // Clearing the listener means a later onCancel skips it; dismiss itself does not go
            // through onCancel.
            mDismissClickLister = null;
            dismiss();
        }
    };


    protected OnClickListener dismissSelf = new OnClickListener() {

        @Override
        public void onClick(View v) {
            mDismissClickLister = null;
            dismiss();
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.e( "-->onDestroy");

        if (contentView != null) {
            if (contentView.getParent() != null)
                ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.e( "-->onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.e( "-->onResume");
    }

    public String getTitle() {
        return mTitleTxt;
    }

    public void setTitle(String mTitleTxt) {
        this.mTitleTxt = mTitleTxt;
    }

    public String getSingleBtnTxt() {
        return mSingleBtnTxt;
    }

    public void setSingleBtnTxt(String mSingleBtnTxt) {
        this.mSingleBtnTxt = mSingleBtnTxt;
    }

    public String getContentTxt() {
        return mContentTxt;
    }

    public void setContentTxt(String mContentTxt) {
        this.mContentTxt = mContentTxt;
    }

    public int getTitleIconResID() {
        return nTitleIconResID;
    }

    public void setTitleIconResID(int nTitleIconResID) {
        this.nTitleIconResID = nTitleIconResID;
    }

    public String getPositiveBtnTxt() {
        return mPositiveBtnTxt;
    }

    public void setPositiveBtnTxt(String mPositiveBtnTxt) {
        this.mPositiveBtnTxt = mPositiveBtnTxt;
    }

    public String getNegativeBtnTxt() {
        return mNegativeBtnTxt;
    }

    public void setNegativeBtnTxt(String mNegativeBtnTxt) {
        this.mNegativeBtnTxt = mNegativeBtnTxt;
    }

    public OnClickListener getPositiveClickListener() {
        return mPositiveClickListener;
    }

    public void setPositiveClickListener(OnClickListener mPositiveClickListener) {
        this.mPositiveClickListener = mPositiveClickListener;
    }

    public OnClickListener getmDismissClickLister() {
        return mDismissClickLister;
    }

    public void setmDismissClickLister(OnClickListener mDismissClickLister) {
        this.mDismissClickLister = mDismissClickLister;
    }

    public OnClickListener getNegativeClickListener() {
        return mNegativeClickListener;
    }

    public void setNegativeClickListener(OnClickListener mNegativeClickListener) {
        this.mNegativeClickListener = mNegativeClickListener;
    }

    public OnClickListener getSingleClickListener() {
        return mSingleClickListener;
    }

    public void setSingleClickListener(OnClickListener mSingleClickListener) {
        this.mSingleClickListener = mSingleClickListener;
    }

    public boolean isCancleable() {
        return bIsCancleable;
    }

    public void setCancleable(boolean isCancleable) {
        // Sets both the stored flag and the fragment's cancelable state, so it takes effect before
        // or after onCreate.
        this.bIsCancleable = isCancleable;
        this.setCancelable(isCancleable);
    }

    public boolean isSpaceable() {
        return bIsSpaceable;
    }

    public void setSpaceable(boolean isSpaceable) {
        this.bIsSpaceable = isSpaceable;
    }

    public int getmGravity() {
        return mGravity;
    }

    public void setmGravity(int mGravity) {
        this.mGravity = mGravity;
    }

    public View getCtripContextView() {
        return contentView;
    }

    /**
     * Must be called before onCreateView to take effect; dismissBtnId names a view inside
     * ctripContextView.
     */
    public void setCtripContextView(View ctripContextView, int dismissBtnId) {
        this.contentView = ctripContextView;
        this.dismissButtonId = dismissBtnId;
    }

}
