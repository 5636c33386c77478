package com.ll.melbelix.modulation.protocol.impl;

import com.ll.melbelix.modulation.protocol.base.BookTemplateItemBase;

/**
 * Comment: 书籍分类界面
 */

public class TemplateItem710900 extends BookTemplateItemBase {
}
