package ctrip.android.pay.view.fingeridentify;

import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import org.json.JSONException;
import org.json.JSONObject;

import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.StringUtil;

/**
 * The fingerprint pay key of the device: a pay H5 page hands over an RSA key (with the GUIDs of the key and of the
 * device), which is kept in the app's folder on the storage; a fingerprint payment sends its pay token encoded with
 * that key.
 */
public class FingerSecurityUtil {

    private static final String SECURITY_FILE = FileUtil.PERSISTENT_FOLDER + "pay_finger_security";

    /**
     * Keeps the key and its GUIDs, replacing what was kept.
     */
    public static void writeFinegerSecurityInfoToSdcard(String privateKey, String secretKeyGUID, String deviceGUID) throws IOException {
        JSONObject info = new JSONObject();
        try {
            info.put("privateKey", privateKey);
            info.put("secretKeyGUID", secretKeyGUID);
            info.put("deviceGUID", deviceGUID);
        } catch (JSONException e) {
            throw new IOException(e);
        }
        File file = new File(SECURITY_FILE);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(info.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * The token encrypted with the kept key, in Base64; "" when the token is empty, no key is kept or it can't be
     * used.
     */
    public static String getEncodedToken(String token) {
        String key = readSecurityInfo().optString("privateKey");
        if (StringUtil.emptyOrNull(token) || StringUtil.emptyOrNull(key)) {
            return "";
        }
        try {
            PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(key, Base64.DEFAULT)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            return Base64.encodeToString(cipher.doFinal(token.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * What is kept: the key and its GUIDs (privateKey, secretKeyGUID, deviceGUID); empty when nothing is.
     */
    public static JSONObject readSecurityInfo() {
        File file = new File(SECURITY_FILE);
        try {
            return file.exists() ? new JSONObject(FileUtil.file2String(file)) : new JSONObject();
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
