/*
 * Grid cell for the picture picker that inflates its own layout and sizes the image as a square
 * one third of the window wide. It implements Checkable by switching between a selection text and
 * a select button. The setters load a bitmap, a drawable or a background resource into the cell's
 * image.
 */
package ctrip.common.pic.support;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.common.ResourceIds;
import ctrip.foundation.util.DeviceUtil;

public class CheckedGridItemView extends RelativeLayout implements
        Checkable {
    private static final int COLUMN_COUNT = 3;//列数
    private TextView selectorText;
    private ImageView imageView = null;
    private ImageView placeholderImageView = null;
    private ImageView selectButton = null;
    private View whiteMaskView;
    private Context context;
    private boolean checked;

    public CheckedGridItemView(Context context) {
        this(context, null);
    }

    public CheckedGridItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end here, so every instance inflates the layout into itself.
     */
    public CheckedGridItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        LayoutInflater.from(this.context).inflate(
                ResourceIds.LayoutRes.common_gs_itinerary_album_pic_item, this);
        imageView = (ImageView) findViewById(ResourceIds.IdRes.img_view);
        whiteMaskView = (View) findViewById(ResourceIds.IdRes.img_white_view);
        // Integer window width per column minus 5 px: a 1080 px window gives 1080 / 3 - 5 = 355,
        // and a 1081 px window also gives 355.
        int wp = DeviceUtil.getWindowWidth() / COLUMN_COUNT - 5;
        // The cast requires the image's parent in the inflated layout to be a FrameLayout.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        layoutParams.width = wp;
        layoutParams.height = wp;
        imageView.setLayoutParams(layoutParams);
        selectorText = (TextView) findViewById(ResourceIds.IdRes.tv_selector);
        selectButton = (ImageView) findViewById(ResourceIds.IdRes.album_pic_select_btn);
    }

    @Override
    public void setChecked(boolean checked) {
        // Checked shows selectorText and hides the select button; unchecked does the reverse.
        // Hidden views use GONE, so they take no space.
        this.checked = checked;
        if (checked) {
            selectorText.setVisibility(View.VISIBLE);
            selectButton.setVisibility(View.GONE);
        } else {
            selectorText.setVisibility(GONE);
            selectButton.setVisibility(VISIBLE);
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    /**
     * Sets the background, so an image set through setImageView draws on top of it.
     */
    public void setImgResId(int resId) {
        if (imageView != null) {
            imageView.setBackgroundResource(resId);
        }
    }

    public void setImageView(Bitmap bitmap) {
        if (imageView != null) {
            imageView.setImageBitmap(bitmap);
        }
    }

    public void setImageView(Drawable drawable) {
        if (imageView != null) {
            imageView.setImageDrawable(drawable);
        }
    }

    public ImageView getImageView() {
        return imageView;
    }
}
