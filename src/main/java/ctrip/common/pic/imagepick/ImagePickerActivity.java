/*
 * Hosts the picker fragment and turns launch-intent extras into settings that the fragment reads
 * through getters. onCreate copies the extras into fields, clamps the file size limit and passes
 * the camera mask on to the fragment. When an image comes back, onActivityResult either forwards
 * its paths directly (picker type 1) or saves a returned bitmap to disk, makes a thumbnail and a
 * scaled copy in the picker's temp dir, and hands the result to the ImagePicker registered under
 * the passed id. Cancels from a result, the back key or cancelPicking go to the same picker
 * through notifyCancelled.
 */
package ctrip.common.pic.imagepick;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.text.format.DateFormat;
import android.view.KeyEvent;

import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.common.ResourceIds;
import ctrip.common.pic.support.FileNameUtil;
import ctrip.common.pic.support.GSBaseActivity;
import ctrip.foundation.util.StringUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class ImagePickerActivity extends GSBaseActivity {

    //参数传递KEY,主要用于fragment与activity的参数传递
    public static final String PARAM_PICKER_ID = "PARAM_PICKER_ID";
    public static final String PARAM_MAX_SELECT_COUNT = "PARAM_MAX_SELECT_COUNT";
    public static final String PARAM_MAX_IMAGE_FILE_SIZE = "PARAM_MAX_IMAGE_FILE_SIZE";
    public static final String PARAM_CAN_EDIT = "PARAM_CAN_EDIT";
    public static final String PARAM_IS_SHOW_CAMERA = "PARAM_IS_SHOW_CAMERA";
    public static final String PARAM_IS_JUMP_AlBUM = "PARAM_IS_JUMP_AlBUM";
    public static final String PARAM_IS_WHITE_TITLE = "PARAM_IS_WHITE_TITLE";
    public static final String PARAM_CAMERA_MASK_IMAGE_URL = "PARAM_CAMERA_MASK_IMAGE_URL";
    public static final String PARAM_PICKER_TYPE = "PARAM_PICKER_TYPE";

    public static final String PARAM_PICKER_CHANNEL = "PARAM_PICKER_CHANNEL";

    public static final String PARAM_PICKER_PUBLIC="PARAM_PICKER_PUBLIC";
    public static final String PARAM_PICKER_PICINFO="PARAM_PICKER_PICINFO";
    public static final String FORCE_UPLOAD = "force_upload";

    private String pickerId;                    //picker唯一标识
    private int maxSelectCount;                 //最多可选择图片张数
    private int maxImageFileSize;               //选择的单张图片最大尺寸
    private boolean canEdit;                    //是否允许编辑
    private boolean isShowCamera;               //是否显示相机入口
    private boolean isWhiteTitle;
    private boolean isJumpAlbum;
    private String channel;
    private boolean isPublic;
    private boolean isPicInfo;
    private boolean forceUpload;

    private ImagePickerFragment imagePickerFragment;
    /**
     * Static, so it holds the type read by the most recent onCreate across all instances, and
     * getPickerType returns that shared value.
     */
    public static int pickerType;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(null);
        setContentView(ResourceIds.LayoutRes.common_empty_layout);
        Intent intent = getIntent();
        if (intent != null) {
            pickerId = intent.getStringExtra(PARAM_PICKER_ID);
            // A missing count means a single selection.
            maxSelectCount = intent.getIntExtra(PARAM_MAX_SELECT_COUNT, 1);
            maxImageFileSize = intent.getIntExtra(PARAM_MAX_IMAGE_FILE_SIZE, ImagePicker.DEFAULT_MAX_FILE_SIZE);
            // Clamps the limit to 1 through 204800: 0 or 300 KB become 204800, while 100000 is
            // kept.
            if (maxImageFileSize <= 0 || maxImageFileSize > ImagePicker.DEFAULT_MAX_FILE_SIZE)                //限制单图最大尺寸
                maxImageFileSize = ImagePicker.DEFAULT_MAX_FILE_SIZE;
            canEdit = intent.getBooleanExtra(PARAM_CAN_EDIT, false);
            // The camera entry defaults to shown when the extra is absent, but every ImagePicker
            // launch sends it explicitly.
            isShowCamera = intent.getBooleanExtra(PARAM_IS_SHOW_CAMERA, true);
            isWhiteTitle = intent.getBooleanExtra(PARAM_IS_WHITE_TITLE, false);
            isJumpAlbum = intent.getBooleanExtra(PARAM_IS_JUMP_AlBUM, false);
            pickerType = intent.getIntExtra(PARAM_PICKER_TYPE,0);

            channel = intent.getStringExtra(PARAM_PICKER_CHANNEL);
            // Defaults to true, so launches that never send this extra are treated as public.
            isPublic = intent.getBooleanExtra(PARAM_PICKER_PUBLIC,true);
            isPicInfo = intent.getBooleanExtra(PARAM_PICKER_PICINFO,false);
            forceUpload = intent.getBooleanExtra(FORCE_UPLOAD, false);
        }
        Bundle args = new Bundle();
        // Only the mask URL goes into the fragment arguments; the fragment reaches the other
        // settings through this activity's getters.
        args.putString(PARAM_CAMERA_MASK_IMAGE_URL, intent != null ? intent.getStringExtra(PARAM_CAMERA_MASK_IMAGE_URL) : "");
        imagePickerFragment = new ImagePickerFragment();
        imagePickerFragment.setArguments(args);
        CtripFragmentExchangeController.initFragment(getSupportFragmentManager(), imagePickerFragment, "IMAGE_PICKER_FRAGMENT");

    }

    String getTempDir() {
        // Returns null once the picker has been released or was never registered under this id.
        ImagePicker picker = ImagePicker.getPicker(pickerId);
        if (picker != null)
            return picker.getTempDir();
        return null;
    }

    int getMaxImageFileSize() {
        return maxImageFileSize;
    }

    int getMaxSelectCount() {
        return maxSelectCount;
    }

    boolean isCropEnabled() {
        return canEdit;
    }

    public boolean isCameraEnabled() {
        return isShowCamera;
    }

    public boolean isWhiteTitle() {
        return isWhiteTitle;
    }

    public boolean isJumpAlbum() {
        return isJumpAlbum;
    }

    public int getPickerType() {
        return pickerType;
    }

    public String getPickerChannel() {
        return channel;
    }

    public boolean isPickerPublic() {
        return isPublic;
    }
    public boolean isPickerPicInfo() {
        return isPicInfo;
    }

    public boolean isForceUpload() {
        return forceUpload;
    }

    //用户选择了一张图片
    void deliverResult(ArrayList<ImagePicker.ImageInfo> selectedPhoto) {

        // Looked up on each delivery rather than cached, so a picker released in the meantime
        // receives nothing.
        ImagePicker picker = ImagePicker.getPicker(pickerId);
        if (picker != null) {
            picker.notifyPicked(selectedPhoto);
        }
    }

    //用户取消图片选择
    void notifyCancelled() {

        ImagePicker picker = ImagePicker.getPicker(pickerId);
        if (picker != null)
            picker.notifyCancelled();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result codes other than OK and CANCELED fall through to the base class and close
        // nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case ImagePicker.REQUEST_CODE_PICK:
                    // Type 1 is the upload flow: the native and remote paths are copied from the
                    // extras, with no thumbnail or scaling, and the activity closes.
                    if(getPickerType() == 1){
                        ArrayList<ImagePicker.ImageInfo> selectedPhoto = new ArrayList<>();
                        ImagePicker.ImageInfo info = new ImagePicker.ImageInfo();
                        info.nativePath = data.getStringExtra("image_native_path");
                        info.servicePath = data.getStringExtra("image_remote_path");
                        selectedPhoto.add(info);
                        deliverResult(selectedPhoto);
                        finish();
                        return;
                    }else {
                        // A returned bitmap takes priority over an image-path extra; if both are
                        // missing, nothing is delivered and the activity stays open.
                        Parcelable bitmapData = data.getParcelableExtra("data");
                        String path = data.getStringExtra("image-path");
                        if (bitmapData != null) {
                            // The bitmap is saved under a fixed subfolder of the public DCIM
                            // directory, which is created if it is missing.
                            String path_bytp = Environment
                                    .getExternalStoragePublicDirectory(
                                            Environment.DIRECTORY_DCIM)
                                    .getAbsolutePath() + "/Ctrip/";
                            File path_bp = new File(path_bytp);
                            if (!path_bp.exists()) {
                                path_bp.mkdirs();
                            }
                            // The name has one-second resolution with a 24-hour clock. If that
                            // file already exists, nothing is written, no listener is notified and
                            // the activity stays open.
                            String name = DateFormat.format("yyyyMMdd_HHmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
                            String temp_path_bp = path_bytp + name;
                            File file = new File(temp_path_bp);
                            if (file.exists() == false) {
                                try {
                                    // If createNewFile returns false, the branch is skipped
                                    // without notifying anyone.
                                    if (file.createNewFile()) {
                                        Bitmap bitmap = (Bitmap) bitmapData;
                                        OutputStream outStream = new BufferedOutputStream(new FileOutputStream(file));
                                        try {
                                            // JPEG at quality 100; a failed compress is turned
                                            // into an IOException, so the catch below skips
                                            // handleImagePath and finish.
                                            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
                                                    outStream)) {
                                                throw new IOException();
                                            }
                                            outStream.flush();
                                            this.handleImagePath(temp_path_bp);
                                            this.finish();
                                        } finally {
                                            // Runs on success or failure, so the bitmap is
                                            // recycled and the stream closed only after compress
                                            // and flush are done.
                                            bitmap.recycle();
                                            outStream.close();
                                        }
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else if (path != null) {
                            handleImagePath(path);
                            finish();
                        }

                    }

                    break;
                case ImagePicker.REQUEST_CODE_CROP:
                    // An empty cropped path closes the activity without notifying the listener of
                    // either success or cancel.
                    String croppedPath = data.getStringExtra("image-path");
                    if (!StringUtil.emptyOrNull(croppedPath))
                        handleImagePath(croppedPath);
                    finish();
                    break;
                default:
                    break;
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // Any cancelled child result, whatever its request code, counts as a cancelled pick.
            notifyCancelled();
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds one ImageInfo from a local file path and delivers it as a one-element list.
     */
    void handleImagePath(String path) {
        ArrayList<ImagePicker.ImageInfo> selectedPhoto = new ArrayList<>();
        ImagePicker.ImageInfo info = new ImagePicker.ImageInfo();
        info.originImagePath = path;
        String name = FileNameUtil.getFileName(path);
        // If FileNameUtil yields b.jpg, the copies go to tempDir/thumbnail_b.jpg and
        // tempDir/scaled_b.jpg.
        String thumbnailPath = getTempDir() + "/thumbnail_" + name;
        String scaledPath = getTempDir() + "/scaled_" + name;
        try {
            info.thumbnailPath = ImageCompressor.createThumbnail(info.originImagePath, thumbnailPath, 100);
            // The scaled copy is compressed against the clamped file size limit from onCreate.
            info.imagePath = ImageCompressor.compressImage(info.originImagePath, scaledPath, getMaxImageFileSize(), false);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        selectedPhoto.add(info);
        deliverResult(selectedPhoto);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Counts as a cancel only while the picker fragment is visible; in every case the key is
        // then passed on to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && getSupportFragmentManager().findFragmentByTag("IMAGE_PICKER_FRAGMENT").isVisible()) {
            notifyCancelled();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Entry point for closing the picker: notifies the listener of the cancel first, then
     * finishes.
     */
    public void cancelPicking(){
        notifyCancelled();
        finish();
    }
}
