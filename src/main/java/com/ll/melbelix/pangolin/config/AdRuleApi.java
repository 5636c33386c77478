package com.ll.melbelix.pangolin.config;

import io.reactivex.ai;

/**
 * Remote endpoint that returns the ad strategies and the drainage configs in one response.
 */
interface AdRuleApi {

    @retrofit2.b.f(a = "/Index/getAdsRuleConfig")
    ai<AdConfigResponse> getAdRuleConfig();

}
