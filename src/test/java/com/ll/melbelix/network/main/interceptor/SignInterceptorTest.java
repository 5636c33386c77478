/*
 * Builds an OkHttpClient in which SignInterceptor runs first and a second interceptor captures the
 * body it passes on. The second interceptor then answers 200 with an empty body, so no request
 * leaves the process. A form posted to an account path is decoded with the stub server's
 * AccountCrypto. The original fields must come back unchanged, together with a sign of 32
 * characters.
 */
package com.ll.melbelix.network.main.interceptor;

import static org.junit.Assert.assertEquals;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.AccountCrypto;

/** Account bodies: what SignInterceptor encrypts with CryptoUtils, the server reads back. */
@RunWith(RobolectricTestRunner.class)
public class SignInterceptorTest {

    @Test
    public void theServerDecryptsAnAccountBody() throws Exception {
        // A one-element array lets the interceptor lambda hand the captured body back to the test.
        final String[] sent = new String[1];
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new SignInterceptor())
                .addInterceptor(chain -> {
                    Buffer body = new Buffer();
                    // The body is written into a buffer because an OkHttp request body can only be
                    // read by writing it out.
                    chain.request().body().writeTo(body);
                    sent[0] = body.readUtf8();
                    return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                            .code(200).message("OK").body(ResponseBody.create(null, "")).build();
                })
                .build();
        // Long enough that the Base64 text breaks into lines; non-ASCII and '&' inside a value.
        FormBody form = new FormBody.Builder().add("birthday", "1990-05-07").add("nickname", "书友 a&b=c")
                .add("pkg", "com.qihoo.ftreade.with.a.long.package.name.for.several.cipher.blocks").build();
        // execute is synchronous, so sent[0] is filled by the time decoding starts.
        client.newCall(new Request.Builder().url("http://127.0.0.1/account/updateUserInfo").post(form).build()).execute();

        // Decoding with the server-side helper checks the interceptor's output against what the
        // server actually reads.
        Map<String, String> fields = AccountCrypto.decode(sent[0]);
        assertEquals("1990-05-07", fields.get("birthday"));
        assertEquals("书友 a&b=c", fields.get("nickname"));
        // Only the sign's length is checked, 32 characters, not its value.
        assertEquals(32, fields.get("sign").length());
    }
}
