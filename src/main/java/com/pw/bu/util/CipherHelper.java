package com.pw.bu.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the SDK's request bodies and decrypts its server answers (AES, Base64 text). The key and
 * vector are hidden strings, blank in this copy, so every call ends in its error path and gives "".
 */
public class CipherHelper {
    private static final String TAG = "";
    private static final String KEY = StringDecoder.decode("");
    private static final String IV = StringDecoder.decode("");
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    private static class Holder {
        private static final CipherHelper INSTANCE = new CipherHelper();
    }

    public static CipherHelper getInstance() {
        return Holder.INSTANCE;
    }

    private Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(KEY.getBytes("UTF-8"), "AES"), new IvParameterSpec(IV.getBytes("UTF-8")));
        return cipher;
    }

    public String encrypt(String data) {
        try {
            byte[] out = cipher(Cipher.ENCRYPT_MODE).doFinal(data.getBytes("UTF-8"));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Throwable e) {
            Logger.error(TAG, StringDecoder.decode("") + e.toString());
            return "";
        }
    }

    public String decrypt(String data) {
        return decrypt(data, false);
    }

    /** urlSafe: the text is Base64 in its URL-safe alphabet. */
    public String decrypt(String data, boolean urlSafe) {
        try {
            byte[] in = Base64.decode(data, urlSafe ? Base64.URL_SAFE | Base64.NO_WRAP : Base64.NO_WRAP);
            return new String(cipher(Cipher.DECRYPT_MODE).doFinal(in), "UTF-8");
        } catch (Throwable e) {
            Logger.error(TAG, StringDecoder.decode("") + e.toString());
            return "";
        }
    }
}
