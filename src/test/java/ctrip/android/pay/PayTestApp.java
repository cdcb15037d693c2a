package ctrip.android.pay;

import com.alibaba.fastjson.JSONObject;
import com.facebook.react.bridge.WritableNativeMap;

import ctrip.android.pay.view.sdk.ordinarypay.CtripOrdinaryPayActivity;
import ctrip.android.pay.view.sdk.ordinarypay.PayEntryActivity;
import ctrip.android.reactnative.CRNBaseActivity;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.base.SplashActivity;
import ctrip.launcher.Screen;
import ctrip.launcher.StandInServer;
import ctrip.stub.server.PayStubServices;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;

/** What the pay tests start from: the stand-in server, the app from its splash with the agreement taken, a CRN page's order. */
public final class PayTestApp {
    private PayTestApp() {
    }

    /** Starts the stand-in server and the app, takes the agreement and waits for the CRN home page. */
    public static Screen startAndAgree() throws Exception {
        StandInServer.start();
        Screen screen = new Screen(SplashActivity.class);
        if (screen.find("同意") != null) {
            screen.tap("同意");
        }
        screen.waitFor(3000);
        assertEquals(CRNBaseActivity.class, screen.activity().getClass());
        return screen;
    }

    /** The parameter a CRN page gives Pay.regularPay: a car rental order of ¥128.50 with this title. */
    public static WritableNativeMap order(String requestId, String title) {
        WritableNativeMap token = new WritableNativeMap();
        token.putString("requestid", requestId);
        token.putDouble("oid", 880001);
        token.putString("odesc", title);
        token.putString("oamount", "128.50");
        token.putString("currency", "CNY");
        token.putDouble("bustype", 301);
        WritableNativeMap param = new WritableNativeMap();
        param.putMap("token", token);
        param.putMap("extend", new WritableNativeMap());
        return param;
    }

    /** Lets the pay thread, the activities and the server's answers run while the screen stays on the activity (at most 5 s). */
    public static void waitWhileOn(Screen screen, Class<?> activity) {
        for (int i = 0; i < 50 && activity == screen.activity().getClass(); i++) {
            screen.waitFor(100);
        }
    }

    /** The CRN page hands its order to Pay.regularPay; the order's pay ways load and the cashier opens. */
    public static void openCashier(Screen screen, String requestId, List<Object[]> answers) {
        CRNPluginManager.get().callFunction(screen.activity(), "Pay", "regularPay", order(requestId, "租车订单"), answers::add);
        waitWhileOn(screen, CRNBaseActivity.class);
        waitWhileOn(screen, PayEntryActivity.class);
        assertEquals(CtripOrdinaryPayActivity.class, screen.activity().getClass());
    }

    /** From now on each pay service the stand-in answers is kept in the list: its serviceCode, request and answer. */
    public static List<JSONObject> recordPayServices() {
        List<JSONObject> asked = new CopyOnWriteArrayList<>();
        PayStubServices.answerWith((serviceCode, request, answer) -> {
            JSONObject call = new JSONObject();
            call.put("serviceCode", serviceCode);
            call.put("request", request);
            call.put("answer", answer);
            asked.add(call);
            return answer;
        });
        return asked;
    }

    /** The last recorded call of the service, or null. */
    public static JSONObject lastAsked(List<JSONObject> asked, String serviceCode) {
        JSONObject last = null;
        for (JSONObject call : asked) {
            if (serviceCode.equals(call.getString("serviceCode"))) {
                last = call;
            }
        }
        return last;
    }
}
