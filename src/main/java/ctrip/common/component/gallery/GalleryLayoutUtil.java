/*
 * Screen geometry helpers for the gallery: where a thumbnail sits on screen and how large its
 * cached bitmap is, the full physical screen height, and the navigation bar height. The
 * screen-height and bar-height queries catch exceptions and fall back instead of throwing, to the
 * device utility's screen height or to zero.
 */
package ctrip.common.component.gallery;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import ctrip.business.imageloader.CtripImageLoader;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

public class GalleryLayoutUtil {


    /**
     * Returns the view's on-screen position and size, plus the pixel size of the small image if
     * the loader still holds it in its memory cache. Without a small URL or a cached bitmap, the
     * real width and height are 0. A null view or item yields a default-constructed position.
     */
    public static ThumbImgPosition getThumbPosition(View view, ImageItem item) {

        ThumbImgPosition position;
        if (view == null || item == null) {//视图或图片为空时返回默认位置
            position = new ThumbImgPosition();
            return position;
        }

        int loc[] = new int[2];
        view.getLocationOnScreen(loc);//小图的绝对偏移位置

        Bitmap bitmap = null;
        if (StringUtil.isNotEmpty(item.smallUrl)) {
            //有配置小图
            bitmap = CtripImageLoader.getInstance().getBitmapFromCache(item.smallUrl);
        }

        int sWidth, sHeight;
        if (bitmap != null) {
            sWidth = bitmap.getWidth();
            sHeight = bitmap.getHeight();
        } else {
            sWidth = sHeight = 0;
        }

        position = new ThumbImgPosition();
        position.leftX = loc[0];
        position.leftY = loc[1];
        position.widght = view.getWidth();
        position.height = view.getHeight();
        position.relHeight = sHeight;
        position.relwidght = sWidth;

        return position;
    }

   /**
    * On API 17 and above, getRealMetrics counts the system bars, so the height can exceed the
    * usable window height; older versions report the usable height.
    */
   public static int getRealScreenHeight(Activity mContext) {
        try {
            WindowManager windowManager = (WindowManager) mContext
                    .getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            // 检查版本
            if (Build.VERSION.SDK_INT >= 17) {
                display.getRealMetrics(displayMetrics);
            } else {
                display.getMetrics(displayMetrics);
            }
            return displayMetrics.heightPixels;
        } catch (Exception e) {
            LogUtil.e("GalleryUtil", "getRealScreenHeight exe" + e.getMessage(), e);
            return DeviceUtil.getScreenHeight();
        }
    }

    /**
     * On API 17 and above, a bar is assumed when the real and usable heights differ, e.g. 2340
     * against 2214 pixels. Earlier versions assume one when the device has neither a permanent
     * menu key nor a hardware back key.
     */
    private static boolean hasNavigationBar(final Activity activity)
    {
        //先判断版本
        if (Build.VERSION.SDK_INT >= 17) {
            Display d = activity.getWindowManager().getDefaultDisplay();

            Point displaySize = new Point();
            Point realSize = new Point();
            d.getSize(displaySize);
            d.getRealSize(realSize);

            return realSize.y != displaySize.y;
        }
        boolean hasMenuKey = ViewConfiguration.get(activity).hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        return !hasMenuKey && !hasBackKey;
    }

    public static int getNavigationBarHeight(Activity context) {
        try {
            boolean hasNavigationBar = hasNavigationBar(context);
            int height = 0;
            if (hasNavigationBar) {
                Resources resources = context.getResources();
                // If the system dimen is absent, the identifier is 0 and the size lookup throws,
                // which the catch turns into a height of 0.
                int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");

                height = resources.getDimensionPixelSize(resourceId);
            }
            return height;
        } catch (Exception e) {
            LogUtil.e("GalleryUtil","getNavigationBarHeight exe" + e.getMessage(),e);
            return 0;
        }

    }

}
