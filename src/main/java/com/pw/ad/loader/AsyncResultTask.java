/*
 * Runs an HTTP fetch off the main thread and hands the response text to a callback.
 * runInBackground passes its arguments to processParams, which picks one of two HttpFetcher calls
 * by comparing the mode argument with modeKeyed and modePlain. onPostExecute then routes the
 * result through onResult to the listener.
 */
package com.pw.ad.loader;

import android.content.Context;

import com.pw.bu.util.HttpFetcher;
import com.pw.bu.util.Logger;
import com.pw.bu.util.StringDecoder;

public class AsyncResultTask extends AsyncRequest {

    private static final String logTag = "";
    public static final String modePlain = StringDecoder.decode("");
    public static final String modeKeyed = StringDecoder.decode("");
    private Callback listener;

    public AsyncResultTask(Context context, Callback callback) {
        super(context);
        listener = callback;
    }

    @Override
    protected Object runInBackground(Object[] args) {
        return processParams(args);
    }

    protected void onResult(String result) {
        super.onPostExecute(null);
        if (listener != null)
            listener.onResult(result);
    }

    protected String processParams(Object... param) {
        String result = "";
        // Arguments are positional (mode, URL, request method), so fewer than three raises
        // ArrayIndexOutOfBoundsException.
        String mode = (String) param[0];
        String url = (String) param[1];
        String requestMethod = (String) param[2];
        // A mode matching neither constant leaves the result as an empty string, while a null mode
        // or URL yields null.
        if ((mode != null) && (url != null)) {
            if (mode.equals(modeKeyed)) {
                result = new HttpFetcher().fetch(url, false, true);
            } else if (mode.equals(modePlain)) {
                result = new HttpFetcher().fetch(url, requestMethod);
            }
        } else {
            Logger.warn(logTag, StringDecoder.decode(""));
            result = null;
        }
        return result;
    }

    @Override
    protected void onPostExecute(Object result) {
        onResult((String) result);
    }

}
