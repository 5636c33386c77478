// Stand-in for the GDT ad SDK (com.qq.e), which can't be had here.
// The size asked of an express ad (-1 full width, -2 wrap content).
package com.qq.e.ads.nativ;

public class ADSize {
    private final int width;
    private final int height;

    public ADSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
