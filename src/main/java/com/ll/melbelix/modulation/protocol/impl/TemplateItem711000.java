package com.ll.melbelix.modulation.protocol.impl;

/**
 * Comment: 书城 作者作品
 */

public class TemplateItem711000 extends TemplateItem710000 {
}
