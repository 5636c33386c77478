// Stand-in for the TMSDK (Tencent) data module com.tmsdk.module.a.c: a() fetches the position configs, b() uploads
// source events. There is no service behind it: both return a non-zero code and fill nothing (the caller treats that
// as no ads / not uploaded).
package com.tmsdk.module.a;

import java.util.ArrayList;

public class c {
    public static final int NOT_AVAILABLE = -1;

    public int a(d request, ArrayList<Integer> positionIds, b reply, ArrayList<f> configs) {
        return NOT_AVAILABLE;
    }

    public int b(d request, ArrayList<e> sources, b reply, ArrayList<i> results) {
        return NOT_AVAILABLE;
    }
}
