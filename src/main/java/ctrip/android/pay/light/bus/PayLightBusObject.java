package ctrip.android.pay.light.bus;

import android.content.Context;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.bus.BusObject;
import ctrip.android.pay.business.common.callback.IPayAgreementSignedCallback;
import ctrip.android.pay.business.common.model.PayAgreementSignedModel;
import ctrip.android.pay.light.crn.LightPayCRNPlugin;
import ctrip.android.pay.light.sign.PayAgreementSignedController;

/**
 * The light pay's bus host "payLight". It serves the agreement signing:
 * <ul>
 * <li>"payLight/crnAgreementSign" (function, ReadableMap, Callback): a CRN page's signing, answered
 * on its callback (LightPayCRNPlugin).</li>
 * <li>"payLight/agreementSign" (PayAgreementSignedModel, IPayAgreementSignedCallback): a business's
 * signing, answered with its result code (PayAgreementSignedController).</li>
 * </ul>
 * Both run on a CtripBaseActivity; on any other context, or with arguments of other types, the
 * user is told the system is busy and nothing runs.
 */
public class PayLightBusObject extends BusObject {

    public PayLightBusObject(String host) {
        super(host);
    }

    @Override
    public Object doURLJob(Context context, String url) {
        return null;
    }

    @Override
    public Object doDataJob(Context context, String url, Object... params) {
        if ("payLight/crnAgreementSign".equalsIgnoreCase(url)) {
            if (context instanceof CtripBaseActivity && params.length > 2 && params[1] instanceof ReadableMap
                    && params[2] instanceof Callback) {
                new LightPayCRNPlugin().rapidPayAgreementSign((CtripBaseActivity) context, String.valueOf(params[0]),
                        (ReadableMap) params[1], (Callback) params[2]);
            } else {
                CommonUtil.showToast("系统繁忙,请稍后重试(Pay3000)");
            }
        } else if ("payLight/agreementSign".equalsIgnoreCase(url)) {
            if (context instanceof CtripBaseActivity && params.length > 1 && params[0] instanceof PayAgreementSignedModel
                    && params[1] instanceof IPayAgreementSignedCallback) {
                new PayAgreementSignedController((CtripBaseActivity) context, (PayAgreementSignedModel) params[0],
                        (IPayAgreementSignedCallback) params[1]).startAgreementSigned();
            } else {
                CommonUtil.showToast("系统繁忙,请稍后重试(Pay3000)");
            }
        }
        return null;
    }

    @Override
    public void doAsyncDataJob(Context context, String url, AsyncCallResultListener listener, Object... params) {
    }
}
