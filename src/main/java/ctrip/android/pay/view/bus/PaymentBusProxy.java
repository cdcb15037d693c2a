/*
 * Static entry points, each registered under a bus URI, that turn loosely typed calls (a Context
 * plus an Object varargs array) into typed calls on payment components. Each method checks the
 * argument count, and usually the types, then casts and forwards to a singleton, presenter or
 * helper. Many methods return null or a fixed fallback string when the arguments do not match,
 * instead of throwing. Several also require the context to be a CtripBaseActivity or an
 * Application. The methods share no state here; any state lives in the components they reach.
 */
package ctrip.android.pay.view.bus;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.db.DatabaseHandler;
import ctrip.android.basebusiness.env.Env;
import ctrip.android.basebusiness.pagedata.CacheBean;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.bus.Bus;
import ctrip.android.finance.plugin.CustomCameraPlugin;
import ctrip.android.pay.R;
import ctrip.android.pay.business.db.PaymentDatabaseHandler;
import ctrip.android.pay.business.initpay.FastPayEntryModel;
import ctrip.android.pay.business.initpay.FastPayInitKt;
import ctrip.android.pay.business.initpay.ICtripPay;
import ctrip.android.pay.business.server.PayBusinessSOTPClient;
import ctrip.android.pay.business.verify.fingeridentify.FingerPassUtilKt;
import ctrip.android.pay.foundation.annotation.BusMethod;
import ctrip.android.pay.foundation.init.CtripPayInit;
import ctrip.android.pay.foundation.server.BusinessPayment;
import ctrip.android.pay.foundation.server.BusinessPaymentWallet;
import ctrip.android.pay.presenter.NativePasswrodOrFingerVerifyPresenter;
import ctrip.android.pay.qrcode.scan.ScanQRCodeEntrance;
import ctrip.android.pay.qrcode.util.QRCodeUtilKt;
import ctrip.android.pay.refund.RefundManager;
import ctrip.android.pay.sender.sotp.PaymentSOTPClient;
import ctrip.android.pay.thirdpay.ThirdPayHelper;
import ctrip.android.pay.view.PayFastCRNUtil;
import ctrip.android.pay.view.PayUtil;
import ctrip.android.pay.view.component.PayParamParser;
import ctrip.android.pay.view.hybrid.H5PayPlugin;
import ctrip.android.pay.view.hybrid.H5PaymentBusinessJob;
import ctrip.android.pay.view.nfc.NFCPresenter;
import ctrip.android.pay.view.sdk.CtripOrdinaryPay;
import ctrip.android.pay.view.test.SettingCtripPayTestActivity;
import ctrip.android.view.h5.view.H5Fragment;
import ctrip.business.BusinessRequestEntity;
import ctrip.business.comm.SotpClient;
import ctrip.business.pay.IOnReundCallback;
import ctrip.business.pay.ThirdPayResultCallback;
import ctrip.business.pay.bus.initpay.ICtripPayCallBack;
import ctrip.business.pay.bus.initpay.ICtripPayVerifyResultCallback;
import ctrip.business.sotp.CtripBussinessExchangeModel;
import ctrip.business.sotp.CtripServerManager;
import ctrip.common.log.ActionLogger;
import ctrip.common.hybrid.plugin.PageCacheItem;
import ctrip.foundation.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentBusProxy {
    @BusMethod(uri = "payment/ExecCommand")
    public static Object execCommand(Context context, Object... args) {
        // The entity stays null when args is null or empty, and that null is still passed on to
        // execCommand. The first argument is cast without a type check, so callers must put a
        // BusinessRequestEntity there.
        BusinessRequestEntity requestEntity = null;
        if (args != null && args.length > 0) {
            requestEntity = (BusinessRequestEntity) args[0];
        }
        return BusinessPayment.INSTANCE.execCommand(requestEntity);
    }

    @BusMethod(uri = "payment/walletExecCommand")
    public static Object walletExecCommand(Context context, Object... args) {
        // Same argument handling as execCommand, but the request goes to the wallet singleton
        // instead of the plain payment one.
        BusinessRequestEntity requestEntity = null;
        if (args != null && args.length > 0) {
            requestEntity = (BusinessRequestEntity) args[0];
        }
        return BusinessPaymentWallet.INSTANCE.execCommand(requestEntity);
    }

    @BusMethod(uri = "payment/hybridBusinessJob")
    public static Object hybridBusinessJob(Context context, Object... args) {
        // Builds a new job on every call; context and args are ignored.
        return new H5PaymentBusinessJob();
    }

    @BusMethod(uri = "payment/H5PayPlugin")
    public static Object h5PayPlugin(Context context, Object... args) {
        // Accepts exactly two non-null arguments: the WebView first, then the H5Fragment. Any
        // other shape returns null without creating a plugin.
        if (args != null && args.length == 2 && args[0] != null && args[1] != null) {
            try {
                WebView webView = (WebView) args[0];
                H5PayPlugin h5PayPlugin = new H5PayPlugin((H5Fragment) args[1]);
                // Registers the plugin on the WebView under its TAG, so page JavaScript reaches it
                // by that name; the same instance is also returned to the caller.
                webView.addJavascriptInterface(h5PayPlugin, h5PayPlugin.TAG);
                return h5PayPlugin;
            } catch (Exception e) {
                // A wrong argument type throws ClassCastException in the casts above; it is caught
                // here, logged, and turned into a null result.
                LogUtil.e("Failed to init pay plugin." + e.getMessage());
                return null;
            }
        }
        return null;
    }

    @BusMethod(uri = "payment/CustomCameraPlugin")
    public static Object customCameraPlugin(Context context, Object... args) {
        // Same shape check and registration as h5PayPlugin, except the interface name comes from
        // getTAG().
        if (args != null && args.length == 2 && args[0] != null && args[1] != null) {
            try {
                WebView webView = (WebView) args[0];
                CustomCameraPlugin customCameraPlugin = new CustomCameraPlugin((H5Fragment) args[1]);
                webView.addJavascriptInterface(customCameraPlugin, customCameraPlugin.getTAG());
                return customCameraPlugin;
            } catch (Exception e) {
                LogUtil.e("Failed to init custom camera plugin." + e.getMessage());
                return null;
            }
        }
        return null;
    }

    @BusMethod(uri = "payment/updatingDepositCard")
    public static Object updatingDepositCard(Context context, Object... args) {
        // Fires the bank data search with a null argument and returns null at once, without
        // waiting for any reply.
        PayBusinessSOTPClient.INSTANCE.sendGetBankDataSearch(null);
        return null;
    }

    @BusMethod(uri = "payment/startTestActivity")
    public static Object startTestActivity(Context context, Object... args) {
        // Opens the test settings screen only in the test or Baolei environment; in any other
        // environment the call does nothing.
        if (Env.isTestEnv() || Env.isBaolei()) {
            Intent intent = new Intent();
            intent.setClass(context, SettingCtripPayTestActivity.class);
            context.startActivity(intent);
        }
        return null;
    }

    @BusMethod(uri = "payment/getWPGServiceList")
    public static String[] getWPGServiceList(Context context, Object... args) {
        return context.getResources().getStringArray(R.array.wpg_services);
    }

    @BusMethod(uri = "payment/initCtripPay")
    public static ICtripPay initCtripPay(Context context, Object... args) {
        // args is read for its length before any null check, so callers must pass a non-null
        // array. Only a Bundle followed by an ICtripPayCallBack is accepted; anything else returns
        // null.
        if (args.length == 2 && args[0] != null && args[1] != null && args[0] instanceof Bundle && (args[1] instanceof ICtripPayCallBack)) {
            return CtripOrdinaryPay.initPay((Bundle) args[0], (ICtripPayCallBack) args[1]);
        }
        return null;
    }

    @BusMethod(uri = "payment/initCtripPay2")
    public static void initCtripPay2(Context context, Object... args) {
        // Uses the same checks as initCtripPay but drops the returned ICtripPay.
        if (args.length == 2 && args[0] != null && args[1] != null && args[0] instanceof Bundle && (args[1] instanceof ICtripPayCallBack)) {
            CtripOrdinaryPay.initPay((Bundle) args[0], (ICtripPayCallBack) args[1]);
        }
    }

    @BusMethod(uri = "payment/initFastPay")
    public static ICtripPay initFastPay(Context context, Object... args) {
        ICtripPay ctripPay = null;
        // The helper parses args; a null model means no bus call is made and null is returned.
        FastPayEntryModel fastPayEntryModel = FastPayInitKt.getFastPayEntryModel(args);
        if (fastPayEntryModel != null) {
            try {
                // Hands the model to another module over the bus. The reply is kept only if it is
                // an ICtripPay; otherwise the result stays null.
                Object obj = Bus.callData(null, "payFast/initFastPayWithEntry", fastPayEntryModel);
                if (obj != null && (obj instanceof ICtripPay)) {
                    ctripPay = (ICtripPay)obj;
                }
            } catch (Throwable e) {
                // Any Throwable, errors included, is shown as a toast of its message, and null is
                // returned.
                CommonUtil.showToast(e.getMessage());
            }
        }
        return ctripPay;
    }

    @BusMethod(uri = "payment/buildThirdPay")
    public static void buildThirdPay(Context context, Object... args) {
        // Fewer than two arguments returns silently.
        if (args == null || args.length < 2) {
            return;
        }
        Object object1 = args[0];
        Object object2 = args[1];
        if (object1 instanceof String) {
            // A second argument of the wrong type becomes a null callback rather than rejecting
            // the call, so payment still starts without result notification. The context is cast
            // to CtripBaseActivity without a check.
            ThirdPayResultCallback callback = object2 instanceof ThirdPayResultCallback ? (ThirdPayResultCallback) object2 : null;
            ThirdPayHelper.doPayment((CtripBaseActivity) context, (String) object1, callback);
        }

    }

    @BusMethod(uri = "payment/showRefund")
    public static void showRefund(Context context, Object... args) throws JSONException {
        // A String order id must come first; the callback in the second slot is optional and falls
        // back to null.
        if (args == null || args.length <= 0 || !(args[0] instanceof String)) {
            return;
        }
        String orderId = (String) args[0];
        IOnReundCallback callback = args.length > 1 && args[1] instanceof IOnReundCallback ? (IOnReundCallback) args[1] : null;
        RefundManager.INSTANCE.goRefundPage(context, orderId, callback);

    }

    @BusMethod(uri = "payment/db/getDatabaseHandler")
    public static DatabaseHandler getDatabaseHandler(Context context, Object... args) {
        // Logs each call, then returns the shared handler instance.
        ActionLogger.logAction("o_pay_call_getDatabaseHandler", "getDatabaseHandler");

        return PaymentDatabaseHandler.getInstance();
    }

    @BusMethod(uri = "payment/db/doAfterDBReady")
    public static void doAfterDBReady(final Context context, final Object... args) {
        // Only logs the call; context and args are not used, and nothing here waits on the
        // database.
        ActionLogger.logAction("o_pay_call_doAfterDBReady", "doAfterDBReady");
    }

    @BusMethod(uri = "payment/sendSOTPPipeRequest")
    public static SenderResultModel sendSOTPPipeRequest(Context context, Object... args) {
        SenderResultModel senderResultModel = null;
        // Needs exactly six arguments in this order: PageCacheItem, service code String, Integer
        // type, orgId String, extra String, ResponseCallback. Any count or type mismatch returns
        // null and sends no request.
        if (args != null && args.length == 6) {
            if (args[0] instanceof PageCacheItem
                    && args[1] instanceof String
                    && args[2] instanceof Integer
                    && args[3] instanceof String
                    && args[4] instanceof String
                    && args[5] instanceof SotpClient.ResponseCallback) {
                PageCacheItem item = (PageCacheItem) args[0];
                String serviceCode = (String) args[1];
                // The instanceof check above proves args[2] is a non-null Integer, so unboxing
                // here cannot hit null.
                int type = (Integer) args[2];
                String orgId = (String) args[3];
                String extra = (String) args[4];
                SotpClient.ResponseCallback callback = (SotpClient.ResponseCallback) args[5];

                senderResultModel = PaymentSOTPClient.INSTANCE.sendGetH5PayServiceMap(item, serviceCode, type, orgId, extra, callback);
            }
        }

        return senderResultModel;
    }

    @BusMethod(uri = "payment/verifyPayParam")
    public static String verifyPayParam(Context context, Object... args) {
        // Needs at least three arguments of the listed types; any extra arguments are ignored.
        if (args != null && args.length >= 3 && (args[0] instanceof JSONObject) && (args[1] instanceof JSONObject) && (args[2] instanceof String)) {
            String ret = PayParamParser.verifyPayParam((JSONObject) args[0], (JSONObject) args[1], (String) args[2]);
            // A null from the parser becomes "", so the caller never gets null. For example, valid
            // args with a null parse give "", while a missing third argument gives "Pay Param
            // Error".
            if (ret == null) {
                return "";
            } else {
                return ret;
            }
        }
        return "Pay Param Error";
    }

    @BusMethod(uri = "payment/buildPayBundle")
    public static Bundle buildPayBundle(Context context, Object... args) {
        // Each of the first three arguments is passed as a JSONObject, or as null when it is null
        // or another type. This way the parser gets nulls instead of the call failing on a cast.
        // Fewer than three arguments returns null without parsing.
        if (args != null && args.length >= 3) {
            return PayParamParser.buildPayBundle(
                    (args[0] != null && args[0] instanceof JSONObject) ? (JSONObject) args[0] : null,
                    (args[1] != null && args[1] instanceof JSONObject) ? (JSONObject) args[1] : null,
                    (args[2] != null && args[2] instanceof JSONObject) ? (JSONObject) args[2] : null
            );
        }
        return null;
    }


    @BusMethod(uri = "payment/showPasswordControl")
    public static void showPasswordControl(Context context, Object... args) {
        // A non-activity context gets a toast with code Pay-2000 and nothing else happens.
        if (!(context instanceof CtripBaseActivity)) {
            CommonUtil.showToast("系统繁忙,请稍后重试(Pay-2000)");
            return;
        }
        if (args != null && args.length >= 2) {
            JSONObject params = null;
            if (args[0] != null && (args[0] instanceof JSONObject)) {
                params = (JSONObject) args[0];
            }
            ICtripPayVerifyResultCallback callback = null;
            if (args[1] != null && (args[1] instanceof ICtripPayVerifyResultCallback)) {
                callback = (ICtripPayVerifyResultCallback) args[1];
            }

            // The dialog opens only when both a JSONObject and a callback were supplied. Otherwise
            // the call ends silently and no callback is notified.
            if (params != null && callback != null) {
                (new NativePasswrodOrFingerVerifyPresenter(context, params, callback)).showDialog();
            }
        }
    }

    @BusMethod(uri = "payment/isDeviceSupportFinger")
    public static boolean isDeviceSupportFinger(Context context, Object... args) {
        // A non-activity context shows a toast and returns false, which the caller cannot tell
        // apart from a device without fingerprint support.
        if (!(context instanceof CtripBaseActivity)) {
            CommonUtil.showToast("系统繁忙,请稍后重试(Pay-2000)");
            return false;
        }
        return FingerPassUtilKt.isDeviceSupportFinger(context);
    }

    @BusMethod(uri = "payment/verifyFastPayParam")
    public static String verifyFastPayParam(Context context, Object... args) {
        if (args != null && args.length > 0 && (args[0] instanceof JSONObject)) {
            String ret = PayFastCRNUtil.verifyFastPayParam((JSONObject) args[0]);
            // Same mapping as verifyPayParam: a null result becomes "", and bad arguments give
            // "Pay FastParam Error".
            return ret == null ? "" : ret;
        }
        return "Pay FastParam Error";
    }

    @BusMethod(uri = "payment/payAgreementSigned")
    public static void payAgreementSigned(Context context, Object... args) {
        // This check uses the code Pay-2001 in its toast, unlike the Pay-2000 of the other
        // activity checks.
        if (!(context instanceof CtripBaseActivity)) {
            CommonUtil.showToast("系统繁忙,请稍后重试(Pay-2001)");
            return;
        }
        // The whole args array is passed unchanged to the payLight module, so its layout is set by
        // that receiver.
        Bus.callData(context, "payLight/agreementSign", args);
    }

    @BusMethod(uri = "payment/goFinishPayActivity")
    public static void goFinishPayActivity(Context context, Object... args) {
        if (!(context instanceof CtripBaseActivity)) {
            CommonUtil.showToast("系统繁忙,请稍后重试(Pay-2000)");
            return;
        }
        // Needs a non-null String first; without one, the call does nothing.
        if (args != null && args.length > 0 && args[0] != null && (args[0] instanceof String)) {
            PayUtil.goFinishPayActivity((CtripBaseActivity) context, (String) args[0]);
        }
    }

    @BusMethod(uri = "payment/NFCData")
    public static void parserNFCCard(Context context, Object... args) {
        // Exactly one Intent argument is required; any other shape returns without reading a card.
        if (args == null || args.length != 1 || !(args[0] instanceof Intent)) return;
        NFCPresenter.getInstants().readCard((Intent) args[0]);
    }


    @BusMethod(uri = "payment/logout_handle_records")
    public static void clearWebLogout(Context context, Object... args) {
    }

    @BusMethod(uri = "payment/isOpendQRCode")
    public static boolean isOpendQRCode(Context context, Object... args) {
        // True only when the stored QRCODE_ISOPEND value equals 1; any other stored value gives
        // false.
        return QRCodeUtilKt.getToQRCodeSharedPreferences("QRCODE_ISOPEND", Context.MODE_PRIVATE) == 1;
    }

    @BusMethod(uri = "payment/init")
    public static void init(Context context, Object... args) {
        // args[0] is read without a length check, so a non-null args array must hold at least one
        // element. Init runs only with an Application context and a String first argument.
        if (context != null && context instanceof Application && args != null && args[0] instanceof String) {
            CtripPayInit.INSTANCE.init((Application) context, (String) args[0]);
        }
    }

    @BusMethod(uri = "payment/dnList")
    public static void dnList(Context context, Object... args) {
        // context and args are ignored; each call just triggers the domain list request.
        ScanQRCodeEntrance.getInstance().requestDomainList();
    }


    @BusMethod(uri = "payment/goNext")
    public static void goNext(Context context, Object... args) {

        // Exactly five arguments are cast in this fixed order without type checks: Class,
        // CacheBean, exchange model, Fragment, FragmentActivity. Any other count is a no-op. args
        // must be non-null because its length is read directly.
        if (args.length == 5) {
            CtripServerManager.goNext(
                    (Class) args[0],
                    (CacheBean) args[1],
                    (CtripBussinessExchangeModel) args[2],
                    (Fragment) args[3],
                    (FragmentActivity) args[4]
            );
        }
    }

    @BusMethod(uri = "payment/getTargetNow")
    public static void getTargetNow(Context context, Object... args) {
        // Exactly three arguments are cast in order, exchange model, Fragment, FragmentActivity,
        // with no type checks. Any other count does nothing.
        if (args.length == 3) {
            CtripServerManager.getTargetNow(
                    (CtripBussinessExchangeModel) args[0],
                    (Fragment) args[1],
                    (FragmentActivity) args[2]
            );
        }
    }

}
