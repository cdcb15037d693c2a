package ctrip.business.share;

/**
 * The share SDK's resources by kind, under the names its older files use. Each id is the app's
 * own (R), so a tag set under R2 reads back under R.
 */
public final class R2 {

    /** Dialog styles. */
    public static final class Style {
        public static final int ShareSDKCtripDialog_Alert = R.style.ShareSDKCtripDialog_Alert;
        public static final int ShareSDKPromoDialog = R.style.ShareSDKPromoDialog;
    }

    /** The panel's icons. */
    public static final class Drawable {
        public static final int ico_share_sdk_clipboard = R.drawable.ico_share_sdk_clipboard;
        public static final int ico_share_sdk_email = R.drawable.ico_share_sdk_email;
        public static final int ico_share_sdk_friends = R.drawable.ico_share_sdk_friends;
        public static final int ico_share_sdk_im = R.drawable.ico_share_sdk_im;
        public static final int ico_share_sdk_images = R.drawable.ico_share_sdk_images;
        public static final int ico_share_sdk_message = R.drawable.ico_share_sdk_message;
        public static final int ico_share_sdk_more = R.drawable.ico_share_sdk_more;
        public static final int ico_share_sdk_more_im = R.drawable.ico_share_sdk_more_im;
        public static final int ico_share_sdk_qq = R.drawable.ico_share_sdk_qq;
        public static final int ico_share_sdk_qzone = R.drawable.ico_share_sdk_qzone;
        public static final int ico_share_sdk_save_photo = R.drawable.ico_share_sdk_save_photo;
        public static final int ico_share_sdk_sina = R.drawable.ico_share_sdk_sina;
        public static final int ico_share_sdk_wechat = R.drawable.ico_share_sdk_wechat;
    }

    /** Pictures the shares send. */
    public static final class ShareDrawable {
        public static final int common_share_launcher = R.drawable.common_share_launcher;
    }

    /** Texts of the panel and of the share results. */
    public static final class ShareString {
        public static final int share_sdk_cancel = R.string.share_sdk_cancel;
        public static final int share_sdk_connect_fail = R.string.share_sdk_connect_fail;
        public static final int share_sdk_copy = R.string.share_sdk_copy;
        public static final int share_sdk_copy_fail_hint = R.string.share_sdk_copy_fail_hint;
        public static final int share_sdk_copy_success_hint = R.string.share_sdk_copy_success_hint;
        public static final int share_sdk_email = R.string.share_sdk_email;
        public static final int share_sdk_failure = R.string.share_sdk_failure;
        public static final int share_sdk_finish = R.string.share_sdk_finish;
        public static final int share_sdk_im = R.string.share_sdk_im;
        public static final int share_sdk_images = R.string.share_sdk_images;
        public static final int share_sdk_more_im = R.string.share_sdk_more_im;
        public static final int share_sdk_more_info_button_text = R.string.share_sdk_more_info_button_text;
        public static final int share_sdk_none = R.string.share_sdk_none;
        public static final int share_sdk_param_error = R.string.share_sdk_param_error;
        public static final int share_sdk_qq = R.string.share_sdk_qq;
        public static final int share_sdk_qzone = R.string.share_sdk_qzone;
        public static final int share_sdk_save_photo = R.string.share_sdk_save_photo;
        public static final int share_sdk_sina = R.string.share_sdk_sina;
        public static final int share_sdk_sms = R.string.share_sdk_sms;
        public static final int share_sdk_success = R.string.share_sdk_success;
        public static final int share_sdk_wechat = R.string.share_sdk_wechat;
        public static final int share_sdk_wechat_friend = R.string.share_sdk_wechat_friend;
        public static final int share_sdk_weixin_friend_line_not_support_tip = R.string.share_sdk_weixin_friend_line_not_support_tip;
    }

    /** Layouts. */
    public static final class Layout {
        public static final int alter_share_sdk_item = R.layout.alter_share_sdk_item;
        public static final int share_promo_dialog_layout = R.layout.share_promo_dialog_layout;
    }

    /** View ids, and the tag keys of the panel's items. */
    public static final class Id {
        public static final int item_imageView_share_sdk = R.id.item_imageView_share_sdk;
        public static final int item_textView_share_sdk = R.id.item_textView_share_sdk;
        public static final int promo_box_img = R.id.promo_box_img;
        public static final int promo_close = R.id.promo_close;
        public static final int promo_content_html = R.id.promo_content_html;
        public static final int share_im_id = R.id.share_im_id;
        public static final int share_type = R.id.share_type;
    }
}
