package ctrip.common;

import com.ctrip.izuche.fuli.R;

/**
 * The resources that the common code uses, by kind.
 */
public class ResourceIds {

    public static class LayoutRes {
        public static final int common_boot_permission_dialog = R.layout.common_boot_permission_dialog;
        public static final int common_wheel_picker_layout = R.layout.common_wheel_picker_layout;
    }

    public static class StyleRes {
        public static final int WheelPickerDialogStyle = R.style.WheelPickerDialogStyle;
    }

    public static class DrawableIds {
        public static final int ic_launcher = R.drawable.ic_launcher;
        public static final int common_pic_loading_s = R.drawable.common_pic_loading_s;
    }

    public static class IdRes {
        public static final int common_boot_permission_content_tv = R.id.common_boot_permission_content_tv;
        public static final int common_boot_permission_positive_btn = R.id.common_boot_permission_positive_btn;
        public static final int common_boot_permission_negative_btn = R.id.common_boot_permission_negative_btn;
    }

    public static class RawRes {
        /** The common database as shipped, copied into databases/ on first start. */
        public static final int ctrip_common = R.raw.ctrip_common;
    }
}
