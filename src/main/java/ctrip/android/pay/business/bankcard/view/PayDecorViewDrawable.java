package ctrip.android.pay.business.bankcard.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * The background of the window under a card half page: the part above the card form (the form is the bottom
 * cardContainerHeight pixels of the view) dimmed, the form's part white.
 */
public class PayDecorViewDrawable extends Drawable {

    private final View mView;

    private final int mCardContainerHeight;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PayDecorViewDrawable(View view, int cardContainerHeight) {
        mView = view;
        mCardContainerHeight = cardContainerHeight;
    }

    @Override
    public void draw(Canvas canvas) {
        int width = mView.getWidth();
        int height = mView.getHeight();
        int top = Math.max(0, height - mCardContainerHeight);
        mPaint.setColor(0xB3000000);
        canvas.drawRect(0, 0, width, top, mPaint);
        mPaint.setColor(Color.WHITE);
        canvas.drawRect(0, top, width, height, mPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
