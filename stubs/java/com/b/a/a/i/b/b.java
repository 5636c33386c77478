package com.b.a.a.i.b;

/**
 * Stand-in for an obfuscated outside utility that can't be had here. ActiveService asks it whether the keep-reading
 * notification should take the system's text colours and drop its own background; it answers no, as on stock Android,
 * so the notification keeps its layout's background.
 */
public final class b {

    private b() {
    }

    public static boolean d() {
        return false;
    }
}
