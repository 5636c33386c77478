package com.pw.ad.loader;

import android.content.Context;
import android.os.AsyncTask;

import com.pw.bu.util.StringDecoder;

public abstract class AsyncRequest<A, B, C> extends AsyncTask<A, B, C> {
    public static final String keyA = StringDecoder.decode("");
    public static final String keyB = StringDecoder.decode("");
    public static final String keyC = StringDecoder.decode("");
    public static final String keyD = StringDecoder.decode("");
    private Context context;

    public AsyncRequest(Context context) {
        super();
        this.context = context;
    }

    protected abstract C runInBackground(A... params);

    @Override
    protected C doInBackground(A... params) {
        C rtn = null;
        try {
            rtn = runInBackground(params);
        } catch (Throwable e) {

        }
        return rtn;
    }

    public interface Callback {
        void onResult(String path);
    }

}
