// Stand-in for the TMSDK (Tencent) request header com.tmsdk.module.a.d: a device id, b device token.
package com.tmsdk.module.a;

public class d {
    public String a;
    public String b;
}
