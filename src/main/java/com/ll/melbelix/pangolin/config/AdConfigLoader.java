/*
 * Fetches the remote ad rule config through a Retrofit API built on the plain network client, and
 * turns each response into a pair of ad strategies (first) and drainage configs (second).
 */
package com.ll.melbelix.pangolin.config;

import android.util.Pair;

import com.ll.melbelix.network.main.NetworkClients;

import io.reactivex.Single;

import java.util.List;

class AdConfigLoader {

    private AdRuleApi adRuleApi;

    public AdConfigLoader() {
        adRuleApi = NetworkClients.getPlainRetrofit().create(AdRuleApi.class);
    }

    public Single<Pair<List<AdStrategy>, List<DrainageConfig>>> loadAdConfig() {
        return adRuleApi
                .getAdRuleConfig()
                .map(AdConfigLoader::toPairResult);
    }

    /**
     * Raw Pair return lets this serve as a method reference in map; element order comes from
     * AdConfigResponse.toPair.
     */
    private static Pair toPairResult(AdConfigResponse response) throws Exception {
        return response.toPair();
    }
}
