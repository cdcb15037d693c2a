/*
 * Gathers, by resource kind, the integer ids from the app's generated R class
 * (com.ctrip.izuche.fuli.R) that the common code needs, each field named as its resource. Each
 * nested class mirrors one R inner class: layouts, styles, drawables (in two groups), view ids,
 * animations, strings and raw files. Every field only copies its R field, so a resource that is
 * renamed or removed breaks the build here rather than at run time. Adding a resource for the
 * common code means adding the resource first, then a field here with the matching R reference.
 */
package ctrip.common;

import com.ctrip.izuche.fuli.R;

/**
 * The resources that the common code uses, by kind.
 */
public class ResourceIds {

    /**
     * Ids of files in res/layout, to be inflated by id, for example through LayoutInflater. A new
     * layout used by the common code gets a field here named as its file without the .xml ending.
     */
    public static class LayoutRes {
        public static final int common_boot_permission_dialog = R.layout.common_boot_permission_dialog;
        public static final int common_url_warning_layout = R.layout.common_url_warning_layout;
        public static final int crn_activity_photo_view_detail = R.layout.crn_activity_photo_view_detail;
        public static final int common_wheel_picker_layout = R.layout.common_wheel_picker_layout;
        public static final int common_image_list_menu = R.layout.common_image_list_menu;
        public static final int common_empty_layout = R.layout.common_empty_layout;
        public static final int common_gs_itinerary_album = R.layout.common_gs_itinerary_album;
        public static final int common_gs_itinerary_album_item = R.layout.common_gs_itinerary_album_item;
        public static final int common_gs_itinerary_album_pic = R.layout.common_gs_itinerary_album_pic;
        public static final int common_gs_itinerary_album_pic_item = R.layout.common_gs_itinerary_album_pic_item;
        public static final int common_alert_dialog_menu_layout = R.layout.common_alert_dialog_menu_layout;
        public static final int common_alert_dialog_menu_item_cancel = R.layout.common_alert_dialog_menu_item_cancel;
        public static final int common_alert_dialog_menu_item_button = R.layout.common_alert_dialog_menu_item_button;
        public static final int common_alert_dialog_menu_item_title = R.layout.common_alert_dialog_menu_item_title;
        public static final int common_alert_dialog_menu_item_special = R.layout.common_alert_dialog_menu_item_special;
        public static final int dialog_modeless = R.layout.dialog_modeless;
        public static final int google_map_tips_dialog = R.layout.google_map_tips_dialog;
        public static final int myctrip_qrscan_jump_dialog = R.layout.myctrip_qrscan_jump_dialog;
        public static final int common_activity_gallery_deatil = R.layout.common_activity_gallery_deatil;
        public static final int common_img_scale_components_new = R.layout.common_img_scale_components_new;
        public static final int common_item_pager_image = R.layout.common_item_pager_image;
        public static final int common_item_pager_image_endtips_layout = R.layout.common_item_pager_image_endtips_layout;
    }

    /**
     * Ids of style and theme entries from res/values. R turns a dot in a style name into an
     * underscore, so CtripDialog_Alert may be declared in XML as CtripDialog.Alert, and a search
     * for the style should try both spellings.
     */
    public static class StyleRes {
        public static final int WheelPickerDialogStyle = R.style.WheelPickerDialogStyle;
        public static final int ThemeHolo = R.style.ThemeHolo;
        public static final int CtripDialog_Alert = R.style.CtripDialog_Alert;
        public static final int map_dialog = R.style.map_dialog;
    }

    /**
     * A drawable group that overlaps DrawableIds. common_btn_black_back, common_pic_loading_s and
     * common_bg_alert sit in both groups, and each copy reads the same R.drawable field, so either
     * group gives the same int. A change to one of these resources shows through both groups.
     */
    public static class DrawableRes {
        public static final int common_btn_black_back = R.drawable.common_btn_black_back;
        public static final int common_btn_blue_back = R.drawable.common_btn_blue_back;
        public static final int common_btn_white_back = R.drawable.common_btn_white_back;
        public static final int common_btn_title_left_bg_selector = R.drawable.common_btn_title_left_bg_selector;
        public static final int common_pic_loading_s = R.drawable.common_pic_loading_s;
        public static final int common_bg_alert = R.drawable.common_bg_alert;
    }

    /**
     * The second drawable group. A caller may take an id from either group, so before removing a
     * field from one group, check whether callers read the same drawable through the other.
     */
    public static class DrawableIds {
        public static final int ic_launcher = R.drawable.ic_launcher;
        public static final int common_pic_loading_s = R.drawable.common_pic_loading_s;
        public static final int common_bg_alert = R.drawable.common_bg_alert;
        public static final int common_pic_loading_l = R.drawable.common_pic_loading_l;
        public static final int common_pic_no_image_l = R.drawable.common_pic_no_image_l;
        public static final int common_pic_load_fail_l = R.drawable.common_pic_load_fail_l;
        public static final int common_btn_back_arrow = R.drawable.common_btn_back_arrow;
        public static final int common_btn_black_back = R.drawable.common_btn_black_back;
        public static final int common_icon_itinerary_album_camera = R.drawable.common_icon_itinerary_album_camera;
        public static final int common_img_pic_unchecked = R.drawable.common_img_pic_unchecked;
        public static final int common_img_pic_unselected = R.drawable.common_img_pic_unselected;
        public static final int google_map_dialog_bg = R.drawable.google_map_dialog_bg;
    }

    /**
     * View ids from R.id, found with findViewById on the view that a layout inflates. An R.id
     * value is one per name across the whole app, so a general name such as title, container or
     * loading can match views in several layouts. The lookup has to start from the right parent or
     * it may return another layout's view.
     */
    public static class IdRes {
        public static final int common_boot_permission_content_tv = R.id.common_boot_permission_content_tv;
        public static final int content_text = R.id.content_text;
        public static final int gallery_progressbar = R.id.gallery_progressbar;
        public static final int hotel_gallery_view = R.id.hotel_gallery_view;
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
        public static final int btn_pop_layout = R.id.btn_pop_layout;
        public static final int btn_pop_camera = R.id.btn_pop_camera;
        public static final int btn_pop_album = R.id.btn_pop_album;
        public static final int btn_pop_cancel = R.id.btn_pop_cancel;
        public static final int album_count = R.id.album_count;
        public static final int album_count_text = R.id.album_count_text;
        public static final int album_cover = R.id.album_cover;
        public static final int album_done_btn = R.id.album_done_btn;
        public static final int album_name = R.id.album_name;
        public static final int album_pic_bottom = R.id.album_pic_bottom;
        public static final int album_pic_center_title = R.id.album_pic_center_title;
        public static final int album_pic_header = R.id.album_pic_header;
        public static final int album_pic_recycler = R.id.album_pic_recycler;
        public static final int album_pic_refresh = R.id.album_pic_refresh;
        public static final int album_pic_right = R.id.album_pic_right;
        public static final int album_pic_right_text = R.id.album_pic_right_text;
        public static final int album_pic_select_btn = R.id.album_pic_select_btn;
        public static final int album_pic_select_panel = R.id.album_pic_select_panel;
        public static final int album_pic_tip = R.id.album_pic_tip;
        public static final int album_pic_title_back = R.id.album_pic_title_back;
        public static final int album_pic_title_back_img = R.id.album_pic_title_back_img;
        public static final int img_view = R.id.img_view;
        public static final int img_white_view = R.id.img_white_view;
        public static final int itinerary_album_select_hint = R.id.itinerary_album_select_hint;
        public static final int itinerary_left_text = R.id.itinerary_left_text;
        public static final int itinerary_right = R.id.itinerary_right;
        public static final int itinerary_right_icon = R.id.itinerary_right_icon;
        public static final int itinerary_title_back = R.id.itinerary_title_back;
        public static final int itinerary_title_text = R.id.itinerary_title_text;
        public static final int itinerary_title_view = R.id.itinerary_title_view;
        public static final int load_layout_dail_btn = R.id.load_layout_dail_btn;
        public static final int lv_album = R.id.lv_album;
        public static final int tv_selector = R.id.tv_selector;
        public static final int content_list = R.id.content_list;
        public static final int sure_btn = R.id.sure_btn;
        public static final int navigate_btn = R.id.navigate_btn;
        public static final int webview = R.id.webview;
        public static final int title_bar = R.id.title_bar;
        public static final int title_tv = R.id.title_tv;
        public static final int content_tv = R.id.content_tv;
        public static final int jump_btn = R.id.jump_btn;
        public static final int copy_btn = R.id.copy_btn;
        public static final int cancel_btn = R.id.cancel_btn;
        public static final int back_btn = R.id.back_btn;
        public static final int back_btn_container = R.id.back_btn_container;
        public static final int categoryContainer = R.id.categoryContainer;
        public static final int container = R.id.container;
        public static final int contentContainer = R.id.contentContainer;
        public static final int description = R.id.description;
        public static final int end_tips_tv = R.id.end_tips_tv;
        public static final int gallery_bottom_bar = R.id.gallery_bottom_bar;
        public static final int gallery_guide_img = R.id.gallery_guide_img;
        public static final int icon_download = R.id.icon_download;
        public static final int icon_img_album = R.id.icon_img_album;
        public static final int icon_share = R.id.icon_share;
        public static final int image = R.id.image;
        public static final int image_reload_btn = R.id.image_reload_btn;
        public static final int img_content_discript = R.id.img_content_discript;
        public static final int img_content_discript_container = R.id.img_content_discript_container;
        public static final int img_content_shadow = R.id.img_content_shadow;
        public static final int img_title = R.id.img_title;
        public static final int img_title_arrow_iv = R.id.img_title_arrow_iv;
        public static final int img_title_layout = R.id.img_title_layout;
        public static final int img_title_ll = R.id.img_title_ll;
        public static final int load_erro_view = R.id.load_erro_view;
        public static final int loading = R.id.loading;
        public static final int page_num = R.id.page_num;
        public static final int pager = R.id.pager;
        public static final int pre_img_page_num = R.id.pre_img_page_num;
        public static final int scrollview = R.id.scrollview;
        public static final int title = R.id.title;
        public static final int title_container = R.id.title_container;
        public static final int top_buttons_container = R.id.top_buttons_container;
        public static final int view_contain = R.id.view_contain;
    }

    /**
     * Animation ids from res/anim, in in/out pairs such as common_fade_in with common_fade_out. A
     * transition that uses one of a pair usually needs its partner, so the two fields change
     * together.
     */
    public static class AnimRes {
        public static final int common_anim_fragment_in = R.anim.common_anim_fragment_in;
        public static final int common_anim_fragment_out = R.anim.common_anim_fragment_out;
        public static final int common_anim_fragment_close_in = R.anim.common_anim_fragment_close_in;
        public static final int common_anim_fragment_close_out = R.anim.common_anim_fragment_close_out;
        public static final int common_fade_in = R.anim.common_fade_in;
        public static final int common_fade_out = R.anim.common_fade_out;
        public static final int common_anim_gallery_bottom_in = R.anim.common_anim_gallery_bottom_in;
        public static final int common_anim_gallery_bottom_out = R.anim.common_anim_gallery_bottom_out;
    }

    /**
     * String ids only. The text is read later, for example with Context.getString, from the
     * strings resources of the device's current locale. Callers therefore hold the id rather than
     * the text, so a change of language shows on the next read.
     */
    public static class StringRes {
        public static final int cancel = R.string.cancel;
        public static final int map_navigation_not_support_tip = R.string.map_navigation_not_support_tip;
        public static final int no_google_map_tip = R.string.no_google_map_tip;
        public static final int no_map_tip = R.string.no_map_tip;
    }

    /**
     * Ids of files kept unchanged under res/raw, read as a byte stream with
     * Resources.openRawResource. The field name is the file's name without its ending.
     */
    public static class RawRes {
        /** The common database as shipped, copied into databases/ on first start. */
        public static final int ctrip_common = R.raw.ctrip_common;
    }
}
