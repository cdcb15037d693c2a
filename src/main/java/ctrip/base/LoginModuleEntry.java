/*
 * Opens a demo screen whose one button logs the member in or out, and which shows the user's
 * details after a login succeeds. The button calls toggleLogin. When a member is logged in,
 * toggleLogin runs the logout steps and resets the screen at once. Otherwise it starts the login
 * flow, and the screen changes only when onEvent later receives a successful LoginBaseEvent. The
 * activity is registered on CtripEventBus between onCreate and onDestroy, so it gets events only
 * while it is alive.
 */
package ctrip.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ctrip.izuche.fuli.R;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.android.bus.Bus;
import ctrip.android.login.CtripLoginManager;
import ctrip.android.login.CtripLoginModel;
import ctrip.android.login.event.LoginEvents;
import ctrip.android.login.provider.LoginUserInfoViewModel;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginModuleEntry implements MainActivity.ModuleEntry {
    private static boolean loginFlag = false;

    @Override
    public void launch(Activity activity) {
        activity.startActivity(new Intent(activity, LoginDemoActity.class));

    }

    public static class LoginDemoActity extends CtripBaseActivity {

        private Button loginButton;
        private TextView infoView;

        @Override
        protected void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_login);
            initViews();
            // Registration comes after initViews, so any login event sent to onEvent finds
            // loginButton and infoView already bound.
            CtripEventBus.register(this);
        }


        private void initViews() {
            loginButton = findViewById(R.id.login_test);
            loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleLogin();
                }
            });
            infoView = findViewById(R.id.login_info);
            // The details view stays hidden until onEvent confirms a member login.
            infoView.setVisibility(View.GONE);
        }


        /**
         * The branch is chosen by the login manager's current state, not by the button's label, so
         * a stale label cannot send a logout to a user who is not logged in.
         */
        public void toggleLogin() {
            if (CtripLoginManager.isMemberLogin()) {
                // Logging out means three separate steps: a Bus call with no context, a second Bus
                // call that does get this activity, and a broadcast with the logout action. The
                // label "未登录" means not logged in.
                Bus.callData(null, "login/logOut");
                Bus.callData(this, "call/logoutAgora");
                Intent intent = new Intent("ctrip.android.view.broadcast.action.logout");
                sendBroadcast(intent);
                loginButton.setText("未登录");
                infoView.setVisibility(View.GONE);
            } else {
                CtripLoginModel.LoginModelBuilder builder = new CtripLoginModel.LoginModelBuilder(1);
                builder.setShowMemberOrNot(false);

                // Nothing comes back from goLogin here; the result only reaches this screen
                // through onEvent.
                CtripLoginManager.goLogin(builder.creat(), this);
            }
        }


        @Override
        protected void onDestroy() {
            super.onDestroy();
            CtripEventBus.unregister(this);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEvent(LoginEvents.LoginBaseEvent event) {
            // Failed events are ignored, so the button and the details view stay as they were.
            if (event.success) {
                LoginUserInfoViewModel userModel = CtripLoginManager.getUserModel();
                // Success alone is not enough: there must also be a member login and a non-null
                // user model, or else the button falls back to the not-logged-in label.
                if (CtripLoginManager.isMemberLogin() && userModel != null) {
                    infoView.setText("username: " + userModel.userName
                            + ", 您好！\n"
                            + "userId: " + userModel.userID
                            + "\nbindedMobilePhton: " + userModel.bindedMobilePhone
                            + "\n" + userModel.toString());
                    infoView.setVisibility(View.VISIBLE);
                    // "退出登录" means log out, so the next tap takes the logout branch of
                    // toggleLogin.
                    loginButton.setText("退出登录");
                } else {
                    loginButton.setText("未登录");
                }
            }
        }


    }
}
