package ctrip.android.pay.business.bankcard.viewmodel

import ctrip.android.pay.business.R
import ctrip.android.pay.business.viewmodel.IconHelpViewModel
import ctrip.android.pay.foundation.util.getDimensionPixelOffset
import ctrip.business.ViewModel

/**
 * 该类用于存放可编辑的文本框信息
 */
open class PayEditableInfoModel : ViewModel() {

    /**
     * 编辑框视图下的提示文字
     */
    var editHintStringResId: Int = 0
    /**
     * 编辑框最大长度
     */
    var editMaxLength: Int = 0
    /**
     * 编辑框输入类型
     */
    var inputType: Int = 0
    /**
     * 标题文字
     */
    var titleStringResId: Int = 0
    /**
     * 上述标题的宽度
     */
    var labelWidth: Int = getDimensionPixelOffset(R.dimen.DP_100)
    /**
     * 展示字段
     */
    var iconHelpViewModel: IconHelpViewModel = IconHelpViewModel()
    /**
     * 内容样式
     */
    var editTextStyle: Int = R.style.pay_text_16_333333
    /**
     * 内容占位符样式
     */
    var editorHintStyle: Int = R.style.pay_16_cccccc
    /**
     * 标题样式
     */
    var titleStyle: Int = R.style.pay_15_666666
    /**
     * 内容背景
     */
    var backgroundResId: Int = 0
}
