package ctrip.android.basebusiness.camera;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.io.File;

import ctrip.business.imageloader.CtripImageLoader;
import ctrip.foundation.util.FileUtil;

/**
 * Takes a portrait photo: it shows the outline to line the face up with (the picture at
 * "portrait_url") and has the camera app take the photo. It answers RESULT_OK with the photo's
 * path as "image-path", or RESULT_CANCELED when no photo was taken.
 */
public class CtripCameraActivity extends Activity {
    private static final int REQUEST_CAPTURE = 1;
    private static final String KEY_PHOTO_PATH = "photo_path";

    private String photoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView mask = new ImageView(this);
        mask.setScaleType(ImageView.ScaleType.FIT_CENTER);
        setContentView(mask);
        CtripImageLoader.getInstance().displayImage(getIntent().getStringExtra("portrait_url"), mask);
        if (savedInstanceState != null) {
            photoPath = savedInstanceState.getString(KEY_PHOTO_PATH);
            return;
        }
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Ctrip");
        dir.mkdirs();
        photoPath = new File(dir, "portrait_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
        Uri uri = FileUtil.getFileUri(new File(photoPath));
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        if (capture.resolveActivity(getPackageManager()) == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        startActivityForResult(capture, REQUEST_CAPTURE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_PHOTO_PATH, photoPath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAPTURE) {
            return;
        }
        if (resultCode == RESULT_OK && photoPath != null && new File(photoPath).exists()) {
            Intent result = new Intent();
            result.putExtra("image-path", photoPath);
            setResult(RESULT_OK, result);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
