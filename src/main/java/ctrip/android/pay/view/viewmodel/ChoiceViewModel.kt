/*
 * Wraps one mutable piece of text as a ViewModel data class.
 */
package ctrip.android.pay.view.viewmodel

import ctrip.business.ViewModel

data class ChoiceViewModel(var text: CharSequence) : ViewModel()
