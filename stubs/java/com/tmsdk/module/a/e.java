// Stand-in for the TMSDK (Tencent) ad source entry com.tmsdk.module.a.e: c is its type (1 = served by the ad module).
package com.tmsdk.module.a;

public class e {
    public int c;
}
