/*
 * Source-only int constants for share and login targets, used by SocialRouter and ShareContent.
 */
package com.ll.melbelix.social.platform;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface PlatformType {
    int NONE = 0, WECHAT = 1, WECHAT_MOMENTS = 2, QQ = 3, QZONE = 4, WECHAT_FAVORITE = 5, WEIBO = 6;
}
