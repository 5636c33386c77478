/*
 * Declares an empty public class with no fields or methods.
 */
package com.ll.melbelix.reader.base;

public class ReaderBase {
}
