/*
 * Builds and updates the native navigation bar of a web page host from JSON commands that page
 * script sends through the JavaScript interface methods. The refresh method parses the command
 * into NavButton items, then on the handler thread looks up the bar's views, hides every slot and
 * fills the center, right and left areas in turn. Clicks on those views are mapped back to the
 * item bound to each slot and reported to the page. Icons come from bundled drawables, local files
 * or remote URLs, and a shared map records which views have had their padding doubled for small
 * images. Further methods hide the bar and set the status bar color, transparency and text mode.
 */
package ctrip.common.hybrid.plugin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.iconfont.IconFontView;
import ctrip.android.basebusiness.ui.button.CtripTitleGroupButton;
import ctrip.android.basebusiness.utils.CtripSpannableUtil;
import ctrip.android.basebusiness.utils.CtripStatusBarUtil;
import ctrip.android.bus.Bus;
import ctrip.android.pkg.PackageFilePath;
import ctrip.android.view.h5.interfaces.H5NavEventListener;
import ctrip.android.view.h5.plugin.H5Plugin;
import ctrip.android.view.h5.plugin.H5URLCommand;
import ctrip.android.view.h5.url.H5URL;
import ctrip.android.view.h5.view.CtripH5GroupButton;
import ctrip.android.view.h5.view.H5Fragment;
import ctrip.android.view.h5.view.H5TitleBarEnum;
import ctrip.android.view.h5.view.H5WebView;
import ctrip.android.view.hybrid3.view.Hybridv3Fragment;
import ctrip.business.imageloader.CtripImageLoader;
import ctrip.business.imageloader.listener.ImageLoadListener;
import ctrip.business.imageloader.view.ImageDisplayInfo;
import ctrip.business.messagecenter.messageview.CtripMessageBox;
import ctrip.common.ResourceIds;
import ctrip.common.pic.DefaultPicListener;
import ctrip.common.pic.PicOptions;
import ctrip.common.util.DeviceInfoUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Navigation bar plugin that works with either of two fragment host types or a bare web view; each
 * method checks the first fragment reference before the second, so when both are set the first
 * wins. It also registers itself as the fragment's or web view's nav event listener.
 */
public class ServiceJsPlugin extends H5Plugin implements H5NavEventListener {

    /**
     * 分享渠道返回常量
     */
    private static final String TAG_SHARE = "share";
    private static final String TAG_SHARE_TEXT = "share_text";

    /**
     * 客服
     */
    private static final String TAG_CUSTOMER_SERVICE = "customer_service";
    private static final String TAG_CUSTOMER_SERVICE_TEXT = "customer_service_text";
    /**
     * 收藏
     */
    private static final String TAG_FAVORITE = "favorite";
    private static final String TAG_FAVORITE_TEXT = "favorite_text";
    /**
     * 已收藏
     */
    private static final String TAG_FAVORITED = "favorited";
    private static final String TAG_FAVORITED_TEXT = "favorited_text";

    private static final String TAG_PHONE = "phone";
    /**
     * 消息中心
     */
    private static final String TAG_MESSAGE_CENTER = "message_center";
    private static final String TAG_PHONE_TEXT = "phone_text";
    private static final String TAG_MORE = "more";
    private static final String TAG_MORE_TEXT = "more_text";

    private static final String TAG_BACK = "back";

    private static final String TAG_CITY_LOCATION = "city_location";
    private static final String KEY_IS_SHOW_HOME_ITEM = "isShowHomeItem";

    public static String TAG = "NavBar_a";

    /**
     * Sidebar tags for the more menu; resolveIcons maps most of them to sidebar drawables, and the
     * message center and home entries are removed by filterHiddenItems and removeHiddenItems.
     */
    protected static final String TAG_MORE_MY_ORDER = "more_my_order";
    protected static final String TAG_MORE_MESSAGE_CENTER = "more_message_center";
    protected static final String TAG_MORE_MY_FAVORITE = "more_my_favorite";
    protected static final String TAG_MORE_SHARE = "more_share";
    protected static final String TAG_MORE_PHONE = "more_phone";

    /**
     * Items bound to the right text slots, the right icon slots and the center title; refresh
     * resets all five to null before rebuilding, and navClickListener reads them to learn which
     * item a clicked view stands for.
     */
    public NavButton rightTextItem1 = null;
    public NavButton rightTextItem2 = null;
    public NavButton rightIconItem1 = null;
    public NavButton rightIconItem2 = null;
    public NavButton centerItem = null;

    /**
     * Item bound to the left button, set by setLeftButtons from the first parsed left entry or the
     * default back entry.
     */
    private NavButton leftItem = null;
    protected ImageView leftButton;
    protected IconFontView backArrowIcon;
    protected TextView leftTitle;
    /**
     * Two badge views; index 0 belongs to the first right slot and index 1 to the second, matching
     * the item order in setRightButtons.
     */
    protected TextView[] badgeViews;
    public ImageView titleImageView;

    /**
     * Right-side views found by id in the host's layout; initViews fills them, and every method
     * that uses them depends on that lookup having run first.
     */
    public CtripMessageBox messageBox;
    public ImageView rightButton1,
            rightButton2;
    public TextView rightText1,
            rightText2;
    public CtripH5GroupButton h5TabGroup;
    public CtripTitleGroupButton titleTabGroup;
    /**
     * Set on every refresh from the command's isHyPlugin argument; when true, clicks are reported
     * as a single global navigator event instead of being handled per tag.
     */
    private Boolean isHyPlugin = false;

    /**
     * Creates a plugin with no host; the other constructors hand the fragment or web view to the
     * base plugin, which supplies the fields read throughout this class.
     */
    public ServiceJsPlugin() {
    }

    public ServiceJsPlugin(H5Fragment fragment) {
        super(fragment);
    }

    public ServiceJsPlugin(Hybridv3Fragment fragment) {
        super(fragment);
    }

    public ServiceJsPlugin(H5WebView wkH5WebView) {
        super(wkH5WebView);
    }

    /**
     * 让H5Fragment注册H5NavEventListener事件监听
     *
     * @param fragment
     */
    @Override
    public void init(H5Fragment fragment) {
        // Registers this plugin as the fragment's nav event listener, so callbacks such as
        // setLeftBtnToClose reach it.
        fragment.setNavEventListener(this);
    }

    @Override
    public void init(H5WebView wk) {
        // Same registration for a plugin attached directly to a web view.
        wk.setNavEventListener(this);
    }

    /**
     * Maps a known tag name, matched case-insensitively, to a bundled drawable name and stores its
     * resource id in the item; for example tag "PHONE" or "call" gives common_icon_phone. An empty
     * tag returns at once, and an unknown tag leaves any id already set from the a_icon field
     * untouched.
     */
    public static void resolveIcons(NavButton item) {
        String tag = item.tagName;
        if (StringUtil.emptyOrNull(tag))
            return;
        String normalIconName = "";
        if (tag.equalsIgnoreCase("call") // 拨号
                || tag.equalsIgnoreCase(TAG_PHONE)) {
            normalIconName = "common_icon_phone";
        } else if (tag.equalsIgnoreCase("call_text")// 拨号文字
                || tag.equalsIgnoreCase(TAG_PHONE_TEXT)) {
            normalIconName = "common_icon_phone_text";
        } else if (tag.equalsIgnoreCase("home"))
            normalIconName = "common_icon_home";
        else if (tag.equalsIgnoreCase("home_text"))
            normalIconName = "common_icon_home_text";
        else if (tag.equalsIgnoreCase(TAG_FAVORITED))// 已收藏
            normalIconName = "common_icon_hybrid_favorite";
        else if (tag.equalsIgnoreCase(TAG_FAVORITED_TEXT))// 已收藏文字
            normalIconName = "common_icon_hybrid_favorite_text";
        else if (tag.equalsIgnoreCase(TAG_FAVORITE))// 未收藏
            normalIconName = "common_icon_hybrid_unfavorite";
        else if (tag.equalsIgnoreCase(TAG_FAVORITE_TEXT))// 未收藏文字
            normalIconName = "common_icon_hybrid_unfavorite_text";
        else if (tag.equalsIgnoreCase(TAG_SHARE))// 分享
            normalIconName = "common_icon_hybrid_share";
        else if (tag.equalsIgnoreCase(TAG_SHARE_TEXT))// 分享文字
            normalIconName = "common_icon_hybrid_share_text";
        else if (tag.equalsIgnoreCase(TAG_CUSTOMER_SERVICE))// 客服图标
            normalIconName = "common_icon_customer_service";
        else if (tag.equalsIgnoreCase(TAG_CUSTOMER_SERVICE_TEXT))// 客服文字
            normalIconName = "common_icon_customer_service_text";
        else if (tag.equalsIgnoreCase(TAG_MORE_MY_ORDER))
            normalIconName = "common_ico_sidebar_order";
        else if(tag.equalsIgnoreCase(TAG_MORE_MESSAGE_CENTER))
            normalIconName = "common_ico_sidebar_message";
        else if(tag.equalsIgnoreCase("more_home"))
            normalIconName = "common_ico_sidebar_home";
        else if (tag.equalsIgnoreCase(TAG_MORE_MY_FAVORITE))
            normalIconName = "common_ico_sidebar_favourite";
        else if (tag.equalsIgnoreCase(TAG_MORE))// 更多按钮
            normalIconName = "common_iconmorenormal";
        else if (tag.equalsIgnoreCase(TAG_MORE_TEXT))// 更多文字按钮
            normalIconName = "common_iconmorenormal_text";
        else if (tag.equalsIgnoreCase("search"))// 搜索
            normalIconName = "common_iconzoomnormal";
        else if (tag.equalsIgnoreCase("search_text"))// 搜索文字
            normalIconName = "common_iconzoomnormal_text";
        else if (tag.equalsIgnoreCase(TAG_MORE_SHARE))
            normalIconName = "common_ico_sidebar_share";
        else if (tag.equalsIgnoreCase(TAG_MORE_PHONE))
            normalIconName = "common_ico_sidebar_contact";
        else if (tag.equalsIgnoreCase(TAG_BACK)) //返回按钮
            normalIconName = "common_btn_back_arrow";
        else if (tag.equalsIgnoreCase(TAG_CITY_LOCATION))
            normalIconName = "change_salecity";

        // Only a matched tag overwrites iconResId, so a tag-based icon takes priority over one
        // parsed earlier from a_icon.
        if (!StringUtil.emptyOrNull(normalIconName))
            item.iconResId = getDrawableResId(normalIconName);
        String pressedIconName = "";
        if (!StringUtil.emptyOrNull(pressedIconName))
            item.pressedIconResId = getDrawableResId(pressedIconName);
    }

    /**
     * Collects page details for the current load URL: moduleName and pageInfo are added only when
     * a sandbox name can be derived from the URL, while platform is always present with the value
     * hybrid.
     */
    private Map<String, Object> buildPageInfoMap() {
        Map<String, Object> dataMap = new HashMap<>();
        String relativeFilePath = "";

        String uri = "";
        if (h5Fragment != null)
            uri = h5Fragment.getLoadURL();
        else if(hybridv3Fragment != null)
            uri = hybridv3Fragment.getLoadURL();

        // With neither fragment set, uri stays empty and is passed on as it is.
        String moduleName = PackageFilePath.getSandboxNameByPageURL(uri);
        if (!StringUtil.emptyOrNull(moduleName)) {
            dataMap.put("moduleName", moduleName);
            relativeFilePath = PackageFilePath.getRelativeFilePath(uri);
            dataMap.put("pageInfo", relativeFilePath);
        }
        dataMap.put("platform", "hybrid");
        return dataMap;
    }

    /**
     * 隐藏view,若该view不存在,则不做操作
     *
     * @param view
     */
    private void hideView(View view) {
        if (view != null) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 不显示view,若该view不存在,则不做操作
     *
     * @param view
     */
    private void goneView(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true when the text, measured with the view's current paint, reaches or exceeds
     * maxWidth pixels; since the paint carries the size set by an earlier call, the result depends
     * on that previous size.
     */
    private boolean isTextWider(String str, TextView tv, int maxWidth) {
        boolean result = false;
        // measureText gives the pixel width of the string as one line, so any newline in it is not
        // treated as a break.
        int len = (int) tv.getPaint().measureText(str.toString());
        if (len >= maxWidth) {
            result = true;
        }
        return result;
    }

    /**
     * 本地名称、英文名字,换行显示,用于中间控件
     *
     * @param strMain 主字符串
     * @param strSub  副字符串
     */
    public void setTitleAndSubtitle(String strMain, String strSub) {
        // Without a title bar style from either fragment, colors cannot be chosen, so the method
        // returns before touching any view.
        H5TitleBarEnum titleBarEnum = null;
        if (h5Fragment != null)
            titleBarEnum = h5Fragment.getH5TitleBarEnum();
        else if (hybridv3Fragment != null)
            titleBarEnum = hybridv3Fragment.getH5TitleBarEnum();
        if (titleBarEnum == null)
            return;

        // Starting sizes are 17 for the title and 14 for the subtitle; the map is updated in place
        // when the text is too wide and then rebuilt.
        int m_titleColor = titleBarEnum.getTitleColor();
        int m_sub_titleColor = titleBarEnum.getSubTitleColor();
        Map<String,Integer> spOptions = new HashMap<String,Integer>();
        spOptions.put("titleColor",m_titleColor);
        spOptions.put("subTitleColor",m_sub_titleColor);
        spOptions.put("titleSize",17);
        spOptions.put("subTitleSize",14);

        // The newline appended to the main text puts the subtitle on a second line within one
        // spannable.
        SpannableStringBuilder spannable = buildTitleSpannable(strMain + "\n", strSub,spOptions);

        // Usable width is the screen width minus two times the pixel value for 70 dip, reserving
        // room for the side buttons; if that value is 210 on a 1080-pixel screen, 660 pixels
        // remain.
        DisplayMetrics mc = mContext.getResources().getDisplayMetrics();
        int screenContentWidth = mc.widthPixels;
        screenContentWidth -= 2 * DeviceUtil.getPixelFromDip(mc, 70);//两边按钮占用的宽度

        TextView title = null;
        if (h5Fragment != null)
            title = h5Fragment.mCenterTitle;
        else if (hybridv3Fragment != null)
            title = hybridv3Fragment.mCenterTitle;
        // 动态调整主字符串与副字符串字体大小
        float len = title.getPaint().measureText(spannable.toString());
        // When the combined text is wider than the usable width, the view's base size drops to 14
        // dip and the spans are rebuilt by how far it overflows; otherwise the base size is 18 dip
        // and the first spannable is kept.
        if (len > screenContentWidth) {
            title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            title.setTextColor(m_titleColor);
            // Worked case with 660 usable pixels: a 1100-pixel text gives a ratio near 1.67, which
            // only passes the 1.5 test, so the subtitle shrinks to 12 and the title stays 17.
            // Above 2 both shrink, to 15 and 11; between 1.3 and 1.5 the subtitle goes to 13; at
            // 1.3 or below the sizes stay.
            float ratio = len / (float) screenContentWidth;
            if (ratio - 2 > 0) {
                spOptions.put("titleSize",15);
                spOptions.put("subTitleSize",11);
                spannable = buildTitleSpannable(strMain + "\n", strSub,spOptions);
            } else if (ratio - 1.5 > 0) {
                spOptions.put("subTitleSize",12);
                spannable = buildTitleSpannable(strMain + "\n", strSub,spOptions);
            } else if (ratio - 1.3 > 0) {
                spOptions.put("subTitleSize",13);
                spannable = buildTitleSpannable(strMain + "\n", strSub,spOptions);
            }
        } else {
            title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            title.setTextColor(m_titleColor);
        }
        // Gravity and text are set after the size and color so the final spannable is shown
        // centered with the chosen base size.
        title.setGravity(Gravity.CENTER);
        title.setText(spannable);
    }

    /**
     * 本地名称、英文名字,一行显示资源ID,用于中间控件
     *
     * @param strMain    主字符串
     * @param strSub     副字符串
     * @param resourceId 资源图标id
     */
    public void setTitleWithIcon(String strMain, String strSub, int resourceId, String strResourceIconColor) {
        // Same flow as setTitleAndSubtitle, but the main text, an icon and the subtitle are built
        // into one spannable, with the subtitle placed after a line break.
        H5TitleBarEnum titleBarEnum = null;
        if (h5Fragment != null)
            titleBarEnum = h5Fragment.getH5TitleBarEnum();
        else if (hybridv3Fragment != null)
            titleBarEnum = hybridv3Fragment.getH5TitleBarEnum();
        if (titleBarEnum == null)
            return;

        int m_titleColor = titleBarEnum.getTitleColor();
        int m_sub_titleColor = titleBarEnum.getSubTitleColor();
        Map<String,Integer> spOptions = new HashMap<String,Integer>();
        spOptions.put("titleColor",m_titleColor);
        spOptions.put("subTitleColor",m_sub_titleColor);
        spOptions.put("titleSize",17);
        spOptions.put("subTitleSize",14);
        // The boxed id is always a non-null entry in the map, so the image-bearing builder is
        // chosen whatever value the id holds.
        spOptions.put("resourceId",resourceId);
        //未指定或解析失败时使用标题颜色
        int resourceIconColor = 0;
        // A color string that fails to parse yields 0, the same as no color given.
        if(!StringUtil.emptyOrNull(strResourceIconColor))
        {
        	resourceIconColor = parseColorOrZero(strResourceIconColor);
        }
        // Zero selects the title color; a fully transparent color such as #00000000 also parses to
        // 0 and falls back the same way.
        resourceIconColor = resourceIconColor == 0 ? titleBarEnum.getTitleColor() : resourceIconColor;
        spOptions.put("resourceIconColor",resourceIconColor);

        // Two spaces follow the main text so the icon is separated from it, and the newline starts
        // the subtitle on its own line.
        SpannableStringBuilder spannable = buildTitleSpannable(strMain + "  ", "\n" + strSub,spOptions);

        // Width budget and shrink thresholds match setTitleAndSubtitle, so both title styles react
        // the same way to long text.
        DisplayMetrics mc = mContext.getResources().getDisplayMetrics();
        int screenContentWidth = mc.widthPixels;
        screenContentWidth -= 2 * DeviceInfoUtil.getPixelFromDip(mc, 70);//两边按钮占用的宽度

        TextView title = null;
        if (h5Fragment != null)
            title = h5Fragment.mCenterTitle;
        else if (hybridv3Fragment != null)
            title = hybridv3Fragment.mCenterTitle;
        // 动态调整主字符串与副字符串字体大小
        float len = title.getPaint().measureText(spannable.toString());
        // Measurement uses the spannable's plain string, so the icon itself adds no width to the
        // comparison.
        if (len > screenContentWidth) {
            title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            title.setTextColor(m_titleColor);
            float ratio = len / (float) screenContentWidth;
            if (ratio - 2 > 0) {
                spOptions.put("titleSize",15);
                spOptions.put("subTitleSize",11);
                spannable = buildTitleSpannable(strMain + "  ", "\n" + strSub,spOptions);
            } else if (ratio - 1.5 > 0) {
                spOptions.put("subTitleSize",12);
                spannable = buildTitleSpannable(strMain + "  ", "\n" + strSub,spOptions);
            } else if (ratio - 1.3 > 0) {
                spOptions.put("subTitleSize",13);
                spannable = buildTitleSpannable(strMain + "  ", "\n" + strSub,spOptions);
            }
        } else {
            title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            title.setTextColor(m_titleColor);
        }
        title.setGravity(Gravity.CENTER);
        title.setText(spannable);
    }

    /**
     * Shows one line of title text, switching between 14 and 18 dip depending on whether the text
     * reaches the usable width; a null title leaves the view as it was.
     */
    private void setSingleLineTitle(CharSequence strMain) {
        if (strMain == null)
            return;

        // Usable width is the screen width minus twice the pixel value for 70 dip, as in the other
        // title methods.
        DisplayMetrics mc = mContext.getResources().getDisplayMetrics();
        int screenContentWidth = mc.widthPixels;
        screenContentWidth -= 2 * DeviceInfoUtil.getPixelFromDip(mc, 70);//两边按钮占用的宽度

        TextView tv_center_title = null;
        if (h5Fragment != null)
            tv_center_title = h5Fragment.mCenterTitle;
        else if (hybridv3Fragment != null)
            tv_center_title = hybridv3Fragment.mCenterTitle;
        if (tv_center_title != null) {
            // Because isTextWider measures at the size currently on the view, a title measured
            // right after a 14 dip title is compared at 14 dip, not at 18.
            if (isTextWider(strMain.toString(), tv_center_title, screenContentWidth)) {
                tv_center_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            } else {
                tv_center_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            }
            tv_center_title.setGravity(Gravity.CENTER);

            tv_center_title.setText(strMain);
            // The color is reapplied from the active style after the text so it always matches the
            // bar, whatever earlier calls set.
            if (h5Fragment != null) {
                tv_center_title.setTextColor(h5Fragment.getH5TitleBarEnum().getTitleColor());
            } else if (hybridv3Fragment != null) {
                tv_center_title.setTextColor(hybridv3Fragment.getH5TitleBarEnum().getTitleColor());
            }
        }
    }

    /**
     * Looks up a drawable by name in the application package through the shared foundation
     * context; an empty name gives -1, and a name that does not exist gives 0, as getIdentifier
     * returns for no match.
     */
    public static int getDrawableResId(String drawable_name) {
        // Both -1 and 0 fail the greater-than-zero check in applyButtonImage, so an unknown name
        // counts as no icon.
        if (StringUtil.emptyOrNull(drawable_name)) return -1;
        Context context = FoundationContextHolder.context;
        return context.getResources().getIdentifier(drawable_name, "drawable", context.getPackageName());
    }

    /**
     * Two-color variant of the spannable builder; without a context it returns an empty builder
     * instead of failing.
     */
    private SpannableStringBuilder buildTitleSpannable(String main, String sub, int color1, int color2) {
        if (mContext != null) {
            return new CtripSpannableUtil(mContext).getSpannableString(main, sub, color1, color2);
        } else {
            return new SpannableStringBuilder("");
        }
    }

    /**
     * Picks the image-bearing builder whenever the options map has a resourceId key and otherwise
     * builds plain two-part text with the sizes and colors from the map.
     */
    private SpannableStringBuilder buildTitleSpannable(String main, String sub, Map<String,Integer> options) {
         if (mContext != null) {
            CtripSpannableUtil spannableUtil = new CtripSpannableUtil(mContext);
            // The options map may be null here only on this path; the null check keeps that case
            // on the plain text builder.
            if(options != null && options.get("resourceId") != null)
            {
                return spannableUtil.getSpannableStringWithImage(main, options.get("resourceId"), sub, options);
            }
             return spannableUtil.getSpannableString(main, sub, options);
        } else {
            return new SpannableStringBuilder("");
        }
    }

    /**
     * Looks up the bar's views in the host fragment's view tree and wires them to
     * navClickListener; refresh calls it first on every update, so other methods can rely on these
     * fields.
     */
    protected void initViews() {
        // For the first fragment type each view is looked up only while its field is still null,
        // so repeated calls keep the existing views and listeners.
        if (h5Fragment != null && h5Fragment.getView() != null) {
            // Message box and right icon buttons start hidden; setRightButtons and
            // applyButtonImage make them visible when an item is bound to them.
            if (messageBox == null) {
                messageBox = h5Fragment.getView().findViewById(ResourceIds.IdRes.ctrip_message_box);
                messageBox.setVisibility(View.INVISIBLE);
                messageBox.setOnClickListener(navClickListener);
            }
            if (rightButton1 == null) {
                rightButton1 = h5Fragment.getView().findViewById(ResourceIds.IdRes.common_titleview_btn_right1);
                rightButton1.setVisibility(View.INVISIBLE);
                rightButton1.setOnClickListener(navClickListener);
            }
            if (rightButton2 == null) {
                rightButton2 = h5Fragment.getView().findViewById(ResourceIds.IdRes.common_titleview_btn_right2);
                rightButton2.setVisibility(View.INVISIBLE);
                rightButton2.setOnClickListener(navClickListener);
            }
            if (titleImageView == null) {
                titleImageView = h5Fragment.getView().findViewById(ResourceIds.IdRes.common_titleview_imageView);
                titleImageView.setOnClickListener(navClickListener);
            }
            // The segment tab listener is installed once, right after the tab group is first
            // found.
            if (h5TabGroup == null) {
                h5TabGroup = h5Fragment.getView().findViewById(ResourceIds.IdRes.common_tab_group_button);
                //add tab click listener
                setupCenterTabListener();
            }
            if (rightText1 == null) {
                rightText1 = h5Fragment.getView().findViewById(ResourceIds.IdRes.common_right_navbar_textview1);
                rightText1.setOnClickListener(navClickListener);
            }
            if (rightText2 == null) {
                rightText2 = h5Fragment.getView().findViewById(ResourceIds.IdRes.common_right_navbar_textview2);
                rightText2.setOnClickListener(navClickListener);
            }
            if (leftButton == null)
                leftButton = h5Fragment.getView().findViewById(ResourceIds.IdRes.common_titleview_btn_left);
            if (backArrowIcon == null)
                backArrowIcon = h5Fragment.getView().findViewById(ResourceIds.IdRes.left_btn_back_arrow);
            if (leftTitle == null)
                leftTitle = h5Fragment.getView().findViewById(ResourceIds.IdRes.left_title);
            // Badge index 0 is tied to the first right slot and index 1 to the second.
            if (badgeViews == null) {
                badgeViews = new TextView[2];
                badgeViews[0] = h5Fragment.getView().findViewById(ResourceIds.IdRes.ibadge_img_right1);
                badgeViews[1] = h5Fragment.getView().findViewById(ResourceIds.IdRes.ibadge_img_right2);
            }
        } else if(hybridv3Fragment != null && hybridv3Fragment.getView() != null){
            // For the second fragment type every view is looked up and wired again on each call,
            // and the message box and right buttons are hidden each time.
            messageBox = hybridv3Fragment.getView().findViewById(ResourceIds.IdRes.ctrip_message_box);
            messageBox.setVisibility(View.INVISIBLE);
            messageBox.setOnClickListener(navClickListener);
            rightButton1 = hybridv3Fragment.getView().findViewById(ResourceIds.IdRes.common_titleview_btn_right1);
            rightButton1.setVisibility(View.INVISIBLE);
            rightButton1.setOnClickListener(navClickListener);
            rightButton2 = hybridv3Fragment.getView().findViewById(ResourceIds.IdRes.common_titleview_btn_right2);
            rightButton2.setVisibility(View.INVISIBLE);
            rightButton2.setOnClickListener(navClickListener);
            titleImageView = hybridv3Fragment.getView().findViewById(ResourceIds.IdRes.common_titleview_imageView);
            titleImageView.setOnClickListener(navClickListener);
            h5TabGroup = hybridv3Fragment.getView().findViewById(ResourceIds.IdRes.common_tab_group_button);
            //add tab click listener
            setupCenterTabListener();
            rightText1 = hybridv3Fragment.getView().findViewById(ResourceIds.IdRes.common_right_navbar_textview1);
            rightText1.setOnClickListener(navClickListener);
            rightText2 = hybridv3Fragment.getView().findViewById(ResourceIds.IdRes.common_right_navbar_textview2);
            rightText2.setOnClickListener(navClickListener);
            leftButton = hybridv3Fragment.getView().findViewById(ResourceIds.IdRes.common_titleview_btn_left);
            backArrowIcon = hybridv3Fragment.getView().findViewById(ResourceIds.IdRes.left_btn_back_arrow);
            leftTitle = hybridv3Fragment.getView().findViewById(ResourceIds.IdRes.left_title);
            badgeViews = new TextView[2];
            badgeViews[0] = hybridv3Fragment.getView().findViewById(ResourceIds.IdRes.ibadge_img_right1);
            badgeViews[1] = hybridv3Fragment.getView().findViewById(ResourceIds.IdRes.ibadge_img_right2);
        }
    }

    /**
     * Turns a click on a bar view into a report to the page: the clicked view is matched to its
     * slot, the item bound to that slot supplies the tag, and the action depends on isHyPlugin and
     * the tag.
     */
    protected View.OnClickListener navClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Tag and item stay null when the clicked view has no bound item, for example a right
            // button whose slot was cleared by the last refresh.
            String tag = null;
            NavButton item = null;

            // Views are compared by identity against the fields initViews filled.
            if (v == rightButton1) {
                if (rightIconItem1 != null) {
                    tag = rightIconItem1.tagName;
                    item = rightIconItem1;
                }
            } else if (v == rightButton2) {
                if (rightIconItem2 != null) {
                    tag = rightIconItem2.tagName;
                    item = rightIconItem2;
                }
            } else if (v == rightText1) {
                if (rightTextItem1 != null) {
                    tag = rightTextItem1.tagName;
                    item = rightTextItem1;
                }
            } else if (v == rightText2) {
                if (rightTextItem2 != null) {
                    tag = rightTextItem2.tagName;
                    item = rightTextItem2;
                }
            } else if (v == titleImageView || (h5Fragment != null && v == h5Fragment.mCenterTitle) || (hybridv3Fragment != null && v == hybridv3Fragment.mCenterTitle)) {
                // The center title text, the title image and either fragment's title view all map
                // to the same center item.
                if (centerItem != null) {
                    tag = centerItem.tagName;
                    item = centerItem;
                }
            } else if (v == leftButton) {
                if (leftItem != null) {
                    tag = leftItem.tagName;
                    item = leftItem;
                }
            }

            // In the default mode back, call and other tags are handled separately; in the other
            // mode every tag, including back, goes to the page as one global event.
            if(!isHyPlugin) {
                // The back tag is matched case-insensitively and turned into a synthetic back
                // key-down sent to the host activity, but only when that activity is of the shared
                // base activity type.
                if (TAG_BACK.equalsIgnoreCase(tag)) {
                    if(h5Fragment != null && h5Fragment.getActivity() instanceof CtripBaseActivity)
                    {
                        // Only a key-down event is sent; no matching key-up follows.
                        KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
                        ((CtripBaseActivity)h5Fragment.getActivity()).onKeyDown(KeyEvent.KEYCODE_BACK, keyEvent);
                    }
                    else if(hybridv3Fragment != null && hybridv3Fragment.getActivity() instanceof CtripBaseActivity)
                    {
                        KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
                        ((CtripBaseActivity)hybridv3Fragment.getActivity()).onKeyDown(KeyEvent.KEYCODE_BACK, keyEvent);
                    }
                } else if ("call".equalsIgnoreCase(tag) || "call_text".equalsIgnoreCase(tag))// 拨号 ||文字拨号按钮
                {
                    // Call buttons pass their label, business code and page id to the call handler
                    // on the event bus; without an item all three stay null.
                    String label = null,
                            businessCode = null,
                            pageId = null;
                    if (item != null) {
                        label = item.label;
                        businessCode = item.businessCode;
                        pageId = item.pageId;
                    }
                    // Without a host activity the call request is dropped.
                    if (h5Activity != null) {
                        Bus.callData(h5Activity, "call/goCall", h5Activity, label, businessCode, pageId);
                    }

                }
                else {
                    // Any other tag, including null, is sent back to the page as the callback name
                    // with no data.
                    callBackToH5(tag, null);
                }
            }else {
                // The payload carries the clicked tag under tagname so one page-side handler can
                // tell the buttons apart.
                JSONObject json = new JSONObject();
                try {
                    json.put("tagname",tag);
                    json.put("param",null);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The event name is fixed, so the page must listen for this name to receive clicks
                // in this mode.
                callBackToH5("c_global_onNavigatorClick", json);
            }
        }
    };

    /**
     * Records, per view id, that the padding for a small image was already doubled; only true is
     * ever stored, and nothing in this class clears the map, so each view id is enlarged at most
     * once while this plugin lives.
     */
    Map<Integer, Boolean> paddingAdjustedIds = new HashMap<>();

    /**
     * Handles completion of remote image loads for bar views: on failure it shows the placeholder
     * tinted with the bar's icon color, and on success it may enlarge padding for small images and
     * shows the view.
     */
    public DefaultPicListener picListener = new DefaultPicListener() {
        @Override
        public void onAnimatedLoadingComplete(final String uri, final ImageView imageView, Drawable drawable, ImageDisplayInfo displayInfo) {
            // With no view to update there is nothing to do.
            if (imageView == null) {
                return;
            }
            // An empty URI or missing drawable is treated as a failed load; the cached entry for
            // the URI is cleared so a later attempt can fetch it again.
            if (StringUtil.emptyOrNull(uri) || drawable == null) {
                clearImageCache(uri);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                // Uses the listener's own placeholder when one is set, else the small loading
                // drawable; the cast assumes that resource is a bitmap drawable.
                BitmapDrawable defaultDrawable = (BitmapDrawable) mContext.getResources().getDrawable(hasPlaceholder() ? placeholder : ResourceIds.DrawableRes.common_pic_loading_s);
                if (defaultDrawable != null) {
                    Bitmap defaultBM = defaultDrawable.getBitmap();
                    // The long condition means this view id has not been enlarged yet; the
                    // placeholder bitmap's width of 44 or less is used as the test for a small
                    // image.
                    if ((paddingAdjustedIds.size() == 0 || (paddingAdjustedIds.size() > 0 && ((paddingAdjustedIds.get(imageView.getId()) != null && paddingAdjustedIds.get(imageView.getId())==false ) || paddingAdjustedIds.get(imageView.getId()) == null)))
                            && defaultBM!=null && defaultBM.getWidth() <= 44) { //以加载兜底图为基准
                        LogUtil.d("WW", "remote Drawable width = 44 imageView.getPaddingLeft() = " + imageView.getPaddingLeft());
                        // Padding becomes twice the left padding on all four sides, falling back
                        // to twice the right padding when the left is 0; a left padding of 6 gives
                        // 12 on every side.
                        int paddingDelta = imageView.getPaddingLeft() * 2;
                        if (paddingDelta == 0) {
                            paddingDelta = imageView.getPaddingRight() * 2;
                        }
                        // The id is marked right after, so the next load for the same view does
                        // not double the padding again.
                        imageView.setPadding(paddingDelta, paddingDelta, paddingDelta, paddingDelta);
                        paddingAdjustedIds.put(imageView.getId(), true);
                    }
                }
                // No item is passed, so the tint is the title bar's icon color.
                applyDrawable(null, defaultDrawable, imageView);
                return;
            }
            // Success path: the displayed width from the load info, not the bitmap itself, decides
            // whether the padding is enlarged.
            if (drawable != null && (paddingAdjustedIds.size() == 0 || (paddingAdjustedIds.size() > 0 && ((paddingAdjustedIds.get(imageView.getId()) != null && paddingAdjustedIds.get(imageView.getId())==false ) || paddingAdjustedIds.get(imageView.getId()) == null)))
                    && displayInfo.getWidth() <= 44) { //以加载远程图为基准
                {
                    LogUtil.d("WW", "remote Drawable width = 44 imageView.getPaddingLeft() = " + imageView.getPaddingLeft());
                    int paddingDelta = imageView.getPaddingLeft() * 2;
                    if (paddingDelta == 0) {
                        paddingDelta = imageView.getPaddingRight() * 2;
                    }
                    imageView.setPadding(paddingDelta, paddingDelta, paddingDelta, paddingDelta);
                    paddingAdjustedIds.put(imageView.getId(), true);
                }
            }
            // The view is made visible and given the listener's scale type only on success; the
            // failure path returned before this.
            imageView.setVisibility(View.VISIBLE);
            imageView.setScaleType(scaleType);
        }
    };

    /**
     * Tints the drawable with the item's color, or with the title bar's icon color when the item
     * has none or it parses to 0, using multiply mode, then shows it centered in the view.
     */
    private void applyDrawable(final NavButton item, final Drawable drawable, final ImageView imageView) {
        // With no fragment set, no tint is applied and the drawable is shown as it is.
        int color = 0;
        if (item != null && !StringUtil.isEmpty(item.color)) {
            color = parseColorOrZero(item.color);
        }
        if (h5Fragment != null) {
            drawable.setColorFilter(new PorterDuffColorFilter(
                    color == 0 ? h5Fragment.getH5TitleBarEnum().getIconColor() : color,
                    PorterDuff.Mode.MULTIPLY));
        } else if (hybridv3Fragment != null) {
            drawable.setColorFilter(new PorterDuffColorFilter(
                    color == 0 ? hybridv3Fragment.getH5TitleBarEnum().getIconColor() : color,
                    PorterDuff.Mode.MULTIPLY));
        }
        // Fit-center is set here for every bar icon, replacing the scale type set by the load
        // listener.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        imageView.setImageDrawable(drawable);
    }

    /**
     * Parses a color string into an int, returning 0 for an empty string or one the platform
     * parser rejects; callers treat 0 as no color.
     */
    private static int parseColorOrZero(String colorStr) {
        int color = 0;
        if (!StringUtil.isEmpty(colorStr)) {
            try {
                // Color.parseColor throws for unknown formats; the exception is swallowed so bad
                // colors from the page never reach the caller.
                color = Color.parseColor(colorStr);
            } catch (Exception e) {
            }
        }
        return color;
    }

    /**
     * 设置右侧item
     *
     * @param items
     */
    private void setRightButtons(ArrayList<NavButton> items) {
        // An empty or missing list hides both text slots, both icon slots and the message box and
        // binds nothing.
        if (items == null || items.size() == 0) {
            hideView(rightText1);
            hideView(rightText2);
            hideView(rightButton1);
            hideView(rightButton2);
            hideView(messageBox);
            return;
        }

        // Only counts of one or two are laid out; refresh trims the list to two before calling.
        int cnt = items.size();
        // A single item goes to the second slot, the outermost one, with its badge at index 1; the
        // first slot stays hidden.
        if (cnt == 1) {
            NavButton item = items.get(0);
            // An icon is tried first; the label is used only when no image could be applied, and
            // an item with neither is shown nowhere.
            if (applyButtonImage(item, rightButton2)) {
                rightIconItem2 = item;
            } else if (!StringUtil.emptyOrNull(item.label)) // 图片优先于文本
            {
                rightText2.setVisibility(View.VISIBLE);
                rightText2.setText(item.label);
                if (h5Fragment != null) {
                    rightText2.setTextColor(h5Fragment.getH5TitleBarEnum().getTextButtonColor());
                } else if (hybridv3Fragment != null) {
                    rightText2.setTextColor(hybridv3Fragment.getH5TitleBarEnum().getTextButtonColor());
                }
                // A parsed color overrides the style's text button color; an unparseable one gives
                // 0, which is a fully transparent color.
                if (!StringUtil.isEmpty(item.color)) {
                    rightText2.setTextColor(parseColorOrZero(item.color));
                }
                this.rightTextItem2 = item;
            }
            // Badge text: 1 to 99 show the number, 100 or more show three dots, and 0 or less hide
            // the badge, so 5 shows 5 and 150 shows the dots.
            if (item.badgeNumber > 0) {
                badgeViews[1].setVisibility(View.VISIBLE);
                // The three-dot text keeps the badge from growing for large counts.
                if (item.badgeNumber >= 100) {
                    badgeViews[1].setText("...");
                } else {
                    badgeViews[1].setText(String.valueOf(item.badgeNumber));
                }
            } else {
                badgeViews[1].setVisibility(View.GONE);
            }
        } else if (cnt == 2) {
            // With two items, the first goes to slot 1 and the second to slot 2, each taking the
            // icon when one applies and else its label.
            NavButton item1 = items.get(0);
            NavButton item2 = items.get(1);
            // Both results are kept because the layout step below depends on which slot shows an
            // icon.
            boolean item1Applied = applyButtonImage(item1, rightButton1);
            if (item1Applied) {
                rightIconItem1 = item1;
            } else if (!StringUtil.emptyOrNull(item1.label)) // 图片优先于文本
            {
                rightText1.setVisibility(View.VISIBLE);
                rightText1.setText(item1.label);
                if (h5Fragment != null) {
                    rightText1.setTextColor(h5Fragment.getH5TitleBarEnum().getTextButtonColor());
                    // Setting slot 2's color here gives both text slots the first item's color;
                    // the second item's own color, if given, is applied after and wins.
                    rightText2.setTextColor(h5Fragment.getH5TitleBarEnum().getTextButtonColor());
                } else if (hybridv3Fragment != null) {
                    rightText1.setTextColor(hybridv3Fragment.getH5TitleBarEnum().getTextButtonColor());
                    rightText2.setTextColor(hybridv3Fragment.getH5TitleBarEnum().getTextButtonColor());
                }
                if (!StringUtil.isEmpty(item1.color)) {
                    rightText1.setTextColor(parseColorOrZero(item1.color));
                    rightText2.setTextColor(parseColorOrZero(item1.color));
                }
                rightTextItem1 = item1;
            }
            // The second item is handled after the first so its color and binding replace anything
            // the first item's branch set on slot 2.
            boolean item2Applied = applyButtonImage(item2, rightButton2);
            if (item2Applied) {
                rightIconItem2 = item2;
            } else if (!StringUtil.emptyOrNull(item2.label)) // 图片优先于文本
            {
                rightText2.setVisibility(View.VISIBLE);
                rightText2.setText(item2.label);
                if (h5Fragment != null) {
                    rightText2.setTextColor(h5Fragment.getH5TitleBarEnum().getTextButtonColor());
                } else if (hybridv3Fragment != null) {
                    rightText2.setTextColor(hybridv3Fragment.getH5TitleBarEnum().getTextButtonColor());
                }
                if (!StringUtil.isEmpty(item2.color)) {
                    rightText2.setTextColor(parseColorOrZero(item2.color));
                }
                this.rightTextItem2 = item2;
            }

            // 仅第二个按钮显示图标时,第一个文字按钮放在该图标左侧
            if (item2Applied && !item1Applied) {
                // When only the second item shows an icon, the first item's text is placed just
                // left of that icon button and centered vertically.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.LEFT_OF, ResourceIds.IdRes.common_titleview_btn_right2);
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                rightText1.setLayoutParams(layoutParams);
            }

            // Badges follow list order, so item 0 uses badge 0 and item 1 uses badge 1.
            for (int i = 0; i < cnt; i++) {
                NavButton item = items.get(i);
                if (item.badgeNumber > 0) {
                    badgeViews[i].setVisibility(View.VISIBLE);
                    if (item.badgeNumber >= 100) {
                        badgeViews[i].setText("...");
                    } else {
                        badgeViews[i].setText(String.valueOf(item.badgeNumber));
                    }
                } else {
                    badgeViews[i].setVisibility(View.GONE);

                }
            }
        }
    }

    /**
     * 将"关闭"文字设置到左侧
     **/
    @Override
    public void setLeftBtnToClose() {
        // Looks up the left title and left button when initViews has not yet filled them; without
        // a fragment view both lookups are skipped.
        if (leftTitle == null) {
            if (h5Fragment != null) {
                View mRoot = h5Fragment.getView();
                if (mRoot != null)
                    leftTitle = mRoot.findViewById(ResourceIds.IdRes.left_title);
            } else if(hybridv3Fragment != null) {
                View mRoot = hybridv3Fragment.getView();
                if (mRoot != null)
                    leftTitle = mRoot.findViewById(ResourceIds.IdRes.left_title);
            }
        }
        if (leftButton == null) {
            if (h5Fragment != null) {
                View mRoot = h5Fragment.getView();
                if (mRoot != null)
                    leftButton = mRoot.findViewById(ResourceIds.IdRes.common_titleview_btn_left);
            } else if(hybridv3Fragment != null) {
                View mRoot = hybridv3Fragment.getView();
                if (mRoot != null)
                    leftButton = mRoot.findViewById(ResourceIds.IdRes.common_titleview_btn_left);
            }
        }
        // The left title becomes the close label and the left image button is removed from layout,
        // so only the text shows.
        leftTitle.setText("关闭");
        leftButton.setVisibility(View.GONE);
        // Clicking the label finishes the host activity; the fragment and activity are checked
        // again at click time because they may be gone by then.
        if (h5Fragment != null) {
            leftTitle.setTextColor(h5Fragment.getH5TitleBarEnum().getTextButtonColor());
            leftTitle.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (h5Fragment != null && h5Fragment.getActivity() != null)
                        h5Fragment.getActivity().finish();
                }
            });
        } else if(hybridv3Fragment != null) {
            leftTitle.setTextColor(hybridv3Fragment.getH5TitleBarEnum().getTextButtonColor());
            leftTitle.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (hybridv3Fragment != null && hybridv3Fragment.getActivity() != null)
                        hybridv3Fragment.getActivity().finish();
                }
            });
        }
    }

    /**
     * 设置左侧item
     *
     * @param items
     */
    private void setLeftButtons(ArrayList<NavButton> items) {
        // An empty or missing list leaves the left side as it was.
        if (items == null || items.size() == 0)
            return;

        // Only the first item is used; any further left items are ignored.
        NavButton item = items.get(0);
        leftItem = item;

        // The back tag, in any letter case, draws the style-matching back arrow and clears the
        // left title.
        if (TAG_BACK.equalsIgnoreCase(item.tagName)) {
            setBackButton(item);
            leftTitle.setText("");
        } else {
            // Other items route left button clicks through the shared listener so they reach the
            // page by tag.
            leftButton.setOnClickListener(navClickListener);
            // An image hides the built-in back arrow; failing that, a label replaces the arrow
            // with text and a plain selector background.
            if (applyButtonImage(item, leftButton)) {
                backArrowIcon.setVisibility(View.GONE);
                leftTitle.setText("");
            } else if (!TextUtils.isEmpty(item.label)) // 图片优先于文本
            {
                leftTitle.setText(item.label);
                if (h5Fragment != null) {
                    leftTitle.setTextColor(h5Fragment.getH5TitleBarEnum().getTextButtonColor());
                } else if (hybridv3Fragment != null) {
                    leftTitle.setTextColor(hybridv3Fragment.getH5TitleBarEnum().getTextButtonColor());
                }
                backArrowIcon.setVisibility(View.GONE);
                // The selector keeps the pressed feedback of the button area while the label
                // carries the content.
                leftButton.setImageResource(ResourceIds.DrawableRes.common_btn_title_left_bg_selector);
            }
        }
    }

    /**
     * Chooses the back arrow image from the title bar style and the item's color: white and gray
     * bars use the blue arrow only for the exact color #099dfe and the black arrow otherwise, and
     * the blue bar always uses the white arrow.
     */
    private void setBackButton(NavButton item) {
        if (h5Fragment != null) {
            // resolveColor keeps #099dfe on white and gray bars, so a page asking for that color
            // gets the blue arrow there.
            boolean isBlue = (item != null && StringUtil.equals("#099dfe", item.color)) ? true : false;
            if (h5Fragment.getH5TitleBarEnum() == H5TitleBarEnum.WHITE_TITLE_BAR) {
                leftButton.setImageResource(isBlue ? ResourceIds.DrawableRes.common_btn_blue_back : ResourceIds.DrawableRes.common_btn_black_back);
            } else if (h5Fragment.getH5TitleBarEnum() == H5TitleBarEnum.GRAY_TITLE_BAR) {
                leftButton.setImageResource(isBlue ? ResourceIds.DrawableRes.common_btn_blue_back : ResourceIds.DrawableRes.common_btn_black_back);
            } else if (h5Fragment.getH5TitleBarEnum() == H5TitleBarEnum.BLUE_TITLE_BAR) {
                leftButton.setImageResource(ResourceIds.DrawableRes.common_btn_white_back);
            }
            //判断背景色进行处理
            if (item != null && h5Fragment.getH5TitleBarEnum().getBackgroundColor() == parseColorOrZero(item.color)) {
                // Reached when the item's color equals the bar background; the arrow image is
                // replaced by the plain selector.
                leftButton.setImageResource(ResourceIds.DrawableRes.common_btn_title_left_bg_selector);
            }
            // Visible is set last so the button shows with whichever image the checks chose.
            leftButton.setVisibility(View.VISIBLE);
        } else if(hybridv3Fragment != null){
            // Same choice for the other fragment type; here the style is read once and
            // null-checked before comparing background colors.
            boolean isBlue = (item != null && StringUtil.equals("#099dfe", item.color)) ? true : false;
            H5TitleBarEnum titleBarEnum = hybridv3Fragment.getH5TitleBarEnum();
            if (titleBarEnum == H5TitleBarEnum.WHITE_TITLE_BAR) {
                leftButton.setImageResource(isBlue ? ResourceIds.DrawableRes.common_btn_blue_back : ResourceIds.DrawableRes.common_btn_black_back);
            } else if (titleBarEnum == H5TitleBarEnum.GRAY_TITLE_BAR) {
                leftButton.setImageResource(isBlue ? ResourceIds.DrawableRes.common_btn_blue_back : ResourceIds.DrawableRes.common_btn_black_back);
            } else if (titleBarEnum == H5TitleBarEnum.BLUE_TITLE_BAR) {
                leftButton.setImageResource(ResourceIds.DrawableRes.common_btn_white_back);
            }
            //判断背景色进行处理
            if (item != null && titleBarEnum != null && titleBarEnum.getBackgroundColor() == parseColorOrZero(item.color)) {
                leftButton.setImageResource(ResourceIds.DrawableRes.common_btn_title_left_bg_selector);
            }
            leftButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置中间标题
     *
     * @param item
     */
    private void setCenterItem(NavButton item) {
        // A null item keeps the current center title.
        if (item == null)
            return;

        // Without a subtitle the label is shown as single-line text and an image is also tried on
        // the title image view; with a subtitle, the label, subtitle, icon and color go into one
        // spannable.
        if (StringUtil.emptyOrNull(item.subtitle)) {
            setSingleLineTitle(item.label);
            applyButtonImage(item, titleImageView);
            if (titleImageView.getVisibility() == View.VISIBLE) {
                titleImageView.setOnClickListener(navClickListener);
            }
        } else {
            // Only a bundled icon id is used here; image paths and URLs on the item are not
            // applied in the subtitle case.
            setTitleWithIcon(item.label, item.subtitle, item.iconResId, item.color);
        }
        // Binding the item makes clicks on the center title and title image report its tag.
        centerItem = item;

        // The segment tabs are hidden so the text title takes the center.
        h5TabGroup.setVisibility(View.INVISIBLE);
        if (h5Fragment != null) {
            h5Fragment.mCenterTitle.setVisibility(View.VISIBLE);
            h5Fragment.mCenterTitle.setOnClickListener(navClickListener);
        } else if (hybridv3Fragment != null) {
            hybridv3Fragment.mCenterTitle.setVisibility(View.VISIBLE);
            hybridv3Fragment.mCenterTitle.setOnClickListener(navClickListener);
        }
    }

    /**
     * Tries to show an item's image on a view and returns whether one was applied; the order is
     * bundled icon id, then local image path, then remote URL.
     */
    private boolean applyButtonImage(final NavButton item, final ImageView imageView) {
        // Null item or view reports false, so callers fall back to text.
        if (item == null || imageView == null)
            return false;

        // 系统自带资源
        if (item.iconResId > 0) {
            imageView.setVisibility(View.VISIBLE);
            // A state list shows the pressed drawable while the view is pressed and the normal
            // drawable otherwise.
            StateListDrawable listDrawable = new StateListDrawable();
            BitmapDrawable normalDrawable = null, pressedDrawable = null;
            if (item.iconResId > 0) {
                // The cast requires the bundled resource to be a bitmap drawable.
                normalDrawable = (BitmapDrawable) mContext.getResources().getDrawable(item.iconResId);
                // Padding is enlarged only for the two right icon buttons and only once per view
                // id.
                if ((imageView.getId() == ResourceIds.IdRes.common_titleview_btn_right1 || imageView.getId() == ResourceIds.IdRes.common_titleview_btn_right2)
                        && (paddingAdjustedIds.size() == 0 || (paddingAdjustedIds.size() > 0 && ((paddingAdjustedIds.get(imageView.getId()) != null && paddingAdjustedIds.get(imageView.getId())==false ) || paddingAdjustedIds.get(imageView.getId()) == null)))) {
                    // The larger of the bitmap's height and width is compared with 44 pixels, so a
                    // 40 by 60 bitmap counts as 60 and is left alone.
                    int drawableHeight = Math.max(normalDrawable.getBitmap().getHeight(), normalDrawable.getBitmap().getWidth());
                    LogUtil.d("WW", "hybrid Drawable " + item.imagePath + " height = " + drawableHeight);
                    LogUtil.d("WW", "native imgView height = " + imageView.getHeight() + " native imgView.getPaddingLeft() = " + imageView.getPaddingLeft());
                    // For bundled icons the new padding is twice the left padding, with no
                    // fallback to the right padding.
                    if (drawableHeight <= 44) {
                        int paddingDelta = imageView.getPaddingLeft() * 2;
                        imageView.setPadding(paddingDelta, paddingDelta, paddingDelta, paddingDelta);
                        paddingAdjustedIds.put(imageView.getId(), true);
                    }
                }
            }
            // pressedIconResId is only read here; the pressed state is added just when it resolves
            // to a drawable.
            if (item.pressedIconResId > 0) {
                pressedDrawable = (BitmapDrawable) mContext.getResources().getDrawable(item.pressedIconResId);
            }
            // The pressed state goes in before the empty state set, since a state list uses the
            // first matching entry and the empty set matches every state.
            if (pressedDrawable != null) {
                listDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
            }
            if (normalDrawable != null) {
                listDrawable.addState(new int[]{}, normalDrawable);
            }
            // Bundled icons are tinted like every other bar icon and always report success.
            applyDrawable(item, listDrawable, imageView);
            return true;
        }
        // 自定义图片资源
        else if (!StringUtil.emptyOrNull(item.imagePath)) {
            // 处理Drawable
            imageView.setVisibility(View.VISIBLE);
            // Local image paths are resolved under the web app folder by the item before decoding.
            StateListDrawable listDrawable = new StateListDrawable();
            BitmapDrawable normalDrawable = null, pressedDrawable = null;
            if (!StringUtil.emptyOrNull(item.imagePath)) {
                // A file that is missing or cannot be decoded gives null, which sends control to
                // the remote URL fallback.
                normalDrawable = (BitmapDrawable) BitmapDrawable.createFromPath(item.toAbsolutePath(item.imagePath));
                // Same once-per-view, two-button rule as for bundled icons, but here the left
                // padding falls back to the right padding when it is 0.
                if (normalDrawable != null && (imageView.getId() == ResourceIds.IdRes.common_titleview_btn_right1 || imageView.getId() == ResourceIds.IdRes.common_titleview_btn_right2)
                        && (paddingAdjustedIds.size() == 0 || (paddingAdjustedIds.size() > 0 && ((paddingAdjustedIds.get(imageView.getId()) != null && paddingAdjustedIds.get(imageView.getId())==false ) || paddingAdjustedIds.get(imageView.getId()) == null)))) {
                    int drawableHeight = Math.max(normalDrawable.getBitmap().getHeight(), normalDrawable.getBitmap().getWidth());
                    LogUtil.d("WW", "hybrid Drawable " + item.imagePath + " height = " + drawableHeight + "  imageView.getPaddingLeft() = " + imageView.getPaddingLeft());
                    if (drawableHeight <= 44) {
                        int paddingDelta = imageView.getPaddingLeft() * 2;
                        if (paddingDelta == 0) {
                            paddingDelta = imageView.getPaddingRight() * 2;
                        }
                        imageView.setPadding(paddingDelta, paddingDelta, paddingDelta, paddingDelta);
                        paddingAdjustedIds.put(imageView.getId(), true);
                    }
                }
            }

            // The pressed image is read only when the normal one loaded, so a pressed image alone
            // never shows.
            if (normalDrawable != null) {
                if (!StringUtil.emptyOrNull(item.pressedImagePath))
                    pressedDrawable = (BitmapDrawable) BitmapDrawable.createFromPath(item.toAbsolutePath(item.pressedImagePath));
                if (pressedDrawable != null)
                    listDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
                if (normalDrawable != null)
                    listDrawable.addState(new int[]{}, normalDrawable);
                // Tinting applies to the local images too.
                applyDrawable(item, listDrawable, imageView);
            } else if (!StringUtil.emptyOrNull(item.httpImageUrl)) {
                // Fallback to the remote URL: the bitmap is fetched and handed to the shared
                // listener when it arrives; failures are ignored and the method has already
                // returned true.
                CtripImageLoader.getInstance().loadImage(item.httpImageUrl, new ImageLoadListener() {
                    @Override
                    public void onLoadingStarted(String string, ImageView view) {

                    }

                    @Override
                    public void onLoadingComplete(String string, ImageView view, Bitmap bitmap) {
                        imageView.setVisibility(View.VISIBLE);
                        picListener.onLoadingComplete(string, view, new BitmapDrawable(bitmap));
                    }

                    @Override
                    public void onLoadingFailed(String string, ImageView view, Throwable throwable) {

                    }
                });
            } else {
                // No local file and no URL means nothing was applied, letting the caller use the
                // label.
                return false;
            }
            return true;
        }
        // 图片URl
        else if (!StringUtil.emptyOrNull(item.httpImageUrl)) {
            // For a plain URL the loader displays the image into the view through picListener, so
            // failure and padding handling come from that listener.
            CtripImageLoader.getInstance().displayImageWithListener(item.httpImageUrl, imageView, PicOptions.getDefaultOptions(), picListener);
            // A second, separate load of the same URL passes the bitmap to the listener again when
            // it completes.
            CtripImageLoader.getInstance().loadImage(item.httpImageUrl, new ImageLoadListener() {
                @Override
                public void onLoadingStarted(String string, ImageView view) {

                }

                @Override
                public void onLoadingComplete(String string, ImageView view, Bitmap bitmap) {
                    imageView.setVisibility(View.VISIBLE);
                    picListener.onLoadingComplete(string, view, new BitmapDrawable(bitmap));
                }

                @Override
                public void onLoadingFailed(String string, ImageView view, Throwable throwable) {

                }
            });
            // Success is reported as soon as loading starts, before the image is known to exist.
            return true;
        }
        // An item with no icon id, path or URL applies nothing.
        return false;
    }

    /**
     * Entry point page script calls to rebuild the whole bar from one JSON command; parsing runs
     * on the calling thread, all view changes are posted to the handler, and the command's
     * callback is sent at once.
     */
    @Override
    @JavascriptInterface
    public void refresh(String content) {
        // Each call is logged before any check, including calls that return early.
        writeLog(content);
        // A finishing host activity skips the update and also the callback to the page.
        if (h5Activity != null && h5Activity.isFinishing()) {
            return;
        }

        // The arguments dictionary may be null; then isHyPlugin is set to false below, and reading
        // it in the posted task throws and is caught there.
        H5URLCommand command = new H5URLCommand(content);
        final JSONObject json = command.getArgumentsDict();
        // Only the exact string true enables the global click event mode; any other value turns it
        // off for this refresh.
        if (json != null && json.optString("isHyPlugin").equals("true"))
            isHyPlugin = true;
        else
            isHyPlugin = false;

        // Marks that the page drives back navigation for the first fragment type.
        if (h5Fragment != null)
            h5Fragment.isUseH5Back = true;

        // JavaScript interface calls arrive on a web view background thread, so all view work is
        // posted to the handler.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                //在针对新的相关的view为空的进行初始化
                initViews();
                // Any exception from here to the end, including a missing argument dictionary or
                // an absent view, is printed and ends the rebuild; the focus request after the
                // catch still runs.
                try {
                    ArrayList<NavButton> rights = null;
                    JSONArray center = null,
                            rightArray = null,
                            leftArray = null,
                            more = null,
                            centerTabButtons = null,
                            centerSegments = null,
                            centerButtons = null;
                    // Every binding is cleared first so a slot not mentioned in this command
                    // cannot keep reporting an old tag.
                    centerItem = null;
                    rightTextItem1 = null;
                    rightTextItem2 = null;

                    rightIconItem1 = null;
                    rightIconItem2 = null;

                    // 右侧按钮(一次性初始化为隐藏状态,后面会根据下面的代码逻辑恢复)
                    hideView(rightButton1);
                    // All right slots, the title image, both tab groups and the message box start
                    // hidden; the steps below show only what this command sets, so nothing left
                    // from a previous refresh stays visible.
                    hideView(rightButton2);
                    hideView(rightText1);
                    hideView(rightText2);
                    // 中间标题(一次性初始化为隐藏状态,后面会根据下面的代码逻辑恢复)
                    goneView(titleImageView);

                    hideView(h5TabGroup);
                    hideView(titleTabGroup);
                    hideView(messageBox);
                    // Center click listeners are removed and restored only when setCenterItem
                    // binds a new center item.
                    titleImageView.setOnClickListener(null);
                    if (h5Fragment != null)
                        h5Fragment.mCenterTitle.setOnClickListener(null);
                    else if (hybridv3Fragment != null)
                        hybridv3Fragment.mCenterTitle.setOnClickListener(null);

                    // A non-empty navBarStyle switches the bar's style before any item is parsed,
                    // so parsed colors and icon tints use the new style.
                    String navBarStyle = json.optString("navBarStyle");
                    if (!StringUtil.isEmpty(navBarStyle)) {
                        if (h5Fragment != null)
                            h5Fragment.setNavBarStyle(navBarStyle, true);
                        else if (hybridv3Fragment != null)
                            hybridv3Fragment.setNavBarStyle(navBarStyle, true);
                    }

                    // Both the line and the shadow default to shown when their keys are absent.
                    boolean isShowLine = json.optBoolean("showLine", true);

                    boolean isShowImageView = json.optBoolean("showShadow", true);

                    // A missing or bad shadow color yields 0, passed on as it is.
                    int mColor = parseColorOrZero(json.optString("shadowBackground"));

                    // Line, shadow and shadow color are applied to whichever fragment is present.
                    if (h5Fragment != null)
                        h5Fragment.setNavBarLineAndShadow(isShowLine, isShowImageView, mColor);
                    else if (hybridv3Fragment != null)
                        hybridv3Fragment.setNavBarLineAndShadow(isShowLine, isShowImageView, mColor);

                    // 中间菜单
                    centerButtons = json.optJSONArray("centerButtons");
                    // Center priority: the first centerButtons item wins; otherwise tab buttons,
                    // then segments, then the plain center array.
                    ArrayList<NavButton> statusItems = parseItems(centerButtons);
                    // parseItems returns null for a missing or empty array, so both checks are
                    // needed.
                    if (statusItems != null && statusItems.size() > 0) {
                        setCenterItem(statusItems.get(0));
                    } else {
                        // All three alternatives are read only when no centerButtons item was
                        // given.
                        center = json.optJSONArray("center");
                        centerSegments = json.optJSONArray("centerSegments");
                        centerTabButtons = json.optJSONArray("centerTabButtons");
                        ArrayList<NavButton> arrayList = parseItems(centerSegments);
                        ArrayList<NavButton> titleTabGroupArr = parseItems(centerTabButtons);
                        ArrayList<String> list = null,
                                tagList = null;

                        // Tab buttons need at least two entries; a single tab falls through to the
                        // segment and plain title checks.
                        if (titleTabGroupArr != null && titleTabGroupArr.size() >= 2) {
                            list = new ArrayList<String>();
                            tagList = new ArrayList<String>();
                            for (int i = 0; i < titleTabGroupArr.size(); i++) {
                                list.add(titleTabGroupArr.get(i).label);
                                tagList.add(titleTabGroupArr.get(i).tagName);
                            }

                            if (h5Fragment != null) {
                                h5Fragment.mCenterTitle.setVisibility(View.INVISIBLE);
                            } else if (hybridv3Fragment != null) {
                                hybridv3Fragment.mCenterTitle.setVisibility(View.INVISIBLE);
                            }

                            // The tab group's color theme follows the title bar style, with the
                            // blue theme as default for any other or null style.
                            CtripTitleGroupButton.TitleGroupColorEnum colorEnum = CtripTitleGroupButton.TitleGroupColorEnum.BLUE_TITLE_BAR;
                            H5TitleBarEnum titleBarEnum = getTitleBarEnum();
                            if (H5TitleBarEnum.GRAY_TITLE_BAR == titleBarEnum) {
                                colorEnum = CtripTitleGroupButton.TitleGroupColorEnum.GRAY_TITLE_BAR;
                            } else if (H5TitleBarEnum.WHITE_TITLE_BAR == titleBarEnum) {
                                colorEnum = CtripTitleGroupButton.TitleGroupColorEnum.WHITE_TITLE_BAR;
                            }
                            // 主题
                            titleTabGroup.setTheme(colorEnum);
                            // 修改文字
                            titleTabGroup.setTabItemArrayText(list);
                            // 修改文字 对应tagName
                            titleTabGroup.setTagNameList(tagList);
                            // Labels and tags are set before the group is shown, and the tag list
                            // order matches the labels so a tapped tab reports its own tag.
                            titleTabGroup.setVisibility(View.VISIBLE);
                        } else if (arrayList != null && arrayList.size() >= 2)
                        {
                            // Segments likewise need at least two entries and hide the text title
                            // while shown.
                            list = new ArrayList<String>();
                            tagList = new ArrayList<String>();
                            for (int i = 0; i < arrayList.size(); i++) {
                                list.add(arrayList.get(i).label);
                                tagList.add(arrayList.get(i).tagName);
                            }

                            if (h5Fragment != null) {
                                h5Fragment.mCenterTitle.setVisibility(View.INVISIBLE);
                            } else if (hybridv3Fragment != null) {
                                hybridv3Fragment.mCenterTitle.setVisibility(View.INVISIBLE);
                            }
                            h5TabGroup.setTabItemArrayText(list);
                            h5TabGroup.setTagNameList(tagList);
                            h5TabGroup.setVisibility(View.VISIBLE);
                        } else if (center != null) {
                            // The array's length picks the title form: one entry gives a single
                            // line from its value, two or more give title and subtitle only when
                            // the second entry's tagname is subtitle.
                            int tag = center.length();
                            JSONArray temp = center;
                            JSONObject temp1 = temp.optJSONObject(0);
                            if (temp1 != null) {
                                String value = temp1.optString("value", "");
                                // A first entry that is not an object leaves the title untouched.
                                if (tag == 1) {
                                    setSingleLineTitle(value);
                                    if (h5Fragment != null) {
                                        h5Fragment.mCenterTitle.setVisibility(View.VISIBLE);
                                    } else if (hybridv3Fragment != null) {
                                        hybridv3Fragment.mCenterTitle.setVisibility(View.VISIBLE);
                                    }
                                } else if (tag > 1) {
                                    // If the second entry is not an object this call throws,
                                    // ending the rebuild through the outer catch.
                                    JSONObject obj1 = temp.optJSONObject(1);
                                    // Any tagname other than subtitle on the second entry leaves
                                    // the title text as it was before this refresh.
                                    if ("subtitle".equalsIgnoreCase(obj1.optString("tagname", ""))) {
                                        String sub = obj1.optString("value", "");
                                        setTitleAndSubtitle(value, sub);
                                        if (h5Fragment != null) {
                                            h5Fragment.mCenterTitle.setVisibility(View.VISIBLE);
                                        } else if (hybridv3Fragment != null) {
                                            hybridv3Fragment.mCenterTitle.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // The title color is reset from the style after the center step, replacing
                    // colors set by the title methods.
                    if (h5Fragment != null) {
                        h5Fragment.mCenterTitle.setTextColor(h5Fragment.getH5TitleBarEnum().getTitleColor());
                    } else if (hybridv3Fragment != null) {
                        hybridv3Fragment.mCenterTitle.setTextColor(hybridv3Fragment.getH5TitleBarEnum().getTitleColor());
                    }
                    // 右侧菜单
                    rightArray = json.optJSONArray("right");
                    // Right items are parsed with the current style so their colors are already
                    // adjusted for it.
                    rights = parseItems(rightArray);

                    // 查找more
                    NavButton moreItem = null;
                    boolean containsMore = false;
                    if (rights != null) // 查找more
                    {
                        // More than two right items are cut to the first two; the copy keeps the
                        // sublist from being tied to the parsed list.
                        if (rights.size() > 2)// 超出两个,显示两个
                        {
                            rights = new ArrayList<NavButton>(rights.subList(0, 2));
                        }
                        // Looks for a more button among the kept items only; moreItem holds the
                        // last item checked, which is the more item only when found.
                        for (int idx = 0, leng = rights.size(); idx < leng; idx++) {
                            moreItem = rights.get(idx);
                            // Tag comparison ignores letter case here.
                            if (moreItem != null && !StringUtil.emptyOrNull(moreItem.tagName) && moreItem.tagName.equalsIgnoreCase(TAG_MORE)) {
                                containsMore = true;
                                break;
                            }
                        }
                    }
                    // Right slots are filled before the more menu is handled.
                    setRightButtons(rights);
                    // 处理more
                    if (containsMore) {
                        // The more menu is read only when a visible right item is the more button.
                        more = json.optJSONArray("moreMenus");
                        ArrayList<NavButton> moreItems = parseItems(more);
                        // The home entry is shown by default and hidden only when it is present
                        // and disabled.
                        boolean isShowHomeItem = true;
                        if (moreItems != null) {
                            for (int i = 0; i < moreItems.size(); i++) {
                                NavButton button = moreItems.get(i);
                                if (button != null && "more_home".equalsIgnoreCase(button.tagName)) {
                                    isShowHomeItem = !button.disabled;
                                    break;
                                }
                            }
                        }
                        // Strips home, message center and disabled entries from the parsed more
                        // list in place.
                        removeHiddenItems(moreItems, isShowHomeItem, moreItem);
                    }
                    // 左侧按钮
                    leftArray = json.optJSONArray("left");

                    ArrayList<NavButton> left = null;
                    // When the page sends no left array, a single back item is added so the bar
                    // still offers back navigation.
                    if (leftArray == null) // 未实现客户端处理协议,默认为返回
                    {
                        left = new ArrayList<NavButton>();
                        NavButton item = new NavButton();
                        item.tagName = TAG_BACK; // 默认为返回
                        left.add(item);
                    } else {
                        // A present but empty left array gives null, and setLeftButtons then keeps
                        // the existing left side.
                        left = parseItems(leftArray);
                    }

                    // Left items come last, after the center and right areas.
                    setLeftButtons(left);
                } catch (Exception e) {
                    // The exception is only printed; views changed before it keep their new state.
                    e.printStackTrace();
                }
                // Focus goes back to the web view after the update, whether or not it succeeded.
                if (h5Fragment != null) {
                    h5Fragment.mWebView.requestFocus();
                }
            }
        });
        // The callback is sent right after posting, not after the posted update runs, so the page
        // may receive it before the bar has changed.
        String callback = command.getCallbackTagName();
        callBackToH5(callback, null);
    }

    /**
     * 过滤掉更多菜单中的首页、消息中心及禁用项
     */
    public static ArrayList<NavButton> filterHiddenItems(ArrayList<NavButton> rawItems) {
        // Returns a new list without the home, message center and disabled entries; tags are
        // compared with exact case, and a null input gives an empty list.
        ArrayList<NavButton> result = new ArrayList<>();
        if (rawItems != null) {
            for (NavButton button : rawItems) {
                // A null element in the input would fail here, since its tag is read without a
                // check.
                if (!"more_home".equals(button.tagName)) {
                    if (!TAG_MORE_MESSAGE_CENTER.equals(button.tagName)) {
                        if (!button.disabled)
                            result.add(button);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Returns false only when an entry tagged more_home, in any case, is disabled; the first such
     * entry decides, and a null or home-free list returns true.
     */
    public static boolean isMoreHomeVisible(ArrayList<NavButton> rawItems) {
        boolean isShowHomeItem = true;
        if (rawItems != null) {
            for (int i = 0; i < rawItems.size(); i++) {
                NavButton button = rawItems.get(i);
                if (button != null && "more_home".equalsIgnoreCase(button.tagName)) {
                    isShowHomeItem = !button.disabled;
                    break;
                }
            }
        }
        return isShowHomeItem;
    }

    /**
     * Active title bar style from the first fragment type, else the second, else null; a null
     * style makes resolveColor drop every color.
     */
    public H5TitleBarEnum getTitleBarEnum() {
        H5TitleBarEnum titleBarEnum = h5Fragment != null ? h5Fragment.getH5TitleBarEnum() : hybridv3Fragment != null ? hybridv3Fragment.getH5TitleBarEnum() : null;
        return titleBarEnum;
    }

    /**
     * Parses using the current style so item colors match it.
     */
    public ArrayList<NavButton> parseItems(JSONArray jsArray) {
        return parseItems(jsArray, getTitleBarEnum());
    }

    /**
     * Builds one NavButton per array entry, using empty strings for absent text fields; a missing
     * or empty array returns null, and a non-object entry stops parsing with the items read so
     * far.
     */
    public static ArrayList<NavButton> parseItems(JSONArray jsArray, H5TitleBarEnum titleBarEnum) {
        if (jsArray == null || jsArray.length() == 0)
            return null;

        ArrayList<NavButton> items = new ArrayList<NavButton>();

        JSONObject js = null;
        // The loop is inside the try, so one bad entry ends the loop rather than skipping just
        // that entry.
        try {
            for (int i = 0; i < jsArray.length(); i++) {
                NavButton item = new NavButton();
                js = jsArray.getJSONObject(i);
                // isDisable defaults to false and badgeNumber to 0, so absent fields show the item
                // with no badge.
                item.disabled = js.optBoolean("isDisable", false);
                item.imagePath = js.optString("imagePath", "");
                item.pressedImagePath = js.optString("pressedImagePath", "");
                item.tagName = js.optString("tagname", "");
                item.label = js.optString("value", "");
                item.badgeNumber = js.optInt("badgeNumber");
                item.pageId = js.optString("pageId", "");
                item.businessCode = js.optString("businessCode", "");
                item.httpImageUrl = js.optString("httpImageUrl", "");
                // Colors are adjusted to the bar style here, so later code sees only the adjusted
                // value.
                item.color = resolveColor(titleBarEnum, js.optString("color", ""));
                item.highlightColor = js.optString("highlightColor", "");

                // 适配android 字体图标
                String iconFontCode = js.optString("a_icon", "");

                // The subtitle is read from a nested object's value; a plain string under subtitle
                // is ignored and the field stays null.
                JSONObject subtitle = js.optJSONObject("subtitle");
                if (subtitle != null) {
                    item.subtitle = subtitle.optString("value", "");
                }

                // 将H5图标名映射为本地资源名
                if ("icon_arrowx".equalsIgnoreCase(iconFontCode)) {
                    iconFontCode = "common_icon_arrowx";
                } else if ("icon_arrowx2".equalsIgnoreCase(iconFontCode)) {
                    iconFontCode = "common_icon_arrowx2";
                }
                // The a_icon name, after its two remaps, sets the icon id first; an empty name
                // gives -1 and an unknown one 0.
                item.iconResId = getDrawableResId(iconFontCode);
                // Tag-based icons are resolved after a_icon, so a known tag replaces any a_icon
                // choice.
                resolveIcons(item);
                items.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Returns the items parsed before any error, which may be fewer than the array length.
        return items;
    }

    /**
     * 解析颜色
     *
     * @param strColor
     * @return
     */
    private static String resolveColor(H5TitleBarEnum titleBarEnum, String strColor) {
        // Adjusts a color sent by the page to the bar style: a color equal to the bar background
        // is kept, and any other becomes the style's foreground color.
        String result = "";
        if (!StringUtil.isEmpty(strColor)) {
            // Without a style every color is dropped, so items fall back to style defaults later.
            if (titleBarEnum == null)
                return result;
            // Comparison is on parsed ints, so #FFFFFF and #ffffff count as the same color.
            int bgColor = titleBarEnum.getBackgroundColor();
            int color = parseColorOrZero(strColor);
            //根据背景色判断:相等为背景色,不等为titleBar颜色
            if (bgColor == color) {
                // Kept as sent, so setBackButton can see that it matches the background.
                result = strColor;
            } else {
                // On the blue bar every other color becomes white; for example #ff0000 becomes
                // #ffffff.
                if (titleBarEnum == H5TitleBarEnum.BLUE_TITLE_BAR)
                    result = "#ffffff";
                else if (titleBarEnum == H5TitleBarEnum.GRAY_TITLE_BAR) {
                    // On gray and white bars only the exact string #099dfe is kept and all others
                    // become #333333; a blue given in another letter case is replaced.
                    if (StringUtil.equals(strColor, "#099dfe"))
                        result = strColor;
                    else
                        result = "#333333";
                } else if (titleBarEnum == H5TitleBarEnum.WHITE_TITLE_BAR) {
                    if (StringUtil.equals(strColor, "#099dfe"))
                        result = strColor;
                    else
                        result = "#333333";
                }
            }
        }
        return result;
    }

    /**
     * Removes home, message center and disabled entries from the list in place through the
     * iterator, which avoids a concurrent modification error while looping; the other two
     * arguments are not read.
     */
    private void removeHiddenItems(ArrayList<NavButton> items, boolean isShowHomeItem, NavButton moreItem) {
        if (items != null) {
            Iterator<NavButton> iterator = items.iterator();
            while (iterator.hasNext()) {
                NavButton button = iterator.next();
                // Tag checks use exact case, unlike the case-insensitive home check in refresh.
                if ("more_home".equals(button.tagName) || TAG_MORE_MESSAGE_CENTER.equals(button.tagName) || button.disabled)
                    iterator.remove();
            }

        }
    }

    @JavascriptInterface
    public void setToolBarHidden(String hybridcallback) {
        // Only logs the request; the toolbar is not changed and no callback is sent.
        writeLog(hybridcallback);
    }

    /**
     * Shows or hides the whole title view; without an arguments dictionary nothing changes and no
     * callback is sent.
     */
    @JavascriptInterface
    public void setNavBarHidden(String content) {
        writeLog(content);
        H5URLCommand command = new H5URLCommand(content);
        final JSONObject args = command.getArgumentsDict();
        if (args != null) {
            // isHidden defaults to true, so a command without the key hides the bar.
            final boolean isHidden = args.optBoolean("isHidden", true);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Visibility changes run on the handler because this method is called off the
                    // main thread.
                    if (isHidden) {
                        if (h5Fragment != null) {
                            h5Fragment.mTitleView.setVisibility(View.GONE);
                        } else if (hybridv3Fragment != null) {
                            hybridv3Fragment.mTitleView.setVisibility(View.GONE);
                        }
                        // Hiding also restores the default status bar color; showing does not
                        // change the status bar.
                        CtripStatusBarUtil.setDefaultStatusBarColor(h5Activity);// 默认状态栏颜色恢复，并且标题隐藏
                    } else {
                        if (h5Fragment != null) {
                            h5Fragment.mTitleView.setVisibility(View.VISIBLE);
                        } else if (hybridv3Fragment != null) {
                            hybridv3Fragment.mTitleView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
            // The callback is sent right after posting, before the visibility change may have run.
            callBackToH5(command.getCallbackTagName(), null);
        }
    }

    /**
     * Sets the status bar color and alpha from the command; without arguments nothing happens, and
     * no callback is sent.
     */
    @JavascriptInterface
    public void setStatusBarColor(String content) {
        writeLog(content);
        JSONObject jsonObject = new H5URLCommand(content).getArgumentsDict();
        if (jsonObject != null) {
            // Defaults are black and alpha 0 when the keys are absent.
            final String strColor = jsonObject.optString("color", "#000000");
            final int statusBarAlpha = jsonObject.optInt("alpha", 0);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Parsing happens inside the posted task, so a bad color string is swallowed
                    // there and the status bar stays as it was.
                    try {
                        CtripStatusBarUtil.setStatusBarColor(h5Activity, Color.parseColor(strColor), statusBarAlpha);
                    } catch (Exception ex) {

                    }
                }
            });
        }
    }

    @JavascriptInterface
    public void setTransparentForWindow(String content) {
        writeLog(content);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Makes the window translucent behind the status bar with alpha 0 and no view to
                // offset, whatever the content says.
                CtripStatusBarUtil.setTranslucentForImageView(h5Activity, 0, null);
            }
        });
    }

    /**
     * 根据isDark设置状态栏字体模式
     *
     * @param content{
     *                "isDark":true
     *                }
     */
    @JavascriptInterface
    public void setLightStatusBar(String content) {
        // Switches the status bar text mode; without arguments nothing happens.
        writeLog(content);
        JSONObject jsonObject = new H5URLCommand(content).getArgumentsDict();
        if (jsonObject != null) {
            // isDark defaults to false when absent.
            final boolean isDark = jsonObject.optBoolean("isDark", false);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    CtripStatusBarUtil.setStatusBarLightMode(h5Activity, isDark);
                }
            });
        }
    }

    //add tab group listener
    public void setupCenterTabListener() {
        // Reports a segment tab tap to the page by its tag and then selects the tab, but only when
        // the tapped index differs from the current one, so repeated taps on the selected tab send
        // nothing.
        h5TabGroup.setOnTabItemSelectedListener(new CtripH5GroupButton.OnTabItemSelectedListener() {
            @Override
            public void onTabItemClicked(final int index, String tag) {
                if (h5TabGroup.getIndex() != index) {
                    callBackTag(tag);

                    // Selection is posted to the tab group's own queue, so it takes effect after
                    // the current touch handling finishes.
                    h5TabGroup.post(new Runnable() {
                        @Override
                        public void run() {
                            h5TabGroup.setSelectedButton(index);
                        }
                    });
                }
            }
        });
    }

    //add tab group listener
    public void setupTitleTabListener() {
        // Like the segment listener but for title tabs; it reports the tag and leaves selection to
        // the group itself.
        titleTabGroup.setOnTabItemSelectedListener(new CtripTitleGroupButton.OnTabItemSelectedListener() {
            @Override
            public void onTabItemClicked(final int index, String tag) {
                if (titleTabGroup.getIndex() != index) {
                    callBackTag(tag);
                }
            }
        });
    }

    /**
     * The tab's tag is the callback name, with no data.
     */
    private void callBackTag(String tag) {
        callBackToH5(tag, null);
    }

    /**
     * Plain data for one bar item as parsed from the page; all fields are public and read and
     * written directly by this plugin.
     */
    public static class NavButton {
        public String label;
        public String tagName;
        public String imagePath;
        /**
         * Drawable ids are used only when greater than 0; -1 and 0 mean none.
         */
        public int iconResId;
        public String pressedImagePath;
        public int pressedIconResId;
        public String httpImageUrl;
        /**
         * 1 to 99 display as numbers, 100 or more as three dots, and 0 or less hide the badge.
         */
        public int badgeNumber;
        /**
         * Disabled items are dropped from the more menu, and a disabled home entry marks the home
         * item as hidden.
         */
        public boolean disabled;
        public int reserved;
        public int sortIndex = -1;
        /**
         * Already adjusted by resolveColor to the bar style; an empty string or null means use the
         * style's own color.
         */
        public String color;
        public String subtitle;
        public String highlightColor;

        /**
         * Passed with the label and page id to the call handler when a call button is clicked.
         */
        public String businessCode;
        public String pageId;

        /**
         * 返回绝对路径
         *
         * @return
         */
        public String toAbsolutePath(String relativePath) {
            // Prefixes the hybrid web app folder to the path with no separator added; an empty or
            // null path returns null, and createFromPath then yields no drawable.
            if (StringUtil.emptyOrNull(relativePath))
                return null;
            else
                return H5URL.getHybridWebappAbsolutePath() + relativePath;
        }
    }
}
