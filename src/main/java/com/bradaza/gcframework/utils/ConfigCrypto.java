/*
 * Decrypts server-sent configuration: it Base64-decodes the text, runs AES/ECB/PKCS5Padding with
 * the key's UTF-8 bytes, and decodes the plaintext as UTF-8.
 */
package com.bradaza.gcframework.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 解密服务端下发的加密配置(AES，Base64文本)
 */
public class ConfigCrypto {

    public static String decrypt(String key, String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // The key's UTF-8 bytes are used directly as the AES key, so their length must be 16,
            // 24 or 32 bytes, otherwise init throws.
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
            return new String(cipher.doFinal(Base64.decode(text, Base64.DEFAULT)), "UTF-8");
        } catch (Exception e) {
            GCLogUtil.e(e);
            // A wrong key length, bad Base64 or a padding mismatch from a wrong key all end here
            // and give null.
            return null;
        }
    }
}
