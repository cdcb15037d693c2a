/*
 * Album route flags read by FinanceImagePicker; both default to false.
 */
package ctrip.android.finance.picker

class PickerModel {
    var isEnable = false
    var canEditAlbum = false
}
