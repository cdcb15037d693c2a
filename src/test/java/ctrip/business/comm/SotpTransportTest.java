package ctrip.business.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import ctrip.android.network.NetworkConfigManager;
import ctrip.android.service.clientinfo.CreateClientIDRequest;
import ctrip.android.service.clientinfo.CreateClientIDResponse;
import ctrip.business.BusinessRequestEntity;
import ctrip.business.ServerExceptionDefine;
import ctrip.business.heartbeat.PacketFactory;
import ctrip.business.util.CommEncodingType;
import ctrip.launcher.StandInServer;
import ctrip.stub.server.SotpStubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class SotpTransportTest {

    @Test
    public void requestFrameCarriesSerialServiceAndBeanJson() throws Exception {
        CreateClientIDRequest bean = new CreateClientIDRequest();
        bean.appId = "5010";
        BusinessRequestEntity entity = BusinessRequestEntity.getInstance(bean, CommEncodingType.Json, CreateClientIDResponse.class);

        // The serial 42 and the IP given here must come back from the frame in that order.
        byte[] frame = ProcoltolHandle.buileRequest(42, "127.0.0.1", ProcoltolHandle.buildBody(bean), entity).totelData;

        InputStream in = new ByteArrayInputStream(frame);
        int length = SOTPFrameReader.readFrameLength(in);
        // The length counts only the bytes after the 4-byte prefix, so it is the frame's length
        // minus 4.
        assertEquals(frame.length - 4, length);
        DataInputStream body = new DataInputStream(new ByteArrayInputStream(SOTPFrameReader.readFrameBody(in, length, 16)));
        assertEquals(42, body.readLong());
        // The frame carries the service code of the client id request, not its class name.
        assertEquals("95000101", body.readUTF());
        assertEquals("127.0.0.1", body.readUTF());
        // Whatever follows the two header strings is the bean's JSON.
        byte[] json = new byte[body.available()];
        body.readFully(json);
        JSONObject object = JSON.parseObject(new String(json, StandardCharsets.UTF_8));
        assertEquals("5010", object.getString("appId"));
        // realServiceCode must not be written into the JSON body.
        assertFalse(object.containsKey("realServiceCode"));
        // With the one frame consumed, the stream is at its end and the reader returns -1.
        assertEquals(-1, SOTPFrameReader.readFrameLength(in));
    }

    @Test
    public void answerFrameIsRead() throws Exception {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buffer);
        // A hand-built answer: an 8-byte serial, a 1-byte response code, a 4-byte error code, then
        // the UTF-8 text as raw bytes with no length before it.
        out.writeLong(7);
        out.writeByte(1);
        out.writeInt(429);
        out.write("busy".getBytes(StandardCharsets.UTF_8));

        ResponseDataBean answer = ProcoltolHandle.parseResponse(buffer.toByteArray());

        assertEquals(7, answer.getSerialNumber());
        assertEquals(1, answer.getResponseCode());
        assertEquals(429, answer.getErrorCode());
        assertEquals("busy", answer.getBodyText());
    }

    @Test(expected = EOFException.class)
    public void cutFrameBodyIsAnError() throws Exception {
        // Only 3 bytes exist but 5 are asked for, so the reader must throw EOFException rather
        // than return a short body.
        SOTPFrameReader.readFrameBody(new ByteArrayInputStream(new byte[3]), 5, 1024);
    }

    @Test
    public void serverErrorReachesCallerAsError() throws Exception {
        SotpClient.SotpError error = sendWithServer(new Setup() {
            @Override
            public void apply() {
                SotpStubServer.failService(CreateClientIDRequest.SERVICE_CODE, 90004, "stand-in failure");
            }
        }, 15000);

        assertEquals(90004, error.errorCode);
        assertEquals("stand-in failure", error.errorInfo);
    }

    @Test
    public void unansweredRequestTimesOutAsError() throws Exception {
        SotpClient.SotpError error = sendWithServer(new Setup() {
            @Override
            public void apply() {
                SotpStubServer.muteService(CreateClientIDRequest.SERVICE_CODE);
            }
        }, 500);

        assertEquals(TaskFailEnum.TIMEOUT_FAIL, error.failType);
        assertEquals(ServerExceptionDefine.EXP_REQUEST_TIMEOUT, error.errorCode);
    }

    @Test
    public void aHeartbeatIntervalOfZeroKeepsTheDefault() {
        // the remote config stored a heartbeat interval of 0 seconds
        RuntimeEnvironment.getApplication().getSharedPreferences("SOTPStorageManager", Context.MODE_PRIVATE)
                .edit().putLong("heartbeatInterval", 0).commit();
        CommConfig.getInstance().setSOTPSwitchProvider(new NetworkConfigManager.DefaultSOTPSwitchProvider());
        assertEquals(15000, PacketFactory.getHeartbeatIntervalMs());
    }

    interface Setup {
        void apply();
    }

    private static SotpClient.SotpError sendWithServer(Setup setup, int timeoutMs) throws Exception {
        StandInServer.start();
        try {
            setup.apply();
            CreateClientIDRequest bean = new CreateClientIDRequest();
            bean.appId = "5010";
            BusinessRequestEntity entity = BusinessRequestEntity.getInstance(bean, CommEncodingType.Json, CreateClientIDResponse.class);
            entity.setTimeoutInterval(timeoutMs);
            // With the callback off the main thread, the countdown can happen while the test
            // thread is blocked in await.
            entity.setCallbackToMainThread(false);
            // A one-element holder, so the anonymous callback can hand the error back.
            final SotpClient.SotpError[] result = new SotpClient.SotpError[1];
            final CountDownLatch done = new CountDownLatch(1);
            SotpClient.getInstance().sendRequest(entity, new SotpClient.ResponseCallback() {
                @Override
                public void onResponse(ctrip.business.BusinessResponseEntity response, SotpClient.SotpError error) {
                    result[0] = error;
                    done.countDown();
                }
            });
            // await returns false if no callback arrives within 10 s, which fails the test.
            assertTrue(done.await(10, TimeUnit.SECONDS));
            // This is the error the callback passed; the tests here expect a failing request, so
            // it is checked as an error.
            return result[0];
        } finally {
            StandInServer.stop();
        }
    }
}
