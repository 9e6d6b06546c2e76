/*
 * Property keys under which the license file stores each field, plus the license file name and the
 * classpath root URL where LicenseInfo looks for that file by default.
 */
package com.talrodor.license;

import java.net.URL;

public interface Const {
    public static String orgName = "orgName";
    public static String softName = "softName";
    public static String AuthDate = "AuthDate";
    public static String StopDate = "StopDate";
    public static String AuthYears = "AuthYears";
    public static String districtCount = "districtCount";
    public static String xingzhengOrgCount = "xingzhengOrgCount";
    public static String mac = "mac";
    public static String ipAddress = "ipAddress";

    public static String acceptIp = "localhost,127.0.0.1,";
    public static String lrcName = "KSLicense.lrc";
    /**
     * Resolved once, when the interface is first used; LicenseInfo.getLicenseInfo() turns it into
     * a file system path.
     */
    public static URL lrcPath = Const.class.getResource("/");


}
