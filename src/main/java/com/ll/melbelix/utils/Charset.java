package com.ll.melbelix.utils;

/**
 * Text encodings told apart when importing a local book file.
 */
public enum Charset {
    GBK,
    UTF8
}
