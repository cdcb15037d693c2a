/*
 * Starts the login activity for a result, passing the login model's builder in the intent. It also
 * defines the broadcast actions for login and logout.
 */
package ctrip.android.view.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import ctrip.android.login.CtripLoginManager;
import ctrip.android.login.CtripLoginModel;
import ctrip.android.view.CtripLoginActivity;

public class CtripTLoginManager extends CtripLoginManager{
	public static final String BROADCAST_ACTION_LOGIN = "ctrip.android.view.broadcast.action.login";
	public static final String BROADCAST_ACTION_LOGOUT = "ctrip.android.view.broadcast.action.logout";
	
	public static void goLogin(CtripLoginModel model,Activity activty){
		// Delegates with a fixed request code, which the caller's onActivityResult must match.
		goLogin(model, activty, 16385);
	}
	
	
	public static void goLogin(CtripLoginModel model,Activity activty,int requestCode){
		// A null model or activity returns silently and starts nothing.
		if(model == null || activty == null)
			return;
		Intent intent;
		intent= new Intent(activty,CtripLoginActivity.class);
		Bundle bundle= new Bundle();
		// Stored as a Serializable extra under "LoginModelBuilder"; the receiving activity must
		// read the same key.
		bundle.putSerializable("LoginModelBuilder", model.builder);
		intent.putExtras(bundle);
		activty.startActivityForResult(intent, requestCode);
	}
}
