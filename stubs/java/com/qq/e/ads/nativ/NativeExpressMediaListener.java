// Stand-in for the GDT ad SDK (com.qq.e), which can't be had here.
// Video events of an express ad.
package com.qq.e.ads.nativ;

public interface NativeExpressMediaListener {
}
