package com.ll.melbelix.model.config;

import android.text.TextUtils;

import com.ll.melbelix.App;

/**
 * The user cp id of this install: the one its channel configuration carries
 * (utils.ChannelManager.getUserCpid), or "default" when there is none.
 */
public class CpidManager {
    private static final CpidManager INSTANCE = new CpidManager();

    private CpidManager() {
    }

    public static CpidManager getInstance() {
        return INSTANCE;
    }

    public String getCpid() {
        String cpid = com.ll.melbelix.utils.ChannelManager.getUserCpid(App.getContext());
        return TextUtils.isEmpty(cpid) ? "default" : cpid;
    }
}
