package ctrip.android.pay.business.fragment.view;

import android.content.Context;

import ctrip.android.basebusiness.ui.svg.SVGImageView;
import ctrip.android.pay.business.R;
import ctrip.base.component.dialog.CtripDialogHandleEvent;

/**
 * The check mark a half screen's button shows when a payment went through; when its animation ends it calls back.
 */
public class PayHookIcon extends SVGImageView {

    private static final long ANIMATION_DURATION = 600L;

    private CtripDialogHandleEvent mPayFinishCallback;

    public PayHookIcon(Context context) {
        super(context);
        setSvgPaintColor(getResources().getColor(R.color.color_fefefe));
        setSvgSrc(R.raw.pay_icon_hook, context);
    }

    public void setPayFinishCallback(CtripDialogHandleEvent callback) {
        mPayFinishCallback = callback;
    }

    public CtripDialogHandleEvent getPayFinishCallback() {
        return mPayFinishCallback;
    }

    /**
     * Fades the mark in, then calls back.
     */
    public void startAnim() {
        setAlpha(0f);
        animate().alpha(1f).setDuration(ANIMATION_DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                if (mPayFinishCallback != null) {
                    mPayFinishCallback.callBack();
                }
            }
        }).start();
    }
}
