/*
 * Drives a verification screen: the user picks a dialing code, enters a mobile number, requests a
 * verification code, submits the code, and the returned token is sent as a real-name identity
 * request. Clicks are routed by onClick either to doSendMobileNumber then sendMobileRequest, or to
 * checkVerifyCode then sendVerifyCodeRequest and finally addIdentityByToken. Each SOTP request
 * shows a progress dialog first and hides it at the start of its callback. The verifycount field
 * gates how many code checks may be sent. checkResultCode and checkResultMsg hold the latest
 * identity outcome, which onDestroy hands to the registered CheckRealNameCallBack.
 */
package ctrip.android.view.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.ui.text.CtripEditText;
import ctrip.android.basebusiness.ui.text.CtripTitleView;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.common.sotp.CtripServerInterfaceNormal;
import ctrip.android.ctlogin.uilib.CtripBaseFragment;
import ctrip.android.ctlogin.uilib.dialog.CtripBaseDialogFragmentV2;
import ctrip.android.ctlogin.uilib.dialog.CtripDialogExchangeModel;
import ctrip.android.ctlogin.uilib.dialog.CtripDialogManager;
import ctrip.android.ctlogin.uilib.dialog.CtripDialogType;
import ctrip.android.http.BaseHTTPRequest;
import ctrip.android.http.CtripHTTPClientV2;
import ctrip.android.http.SOAHTTPHelperV2;
import ctrip.android.login.CtripLoginManager;
import ctrip.android.login.R;
import ctrip.android.login.businessBean.SendVerifyCodeResponse;
import ctrip.android.login.businessBean.ValidateMobilePhoneResponse;
import ctrip.android.login.businessBean.cachebean.VerifyCodeCacheBean;
import ctrip.android.login.event.LoginEvents;
import ctrip.android.login.interfaces.ILoginSenderInterface;
import ctrip.android.login.network.sender.LoginSender;
import ctrip.android.login.network.serverapi.DoAddIdentityApi;
import ctrip.android.login.network.serverapi.GetCountryCode;
import ctrip.android.view.manager.FragmentPreManager;
import ctrip.business.BusinessResponseEntity;
import ctrip.business.comm.SotpClient;
import ctrip.foundation.imm.CtripInputMethodManager;
import ctrip.foundation.util.JsonUtils;
import ctrip.foundation.util.StringUtil;

/**
 * The fragment is its own click listener for the country row, the send-code button and the submit
 * button, and it is passed as the owner argument of every dialog it shows.
 */
public class CopyOfRealNameVerifyFragment extends CtripBaseFragment implements View.OnClickListener {

    public static final String TAG = "CopyOfRealNameVerifyFragment";
    private View view;
    private CtripTitleView titleView;
    /**
     * Read from the "isHideSkipBtn" argument in onCreate; its negation is handed to the title view
     * in onCreateView, so a missing argument leaves the title button visible.
     */
    private boolean isHideSkipBtn = false;
    private RelativeLayout selCountryBtn;
    private TextView countryCodeText;
    private CtripEditText mMobileETxt;
    private CtripEditText mVerifyCodeETxt;
    private TextView verifyCodeButton;
    /**
     * Filled by the send-code request; its result field, not only the response bean, chooses which
     * toast or dialog the callback shows.
     */
    private VerifyCodeCacheBean vccachebean;
    private VerifyCodeCacheBean vccachebean_sv;//检查动态码接口添加Cache
    /**
     * Set by showLoading and dismissed by hideLoading; only the most recent progress dialog is
     * tracked.
     */
    protected CtripBaseDialogFragmentV2 currentProgressFragment;
    /**
     * Counts responses with result 302 from either request; checkVerifyCode stops when it exceeds
     * 5 and sendVerifyCodeRequest stops when it reaches 5, so at exactly 5 the user sees the
     * expired-code toast instead of a new check.
     */
    private int verifycount = 0;
    private TimeCount time;//计时器
    /**
     * Currently chosen dialing code; a code of 0 is treated as "not chosen" and blocks both
     * requests.
     */
    private GetCountryCode.CountryCodeInfoModel selectCountry;
    /**
     * Full number in "code-phone" form, written by checkVerifyCode and read by
     * sendVerifyCodeRequest, so the check always uses the number validated in that same call.
     */
    private String mobilePhone = "";
    private int checkResultCode = 1;// 0：成功，-1：失败，1：未实名
    private String checkResultMsg = "用户未实名";
    /**
     * Set through setCheckCallBack and invoked at most once, from onDestroy.
     */
    private CtripLoginManager.CheckRealNameCallBack mCheckRealNameCallBack;

    /**
     * Send-code result handler whose branches match the failure handling inside sendMobileRequest,
     * keyed on vccachebean.result.
     */
    private CtripServerInterfaceNormal ctripServerInterfaceNormal = new CtripServerInterfaceNormal() {
        @Override
        public void bussinessSuccess(String sender, ResponseModel responseModel, boolean flag) {
            // A cache result of 0 means the code went out; starting the timer disables the resend
            // button for 60 seconds.
            if (vccachebean.result == 0) {
                CommonUtil.showToast("验证码已发送");
                time.start();
            }
        }

        @Override
        public void bussinessFail(String sender, ResponseModel responseModel, boolean flag) {
            // 303 maps to the once-per-60-seconds dialog; getResources is checked before building
            // any dialog.
            if (303 == vccachebean.result) {
                if (getResources() != null) {
                    CtripDialogExchangeModel model = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE, GETBACK_IN_COUNT).setBackable(true).setSpaceable(true).setDialogContext("每隔60s才能获取一次动态密码").creat();
                    FragmentManager fragmentManager = getFragmentManager();
                    CtripDialogManager.showDialogFragment(fragmentManager, model, CopyOfRealNameVerifyFragment.this, (CtripBaseActivity) getActivity());
                }
            } else if (302 == vccachebean.result) {
                CommonUtil.showToast("请输入正确的验证码");
                verifycount++;
            } else if (301 == vccachebean.result) {
                if (getResources() != null) {
                    CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE, SEND_MNUM_COUNTOUT);
                    // The dialog text depends on verifycount: at 5 or more wrong codes it says to
                    // try later, below 5 it says to retry after 24 hours.
                    String content = verifycount >= 5 ? "该手机验证次数已达上限，请稍候再试" : "该手机验证次数已达上限，请24小时后重试";
                    CtripDialogExchangeModel model = builder.setBackable(true).setSpaceable(true).setDialogContext(content).creat();
                    FragmentManager fragmentManager = getFragmentManager();
                    CtripDialogManager.showDialogFragment(fragmentManager, model, CopyOfRealNameVerifyFragment.this, (CtripBaseActivity) getActivity());
                }
            } else {
                // Every other result value falls back to the generic network-settings message in
                // SERVER_ERR_DEFAULT.
                CtripDialogExchangeModel model = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE, GETBACK_FAIL_ERROR).setBackable(true).setSpaceable(true).setDialogContext(SERVER_ERR_DEFAULT).creat();
                FragmentManager fragmentManager = getFragmentManager();
                CtripDialogManager.showDialogFragment(fragmentManager, model, CopyOfRealNameVerifyFragment.this, (CtripBaseActivity) getActivity());
            }
        }
    };

    /**
     * Check-code result handler whose branches match those in the sendVerifyCodeRequest callback,
     * keyed on vccachebean_sv.result.
     */
    private CtripServerInterfaceNormal ctripServerInterfaceNormal_sv = new CtripServerInterfaceNormal() {
        @Override
        public void bussinessSuccess(String sender, ResponseModel responseModel, boolean flag) {
            // Result 0 alone is not enough; a non-empty token is also required because
            // addIdentityByToken sends that token.
            if (vccachebean_sv.result == 0 && !StringUtil.emptyOrNull(vccachebean_sv.token)) {
                addIdentityByToken();
            } else {
                CommonUtil.showToast("验证码错误");
            }
        }

        @Override
        public void bussinessFail(String sender, ResponseModel responseModel, boolean flag) {
            if (301 == vccachebean_sv.result) {
                if (getActivity() != null && getResources() != null) {
                    CtripDialogExchangeModel model = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE, SEND_VERIFY_COUNTOUT).setBackable(true).setSpaceable(true).setDialogContext(getResources()
                            .getString(R.string.login_verify_verifycode_countout)).creat();
                    FragmentManager fragmentManager = getFragmentManager();
                    CtripDialogManager.showDialogFragment(fragmentManager, model, CopyOfRealNameVerifyFragment.this, (CtripBaseActivity) getActivity());
                }
            } else if (302 == vccachebean_sv.result) {
                CommonUtil.showToast("请输入正确的验证码");
                verifycount++;
            } else if (304 == vccachebean_sv.result) {
                CommonUtil.showToast("您输入的验证码已过期，请重新获取");
            } else {
                CommonUtil.showToast("验证码不正确");
            }
        }
    };

    /**
     * The bundle may carry "isHideSkipBtn"; without it the skip button stays visible.
     */
    public static CopyOfRealNameVerifyFragment getNewInstance(Bundle bundle) {
        CopyOfRealNameVerifyFragment fragment = new CopyOfRealNameVerifyFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister call in onDestroy.
        CtripEventBus.register(this);
        if (getArguments() != null) {
            isHideSkipBtn = getArguments().getBoolean("isHideSkipBtn");
            CtripEventBus.register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout parameters of the container are not applied
        // to the root view.
        view = inflater.inflate(R.layout.common_real_name_verify_layout, null);
        titleView = (CtripTitleView) view.findViewById(R.id.real_name_title);
        // Passes the negation of isHideSkipBtn, so the title button is shown unless the caller
        // asked to hide it.
        titleView.setTitleBtnVisibleIfNull(!isHideSkipBtn);
        // The logo and the right-hand button both act as a back press; tapping the title does
        // nothing.
        titleView.setOnTitleClickListener(new CtripTitleView.OnTitleClickListener() {
            @Override
            public void onLogoClick(View view) {
                loginAndKeyBackEvent();
            }

            @Override
            public void onButtonClick(View view) {
                loginAndKeyBackEvent();
            }

            @Override
            public void onTitleClick(View view) {

            }
        });
        selCountryBtn = (RelativeLayout) view.findViewById(R.id.real_name_nationality_sel);
        selCountryBtn.setOnClickListener(this);
        countryCodeText = (TextView) view.findViewById(R.id.real_name_code_name);
        mMobileETxt = (CtripEditText) view.findViewById(R.id.real_name_infoBar);
        mVerifyCodeETxt = (CtripEditText) view.findViewById(R.id.real_name_verify_code_infoBar);
        verifyCodeButton = (TextView) view.findViewById(R.id.real_name_verify_code_btn);
        verifyCodeButton.setOnClickListener(this);
        view.findViewById(R.id.button_real_name).setOnClickListener(this);
        // The default country is only filled when none is set, so a choice made earlier survives
        // recreation of the view while the fragment instance lives.
        if (this.selectCountry == null) {
            this.selectCountry = new GetCountryCode.CountryCodeInfoModel();
            selectCountry.cn = "中国大陆";
            selectCountry.code = 86;
        }
        refreshCountryShow();
        // 60000 ms countdown with a 1000 ms tick, created anew with each view and cancelled in
        // onDestroyView.
        time = new TimeCount(60000, 1000);
        return view;
    }

    @Override
    public void onClick(View view1) {
        int viewId = view1.getId();
        if (viewId == R.id.real_name_nationality_sel) {
            // The keyboard is closed before the country picker opens over the form.
            hideInputMethod();
            GetCountryCode.CountryCodeInfoModel tempCountry = new GetCountryCode.CountryCodeInfoModel();
            tempCountry.cn = selectCountry.cn;
            tempCountry.code = selectCountry.code;
            tempCountry.open = 1;
            // The picker receives the current selection; its callback replaces selectCountry with
            // the picked model and redraws the label.
            FragmentPreManager.INSTANCE.selectCountryCode(getActivity(), selectCountry, new CtripLoginManager.CountryCodeSelCallBack() {
                @Override
                public void onItemClick(GetCountryCode.CountryCodeInfoModel countryCodeInfoModel) {
                    selectCountry = countryCodeInfoModel;
                    refreshCountryShow();
                }
            });
        } else if (viewId == R.id.real_name_verify_code_btn) {
            doSendMobileNumber();
        } else if (viewId == R.id.button_real_name) {
            checkVerifyCode();
        }
    }

    private void hideInputMethod() {
        // Only one field is used: the mobile field whenever it exists, and the code field only
        // when the mobile field is null.
        if (mMobileETxt != null) {
            CtripInputMethodManager.hideSoftInput(mMobileETxt.getmEditText());
        } else if (mVerifyCodeETxt != null) {
            CtripInputMethodManager.hideSoftInput(mVerifyCodeETxt.getmEditText());
        }
    }

    private void refreshCountryShow() {
        // Name and code are joined by two spaces, e.g. the default shows "中国大陆  86".
        countryCodeText.setText(selectCountry.cn + "  " + selectCountry.code);
    }

    private void loginAndKeyBackEvent() {
        FragmentActivity mAct = getActivity();
        // The logo and skip buttons reuse the activity's own back-key handling; if the host is not
        // a CtripBaseActivity nothing happens.
        if (mAct instanceof CtripBaseActivity) {
            KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);//构造一个返回键按下的事件
            ((CtripBaseActivity) mAct).onKeyDown(KeyEvent.KEYCODE_BACK, keyEvent);//交给 Activity 按返回键处理
        }
    }

    /**
     * 获取验证码
     */
    protected void doSendMobileNumber() {
        // The number must be non-empty, numeric by isNumString (0 means not numeric) and 6 to 15
        // characters long; e.g. 5 digits is rejected and 11 digits passes.
        String phone = mMobileETxt.getEditorText();
        if (StringUtil.emptyOrNull(phone)) {
            CommonUtil.showToast("请输入手机号");
            return;
        } else if (StringUtil.isNumString(phone) == 0
                || phone.length() < 6 || phone.length() > 15) {
            CommonUtil.showToast("请输入正确的手机号");
            return;
        }

        int code = selectCountry.code;
        if (code == 0) {
            CommonUtil.showToast("请选择区号");
            return;
        }

        // Joined as "code-phone"; code 86 with 12345678 becomes "86-12345678".
        sendMobileRequest(code + "-" + phone);
    }

    /**
     * 获取验证码
     * @param phone 带区号的手机号
     */
    private void sendMobileRequest(String phone) {
        // A detached fragment returns quietly, before any loading dialog or request is started.
        if (getActivity() == null) {
            return;
        }
        // The cache bean is cleared before each send so the callback never reads a result left
        // from an earlier request.
        vccachebean = VerifyCodeCacheBean.getInstance();
        vccachebean.clean();

        // The loading dialog is tagged "sendGetVerifyCode" and hidden first thing in the callback,
        // whatever the outcome.
        showLoading("", "sendGetVerifyCode");
        // The service id depends on the prefix: "86-..." numbers use S200064 and every other
        // dialing code uses S200065.
        LoginSender.getInstance().sendGetVerifyCode(phone, 10045, phone.startsWith("86") ? "S200064" : "S200065", true, vccachebean, new ILoginSenderInterface() {
            @Override
            public void sendCallback(String sign, BusinessResponseEntity response, SotpClient.SotpError error) {
                hideLoading();

                // When the SOTP call reports an error, only the loading dialog is hidden and no
                // message is shown.
                if (error == null) {
                    SendVerifyCodeResponse responseBean = (SendVerifyCodeResponse) response.getResponseBean();
                    // Success requires result 0 on the response bean and on the cache bean; any
                    // other bean result drops into the branches keyed on the cache bean result.
                    if (responseBean != null && responseBean.result == 0) {
                        if (vccachebean.result == 0) {
                            CommonUtil.showToast("验证码已发送");
                            time.start();//开始计时
                        }
                    } else {
                        if (303 == vccachebean.result) {
                            if (getResources() != null) {
                                CtripDialogExchangeModel model = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE, GETBACK_IN_COUNT).setBackable(true).setSpaceable(true).setDialogContext("每隔60s才能获取一次动态密码").creat();
                                CtripDialogManager.showDialogFragment(getFragmentManager(), model, CopyOfRealNameVerifyFragment.this, (CtripBaseActivity) getActivity());
                            }
                        } else if (302 == vccachebean.result) {
                            CommonUtil.showToast("请输入正确的验证码");
                            // A wrong-code answer to a send request still counts toward the
                            // verifycount limit.
                            verifycount++;
                        } else if (301 == vccachebean.result) {
                            if (getResources() != null) {
                                CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE, SEND_MNUM_COUNTOUT);
                                String content = verifycount >= 5 ? "该手机验证次数已达上限，请稍候再试" : "该手机验证次数已达上限，请24小时后重试";
                                CtripDialogExchangeModel model = builder.setBackable(true).setSpaceable(true).setDialogContext(content).creat();
                                CtripDialogManager.showDialogFragment(getFragmentManager(), model, CopyOfRealNameVerifyFragment.this, (CtripBaseActivity) getActivity());
                            }
                        } else {
                            // Unknown cache results show the generic network-settings message.
                            CtripDialogExchangeModel model = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE, GETBACK_FAIL_ERROR).setBackable(true).setSpaceable(true).setDialogContext(SERVER_ERR_DEFAULT).creat();
                            CtripDialogManager.showDialogFragment(getFragmentManager(), model, CopyOfRealNameVerifyFragment.this, (CtripBaseActivity) getActivity());
                        }
                    }
                }
            }
        });
    }

    /**
     * 验证验证码
     */
    protected void checkVerifyCode() {
        // At 6 or more wrong codes the check is refused before any input is read.
        if (verifycount > 5) {
            CommonUtil.showToast("该手机验证次数已达上限，请稍候再试");
            return;
        }

        String phone = mMobileETxt.getEditorText();
        String verifyCode = mVerifyCodeETxt.getEditorText();

        // When both fields are empty a single combined prompt replaces the two separate ones.
        if (StringUtil.emptyOrNull(phone) && StringUtil.emptyOrNull(verifyCode)) {
            CommonUtil.showToast("请输入手机号和验证码");
            return;
        }

        if (StringUtil.emptyOrNull(phone)) {
            CommonUtil.showToast("请输入手机号");
            return;
        } else if (StringUtil.isNumString(phone) == 0
                || phone.length() < 6 || phone.length() > 15) {
            CommonUtil.showToast("请输入正确的手机号");
            return;
        }

        if (StringUtil.emptyOrNull(verifyCode)) {
            CommonUtil.showToast("请输入验证码");
            return;
        }

        // The code is only checked for digits, not for length.
        if (StringUtil.isNumString(verifyCode) == 0) {
            CommonUtil.showToast("请输入正确的验证码");
            return;
        }

        int code = selectCountry.code;
        if (code == 0) {
            CommonUtil.showToast("请选择区号");
            return;
        }

        // Stored in a field so sendVerifyCodeRequest and its callback use the same "code-phone"
        // string.
        mobilePhone = code + "-" + phone;
        sendVerifyCodeRequest();
    }


    /**
     * 校验验证码
     */
    private void sendVerifyCodeRequest() {
        // Reached with verifycount exactly 5 from checkVerifyCode; the user is told to request a
        // fresh code and no request is sent.
        if (verifycount >= 5) {
            CommonUtil.showToast("您输入的验证码已过期，请重新获取");
            return;
        }

        // A detached fragment returns quietly, before the cache bean is touched.
        if (getActivity() == null) {
            return;
        }

        // Cleared before each check so a stale token or result cannot trigger addIdentityByToken.
        vccachebean_sv = VerifyCodeCacheBean.getInstance();
        vccachebean_sv.clean();

        showLoading("", "sendCheckVerifyCode");

        // The number comes from mobilePhone, but the code is read from its field again at send
        // time; the service id uses the same "86" prefix rule as sendMobileRequest.
        LoginSender.getInstance().sendCheckVerifyCode(mobilePhone, mVerifyCodeETxt.getEditorText(), 10045, mobilePhone.startsWith("86") ? "S200064" : "S200065", vccachebean_sv, new ILoginSenderInterface() {
            @Override
            public void sendCallback(String sign, BusinessResponseEntity response, SotpClient.SotpError error) {
                hideLoading();

                if (error == null) {

                    ValidateMobilePhoneResponse validateBean = (ValidateMobilePhoneResponse) response.getResponseBean();
                    if (validateBean != null && validateBean.result == 0) {
                        // Both result 0 and a non-empty token are needed before the identity
                        // request is made.
                        if (vccachebean_sv.result == 0 && !StringUtil.emptyOrNull(vccachebean_sv.token)) {
                            addIdentityByToken();
                        } else {
                            CommonUtil.showToast("验证码错误");
                        }
                    } else {
                        // 301 shows the check-limit dialog using a string resource; the activity
                        // and the resources are both checked first.
                        if (301 == vccachebean_sv.result) {
                            if (getActivity() != null && getResources() != null) {
                                CtripDialogExchangeModel model = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE, SEND_VERIFY_COUNTOUT).setBackable(true).setSpaceable(true).setDialogContext(getResources()
                                        .getString(R.string.login_verify_verifycode_countout)).creat();
                                CtripDialogManager.showDialogFragment(getFragmentManager(), model, CopyOfRealNameVerifyFragment.this, (CtripBaseActivity) getActivity());
                            }
                        } else if (302 == vccachebean_sv.result) {
                            CommonUtil.showToast("请输入正确的验证码");

                            verifycount++;//次数加1

                        } else if (304 == vccachebean_sv.result) {
                            // 304 means the code has expired, so the user must request a new one.
                            CommonUtil.showToast("您输入的验证码已过期，请重新获取");
                        } else {
                            CommonUtil.showToast("验证码不正确");
                        }
                    }
                }
            }
        });
    }

    /**
     * 使用验证码 token 提交实名认证
     */
    private void addIdentityByToken() {
        CtripHTTPClientV2.buildRequestHead(null);
        // The token from the check-code response is the only input to the identity request; every
        // branch below writes checkResultCode and checkResultMsg, which onDestroy later reports.
        SOAHTTPHelperV2.getInstance().sendRequest(new DoAddIdentityApi.DoAddIdentityRequest(vccachebean_sv.token), DoAddIdentityApi.DoAddIdentityResponse.class, new SOAHTTPHelperV2.HttpCallback<DoAddIdentityApi.DoAddIdentityResponse>() {
            @Override
            public void onFailed(BaseHTTPRequest request, Exception exception) {
                // A transport failure is recorded as -1 with a network-error message.
                checkResultCode = -1;
                checkResultMsg = "网络异常";
                CommonUtil.showToast(checkResultMsg);
            }

            @Override
            public void onSuccess(DoAddIdentityApi.DoAddIdentityResponse responseCommonModel) {
                if (responseCommonModel != null && !StringUtil.emptyOrNull(responseCommonModel.Result)) {
                    // The Result field carries JSON that is parsed into a ResultModel; a null
                    // parse falls through to the failure branch.
                    DoAddIdentityApi.ResultModel model = JsonUtils.parse(responseCommonModel.Result, DoAddIdentityApi.ResultModel.class);
                    // Success needs returnCode 0 and the success flag; a login event is posted and
                    // the activity finishes, so onDestroy then reports code 0.
                    if (model != null && model.returnCode == 0 && model.success) {
                        checkResultCode = 0;
                        checkResultMsg = model.message;
                        CommonUtil.showToast(model.message);
                        CtripEventBus.post(new LoginEvents.LoginBaseEvent(true, ""));
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    } else if (model != null && model.returnCode == 202) {//用户没有实名制
                        // The screen stays open so the user can try again; code 1 matches the
                        // field's initial "not verified" value.
                        checkResultCode = 1;
                        checkResultMsg = model.message;
                        CommonUtil.showToast(model.message);
                    } else {
                        checkResultCode = -1;
                        // Any other returnCode, or an unparseable Result, records -1; the server
                        // message is used when a model exists, else a generic failure text.
                        checkResultMsg = model != null ? model.message : "请求失败";
                        CommonUtil.showToast(checkResultMsg);
                    }
                } else {
                    checkResultCode = -1;
                    checkResultMsg = "请求失败";
                    CommonUtil.showToast(checkResultMsg);
                }
            }
        });
    }

    /**
     * 所有处理完成后的回调
     */
    public void setCheckCallBack(CtripLoginManager.CheckRealNameCallBack callBack) {
        // Only one callback is kept; a later call replaces the earlier one.
        mCheckRealNameCallBack = callBack;
    }


    /**
     * Inner class so the countdown can reach verifyCodeButton; it disables the button while
     * counting and re-enables it at the end.
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);

        }

        @Override
        public void onFinish() {
            // At the end of the countdown the button offers a resend and becomes clickable again.
            verifyCodeButton.setText("重发动态码");
            verifyCodeButton.setTextColor(Color.parseColor("#099FDE"));
            verifyCodeButton.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Shows whole seconds left, e.g. 59500 ms left gives "  59s"; the button stays
            // disabled and grey on every tick.
            verifyCodeButton.setText("  " + millisUntilFinished / 1000 + "s");
            verifyCodeButton.setTextColor(Color.parseColor("#BBBBBB"));
            verifyCodeButton.setEnabled(false);
        }

    }

    @Override
    public void onDestroyView() {
        // Cancelling stops ticks from reaching a button whose view has been destroyed.
        if (time != null) {
            time.cancel();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CtripEventBus.unregister(this);

        // Reports the last recorded outcome; if no identity request finished, the defaults 1 and
        // "用户未实名" are sent.
        if (mCheckRealNameCallBack != null) {
            mCheckRealNameCallBack.onCheckResult(checkResultCode, checkResultMsg);
        }
    }

    /**
     * String keys for dialogs; SERVER_ERR_DEFAULT differs from the others in that it is shown as
     * dialog text rather than used as a tag.
     */
    public static final String LOGIN_SECURE = "login_secure";
    public static final String LOST_PASSWORD = "lost password";
    public static final String GETVERIFYCODE_CHECK_ISREG = "get verifycode check reg";
    public static final String GETBACK_FAIL_ERROR = "get back fail error";
    public static final String GETBACK_IN_COUNT = "last count is doing";
    public static final String NAME_OR_PASSWORD_ERROR = "name or password error";
    public static final String NO_MEMBER_ERROR = "no member error";
    public static final String SERVER_ERR_DEFAULT = "网络设置错误，请检查网络设置";
    public static final String NETWORK_NOTAVAILABLE = "net_notavailable";
    public static final String SEND_VERIFY_COUNTOUT = "send verify code count out";
    public static final String GETBACK_FAIL_COUNTOUT = "get dynpsw countout";
    public static final String SEND_MNUM_COUNTOUT = "send mnumber count out";

    /**
     * The progress dialog cannot be dismissed by back or an outside tap, and is shown with a null
     * activity argument.
     */
    public void showLoading(String msg, String tag) {
        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.PROGRESS, tag);
        builder.setBackable(false).setSpaceable(false).setDialogContext(msg);
        currentProgressFragment = CtripDialogManager.showDialogFragment(this.getFragmentManager(), builder.creat(), this, null);
    }

    /**
     * Dismisses only the most recently shown progress dialog; nothing happens if none has been
     * shown yet.
     */
    public void hideLoading() {
        if (currentProgressFragment != null) {
            currentProgressFragment.dismissSelf();
        }
    }

}
