/*
 * Retrofit declaration of one GET call whose body is parsed into an AdConfigResponse.
 */
package com.ll.melbelix.pangolin.config;

import io.reactivex.Single;

interface AdRuleApi {

    @retrofit2.http.GET("/Index/getAdsRuleConfig")
    Single<AdConfigResponse> getAdRuleConfig();

}
