/*
 * A Dialog whose whole content is a LoginLoadingView, sized from two dimension resources. It
 * starts the animation on show and stops it on dismiss. The Builder creates it, applies the
 * cancelable flag, cancel listener and style, then attaches the view as content. The view's close
 * button calls cancel(), so the registered OnCancelListener receives that close.
 */
package ctrip.android.view.widget.loading;

import android.app.Dialog;
import android.content.Context;
import android.view.WindowManager;

import ctrip.android.login.R;

/**
 * 通用Loading Dialog，内部使用LoginLoadingView样式
 */
public class LoginLoadingDialog extends Dialog {

    private LoginLoadingView loadingView;
    private boolean mCancelable;

    protected LoginLoadingDialog(Context context) {
        this(context, false, null);
    }

    /**
     * construct for dialog
     */
    protected LoginLoadingDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {

        super(context, R.style.common_progress_dialog);
        // Transparent window background, so only the loading view's own background shows.
        this.getWindow().setBackgroundDrawableResource(R.color.login_transparent);
        mCancelable = cancelable;
        setOnCancelListener(cancelListener);

        setCanceledOnTouchOutside(false);
        init(context);
    }

    private void init(Context context) {
        loadingView = new LoginLoadingView(context);
        // The same width and height are applied again to the window in show().
        int height = getContext().getResources().getDimensionPixelSize(R.dimen.login_loading_container_h);
        int width = getContext().getResources().getDimensionPixelSize(R.dimen.login_loading_container_w);
        loadingView.setLayoutParams(new WindowManager.LayoutParams(width, height));
        loadingView.setCancelable(mCancelable);
        // cancel() dismisses the dialog and fires the OnCancelListener.
        loadingView.setOnDismissLitenter(new LoginLoadingView.OnDismissListener() {
            @Override
            public void onDismiss() {
                cancel();
            }
        });
    }

    /**
     * 设置style
     */
    private void setStyle(LoginLoadingView.LoginLoadingViewStyle style) {
        // A null style keeps the view's current style, Blue unless changed.
        loadingView.initLoadingViewWithStyle(style);

    }

    /**
     * 把loadingView设为内容视图
     */
    private void setContentView() {
        setContentView(loadingView);
    }


    @Override
    public void setCancelable(boolean flag) {
        mCancelable = flag;
        if (null != loadingView) {
            loadingView.setCancelable(flag);
        }
        // The window is never cancelable by back. The flag only shows the close button, whose
        // click cancels the dialog, so the OnCancelListener hears it.
        super.setCancelable(false);
    }

    @Override
    public void show() {
        super.show();
        // After super.show() the window is sized to the container dimensions and the decor padding
        // is cleared, so the view fills it.
        int height = getContext().getResources().getDimensionPixelSize(R.dimen.login_loading_container_h);
        int width = getContext().getResources().getDimensionPixelSize(R.dimen.login_loading_container_w);
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.width = width;
        attributes.height = height;
        // 去掉DecorView的内边距
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(attributes);
        if (loadingView != null) {
            loadingView.startLoading();
        }
    }

    @Override
    public void dismiss() {
        // Cancels the Lottie animation so it does not keep running after the dialog closes.
        super.dismiss();
        if (loadingView != null) {
            loadingView.stopLoading();
        }
    }


    /**
     * 构造类
     */
    public static class Builder {
        private Context mContext;
        private boolean isCancelable;
        private OnCancelListener mOnCancelListener;
        private LoginLoadingView.LoginLoadingViewStyle mStyle;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setCancelable(boolean flag) {
            isCancelable = flag;
            return this;
        }

        public Builder setOnCancelListener(OnCancelListener onCancelListener) {
            mOnCancelListener = onCancelListener;
            return this;
        }

        public Builder setStyle(LoginLoadingView.LoginLoadingViewStyle style) {
            mStyle = style;
            return this;
        }

        public LoginLoadingDialog create() {
            // Starts non-cancelable, then the flag, listener and style are applied, and the
            // content view is attached after the style.
            LoginLoadingDialog dialog = new LoginLoadingDialog(mContext);
            dialog.setCancelable(isCancelable);
            dialog.setOnCancelListener(mOnCancelListener);
            dialog.setStyle(mStyle);
            dialog.setContentView();
            return dialog;
        }

        /**
         * Creates and shows in one step, returning the dialog so the caller can dismiss it later.
         */
        public LoginLoadingDialog show() {
            LoginLoadingDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }

}
