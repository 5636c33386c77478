package com.pw.player;

import android.content.Context;
import android.widget.RelativeLayout;

import com.pw.ad.helper.ClickInfo;

public abstract class BaseEndpageView extends RelativeLayout {
    protected int adId;
    protected EndpageListener endpageListener;

    public BaseEndpageView(Context context) {
        this(context, -1);
    }

    public BaseEndpageView(Context context, int adId) {
        super(context);
        this.adId = adId;
    }

    protected void notifyClose() {
        if(endpageListener != null) {
            endpageListener.onClose();
        }
    }

    protected void notifyEnd(String curl) {
        if(endpageListener != null) {
            endpageListener.onEndpage(curl, ClickInfo.create(), true);
        }
    }

    public interface EndpageListener {

        void onClose();

        void onEndpage(String curl, ClickInfo info, boolean preferSource);
    }
    
    public void setEndpageListener(EndpageListener endpageListener) {
        this.endpageListener = endpageListener;
    }
}
