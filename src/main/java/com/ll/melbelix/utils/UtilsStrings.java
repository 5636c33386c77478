/*
 * Holds four public mutable static strings, each starting empty.
 */
package com.ll.melbelix.utils;

public class UtilsStrings {
    public static String stringOne = "";
    public static String stringTwo = "";
    public static String stringThree = "";
    public static String stringFour = "";
}
