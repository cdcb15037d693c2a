/*
 * Runs a fast-payment flow as a chain of PayStep objects keyed by integer codes, ordered by a
 * FastPayStepsManager that is built from the business model's operate code. onCreate loads the
 * business model and cache bean from PayDataStore, builds every step and the manager, and then
 * starts the manager. In each step, run issues a request or opens a wallet page and sets a status
 * code, and postProcess branches on that code to show a dialog, insert more steps, finish the step
 * or close the activity. Steps that leave the activity set isJumpToOtherPage and a pending status,
 * which onNewIntent and onResume read back to continue the flow. Submissions go through
 * requestFastPaySubmitService, and its handler reports results through DefaultConfig, while
 * mCacheBean and errorInfo carry state between steps, dialogs and callbacks.
 */
package ctrip.android.pay.fastpay.sdk;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.ctrip.uiwatch.annotation.WatchedPage;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.pay.business.common.util.DeviceInfos;
import ctrip.android.pay.business.fragment.PayHalfFragmentUtilKt;
import ctrip.android.pay.business.h5.PayJumpUtil;
import ctrip.android.pay.business.server.PayBusinessSOTPClient;
import ctrip.android.pay.business.utils.BaseInfoInitUtil;
import ctrip.android.pay.business.utils.MiniPayErrorUtil;
import ctrip.android.pay.business.viewmodel.BindToPayModel;
import ctrip.android.pay.business.viewmodel.OrderSubmitPaymentModel;
import ctrip.android.pay.business.viewmodel.PreSelectViewModel;
import ctrip.android.pay.fastpay.R;
import ctrip.android.pay.fastpay.dialog.FastPayDialogManager;
import ctrip.android.pay.fastpay.fragment.FastPayManager;
import ctrip.android.pay.fastpay.function.activityrule.PayRuleDataSaver;
import ctrip.android.pay.fastpay.function.cancelbridge.FastPayCancelBridge;
import ctrip.android.pay.fastpay.function.presenter.FastPayPreSelectPayWayPresenter;
import ctrip.android.pay.fastpay.function.presenter.FastPayTakeSpandSubmitPresenter;
import ctrip.android.pay.fastpay.iview.IThirdStatus;
import ctrip.android.pay.fastpay.iview.ThirdSignCallback;
import ctrip.android.pay.fastpay.presenter.FastPayThirdStatusPresenter;
import ctrip.android.pay.fastpay.sdk.cachebean.FastPayCacheBean;
import ctrip.android.pay.fastpay.sdk.parser.FastPayParamParser;
import ctrip.android.pay.fastpay.sender.FastPaySOTPClient;
import ctrip.android.pay.fastpay.sender.FastPaySubmitHandler;
import ctrip.android.pay.fastpay.utils.FastPayCallBackUtils;
import ctrip.android.pay.fastpay.utils.FastPayOperateUtil;
import ctrip.android.pay.fastpay.utils.FastPayUtilsKt;
import ctrip.android.pay.foundation.activity.IOnKeyBackEvent;
import ctrip.android.pay.foundation.activity.PayBaseActivity;
import ctrip.android.pay.foundation.data.PayDataStore;
import ctrip.android.pay.foundation.fragment.HandleFragmentUtil;
import ctrip.android.pay.foundation.listener.LoadingProgressListener;
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel;
import ctrip.android.pay.foundation.server.service.BindPayListSearchResponse;
import ctrip.android.pay.foundation.server.service.GetAccountInfoResponse;
import ctrip.android.pay.foundation.server.service.StageInfoQueryServiceResponse;
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback;
import ctrip.android.pay.foundation.ubt.LogTraceViewModel;
import ctrip.android.pay.foundation.ubt.PayLogTraceUtil;
import ctrip.android.pay.foundation.util.AlertUtils;
import ctrip.android.pay.foundation.util.PackageUtils;
import ctrip.android.pay.foundation.util.PayResourcesUtilKt;
import ctrip.android.pay.foundation.util.ThirdPayUtilsKt;
import ctrip.base.component.dialog.CtripDialogHandleEvent;
import ctrip.business.comm.SotpClient;
import ctrip.common.log.ActionLogger;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that owns every step, the steps manager and the dialog manager, and acts as their
 * context. It stays open while wallet or third-party pages run on top of it, and it resumes the
 * flow when those pages return.
 */
@WatchedPage
public class FastPayActivity extends PayBaseActivity {
    public static final int QUERY_SIGN_STATUS_BEFORE = 1;// 通过微信先查签约状态再进行快付的标识
    public static final int QUERY_SIGN_STATUS_AFTER = 2;// 跳转微信然后返回快付查询独约状态的标识
    /**
     * Intent extra key that onNewIntent reads to get the BindToPayModel returned by the wallet
     * bind-card or set-password pages.
     */
    public static final String EXTRA_BIND_TO_PAY_MODEL  = "EXTRA_BIND_TO_PAY_MODEL";
    /**
     * Message shown by the error dialogs in postProcess. getBindCardStatus fills it from the
     * response or from a string resource. It starts empty, and handlePreSelectPayWayException
     * shows a generic string resource while it is empty.
     */
    private String errorInfo = "";
    //存储支付信息
    private FastPayCacheBean mCacheBean;
    /**
     * Read from PayDataStore in initVaribles. Supplies the operate code and pay callback to every
     * step; when it is null no steps are built and onCreate finishes the activity.
     */
    private FastPaymentBusinessModel mFastPaymentBusinessModel;
    /**
     * Holds the step order and the isJumpToOtherPage flag. A step sets the flag just before
     * leaving for another page, and onResume, onNewIntent, handleWeChatCallback and
     * preWaitWeChatStatus read and clear it.
     */
    private FastPayStepsManager stepsManager;
    /**
     * Receives third-party signing results. queryThirdPayStatus sets it from a caller, and
     * initThirdSignPresenter supplies a default when it is still null.
     */
    private ThirdSignCallback mThirdSignCallBack;
    //开通快付弹窗管理类
    private FastPayDialogManager mFastPayDialogManager;
    //查询绑卡信息
    private PayStep getBindCardStatusStep;
    //查询账户信息
    private PayStep getAccountInfoStep;
    //进入钱包绑卡步骤
    private PayStep goWalletAndBindCardStep;
    //快付输入面板
    private PayStep inputPasswordAndCommitPayStep;
    //进入设置支付密码
    private PayStep goWalletAndSetStep;
    //账户冻结
    private PayStep checkIsAccountFrozenPayStep;
    //签约模块
    private FastPayThirdStatusPresenter mThirdSignPresenter;
    //选择完支付方式的presenter
    private FastPayPreSelectPayWayPresenter mPreSelectPayWayPresenter;
    //快钱包绑定后需要回传给封装层的数据类
    private BindToPayModel bindToPayModel;
    //开通第三方代扣前选中的支付方式
    private int mPaySelectBeforeOpenWithHold;
    /**
     * Set when the bind-card step opens the wallet page, from whether the wallet was selected at
     * that time.
     */
    public boolean isWalletSelect = false;
    //用户确认不需要配送电子发票，在下一次提交时生效
    private boolean mNotNeedDelivery = false;

    /**
     * The three init calls must run in this order: initVaribles fills mFastPaymentBusinessModel
     * and mCacheBean, and the other two return early when either is null. The steps manager is
     * started only when a valid cache bean exists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A non-null state means the activity is being recreated. Fragments that the system
        // restored are removed because the steps built below start a new flow and do not track
        // them.
        if (savedInstanceState != null) {
            HandleFragmentUtil.removeAllFragment(this);
            PayHalfFragmentUtilKt.removeHalfScreenAllFragment(getSupportFragmentManager());
        }
        initVaribles();
        initPaySteps();
        initPayStepsManager();

        if (mCacheBean == null || mCacheBean.isInvailed()) {
            finishCurrentActivity();
        } else {
            stepsManager.start();
        }
    }

    /**
     * Takes the cache bean from the stored business model, fills its device information, and
     * records native fingerprint support. getAccountInfo later combines that flag with
     * hasOpenFingerPay to decide willUseFingerPay.
     */
    private void initVaribles() {
        mFastPaymentBusinessModel = (FastPaymentBusinessModel) PayDataStore.getValue("FAST_PAY_MODEL_KEY");
        if(mFastPaymentBusinessModel != null){
            mCacheBean = mFastPaymentBusinessModel.getFastPayCacheBean();
        }
        if(mCacheBean != null){
            BaseInfoInitUtil.initDeviceInfo(mCacheBean);
            mCacheBean.accountInfoModel.setNativeSupportFinger(DeviceInfos.Companion.getInstance().isNativeSupportFinger());
        }
    }

    /**
     * Builds the submit model from a clone of the cached order info and the business type.
     * requestFastPaySubmitService calls it for every submission, so each request gets a newly
     * created model.
     */
    private OrderSubmitPaymentModel getOrderSubmitModel() {
        OrderSubmitPaymentModel modelOfProcurement = new OrderSubmitPaymentModel();
        modelOfProcurement.orderInfoModel = mCacheBean.orderInfoModel.clone();
        modelOfProcurement.businessTypeEnum = mCacheBean.busType;
        return modelOfProcurement;
    }

    /**
     * Maps each step code to its instance: 1000 bind-card status, 1003 account info, 1001 wallet
     * bind card, 1002 password input and submit, 1004 frozen-account check, 1005 wallet
     * set-password. This method must run after initPaySteps; otherwise the map holds nulls.
     */
    private void initPayStepsManager() {
        if (mFastPaymentBusinessModel == null || mCacheBean == null) {
            return;
        }
        HashMap<Integer, PayStep> stepMap = new HashMap<>();
        stepMap.put(1000, getBindCardStatusStep);
        stepMap.put(1003, getAccountInfoStep);
        stepMap.put(1001, goWalletAndBindCardStep);
        stepMap.put(1002, inputPasswordAndCommitPayStep);
        stepMap.put(1004,checkIsAccountFrozenPayStep);
        stepMap.put(1005,goWalletAndSetStep);
        //初始化管理类，根据流程不同其初始步骤不同
        stepsManager = new FastPayStepsManager(mFastPaymentBusinessModel.getOperateCode(), stepMap, this);

        mFastPayDialogManager = new FastPayDialogManager(mOnFastPayOperateListener, mCacheBean, stepsManager);
        mFastPayDialogManager.setFragmentManager(getSupportFragmentManager());
        mFastPayDialogManager.setContext(this);
        FastPayCancelBridge bridge = new FastPayCancelBridge();
        // The cancel bridge reports the user's choice in the cancel prompt as an integer. -1 shows
        // the half-screen home again, 0 shows the submitted alert and then sends a success
        // callback, and -2 confirms the cancellation through the dialog manager. Other values do
        // nothing.
        bridge.setPromptCallback(new FastPayCancelBridge.PromptCallback() {
            @Override
            public void onOperate(int operate) {
                switch (operate) {
                    case -1:
                        //点击继续支付
                        ActionLogger.logAction("c_pay_s_continue");
                        PayHalfFragmentUtilKt.showHalfHomeFragment(FastPayActivity.this.getSupportFragmentManager());
                        break;
                    case 0:
                        //点击忽略继续支付
                        ActionLogger.logAction("c_pay_s_cancel");
                        LogTraceViewModel logTraceViewModel = new LogTraceViewModel(mCacheBean.orderInfoModel.orderID, mCacheBean.requestID, mCacheBean.busType);
                        FastPayOperateUtil.showSubmittedAlert(FastPayActivity.this, logTraceViewModel,
                                mCacheBean.resultMessage, new CtripDialogHandleEvent() {
                                    @Override
                                    public void callBack() {
                                        FastPayCallBackUtils.INSTANCE.makeSuccessCallBack(FastPayActivity.this, inputPasswordAndCommitPayStep, mCacheBean);
                                    }
                                });
                        break;
                    case -2:
                        //点击继续确认取消
                        ActionLogger.logAction("c_pay_s_cancel");
                        mFastPayDialogManager.cancelFastPay(FastPayActivity.this, mCacheBean);
                        break;
                }
            }
        });

        mFastPayDialogManager.setBridge(bridge);
    }

    /**
     * 本模块使用了顺序执行和闭包的方式来组织快付步骤
     * 1.查询绑卡信息，保存绑卡信息。根据结果在决定下一步方案
     * 2.查询账户信息
     */
    private void initPaySteps() {
        if (mFastPaymentBusinessModel == null || mCacheBean == null) {
            return;
        }

        // Reuses getBindCardStatus only to screen for a frozen account. Status 2103 is set when an
        // unsuccessful response carries bindPayResult 2, and it shows the frozen dialog and closes
        // the activity. Every other status simply finishes the step.
        checkIsAccountFrozenPayStep = new PayStep(mFastPaymentBusinessModel.getOperateCode(), 1004, mFastPaymentBusinessModel.getIOnPayCallBack(), this) {
            @Override
            public void run() {
                getBindCardStatus(mCacheBean, this);
            }

            @Override
            public void postProcess() {
                switch (status) {
                    case 2103:
                        MiniPayErrorUtil.showAccountFrozenDialog(FastPayActivity.this, errorInfo, new CtripDialogHandleEvent() {
                            @Override
                            public void callBack() {
                                finish();
                            }
                        });
                        break;
                    default:
                        finishStep();
                        break;
                }
            }
        };

        /**
         * 查询支付方式状态
         */
        getBindCardStatusStep = new PayStep(mFastPaymentBusinessModel.getOperateCode(), 1000, mFastPaymentBusinessModel.getIOnPayCallBack(), this) {
            @Override
            public void run() {
                getBindCardStatus(mCacheBean, this);
            }

            // The status comes from getBindCardStatus. 0 advances the flow. Other codes show a
            // dialog whose buttons either insert steps and advance, retry the same step, or close
            // the activity.
            @Override
            public void postProcess() {
                //对选中信息进行重置
                mCacheBean.preSelectViewModel.sCardInfoId = "";
                mCacheBean.preSelectViewModel.payCategory = 0;
                switch (status) {
                    // Status 1 comes from bindPayResult 3 when no third-party way is usable. Bit
                    // value 2 of billStatus decides which dialog appears. For example, billStatus
                    // 5 gives 5 & 2 = 0, which shows the set-password dialog; billStatus 6 gives
                    // 2, which offers binding a card.
                    case 1:
                        if ((mCacheBean.billStatus & 2) != 2) {
                            MiniPayErrorUtil.showNotSettingPwdDialog(FastPayActivity.this, new CtripDialogHandleEvent() {
                                @Override
                                public void callBack() {
                                    stepsManager.isJumpToOtherPage = true;
                                    mCacheBean.bindToPayModel = new BindToPayModel();
                                    //跳转到钱包设置密码前先添加状态标示
                                    getBindCardStatusStep.setStatus(2116);
                                    PayJumpUtil.fastPaySetPassword(FastPayActivity.this, "");
                                }
                            }, new CtripDialogHandleEvent() {
                                @Override
                                public void callBack() {
                                    finish();
                                }
                            });
                        } else {
                            MiniPayErrorUtil.showCardUnusableDialog(FastPayActivity.this, FastPayActivity.this.getString(R.string.pay_bind_card_hint), new CtripDialogHandleEvent() {
                                @Override
                                public void callBack() {
                                    // Queues a wallet bind card (1001) followed by a fresh
                                    // account-info query (1003). finishStep then moves the manager
                                    // on to the first of these.
                                    ArrayList<Integer> steps = new ArrayList<>();
                                    steps.add(1001);
                                    steps.add(1003);
                                    stepsManager.insertSteps(steps);
                                    finishStep();
                                }
                            }, new CtripDialogHandleEvent() {
                                @Override
                                public void callBack() {
                                    finish();
                                }
                            });
                        }
                        break;
                    // The retry button calls getBindCardStatus again on this same step instead of
                    // finishing it, so the step stays current and its postProcess runs again with
                    // the new status.
                    case 2106:
                        AlertUtils.showExcute(FastPayActivity.this, "", errorInfo, activity.getString(R.string.pay_retry), activity.getString(R.string.cancel), "MiniPayErrorDialog", false, false, new CtripDialogHandleEvent() {
                            @Override
                            public void callBack() {
                                getBindCardStatus(mCacheBean, getBindCardStatusStep);
                            }
                        }, new CtripDialogHandleEvent() {
                            @Override
                            public void callBack() {
                                finish();
                            }
                        });
                        break;
                    case 2103:
                        MiniPayErrorUtil.showAccountFrozenDialog(FastPayActivity.this, errorInfo, new CtripDialogHandleEvent() {
                            @Override
                            public void callBack() {
                                finish();
                            }
                        });
                        break;
                    // 2121 is set when bindPayResult is 10. 2118 (next case) comes from
                    // bindPayResult 6, from bindPayResult 5 without a usable third-party way, or
                    // from bindPayResult 8 when a card cannot be bound.
                    case 2121:
                        AlertUtils.showErrorInfo(FastPayActivity.this, errorInfo, activity.getString(R.string.confirm_fast_pay)
                                , "SERVER_ERROR", new CtripDialogHandleEvent() {
                                    @Override
                                    public void callBack() {
                                        finish();
                                    }
                                });
                        break;
                    case 2118:
                        showFastPayException();
                        break;
                    // Covers status 0, which is set whenever at least one card or third-party way
                    // is usable.
                    default:
                        finishStep();
                        break;
                    // 2104 means no usable card and no usable third-party way. It uses the same
                    // password-bit test as case 1. When a password is set and the operate code is
                    // not 11001, it queues only the wallet bind card (1001), without a following
                    // account-info query.
                    case 2104:
                        if ((mCacheBean.billStatus & 2) != 2) {
                            MiniPayErrorUtil.showNotSettingPwdDialog(FastPayActivity.this, new CtripDialogHandleEvent() {
                                @Override
                                public void callBack() {
                                    stepsManager.isJumpToOtherPage = true;
                                    mCacheBean.bindToPayModel = new BindToPayModel();
                                    //跳转到钱包设置密码前先添加状态标示
                                    getBindCardStatusStep.setStatus(2116);
                                    PayJumpUtil.fastPaySetPassword(FastPayActivity.this, "");
                                }
                            }, new CtripDialogHandleEvent() {
                                @Override
                                public void callBack() {
                                    finish();
                                }
                            });
                        } else if (mFastPaymentBusinessModel.getOperateCode() != 11001) {
                            MiniPayErrorUtil.showCardUnusableDialog(FastPayActivity.this, errorInfo, new CtripDialogHandleEvent() {
                                @Override
                                public void callBack() {
                                    stepsManager.insertSteps(1001);
                                    finishStep();
                                }
                            }, new CtripDialogHandleEvent() {
                                @Override
                                public void callBack() {
                                    finish();
                                }
                            });
                        }
                        break;
                }
            }
        };

        /**
         * 获取账户信息
         */
        getAccountInfoStep = new PayStep(mFastPaymentBusinessModel.getOperateCode(), 1003, mFastPaymentBusinessModel.getIOnPayCallBack(), this) {
            // getAccountInfo sets 2107 when a ticket password exists, 2105 when the user must set
            // one, or 2108 on failure. This postProcess acts only on 2105 and 2108; every other
            // status finishes the step.
            @Override
            public void run() {
                getAccountInfo(mCacheBean, this);
            }

            @Override
            public void postProcess() {
                switch (status) {
                    case 2105:
                        // With operate code 11002, a missing password does not stop the flow, and
                        // the step simply finishes. With other codes the user is sent to set a
                        // password. Unlike the bind-status branches, this one leaves the status at
                        // 2105, which is the code onResume handles when the user comes back
                        // without a result.
                        if (mFastPaymentBusinessModel.getOperateCode() != 11002) {
                            MiniPayErrorUtil.showNotSettingPwdDialog(FastPayActivity.this, new CtripDialogHandleEvent() {
                                @Override
                                public void callBack() {
                                    stepsManager.isJumpToOtherPage = true;
                                    mCacheBean.bindToPayModel = new BindToPayModel();
                                    PayJumpUtil.fastPaySetPassword(FastPayActivity.this, "");
                                }
                            }, new CtripDialogHandleEvent() {
                                @Override
                                public void callBack() {
                                    finish();
                                }
                            });
                        } else {
                            getAccountInfoStep.finishStep();
                        }
                        break;
                    case 2108:
                        AlertUtils.showExcute(FastPayActivity.this, "",
                                FastPayActivity.this.getResources().getString(R.string.pay_commom_error_service_fail),
                                FastPayActivity.this.getResources().getString(R.string.pay_retry),
                                FastPayActivity.this.getResources().getString(R.string.cancel),
                                "DIALOG_TAG_CHECK_TICKET_FAILED",
                                false, false, new CtripDialogHandleEvent() {
                                    @Override
                                    public void callBack() {
                                        // Retry queues another account-info step (1003) and
                                        // finishes this one, so the query runs again as the next
                                        // step rather than on this instance.
                                        stepsManager.insertSteps(1003);
                                        finishStep();
                                    }
                                }, new CtripDialogHandleEvent() {
                                    @Override
                                    public void callBack() {
                                        finish();
                                    }
                                });
                        break;
                    default:
                        getAccountInfoStep.finishStep();
                        break;
                }
            }
        };

        /**
         * 跳转到钱包进行绑卡
         */
        goWalletAndBindCardStep = new PayStep(mFastPaymentBusinessModel.getOperateCode(), 1001, mFastPaymentBusinessModel.getIOnPayCallBack(), this) {
            // Status 2112 is set before leaving, so if onResume runs without a result from
            // onNewIntent it knows the user came back from the bind-card page. Mode 0 asks the
            // wallet page to bind a card. initMerchantId guarantees a merchant id before the jump.
            @Override
            public void run() {
                //跳转到钱包时，先设置状态为后面跳钱包的op状态
                goWalletAndBindCardStep.setStatus(2112);
                stepsManager.isJumpToOtherPage = true;
                initMerchantId();
                String cardInfo = FastPayParamParser.createFastPayBindCardJson(mCacheBean);
                PayJumpUtil.jumpToFastPayBindCardPage(FastPayActivity.this, mCacheBean.orderInfoModel.payOrderCommModel.getMerchantId(), 0,
                        mCacheBean.payRestrictModel, mCacheBean.orderInfoModel.mainOrderAmount.priceValue, cardInfo);
                if (mCacheBean != null && mCacheBean.walletData != null) {//跳转到钱包绑卡之前记录是否选中钱包
                    isWalletSelect = mCacheBean.walletData.isSelectedWallet();
                }

            }

            @Override
            public void postProcess() {
                // Status 1 comes from goWalletAndBindCardCancelOperate(1). Both buttons of its
                // dialog finish the step, and the confirm button first queues another bind card
                // and account query. Any other status, such as 0 set when the wallet returns scene
                // 0, clears all steps and reloads the step list for operate code 11003.
                if (status == 1) {
                    MiniPayErrorUtil.showCardUnusableDialog(FastPayActivity.this, errorInfo, new CtripDialogHandleEvent() {
                        @Override
                        public void callBack() {
                            ArrayList<Integer> steps = new ArrayList<>();
                            steps.add(1001);
                            steps.add(1003);
                            stepsManager.insertSteps(steps);
                            finishStep();
                        }
                    }, new CtripDialogHandleEvent() {
                        @Override
                        public void callBack() {
                            finishStep();
                        }
                    });
                } else {
                    stepsManager.clearAllFastPaySteps();
                    stepsManager.insertSteps(stepsManager.getStepList(11003));
                    finishStep();
                }
            }
        };

        // Same jump as the bind-card step, but with mode 1, which opens the password-setting page.
        // Status 2116 lets onResume recognise a return that carried no result.
        goWalletAndSetStep = new PayStep(mFastPaymentBusinessModel.getOperateCode(), 1005, mFastPaymentBusinessModel.getIOnPayCallBack(), this) {
            @Override
            public void run() {
                //跳转到钱包进行设置密码，需要先设置状态为后面回调的op状态
                goWalletAndSetStep.setStatus(2116);
                stepsManager.isJumpToOtherPage = true;
                initMerchantId();
                String cardInfo = FastPayParamParser.createFastPayBindCardJson(mCacheBean);
                PayJumpUtil.jumpToFastPayBindCardPage(FastPayActivity.this, mCacheBean.orderInfoModel.payOrderCommModel.getMerchantId(), 1,
                        mCacheBean.payRestrictModel, mCacheBean.orderInfoModel.mainOrderAmount.priceValue, cardInfo);
            }

            @Override
            public void postProcess() {
                // Appends the 11003 step list without clearing the queue first, then finishes
                // whichever step the manager holds as current. That step is not necessarily this
                // one, for example after onNewIntent has cleared the current steps for operate
                // code 11003.
                stepsManager.insertSteps(stepsManager.getStepList(11003));
                if (stepsManager.getCurrentStepInstance() != null) {
                    stepsManager.getCurrentStepInstance().finishStep();
                }
            }
        };

        /**
         * 输入密码页面
         */
        inputPasswordAndCommitPayStep = new PayStep(mFastPaymentBusinessModel.getOperateCode(), 1002, mFastPaymentBusinessModel.getIOnPayCallBack(), this) {
            // bindPayResult 7 (set by the server, or converted from 8 in getBindCardStatus) sends
            // the flow through the pre-selected pay-way presenter. The presenter is created once
            // and reused on later runs. Any other value shows the normal fast-pay panel.
            @Override
            public void run() {
                if (mCacheBean.bindPayResult == 7) {
                    if(mPreSelectPayWayPresenter == null){
                        mPreSelectPayWayPresenter = new FastPayPreSelectPayWayPresenter(FastPayActivity.this,
                                mCacheBean,mOnFastPayOperateListener);
                    }
                    mPreSelectPayWayPresenter.handleFastPayPreSelectPayWay();
                    return;
                }
                showFastPayView();
            }

            @Override
            public void postProcess() {
                // 2111 shows the password-lock dialog and closes. 2115 is set by reloadFastPay and
                // restarts the flow with the 11003 step list. Any other status closes the
                // activity.
                switch (status) {
                    case 2111:
                        MiniPayErrorUtil.showPasswordLockDialog(FastPayActivity.this, errorInfo, new CtripDialogHandleEvent() {
                            @Override
                            public void callBack() {
                                FastPayActivity.this.finish();
                            }
                        });
                        break;
                    case 2115:
                        //重新加载快付流程
                        stepsManager.insertSteps(stepsManager.getStepList(11003));
                        if (stepsManager.getCurrentStepInstance() != null)

                            stepsManager.getCurrentStepInstance().finishStep();

                        break;
                    default:
                        FastPayActivity.this.finish();
                        break;
                }
            }
        };
    }

    /**
     * The only button runs fastPayExceptionOperate, which sends the cancel callback and then
     * closes the activity.
     */
    private void showFastPayException() {
        AlertUtils.showSingleButtonExcute(FastPayActivity.this, getString(R.string.pay_fast_pay_server_error),
                getString(R.string.pay_determine), new CtripDialogHandleEvent() {
                    @Override
                    public void callBack() {
                        mOnFastPayOperateListener.fastPayExceptionOperate();
                    }
                });
    }

    private void showFastPayView() {//显示常规快付弹窗
        FastPayManager.INSTANCE.goFastPay(this, mCacheBean);
    }

    /**
     * Fills the merchant id from the business type only when it is empty, so an id the order
     * already carries is kept.
     */
    private void initMerchantId() {
        if (StringUtil.emptyOrNull(mCacheBean.orderInfoModel.payOrderCommModel.getMerchantId())) {
            mCacheBean.orderInfoModel.payOrderCommModel.setMerchantId(FastPayUtilsKt.getMerchantId(mCacheBean.busType));
        }
    }

    /**
     * 根据请求返回的结果
     * 1.有密码则进行输入密码界面
     * 2.无密码则进行设置密码界面
     */
    private void getAccountInfo(final FastPayCacheBean cacheBean, final PayStep step) {
        // Result rule: a non-zero result goes to onFailed and gives 2108. A ticket password gives
        // 2107. Otherwise a bound card with at least one list entry gives 2105. With no card, 2107
        // is set only when WeChat or Alipay is supported and the wallet is not usable, and all
        // other cases give 2105. handleResult then runs postProcess.
        PaySOTPCallback<GetAccountInfoResponse> callback = new PaySOTPCallback<GetAccountInfoResponse>() {
            @Override
            public void onSucceed(@NotNull GetAccountInfoResponse response) {
                if (response.result != 0) {
                    onFailed(null);
                    return;
                }
                // Fingerprint pay is used only when the device supports it natively and the
                // account has it turned on. Both flags are read from accountInfoModel, which is
                // also passed to the request below.
                mCacheBean.willUseFingerPay = (mCacheBean.accountInfoModel.isNativeSupportFinger()
                        && mCacheBean.accountInfoModel.getHasOpenFingerPay());
                if (mCacheBean.accountInfoModel.getHasSetTicketPassword()) {
                    step.setStatus(2107);
                } else if (mCacheBean.cardBinded && (cacheBean.bankCardInfo.bindCardList.size() > 0)) {
                    step.setStatus(2105);
                } else {
                    if (FastPayOperateUtil.isSupportWeChat(mCacheBean) || FastPayOperateUtil.isSupportAliPay(mCacheBean)) {
                        if (FastPayOperateUtil.isWalletCanUse(mCacheBean)) {
                            step.setStatus(2105);
                        } else {
                            step.setStatus(2107);
                        }
                    } else {
                        step.setStatus(2105);
                    }
                }
                step.handleResult(null);
            }

            @Override
            public void onFailed(@Nullable SotpClient.SotpError error) {
                step.setStatus(2108);
                step.handleResult(null);
            }
        };

        LogTraceViewModel logTraceViewModel = new LogTraceViewModel(mCacheBean.orderInfoModel.orderID,
                mCacheBean.requestID, mCacheBean.busType);
        PayBusinessSOTPClient.INSTANCE.sendGetAccountInfoForFastPay(logTraceViewModel, mCacheBean.ctripPaymentDeviceInfosModel,
                mCacheBean.accountInfoModel, true, callback, getSupportFragmentManager());
    }

    /**
     * 快付请求服务（invoke微信、wallet绑卡和alipay）
     */
    private void requestFastPaySubmitService() {
        // Default submission keeps the displayed discount. Only the withhold opening path submits
        // without it.
        requestFastPaySubmitService(true);
    }

    /**
     * 快付请求服务
     */
    private void requestFastPaySubmitService(boolean needDisplayDiscount) {
        // mNotNeedDelivery is one-shot: it is copied into the fresh submit model and reset, so
        // only the next submission carries it. When needDisplayDiscount is false, an empty
        // discount model is sent instead of displayDiscountModel.
        mCacheBean.orderSubmitPaymentModel = getOrderSubmitModel();
        if (mNotNeedDelivery) {
            mCacheBean.orderSubmitPaymentModel.isNotNeedDelivery = true;
            mNotNeedDelivery = false;
        }
        if (needDisplayDiscount) {
            mCacheBean.requestDiscountModel = mCacheBean.displayDiscountModel;
        } else {
            //重置支付方式时清除优惠信息
            mCacheBean.requestDiscountModel = new PDiscountInformationModel();
        }

        LoadingProgressListener loadingListener = FastPayUtilsKt.getLoadingProgressListener(mCacheBean, getSupportFragmentManager());
        // A fragment manager is passed to the send call only when no loading listener is
        // available.
        FragmentManager fragmentManager = loadingListener == null ? getSupportFragmentManager() : null;
        FastPaySubmitHandler handler = new FastPaySubmitHandler(new DefaultConfig());
        handler.setFastPaymentListener(new FastPaySubmitHandler.FastPaySubmitCallback() {
            @Override
            public void revertPayEType() {
                // Restores the pay type saved in fastPayOpenThirdPayWithHold and resets the saved
                // value to 0, so it is restored at most once. A saved value of 0 means nothing was
                // saved. For example, if 2 was saved before switching to 256, the type becomes 2
                // again and the saved value becomes 0.
                if (mPaySelectBeforeOpenWithHold != 0) {
                    mCacheBean.selectedPayInfo.selectPayType = mPaySelectBeforeOpenWithHold;
                    mPaySelectBeforeOpenWithHold = 0;
                }
            }

            @Override
            public void reloadFastPay() {
                // Status 2115 makes the password step's postProcess clear nothing but append the
                // 11003 step list and advance, which reloads the flow.
                inputPasswordAndCommitPayStep.setStatus(2115);
                inputPasswordAndCommitPayStep.handleResult(null);
            }

            @Override
            public void handleWeChatCallback(int errCode) {
                // errCode 0 means opening succeeded. The jump flag is cleared before querying so
                // that onResume does not run the same sign-status check again. Any other code
                // shows the upgrade dialog, whose button returns to the half-screen home.
                if (errCode == 0) {//开通成功
                    if (stepsManager.isJumpToOtherPage) {
                        stepsManager.isJumpToOtherPage = false;
                        initThirdSignPresenter();
                        mThirdSignPresenter.checkThirdSignStatusAfter("WechatQuick");
                    }
                } else {
                    AlertUtils.showErrorInfo(FastPayActivity.this, "需更新微信至最新版本", "好的", "PAY_EXCEPTION_CODE_WECHAR_UPGRADE", new CtripDialogHandleEvent() {
                        @Override
                        public void callBack() {
                            PayHalfFragmentUtilKt.showHalfHomeFragment(FastPayActivity.this.getSupportFragmentManager());
                        }
                    });
                }
            }

            @Override
            public void processThirdJump(@NotNull String payType) {
                if ("WechatQuick".equalsIgnoreCase(payType)) {
                    stepsManager.getCurrentStepInstance().setStatus(2117);
                } else if ("AlipayQuick".equalsIgnoreCase(payType)) {
                    stepsManager.getCurrentStepInstance().setStatus(2119);
                }
                stepsManager.isJumpToOtherPage = true;
            }

        });

        // The half-screen home is hidden before sending. Paths such as the delivery-confirm
        // cancel, the withhold error and updateAccountInfo show it again.
        PayHalfFragmentUtilKt.hideHalfHomeFragment(getSupportFragmentManager());
        FastPaySOTPClient.INSTANCE.sendFastPaySubmit(fragmentManager, mCacheBean,
                null, getString(R.string.pay_loading_default_text), handler.getSOTPCallBack(), loadingListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (stepsManager.getCurrentStepInstance() != null && stepsManager.isJumpToOtherPage) {
            stepsManager.isJumpToOtherPage = false;
            int mCurStepStatus = stepsManager.getCurrentStepInstance().status;
            switch (mCurStepStatus) {
                // 2112 is a return from the bind-card page without a result. Operate code 11002
                // reports it as a cancel (status 1). Operate code 11003 restarts with the 11003
                // step list. Other codes do nothing.
                case 2112:
                    if (mFastPaymentBusinessModel.getOperateCode() == 11002) {
                        //只回调失败给调用方进行对应的方式
                        goWalletAndBindCardCancelOperate(1);
                        break;
                    }
                    if (mFastPaymentBusinessModel.getOperateCode() == 11003) {
                        stepsManager.clearAllFastPaySteps();
                        stepsManager.insertSteps(stepsManager.getStepList(11003));
                        stepsManager.getCurrentStepInstance().finishStep();
                    }
                    break;
                case 2114:
                    // Refreshes account info only when fingerprint pay could be used; otherwise it
                    // just shows the half-screen home again.
                    if (mCacheBean != null && mCacheBean.accountInfoModel.isNativeSupportFinger()
                            && mCacheBean.accountInfoModel.getHasOpenFingerPay()) {
                        updateAccountInfo();
                    } else {
                        PayHalfFragmentUtilKt.showHalfHomeFragment(getSupportFragmentManager());
                    }
                    break;
                // 2105 is set by the account-info step and 2116 by the set-password jumps.
                // Reaching here means the password page returned without a result, so the flow
                // restarts from the 11003 step list.
                case 2105:
                case 2116:
                    //从钱包设置密码返回之后未设置密码处理时，走快付支付流程
                    stepsManager.clearAllFastPaySteps();
                    stepsManager.insertSteps(stepsManager.getStepList(11003));
                    stepsManager.getCurrentStepInstance().finishStep();
                    break;
                case 2117:
                    // WeChat can bring the user back almost immediately, so its check is delayed.
                    // Alipay, in the next case, is checked at once.
                    preWaitWeChatStatus();
                    break;
                case 2119:
                    initThirdSignPresenter();
                    mThirdSignPresenter.checkThirdSignStatusAfter("AlipayQuick");
                    break;
                default:
                    finish();
                    break;
            }
        }
    }

    private void updateAccountInfo() {
        // willUseFingerPay is true only when the query returns result 0 and both fingerprint flags
        // hold. A failure turns fingerprint pay off. Both outcomes show the half-screen home, so
        // the user always gets the panel back.
        final PaySOTPCallback<GetAccountInfoResponse> callback = new PaySOTPCallback<GetAccountInfoResponse>() {
            @Override
            public void onSucceed(@NotNull GetAccountInfoResponse response) {
                mCacheBean.willUseFingerPay = (response.result == 0)
                        && (mCacheBean.accountInfoModel.isNativeSupportFinger())
                        && (mCacheBean.accountInfoModel.getHasOpenFingerPay());
                PayHalfFragmentUtilKt.showHalfHomeFragment(getSupportFragmentManager());
            }

            @Override
            public void onFailed(@Nullable SotpClient.SotpError error) {
                mCacheBean.willUseFingerPay = false;
                PayHalfFragmentUtilKt.showHalfHomeFragment(getSupportFragmentManager());

            }
        };
        LogTraceViewModel logTraceViewModel = new LogTraceViewModel(mCacheBean.orderInfoModel.orderID, mCacheBean.requestID, mCacheBean.busType);
        PayBusinessSOTPClient.INSTANCE.sendGetAccountInfoForFastPay(logTraceViewModel, mCacheBean.ctripPaymentDeviceInfosModel, mCacheBean.accountInfoModel, false, callback, getSupportFragmentManager());
    }

    /**
     * 处理微信支付跳转后在0.5s内返回的情况
     */
    private void preWaitWeChatStatus() {
        // After 500 ms, if the activity is still resumed, the WeChat sign status is checked. If it
        // has left the foreground again, the jump flag is re-armed and the step status stays 2117,
        // so the next onResume comes back here.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getMResumed()) {
                    initThirdSignPresenter();
                    mThirdSignPresenter.checkThirdSignStatusAfter("WechatQuick");
                } else {
                    stepsManager.isJumpToOtherPage = true;
                    PayLogTraceUtil.logTrace("o_pay_fast_wechat_directly_jump_back");
                }
            }
        }, 500L);
    }

    /**
     * 查询支付方式状态信息
     */
    private void getBindCardStatus(final FastPayCacheBean cacheBean, final PayStep step) {
        // Clears the four availability flags so values from an earlier call cannot leak into this
        // one. The pre-selection model is replaced for every operate code except 11003, which
        // keeps its current selection.
        cacheBean.cardBinded = false;
        cacheBean.weChatCanUse = false;
        cacheBean.aliPayCanUse = false;
        cacheBean.takeSpendCanUse = false;
        if (mFastPaymentBusinessModel.getOperateCode() != 11003) {
            mCacheBean.preSelectViewModel = new PreSelectViewModel();
        }
        FastPaySOTPClient.INSTANCE.sendGetBindPayListSearch(getSupportFragmentManager(), cacheBean, getString(R.string.pay_loading_default_text), new PaySOTPCallback<BindPayListSearchResponse>() {
            @Override
            public void onSucceed(@NotNull BindPayListSearchResponse response) {
                // On result 0, no bound cards and no usable third-party way gives 2104 with a
                // fixed message. Otherwise the status is 0, and cardBinded is set only when the
                // list is non-empty. The reported resultcode is 0 in both cases.
                if (response.resultCode == 0) {
                    JSONObject jsonObject = new JSONObject();
                    cacheBean.onlyUseThirdPay = false;
                    String stepResult = null;
                    try {
                        jsonObject.put("operatecode", step.operateCode);
                        if ((cacheBean.bankCardInfo.bindCardList.size() <= 0) && (!FastPayOperateUtil.isThirdPayWayCanUse(mCacheBean))) {
                            errorInfo = getString(R.string.pay_fast_pay_card_bind_but_unavailable);
                            step.setStatus(2104);
                        } else {
                            if (cacheBean.bankCardInfo.bindCardList.size() > 0) {
                                cacheBean.cardBinded = true;
                            }
                            step.setStatus(0);
                        }
                        jsonObject.put("resultcode", 0);
                        stepResult = jsonObject.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        stepResult = "{\"errormessage\": \"JSONException\"}";
                    } finally {
                        // handleResult runs in finally, so the step always reports and postProcess
                        // always runs, even when building the JSON throws. In that case the result
                        // is the fixed error JSON.
                        step.handleResult(stepResult);
                    }
                } else {
                    errorInfo = response.resultMessage;
                    String _stepResult = null;
                    JSONObject jsonObjectX = new JSONObject();
                    try {
                        jsonObjectX.put("operatecode", step.operateCode);
                        // A non-zero result is mapped by bindPayResult. 3 gives 0 or 1 and 4 gives
                        // 0 or 2104, depending on third-party availability. 2 gives 2103, with a
                        // null result string. 6 gives 2118. 5 gives 0 or 2118. 7 gives 0 and
                        // clears the message. 10 gives 2121. Any other value gives 2106, a retry.
                        switch (mCacheBean.bindPayResult) {
                            case 3:
                                if (FastPayOperateUtil.isThirdPayWayCanUse(mCacheBean)) {
                                    step.setStatus(0);
                                    jsonObjectX.put("resultcode", 0);
                                } else {
                                    step.setStatus(1);
                                    jsonObjectX.put("resultcode", 1);
                                }
                                _stepResult = jsonObjectX.toString();
                                break;
                            case 4:
                                if (FastPayOperateUtil.isThirdPayWayCanUse(mCacheBean)) {
                                    step.setStatus(0);
                                    jsonObjectX.put("resultcode", 0);
                                } else {
                                    step.setStatus(2104);
                                    jsonObjectX.put("resultcode", 1);
                                }
                                _stepResult = jsonObjectX.toString();
                                break;
                            case 2:
                                step.setStatus(2103);
                                break;
                            case 6:
                                step.setStatus(2118);
                                jsonObjectX.put("resultcode", 0);
                                _stepResult = jsonObjectX.toString();
                                break;
                            case 5:
                                if (FastPayOperateUtil.isThirdPayWayCanUse(mCacheBean)) {
                                    step.setStatus(0);
                                } else {
                                    step.setStatus(2118);
                                }
                                jsonObjectX.put("resultcode", 0);
                                _stepResult = jsonObjectX.toString();
                                break;
                            case 7:
                                errorInfo = "";
                                step.setStatus(0);
                                jsonObjectX.put("resultcode", 0);
                                _stepResult = jsonObjectX.toString();
                                break;
                            case 8:
                                // cardBinded was cleared at the top of this method and this path
                                // does not set it, so third-party availability decides. When a
                                // third-party way is usable, the result is rewritten to 7 and
                                // defaultPayType to 0, which sends the password step through the
                                // pre-select presenter.
                                if (!mCacheBean.cardBinded
                                        && (!FastPayOperateUtil.isThirdPayWayCanUse(mCacheBean))) {
                                    if (FastPayOperateUtil.isSupportBindBankCard(mCacheBean)) {
                                        errorInfo = getString(R.string.pay_fast_pay_card_bind_but_unavailable);
                                        step.setStatus(2104);
                                        jsonObjectX.put("resultcode", 1);
                                    } else {
                                        step.setStatus(2118);
                                        jsonObjectX.put("resultcode", 1);
                                    }
                                } else {
                                    mCacheBean.bindPayResult = 7;
                                    mCacheBean.preSelectViewModel.defaultPayType = 0;
                                    step.setStatus(0);
                                    jsonObjectX.put("resultcode", 0);
                                }
                                _stepResult = jsonObjectX.toString();
                                break;
                            case 10:
                                step.setStatus(2121);
                                jsonObjectX.put("resultcode", 1);
                                _stepResult = jsonObjectX.toString();
                                break;
                            default:
                                step.setStatus(2106);
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        _stepResult = "{\"errormessage\": \"JSONException\"}";
                    } finally {
                        step.handleResult(_stepResult);
                    }
                }
            }

            @Override
            public void onFailed(@Nullable SotpClient.SotpError error) {
                // With no error object, a network-unavailable string is shown. Status 2106 offers
                // a retry.
                errorInfo = error != null ? error.errorInfo : PayResourcesUtilKt.getString(R.string.pay_fast_network_not_available);
                step.setStatus(2106);
                step.handleResult(null);
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        //防止中启
        if (mCacheBean == null) {
            PayLogTraceUtil.INSTANCE.logTrace("o_pay_fastpay_newintent_bean_null");
            finish();
            return;
        }
        Serializable serializable = intent.getSerializableExtra(EXTRA_BIND_TO_PAY_MODEL);
        bindToPayModel = (BindToPayModel) serializable;
        //预先new一个BindToPayModel，防止在后续的生命周期起Activity后调用fragment的onHiddenChanged方法导致BindToPayModel应答为空
        mCacheBean.bindToPayModel = new BindToPayModel();
        if (bindToPayModel != null) {
            // The result is honoured only while the jump flag is set. Clearing it stops onResume
            // from treating the same return as a result-less one.
            if (stepsManager.isJumpToOtherPage) {//跳转到第三方标识
                stepsManager.isJumpToOtherPage = false;
                mCacheBean.bindToPayModel = bindToPayModel;
                //0(统一的绑卡接口)取消绑卡、更换卡
                if (bindToPayModel.scene == 0) {
                    // Scene 0 sets status 0, so the bind-card step restarts the flow with the
                    // 11003 step list.
                    goWalletAndBindCardCancelOperate(0);
                    //1(统一的设置密码接口)取消设置密码、更换指纹
                } else if (bindToPayModel.scene == 1) {
                    // For scene 1, operate code 11002 reports a cancel through the bind-card step.
                    // Operate code 11003 clears the current steps before running the set-password
                    // step's postProcess. Any other code runs that postProcess directly.
                    if (mFastPaymentBusinessModel.getOperateCode() == 11002) {
                        goWalletAndBindCardCancelOperate(1);
                    }else if(mFastPaymentBusinessModel.getOperateCode() == 11003){
                        //对于快付微服务的取消设置密码要回调取消
                        stepsManager.clearCurrentSteps();
                        goWalletAndSetStep.handleResult(null);
                    }else {
                        goWalletAndSetStep.handleResult(null);
                    }
                }
            }
        }
    }

    private void goWalletAndBindCardCancelOperate(int resultCode) {
        // resultCode doubles as the step status: 1 leads to the card-unusable dialog in
        // postProcess, and 0 leads to a restart with the 11003 step list. It also becomes the
        // reported resultcode, together with the step's operate code.
        goWalletAndBindCardStep.setStatus(resultCode);
        String stepResult = null;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("operatecode", goWalletAndBindCardStep.operateCode);
            jsonObject.put("resultcode", resultCode);
            stepResult = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            stepResult = "{\"errormessage\": \"JSONException\"}";
        } finally {
            goWalletAndBindCardStep.handleResult(stepResult);
        }
    }

    /**
     * 取消快付支付
     */
    public void cancelFastPay() {
        // Does nothing if the dialog manager was never built, which happens when onCreate found no
        // valid model.
        if (mFastPayDialogManager != null) {
            mFastPayDialogManager.cancelFastPay(FastPayActivity.this, mCacheBean);
        }
    }

    /**
     * 直接提交快付支付
     */
    public void submitFastPay() {
        if (mOnFastPayOperateListener != null) {
            mOnFastPayOperateListener.submitFastPayment(mCacheBean);
        }
    }

    /**
     * 查询第三方支付签约状态
     */
    public void queryThirdPayStatus(String payType, ThirdSignCallback callBack) {
        // The caller's callback is stored before the presenter is set up, so
        // initThirdSignPresenter attaches it instead of building its default one.
        mThirdSignCallBack = callBack;
        initThirdSignPresenter();
        mThirdSignPresenter.checkThirdSignStatusBefore(payType);
    }

    /**
     * The default callback is built only when none exists and the fast-pay view is not showing. It
     * submits after a successful signing and sends a cancel callback after a failure. The
     * presenter is created once; later calls only re-attach the current callback.
     */
    private void initThirdSignPresenter() {
        if (mThirdSignCallBack == null && !mCacheBean.isShowFastPayView) {
            mThirdSignCallBack = new ThirdSignCallback() {
                @Override
                public void paymentSigned(@NotNull String payType) {
                    submitFastPay();
                }

                @Override
                public void paymentSignFailed(@NotNull String payType) {
                    FastPayCallBackUtils.INSTANCE.makeCancelCallBack(FastPayActivity.this, FastPayActivity.this.inputPasswordAndCommitPayStep, mCacheBean);
                }
            };
        }
        if (mThirdSignPresenter == null) {
            mThirdSignPresenter = new FastPayThirdStatusPresenter(mCacheBean);
            mThirdSignPresenter.attachCallBack(mThirdSignCallBack);
            mThirdSignPresenter.attachView(new IThirdStatus() {
                @Override
                public void request2Sign(@NotNull String signPayType) {//由签约页面唤起预签约接口
                    if (mOnFastPayOperateListener != null) {
                        mOnFastPayOperateListener.fastPayOpenThirdPayWithHold(mCacheBean, signPayType);
                    }
                }

                @Nullable
                @Override
                public FragmentActivity getContext() {
                    return FastPayActivity.this;
                }
            });
        } else {
            mThirdSignPresenter.attachCallBack(mThirdSignCallBack);
        }
    }

    /**
     * 快付进入绑卡
     */
    public void goBindCard() {
        // Public entry points for other components. This one and preSelectPayWayException forward
        // to the listener below.
        if (mOnFastPayOperateListener != null) {
            mOnFastPayOperateListener.fastPayBindCardOperate(mCacheBean);
        }
    }

    public void preSelectPayWayException() {
        if (mOnFastPayOperateListener != null) {
            mOnFastPayOperateListener.handlePreSelectPayWayException();
        }
    }

    /**
     * Operations triggered by the dialogs and presenters. It captures the activity, so its methods
     * always act on the current mCacheBean and stepsManager.
     */
    public FastPayOperateUtil.OnFastPayOperateListener mOnFastPayOperateListener = new FastPayOperateUtil.OnFastPayOperateListener() {
        @Override
        public void submitFastPayment(FastPayCacheBean cacheBean) {
            // Bit value 1024 marks take-spend in selectPayType. For example, 1026 & 1024 = 1024,
            // so the submit data is rebuilt and mCacheBean is replaced by the returned bean.
            if ((mCacheBean.selectedPayInfo.selectPayType & 1024) == 1024) {
                mCacheBean = FastPayUtilsKt.createSubmitTakeSpendData(mCacheBean);
            }
            // When take-spend is chosen but no stage key is set yet, stage data is fetched first
            // instead of submitting. When an invoice is needed and the wallet is selected with
            // walletPayType bit 1, the user must confirm before submitting. Confirming sets the
            // one-shot no-delivery flag.
            if (FastPayOperateUtil.isSelectPayWay(cacheBean, 1024)
                    && StringUtil.emptyOrNull(mCacheBean.takeSpandInfoModel.takeSpendStageViewPageModel.selectStageInfoModel.stageKey)) {
                (new FastPayTakeSpandSubmitPresenter()).getTakeSpandSubmitData(mOnFastPayOperateListener,
                        mCacheBean, getSupportFragmentManager());
            } else if (mCacheBean.needInvoice && mCacheBean.walletData.isSelectedWallet() &&
                    ((mCacheBean.walletInformationModel.walletPayType & 1) == 1)) {
                //如果选择了送电子发票,且同时使用钱包支付则弹窗确定
                AlertUtils.showExcute(FastPayActivity.this, "", mCacheBean.getStringFromPayDisplaySettings(9),
                        FastPayActivity.this.getString(R.string.confirm_pay), FastPayActivity.this.getString(R.string.cancel),
                        "NOT_NEED_DELIVERY", false, true, new CtripDialogHandleEvent() {
                            @Override
                            public void callBack() {
                                mNotNeedDelivery = true;
                                requestFastPaySubmitService();
                            }
                        }, new CtripDialogHandleEvent() {
                            @Override
                            public void callBack() {
                                PayHalfFragmentUtilKt.showHalfHomeFragment(getSupportFragmentManager());
                            }
                        });
            } else {
                requestFastPaySubmitService();
            }
        }

        @Override
        public void cancelFastPayOperate(FastPayCacheBean cacheBean) {
            // Sends the cancel callback through the password step.
            FastPayCallBackUtils.INSTANCE.makeCancelCallBack(FastPayActivity.this, inputPasswordAndCommitPayStep, cacheBean);
        }

        @Override
        public void fastPayBindCardOperate(FastPayCacheBean cacheBean) {
            //跳转到钱包进行绑卡的步骤
            ArrayList<Integer> steps = new ArrayList<>();
            steps.add(1001);
            stepsManager.insertSteps(steps);

            if (stepsManager.getCurrentStepInstance() != null) {
                stepsManager.getCurrentStepInstance().finishStep();
            }
            PayHalfFragmentUtilKt.hideHalfHomeFragment(getSupportFragmentManager());
        }

        @Override
        public void fastPayOpenThirdPayWithHold(FastPayCacheBean cacheBean, String openPayType) {
            //对应的第三方应用未安装时提示
            if (!(ThirdPayUtilsKt.isWXpayInstalled() && "WechatQuick".equalsIgnoreCase(openPayType)) &&
                    !(PackageUtils.isAlipayLocalInstalled() && "AlipayQuick".equalsIgnoreCase(openPayType))) {
                AlertUtils.showErrorInfo(FastPayActivity.this, "网络不给力，请重试！", "知道了", "TAG_FINGER_OPEN_FAIL_DIALOG",
                        new CtripDialogHandleEvent() {
                            @Override
                            public void callBack() {
                                PayHalfFragmentUtilKt.showHalfHomeFragment(getSupportFragmentManager());
                            }
                        });
                return;
            }
            //保存原始支付方式，实际提交参数设置选中的第三方支付方式
            mPaySelectBeforeOpenWithHold = cacheBean.selectedPayInfo.selectPayType;
            if (openPayType.equalsIgnoreCase("WechatQuick")) {
                cacheBean.selectedPayInfo.selectPayType = 256;
            } else if (openPayType.equalsIgnoreCase("AlipayQuick")) {
                cacheBean.selectedPayInfo.selectPayType = 128;
            }
            requestFastPaySubmitService(false);
        }

        @Override
        public void fastPayExceptionOperate() {
            cancelFastPayOperate(mCacheBean);
            FastPayActivity.this.finish();
        }

        /**
         * 查询分段信息
         * @param psCallback 回调
         * @param isNeedDialog 是否需要显示Dialog
         */
        @Override
        public void fastPayGetTakeSpendStage(PaySOTPCallback<StageInfoQueryServiceResponse> psCallback, boolean isNeedDialog) {
            // A fragment manager is passed only when isNeedDialog is true; otherwise the send call
            // gets null.
            FragmentManager manager = (isNeedDialog ?getSupportFragmentManager():null);
            PayBusinessSOTPClient.INSTANCE.sendFastQueryStageInfo(FastPayUtilsKt.createGetStageRequestWithFastPay(mCacheBean),
                    mCacheBean.takeSpandInfoModel.stageInfoModel, psCallback, manager, "");
        }

        /**
         * 定向优惠情况下在发送完支付前获取支付方式：
         * 支付方式不可用时关闭快付SDK
         */
        @Override
        public void handlePreSelectPayWayException() {
            // With no bound card and no usable third-party way, the user is offered a card binding
            // when possible, and otherwise sees the fast-pay exception dialog. When a way is
            // usable, an error is shown and the fast-pay panel reopens so the user can choose
            // another way.
            if (!mCacheBean.cardBinded && !FastPayOperateUtil.isThirdPayWayCanUse(mCacheBean)) {
                if (FastPayOperateUtil.isSupportBindBankCard(mCacheBean)) {//跳转绑卡
                    MiniPayErrorUtil.showCardUnusableDialog(FastPayActivity.this, FastPayActivity.this.getString(R.string.pay_bind_card_hint), new CtripDialogHandleEvent() {
                        @Override
                        public void callBack() {
                            ArrayList<Integer> steps = new ArrayList<>();
                            steps.add(1001);
                            steps.add(1003);
                            stepsManager.insertSteps(steps);
                            if (stepsManager.getCurrentStepInstance() != null) {
                                stepsManager.getCurrentStepInstance().finishStep();
                            }
                        }
                    }, new CtripDialogHandleEvent() {
                        @Override
                        public void callBack() {
                            FastPayActivity.this.finish();
                        }
                    });
                } else {
                    showFastPayException();
                }
            } else {
                AlertUtils.showErrorInfo(FastPayActivity.this, (StringUtil.isEmpty(errorInfo))
                                ? getString(R.string.pay_change_pay_way_please) : errorInfo,
                        getString(R.string.pay_submit_fail_ok),
                        "MiniPayErrorDialog", new CtripDialogHandleEvent() {
                            @Override
                            public void callBack() {
                                showFastPayView();
                            }
                        });
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode && getSupportFragmentManager() != null) {
            List<Fragment> fragmentList = CtripFragmentExchangeController.getAllFragments(FastPayActivity.this);
            if (fragmentList != null && fragmentList.size() > 0) {
                Fragment fragment = fragmentList.get(fragmentList.size() - 1);
                if (fragment instanceof IOnKeyBackEvent && fragment.isResumed() && fragment.isVisible()) {
                    if (!((IOnKeyBackEvent) fragment).consumeKeyBackEvent()) {
                        super.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    }
                    return true;
                }
            }
            if (mFastPayDialogManager != null) {
                mFastPayDialogManager.cancelFastPay(FastPayActivity.this, mCacheBean);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PayRuleDataSaver.INSTANCE.clearPayRules();
    }

    /**
     * Connects FastPaySubmitHandler to this activity. Its getters read the activity fields on
     * every call, so they return the current mCacheBean even after submitFastPayment has replaced
     * it.
     */
    public class DefaultConfig implements FastPaySubmitHandler.FastPaySubmitConfig {
        public DefaultConfig() {
        }

        @Nullable
        @Override
        public CtripDialogHandleEvent requestPayCallback() {
            return new requestFastPaySubmitCallback();
        }

        @Override
        @Nullable
        public CtripBaseActivity getContext() {
            return FastPayActivity.this;
        }

        @Override
        @Nullable
        public FastPayCacheBean getCacheBean() {
            return mCacheBean;
        }

        @Override
        public void successCallback() {
            FastPayCallBackUtils.INSTANCE.makeSuccessCallBack(FastPayActivity.this, inputPasswordAndCommitPayStep, mCacheBean);
        }

        @Override
        public void successSubmittedCallback() {
            FastPayCallBackUtils.INSTANCE.makeSuccessSubmittedCallBack(FastPayActivity.this, inputPasswordAndCommitPayStep);
        }

        @Override //失败结果回调
        public void errorCallback(@NotNull String error) {
            FastPayCallBackUtils.INSTANCE.makeErrorCallBack(FastPayActivity.this, inputPasswordAndCommitPayStep, error);
        }

        @Nullable
        @Override
        public FastPayDialogManager getFastPayDialogManager() {
            return mFastPayDialogManager;
        }

        @Override
        public void makeRequestPayment() {
            requestFastPaySubmitService();
        }

        @Override
        public boolean consumeBackToOriginPage() {
            if(mPreSelectPayWayPresenter != null && mPreSelectPayWayPresenter.isPreSelectedSubmitPayment()){//如果是由定向优惠发起的另一个快付请求
                if(mOnFastPayOperateListener != null){
                    mOnFastPayOperateListener.cancelFastPayOperate(mCacheBean);
                }else {
                    FastPayActivity.this.finish();
                }
                return true;
            }
            return false;
        }
    }


    /**
     * Sets the selected card's status to 2, then submits again with the displayed discount.
     */
    private class requestFastPaySubmitCallback implements CtripDialogHandleEvent {
        @Override
        public void callBack() {//更新选中卡状态后重新提交
            mCacheBean.selectedPayInfo.wrapSelectedCardModel.setCardStatus(2);
            requestFastPaySubmitService(true);
        }
    }
}
