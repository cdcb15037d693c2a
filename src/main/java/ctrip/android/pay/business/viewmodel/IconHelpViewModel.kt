/*
 * Size, touch-area and colour settings for a help icon.
 */
package ctrip.android.pay.business.viewmodel

import ctrip.android.pay.foundation.R
import ctrip.android.pay.foundation.util.getColor
import ctrip.business.ViewModel
import ctrip.common.util.DeviceInfoUtil

class IconHelpViewModel : ViewModel() {
    var size = DeviceInfoUtil.getPixelFromDip(16f)
    /**
     * Touch hotspot of 42dp (44 minus 2) converted to pixels, larger than the 16dp icon size.
     */
    var hotspotSize = DeviceInfoUtil.getPixelFromDip(44f - 2)
    var color = getColor(R.color.color_dbdbdb)
    var doubleIcon = false
}
