package com.ll.melbelix.update.api;

import com.ll.melbelix.network.main.NetworkClients;
import com.ll.melbelix.update.data.model.response.UpdateResponse;

import io.reactivex.Single;

/**
 * Single instance, created on the first call, that asks the server whether a newer version exists
 * (used by UpdateChecker at launch and by the settings page).
 */
public class UpdateManager {

    private static UpdateManager instance;

    private UpdateApi api;

    private UpdateManager() {
        api = NetworkClients.getPlainRetrofit().create(UpdateApi.class);
    }

    public static synchronized UpdateManager getInstance() {
        if (instance == null) {
            instance = new UpdateManager();
        }
        return instance;
    }

    public Single<UpdateResponse> checkUpdate() {
        return api.checkUpdate();
    }
}
