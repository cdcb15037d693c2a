/*
 * Serves bus requests for the payment module: it answers two bizNames itself and sends all others
 * to the reflective lookup in BusUtil. The constructor scans PaymentBusProxy ahead of time for
 * synchronous calls, while PaymentAsyncBusProxy is scanned on its first async call. onBundleCreate
 * registers the pay and camera plugins with the React Native plugin manager. The URL jobs return
 * null or do nothing.
 */
package ctrip.android.pay.view.bus;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import ctrip.android.bus.BusObject;
import ctrip.android.finance.plugin.CustomCameraCRNPlugin;
import ctrip.android.pay.business.h5.url.H5PayURL;
import ctrip.android.pay.foundation.ubt.PayLogTraceUtil;
import ctrip.android.pay.foundation.util.PayLogUtil;
import ctrip.android.pay.plugin.CRNPayPlugin;
import ctrip.android.pay.qrcode.activity.QRCodeActivity;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.android.reactnative.plugins.CRNPlugin;
import ctrip.common.log.ActionLogger;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.Arrays;

public class PaymentBusObject extends BusObject {
    public PaymentBusObject(String bizName) {
        super(bizName);
        BusUtil.getInstance().initMethodCacheMap(PaymentBusProxy.class);
    }

    @Override
    public void onBundleCreate() {
        LogUtil.e("PayTest:onBundleCreate:");
        CRNPluginManager.get().registFunctions(Arrays.asList(new CRNPlugin[]{new CRNPayPlugin()}));
        CRNPluginManager.get().registFunctions(Arrays.asList(new CRNPlugin[]{new CustomCameraCRNPlugin()}));
    }

    @Override
    public Object doDataJob(final Context ctx, String bizName, Object... params) {
        if ("payment/h5_makeUrl".equals(bizName)) {
            // params[0] must be a boxed Integer and params[1] a String; other types fail with
            // ClassCastException before any URL is built.
            return H5PayURL.makeUrl((int) params[0], (String) params[1]);
        } else if ("payment/pay_qrcode".equals(bizName)) {
            final Intent intent = new Intent();
            intent.setClass(ctx, QRCodeActivity.class);
            // CLEAR_TOP together with SINGLE_TOP reuses a running QRCodeActivity and clears the
            // activities above it, instead of stacking a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            if (null != params[0]) {
                intent.setData(Uri.parse((String) params[0]));
            }
            try {
                String parameter = (String) params[0];
                // Only this one fixed URL takes the delayed path, where the start is posted to the
                // UI thread after 500 ms; a null, empty or different value starts the activity at
                // once on the calling thread.
                if (!TextUtils.isEmpty(parameter) && parameter.equals("ctrip://wireless/pay_qrcode?needlogin=1&minappver=716.002&source=desktop&BACKGROUNDCOLOR=1")) {
                    // 延迟半秒处理
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ctx.startActivity(intent);
                            ActionLogger.log("o_pay_shortcut_action_delay", "main thread");
                        }
                    } , 500);
                } else {
                    ctx.startActivity(intent);
                }
            } catch (Throwable e) {
                // A failed start is only logged, and the call still returns null.
                PayLogUtil.logExceptionWithTag(e, "o_pay_start_qrcode_failed");
            }
        } else {
            try {
                // A bizName with no annotated method in PaymentBusProxy, or whose method throws,
                // falls through to return null.
                return BusUtil.getInstance().callBusObject(PaymentBusProxy.class, ctx, bizName, params);
            } catch (BusMethodNotFoundException e) {
                // 未找到对应 bus 方法时返回 null
            }
        }
        return null;
    }

    @Override
    public Object doURLJob(Context ctx, String url) {
        return null;
    }

    @Override
    public void doAsyncDataJob(Context ctx, String bizName, AsyncCallResultListener listener, Object... params) {
        try {
            BusUtil.getInstance().asyncCallBusObject(PaymentAsyncBusProxy.class, ctx, bizName, listener, params);
        } catch (BusMethodNotFoundException e) {
            e.printStackTrace();
            PayLogTraceUtil.logTrace("o_pay_asyncCallBusObject_BusMethodNotFoundException");
        }
    }

    @Override
    public void doAsyncURLJob(Context ctx, String url, AsyncCallResultListener listener) {

    }
}
