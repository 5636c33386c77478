// Stand-in for the TMSDK (Tencent) reply holder com.tmsdk.module.a.b filled by the data module c.
package com.tmsdk.module.a;

public class b {
}
