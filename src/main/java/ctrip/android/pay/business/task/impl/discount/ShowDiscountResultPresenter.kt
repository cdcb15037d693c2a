package ctrip.android.pay.business.task.impl.discount

import ctrip.android.pay.business.R
import ctrip.android.pay.business.task.impl.ResultDialogPresenter

/**
 * The dialog telling the discount the paid order got.
 */
class ShowDiscountResultPresenter : ResultDialogPresenter(R.string.pay_i_know)
