package com.ll.melbelix.pangolin.config;

/**
 * 广告策略更新的事件通知
 */
public class AdConfigUpdatedEvent {
}
