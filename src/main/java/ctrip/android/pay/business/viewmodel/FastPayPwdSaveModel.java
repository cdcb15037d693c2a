package ctrip.android.pay.business.viewmodel;

import ctrip.business.ViewModel;

/**
 * The pay password kept for a fast pay session.
 */
public class FastPayPwdSaveModel extends ViewModel {
}
