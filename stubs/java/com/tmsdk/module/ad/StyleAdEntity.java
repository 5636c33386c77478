// Stand-in for the TMSDK (Tencent) ad item com.tmsdk.module.ad.StyleAdEntity, with the text fields the com.pw loaders read
// (d id, f description, g title, h url, i icon url, j image url, k download url, l name, q package name).
package com.tmsdk.module.ad;

public class StyleAdEntity {
    public String d;
    public String f;
    public String g;
    public String h;
    public String i;
    public String j;
    public String k;
    public String l;
    public String q;
}
