/*
 * Declares a result view that exposes its PayResultView content and PayBottomView bottom area as
 * read-only properties.
 */
package ctrip.android.pay.view.iview

import ctrip.android.pay.business.fragment.view.PayBottomView
import ctrip.android.pay.view.commonview.PayResultView

interface IPayResultView {

    val contentView: PayResultView
    val bottomView: PayBottomView

}
