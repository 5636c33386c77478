package com.ll.melbelix.push.autostart;

/**
 * 三星：自启设置在系统的应用详情页里
 */
public class SamsungGuide extends OtherBrandGuide {
}
