/*
 * Opens SettingCtripPayTestActivity, which is looked up by name. If the class is missing, the
 * exception is printed and no screen opens.
 */
package ctrip.base;

import android.app.Activity;
import android.content.Intent;

public class PayTestModuleEntry implements MainActivity.ModuleEntry {
    @Override
    public void launch(Activity activity) {
        try {
            Intent intent = new Intent(activity, Class.forName("ctrip.android.pay.view.test.SettingCtripPayTestActivity"));
            activity.startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }
}
