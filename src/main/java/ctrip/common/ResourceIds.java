package ctrip.common;

import com.ctrip.izuche.fuli.R;

/**
 * The resources that the common code uses, by kind.
 */
public class ResourceIds {

    public static class LayoutRes {
        public static final int common_boot_permission_dialog = R.layout.common_boot_permission_dialog;
        public static final int common_url_warning_layout = R.layout.common_url_warning_layout;
        public static final int common_wheel_picker_layout = R.layout.common_wheel_picker_layout;
    }

    public static class StyleRes {
        public static final int WheelPickerDialogStyle = R.style.WheelPickerDialogStyle;
    }

    public static class DrawableRes {
        public static final int common_btn_black_back = R.drawable.common_btn_black_back;
        public static final int common_btn_blue_back = R.drawable.common_btn_blue_back;
        public static final int common_btn_white_back = R.drawable.common_btn_white_back;
        public static final int common_btn_title_left_bg_selector = R.drawable.common_btn_title_left_bg_selector;
        public static final int common_pic_loading_s = R.drawable.common_pic_loading_s;
        public static final int common_bg_alert = R.drawable.common_bg_alert;
    }

    public static class DrawableIds {
        public static final int ic_launcher = R.drawable.ic_launcher;
        public static final int common_pic_loading_s = R.drawable.common_pic_loading_s;
        public static final int common_bg_alert = R.drawable.common_bg_alert;
    }

    public static class IdRes {
        public static final int common_boot_permission_content_tv = R.id.common_boot_permission_content_tv;
        public static final int content_text = R.id.content_text;
        public static final int lef_btn = R.id.lef_btn;
        public static final int right_btn = R.id.right_btn;
        public static final int common_boot_permission_positive_btn = R.id.common_boot_permission_positive_btn;
        public static final int common_boot_permission_negative_btn = R.id.common_boot_permission_negative_btn;
        // The H5 page's title bar (layout h5_fragment), which NavBar_a fills.
        public static final int ctrip_message_box = R.id.ctrip_message_box;
        public static final int common_titleview_btn_right1 = R.id.common_titleview_btn_right1;
        public static final int common_titleview_btn_right2 = R.id.common_titleview_btn_right2;
        public static final int common_titleview_imageView = R.id.common_titleview_imageView;
        public static final int common_titleview_btn_left = R.id.common_titleview_btn_left;
        public static final int common_tab_group_button = R.id.common_tab_group_button;
        public static final int common_right_navbar_textview1 = R.id.common_right_navbar_textview1;
        public static final int common_right_navbar_textview2 = R.id.common_right_navbar_textview2;
        public static final int left_btn_back_arrow = R.id.left_btn_back_arrow;
        public static final int left_title = R.id.left_title;
        public static final int ibadge_img_right1 = R.id.ibadge_img_right1;
        public static final int ibadge_img_right2 = R.id.ibadge_img_right2;
    }

    public static class RawRes {
        /** The common database as shipped, copied into databases/ on first start. */
        public static final int ctrip_common = R.raw.ctrip_common;
    }
}
