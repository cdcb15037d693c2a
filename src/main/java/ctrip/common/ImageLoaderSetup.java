/*
 * Prepares image storage and the shared CtripImageLoader. ensureNoMediaFolder makes sure the image
 * folder and a .nomedia marker file exist, and initImageLoader configures the singleton loader
 * with display options and a stored switch. The two calls are independent and share no state.
 */
package ctrip.common;

import android.content.Context;

import ctrip.business.imageloader.CtripImageLoader;
import ctrip.business.imageloader.DisplayOptions;
import ctrip.business.imageloader.ImageLoaderConfig;
import ctrip.foundation.sp.SharedPreferenceUtil;
import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.LogUtil;

import java.io.File;
import java.io.IOException;

/**
 * 图片加载器 Fresco 使用初始化配置
 */
public class ImageLoaderSetup {

    // 确保图片文件夹下有个 .nomedia 文件
    public static void ensureNoMediaFolder() {
        // mkdirs also creates any missing parent folders; an IOException from createNewFile is
        // printed, not thrown.
        File folder = new File(FileUtil.FOLDER);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File nomedia = new File(FileUtil.FOLDER, ".nomedia");
        if (!nomedia.exists()) {
            try {
                nomedia.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void initImageLoader(Context context) {
        // One drawable serves as placeholder, error and loading image. Images are downsampled with
        // size 200, cached in memory, retried on failure and faded in.
        DisplayOptions options = new DisplayOptions.Builder()
                .setPlaceholderResId(ResourceIds.DrawableIds.common_pic_loading_s)
                .setErrorResId(ResourceIds.DrawableIds.common_pic_loading_s)
                .setLoadingResId(ResourceIds.DrawableIds.common_pic_loading_s)
                .setFadeIn(true)
                .setRetry(true)
                .setCacheInMemory(true)
                .setDownsampleSize(200)
                .build();

        // The preference defaults to true when it has never been stored, and its value is what
        // setEnabled receives.
        boolean httpsMode = SharedPreferenceUtil.getBoolean("imageloader_https_switch", true);
        LogUtil.d("initCtripImageLoader", "httpsMode=" + httpsMode);
        ImageLoaderConfig imageLoaderConfig = new ImageLoaderConfig.Builder(context)
                .setCacheName("FrescoImageLoader")
                .setEnabled(httpsMode)
                .setOptions(options)
                .build();
        CtripImageLoader.getInstance().init(imageLoaderConfig);
    }

    public static void doNothing() { }
}
