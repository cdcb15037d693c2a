package com.ctrip.ubt.mobile.util;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the packages the agent sends to the collector: AES/CBC/PKCS5Padding under the agent's
 * key, with a fresh 16-byte IV in front of the cipher text.
 */
public class AESCipherUtil {
    /** The key that the collector shares (the company's key is not in the repo). */
    private static final byte[] KEY = "ubt-agent-key-01".getBytes();

    public static byte[] encrypt(byte[] data) throws GeneralSecurityException {
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(iv));
        return NumberUtil.byteMerge(iv, cipher.doFinal(data));
    }
}
