/*
 * Runs a phone-number login screen in one of two modes, picked by the "LoginType" argument: 0
 * means area code plus password, and any other value means an SMS dynamic code. Password mode
 * checks the input, may run a slide check, and then calls LoginSender. A later GetMemberTaskEvent
 * either finishes the login or first shows a change-password dialog, and completeLogin then writes
 * session values and notifies the host activity. Dynamic mode requests a code and starts a 60 s
 * countdown, verifies the code to get a token, logs in with that token, fetches the user summary
 * and notifies the activity. The shared fields mobilePhone, bIsAutoLogin and the cache beans carry
 * state between these asynchronous callbacks.
 */
package ctrip.android.view.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.env.Env;
import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.ui.ActionSheet;
import ctrip.android.basebusiness.ui.ActionSheet.MenuListener;
import ctrip.android.basebusiness.ui.text.CtripEditText;
import ctrip.android.basebusiness.ui.text.CtripTitleView;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.bus.Bus;
import ctrip.android.ctlogin.uilib.CtripBaseFragment;
import ctrip.android.ctlogin.uilib.dialog.CtripBaseDialogFragmentV2;
import ctrip.android.ctlogin.uilib.dialog.CtripDialogExchangeModel;
import ctrip.android.ctlogin.uilib.dialog.CtripDialogExchangeModel.CtripDialogExchangeModelBuilder;
import ctrip.android.ctlogin.uilib.dialog.CtripDialogManager;
import ctrip.android.ctlogin.uilib.dialog.CtripDialogType;
import ctrip.android.ctlogin.uilib.dialog.CtripHandleDialogFragmentEvent;
import ctrip.android.login.CtripLoginManager;
import ctrip.android.login.R;
import ctrip.android.login.businessBean.LoginByMoblieAuthTokenResponse;
import ctrip.android.login.businessBean.OtherUserLoginResponse;
import ctrip.android.login.businessBean.SendDynamicPasswordResponse;
import ctrip.android.login.businessBean.UserSummaryInfoResponse;
import ctrip.android.login.businessBean.ValidateMobilePhoneResponse;
import ctrip.android.login.businessBean.cachebean.DynamicPwdCacheBean;
import ctrip.android.login.businessBean.cachebean.LoginCacheBean;
import ctrip.android.login.businessBean.cachebean.VerifyCodeCacheBean;
import ctrip.android.login.enums.LoginEntranceEnum;
import ctrip.android.login.enums.LoginTypeEnum;
import ctrip.android.login.enums.LoginWayEnum;
import ctrip.android.login.enums.LoginWidgetTypeEnum;
import ctrip.android.login.enums.SceneType;
import ctrip.android.login.event.LoginEvents;
import ctrip.android.login.interfaces.ILoginSenderInterface;
import ctrip.android.login.manager.LoginManager;
import ctrip.android.login.manager.LoginUtil;
import ctrip.android.login.network.sender.LoginSender;
import ctrip.android.login.network.serverapi.GetCountryCode;
import ctrip.android.login.network.serverapi.GetMemberTaskByIdApi;
import ctrip.android.login.provider.LoginUserInfoViewModel;
import ctrip.android.login.util.CheckDoubleClick;
import ctrip.android.view.CtripLoginActivity;
import ctrip.android.view.h5.url.H5URL;
import ctrip.android.view.interfaces.CtripLoginInterface;
import ctrip.android.view.manager.FragmentPreManager;
import ctrip.android.view.manager.SubTaskType;
import ctrip.android.view.manager.TaskType;
import ctrip.android.view.slideviewlib.ISlideCheckAPI;
import ctrip.android.view.slideviewlib.util.SlideUtil;
import ctrip.android.view.widget.CtripEditDialogFragment;
import ctrip.business.BusinessResponseEntity;
import ctrip.business.comm.SotpClient;
import ctrip.common.hybrid.HybridRouter;
import ctrip.foundation.imm.CtripInputMethodManager;
import ctrip.foundation.util.EncryptUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CopyOfMobileLoginFragment extends CtripBaseFragment implements View.OnClickListener,
		CtripHandleDialogFragmentEvent {
	/**
	 * Tag under which goMobileLogin adds a fresh instance of this fragment to the fragment
	 * manager.
	 */
	public static final String TAG = "CopyOfMobileLoginFragment";
	private TextView countryCodeText;
	private RelativeLayout selCountryBtn;
	/**
	 * Currently chosen area; onCreateView fills in a default when it is null, and every login or
	 * send path treats code 0 as "no area chosen".
	 */
	private GetCountryCode.CountryCodeInfoModel selectCountry;
	private Button loginBtn;

	private CtripEditText mobileETxt;
	private CtripEditText passwordETxt;

	private ImageView cipherBtn;
	private TextView loginProblem, getPWTX;

	private RelativeLayout verifyCodeLayout, passwordLayout;
	private TextView sendVerifyBtn;

	private CtripEditText verifyCodeETxt;

	/**
	 * 0 selects password mode and any other value selects dynamic-code mode; it stays 0 when the
	 * fragment has no arguments.
	 */
	private int loginType;
	private ActionSheet mActionSheet;
	/**
	 * These constants are dialog tags handed to the dialog builders so each dialog can be told
	 * apart in the tag callbacks at the bottom of the class.
	 */
	public static final String SEND_VERIFY_COUNTOUT = "send verify code count out";
	public static final String GETVERIFYCODE_CHECK_ISREG = "get verifycode check reg";
	public static final String GETBACK_IN_COUNT = "last count is doing";
	public static final String GETBACK_FAIL_COUNTOUT = "get dynpsw countout";
	public static final String GETBACK_FAIL_ERROR = "get back fail error";
	private TextView titleTx;
	private String noMemberloginToken = "", loginToken = "";
	protected CtripTitleView mCtripTitleView;
	/**
	 * Counts failed password logins whose LoginCacheBean errorCode is 10001; from the third such
	 * failure on, a reset-password suggestion replaces the plain error dialog.
	 */
	private int inputErrorCount = 0;
	public static final String LOST_PASSWORD = "lost password";
	/**
	 * Starts as "T" but onCreateView overwrites it from the login session; only the exact value
	 * "T" makes completeLogin store the encrypted password.
	 */
	private String bIsAutoLogin = "T";
	/**
	 * Cache bean for the dynamic-password request; its result code decides which message the send
	 * callback shows.
	 */
	private DynamicPwdCacheBean cachebean_sm;
	/**
	 * Cache bean for code verification; the callback reads its result, uID and token, and
	 * sendLoginByMobileRequest later reads token from it.
	 */
	private VerifyCodeCacheBean vccachebean_sv;
	/**
	 * Set true on every countdown tick and false when the countdown finishes.
	 */
	private boolean isCounting;
	/**
	 * Sixty-second countdown created in onCreateView, started after a code is sent, and cancelled
	 * in onDestroyView.
	 */
	private TimeCount time;
	/**
	 * Number of verification answers with result 302 (wrong code); doDynLogin blocks above 5 and
	 * sendVerifyCodeRequest blocks at 5 or more.
	 */
	private int verifycount = 0;
	public static final String NO_MEMBER_ERROR = "no member error";
	public static final String NETWORK_NOTAVAILABLE = "net_notavailable";

	public static final String NAME_OR_PASSWORD_ERROR = "name or password error";

	/**
	 * Fallback text shown when the dynamic-password result code matches none of the known cases.
	 */
	public static final String SERVER_ERR_DEFAULT = "网络设置错误，请检查网络设置";
	public static final String LOGIN_SECURE = "login_secure";

	/**
	 * Builds the fragment with its arguments; callers pass a bundle holding the int "LoginType".
	 */
	public static CopyOfMobileLoginFragment getInstance(Bundle bundle) {
		CopyOfMobileLoginFragment fragment = new CopyOfMobileLoginFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * PageCode is set only for types 0 and 1; any other type keeps whatever PageCode the base
	 * class holds.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			loginType = getArguments().getInt("LoginType");
		}
		if (0 == loginType) {
			PageCode = "overseas_login";
		} else if (1 == loginType) {
			PageCode = "dynamic_pwd_login";
		}
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Inflating with a null parent means the root's XML layout parameters are not resolved
		// against the container.
		View view = inflater.inflate(R.layout.common_overseas_login, null);
		this.mCtripTitleView = view.findViewById(R.id.overseas_login_title_view);
		this.mCtripTitleView.setOnTitleClickListener(titleClickListener);
		// Label width is a quarter of the screen width, e.g. a 1080 px wide screen gives 270 px.
		int labelWidth = (getResources().getDisplayMetrics()).widthPixels / 4;
		((TextView) view.findViewById(R.id.label_name)).setWidth(labelWidth);
		titleTx = view.findViewById(R.id.overseas_login_title);
		selCountryBtn = view.findViewById(R.id.overseas_login_countries_sel);
		selCountryBtn.setOnClickListener(this);
		countryCodeText = view.findViewById(R.id.overseas_code_name);

		getPWTX = view.findViewById(R.id.overseas_login_get_pw);
		getPWTX.setOnClickListener(this);

		passwordLayout = view.findViewById(R.id.overseas_login_password_layout);
		mobileETxt = view.findViewById(R.id.overseas_login_mobile_infoBar);
		passwordETxt = view.findViewById(R.id.overseas_login_password_infoBar);

		cipherBtn = view.findViewById(R.id.overseas_login_cipher_btn);
		cipherBtn.setOnClickListener(this);

		verifyCodeLayout = view.findViewById(R.id.overseas_login_verify_code_layout);
		verifyCodeETxt = view.findViewById(R.id.overseas_login_verify_code_infoBar);
		sendVerifyBtn = view.findViewById(R.id.overseas_login_verify_code_btn);
		sendVerifyBtn.setOnClickListener(this);

		loginBtn = view.findViewById(R.id.overseas_login_btn);
		loginBtn.setOnClickListener(this);

		loginProblem = view.findViewById(R.id.overseas_login_problem);
		loginProblem.setOnClickListener(this);

		serviceProtocol = view.findViewById(R.id.service_protocol);
		servicePolicy = view.findViewById(R.id.service_policy);
		serviceProtocol.setOnClickListener(this);
		servicePolicy.setOnClickListener(this);

		// Mode-specific visibility is applied before the country default so both modes share the
		// area selector.
		if (0 == loginType) {
			initOverseasLoginView();
		} else {
			initDynamicLoginView();
		}
		// The default area (code 86) applies only when no area has been chosen yet, so a recreated
		// view keeps the user's earlier choice held by this instance.
		if (null == selectCountry) {
			selectCountry = new GetCountryCode.CountryCodeInfoModel();
			selectCountry.cn = "中国大陆";
			selectCountry.code = 86;
		}
		// Reads the saved auto-login flag; any value other than "T" means the password is not
		// stored later.
		bIsAutoLogin = CtripLoginManager.getLoginSessionForKey("IS_AUTO_LOGIN");
		refreshCountryShow();
		// Resets the visibility toggle to match the freshly inflated field, which starts hidden.
		showPsword = false;
		// 60000 ms total with a 1000 ms tick, so the send button shows a seconds countdown for one
		// minute.
		time = new TimeCount(60000, 1000);

		return view;
	}

	/**
	 * Shows the area name, two spaces and the code, e.g. "中国大陆  86" for the default.
	 */
	private void refreshCountryShow() {
		countryCodeText.setText(selectCountry.cn + "  " + selectCountry.code);
	}

	/**
	 * Subscribing only between onStart and onStop means events posted while the fragment is
	 * stopped are not delivered to it.
	 */
	public void onStart() {
		super.onStart();
		CtripEventBus.register(this);
	}

	public void onStop() {
		super.onStop();
		CtripEventBus.unregister(this);
	}

	/**
	 * The timer is cancelled before the view goes away because its ticks write to sendVerifyBtn.
	 */
	public void onDestroyView() {
		if (time != null) {
			time.cancel();
		}
		super.onDestroyView();
	}

	/**
	 * Imitates a Back key press through the host activity's onKeyDown; it does nothing when the
	 * host is not a CtripBaseActivity.
	 */
	private void sendKeyBackEvent() {
		FragmentActivity activity = getActivity();
		if (activity instanceof CtripBaseActivity) {
			KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
			((CtripBaseActivity) activity).onKeyDown(KeyEvent.KEYCODE_BACK, event);
		}
	}

	/**
	 * On a successful password change the security dialog is dismissed and the login finishes; on
	 * failure nothing happens, so the dialog stays open for another try.
	 */
	@org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
	public void onEvent(final LoginEvents.ChangePasswordEvent event) {
		if (event.success) {
			if (this.loginSecurityDialog != null) {
				loginSecurityDialog.dismiss();
			}
			completeLogin();
		}
	}

	/**
	 * Handles the member-task answer after a password login; events of any other scene return at
	 * once, and the dynamic flow sends its summary request with SceneType.DY_LOGIN.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(final LoginEvents.GetMemberTaskEvent event) {
		if (SceneType.NORMAL_LOGIN != event.getSceneType()) {
			return;
		}
		hideLoginDialog();
		// Kept for completeLogin, which only calls handleLoginSuccessResponse when both of these
		// are non-null.
		this.userInfoViewModel = event.getLoginUserInfoViewModel();
		this.logWidgetType = event.getLogWidgetType();

		// A failed task lookup still completes the login; a successful event with a null response
		// does neither branch.
		if (event.success) {
			GetMemberTaskByIdApi.GetMemberTaskByIdResponse mResponse = event.response;
			if (mResponse != null) {
				// A change-password task opens the security dialog, and a FORCE subtype makes the
				// change mandatory; any other task type finishes the login directly.
				if (StringUtil.equals(mResponse.taskType, TaskType.CHANGE_PASSWORD.getCode())) {
					Map<String, String> exts = new HashMap<>();
					exts.put("taskType", mResponse.taskType);
					exts.put("subTaskType", mResponse.subTaskType);
					showLoginSecurityDialog(mResponse.taskDesc,
							StringUtil.equals(mResponse.subTaskType, SubTaskType.FORCE.getCode()));
				} else {
					completeLogin();
				}
			}
		} else {
			this.completeLogin();
		}
	}

	private CtripEditDialogFragment loginSecurityDialog;

	/**
	 * In forced mode the title changes and the negative button text is empty; a null message
	 * becomes "" before it reaches the dialog.
	 */
	private void showLoginSecurityDialog(String message, final boolean forceModify) {
		loginSecurityDialog = new CtripEditDialogFragment.EditDialogBuilder().setTag(LOGIN_SECURE)
				.setTitle(forceModify ? "设定密码" : "登录安全提醒").setPositiveBtnTxt("确认修改")
				.setNegativeBtnTxt(forceModify ? "" : "稍后修改").setMessage(message == null ? "" : message)
				.setEditHint("8-20 位字母、数字或符号").setBackable(true).setSpacable(false)
				.createEditDialog();
		loginSecurityDialog.showEditeDialog(this.getFragmentManager(), (CtripBaseActivity) getActivity(), LOGIN_SECURE);
		loginSecurityDialog.setPositiveListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Sends the current password from the login field and the new one from the dialog
				// to the "myctrip/changePassword" route, along with the bound phone from
				// userInfoViewModel, which the event handler assigned just before opening this
				// dialog.
				Bus.callData(
						getContext(),
						"myctrip/changePassword",
						passwordETxt.getEditorText(),
						loginSecurityDialog.getEditContent(),
						CopyOfMobileLoginFragment.this,
						getActivity(),
						userInfoViewModel.bindedMobilePhone);
			}
		});
		loginSecurityDialog.setNegativeListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A non-forced decline still completes the login; a forced decline replaces the
				// stored user model with a new empty one instead of completing.
				if (!forceModify) {
					completeLogin();
				} else {
					CtripLoginManager.updateUserModel(new LoginUserInfoViewModel());
				}
				loginSecurityDialog.dismiss();
			}
		});

		// Tapping outside only hides the keyboard; it does not close the dialog.
		loginSecurityDialog.setOnTouchOutsideListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (loginSecurityDialog != null) {
					loginSecurityDialog.hideInputSoft();
				}
			}
		});
	}

	/**
	 * Writes the "area-number" string (e.g. "852-91234567") as both account name and user id, then
	 * saves the login choices and hands the user model to LoginSender before notifying the
	 * activity.
	 */
	private void completeLogin() {
		String uID = mobilePhone;
		String psw = passwordETxt.getEditorText();
		CtripLoginManager.updateLoginSession("USER_ACCOUNT_NAME", uID);
		CtripLoginManager.updateLoginSession("USER_ID", uID);
		if ("T".equals(bIsAutoLogin)) {
			// The password is encrypted and saved only for auto-login; an encryption failure is
			// logged and the login still goes on.
			try {
				LoginManager.updateLoginSession("USER_PWD", EncryptUtil.encrypt(psw));
			} catch (Exception e1) {
				LogUtil.d("登录加密UID和密码出错", e1);
			}
		}
		saveOverseasLoginChoice();
		if (userInfoViewModel != null && logWidgetType != null) {
			LoginSender.getInstance().handleLoginSuccessResponse(userInfoViewModel, true, logWidgetType, true);
		}
		gotoLoginInterface();
	}

	/**
	 * The auto-login flag is also used as the save-password flag, while saving the user id is
	 * always "T".
	 */
	protected void saveOverseasLoginChoice() {
		LoginManager.updateLoginSession("IS_AUTO_LOGIN", bIsAutoLogin);
		LoginManager.updateLoginSession("IS_SAVE_USER_PWD", bIsAutoLogin);
		LoginManager.updateLoginSession("IS_SAVE_USER_ID", "T");
	}

	/**
	 * Notifies only a host activity that implements CtripLoginInterface; other hosts get no
	 * callback.
	 */
	private void gotoLoginInterface() {
		if (getActivity() != null) {
			if (getActivity() instanceof CtripLoginInterface) {
				CtripLoginInterface ctripLoginInterface = (CtripLoginInterface) getActivity();
				if (ctripLoginInterface != null) {
					ctripLoginInterface.onMemberLogin(true);
				}
			}
		}
	}

	/**
	 * Password mode: password row and "login problem" link shown, code row hidden.
	 */
	private void initOverseasLoginView() {
		titleTx.setText("境外手机登录");
		passwordLayout.setVisibility(View.VISIBLE);
		verifyCodeLayout.setVisibility(View.GONE);
		loginProblem.setVisibility(View.VISIBLE);
	}

	/**
	 * Dynamic mode: code row shown, password row and "login problem" link hidden.
	 */
	private void initDynamicLoginView() {
		titleTx.setText("手机动态密码登录");
		passwordLayout.setVisibility(View.GONE);
		verifyCodeLayout.setVisibility(View.VISIBLE);
		loginProblem.setVisibility(View.GONE);
	}

	/**
	 * Every tap first disables the tapped view through LoginUtil before dispatching by view id.
	 */
	public void onClick(View view) {

		LoginUtil.getInstance().disabledView(view);
		int i = view.getId();
		// The single login button runs password login in mode 0 and code login otherwise.
		if (R.id.overseas_login_btn == i) {
			if (0 == loginType) {
				doOverseasLogin();
			} else {
				doDynLogin();
			}
		} else if (R.id.overseas_login_countries_sel == i) {
			hideInputMethod();
			GetCountryCode.CountryCodeInfoModel codeInfoModel = new GetCountryCode.CountryCodeInfoModel();
			codeInfoModel.cn = selectCountry.cn;
			codeInfoModel.code = selectCountry.code;
			codeInfoModel.open = 1;
			// Opens the area picker preset to the current area; the callback swaps in the picked
			// model and refreshes the label.
			FragmentPreManager.INSTANCE.selectCountryCode(this.getActivity(), selectCountry,
					new CtripLoginManager.CountryCodeSelCallBack() {
						@Override
						public void onItemClick(GetCountryCode.CountryCodeInfoModel countryCodeInfoModel) {
							selectCountry = countryCodeInfoModel;
							refreshCountryShow();
						}
					});
		} else if (R.id.overseas_login_verify_code_btn == i) {
			doSendMobileNumber();
		} else if (R.id.overseas_login_cipher_btn == i) {
			// Toggles between plain and masked password input, switching the eye icon and flipping
			// showPsword to match.
			if (!showPsword) {
				cipherBtn.setImageResource(R.drawable.common_login_cleartext);
				passwordETxt.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				showPsword = true;
			} else {
				cipherBtn.setImageResource(R.drawable.common_login_cipher);
				passwordETxt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				showPsword = false;
			}
			// Changing the input type resets the cursor, so it is moved back to the end of the
			// entered text.
			passwordETxt.getmEditText().setSelection(passwordETxt.getEditorText().length());
		} else if (R.id.overseas_login_problem == i) {
			// Stacks a new instance of this fragment in dynamic-code mode on top of the current
			// one.
			goMobileLogin(1);
		} else if (R.id.overseas_login_get_pw == i) {
			getPassword();
		} else if (R.id.service_protocol == i) {
			// Both agreement links open fixed web pages through HybridRouter.
			HybridRouter.openWebPage(getActivity(),"https://pages.app.example/commerce/promote/201705/other/state/apph5/index1.html", "");
		} else if (R.id.service_policy == i) {
			HybridRouter.openWebPage(getActivity(),"https://pages.app.example/commerce/promote/201705/other/state/apph5/index2.html", "");
		}
	}

	/**
	 * 国外手机登录
	 */
	private void doOverseasLogin() {
		// Checks run in this order: area code, empty number, number format, then password; the
		// first failure shows a toast and stops.
		final int code = selectCountry.code;
		String mobile = mobileETxt.getEditorText();

		if (code == 0) {
			CommonUtil.showToast("请选择区号");
			return;
		}

		if (StringUtil.emptyOrNull(mobile)) {
			CommonUtil.showToast("请输入手机号");
			return;
		}

		// The number must be all digits and 6 to 15 characters long, e.g. "12345" fails on length
		// and "12a456" fails isNumString.
		if (StringUtil.isNumString(mobile) == 0 || mobile.length() < 6 || mobile.length() > 15) {
			CommonUtil.showToast("请输入正确的手机号");
			return;
		}
		final String passwd = passwordETxt.getEditorText();
		if (StringUtil.emptyOrNull(passwd)) {
			CommonUtil.showToast("请输入密码");
			return;
		}
		// Stored as "area-number", e.g. 852 and "91234567" give "852-91234567"; completeLogin and
		// the register link reuse it later.
		mobilePhone = code + "-" + mobile;

		CtripInputMethodManager.hideSoftInput(this.mobileETxt.getmEditText());

		// Outside the FAT environment a progress dialog and slide check come first; the password
		// is sent only from the check's onSuccess with its sessionId.
		if (!Env.isFAT()) {
			CtripDialogExchangeModelBuilder modelBuilder = new CtripDialogExchangeModelBuilder(CtripDialogType.PROGRESS,
					"");
			modelBuilder.setBackable(false).setSpaceable(false);
			modelBuilder.setBussinessCancleable(false);
			modelBuilder.setDialogContext("登录中...");
			final CtripBaseDialogFragmentV2 dialog = CtripDialogManager.showDialogFragment(this.getFragmentManager(),
					modelBuilder.creat(), this, null);
			// Assumes the host activity is a CtripLoginActivity that supplies the slide-check API.
			ISlideCheckAPI iSlideCheckAPI = ((CtripLoginActivity) getActivity()).getISlideCheckAPI();
			if (iSlideCheckAPI.isSetDeviceConfig()) {
				iSlideCheckAPI.sendRequest(new SlideUtil.CheckLoginListener() {
					@Override
					public void onSuccess(String sessionId, String signature) {

						sendLogin(passwd, sessionId);
					}

					@Override
					public void onFail(String errorMsg) {
						CommonUtil.showToast(errorMsg);
					}

					@Override
					public void onCancel() {

					}
				}, dialog,Env.isTestEnv());
			} else if (dialog != null) {
				dialog.dismiss();
			}
			// Returning here keeps the non-FAT path from reaching the direct send below, which
			// passes an empty security code.
			return;
		}

		sendLogin(passwd, "");

	}

	/**
	 * Sends the password login for the stored mobilePhone with the given slide-check session id
	 * and handles the outcome in the callback.
	 */
	public void sendLogin(String password, String securityCode) {
		LoginWidgetTypeEnum lwte = LoginWidgetTypeEnum.OverseasLogin;
		showLoginDialog("登录中 ...", "sendLogin");
		LoginSender.getInstance().sendLogin(mobilePhone, password, securityCode, lwte, true, new ILoginSenderInterface() {
			@Override
			public void sendCallback(String s, BusinessResponseEntity businessResponseEntity,
									 SotpClient.SotpError error) {
				// A null SotpError means the server answered; a transport error only hides the
				// progress dialog and shows "请求失败".
				if (error == null) {
					hideLoginDialog();
					OtherUserLoginResponse oulr1 = (OtherUserLoginResponse) businessResponseEntity.getResponseBean();
					// On result 0 the callback only resets the failed-attempt counter.
					if (oulr1 != null && oulr1.result == 0) {
						String uID = mobileETxt.getEditorText();
						String psw = passwordETxt.getEditorText();
						inputErrorCount = 0;


					} else {
						if (businessResponseEntity != null) {
							// Error code 90001 shows the network-unavailable dialog and returns
							// before the failed-attempt counter is touched.
							if (90001 == businessResponseEntity.getErrorCode()) {
								CtripDialogExchangeModelBuilder dialogBuilder = new CtripDialogExchangeModelBuilder(
										CtripDialogType.EXCUTE, NETWORK_NOTAVAILABLE);
								dialogBuilder
										.setDialogContext(getString(R.string.ctlogin_commom_error_net_unconnect))
										.setDialogTitle(
												getString(R.string.ctlogin_commom_error_net_unconnect_title))
										.setPostiveText("拨打电话")
										.setNegativeText(getString(R.string.ctlogin_yes_i_konw));
								CtripDialogManager.showDialogFragment(getFragmentManager(), dialogBuilder.creat(),
										CopyOfMobileLoginFragment.this, (CtripBaseActivity) getActivity());
								return;
							}

						}

						// The counter reads errorCode from LoginCacheBean, while the field reveal
						// below reads the response entity's own error code.
						if (LoginCacheBean.getInstance().errorCode == 10001) {

							inputErrorCount = inputErrorCount + 1;
						}
						// For example, three 10001 failures in a row make the third one show the
						// reset-password suggestion instead of the server's error text.
						if (inputErrorCount >= 3) {
							CtripDialogExchangeModelBuilder dialogBuilder = new CtripDialogExchangeModelBuilder(
									CtripDialogType.EXCUTE, LOST_PASSWORD);
							dialogBuilder.setBackable(true).setSpaceable(false).setDialogContext("是不是忘记密码了？可以试试重置密码")
									.setPostiveText("好的").setNegativeText("取消");
							CtripDialogManager.showDialogFragment(getFragmentManager(), dialogBuilder.creat(),
									CopyOfMobileLoginFragment.this, (CtripBaseActivity) getActivity());
						} else {
							CtripDialogExchangeModelBuilder dialogBuilder = new CtripDialogExchangeModelBuilder(
									CtripDialogType.SINGLE, NAME_OR_PASSWORD_ERROR);
							dialogBuilder.setBackable(false).setSpaceable(false)
									.setDialogContext(businessResponseEntity.getErrorInfo());
							FragmentManager frManager = getFragmentManager();
							if (null != frManager) {
								CtripDialogManager.showDialogFragment(frManager, dialogBuilder.creat(),
										CopyOfMobileLoginFragment.this, (CtripBaseActivity) getActivity());
							}
						}
						// After a 10001 error the password is revealed and the cursor placed at
						// its end so the user can see and correct what they typed.
						if (businessResponseEntity.getErrorCode() == 10001) {
							cipherBtn.setImageResource(R.drawable.common_login_cleartext);
							passwordETxt.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
							passwordETxt.setSelection(passwordETxt.getEditorText().length());
							showPsword = true;
						}
					}
				} else {
					hideLoginDialog();
					CommonUtil.showToast("请求失败");
				}
			}
		});
	}

	/**
	 * Shows a non-cancellable progress dialog on the activity's fragment manager and keeps it in
	 * loginLoadingDialig; a later call replaces that reference.
	 */
	private void showLoginDialog(String message, String showerId) {
		CtripDialogExchangeModelBuilder modelBuilder = new CtripDialogExchangeModelBuilder(CtripDialogType.PROGRESS,
				showerId);
		modelBuilder.setBackable(false).setSpaceable(false).setDialogContext(message);
		loginLoadingDialig = CtripDialogManager.showDialogFragment(getActivity().getSupportFragmentManager(),
				modelBuilder.setBussinessCancleable(false).creat(), CopyOfMobileLoginFragment.this,
				(CtripBaseActivity) getActivity());
	}

	/**
	 * Hides the keyboard through the first field that is non-null, checked in the order mobile,
	 * password, code.
	 */
	private void hideInputMethod() {
		if (mobileETxt != null) {
			CtripInputMethodManager.hideSoftInput(mobileETxt.getmEditText());
		} else if (passwordETxt != null) {
			CtripInputMethodManager.hideSoftInput(passwordETxt.getmEditText());
		} else if (verifyCodeETxt != null) {
			CtripInputMethodManager.hideSoftInput(verifyCodeETxt.getmEditText());
		}
	}

	private void hideLoginDialog() {
		if (loginLoadingDialig != null) {
			loginLoadingDialig.dismiss();
		}
	}

	/**
	 * Tracks whether the password is shown in clear text; the eye button and the 10001 error path
	 * both update it.
	 */
	private boolean showPsword = false;
	private LoginUserInfoViewModel userInfoViewModel;
	private LoginWidgetTypeEnum logWidgetType;
	private CtripBaseDialogFragmentV2 loginLoadingDialig;
	private TextView servicePolicy;
	private TextView serviceProtocol;
	private String mMobilePhone = "";
	/**
	 * The "area-number" string shared by the password login, code verification, completeLogin and
	 * the register link.
	 */
	private String mobilePhone = "";

	/**
	 * Inner countdown that drives the send-code button, reading and writing the fragment's fields.
	 */
	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			isCounting = false;
			sendVerifyBtn.setText("重发动态码");
			sendVerifyBtn.setTextColor(Color.parseColor("#099FDE"));
			sendVerifyBtn.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			isCounting = true;
			sendVerifyBtn.setText("  " + millisUntilFinished / 1000 + "s");
			sendVerifyBtn.setTextColor(Color.parseColor("#BBBBBB"));
			sendVerifyBtn.setEnabled(false);
		}
	}

	/**
	 * 发送手机号码请求，发送手机验证码
	 */
	protected void doSendMobileNumber() {
		// Uses the same number rules as login, but checks the area code last; the "area-number"
		// string goes straight to the request and does not update the mobilePhone field.
		String mobile = mobileETxt.getEditorText();

		if (StringUtil.emptyOrNull(mobile)) {
			CommonUtil.showToast("请输入手机号");
			return;
		}

		if (StringUtil.isNumString(mobile) == 0 || mobile.length() < 6 || mobile.length() > 15) {
			CommonUtil.showToast("请输入正确的手机号");
			return;
		}
		int code = selectCountry.code;
		if (code == 0) {
			CommonUtil.showToast("请选择区号");
			return;
		}
		sendMobileRequest(code + "-" + mobile);
	}

	/**
	 * The parameter shadows the mobilePhone field; nothing is sent when the fragment has no
	 * activity.
	 */
	private void sendMobileRequest(final String mobilePhone) {
		if (getActivity() != null) {
			// 获取动态密码
			cachebean_sm = DynamicPwdCacheBean.getInstance();
			// The bean is cleared before the request so a result left from an earlier request
			// cannot be read as this one's.
			cachebean_sm.clean();
			showLoginDialog("获取中 ...", "sendGetDynamicPassword");

			LoginSender.getInstance().sendGetDynamicPassword(mobilePhone, cachebean_sm, false,
					new ILoginSenderInterface() {
						@Override
						public void sendCallback(String s, BusinessResponseEntity businessResponseEntity,
												 SotpClient.SotpError error) {
							hideLoginDialog();
							if (error == null) {
								SendDynamicPasswordResponse sdpr1 = (SendDynamicPasswordResponse) businessResponseEntity
										.getResponseBean();
								// The toast and countdown need both the response result and the
								// bean result to be 0; a 0 response with a non-zero bean result
								// returns silently.
								if (sdpr1 != null && sdpr1.result == 0) {
									if (cachebean_sm.result == 0) {
										CommonUtil.showToast("验证码已发送");
										time.start();
									}

									return;
								} else if (303 == cachebean_sm.result) {
									if (getActivity() != null && getResources() != null) {
										CtripDialogExchangeModel model = new CtripDialogExchangeModelBuilder(
												CtripDialogType.SINGLE, GETBACK_IN_COUNT).setBackable(
												true).setSpaceable(true).setDialogContext(
												"每隔60s才能获取一次动态密码").creat();
										CtripDialogManager.showDialogFragment(getFragmentManager(), model,
												CopyOfMobileLoginFragment.this, getActivity());
									}
									return;
								} else if (301 == cachebean_sm.result) {
									if (getActivity() != null && getResources() != null) {
										CtripDialogExchangeModel model = new CtripDialogExchangeModelBuilder(
												CtripDialogType.SINGLE, GETBACK_FAIL_COUNTOUT).setBackable(
												true).setSpaceable(true).setDialogContext(
												getResources().getString(
														R.string.login_get_dynpassword_countout)).creat();
										CtripDialogManager.showDialogFragment(getFragmentManager(), model,
												CopyOfMobileLoginFragment.this, getActivity());
									}
									return;
								} else if (302 == cachebean_sm.result) {
									CommonUtil.showToast("该手机号未绑定，不可用于手机动态密码登录");
									return;
								} else {
									CtripDialogExchangeModel model = new CtripDialogExchangeModelBuilder(
											CtripDialogType.SINGLE, GETBACK_FAIL_ERROR).setBackable(true)
											.setSpaceable(true).setDialogContext(SERVER_ERR_DEFAULT)
											.creat();
									CtripDialogManager.showDialogFragment(getFragmentManager(), model,
											CopyOfMobileLoginFragment.this, getActivity());

								}
							} else {
								CommonUtil.showToast("请求失败");
							}
						}
					});
		}

	}

	/**
	 * 手机动态密码登录
	 */
	protected void doDynLogin() {
		// More than five wrong-code answers block the attempt here; exactly five pass and are
		// stopped in sendVerifyCodeRequest with the expired-code message.
		if (verifycount > 5) {
			CommonUtil.showToast("该手机验证次数已达上限，请稍候再试");
			return;
		}
		String mobile = mobileETxt.getEditorText();
		String verifyCode = verifyCodeETxt.getEditorText();

		// Both fields empty gives one combined prompt before the single-field checks run.
		if (StringUtil.emptyOrNull(mobile) && StringUtil.emptyOrNull(verifyCode)) {
			CommonUtil.showToast("请输入手机号和动态码");
			return;
		}
		if (StringUtil.emptyOrNull(mobile)) {
			CommonUtil.showToast("请输入手机号");
			return;
		}

		if (StringUtil.isNumString(mobile) == 0 || mobile.length() < 6 || mobile.length() > 15) {
			CommonUtil.showToast("请输入正确的手机号");
			return;
		}
		if (StringUtil.emptyOrNull(verifyCode)) {
			CommonUtil.showToast("请输入动态码");
			return;
		}
		// The code only has to be numeric; its length is not checked here.
		if (StringUtil.isNumString(verifyCode) == 0) {
			CommonUtil.showToast("请输入正确的动态码");
			return;
		}
		int code = selectCountry.code;
		if (code == 0) {
			CommonUtil.showToast("请选择区号");
			return;
		}

		// Sets the shared "area-number" string that the verification request sends.
		mobilePhone = code + "-" + mobile;
		sendVerifyCodeRequest();
	}

	/**
	 * The sheet is built once and reused; item 0 opens dynamic-code mode and item 1 calls
	 * getPassword.
	 */
	public void showActionSheet() {
		if (mActionSheet == null) {
			mActionSheet = new ActionSheet(getActivity());
			mActionSheet.addMenuItem("手机动态密码登录").addMenuItem("找回密码");
			mActionSheet.setCancelable(true);
			mActionSheet.setCanceledOnTouchOutside(true);
			mActionSheet.setMenuListener(new MenuListener() {

				@Override
				public void onItemSelected(int indexInList, String title) {
					switch (indexInList) {
						case 0:
							goMobileLogin(1);
							break;
						case 1:
							getPassword();
							break;

						default:
							break;
					}

				}

				@Override
				public void onCancel() {

				}
			});
		}
		mActionSheet.show();
	}

	private void getPassword() {
		// A fast repeat tap, as judged by CheckDoubleClick, returns early.
		if (CheckDoubleClick.isFastDoubleClick()) {
			return;
		}
		if (getActivity() != null) {
			new Bundle();
		}
	}

	/**
	 * The parameter shadows the loginType field; the new instance is added over the host's
	 * android.R.id.content container under TAG, and a fast repeat tap is ignored.
	 */
	private void goMobileLogin(int loginType) {
		if (CheckDoubleClick.isFastDoubleClick()) {
			return;
		}
		if (getActivity() != null) {
			Bundle bundle = new Bundle();
			bundle.putInt("LoginType", loginType);
			CopyOfMobileLoginFragment fragment = CopyOfMobileLoginFragment.getInstance(bundle);
			CtripFragmentExchangeController.addFragment(getFragmentManager(), fragment, android.R.id.content, CopyOfMobileLoginFragment.TAG);
		}
	}

	/**
	 * 动态登录中的复核动态码请求
	 */
	private void sendVerifyCodeRequest() {

		// Example: after five 302 answers verifycount is 5, so this check stops the sixth attempt
		// even though doDynLogin let it through.
		if (verifycount >= 5) {
			CommonUtil.showToast("您输入的验证码已过期，请重新获取");
			return;
		}
		if (getActivity() != null) {
			// 验证动态密码是否输入正确，获取token值
			vccachebean_sv = VerifyCodeCacheBean.getInstance();
			vccachebean_sv.clean();
			showLoginDialog("验证中", "sendCheckVerifyCode");

			// Verifies the entered code for mobilePhone, with the bean collecting result, uID and
			// token for the callback.
			LoginSender.getInstance().sendCheckVerifyCode(mobilePhone, verifyCodeETxt.getEditorText(),
					10045, null, vccachebean_sv, new ILoginSenderInterface() {
						@Override
						public void sendCallback(String s, BusinessResponseEntity businessResponseEntity,
												 SotpClient.SotpError error) {
							hideLoginDialog();
							if (error == null) {
								ValidateMobilePhoneResponse vmpr1 = (ValidateMobilePhoneResponse) businessResponseEntity
										.getResponseBean();

								// On success an empty uID means the number has no account, so a
								// register prompt is shown; otherwise the token login follows.
								if (vmpr1 != null && vmpr1.result == 0) {
									if (vccachebean_sv.result == 0) {
										if (StringUtil.emptyOrNull(vccachebean_sv.uID)) {
											if (getActivity() != null && getResources() != null) {
												CtripDialogExchangeModel model = new CtripDialogExchangeModelBuilder(
														CtripDialogType.EXCUTE, GETVERIFYCODE_CHECK_ISREG)
														.setBackable(true).setSpaceable(true)
														.setPostiveText("去注册").setNegativeText("取消")
														.setDialogContext("该手机号未注册，是否前往注册？").creat();
												CtripDialogManager.showDialogFragment(getFragmentManager(), model,
														CopyOfMobileLoginFragment.this, getActivity());
											}
											return;
										}
										sendLoginByMobileRequest();
									}
									return;
								} else if (301 == vccachebean_sv.result) {
									if (getActivity() != null && getResources() != null) {
										CtripDialogExchangeModel model = new CtripDialogExchangeModelBuilder(
												CtripDialogType.SINGLE, SEND_VERIFY_COUNTOUT).setBackable(
												true).setSpaceable(true).setDialogContext(
												getResources().getString(
														R.string.login_verify_verifycode_countout)).creat();
										CtripDialogManager.showDialogFragment(getFragmentManager(), model,
												CopyOfMobileLoginFragment.this, getActivity());
									}
									return;
								} else if (302 == vccachebean_sv.result) {
									CommonUtil.showToast("请输入正确的动态码");
									// Only a wrong-code answer (302) counts toward the
									// verification limit.
									verifycount++;
									return;
								} else if (304 == vccachebean_sv.result) {
									CommonUtil.showToast("您输入的动态码已过期，请重新获取");
								} else {
									CommonUtil.showToast("动态码不正确");
									return;
								}
							} else {
								CommonUtil.showToast("请求失败");
							}
						}
					});
		}

	}

	/**
	 * Does nothing, and shows no dialog, when there is no activity or the verification token is
	 * empty.
	 */
	private void sendLoginByMobileRequest() {
		if (getActivity() != null && !StringUtil.emptyOrNull(vccachebean_sv.token)) {
			showLoginDialog("登录中...", "sendLoginByMobileAuthToken");
			LoginSender.getInstance().sendLoginByMobileAuthToken(vccachebean_sv.token,
					LoginTypeEnum.MemberLogin, LoginEntranceEnum.Login, LoginWayEnum.App,
					new ILoginSenderInterface() {

						@Override
						public void sendCallback(String s, BusinessResponseEntity businessResponseEntity,
												 SotpClient.SotpError error) {
							if (error == null) {
								LoginByMoblieAuthTokenResponse lbmatr1 = (LoginByMoblieAuthTokenResponse) businessResponseEntity
										.getResponseBean();
								if (lbmatr1 != null && lbmatr1.result == 0) {
									// The progress dialog stays up through this chained summary
									// request and is hidden in its callback; a summary transport
									// error hides it and shows nothing more.
									LoginSender.getInstance().sendGetUserSummary(true,
											LoginManager.getLoginTicket(), SceneType.DY_LOGIN,
											LoginWidgetTypeEnum.OverseasLogin, new ILoginSenderInterface() {

										@Override
										public void sendCallback(String s,
																 BusinessResponseEntity businessResponseEntity,
																 SotpClient.SotpError error) {
											hideLoginDialog();
											if (error == null) {
												UserSummaryInfoResponse usir1 = (UserSummaryInfoResponse) businessResponseEntity
														.getResponseBean();
												if (usir1 != null && usir1.result == 0) {
													// A successful summary finishes the code login and
													// also resets the password-failure counter.
													loginSuccessVerifyCode();
													inputErrorCount = 0;
													return;
												}
												CommonUtil
														.showToast(businessResponseEntity.getErrorInfo());
												return;

											}
										}
									});
									// Returning here keeps the outer error toast from showing
									// while the summary request is still pending.
									return;
								} else {
									hideLoginDialog();
								}
								// Reached only when the token login result is not 0, after the
								// dialog has been hidden.
								CommonUtil.showToast(businessResponseEntity.getErrorInfo());
								return;
							} else {
								hideLoginDialog();
								CommonUtil.showToast("请求失败");
								return;
							}
						}
					});

		}

	}

	/**
	 * 验证登录数据请求成功以后
	 */
	private void loginSuccessVerifyCode() {
		// Unlike completeLogin, this writes only the auto-login flag and then notifies a host that
		// implements CtripLoginInterface.
		CtripLoginManager.updateLoginSession("IS_AUTO_LOGIN", bIsAutoLogin);
		if (getActivity() != null) {
			if (getActivity() instanceof CtripLoginInterface) {
				CtripLoginInterface ctripLoginInterface = (CtripLoginInterface) getActivity();
				if (ctripLoginInterface != null) {
					ctripLoginInterface.onMemberLogin(true);
				}
			}
		}
	}

	/**
	 * Title bar handlers: the button opens registration, and the logo hides the keyboard and acts
	 * as Back.
	 */
	private CtripTitleView.OnTitleClickListener titleClickListener = new CtripTitleView.OnTitleClickListener() {
		public void onButtonClick(View view) {
			if (getActivity() == null) {
				return;
			}
			String url = H5URL.getHybridModuleURL("register");
			// Adds the entered phone to the register link when one is set, e.g.
			// "index.html#register?phone=852-91234567"; otherwise the plain register anchor is
			// used.
			if (StringUtil.emptyOrNull(mobilePhone)) {
				url = url + "index.html#register";
			}else{
				url = url + "index.html#register?phone=" + mobilePhone;
			}
			HybridRouter.openHybridPage(getActivity(), url, null);
		}




		@Override
		public void onTitleClick(View view) {

		}

		@Override
		public void onLogoClick(View view) {
			hideInputMethod();
			sendKeyBackEvent();

		}

	};

	/**
	 * Dialog button callbacks do nothing for any tag.
	 */
	@Override
	public void onPositiveBtnClick(String tag) {
	}

	@Override
	public void onNegtiveBtnClick(String tag) {
	}
}
