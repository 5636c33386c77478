// Stand-in for the 360 statistics SDK's log class (obfuscated in the SDK itself), which can't be had
// here. ReportUtils.init only takes its Class object to set a log-file field by reflection, but it
// looks the field up by a blank name, which matches no field, so the stand-in declares none.
package com.qihoo.sdk.report.common;

public class d {
}
