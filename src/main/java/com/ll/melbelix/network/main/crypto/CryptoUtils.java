package com.ll.melbelix.network.main.crypto;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the account requests' form body (SignInterceptor): AES with the 16-character key, the cipher text written as
 * lowercase hex.
 */
public class CryptoUtils {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public static String encrypt(String plain, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(UTF_8), "AES"));
        byte[] encrypted = cipher.doFinal(plain.getBytes(UTF_8));
        StringBuilder hex = new StringBuilder(encrypted.length * 2);
        for (byte b : encrypted) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
