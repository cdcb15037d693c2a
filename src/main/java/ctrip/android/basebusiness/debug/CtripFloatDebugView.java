package ctrip.android.basebusiness.debug;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ctrip.izuche.fuli.R;

/**
 * A floating debug button over the page. It can be dragged; a tap opens the debug entry through
 * the OnOpenListener.
 */
public class CtripFloatDebugView extends FrameLayout {
    private final ImageView imageView;
    private OnOpenListener onOpenListener;
    private float downX, downY;
    private boolean dragged;

    public interface OnOpenListener {
        void onOpen();
    }

    public CtripFloatDebugView(Context context, int imageRes) {
        super(context);
        imageView = new ImageView(context);
        imageView.setId(R.id.debug_float_view);
        imageView.setImageResource(imageRes);
        addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onOpenListener != null) {
                    onOpenListener.onOpen();
                }
            }
        });
        imageView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getRawX();
                        downY = event.getRawY();
                        dragged = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float dx = event.getRawX() - downX;
                        float dy = event.getRawY() - downY;
                        if (Math.abs(dx) > 10 || Math.abs(dy) > 10) {
                            dragged = true;
                            LayoutParams params = (LayoutParams) imageView.getLayoutParams();
                            params.leftMargin += (int) dx;
                            params.topMargin += (int) dy;
                            imageView.setLayoutParams(params);
                            downX = event.getRawX();
                            downY = event.getRawY();
                        }
                        break;
                    default:
                        break;
                }
                return dragged;
            }
        });
    }

    /** Places the button topMargin from the top and leftMargin from the left. */
    public void setImageMargin(int topMargin, int leftMargin) {
        LayoutParams params = (LayoutParams) imageView.getLayoutParams();
        params.topMargin = topMargin;
        params.leftMargin = leftMargin;
        imageView.setLayoutParams(params);
    }

    public void setOnOpenListener(OnOpenListener listener) {
        onOpenListener = listener;
    }
}
