/*
 * Draws one grey, anti-aliased ring centred in the view and sized to the view's shorter side.
 */
package ctrip.android.pay.view.commonview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A circle drawn as a ring, centred in the view (the punched edge of a coupon).
 */
public class HollowCircleView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public HollowCircleView(Context context) {
        this(context, null);
    }

    public HollowCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2);
        mPaint.setColor(0xFFDDDDDD);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Half the shorter side less the stroke width keeps the 2px stroke, which is centred on
        // the path, inside the bounds. For example, 40×30 gives 15 − 2 = 13.
        float radius = Math.min(getWidth(), getHeight()) / 2f - mPaint.getStrokeWidth();
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, mPaint);
    }
}
