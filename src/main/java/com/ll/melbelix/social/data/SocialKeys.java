/*
 * Shared constant keys; each broadcast action is its base name with ".action" appended, e.g. the
 * QQ one ends in "qq.action".
 */
package com.ll.melbelix.social.data;

public interface SocialKeys {

    String qqBroadcast = "com.qihoo.ftreadebroadcast.qq";
    String qqBroadcastAction = qqBroadcast + ".action";

    String weiboBroadcast = "com.qihoo.ftreadebroadcast.weibo";
    String weiboBroadcastAction = weiboBroadcast + ".action";

    String appIdKey = "app_id";
    String typeKey = "key_of_type";
    String bundleKey = "key_of_bundle";
    String openIdKey = "key_of_open_id";

}
