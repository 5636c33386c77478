/*
 * String keys for the configuration events that EventManager registers per screen and looks up in
 * dispatchEvent.
 */
package com.ll.melbelix.event;

public interface ConfigKeys {

    /**
     * 基础配置
     */
    String NOTICE_BAR_CONFIG = "NOTICE_BAR_CONFIG";
    String DETAIL_SHARE_CONFIG = "DETAIL_SHARE_CONFIG";
    String SHELF_SHARE_CONFIG = "SHELF_SHARE_CONFIG";
    String READ_SHARE_CONFIG = "READ_SHARE_CONFIG";
}
