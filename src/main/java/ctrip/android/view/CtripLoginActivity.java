package ctrip.android.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.login.CtripLoginModel;
import ctrip.android.login.event.LoginEvents;
import ctrip.android.login.manager.LoginUtil;
import ctrip.android.login.util.RealNameUtil;
import ctrip.android.view.fragment.CopyOfMobileLoginFragment;
import ctrip.android.view.fragment.CopyOfRealNameVerifyFragment;
import ctrip.android.view.interfaces.CtripLoginInterface;
import ctrip.android.view.slideviewlib.ISlideCheckAPI;
import ctrip.android.view.slideviewlib.SlideAPIFactory;
import ctrip.common.schema.SchemeRouter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The login screen. Opened with the LoginModelBuilder extra, it shows the login page
 * (CopyOfMobileLoginFragment: phone and password, or the SMS dynamic code); when the member login
 * ends it returns RESULT_OK to its caller and, for a login that a link waited for, opens the link.
 * Left without a login it returns RESULT_CANCELED and posts a failed LoginBaseEvent. Opened with
 * RealNameUtil's extra it shows the real-name page instead, which reports to the real-name check.
 */
public class CtripLoginActivity extends CtripBaseActivity implements CtripLoginInterface {
    /** The slide check's app and business, as the login page uses it. */
    private static final String SLIDE_APP_ID = "<SLIDE_CHECK_APP_ID>";
    private static final String SLIDE_BIZ_TYPE = "crm_login_app";

    private CtripLoginModel.LoginModelBuilder builder;
    private boolean loggedIn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        builder = (CtripLoginModel.LoginModelBuilder) getIntent().getSerializableExtra("LoginModelBuilder");
        CtripEventBus.register(this);
        if (savedInstanceState != null) {
            return;
        }
        if (getIntent().getBooleanExtra(RealNameUtil.EXTRA_REAL_NAME_VERIFY, false)) {
            CopyOfRealNameVerifyFragment fragment = CopyOfRealNameVerifyFragment.getNewInstance(new Bundle());
            fragment.setCheckCallBack(RealNameUtil.takePendingCallBack());
            CtripFragmentExchangeController.initFragment(getSupportFragmentManager(), fragment, "RealNameVerify");
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("LoginType", 0);
            CtripFragmentExchangeController.initFragment(getSupportFragmentManager(),
                    CopyOfMobileLoginFragment.getInstance(bundle), CopyOfMobileLoginFragment.TAG);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CtripEventBus.unregister(this);
    }

    /** The slide check that the login page runs before a password login. */
    public ISlideCheckAPI getISlideCheckAPI() {
        ISlideCheckAPI slideCheckAPI = SlideAPIFactory.createSlideAPI(this, SLIDE_APP_ID, SLIDE_BIZ_TYPE);
        LoginUtil.getInstance().setDeviceInfoConfig(slideCheckAPI, this);
        return slideCheckAPI;
    }

    @Override
    public void onMemberLogin(boolean success) {
        if (!success) {
            return;
        }
        loggedIn = true;
        setResult(RESULT_OK);
        finish();
        if (builder != null && builder.isBWithExtraTask() && builder.getUri() != null) {
            SchemeRouter.handleIntent(this, new Intent(Intent.ACTION_VIEW, Uri.parse(builder.getUri())), false);
        }
    }

    /** A login finished elsewhere (such as a CRN or H5 page) closes this screen. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvents.FinishLoginActivityEvent event) {
        if (event.success) {
            onMemberLogin(true);
        }
    }

    /** The pages send their back arrow here as a back key. */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
            return;
        }
        if (!loggedIn && !getIntent().getBooleanExtra(RealNameUtil.EXTRA_REAL_NAME_VERIFY, false)) {
            setResult(RESULT_CANCELED);
            CtripEventBus.post(new LoginEvents.LoginBaseEvent(false, "cancel login"));
        }
        finish();
    }
}
