// Stand-in for the 360 statistics SDK's server settings (obfuscated in the SDK itself; the app
// names it b_2), which can't be had here. It holds the two report addresses; nothing connects to them.
package com.qihoo.sdk.report;

public class b_2 {
    final String firstUrl;
    final String secondUrl;

    public b_2(String firstUrl, String secondUrl) {
        this.firstUrl = firstUrl;
        this.secondUrl = secondUrl;
    }
}
