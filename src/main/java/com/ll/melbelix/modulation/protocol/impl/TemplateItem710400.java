package com.ll.melbelix.modulation.protocol.impl;

import com.ll.melbelix.modulation.protocol.base.BookTemplateItemBase;

/**
 * Book item template for item type 7104.
 */
public class TemplateItem710400 extends BookTemplateItemBase {
}
