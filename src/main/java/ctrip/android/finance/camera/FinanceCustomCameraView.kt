/*
 * A RelativeLayout that inflates the custom camera layout into itself and exposes its parts
 * through CustomCameraView. These parts are the TextureView for the camera preview, click
 * listeners for the shutter and cancel buttons, a loading state for capture, and a type passed on
 * to the focus overlay. stopLoading restores exactly the four view states that startLoading
 * changes.
 */
package ctrip.android.finance.camera

import android.content.Context
import android.view.LayoutInflater
import android.view.TextureView
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import ctrip.android.basebusiness.ui.svg.SVGImageView
import ctrip.android.pay.R

class FinanceCustomCameraView: RelativeLayout, CustomCameraView {

    private val ttv: TextureView
    private val takePhotoButton: ImageView
    private val cancel: SVGImageView
    private val takePhotoProgress: ProgressBar
    private val takePhotoText: TextView
    private val cameraFocusView: CameraFocusView

    constructor(context: Context): super(context) {
        // Inflating with this as root attaches the layout's views to this view, so the lookups
        // below find them among its children.
        val view = LayoutInflater.from(context).inflate(R.layout.custom_camera, this)

        ttv = view.findViewById(R.id.photo_shadow)
        takePhotoButton = view.findViewById(R.id.take_photo)
        cancel = view.findViewById(R.id.cancel_action)
        takePhotoProgress = view.findViewById(R.id.take_photo_progress)
        takePhotoText = view.findViewById(R.id.take_photo_text)
        cameraFocusView = view.findViewById(R.id.camera_focus_view)

        val curContext = getContext()
        // 设置通用的关闭按钮SVG
        cancel.setSvgPaintColor(curContext.resources.getColor(R.color.pay_color_fffcfa))
        cancel.setSvgSrc(R.raw.pay_quick_close, curContext)
    }

    override fun getTextureView(): TextureView {
        return ttv
    }

    override fun setCancelListener(listener: OnClickListener) {
        cancel.setOnClickListener(listener)
    }

    override fun setTakePhotoListener(listener: OnClickListener) {
        takePhotoButton.setOnClickListener(listener)
    }

    /**
     * Shows the progress bar, disables cancel, and hides the shutter button and its text with
     * INVISIBLE, so both keep their space and the layout does not shift.
     */
    override fun startLoading() {
        takePhotoProgress.visibility = View.VISIBLE
        cancel.isEnabled = false
        takePhotoButton.visibility = View.INVISIBLE
        takePhotoText.visibility = View.INVISIBLE
    }

    /**
     * Hides the progress bar with GONE, so it takes no space, and shows cancel, the button and the
     * text again.
     */
    override fun stopLoading() {
        takePhotoProgress.visibility = View.GONE
        cancel.isEnabled = true
        takePhotoButton.visibility = View.VISIBLE
        takePhotoText.visibility = View.VISIBLE
    }

    /**
     * Passes the type string to CameraFocusView unchanged.
     */
    override fun setCustomType(type: String) {
        cameraFocusView.setType(type)
    }
}
