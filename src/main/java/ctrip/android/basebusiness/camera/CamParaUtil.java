package ctrip.android.basebusiness.camera;

import android.hardware.Camera;

import ctrip.foundation.util.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Picks camera sizes and reports camera parameters.
 */
public class CamParaUtil {
    private static final String TAG = "CamParaUtil";
    /** How far a size's height/width may be from the wanted rate and still match it. */
    private static final float RATE_TOLERANCE = 0.03f;
    private static final CamParaUtil instance = new CamParaUtil();

    private CamParaUtil() {
    }

    public static CamParaUtil getInstance() {
        return instance;
    }

    /** Logs the focus modes the camera supports. */
    public void printSupportFocusMode(Camera.Parameters params) {
        LogUtil.i(TAG, "supported focus modes: " + params.getSupportedFocusModes());
    }

    /**
     * The narrowest picture size at least minWidth wide whose height/width matches rate; the
     * narrowest size of all when none does.
     */
    public Camera.Size getPropPictureSize(List<Camera.Size> sizes, float rate, int minWidth) {
        return getPropSize(sizes, rate, minWidth);
    }

    /** Same choice as getPropPictureSize, among preview sizes. */
    public Camera.Size getPropPreviewSize(List<Camera.Size> sizes, float rate, int minWidth) {
        return getPropSize(sizes, rate, minWidth);
    }

    private Camera.Size getPropSize(List<Camera.Size> sizes, float rate, int minWidth) {
        List<Camera.Size> sorted = new ArrayList<>(sizes);
        Collections.sort(sorted, new Comparator<Camera.Size>() {
            @Override
            public int compare(Camera.Size left, Camera.Size right) {
                return Integer.compare(left.width, right.width);
            }
        });
        for (Camera.Size size : sorted) {
            if (size.width >= minWidth && Math.abs((float) size.height / size.width - rate) <= RATE_TOLERANCE) {
                return size;
            }
        }
        return sorted.get(0);
    }
}
