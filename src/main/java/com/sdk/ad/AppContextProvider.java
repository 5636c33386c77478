/*
 * Default AdContextProvider that AdSdk installs when the caller supplies none. It returns the
 * stored application context, passes contexts through unchanged, ignores uri converter
 * registration, reports itself as initialized and disables the dislike dialog.
 */
package com.sdk.ad;

import android.content.Context;

import com.sdk.ad.base.api.AdContextProvider;
import com.sdk.ad.base.api.FileUriConverter;
import com.sdk.ad.base.util.AppContext;

public class AppContextProvider implements AdContextProvider {
    @Override
    public Context getContext() {
        return AppContext.getContext();
    }

    @Override
    public Context wrapContext(Context context) {
        // No wrapping is applied: the same context is returned. createContext likewise ignores the
        // process name.
        return context;
    }

    @Override
    public Context createContext(Context context, String processName) {
        return context;
    }

    @Override
    public void registerUriConverter(String scheme, FileUriConverter converter) {
    }

    @Override
    public boolean isInitialized() {
        // Reports true from creation, with no setup step to wait for.
        return true;
    }

    @Override
    public boolean isDislikeDialogEnabled() {
        return false;
    }
}
