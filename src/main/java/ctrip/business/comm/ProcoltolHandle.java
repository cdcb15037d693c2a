package ctrip.business.comm;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.PropertyFilter;

import ctrip.business.BusinessRequestEntity;
import ctrip.business.CtripBusinessBean;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The SOTP frames. Each frame is a 4-byte big-endian body length and the body. Bodies are
 * encoded as CommEncodingType.Json:
 * <ul>
 * <li>request: serial number (8 bytes), service code and path (each as DataOutput.writeUTF:
 * 2-byte length, then the UTF-8 bytes), then the request bean as JSON in UTF-8;</li>
 * <li>answer: serial number of its request (8 bytes), response code (1 byte: 0 ok, 1 error,
 * 2 retry), error code (4 bytes), then UTF-8 text: the answer as JSON when ok, else the server's
 * error message;</li>
 * <li>heartbeat: the 6 bytes of PacketFactory.</li>
 * </ul>
 */
public class ProcoltolHandle {

    /**
     * Bean properties that describe the request rather than carry it; they stay out of the body.
     */
    private static final Set<String> BEAN_OWN_PROPERTIES = new HashSet<>(Arrays.asList(
            "realServiceCode", "charsetName", "jsonBody", "cachedSerializedSize", "pk", "validate"));

    private static final AtomicLong serialNumber = new AtomicLong();

    /** A new serial number, one higher than the last. */
    public static long getSerialNumber() {
        return serialNumber.incrementAndGet();
    }

    /**
     * The request frame for body (see buildBody), addressed to the service of the entity's bean.
     */
    public static RequestDataBean buileRequest(long serialNumber, String path, byte[] body, BusinessRequestEntity entity) throws Exception {
        String serviceCode = entity.getRequestBean().getRealServiceCode();
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buffer);
        out.writeLong(serialNumber);
        out.writeUTF(serviceCode);
        out.writeUTF(path == null ? "" : path);
        out.write(body);
        out.flush();
        RequestDataBean bean = new RequestDataBean();
        bean.serialNumber = serialNumber;
        bean.serviceCode = serviceCode;
        bean.totelData = frame(buffer.toByteArray());
        return bean;
    }

    /**
     * The bean's JSON in UTF-8: its jsonBody when one is set, else its own fields.
     */
    public static byte[] buildBody(CtripBusinessBean bean) {
        String json = bean.getJsonBody();
        if (TextUtils.isEmpty(json)) {
            json = JSON.toJSONString(bean, new PropertyFilter() {
                @Override
                public boolean apply(Object object, String name, Object value) {
                    return !BEAN_OWN_PROPERTIES.contains(name);
                }
            });
        }
        return json.getBytes(StandardCharsets.UTF_8);
    }

    /** body with its 4-byte length in front. */
    public static byte[] frame(byte[] body) {
        byte[] frame = new byte[4 + body.length];
        frame[0] = (byte) (body.length >>> 24);
        frame[1] = (byte) (body.length >>> 16);
        frame[2] = (byte) (body.length >>> 8);
        frame[3] = (byte) body.length;
        System.arraycopy(body, 0, frame, 4, body.length);
        return frame;
    }

    /** Reads an answer frame's body (the length already taken off). */
    public static ResponseDataBean parseResponse(byte[] frameBody) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(frameBody));
        ResponseDataBean bean = new ResponseDataBean();
        bean.serialNumber = in.readLong();
        bean.responseCode = in.readUnsignedByte();
        bean.errorCode = in.readInt();
        bean.body = new byte[in.available()];
        in.readFully(bean.body);
        return bean;
    }
}
