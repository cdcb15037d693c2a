package ctrip.common.pic.cropimage;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class RotateBitmap {
    public static final String TAG = "RotateBitmap";
    private Bitmap bitmap;
    private int rotation;

    public RotateBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.rotation = 0;
    }

    public RotateBitmap(Bitmap bitmap, int rotation) {
        this.bitmap = bitmap;
        // Only this constructor reduces the angle modulo 360, so 450 becomes 90 and -90 stays -90.
        // setRotation stores its value as given.
        this.rotation = (rotation % 360);
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public int getRotation() {
        return this.rotation;
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Matrix getRotateMatrix() {
        // By default this is an identity matrix.
        Matrix matrix = new Matrix();
        if (rotation != 0) {
            // We want to do the rotation at origin, but since the bounding
            // rectangle will be changed after rotation, so the delta values
            // are based on old & new width/height respectively.
            matrix.preTranslate(-(this.bitmap.getWidth() / 2), -(this.bitmap.getHeight() / 2));
            matrix.postRotate(this.rotation);
            matrix.postTranslate(this.getRotatedWidth() / 2, this.getRotatedHeight() / 2);
        }

        return matrix;
    }

    public boolean isSideways() {
        // True for odd multiples of 90: 90 and -90 give true, 180 gives false, and 45 gives false
        // because 45 / 90 is 0.
        return (rotation / 90 % 2 != 0);
    }

    public int getRotatedHeight() {
        return isSideways() ? this.bitmap.getWidth() : this.bitmap.getHeight();
    }

    public int getRotatedWidth() {
        return isSideways() ? this.bitmap.getHeight() : this.bitmap.getWidth();
    }

    /**
     * Sets the field to null, so the size getters and getRotateMatrix must not be called
     * afterwards.
     */
    public void recycle() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

}
