// Stand-in for the TMSDK (Tencent) key provider com.tmsdk.a_2 passed to com.tmsdk.e.a(Context, a_2): supplies the SDK key.
package com.tmsdk;

public interface a_2 {
    String a();
}
