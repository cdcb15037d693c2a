/*
 * A RelativeLayout holding a looping Lottie loading animation and a close button. When built from
 * XML it reads the style, auto-play and background attributes and applies the style at once. When
 * built from code, as LoginLoadingDialog does, nothing is styled until initLoadingViewWithStyle is
 * called. Both styles load the same asset asynchronously and set a background only when it
 * arrives. The close button reports to a single OnDismissListener.
 */
package ctrip.android.view.widget.loading;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;

import ctrip.android.login.R;

/**
 * 通用Loading View
 */
public class LoginLoadingView extends RelativeLayout {

    public enum LoginLoadingViewStyle {
        LoginLoadingViewStyle_Blue,
        LoginLoadingViewStyle_White,
    }

    private ImageView ivClose;
    private LottieAnimationView lottieAnimationView;
    private OnDismissListener mListener;
    private boolean isAuto;
    /**
     * Default used when neither XML nor a caller supplies a style.
     */
    private LoginLoadingViewStyle mStyle = LoginLoadingViewStyle.LoginLoadingViewStyle_Blue;
    /**
     * Background color from loadingViewBg; used only when hasBgColor is true.
     */
    private int bgColor = -1;
    /**
     * True only when the XML attribute is present, so a given color replaces the style's
     * background drawable whatever its value.
     */
    private boolean hasBgColor;

    public LoginLoadingView(Context context) {
        super(context);
        init(null);
    }

    public LoginLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public LoginLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    public void setOnDismissLitenter(OnDismissListener listener) {
        this.mListener = listener;
    }

    private void init(AttributeSet attrs) {
        inflate(getContext(), R.layout.login_baseview_view_loading, this);
        ivClose = (ImageView) findViewById(R.id.iv_close);
        lottieAnimationView = (LottieAnimationView) findViewById(R.id.v_loading);
        // A click does nothing until setOnDismissLitenter has been called.
        ivClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    mListener.onDismiss();
                }
            }
        });
        if (null != attrs) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.LoginLoadingView);
            // The attribute holds the enum ordinal, 0 for Blue and 1 for White; values()[] throws
            // for any other index.
            int styleIndex = ta.getInt(R.styleable.LoginLoadingView_loadingStyle, LoginLoadingViewStyle.LoginLoadingViewStyle_Blue.ordinal());
            mStyle = LoginLoadingViewStyle.values()[styleIndex];
            isAuto = ta.getBoolean(R.styleable.LoginLoadingView_loadingAutoPlay, false);
            bgColor = ta.getColor(R.styleable.LoginLoadingView_loadingViewBg, -1);
            // hasValue, not the color, tells whether a background was given, since the default -1
            // could also be a real color.
            hasBgColor = ta.hasValue(R.styleable.LoginLoadingView_loadingViewBg);
            ta.recycle();
            // Stretches the animation to fill this view, only on the XML path.
            lottieAnimationView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            initLoadingView();
        }

    }

    /**
     * 待Layout解析完成调用
     */
    public void initLoadingView() {
        initLoadingViewWithStyle(mStyle);
    }

    /**
     * 初始化LoadingView的样式，设置了自动播放时开始动画
     */
    public void initLoadingViewWithStyle(LoginLoadingViewStyle style) {
        if (style != null) {
            mStyle = style;
        }
        if (mStyle == LoginLoadingViewStyle.LoginLoadingViewStyle_Blue) {
            // The composition loads asynchronously and the background is set in the callback, so
            // it appears only after loading. Blue pairs the animation with the white background
            // drawable, White with the blue one, unless an XML color was given.
            LottieComposition.Factory.fromAssetFileName(getContext(), "lottie/cloading.json", new OnCompositionLoadedListener() {
                @Override
                public void onCompositionLoaded(LottieComposition composition) {
                    lottieAnimationView.setComposition(composition);
                    if (!hasBgColor) {
                        lottieAnimationView.setBackgroundResource(R.drawable.common_bg_white);
                    } else {
                        lottieAnimationView.setBackgroundColor(bgColor);
                    }
                }
            });

        } else if (mStyle == LoginLoadingViewStyle.LoginLoadingViewStyle_White) {
            LottieComposition.Factory.fromAssetFileName(getContext(), "lottie/cloading.json", new OnCompositionLoadedListener() {
                @Override
                public void onCompositionLoaded(LottieComposition composition) {
                    lottieAnimationView.setComposition(composition);
                    if (!hasBgColor) {
                        lottieAnimationView.setBackgroundResource(R.drawable.common_bg_blue);
                    } else {
                        lottieAnimationView.setBackgroundColor(bgColor);
                    }
                }
            });
        }
        // Looping is set right away, before the composition arrives; with auto-play on, playback
        // is started here as well.
        lottieAnimationView.loop(true);
        if (isAuto) {
            startLoading();
        }
    }

    /**
     * 设置背景
     */
    public void setBgColor(int color) {
        // -1 is ignored, matching the default used for loadingViewBg.
        if (color != -1) {
            lottieAnimationView.setBackgroundColor(color);
        }
    }

    /**
     * 控制是否显示关闭按钮，在可以取消时调用
     */
    public void setCancelable(boolean flag) {
        if (flag) {
            ivClose.setVisibility(VISIBLE);
        } else {
            ivClose.setVisibility(GONE);
        }
    }

    /**
     * 开始loading
     */
    public void startLoading() {
        lottieAnimationView.playAnimation();
    }

    /**
     * 中断loading
     */
    public void stopLoading() {
        // Stops the animation; startLoading plays it again.
        lottieAnimationView.cancelAnimation();
    }

    /**
     * 关闭时回调Dialog
     */
    interface OnDismissListener {
        void onDismiss();
    }

}
