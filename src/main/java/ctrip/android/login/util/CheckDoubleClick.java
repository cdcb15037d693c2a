package ctrip.android.login.util;

/**
 * The login pages' guard against a second tap that follows the first too closely: the app's
 * one CheckDoubleClick (ctrip.android.view.h5.util), under the login module's name.
 */
public class CheckDoubleClick extends ctrip.android.view.h5.util.CheckDoubleClick {
}
