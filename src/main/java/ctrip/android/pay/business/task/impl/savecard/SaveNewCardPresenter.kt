package ctrip.android.pay.business.task.impl.savecard

import ctrip.android.pay.business.R
import ctrip.android.pay.business.task.impl.ResultDialogPresenter

/**
 * The dialog after paying with a new card that was not saved: the card can be saved in the user's account (on
 * the wallet pages); its button goes on.
 */
class SaveNewCardPresenter : ResultDialogPresenter(R.string.pay_i_know)
