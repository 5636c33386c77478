// Stands in for the request decryption of the app's account backend (which can't be had here): turns the app's encrypted "param=" bodies back into form fields.
package stubserver;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The app's SignInterceptor sends account requests as
 * {@code param=<Base64 (with line breaks) of CryptoUtils.encrypt(formBody + "&sign=" + sign, key)>}, where encrypt is
 * AES/ECB/PKCS5Padding with the key's UTF-8 bytes and returns lowercase hex. The key is read from the app's own
 * class at run time (SignInterceptor.ENCRYPT_KEY through its shiftString), never written down here.
 */
public final class AccountCrypto {
    private static final String INTERCEPTOR = "com.ll.melbelix.network.main.interceptor.SignInterceptor";
    private static volatile SecretKeySpec appKey;

    private AccountCrypto() {
    }

    /** The form fields (sign included) of an account request's body. */
    public static Map<String, String> decode(Req req) {
        return decode(req.bodyText());
    }

    public static Map<String, String> decode(String body) {
        return decode(body, appKey());
    }

    static Map<String, String> decode(String body, SecretKeySpec key) {
        try {
            String param = body.trim();
            int at = param.indexOf("param=");
            if (at >= 0) {
                param = param.substring(at + "param=".length());
            }
            int amp = param.indexOf('&'); // Base64 has no '&'
            if (amp >= 0) {
                param = param.substring(0, amp);
            }
            if (param.indexOf('%') >= 0) { // percent-encoded by someone on the way: keep '+' as it is
                param = URLDecoder.decode(param.replace("+", "%2B"), "UTF-8");
            }
            String hex = new String(Base64.getMimeDecoder().decode(param), StandardCharsets.US_ASCII).trim();
            byte[] cipherText = new byte[hex.length() / 2];
            for (int i = 0; i < cipherText.length; i++) {
                cipherText[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            return Req.parseForm(new String(cipher.doFinal(cipherText), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalArgumentException("not an encrypted account body: " + e, e);
        }
    }

    private static SecretKeySpec appKey() {
        if (appKey == null) {
            try {
                Class<?> interceptor = Class.forName(INTERCEPTOR);
                Field field = interceptor.getDeclaredField("ENCRYPT_KEY");
                field.setAccessible(true);
                Method shift = interceptor.getDeclaredMethod("shiftString", String.class);
                shift.setAccessible(true);
                String key = (String) shift.invoke(null, field.get(null));
                appKey = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot read the app's account key from " + INTERCEPTOR, e);
            }
        }
        return appKey;
    }
}
