package ctrip.common;

import com.ctrip.izuche.fuli.R;

/**
 * The resources that the common code uses, by kind.
 */
public class ResourceIds {

    public static class LayoutRes {
        public static final int common_boot_permission_dialog = R.layout.common_boot_permission_dialog;
        public static final int common_image_list_menu = R.layout.common_image_list_menu;
    }

    public static class DrawableIds {
        public static final int ic_launcher = R.drawable.ic_launcher;
        public static final int common_pic_loading_s = R.drawable.common_pic_loading_s;
        public static final int common_pic_loading_l = R.drawable.common_pic_loading_l;
        public static final int common_pic_no_image_l = R.drawable.common_pic_no_image_l;
        public static final int common_pic_load_fail_l = R.drawable.common_pic_load_fail_l;
    }

    public static class IdRes {
        public static final int common_boot_permission_content_tv = R.id.common_boot_permission_content_tv;
        public static final int common_boot_permission_positive_btn = R.id.common_boot_permission_positive_btn;
        public static final int common_boot_permission_negative_btn = R.id.common_boot_permission_negative_btn;
        public static final int btn_pop_layout = R.id.btn_pop_layout;
        public static final int btn_pop_camera = R.id.btn_pop_camera;
        public static final int btn_pop_album = R.id.btn_pop_album;
        public static final int btn_pop_cancel = R.id.btn_pop_cancel;
    }

    public static class AnimRes {
        public static final int common_anim_fragment_in = R.anim.common_anim_fragment_in;
        public static final int common_anim_fragment_out = R.anim.common_anim_fragment_out;
        public static final int common_anim_fragment_close_in = R.anim.common_anim_fragment_close_in;
        public static final int common_anim_fragment_close_out = R.anim.common_anim_fragment_close_out;
    }

    public static class RawRes {
        /** The common database as shipped, copied into databases/ on first start. */
        public static final int ctrip_common = R.raw.ctrip_common;
    }
}
