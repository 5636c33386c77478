/*
 * Turns a response body into a bean after checking the API status. The body is read once as a
 * string, the code comes from code or else errno, the message from msg or else errmsg, and only
 * code 0 is parsed and returned. Any other code, a missing code or an empty body ends in a
 * NetApiException, and code 403 logs the user out first. Types that directly implement
 * JsonResponse skip the check.
 */
package com.ll.melbelix.network.main.converter;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.ll.melbelix.login.LoginManager;
import com.ll.melbelix.network.main.exception.NetApiException;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;

/**
 * Converter that checks the code / msg fields of an API response before parsing it.
 */
final class GsonResponseBodyConverter<T> implements Converter {

    private final Gson gson;
    private final TypeAdapter<T> adapter;
    private final Type type;

    GsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter, Type type) {
        this.gson = gson;
        this.adapter = adapter;
        this.type = type;
    }

    @Override
    public Object convert(Object value) throws IOException {
        // The cast assumes this converter is only ever installed for response bodies.
        return parseBody((ResponseBody) value);
    }

    public T parseBody(ResponseBody value) throws IOException {
        try {
            // Buffers the whole body; the finally block closes it whether parsing succeeds or
            // throws.
            String response = value.string();
            // beans implementing JsonResponse are parsed directly, without the code check
            if (type instanceof Class) {
                // getInterfaces lists only the interfaces declared directly on the class, and
                // parameterized types such as lists are not a Class, so both fall through to the
                // code check.
                for (Class<?> clz : ((Class<?>) type).getInterfaces()) {
                    if (JsonResponse.class.getName().equals(clz.getName())) {
                        try {
                            return adapter.fromJson(response);
                        } catch (Exception e) {
                            throw new NetApiException(Integer.MIN_VALUE, "Json parse error!", response);
                        }
                    }
                }
            }

            if (TextUtils.isEmpty(response)) {
                throw new NetApiException(Integer.MIN_VALUE, "empty response", response);
            }

            int code = Integer.MIN_VALUE;
            String msg;
            try {
                JSONObject jsonObject = new JSONObject(response);
                code = jsonObject.optInt("code", Integer.MIN_VALUE);
                // Example: {"errno":0} has no code key, so the errno lookup gives 0 and parsing
                // goes ahead; a body with neither key stays at Integer.MIN_VALUE and is rejected.
                if (code == Integer.MIN_VALUE) {
                    code = jsonObject.optInt("errno", Integer.MIN_VALUE);
                }
                if (code == Integer.MIN_VALUE) {
                    throw new NetApiException(code, "response format error", response);
                }
                msg = jsonObject.optString("msg");
                if (TextUtils.isEmpty(msg)) {
                    msg = jsonObject.optString("errmsg");
                }
            } catch (JSONException e) {
                // A body that is not a JSON object leaves code at Integer.MIN_VALUE, so it still
                // fails below, with the parser's message.
                msg = e.getMessage();
            }

            handleErrorCode(code, response);

            if (code != 0) {
                NetApiException apiException = new NetApiException(code, msg, response);
                try {
                    // A best-effort parse of the error body is attached for callers, and a failed
                    // parse just leaves it unset.
                    Object obj = adapter.fromJson(response);
                    apiException.setConvertedObj(obj);
                } catch (Throwable throwable) {
                    // ignore
                }
                throw apiException;
            }
            try {
                return adapter.fromJson(response);
            } catch (Exception e) {
                throw new NetApiException(Integer.MIN_VALUE, "Json parse error!", response);
            }
        } finally {
            value.close();
        }
    }

    // 处理特殊错误码
    private void handleErrorCode(int errorCode, @Nullable final String response) {
        if (errorCode == 403) {
            LoginManager.getInstance().logout();
        }
    }
}
