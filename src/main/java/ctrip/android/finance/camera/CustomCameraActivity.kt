/*
 * Runs a full-screen photo capture screen. It loads a camera view class named in config, opens the
 * camera once the view's texture surface is ready, and returns the saved photo's path to the
 * caller. The take-photo button calls FinanceCameraManager's doTakePicture, which leads to
 * onPictureTaken. That hands the JPEG bytes to handleBitmap on a background thread, which rotates
 * and optionally crops them, writes the file and posts the result on the UI thread. The
 * isCosumenBackKey flag is shared by the button and onKeyDown, so back presses are swallowed while
 * a capture is in progress.
 */
package ctrip.android.finance.camera

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.SurfaceTexture
import android.hardware.Camera
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.TextView

import ctrip.android.basebusiness.activity.CtripBaseActivity
import ctrip.android.pay.R
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.foundation.util.DeviceUtil
import ctrip.foundation.util.FileUtil
import ctrip.foundation.util.LogUtil
import ctrip.foundation.util.threadUtils.ThreadUtils

import java.io.File
import java.io.FileOutputStream
import java.util.HashMap

/**
 * Acts as its own picture callback and texture listener, so the camera lifecycle follows the
 * TextureView's surface.
 */
class CustomCameraActivity : CtripBaseActivity(), Camera.PictureCallback, TextureView.SurfaceTextureListener {
    val TAG = "CustomCameraActivity"
    private var mSurfaceView: TextureView? = null
    private var mCameraInterface: FinanceCameraManager? = null
    private var mFront: Boolean = false
    /**
     * Set to true when a picture is requested. While true, onKeyDown swallows the back key.
     * Nothing in this class resets it after onCreate.
     */
    private var isCosumenBackKey = false
    /**
     * Folder for saved photos; onCreate creates it if it is missing or is not a directory.
     */
    private val mPath = FileUtil.MEDIA_FOLDER + "photo/"
    private var mCameraOrientation = 0
    companion object {
        /**
         * Intent extra keys under which the caller reads the outcome and the saved file path.
         */
        val IMAGE_PATH = "image-path"
        val RESULT_CODE = "result-code"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate because requestWindowFeature must run before any content is
        // added to the window.
        initSetting()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.custom_root_camera_view)
        mCameraInterface = FinanceCameraManager.getInstance()
        initCustomView()
        // The camera opens only in onSurfaceTextureAvailable, so this listener is the point where
        // capture starts. If initCustomView found no usable view, mSurfaceView is null and no
        // listener is set.
        mSurfaceView?.surfaceTextureListener = this
        val file = File(mPath)
        if (!file.exists() || !file.isDirectory) {
            file.mkdirs()
        }
        isCosumenBackKey = false
        // Stops any preview and camera still held by the shared manager instance before this
        // screen opens its own.
        mCameraInterface!!.doStopPreview()
        mCameraInterface!!.doStopCamera()
    }

    private fun initCustomView() {
        try {
            // Any failure here, such as an unknown class name or no constructor taking a Context,
            // falls to the catch and ends the screen with FAILED_WITH_CALL_CAMERA.
            val clazz = baseContext.classLoader.loadClass(CustomCameraManager.instance.config.customSurfaceViewName)
            val customSurfaceView: Any = clazz.getConstructor(Context::class.java).newInstance(baseContext)
            // If the loaded object is not both a CustomCameraView and a View, nothing is added and
            // the screen stays blank.
            if (customSurfaceView is CustomCameraView && customSurfaceView is View) {
                mSurfaceView = (customSurfaceView as CustomCameraView).textureView
                customSurfaceView.setCancelListener(View.OnClickListener {
                    cancel(CustomCameraManager.CANCEL)
                })
                customSurfaceView.setTakePhotoListener(View.OnClickListener {
                    customSurfaceView.startLoading()
                    // Set before the capture request so back presses are ignored until
                    // handleBitmap finishes the activity.
                    isCosumenBackKey = true
                    mCameraInterface!!.doTakePicture(this)
                })
                customSurfaceView.setCustomType(CustomCameraManager.instance.config.customSurfaceViewType)
                findViewById<RelativeLayout>(R.id.root_view).addView(customSurfaceView)
                initText(customSurfaceView, CustomCameraManager.instance.config.settingTextMap)
            }
        } catch (e: Throwable) {
            cancel(CustomCameraManager.FAILED_WITH_CALL_CAMERA)
            PayLogUtil.logExceptionWithTag(e, "c_pay_call_camera_failed")
        }
    }

    /**
     * Each map key must match a view tag inside rootView. If a key has no tagged view,
     * findViewWithTag gives null and the assignment throws, which initCustomView's catch turns
     * into a cancel.
     */
    private fun initText(rootView: View, settingText: HashMap<String, CharSequence?>) {
        for ((key, text) in settingText) {
            val textView: TextView = rootView.findViewWithTag(key)
            textView.text = text
        }
    }

    private fun initSetting() {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }


    /**
     * Ends with RESULT_CANCELED and puts the reason code in the RESULT_CODE extra.
     */
    private fun cancel(resultCode: String) {
        val intent = Intent()
        intent.putExtra(CustomCameraActivity.RESULT_CODE, resultCode)
        setResult(Activity.RESULT_CANCELED, intent)
        finish()
    }


    private fun prepareCamera(surfaceTexture: SurfaceTexture) {
        val numberOfCameras = Camera.getNumberOfCameras()
        // Picks the first camera whose facing matches mFront, scanning indices in order. If none
        // matches, it falls back to camera 0.
        val cameraID = kotlin.run {
            val info = Camera.CameraInfo()
            val cameraSize = if (mFront) Camera.CameraInfo.CAMERA_FACING_FRONT else Camera.CameraInfo.CAMERA_FACING_BACK
            for (i in 0 until numberOfCameras) {
                Camera.getCameraInfo(i, info)
                if (info.facing == cameraSize) {
                    return@run i
                }
            }
            return@run 0
        }
        mCameraInterface!!.doOpenCamera(cameraID)
        // The rotation is computed from the chosen camera's mounting angle and the current display
        // rotation, then passed to the preview.
        mCameraOrientation = getCameraDisplayOrientation(this, cameraID)
        mCameraInterface!!.doStartPreview(surfaceTexture, mCameraOrientation)
    }

    override fun onPictureTaken(data: ByteArray?, camera: Camera) {
        // The preview is stopped at once so the frame freezes. Decoding and saving then run off
        // the UI thread.
        mCameraInterface!!.doStopPreview()
        ThreadUtils.runOnBackgroundThread {
            handleBitmap(data)
        }

    }

    private fun handleBitmap(data: ByteArray?) {
        // A null data array gives a null bitmap. The output file is still opened, and so created,
        // but nothing is written and success stays false.
        var mBitmap: Bitmap? = data?.let { BitmapFactory.decodeByteArray(data, 0, it.size) }
        // The file name is the current time in milliseconds, so each capture gets its own file.
        val file = File(mPath + System.currentTimeMillis() + ".jpg")
        var success = mBitmap != null
        try {
            // use closes the stream even when createBitmap or compress throws.
            FileOutputStream(file).use { mFileOutputStream ->
            mBitmap?.let {
                val matrix = Matrix()
                if (mFront) {
                    matrix.preRotate(270f)
                    // setScale replaces the matrix, dropping the earlier preRotate. The net
                    // front-camera transform is a horizontal mirror, a shift by the bitmap width,
                    // then a 90 degree rotation.
                    matrix.setScale(-1f, 1f)
                    matrix.postTranslate(it.width.toFloat(), 0f)
                    matrix.postRotate(90f)
                } else {
                    matrix.postRotate(90f)
                }
                var width = it.width
                var height = it.height
                var y = 0
                var x = 0
                // Example with a reported screen 2000 wide and 1080 high and a 4000x3000 bitmap:
                // clipWidth 756, clipHeight about 1200, scales 0.5 and 0.36. That gives width
                // 2400, height 2100, y 360 and x 800, a region that fits inside the bitmap.
                if (CustomCameraManager.CLIP.equals(other = CustomCameraManager.instance.config.imageType, ignoreCase = true)) {
                    val clipWidth = DeviceUtil.getScreenHeight() * 0.7
                    val clipHeight = clipWidth / 0.63
                    val screenHeight = DeviceUtil.getScreenHeight()
                    val screenWidth = DeviceUtil.getScreenWidth()
                    //拍照时的缩放比例
                    val scaleWidthPhoto = ( screenWidth.toFloat() / (it.width) )
                    val scaleHeightPhoto = ( screenHeight.toFloat() / (it.height) )
                    width = (clipHeight / scaleWidthPhoto).toInt()
                    height = (clipWidth / scaleHeightPhoto).toInt()
                    y = ((screenHeight - clipWidth) * 0.4 / scaleHeightPhoto).toInt()
                    x = ((screenWidth - clipHeight) / 2 / scaleWidthPhoto).toInt()
                }
                // x, y, width and height are in source bitmap pixels, applied before the matrix. A
                // region reaching past the bitmap makes createBitmap throw, and the catch marks
                // the save as failed.
                Bitmap.createBitmap(it, x, y, width, height, matrix, false).compress(Bitmap.CompressFormat.JPEG, 100, mFileOutputStream)
                ThreadUtils.runOnUiThread {
                    val filePath = "file://" + file.absolutePath
                    // Asks the media scanner to index the new file so other apps can see it.
                    sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(filePath)))
                }

            }
            }
        } catch (e: Throwable) {
            success = false
            PayLogUtil.logExceptionWithTag(e, "c_pay_save_camera_file_failed")
        }
        // Runs after the try/catch whatever its outcome, so the activity always finishes and the
        // caller always gets a RESULT_CODE and the file path.
        ThreadUtils.runOnUiThread {
            val intent = Intent()
            if (success) {
                intent.putExtra(CustomCameraActivity.RESULT_CODE, CustomCameraManager.SUCCESS)
                intent.putExtra(CustomCameraActivity.IMAGE_PATH, file.absolutePath)
                setResult(Activity.RESULT_OK, intent)
            } else {
                intent.putExtra(CustomCameraActivity.RESULT_CODE, CustomCameraManager.FAILED_WITH_SAVE)
                intent.putExtra(CustomCameraActivity.IMAGE_PATH, file.absolutePath)
                setResult(Activity.RESULT_OK, intent)
            }
            finish()
        }

    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return when (keyCode) {
            // Returning isCosumenBackKey, which is true here, marks the back key as handled, so
            // the user cannot leave mid-capture.
            KeyEvent.KEYCODE_BACK ->
                if (isCosumenBackKey) {
                    isCosumenBackKey
                } else {
                    super.onKeyDown(keyCode, event)
                }
            else -> super.onKeyDown(keyCode, event)
        }
    }

    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        LogUtil.d(TAG, "onSurfaceTextureAvailable  width = $width height = $height")
        prepareCamera(surface)
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
        LogUtil.d(TAG, "onSurfaceTextureSizeChanged  width = $width height = $height")
    }

    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        // Releases the camera when the surface goes away. Returning true lets the TextureView
        // release the SurfaceTexture itself.
        mCameraInterface!!.doStopPreview()
        mCameraInterface!!.doStopCamera()
        LogUtil.d(TAG, "onSurfaceTextureDestroyed  ")
        return true
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
    }

    /**
     * 计算相机预览相对当前屏幕方向需要旋转的角度
     */

    fun getCameraDisplayOrientation(activity: Activity,cameraId:Int): Int {
        // Example: a back camera mounted at 90 with the display at ROTATION_0 gives (90 - 0 + 360)
        // % 360 = 90.
        val info = Camera.CameraInfo()
        Camera.getCameraInfo(cameraId, info)
        val rotation = activity.windowManager.defaultDisplay.rotation
        var degrees = 0

        when (rotation) {
            Surface.ROTATION_0 -> { degrees = 0}
            Surface.ROTATION_90 ->
                degrees = 90
            Surface.ROTATION_180 ->
                degrees = 180
            Surface.ROTATION_270 ->
                degrees = 270
        }

        var result = 0;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // For front cameras the angle is added and then negated to undo the mirrored preview.
            // Example: orientation 270 with ROTATION_90 gives (270 + 90) % 360 = 0, then (360 - 0)
            // % 360 = 0.
            result = (info.orientation + degrees) % 360
            result = (360 - result) % 360;
        } else {
            // Adding 360 before the modulo keeps the result in the range 0 to 359 when degrees
            // exceeds the mounting angle.
            result = (info.orientation - degrees + 360) % 360
        }
        return result
    }
}
