package com.ll.melbelix.widget.page;

/**
 * Page-turn styles; the trailing comments give each mode's displayed name.
 */
public enum  PageMode {
    SIMULATION, // 仿真
    COVER, // 覆盖
    SLIDE, // 滑动
    NONE, // 无效果
    SCROLL_V2, // 滚动V2
}
