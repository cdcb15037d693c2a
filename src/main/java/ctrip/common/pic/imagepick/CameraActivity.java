/*
 * Runs a one-shot system camera capture for the ImagePicker named by the intent's picker id.
 * onCreate reads the launch options and, on a fresh start, asks for camera and storage permission;
 * once both are held, startCamera picks a timestamped JPEG path and launches the capture intent.
 * The result handler rescans the file and stamps the cached location into its EXIF data. It then
 * optionally sends the photo through CropImage with a 1:1 aspect, writes a thumbnail and a
 * compressed copy into the picker's temp directory, and hands the ImageInfo to the picker before
 * finishing. photoPath is kept in saved state so a recreated activity can still find the shot.
 */
package ctrip.common.pic.imagepick;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.widget.Toast;

import androidx.core.content.PermissionChecker;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.permission.PermissionListener;
import ctrip.android.basebusiness.permission.PermissionsDispatcher;
import ctrip.android.location.CTCoordinate2D;
import ctrip.android.location.CTLocationUtil;
import ctrip.common.ResourceIds;
import ctrip.common.pic.cropimage.CropImage;
import ctrip.common.pic.support.FileNameUtil;
import ctrip.common.util.ExifEditor;
import ctrip.common.util.ImageThumbnailer;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * 单独启动相机的容器activity
 */
public class CameraActivity extends CtripBaseActivity {
    private static final String TAG = "CameraActivity";
    private String pickerId; // ImagePicker的ID
    /**
     * Upper limit passed to ImageCompressor.compressImage; onCreate clamps it to at most 200 *
     * 1024.
     */
    private int maxImageFileSize;
    private boolean canEdit;//拍照完是否进行裁图
    private String channel;
    /**
     * Set by startCamera before launching and read in onActivityResult, so it is carried through
     * onSaveInstanceState.
     */
    private String photoPath;
    /**
     * Filters the permission callbacks below; results for other codes are ignored, except in the
     * rationale callback, which re-requests whatever code it receives.
     */
    protected final int PERMISSION_REQUEST_CODE = 101;//请求权限的请求码
    /**
     * 调用启动相机参数的KEY值
     */
    public static final String PARAM_PICKER_ID = "PARAM_PICKER_ID";
    public static final String PARAM_MAX_SELECT_COUNT = "PARAM_MAX_SELECT_COUNT";
    public static final String PARAM_MAX_IMAGE_FILE_SIZE = "PARAM_MAX_IMAGE_FILE_SIZE";
    public static final String PARAM_CAN_EDIT = "PARAM_CAN_EDIT";
    public static final String PARAM_CHANNEL = "PARAM_CHANNEL";

    /**
     * Receives the outcome of checkPermissions and of the system results forwarded from
     * onRequestPermissionsResult for the two permissions asked in checkCameraPermissions.
     */
    PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onPermissionsGranted(int requestCode, int[] grantResults, String... permissions) {
            if (requestCode == PERMISSION_REQUEST_CODE) {
                LogUtil.e(TAG, "permissions.length==" + permissions.length);
                LogUtil.e(TAG, "permissions[0]==" + permissions[0]);
                LogUtil.e(TAG, "checkHasPermissions.WRITE_EXTERNAL_STORAGE==" + hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE));
                LogUtil.e(TAG, "checkHasPermissions.CAMERA==" + hasPermission(Manifest.permission.CAMERA));
                if (permissions == null || permissions.length <= 0)
                    return;
                // The camera starts only when both permissions are held; if just one was granted,
                // nothing further happens here and the activity stays on its empty layout.
                if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) && hasPermission(Manifest.permission.CAMERA)) {
                    startCamera();
                    LogUtil.e(TAG, "startCamera[1]==");
                }
            }

        }

        @Override
        public void onPermissionsDenied(int requestCode, int[] grantResults, String... permissions) {
            if (requestCode == PERMISSION_REQUEST_CODE) {
                LogUtil.e(TAG, "onPermissionsDenied.length==" + permissions.length);
                LogUtil.e(TAG, "onPermissionsDenied permissions[0]==" + permissions[0]);
                LogUtil.e(TAG, "onPermissionsDenied .WRITE_EXTERNAL_STORAGE==" + hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE));
                LogUtil.e(TAG, "onPermissionsDenied .CAMERA==" + hasPermission(Manifest.permission.CAMERA));
                if (permissions == null || permissions.length <= 0)
                    return;
                // With both permissions reported, the activity closes only if both are missing, so
                // storage granted but camera denied leaves it open. With any other count, it
                // closes at once.
                if (permissions.length == 2) {
                    if (!hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) && !hasPermission(Manifest.permission.CAMERA)) {
                        finishCurrentActivity();
                        LogUtil.e(TAG, "onPermissionsDenied[1]==");
                    }
                } else {
                    LogUtil.e(TAG, "onPermissionsDenied else==");
                    finishCurrentActivity();
                }
            }
        }

        @Override
        public void onShowRequestPermissionRationale(int requestCode, boolean isUserResolve, String... permissions) {
            if (null == permissions || permissions.length <= 0)
                return;
            // Re-requests straight away without showing any explanation.
            PermissionsDispatcher.requestPermissions(CameraActivity.this, requestCode, permissions);
        }

        @Override
        public void onPermissionsError(int requestCode, int[] grantResults, String tip, String... permissions) {
            if (requestCode == PERMISSION_REQUEST_CODE) {
                // Any permission error on this request ends the activity.
                finishCurrentActivity();
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LayoutRes.common_empty_layout);
        Intent intent = getIntent();
        if (intent != null) {
            pickerId = intent.getStringExtra(PARAM_PICKER_ID);
            // Zero, negative or too large values become 204800; for example, 500000 is cut to
            // 204800, and 0 is raised to it.
            maxImageFileSize = intent.getIntExtra(PARAM_MAX_IMAGE_FILE_SIZE, 200 * 1024);
            if (maxImageFileSize <= 0 || maxImageFileSize > 200 * 1024) {
                maxImageFileSize = 200 * 1024;
            }
            canEdit = intent.getBooleanExtra(PARAM_CAN_EDIT, false);
            channel = intent.getStringExtra(PARAM_CHANNEL);
        }
        // A saved state means the camera was already launched before recreation, so only photoPath
        // is restored and the pending result is awaited instead of asking for permissions again.
        if (savedInstanceState != null) {
            photoPath = savedInstanceState.getString("photoPath");
        } else {
            checkCameraPermissions();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Without this, a recreation while the camera app is in front would leave photoPath null
        // when the result arrives.
        outState.putString("photoPath", photoPath);
    }

    /**
     *  拉起相机 系统自带相机，统一用此拉起系统相机拍摄的图片return RequestCode = 1110
     *
     */
    private void startCamera() {
        try {
            Intent startCamera = new Intent();
            // Photos go to an AppPhotos folder under the public DCIM directory; mkdir creates only
            // that last level, and its result is not checked.
            final String PhotoDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                    .getAbsolutePath() + "/AppPhotos/";
            File destDir = new File(PhotoDir);
            if (!destDir.exists()) {
                destDir.mkdir();
            }
            // Names have one-second resolution in the form yyyyMMdd_HHmmss.jpg, so two shots in
            // the same second map to the same path.
            CharSequence timeStamp = DateFormat.format("yyyyMMdd_HHmmss",
                    Calendar.getInstance(Locale.CHINA));
            photoPath = PhotoDir + timeStamp + ".jpg";
            // The camera app writes the full-size image to this URI, while photoPath keeps the
            // plain path for later steps.
            Uri uri = FileUtil.getFileUri(new File(photoPath));
            startCamera.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            startCamera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            // If no app handles the capture intent, nothing is launched and the activity stays
            // open.
            if (startCamera.resolveActivity(getApplicationContext().getPackageManager()) != null) {
                startActivityForResult(startCamera, 1110);
            }
        } catch (Throwable e) {
            // Any failure while preparing the launch only shows a toast.
            e.printStackTrace();
            Toast.makeText(CameraActivity.this, "启动相机失败,请重试", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * 获取 ImagePicker 管理内容
     */
    String getPickerId() {
        // Returns the picker's temp directory, which onActivityResult uses as the folder for
        // thumbnails and scaled copies, or null when no picker is registered under pickerId.
        ImagePicker picker = ImagePicker.getPicker(pickerId);
        if (picker != null) {
            return picker.getTempDir();
        }
        return null;
    }

    int getMaxImageFileSize() {
        return maxImageFileSize;
    }

    /**
     * 向ImagePicker中增加一个图片列表
     */
    void addImagesToPicker(ArrayList<ImagePicker.ImageInfo> imageInfos) {
        // The picker is looked up again on each call, so nothing is delivered if it is no longer
        // registered.
        ImagePicker picker = ImagePicker.getPicker(pickerId);
        if (picker != null) {
            picker.notifyPicked(imageInfos);
        }
    }

    /**
     * 通知ImagePicker当前操作被取消
     */
    void cancelPicking() {
        ImagePicker picker = ImagePicker.getPicker(pickerId);
        if (picker != null) {
            picker.notifyCancelled();
        }
    }

    /**
     * 可以编辑吗
     */
    boolean isCanEdit() {
        return canEdit;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any non-OK result, whether from the camera or from the crop screen, cancels the pick and
        // closes the activity.
        if (resultCode != Activity.RESULT_OK) { // 返回的resultCode不正确
            cancelPicking();
            finish();
            return;
        }
        switch (requestCode) {
            case 1110: {
                File imgFile = new File(photoPath);
                // If no file exists at photoPath, a toast is shown and the method returns without
                // finishing or notifying the picker.
                if (!imgFile.exists()) {
                    Toast.makeText(FoundationContextHolder.getContext(), "照相失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);// 发送广播，更新相册数据
                    Uri uri = Uri.fromFile(imgFile);
                    intent.setData(uri);
                    sendBroadcast(intent);
                    final CTCoordinate2D mGCJ02 = CTLocationUtil.getCachedCoordinate();
                    // Location is written only when a cached coordinate exists; no fresh fix is
                    // requested.
                    if (mGCJ02 != null) {
                        ExifEditor.writeGpsToExif(photoPath, mGCJ02.latitude, mGCJ02.longitude);
                    }
                    if (isCanEdit()) {
                        // With editing on, processing moves to the crop result: CropImage gets the
                        // photo path, scale on and a 1:1 aspect, and replies under code 291.
                        Intent cropIntent = new Intent(CameraActivity.this, CropImage.class);
                        cropIntent.putExtra("image-path", photoPath);
                        cropIntent.putExtra("scale", true);
                        cropIntent.putExtra("aspectX", 1);
                        cropIntent.putExtra("aspectY", 1);
                        startActivityForResult(cropIntent, 291);
                        // Returns without finishing, so the activity is still there to receive the
                        // crop result.
                        return;
                    }
                    ArrayList<ImagePicker.ImageInfo> imageInfos = new ArrayList<ImagePicker.ImageInfo>();
                    ImagePicker.ImageInfo imageInfo = new ImagePicker.ImageInfo();
                    imageInfo.originImagePath = photoPath;
                    String fileName = FileNameUtil.getFileName(photoPath);
                    // Both outputs go into the picker's temp directory under prefixed copies of
                    // the file name; for example, photo.jpg gives thumbnail_photo.jpg and
                    // scaled_photo.jpg.
                    String thumbnailFile = getPickerId() + "/thumbnail_" + fileName;
                    String scaledFile = getPickerId() + "/scaled_" + fileName;
                    try {
                        // The "im" channel uses ImageThumbnailer; every other channel, including
                        // none, builds the thumbnail with ImageCompressor using the value 100.
                        if (!StringUtil.emptyOrNull(channel) && channel.equals("im")) {
                            imageInfo.thumbnailPath = ImageThumbnailer.createThumbnail(imageInfo.originImagePath, thumbnailFile);
                        } else {
                            imageInfo.thumbnailPath = ImageCompressor.compressThumbnail(imageInfo.originImagePath, thumbnailFile, 100);
                        }
                        // The full image is recompressed into scaledFile under the clamped
                        // maxImageFileSize limit.
                        imageInfo.imagePath = ImageCompressor.compressImage(imageInfo.originImagePath, scaledFile, getMaxImageFileSize(), false);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    imageInfos.add(imageInfo);
                    addImagesToPicker(imageInfos);
                    finish();
                    return;
                } catch (Throwable e) {
                    // An error before delivery shows a toast and breaks out without finishing the
                    // activity.
                    Toast.makeText(FoundationContextHolder.getContext(), "照相失败", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
                break;
            }
            case 291: {
                // The cropped file's path comes back under the same key that was sent; a null path
                // ends handling with the activity still open.
                String imagePath = data.getStringExtra("image-path");
                if (imagePath == null) {
                    return;
                }
                ArrayList<ImagePicker.ImageInfo> imageInfos = new ArrayList<ImagePicker.ImageInfo>();
                ImagePicker.ImageInfo imageInfo = new ImagePicker.ImageInfo();
                // The cropped file becomes the origin image and then goes through the same
                // thumbnail and compression steps as the uncropped path.
                imageInfo.originImagePath = imagePath;
                String fileName = FileNameUtil.getFileName(imagePath);
                String thumbnailFile = getPickerId() + "/thumbnail_" + fileName;
                String scaledFile = getPickerId() + "/scaled_" + fileName;
                try {
                    if (!StringUtil.emptyOrNull(channel) && channel.equals("im")) {
                        imageInfo.thumbnailPath = ImageThumbnailer.createThumbnail(imageInfo.originImagePath, thumbnailFile);
                    } else {
                        imageInfo.thumbnailPath = ImageCompressor.compressThumbnail(imageInfo.originImagePath, thumbnailFile, 100);
                    }
                    imageInfo.imagePath = ImageCompressor.compressImage(imageInfo.originImagePath, scaledFile, getMaxImageFileSize(), false);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                imageInfos.add(imageInfo);
                addImagesToPicker(imageInfos);
                finish();
            }
        }
    }

    /**
     * 检验相机权限
     */
    private void checkCameraPermissions() {
        // Both permissions are requested together, and the grant callback starts the camera only
        // when both are held.
        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        PermissionsDispatcher.checkPermissions(this, PERMISSION_REQUEST_CODE, permissionListener, permissions);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 将回调结果交给 PermissionsDispatcher 处理，其中 permissionListener 为创建的监听权限成功后需要处理的事件
        PermissionsDispatcher.onRequestPermissionsResult(requestCode, permissions, grantResults, permissionListener);
    }

    /**
     * Checks the current grant state directly rather than relying on the callback's arrays.
     */
    private boolean hasPermission(String permission) {
        return PermissionChecker.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }


}
