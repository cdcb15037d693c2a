/*
 * Decodes the picture named by the intent, cuts it to the centred frame of the asked aspect and
 * optional output size, and shows it above two buttons. On save, the cropped bitmap is written as
 * a JPEG into the cache directory while BitmapUtil2 shows a progress dialog. The result is then
 * set and the activity finished through the main-thread handler. A picture that can't be decoded
 * ends the screen at once with RESULT_CANCELED.
 */
package ctrip.common.pic.cropimage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The crop screen: it shows the part of the picture at "image-path" that the crop keeps, the
 * largest centred frame of the aspect aspectX:aspectY, and on 确定 saves it (scaled to
 * outputX x outputY when given) and answers RESULT_OK with its path as "image-path", and with the
 * bitmap as "data" when "return-data" is asked. 取消 answers RESULT_CANCELED.
 */
public class CropImage extends MonitoredActivity {
    /**
     * This is the longest side a decoded picture may keep; decode doubles the sample size until
     * the picture fits.
     */
    private static final int MAX_SIDE = 2048;

    /**
     * Carries the save result back to the main thread, where setResult and finish run.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Held in a field so that the save and the "data" extra use the same bitmap the preview shows.
     */
    private Bitmap cropped;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Bitmap source = decode(intent.getStringExtra("image-path"));
        if (source == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        cropped = crop(source, intent.getIntExtra("aspectX", 0), intent.getIntExtra("aspectY", 0),
                intent.getIntExtra("outputX", 0), intent.getIntExtra("outputY", 0));

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ImageView preview = new ImageView(this);
        preview.setScaleType(ImageView.ScaleType.FIT_CENTER);
        preview.setImageBitmap(cropped);
        // A height of 0 with weight 1 gives the preview all the height left above the buttons.
        root.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout buttons = new LinearLayout(this);
        Button discard = new Button(this);
        discard.setText("取消");
        Button save = new Button(this);
        save.setText("确定");
        buttons.addView(discard, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(save, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        setContentView(root);

        discard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSaveClicked();
            }
        });
    }

    private void onSaveClicked() {
        // The time stamp gives each save its own file in the cache directory.
        final File out = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        BitmapUtil2.showProgressAndRun(this, null, "正在保存...", new Runnable() {
            @Override
            public void run() {
                final boolean saved = save(cropped, out);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!saved) {
                            setResult(RESULT_CANCELED);
                        } else {
                            Intent result = new Intent();
                            result.putExtra("image-path", out.getAbsolutePath());
                            // The bitmap itself is added only on request; otherwise the caller
                            // reads the saved file from image-path.
                            if (getIntent().getBooleanExtra("return-data", false)) {
                                result.putExtra("data", cropped);
                            }
                            setResult(RESULT_OK, result);
                        }
                        finish();
                    }
                });
            }
        }, handler);
    }

    private static Bitmap decode(String path) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size. For a 5000x3000 picture the longest side gives 5000,
        // then 2500, then 1250, so the sample size ends at 4. When the size can't be read,
        // outWidth is -1, the loop doesn't run and the second decode returns null, which cancels
        // the screen.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /** The largest centred frame of the aspect (the whole picture when none), then scaled. */
    private static Bitmap crop(Bitmap source, int aspectX, int aspectY, int outputX, int outputY) {
        int width = source.getWidth();
        int height = source.getHeight();
        if (aspectX > 0 && aspectY > 0) {
            // The products are taken as long so that a large side times an aspect value can't
            // overflow int. A 4000x3000 picture at 1:1 is wider than the aspect, so width becomes
            // 3000 and the frame starts 500 pixels from the left.
            if ((long) width * aspectY > (long) height * aspectX) {
                width = height * aspectX / aspectY;
            } else {
                height = width * aspectY / aspectX;
            }
        }
        // Math.max keeps each side of the frame at least one pixel, since integer division can
        // give 0 for an extreme aspect.
        Bitmap frame = Bitmap.createBitmap(source, (source.getWidth() - width) / 2,
                (source.getHeight() - height) / 2, Math.max(width, 1), Math.max(height, 1));
        if (outputX > 0 && outputY > 0) {
            // The frame is scaled to exactly outputX by outputY. When that ratio differs from the
            // frame's, the picture is stretched.
            frame = Bitmap.createScaledBitmap(frame, outputX, outputY, true);
        }
        return frame;
    }

    private static boolean save(Bitmap bitmap, File out) {
        try {
            FileOutputStream stream = new FileOutputStream(out);
            try {
                // compress returns false when the bitmap can't be written, and onSaveClicked turns
                // that into RESULT_CANCELED. The stream is closed in either case.
                return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
            } finally {
                stream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
