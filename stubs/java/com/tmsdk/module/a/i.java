// Stand-in for the TMSDK (Tencent) upload result com.tmsdk.module.a.i: a and b, logged by the caller.
package com.tmsdk.module.a;

public class i {
    public String a;
    public String b;
}
