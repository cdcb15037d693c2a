package ctrip.foundation.util;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;

/**
 * RSA keys handed over as Base64 text.
 */
public class RSAUtil {

    /**
     * True when the text is a Base64 RSA public key; a text that is not one throws.
     */
    public static boolean isPublicKeyValid(String key) throws Exception {
        KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(key, Base64.DEFAULT)));
        return true;
    }
}
