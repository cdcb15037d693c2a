/*
 * Mutable holder for page type, enabled flag, tip message and image type.
 */
package ctrip.android.finance.camera

class CameraModel {
    var pageType = ""
    var isEnable = false
    var tipMsg = ""
    var imageType = ""
}
