/*
 * Console tool that asks for each license field on standard input and checks its format. It writes
 * the fields to KSLicense.lrc in a chosen directory, then reads the file back through LicenseInfo
 * and prints each input next to the parsed value. main calls read once per prompt and exits on the
 * first bad field. It then calls gen before test, because test loads the file that gen has just
 * written.
 */
package com.talrodor.license;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GenLicense {

    public static void main(String[] args) throws Exception {
        // Prints the classpath root, the directory where LicenseInfo.getLicenseInfo() with no
        // arguments expects the license file.
        System.out.println(Const.lrcPath.getPath());
        String orgName = read("单位全称：");
        if (orgName == null || orgName.equals("")) {
            System.err.println("单位全称为空！");
            // Every validation failure exits with status 0, the same status as a normal run.
            System.exit(0);
        }
        String softName = read("软件产品全称：");
        if (softName == null || softName.equals("")) {
            System.err.println("软件产品全称为空！");
            System.exit(0);
        }
        String AuthDateStr = read("授权日期（yyyy-MM-dd）：");
        try {
            // Parsing only validates; the raw string is what gets stored. parse accepts trailing
            // text after a valid date and, because parsing is lenient by default, out-of-range
            // fields as well.
            new SimpleDateFormat("yyyy-MM-dd").parse(AuthDateStr);
        } catch (Exception e) {
            System.err.println("授权日期（yyyy-MM-dd）格式不对！");
            System.exit(0);
        }
        String stopDateStr = read("授权截止日期（yyyy-MM-dd）：");
        try {
            new SimpleDateFormat("yyyy-MM-dd").parse(stopDateStr);
        } catch (Exception e) {
            System.err.println("授权截止日期（yyyy-MM-dd）格式不对！");
            System.exit(0);
        }
        String districtCountStr = read("授权行政区划数量：");
        try {
            // Integer.valueOf throws NumberFormatException for blank, spaced or non-digit text,
            // and for null when input has ended.
            Integer.valueOf(districtCountStr);
        } catch (Exception e) {
            System.err.println("授权行政区划数量请填写数字！");
            System.exit(0);
        }
        String xingzhengOrgCountStr = read("授权行政执法机关数量：");
        try {
            Integer.valueOf(xingzhengOrgCountStr);
        } catch (Exception e) {
            System.err.println("授权行政执法机关数量请填写数字！");
            System.exit(0);
        }
        String mac = read("MAC地址：");
        try {
            // Requires six hex pairs joined by hyphens, in either case. The outer group may
            // repeat, so several addresses written back to back also match. LicenseInfo.check
            // compares the stored text exactly against SysInfo's uppercase form.
            Pattern pattern = Pattern.compile("(([0-9A-Fa-f]{2}-){5}[0-9A-Fa-f]{2})+");
            Matcher matcher = pattern.matcher(mac);
            if (!matcher.matches()) {
                System.err.println("MAC地址格式不正确");
                System.exit(0);
            }
        } catch (Exception e) {
            // Also reached when mac is null, because the matcher throws on null input.
            System.err.println("MAC地址格式不正确");
            System.exit(0);
        }
        // The IP is not validated; an empty value means LicenseInfo adds no IP restriction.
        String ipAddress = read("IP：");
        String path = read("输入授权文件保存路径：");
        if (path == null || path.equals("")) {
            System.err.println("路径为空！");
            System.exit(0);
        }
        gen(orgName,softName,AuthDateStr,stopDateStr,districtCountStr,xingzhengOrgCountStr,ipAddress,mac,path);
        test(orgName,softName,AuthDateStr,stopDateStr,districtCountStr,xingzhengOrgCountStr,ipAddress,mac,path);
    }

    /**
     * Dates come back as Date objects and print through Date.toString, so they will not match the
     * typed text character for character.
     */
    private static void test(String orgName,String softName,String authDateStr,String stopDateStr,String districtCountStr,String xingzhengOrgCountStr,String ipAddressStr,String mac,String path){
        LicenseInfo licenseInfo = LicenseInfo.getLicenseInfo(path,Const.lrcName);
        System.out.println(orgName+"=="+licenseInfo.getOrgName());
        System.out.println(softName+"=="+licenseInfo.getSoftName());
        System.out.println(authDateStr+"=="+licenseInfo.getAuthDate());
        System.out.println(stopDateStr+"=="+licenseInfo.getStopDate());
        System.out.println(districtCountStr+"=="+licenseInfo.getDistrictCount());
        System.out.println(xingzhengOrgCountStr+"=="+licenseInfo.getXingzhengOrgCount());
        System.out.println(ipAddressStr+"=="+licenseInfo.getIpAddress());
        System.out.println(mac+"=="+licenseInfo.getMac());
    }

    /**
     * Each value goes through AES.encrypttoStr with the same keyWord that
     * LicenseInfo.getLicenseInfo passes to AES.decryptToStr, so the two literals must stay equal.
     */
    public static void gen(String orgName,String softName,String AuthDateStr,String stopDateStr,String districtCountStr,String xingzhengOrgCountStr,String ipAddressStr,String macStr,String path){
        String keyWord = "keyWord";
        String orgName_encrypt = AES.encrypttoStr(orgName,keyWord);
        String softName_encrypt = AES.encrypttoStr(softName,keyWord);
        String AuthDate_encrypt = AES.encrypttoStr(AuthDateStr,keyWord);
        String StopDate_encrypt = AES.encrypttoStr(stopDateStr,keyWord);
        String districtCount_encrypt = AES.encrypttoStr(districtCountStr,keyWord);
        String xingzhengOrgCount_encrypt = AES.encrypttoStr(xingzhengOrgCountStr,keyWord);
        String ipAddress_encrypt = AES.encrypttoStr(ipAddressStr,keyWord);
        String mac_encrypt = AES.encrypttoStr(macStr,keyWord);
        File file = new File(path);
        if (!file.exists())
        {
            // mkdir creates only the last directory of the path; if the parent is missing, the
            // write below fails.
            file.mkdir();
        }
        File lrcFile = new File(path,Const.lrcName);
        BufferedWriter bw =null;
        try {
            // Writes key=value lines so that Properties.load can read them back; the keys make the
            // line order irrelevant.
            bw = new BufferedWriter(new FileWriter(lrcFile));
            bw.write(Const.orgName + "=" + orgName_encrypt);
            bw.newLine();
            bw.write(Const.softName + "=" + softName_encrypt);
            bw.newLine();
            bw.write(Const.AuthDate + "=" + AuthDate_encrypt);
            bw.newLine();
            bw.write(Const.StopDate + "=" + StopDate_encrypt);
            bw.newLine();
            bw.write(Const.districtCount + "=" + districtCount_encrypt);
            bw.newLine();
            bw.write(Const.xingzhengOrgCount + "=" + xingzhengOrgCount_encrypt);
            bw.newLine();
            bw.write(Const.mac + "=" + mac_encrypt);
            bw.newLine();
            // The last line has no line break, which Properties.load accepts.
            bw.write(Const.ipAddress + "=" + ipAddress_encrypt);
            bw.flush();
            // Any exception while writing is swallowed, so a failed write only shows up in what
            // test reads back.
            bw.close();
        }
        catch (Exception e)
        {
        }

    }

    /**
     * Opens a new GBK-decoding reader on System.in for each prompt and echoes what was read.
     */
    private static String read(String msg) throws UnsupportedEncodingException{
        if (msg != null && !msg.equals("")) {
            System.out.println(msg);
        }
        BufferedReader brBufferedReader = new BufferedReader(
                new InputStreamReader(System.in, "GBK"));
        String line = "";
        try {
            // readLine returns null at end of input; callers treat null like an empty answer.
            line = brBufferedReader.readLine();
        } catch (Exception e) {
        }
        System.out.println(line);
        return line;
    }

}
