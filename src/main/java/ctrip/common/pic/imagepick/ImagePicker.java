/*
 * Starts the album picker and camera activities for a caller and routes their results back to a
 * listener. Each instance registers itself in a static map under a unique id and makes a temp
 * directory named from that id. The id travels in every launch intent, so the activity side can
 * look the picker up, call notifyPicked or notifyCancelled, and find the temp dir. The many
 * pickImage and openCamera overloads fill in defaults and funnel into a few methods that build the
 * intent and, for the album, log the launch. Each launch overwrites the listener, so results go to
 * the most recent one, and release() deletes the temp dir and unregisters the id.
 */
package ctrip.common.pic.imagepick;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import ctrip.common.log.ActionLogger;
import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.StringUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public final class ImagePicker {
    /**
     * ImagePickerActivity.onActivityResult checks this code and REQUEST_CODE_CROP to decide how to
     * read a returned image.
     */
    public static final int REQUEST_CODE_PICK = 291;
    public static final int REQUEST_CODE_EDIT = 1110;
    public static final int REQUEST_CODE_CROP = 1111;
    /**
     * 200 KB, or 204800 bytes; ImagePickerActivity also clamps any requested file size into the
     * range 1 to this value.
     */
    public static final int DEFAULT_MAX_FILE_SIZE = 200 * 1024;

    /**
     * Registry from picker id to live picker; it is the only link between the launched activities
     * and this object, and an entry stays until release() removes it.
     */
    private static HashMap<String, ImagePicker> INSTANCES = new HashMap<>();

    private String pickerId;
    private Activity activity;
    /**
     * Holds a single listener, replaced by every pick or camera launch, so an earlier caller stops
     * receiving results once a new launch starts.
     */
    private ImagePickListener listener;
    private boolean canEdit;
    /**
     * Replaced on each showPickerMenu call; the item callback dismisses whichever popup is stored
     * here at that moment.
     */
    private PickerMenuPopup menuPopup;

    /**
     * 构造器
     *
     * @param activity
     */
    public ImagePicker(Activity activity) {
        this.activity = activity;
        // The id is the current time in milliseconds, moved past any id still registered, so two
        // pickers created in the same millisecond get separate ids and temp dirs.
        long id = System.currentTimeMillis();
        while (INSTANCES.containsKey(Long.toString(id))) {
            id++;
        }
        this.pickerId = Long.toString(id);
        // The picker must be registered before any intent is sent, because the activity finds it
        // only through getPicker with this id.
        INSTANCES.put(pickerId, this);
        //创建文件夹
        new File(getTempDir()).mkdirs();
    }
    /**
     * Result record handed to the listener; every field starts as "" rather than null. The local
     * album flow fills originImagePath, thumbnailPath and imagePath, while picker type 1 fills
     * only nativePath and servicePath.
     */
    public static class ImageInfo implements Serializable {
        private static final long serialVersionUID = 1323186001744529729L;
        public String imagePath = "";                      //将imagePath指向缩放后的本地路径，用于上传使用
        public String thumbnailPath = "";               //缩略图本地路径，用于显示
        public String originImagePath = "";             //原始照片地址
        public String nativePath = "";                  //本地照片地址
        public String servicePath = "";                 //服务器照片地址
        public boolean isFromCamera = false;            //是否来自相机
        public String uploadedFileName = "";            //上传后服务器保存文件名
    }

    /**
     * 从相册选择一张图片
     *
     * @param maxImageSize
     * @param listener
     */
    public void pickImage(int maxImageSize, ImagePickListener listener) {
        // Single-pick shortcut: default file size limit and editing off.
        pickImage(maxImageSize, DEFAULT_MAX_FILE_SIZE, false, listener);
    }

    /**
     * 弹出底部浮层菜单，选择拍照或从相册选取照片
     */
    public void showPickerMenu(final int maxImageSize, final boolean isWhiteTitle, final boolean canEdit, final String defaultMask, final ImagePickListener listener) {

        // Item 0 opens the camera with the default file size and an empty channel; item 1 opens
        // the album with the camera entry hidden, isJumpAlbum set and an empty channel. Any other
        // position only dismisses the popup.
        menuPopup = new PickerMenuPopup(activity);
        menuPopup.show();
        menuPopup.setOutsideTouchable(true);
        menuPopup.setOnMenuItemSelectedListener(new PickerMenuPopup.OnMenuItemSelectedListener() {
            @Override
            public void selected(View menuItem, int position) {
                menuPopup.dismissMenu();

                if (position == 0) {
                    openCamera(DEFAULT_MAX_FILE_SIZE, canEdit, "", listener);
                } else if (position == 1) {
                    pickImage(maxImageSize, DEFAULT_MAX_FILE_SIZE, canEdit, false,isWhiteTitle, true, defaultMask, "", listener);
                }
            }
        });
    }

    /**
     * Same menu as the overload above, but it forwards the given channel to both the camera and
     * album launches and does not call setOutsideTouchable.
     */
    public void showPickerMenu(final int maxImageSize, final boolean isWhiteTitle, final boolean canEdit, final String defaultMask, final String channel,
                               final ImagePickListener listener) {

        menuPopup = new PickerMenuPopup(activity);
        menuPopup.show();
        menuPopup.setOnMenuItemSelectedListener(new PickerMenuPopup.OnMenuItemSelectedListener() {
            @Override
            public void selected(View menuItem, int position) {
                menuPopup.dismissMenu();

                if (position == 0) {
                    openCamera(DEFAULT_MAX_FILE_SIZE, canEdit, channel, listener);
                } else if (position == 1) {

                    pickImage(maxImageSize, DEFAULT_MAX_FILE_SIZE, canEdit, false,isWhiteTitle, true, defaultMask, channel, listener);
                }
            }
        });
    }

    /**
     * 从相册选择一张图片
     *
     * @param maxImageSize
     * @param maxImageFileSize
     * @param canEdit
     * @param listener
     */
    public void pickImage(final int maxImageSize, int maxImageFileSize, final boolean canEdit, final ImagePickListener listener) {
        // Delegates with the camera entry hidden and an empty mask.
        pickImage(maxImageSize, maxImageFileSize, canEdit, false, "", listener);
    }

    public void pickImage(final int maxImageSize, int maxImageFileSize, final boolean canEdit,boolean isShowCamera,final String defaultMask, final ImagePickListener listener) {
        // Fills in isWhiteTitle false, isJumpAlbum false and an empty channel.
        pickImage(maxImageSize, maxImageFileSize, canEdit, isShowCamera,false,false,defaultMask,"", listener);
    }


    public void pickImage(final int maxImageSize, int maxImageFileSize, final boolean canEdit,boolean isShowCamera,boolean isWhiteTitle,boolean isJumpAlbum,final String defaultMask, String channl, final ImagePickListener listener) {
        // Editing is kept only for single selection: with maxImageSize 3 and canEdit true the
        // method calls itself again with canEdit false, which then takes the else branch. With
        // maxImageSize 1 the edit flag passes through unchanged.
        if (maxImageSize > 1 && canEdit) {
            pickImage(maxImageSize, maxImageFileSize, false, isShowCamera,isWhiteTitle,isJumpAlbum,defaultMask,channl, listener);
            return;
        } else {
            this.listener = listener;
            Intent intent = new Intent(activity, ImagePickerActivity.class);
            intent.putExtra(ImagePickerActivity.PARAM_PICKER_ID, pickerId);
            intent.putExtra(ImagePickerActivity.PARAM_MAX_SELECT_COUNT, maxImageSize);
            intent.putExtra(ImagePickerActivity.PARAM_MAX_IMAGE_FILE_SIZE, maxImageFileSize);
            intent.putExtra(ImagePickerActivity.PARAM_CAN_EDIT, canEdit);
            intent.putExtra(ImagePickerActivity.PARAM_CAMERA_MASK_IMAGE_URL, defaultMask);
            intent.putExtra(ImagePickerActivity.PARAM_IS_SHOW_CAMERA,isShowCamera);
            intent.putExtra(ImagePickerActivity.PARAM_IS_WHITE_TITLE,isWhiteTitle);
            intent.putExtra(ImagePickerActivity.PARAM_IS_JUMP_AlBUM,isJumpAlbum);
            // Type 0 marks a local pick; onActivityResult treats type 1 differently.
            intent.putExtra(ImagePickerActivity.PARAM_PICKER_TYPE, 0);
            intent.putExtra(ImagePickerActivity.PARAM_PICKER_CHANNEL, channl);
            // Request code 1 for the album, 2 for the camera; the results come back to the
            // caller's activity, while picked images reach the listener through the picker id.
            activity.startActivityForResult(intent, 1);
            // Logs the album launch with need_upload false and the channel under the key BU.
            HashMap<String, Object> data = new HashMap<>();
            data.put("need_upload", false);
            data.put("BU", channl);
            ActionLogger.logAction("c_img_photo_album", data);

        }
    }

    /**
     * 从相册选择一张图片
     *
     * @param maxImageSize
     * @param maxImageFileSize
     * @param canEdit
     * @param listener
     */
    public void pickImage(final int maxImageSize, int maxImageFileSize, boolean canEdit,boolean isShowCamera, final String defaultMask,String channl,ImagePickListener listener) {

            // Unlike the 9-argument overload, this one skips the multi-select edit check and does
            // not send the white-title or jump-album extras, so the activity uses their defaults
            // of false.
            this.listener = listener;
            Intent intent = new Intent(activity, ImagePickerActivity.class);
            intent.putExtra(ImagePickerActivity.PARAM_PICKER_ID, pickerId);
            intent.putExtra(ImagePickerActivity.PARAM_MAX_SELECT_COUNT, maxImageSize);
            intent.putExtra(ImagePickerActivity.PARAM_MAX_IMAGE_FILE_SIZE, maxImageFileSize);
            intent.putExtra(ImagePickerActivity.PARAM_CAN_EDIT, canEdit);
            intent.putExtra(ImagePickerActivity.PARAM_CAMERA_MASK_IMAGE_URL, defaultMask);
            intent.putExtra(ImagePickerActivity.PARAM_IS_SHOW_CAMERA, isShowCamera);
            intent.putExtra(ImagePickerActivity.PARAM_PICKER_TYPE, 0);
            intent.putExtra(ImagePickerActivity.PARAM_PICKER_CHANNEL,channl);
            activity.startActivityForResult(intent, 1);
            HashMap<String, Object> data = new HashMap<>();
            data.put("need_upload", false);
            data.put("BU", channl);
            ActionLogger.logAction("c_img_photo_album", data);
    }

    /**
     * 从相册选择图片并上传
     *
     * @param maxImageSize
     * @param maxImageFileSize
     * @param channl
     * @param listener
     */
    public void pickImage(int maxImageSize, int maxImageFileSize, String channl,boolean isPublic,boolean isPicInfo,ImagePickListener listener) {
        // Upload flow: picker type 1, editing and camera entry off, empty mask.
        pickImage(maxImageSize, maxImageFileSize, false, false,"",1,channl,isPublic,isPicInfo,listener);
    }

    /**
     * 从相册选择一张图片
     *
     * @param maxImageSize
     * @param maxImageFileSize
     * @param canEdit
     * @param listener
     */
    public void pickImage(final int maxImageSize, int maxImageFileSize, final boolean canEdit,boolean isShowCamera, final String defaultMask,final int pickerType,String channl,boolean isPublic,boolean pciInfo,ImagePickListener listener) {
        // Same launch with force upload off.
        pickImage(maxImageSize,maxImageFileSize,canEdit,isShowCamera,defaultMask,pickerType,channl,isPublic,pciInfo,false,listener);
    }
    public void pickImage(final int maxImageSize, int maxImageFileSize, final boolean canEdit,boolean isShowCamera, final String defaultMask,final int pickerType,String channl,boolean isPublic,boolean pciInfo,boolean isForceUpload,ImagePickListener listener) {

        this.listener = listener;
        Intent intent = new Intent(activity, ImagePickerActivity.class);
        intent.putExtra(ImagePickerActivity.PARAM_PICKER_ID, pickerId);
        intent.putExtra(ImagePickerActivity.PARAM_MAX_SELECT_COUNT, maxImageSize);
        intent.putExtra(ImagePickerActivity.PARAM_MAX_IMAGE_FILE_SIZE, maxImageFileSize);
        intent.putExtra(ImagePickerActivity.PARAM_CAN_EDIT, canEdit);
        intent.putExtra(ImagePickerActivity.PARAM_CAMERA_MASK_IMAGE_URL, defaultMask);
        intent.putExtra(ImagePickerActivity.PARAM_IS_SHOW_CAMERA, isShowCamera);
        // Unlike the other album launches, the caller chooses the picker type here; the other
        // album launches always send 0.
        intent.putExtra(ImagePickerActivity.PARAM_PICKER_TYPE, pickerType);
        intent.putExtra(ImagePickerActivity.PARAM_PICKER_CHANNEL,channl);
        intent.putExtra(ImagePickerActivity.PARAM_PICKER_PUBLIC,isPublic);
        intent.putExtra(ImagePickerActivity.PARAM_PICKER_PICINFO,pciInfo);
        intent.putExtra(ImagePickerActivity.FORCE_UPLOAD, isForceUpload);
        activity.startActivityForResult(intent, 1);

        HashMap<String, Object> data = new HashMap<>();
        data.put("BU", channl);
        // Logs need_upload true, which sets this upload launch apart from the local ones.
        data.put("need_upload",true);
        ActionLogger.logAction("c_img_photo_album", data);
    }
    /**
     * 打开相机拍照
     *
     * @param canEdit
     * @param listener
     */
    public void openCamera(final boolean canEdit, ImagePickListener listener) {
        // The one- and two-argument openCamera overloads each set the listener and edit flag, then
        // pass the default file size and an empty channel down to the four-argument version that
        // starts the activity.
        this.listener = listener;
        this.canEdit = canEdit;
        openCamera(DEFAULT_MAX_FILE_SIZE, canEdit, listener);
    }

    public void openCamera(int maxImageFileSize, final boolean canEdit, ImagePickListener listener) {
        this.listener = listener;
        this.canEdit = canEdit;
        openCamera(maxImageFileSize, canEdit, "", listener);
    }

    public void openCamera(int maxImageFileSize, final boolean canEdit, String channel, ImagePickListener listener) {
        this.listener = listener;
        this.canEdit = canEdit;

        // Reuses ImagePickerActivity's extra keys for the id, file size and edit flag, but the
        // channel goes under the literal key "PARAM_CHANNEL" rather than PARAM_PICKER_CHANNEL.
        Intent intent = new Intent(activity, CameraActivity.class);
        intent.putExtra(ImagePickerActivity.PARAM_PICKER_ID, pickerId);
        intent.putExtra(ImagePickerActivity.PARAM_MAX_IMAGE_FILE_SIZE, maxImageFileSize);
        intent.putExtra(ImagePickerActivity.PARAM_CAN_EDIT, canEdit);
        intent.putExtra("PARAM_CHANNEL", channel);

        activity.startActivityForResult(intent, 2);
    }


    final protected int requestCode = 101;


    //用户选择了一张图片
    void notifyPicked(ArrayList<ImageInfo> selectedPhoto) {
        // With no listener set, the result is dropped silently.
        if (this.listener != null) {
            this.listener.onPickSuccess(selectedPhoto);
        }
    }

    //用户取消图片选择
    void notifyCancelled() {
        if (this.listener != null) {
            this.listener.onPickCancel();
        }
    }

    //释放资源
    public void release() {
        String path = getTempDir();
        if (new File(path).exists()) {
            // Removes the temp dir together with any thumbnails and scaled copies written into it.
            FileUtil.deleteFolderAndFile(new File(path));
        }
        // After this, getPicker returns null for this id, so results that arrive later from an
        // activity reach no listener.
        INSTANCES.remove(pickerId);
    }

    //获取临时目录地址
    String getTempDir() {
        // With id 42 the path is FileUtil.FOLDER followed by pickertemp42; ImagePickerActivity
        // writes its thumbnail_ and scaled_ files under this path.
        return FileUtil.FOLDER + "pickertemp" + pickerId;
    }

    //通过id获取picker实例
    public static ImagePicker getPicker(String pickerId) {
        return INSTANCES.get(pickerId);
    }

    //判断是否是图片
    public static boolean isSupportedFormat(String path) {
        // Null and empty paths are rejected before lowercasing.
        if (StringUtil.emptyOrNull(path))
            return false;
        // Lowercasing makes the check case-insensitive: photo.JPG matches, while a.gif or a name
        // with no extension does not.
        path = path.toLowerCase();
        return path.endsWith(".png") || path.endsWith(".jpg") || path.endsWith(".jpeg") || path.endsWith(".bmp");
    }

}
