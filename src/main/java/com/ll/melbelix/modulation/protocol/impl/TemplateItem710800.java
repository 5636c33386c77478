package com.ll.melbelix.modulation.protocol.impl;

import com.ll.melbelix.modulation.protocol.base.BookTemplateItemBase;

/**
 * Book item template for item type 7108.
 */
public class TemplateItem710800 extends BookTemplateItemBase {
}
