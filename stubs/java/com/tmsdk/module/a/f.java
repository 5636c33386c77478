// Stand-in for the TMSDK (Tencent) position config com.tmsdk.module.a.f: b lists its ad sources.
package com.tmsdk.module.a;

import java.util.ArrayList;

public class f {
    public ArrayList<e> b = new ArrayList<>();
}
