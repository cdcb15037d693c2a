package ctrip.android.basebusiness.ui.svg;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.PictureDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

import ctrip.foundation.util.LogUtil;

/**
 * An image view that shows an SVG icon from a raw resource, drawn in one paint color.
 */
public class SVGImageView extends ImageView {

    public SVGImageView(Context context) {
        super(context);
    }

    public SVGImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private int mSvgPaintColor;

    /** Every shape of the icon is drawn in this color. */
    public void setSvgPaintColor(int color) {
        mSvgPaintColor = color;
        setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    /** The color last set by setSvgPaintColor (0 before). */
    public int getSvgPaintColor() {
        return mSvgPaintColor;
    }

    /** Shows the SVG held by the raw resource; an unreadable file leaves the view empty. */
    public void setSvgSrc(int rawResId, Context context) {
        try {
            SVG svg = SVG.getFromResource(context, rawResId);
            // A picture can only be drawn on a software layer.
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            setImageDrawable(new PictureDrawable(svg.renderToPicture()));
        } catch (SVGParseException e) {
            LogUtil.e("SVGImageView", e);
            setImageDrawable(null);
        }
    }
}
