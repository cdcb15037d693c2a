package ctrip.android.view.h5.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ctrip.izuche.fuli.R;

/**
 * The title bar of an H5 page's layout (h5_fragment): its style (white, gray or blue; blue by
 * default) and the line and shadow under it. H5Fragment and Hybridv3Fragment each hold one.
 */
public class H5NavBar {
    private final View bar;
    private final TextView title;
    private final ImageView leftButton;
    private final View line;
    private final View shadow;
    private H5TitleBarEnum style = H5TitleBarEnum.BLUE_TITLE_BAR;

    public H5NavBar(View root) {
        bar = root.findViewById(R.id.h5_title_bar);
        title = root.findViewById(R.id.h5_title);
        leftButton = root.findViewById(R.id.common_titleview_btn_left);
        line = root.findViewById(R.id.h5_title_line);
        shadow = root.findViewById(R.id.h5_title_shadow);
        paint();
    }

    public H5TitleBarEnum getStyle() {
        return style;
    }

    /** The style a page's navBarStyle names; repaint applies it to the bar at once. */
    public void setStyle(String navBarStyle, boolean repaint) {
        style = H5TitleBarEnum.fromStyle(navBarStyle);
        if (repaint) {
            paint();
        }
    }

    /** Shows or hides the line and the shadow under the bar; a shadow colour of 0 keeps its own. */
    public void setLineAndShadow(boolean showLine, boolean showShadow, int shadowColor) {
        line.setVisibility(showLine ? View.VISIBLE : View.GONE);
        shadow.setVisibility(showShadow ? View.VISIBLE : View.GONE);
        if (shadowColor != 0) {
            shadow.setBackgroundColor(shadowColor);
        }
    }

    private void paint() {
        bar.setBackgroundColor(style.getBackgroundColor());
        title.setTextColor(style.getTitleColor());
        leftButton.setImageResource(style == H5TitleBarEnum.BLUE_TITLE_BAR
                ? R.drawable.common_btn_white_back : R.drawable.common_btn_black_back);
    }
}
