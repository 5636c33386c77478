package com.sdk.ad.base.api;

import android.content.Context;

/**
 * 类描述：广告 Context 实现
 * <p>
 */

public interface AdContextProvider {
    boolean isInitialized();

    Context getContext();

    Context createContext(Context context, String channel);

    Context wrapContext(Context context);

    /**
     * Converters are registered per provider name, separately from the one given to AdLoader.init.
     */
    void registerUriConverter(String providerName, FileUriConverter converter);

    /**
     * Whether an ad's close button opens the source's "not interested" dialog instead of closing
     * the ad at once.
     */
    boolean isDislikeDialogEnabled();
}
