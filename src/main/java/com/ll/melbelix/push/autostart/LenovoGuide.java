package com.ll.melbelix.push.autostart;

/**
 * 联想：自启设置在系统的应用详情页里
 */
public class LenovoGuide extends OtherBrandGuide {
}
