package ctrip.android.pay.business.bankcard.ivew

import android.os.Bundle

/**
 * The order a pay half screen sets itself up in: its data, its presenter, its views.
 */
interface IUiTemplate {
    fun initData(bundle: Bundle?)

    fun initPresenter()

    fun initView()
}
