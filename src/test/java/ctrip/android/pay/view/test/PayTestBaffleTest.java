package ctrip.android.pay.view.test;

import android.content.Intent;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.pay.foundation.server.creator.SOTPCreator;
import ctrip.android.pay.foundation.server.service.PaymentNoticeRequest;
import ctrip.android.pay.foundation.server.service.PaymentNoticeResponse;
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback;
import ctrip.base.MainActivity;
import ctrip.base.SplashActivity;
import ctrip.business.comm.SotpClient;
import ctrip.launcher.Screen;
import ctrip.launcher.StandInServer;
import ctrip.launcher.TeeStream;
import ctrip.stub.server.HttpStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The PayTest screen's baffle settings, as the pay SOTP client reads them. */
@RunWith(RobolectricTestRunner.class)
public class PayTestBaffleTest {
    private final ByteArrayOutputStream stderr = new ByteArrayOutputStream();
    private PrintStream realStderr;
    private Screen screen;

    @Before
    public void startAppAndAgree() throws Exception {
        realStderr = System.err;
        System.setErr(new PrintStream(new TeeStream(realStderr, stderr), true, "UTF-8"));
        StandInServer.start();
        screen = new Screen(SplashActivity.class);
        // The agreement button only appears while the agreement has not been given, so the tap is
        // skipped when find returns null.
        if (screen.find("同意") != null) {
            screen.tap("同意");
        }
        screen.waitFor(3000);
    }

    @After
    public void stopServer() {
        StandInServer.stop();
        System.setErr(realStderr);
    }

    /**
     * The callback adds either the response or the SotpError to the list, so one entry means one
     * answer of either kind. Polls 50 times at 100 ms, about 5 s, and returns the list even if it
     * is still empty.
     */
    private List<Object> send(PaymentNoticeRequest request) {
        List<Object> answers = new ArrayList<>();
        SOTPCreator.getInstance(PaymentNoticeResponse.class).setRequestBean(request)
                .setMainThreadCallBack(new PaySOTPCallback<PaymentNoticeResponse>() {
                    @Override
                    public void onSucceed(PaymentNoticeResponse response) {
                        answers.add(response);
                    }

                    @Override
                    public void onFailed(SotpClient.SotpError error) {
                        answers.add(error);
                    }
                }).create().send();
        for (int i = 0; i < 50 && answers.isEmpty(); i++) {
            screen.waitFor(100);
        }
        return answers;
    }

    @Test
    public void withTheBaffleOnInATestEnvironmentPayRequestsGoToTheBaffleAddress() {
        // The environment is saved as FAT before the settings screen is opened and the request is
        // made.
        Env.saveNetworkEnv(Env.eNetworkEnvType.FAT);
        screen.launch(new Intent(screen.activity(), MainActivity.class));
        screen.tap("PayTest");
        assertEquals(SettingCtripPayTestActivity.class, screen.activity().getClass());
        screen.tap("pay_test_baffle_switch");
        screen.type("pay_test_baffle_address", HttpStubServer.payBaffleUrl());
        screen.tap("保存");

        List<Object> answers = send(new PaymentNoticeRequest());
        assertEquals(1, answers.size());
        assertTrue(answers.get(0) instanceof PaymentNoticeResponse);
        assertTrue(stderr.toString().contains("/pay/31000401 answered"));

        // switched off, the same request goes over SOTP, past the baffle
        screen.launch(new Intent(screen.activity(), SettingCtripPayTestActivity.class));
        screen.tap("pay_test_baffle_switch");
        screen.tap("保存");
        // The number of pieces grows by one with each "/pay/31000401 answered" in the buffer; for
        // example, one occurrence in the middle gives 2. Comparing this count before and after the
        // second send shows that no new baffle answer was logged.
        int baffleAnswers = stderr.toString().split("/pay/31000401 answered").length;
        answers = send(new PaymentNoticeRequest());
        assertTrue(answers.get(0) instanceof PaymentNoticeResponse);
        assertEquals(baffleAnswers, stderr.toString().split("/pay/31000401 answered").length);
        // A log line with the service code followed by an answer body must still be present once
        // the baffle is off.
        assertTrue(stderr.toString().contains("31000401 answered {"));
    }
}
