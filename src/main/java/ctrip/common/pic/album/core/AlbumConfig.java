/*
 * Holds album picker settings in static fields, so every AlbumConfig instance and every caller
 * share one set of values. Setters are instance methods that write those statics and return this
 * for chaining. Getters are static and fill in defaults for null, empty or non-positive values,
 * sometimes storing the default back. checkedImages is the shared list of chosen images; it is
 * looked up by id to give each image its 1-based selection number. Because the fields are static,
 * serializing an instance carries none of these settings.
 */
package ctrip.common.pic.album.core;

import ctrip.common.pic.support.ImageInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class AlbumConfig implements Serializable {

    /**
     * Shared by every caller; indexOf, hasContains and removeImage all match entries by comparing
     * id with ==.
     */
    public static ArrayList<ImageInfo> checkedImages = new ArrayList<>(); // already selected images
    public static String DEFAULT_NEXT_TEXT = "下一步";
    public static String DEFAULT_FINISH_TEXT = "完成";
    public static final String CORE_ID = "core_id";
    public static final int DEFAULT_SELECTED_COUNT = 9;
    public static final int DEFAULT_MAX_FILE_SIZE = 200 * 1024;//200kB
    private static AlbumTheme mTheme;
    private static int mMaxCount = DEFAULT_SELECTED_COUNT;
    private static int maxImageFileSize = DEFAULT_MAX_FILE_SIZE;
    private static boolean isCanEdit = false;
    private static boolean isShowCameraIcon = false;
    private static boolean isShowWhite = false;
    private static ViewMode mViewMode = null;
    private static AlbumTheme albumTheme = null;
    private static boolean isForceUpload = false;
    private static boolean isPublicNet = false;
    private static boolean isNeedPicInfo = false;
    private static boolean isClickSelect = false;
    private static String buChannel = ""; // 业务种类
    private static String cameraMaskImageUrl = ""; // 相机蒙层图片URL
    private static String nextText = DEFAULT_NEXT_TEXT; // 下一步按钮的文案
    private static String finishText = DEFAULT_FINISH_TEXT; // 完成按钮文案，默认为“完成”
    public static String fileProviderAuthority;

    public enum ViewMode {
        IMG,
        VIDEO,
        MULTI
    }

    public enum AlbumTheme {
        BLUE,
        GREEN
    }

    /**
     * reset parameters
     */
    public static void reset() {
        // Sets the max count to 1 rather than to DEFAULT_SELECTED_COUNT. isPublicNet, nextText,
        // finishText and fileProviderAuthority are not touched, so they carry over to the next
        // use.
        mMaxCount = 1;
        maxImageFileSize = DEFAULT_MAX_FILE_SIZE;
        albumTheme = null;
        checkedImages.clear();
        isShowCameraIcon = false;
        isCanEdit = false;
        isShowWhite = false;
        mViewMode = null;
        isForceUpload = false;
        isNeedPicInfo = false;
        isClickSelect = false;
        buChannel = "";
        cameraMaskImageUrl = "";
    }

    ///////////////////////////////////////////////////////////////////////////
    // Getter
    ///////////////////////////////////////////////////////////////////////////
    public static boolean isCanEdit() {
        return isCanEdit;
    }

    public static boolean isPublic() {
        return isPublicNet;
    }

    public static boolean isNeedPicInfo() {
        return isNeedPicInfo;
    }

    public static boolean isClickSelect() {
        return isClickSelect;
    }

    public static boolean isShowCameraIcon() {
        return isShowCameraIcon;
    }

    public static boolean isShowWhite() {
        return isShowWhite;
    }

    /**
     * Reports the flag as 1 or 0 rather than as a boolean.
     */
    public static int isForceUpload() {
        return isForceUpload ? 1 : 0;
    }

    public static String getBuChannel() {
        // A null set through setBUChannel is replaced with an empty string and stored, so callers
        // never get null.
        if (buChannel == null) {
            buChannel = "";
        }
        return buChannel;
    }

    public static String getMaskImageUrl() {
        if (cameraMaskImageUrl == null) {
            cameraMaskImageUrl = "";
        }
        return cameraMaskImageUrl;
    }

    /**
     * 得到下一步按钮的文案，若文案长度大于4，则截取并保存此文本的前4个文字
     */
    public static String getNextText() {
        // A null or empty text falls back to the default. A longer text is cut and written back,
        // so "Continue" becomes and stays "Cont"; a later getNextEllipText call then sees the
        // short text and adds no ellipsis.
        if (nextText == null || "".equals(nextText)) {
            nextText = DEFAULT_NEXT_TEXT;
        }
        if (nextText != null && nextText.length() > 4) {
            nextText = nextText.substring(0, 4);
        }
        return nextText;
    }

    /**
     * 得到拼接好…的下一步按钮的文案，若文案长度大于4，则取此文本的前4个文字
     */
    public static String getNextEllipText() {
        // Unlike getNextText, this does not store the cut text: "Continue" returns "Cont..." while
        // nextText keeps "Continue".
        if (nextText == null || "".equals(nextText)) {
            nextText = DEFAULT_NEXT_TEXT;
        }
        if (nextText == null || nextText.length() <= 4) {
            return nextText;
        }
        return nextText.substring(0, 4) + "...";
    }

    public static String getFinishText() {
        // Null or empty falls back to the default, and there is no length limit here.
        if (finishText == null || "".equals(finishText)) {
            finishText = DEFAULT_FINISH_TEXT;
        }
        return finishText;
    }

    public static int getMaxCount() {
        return mMaxCount > 0 ? mMaxCount : DEFAULT_SELECTED_COUNT;
    }

    public static int getMaxImageFileSize() {
        return maxImageFileSize > 0 ? maxImageFileSize : DEFAULT_MAX_FILE_SIZE;
    }

    public static AlbumTheme getAlbumTheme() {
        // Defaults to BLUE and stores it, so AlbumThemeColor.setTheme always finds one of the two
        // themes.
        if (albumTheme == null)
            albumTheme = AlbumTheme.BLUE;
        return albumTheme;
    }

    public static ViewMode getViewMode() {
        // With no mode chosen, IMG is stored and returned.
        if (mViewMode == null)
            mViewMode = ViewMode.IMG;
        return mViewMode;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Setter
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 设置业务种类
     */
    public AlbumConfig setBUChannel(String channel) {
        buChannel = channel;
        return this;
    }

    /**
     * 设置相机蒙层图片URL
     */
    public AlbumConfig setMaskImageUrl(String url) {
        cameraMaskImageUrl = url;
        return this;
    }

    /**
     * 设置底部下一步按钮文案，读取时若文本长度大于4，则只取前4个文字
     */
    public AlbumConfig setNextText(String text) {
        nextText = text;
        return this;
    }

    public AlbumConfig setFinishText(String text) {
        finishText = text;
        return this;
    }

    public AlbumConfig canEdit() {
        // Flag setters like this one only switch a flag on. reset is the only shown way to switch
        // them off, and it does not clear isPublicNet.
        isCanEdit = true;
        return this;
    }

    public AlbumConfig canClickSelect() {
        isClickSelect = true;
        return this;
    }

    public AlbumConfig needPicInfo() {
        isNeedPicInfo = true;
        return this;
    }

    public AlbumConfig setPublicNet() {
        isPublicNet = true;
        return this;
    }

    public AlbumConfig forceUpload() {
        isForceUpload = true;
        return this;
    }

    public AlbumConfig showCameraIcon() {
        isShowCameraIcon = true;
        return this;
    }

    public AlbumConfig showWhite() {
        isShowWhite = true;
        return this;
    }

    public AlbumConfig showViewMode(ViewMode viewMode) {
        mViewMode = viewMode;
        return this;
    }

    public AlbumConfig setAlbumTheme(AlbumTheme theme) {
        albumTheme = theme;
        // Refreshes the shared colors right after storing the theme; a null theme ends up as BLUE
        // through getAlbumTheme.
        AlbumThemeColor.setTheme();
        return this;
    }

    public AlbumConfig setMaxCount(int maxCount) {
        // Values below 1 are ignored and the previous limit stays.
        if (maxCount < 1) return this;
        mMaxCount = maxCount;
        return this;
    }

    public AlbumConfig setMaxImageFileSize(int size) {
        // Sizes below 1 leave the current limit in place.
        if (size < 1) return this;
        maxImageFileSize = size;
        return this;
    }

    public static String getSelectorNumber(ImageInfo imageInfo) {
        // Gives the 1-based position in checkedImages: the third selected image yields "3", and an
        // image that is not selected yields "0" because indexOf returns -1.
        return String.valueOf(indexOf(imageInfo) + 1);
    }

    public static String getMaxTip() {
        // Builds the tip around getMaxCount(), e.g. 最多可上传9张照片 for the default limit.
        return "最多可上传" + getMaxCount() + "张照片";
    }

    /**
     * return index in list if contains,else -1
     */
    public static int indexOf(ImageInfo imageInfo) {
        // A null argument finds the first null entry. Otherwise the first entry with an equal id
        // wins, so with duplicate ids only the earliest index is returned.
        if (imageInfo == null) {
            for (int i = 0; i < checkedImages.size(); i++) {
                if (checkedImages.get(i) == null) {
                    return i;
                }
            }
        } else {
            for (int i = 0; i < checkedImages.size(); i++) {
                if (imageInfo.id == checkedImages.get(i).id) {
                    return i;
                }
            }
        }
        return -1;
    }

    public static boolean hasContains(ImageInfo imageInfo) {
        // Uses the same id match as indexOf but reports only whether a match exists.
        for (int i = 0; i < checkedImages.size(); i++) {
            if (imageInfo.id == checkedImages.get(i).id) {
                return true;
            }
        }
        return false;
    }

    public static void removeImage(ImageInfo imageInfo) {
        // Walks the shared list and removes the entry found at each index whose id matches
        // imageInfo.
        for (int i = 0; i < checkedImages.size(); i++) {
            if (imageInfo.id == checkedImages.get(i).id) {
                checkedImages.remove(checkedImages.get(i));
            }
        }
    }

}
