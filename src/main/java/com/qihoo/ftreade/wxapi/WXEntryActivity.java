/*
 * Empty subclass; every behavior comes from the inherited result activity.
 */
package com.qihoo.ftreade.wxapi;

import com.ll.melbelix.social.platform.wechat.WeChatResultActivity;

public class WXEntryActivity extends WeChatResultActivity {
}
