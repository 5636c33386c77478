package com.sdk.ad.base.proxy;

import android.content.Context;

import com.sdk.ad.base.api.AdContextProvider;

/**
 * Holds the context provider the SDK asks for contexts (AdSdk installs the default one at init).
 */
public class ContextProxy {
    private static AdContextProvider provider;

    public static AdContextProvider getProvider() {
        return provider;
    }

    public static void setProvider(AdContextProvider p) {
        provider = p;
    }

    /**
     * The provider's wrapped context, or the context itself when no provider is set.
     */
    public static Context getProxyContext(Context context) {
        if (provider == null) {
            return context;
        }
        return provider.wrapContext(context);
    }
}
