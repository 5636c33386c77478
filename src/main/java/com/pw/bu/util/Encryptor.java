package com.pw.bu.util;

/**
 * One encrypted call: the JSON body is encrypted, posted to the url, and the reply decrypted.
 * Answers the reply's text ("" when any step fails).
 */
public class Encryptor {

    public String process(String url, String json) {
        String body = CipherHelper.getInstance().encrypt(json);
        String reply = new HttpHelper().request(url, body);
        if (reply == null || reply.isEmpty()) {
            return "";
        }
        return CipherHelper.getInstance().decrypt(reply);
    }
}
