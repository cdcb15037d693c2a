/*
 * Opens one Camera through a shared instance, configures it, runs its preview onto a
 * SurfaceTexture and takes JPEG pictures from it. Callers open the camera with doOpenCamera, start
 * the preview with doStartPreview, capture with doTakePicture, and stop or release it with
 * doStopPreview and doStopCamera. These calls share the camera handle and the isPreviewing flag.
 * When the preview starts, the screen size is turned to landscape and drives two size searches:
 * each keeps only camera sizes close to the screen's aspect ratio and prefers an exact match, then
 * the largest size left. The preview, stop and release methods are synchronized on the instance;
 * doOpenCamera and doTakePicture are not.
 */
package ctrip.android.finance.camera

import android.content.Context
import android.graphics.PixelFormat
import android.graphics.Point
import android.graphics.SurfaceTexture
import android.hardware.Camera
import android.util.Log
import android.view.WindowManager
import ctrip.android.basebusiness.camera.CamParaUtil
import ctrip.android.pay.foundation.init.CtripPayInit
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.foundation.util.LogUtil

/**
 * 摄像头管理
 */
class FinanceCameraManager {

    private val TAG = "FinanceCameraManager"
    private var mCamera: Camera? = null
    /**
     * True only between a successful startPreview and the next stop or release. doStartPreview
     * skips setup while it is set, and doTakePicture does nothing while it is clear.
     */
    private var isPreviewing: Boolean = false
    /**
     * Read from the camera on each doStartPreview, edited there and written back before the
     * preview starts.
     */
    private var mParams: Camera.Parameters? = null
    private var mPreviwRate = -1f
    /**
     * Empty shutter callback passed to takePicture; it is internal, so code in the same module can
     * replace it.
     */
    internal var mShutterCallback: Camera.ShutterCallback = Camera.ShutterCallback {
    }

    constructor() {
    }

    /**
     * Does nothing unless a camera is open and no preview is running. It sets the display
     * orientation, JPEG pictures and continuous-picture focus when supported. It then picks
     * preview and picture sizes from the current activity's screen size, binds the texture and
     * starts the preview.
     */
    @Synchronized fun doStartPreview(surface: SurfaceTexture?, orientation: Int) {
        LogUtil.d("CameraManager", "doStartPreview...")
        try {
            if (mCamera != null && !isPreviewing) {
                mCamera!!.setDisplayOrientation(orientation)
                mParams = mCamera!!.parameters
                mParams?.pictureFormat = PixelFormat.JPEG
                CamParaUtil.getInstance().printSupportFocusMode(mParams!!)
                val focusModes = mParams?.supportedFocusModes
                if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                    mParams?.focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE
                }

                // Find the biggest screen dimension and then use that for searching for the largest screen resolutions
                val activity = CtripPayInit.getCurrentActivity()
                val windowManager = activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                val defaultDisplay = windowManager.defaultDisplay
                // getSize fills the point with the display's width and height in its current
                // rotation, so a portrait screen gives x < y until the swap below.
                val screenResolution = Point()
                defaultDisplay.getSize(screenResolution)
                // Use landscape orientation: x is the longer side
                if (screenResolution.x < screenResolution.y) {
                    val shorterSide = screenResolution.x
                    screenResolution.x = screenResolution.y
                    screenResolution.y = shorterSide
                }

                // Example: a 1080x2340 portrait screen becomes 2340x1080, so both searches compare
                // against an aspect ratio of about 2.17.
                val cameraResolution = mParams?.let { findBestPreviewSizeValue(it, screenResolution) }
                val pictureResolution = mParams?.let { findBestPictureSizeValue(it, screenResolution) }

                mParams?.setPreviewSize(cameraResolution!!.x, cameraResolution!!.y)
                mParams?.setPictureSize(pictureResolution!!.x, pictureResolution!!.y)

                // Parameters are written back before the texture is bound and the preview starts,
                // so the chosen sizes and focus mode apply to this preview.
                mCamera!!.parameters = mParams
                mCamera!!.setPreviewTexture(surface)
                mCamera!!.startPreview()
                // Reached only when every call above succeeded; after any throw the flag stays
                // false, so a later call tries the whole setup again.
                isPreviewing = true
            }
        } catch (mainThrowable: Throwable) {
            // Any failure in the steps above is logged under this tag and swallowed, so callers
            // get no exception and the preview simply stays off.
            PayLogUtil.logExceptionWithTag(
                mainThrowable,
                "pay_CameraManager_doStartPreview_error"
            )
        }
    }

    /**
     * Picks a picture size for the landscape screenResolution. It sorts the supported sizes by
     * pixel count, largest first. It then removes, in place, every size under 320*480 pixels and
     * every size whose landscape aspect ratio differs from the screen's by more than MAX_FOV_DIFF.
     * A size whose landscape sides equal the screen's is returned at once in its own orientation.
     * Otherwise the first size left, which is the largest, is returned. With no list, or no size
     * left, it falls back to the parameters' current picture size.
     */
    private fun findBestPictureSizeValue(parameters: Camera.Parameters, screenResolution: Point): Point {
        val picSizes = parameters.supportedPictureSizes
        if (picSizes != null) {
            // Largest sizes first
            picSizes.sortWith(Comparator { left, right ->
                val leftPixels = left.height * left.width
                val rightPixels = right.height * right.width
                rightPixels.compareTo(leftPixels)
            })
            // Adjust for FOV difference
            // Portrait mode, screen/cammera x/y are opposite of camera sizes.
            val screenCameraFOVAdjust = screenResolution.x.toDouble() / screenResolution.y
            val iterator = picSizes.iterator()
            while (iterator.hasNext()) {
                val supportedPictureSize = iterator.next()
                val realWidth = supportedPictureSize.width
                // The threshold is 153600 pixels: 640x480 (307200) passes, 320x240 (76800) is
                // removed.
                val realHeight = supportedPictureSize.height

                // Check minimum camera resolution
                if (realWidth * realHeight < 320 * 480) {
                    iterator.remove()
                    continue
                }

                val isCandidatePortrait = realWidth < realHeight
                val maybeFlippedWidth = if (isCandidatePortrait) realHeight else realWidth
                val maybeFlippedHeight = if (isCandidatePortrait) realWidth else realHeight
                // This doesn't rotate the image; it swaps the sides so that portrait
                // candidates can be compared with the landscape screen size.
                val aspectRatio = maybeFlippedWidth.toDouble() / maybeFlippedHeight
                val FOVDiff = Math.abs(aspectRatio - screenCameraFOVAdjust)
                // Example with a 1920x1080 screen (ratio 1.778): 1280x720 differs by 0 and stays,
                // while 1440x1080 (1.333) differs by 0.444 and is removed.
                if (FOVDiff > MAX_FOV_DIFF) {
                    iterator.remove()
                    continue
                }

                // If flipped, the screen dimensions no longer match the camera dimensions though.
                if ((maybeFlippedWidth == screenResolution.x) && (maybeFlippedHeight == screenResolution.y)) {
                    // The point keeps the camera's own width and height, not the flipped ones.
                    val exactPoint = Point(realWidth, realHeight)
                    Log.i("CameraConfiguration", "Found Picture size exactly matching screen size: $exactPoint")
                    return exactPoint
                }
            }

            // If no exact FOV matches exist! Return the largest that isn't crazy.
            if (!picSizes.isEmpty()) {
                // This line is reached only when the loop found no exact match, so the whole list
                // was filtered. Removals keep the descending order, so index 0 is the largest size
                // that passed both filters.
                val largestExactPicture = picSizes[0]
                val largestPoint = Point(largestExactPicture.width, largestExactPicture.height)
                Log.i("CameraConfiguration", "Using largest suitable Picture size: $largestPoint")
                return largestPoint
            }
        } else {
            Log.w("CameraConfiguration", "Device returned no supported Picture sizes; using default")
            val defaultSize = parameters.pictureSize
            return Point(defaultSize.width, defaultSize.height)
        }
        // No suitable size at all, return the device's default.
        val defaultSize = parameters.pictureSize
        // Reached when the two filters removed every supported size.
        val defaultPoint = Point(defaultSize.width, defaultSize.height)
        Log.i("CameraConfiguration", "No suitable preview sizes, using default: $defaultPoint")
        return defaultPoint
    }

    /**
     * Runs the same search as findBestPictureSizeValue over preview sizes, with the parameters'
     * current preview size as the fallback.
     */
    private fun findBestPreviewSizeValue(parameters: Camera.Parameters, screenResolution: Point): Point {
        val supportedPreviewSizes = parameters.supportedPreviewSizes
        if (supportedPreviewSizes != null) {
            // Largest sizes first
            supportedPreviewSizes.sortWith(Comparator { left, right ->
                val leftPixels = left.height * left.width
                val rightPixels = right.height * right.width
                rightPixels.compareTo(leftPixels)
            })
            // Adjust for FOV difference
            // Portrait mode, screen/cammera x/y are opposite of camera sizes.
            val screenCameraFOVAdjust = screenResolution.x.toDouble() / screenResolution.y
            val iterator = supportedPreviewSizes.iterator()
            while (iterator.hasNext()) {
                val supportedPreviewSize = iterator.next()
                val realWidth = supportedPreviewSize.width
                val realHeight = supportedPreviewSize.height

                // Check minimum camera resolution
                if (realWidth * realHeight < 320 * 480) {
                    iterator.remove()
                    continue
                }

                val isCandidatePortrait = realWidth < realHeight
                val maybeFlippedWidth = if (isCandidatePortrait) realHeight else realWidth
                val maybeFlippedHeight = if (isCandidatePortrait) realWidth else realHeight
                // This doesn't rotate the image; it swaps the sides so that portrait
                // candidates can be compared with the landscape screen size.
                val aspectRatio = maybeFlippedWidth.toDouble() / maybeFlippedHeight
                val FOVDiff = Math.abs(aspectRatio - screenCameraFOVAdjust)
                if (FOVDiff > MAX_FOV_DIFF) {
                    iterator.remove()
                    continue
                }

                // If flipped, the screen dimensions no longer match the camera dimensions though.
                if ((maybeFlippedWidth == screenResolution.x) && (maybeFlippedHeight == screenResolution.y)) {
                    val exactPoint = Point(realWidth, realHeight)
                    Log.i("CameraConfiguration", "Found preview size exactly matching screen size: $exactPoint")
                    return exactPoint
                }
            }

            // If no exact FOV matches exist! Return the largest that isn't crazy.
            if (!supportedPreviewSizes.isEmpty()) {
                val largestExactPreview = supportedPreviewSizes[0]
                val largestPoint = Point(largestExactPreview.width, largestExactPreview.height)
                Log.i("CameraConfiguration", "Using largest suitable preview size: $largestPoint")
                return largestPoint
            }
        } else {
            Log.w("CameraConfiguration", "Device returned no supported preview sizes; using default")
            val defaultSize = parameters.previewSize
            return Point(defaultSize.width, defaultSize.height)
        }

        // No suitable size at all, return the device's default.
        val defaultSize = parameters.previewSize
        val defaultPoint = Point(defaultSize.width, defaultSize.height)
        Log.i("CameraConfiguration", "No suitable preview sizes, using default: $defaultPoint")
        return defaultPoint
    }

    /**
     * Asks CamParaUtil for a picture size matching previewRate with a minimum of 800, and keeps
     * that size unless its width is under 800. If it is, every supported picture size is scanned.
     * maxSize moves only to a size strictly larger in both height and width than the current one.
     * approachSize does the same, but only among sizes whose height/width ratio is within 0.3 of
     * previewRate. A found approachSize wins, otherwise maxSize is used.
     */
    private fun getPictureSize(previewRate: Float): Camera.Size {
        val minSize = 800
        var size = CamParaUtil.getInstance().getPropPictureSize(
            mCamera!!.parameters.supportedPictureSizes, previewRate, minSize
        )
        if (size.width < minSize) {
            var approach = false
            var approachSize = mCamera!!.Size(0, 0)
            var maxSize = mCamera!!.Size(0, 0)
            val pictureSizes = mCamera!!.parameters.supportedPictureSizes
            for (tmp in pictureSizes) {
                // The ratio is height over width, so previewRate is compared the same way;
                // 1280x960 gives 0.75.
                val tmpRate: Float = tmp.height.toFloat() / tmp.width.toFloat()
                // Both sides must grow, so a size larger in area can still be skipped: after
                // 1600x1200, 2000x1125 is skipped because its height is smaller.
                if (tmp.height > maxSize.height && tmp.width > maxSize.width) {
                    maxSize = tmp
                }
                if (tmp.height > approachSize.height && tmp.width > approachSize.width && Math.abs(
                        tmpRate - previewRate
                    ) <= 0.3
                ) {
                    approach = true
                    approachSize = tmp
                }
            }
            if (approach) {
                size = approachSize
            } else {
                // With an empty list, maxSize stays the 0x0 size created above and is returned.
                size = maxSize
            }
        }
        return size
    }

    /**
     * Same as getPictureSize, but using the supported preview sizes and CamParaUtil's preview-size
     * lookup.
     */
    private fun getPreviewSize(previewRate: Float): Camera.Size {
        val minSize = 800
        var size = CamParaUtil.getInstance().getPropPreviewSize(
            mCamera!!.parameters.supportedPreviewSizes, previewRate, minSize
        )
        if (size.width < minSize) {
            var approach = false
            var approachSize = mCamera!!.Size(0, 0)
            var maxSize = mCamera!!.Size(0, 0)
            val previewSizes = mCamera!!.parameters.supportedPreviewSizes
            for (tmp in previewSizes) {
                val tmpRate: Float = tmp.height.toFloat() / tmp.width.toFloat()
                if (tmp.height > maxSize.height && tmp.width > maxSize.width) {
                    maxSize = tmp
                }
                if (tmp.height > approachSize.height && tmp.width > approachSize.width && Math.abs(
                        tmpRate - previewRate
                    ) <= 0.3
                ) {
                    approach = true
                    approachSize = tmp
                }
            }
            if (approach) {
                size = approachSize
            } else {
                size = maxSize
            }
        }
        return size
    }

    /**
     * Stops the preview but keeps the camera open, so doStartPreview can run on it again; does
     * nothing when no camera is held.
     */
    @Synchronized fun doStopPreview() {
        if (mCamera != null) {
            mCamera!!.stopPreview()
            isPreviewing = false
        }
    }

    /**
     * Releases the camera and drops the handle, so doOpenCamera must be called again before
     * another preview.
     */
    @Synchronized fun doStopCamera() {
        if (null != mCamera) {
            mCamera!!.release()
            mCamera = null
            isPreviewing = false
        }
    }

    /**
     * Must run before doStartPreview, which does nothing while no camera is held. It is not
     * synchronized and overwrites any handle already held.
     */
    fun doOpenCamera(cameraId: Int) {
        mCamera = Camera.open(cameraId)
    }

    /**
     * Captures only while a preview runs. The raw-image callback is null, and jpegCallBack
     * receives the JPEG data.
     */
    fun doTakePicture(jpegCallBack: Camera.PictureCallback) {
        if (isPreviewing && mCamera != null) {
            mCamera!!.takePicture(mShutterCallback, null, jpegCallBack)
        }
    }

    companion object {
        /** The largest accepted difference between camera and screen aspect ratios.  */
        private const val MAX_FOV_DIFF = 0.15

        /**
         * Created once when the companion initializes, and getInstance always returns this same
         * object; the public constructor can still create separate instances.
         */
        private var mCameraInterface: FinanceCameraManager = FinanceCameraManager()

        fun getInstance(): FinanceCameraManager {
            return mCameraInterface
        }
    }

}
