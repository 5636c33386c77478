package com.ll.melbelix.reader.module.bean;

/**
 * Status of one task as returned by Task/check. No caller reads its fields yet.
 */
public class TaskStatusBean {
}
