/*
 * Turns network interface hardware addresses into uppercase two-digit hex pairs joined by hyphens,
 * the same shape that GenLicense's MAC pattern accepts. getAllMACAddress walks every interface and
 * feeds LicenseInfo.check. getMACAddress covers only the interface bound to the local host
 * address.
 */
package com.talrodor.license;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class SysInfo {

    /**
     * 获得本机地址所在网卡的MAC地址
     */
    public static String getMACAddress() {
        NetworkInterface ni = null;
        try {
            InetAddress address = InetAddress.getLocalHost();
            ni = NetworkInterface.getByInetAddress(address);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (SocketException e) {
            e.printStackTrace();
        }
        // If the lookup failed, ni is still null and the result is "".
        return getMACAddress(ni);
    }

    /**
     * 获得指定网卡的MAC地址
     */
    private static String getMACAddress(NetworkInterface ni) {
        if (null == ni) {
            return "";
        }

        String seprator = "-";
        String MAC = "";
        try {
            byte[] mac = ni.getHardwareAddress();
            if (null == mac || 0 == mac.length) {
                return "";
            }

            StringBuffer hexValue = new StringBuffer();
            for (int i = 0; i < mac.length; i++) {
                // Masking turns the signed byte into 0–255; for example, byte -1 becomes 255,
                // giving "FF", and 10 becomes "A", padded to "0A".
                int val = mac[i] & 0xff;
                if (val < 16)
                    hexValue.append("0");
                hexValue.append(Integer.toHexString(val).toUpperCase()).append(seprator);
            }

            if (hexValue.length() > 0) {
                // Drops the separator left after the last pair.
                MAC = hexValue.deleteCharAt(hexValue.length() - 1).toString();
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }

        return MAC;
    }

    /**
     * 获得本机所有网卡的MAC地址
     */
    public static List<String> getAllMACAddress() {
        List<String> macList = new ArrayList<String>();
        try {
            Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
            while (nis.hasMoreElements()) {
                String macString = SysInfo.getMACAddress(nis.nextElement());
                // Interfaces without a hardware address give "" and are skipped. The list follows
                // enumeration order and may hold duplicates.
                if(macString == null || "".equals(macString)){
                    continue;
                }
                macList.add(macString);
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }

        return macList;
    }
    
    /**
     * 主函数，测试
     */
    public static void main(String[] args) {
        System.out.println(SysInfo.getMACAddress());
    }
}
