package com.ll.melbelix.modulation.protocol.base;

import org.json.JSONObject;

/**
 * Stat data a template carries for its show/click reports (the "stat" object of the template json).
 */
public class Stat {

    private String viewId;
    private String mi;
    private String moidId;
    private String eid;
    private int p1;
    private int p2;
    public String rtp;
    public String rid;
    public String loc;
    public String ext;

    /**
     * Set once the show of this template has been reported.
     */
    public boolean localIsReportedPV;

    /**
     * Null when the template has no stat object.
     */
    public static Stat create(JSONObject json) {
        if (json == null) {
            return null;
        }
        Stat stat = new Stat();
        stat.viewId = json.optString("viewid");
        stat.mi = json.optString("mi");
        stat.moidId = json.optString("modid");
        stat.eid = json.optString("eid");
        stat.p1 = json.optInt("p1");
        stat.p2 = json.optInt("p2");
        stat.rtp = json.optString("rtp");
        stat.rid = json.optString("rid");
        stat.loc = json.optString("loc");
        stat.ext = json.optString("ext");
        return stat;
    }

    public String getViewId() {
        return viewId;
    }

    public String getMi() {
        return mi;
    }

    public String getMoidId() {
        return moidId;
    }

    public String getEid() {
        return eid;
    }

    public int getP1() {
        return p1;
    }

    public int getP2() {
        return p2;
    }

    public void setP2(int p2) {
        this.p2 = p2;
    }
}
