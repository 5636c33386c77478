package com.ll.melbelix.modulation.protocol.base;

/**
 * Card whose items are shown as separate child containers (e.g. channel card 8001).
 */
public abstract class SplitTemplateCardBase extends TemplateCardBase {
}
