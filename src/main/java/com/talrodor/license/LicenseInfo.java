/*
 * Loads the license file into one cached instance for the whole process and checks it against this
 * machine. getLicenseInfo reads the file with Properties, decrypts each value with the same
 * keyWord gen uses, and parses the dates and counts. It stores the result in a static field, which
 * later calls return without reading the file again until deleteLic clears it. check needs the
 * stored MAC to equal one of SysInfo.getAllMACAddress()'s strings and the current time to be no
 * later than one day after stopDate.
 */
package com.talrodor.license;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Properties;

public class LicenseInfo {

	/**
	 * The shown check returns only LicError, Overdue or Success.
	 */
	public static enum LicError{
		NotAtTheTime,Overdue,LicError,Success;
	}
	
	private LicenseInfo(){}
	private static LicenseInfo licenseInfo = null;
	//单位名称
	private String orgName;
	//软件系统
	private String softName;
	//授权时间
	private Date authDate;
	//终止时间
	private Date stopDate;	
	//授权年限
	private int authYears;
	//授权行政区划数量
	private int districtCount;
	//授权行政执法机关数量
	private int xingzhengOrgCount;
	//MAC地址（为服务器MAC地址）
	private String mac;
	
	//IP地址
	private String ipAddress;
	
	//IP地址控制--默认为0：不控制；为1：控制
	private int ipLimitation = 0;
	
	//允许这些IP访问
	private String acceptIp = "localhost,127.0.0.1,";
	
	public static LicenseInfo getLicenseInfo(String lrcPath,String lrcName) {
		String keyWord = "keyWord";
		// Once an instance is cached, the arguments are ignored: a later call with a different
		// path returns the first instance.
		if(licenseInfo == null)
		{
			String orgName="";
			String softName="";
			String AuthDate="";
			String districtCount="";
			String xingzhengOrgCount="";
			String StopDate="";
			String ipAddress="";
			String mac="";
			try {
				InputStream input = new FileInputStream(new File(lrcPath,lrcName));
				Properties p = new Properties();
				p.load(input);
				input.close();
				orgName = p.getProperty(Const.orgName, "");
				softName = p.getProperty(Const.softName, "");
				AuthDate = p.getProperty(Const.AuthDate, "");
				districtCount = p.getProperty(Const.districtCount, "");
				xingzhengOrgCount = p.getProperty(Const.xingzhengOrgCount, "");
				StopDate = p.getProperty(Const.StopDate, "");
				ipAddress = p.getProperty(Const.ipAddress, "");
				mac = p.getProperty(Const.mac, "");
				// districtCount, xingzhengOrgCount and ipAddress are left out of this test; a bad
				// count fails later, in Integer.valueOf.
				if("".equals(orgName) || "".equals(softName)|| "".equals(AuthDate)||"".equals(StopDate)||"".equals(mac)){
					// Returns without caching anything, so the next call reads the file again.
					return null;
				}
				orgName = AES.decryptToStr(orgName,keyWord);
				softName = AES.decryptToStr(softName,keyWord);
				AuthDate = AES.decryptToStr(AuthDate,keyWord);
				StopDate = AES.decryptToStr(StopDate,keyWord);
				districtCount = AES.decryptToStr(districtCount,keyWord);
				xingzhengOrgCount = AES.decryptToStr(xingzhengOrgCount,keyWord);
				mac = AES.decryptToStr(mac,keyWord);
				ipAddress = AES.decryptToStr(ipAddress,keyWord);
				try {
					// A date or count that does not parse leaves the cache null, and the method
					// returns null. authYears is not set here and stays 0.
					licenseInfo = new LicenseInfo(orgName,softName,
							new SimpleDateFormat("yyyy-MM-dd").parse(AuthDate),
							Integer.valueOf(districtCount),Integer.valueOf(xingzhengOrgCount),mac,
							new SimpleDateFormat("yyyy-MM-dd").parse(StopDate),ipAddress);
				} catch (Exception e1) {
					licenseInfo = null;
				}
			} catch (FileNotFoundException e1) {
				// A missing or unreadable file prints a stack trace and leads to a null return.
				e1.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return licenseInfo ;
	}
	public static LicenseInfo getLicenseInfo() {
		String lrcPath="";
		try {
			// toURI().getPath() decodes percent escapes such as %20 for spaces, which URL.getPath
			// leaves encoded.
			lrcPath = Const.lrcPath.toURI().getPath();
		} catch (URISyntaxException e2) {
			e2.printStackTrace();
			return null;
		}
		return getLicenseInfo(lrcPath,Const.lrcName);
	}
	public static void deleteLic(){
		licenseInfo = null;
	}
	private LicenseInfo(String orgName,String softName,Date authDate,int authYears,int districtCount,int xingzhengOrgCount,String mac){
		this.orgName=orgName;
		this.softName=softName;
		this.authDate=authDate;
		this.authYears=authYears;
		this.districtCount=districtCount;
		this.xingzhengOrgCount=xingzhengOrgCount;
		this.mac=mac;
	}
	private LicenseInfo(String orgName,String softName,Date authDate,
			int districtCount,int xingzhengOrgCount,String mac,Date stopDate,String ipAddress){
		this.orgName=orgName;
		this.softName=softName;
		this.authDate=authDate;
		this.districtCount=districtCount;
		this.xingzhengOrgCount=xingzhengOrgCount;
		this.mac=mac;
		this.stopDate=stopDate;
		this.ipAddress=ipAddress;
		if(!"".equals(ipAddress)){
			acceptIp+=ipAddress+",";
			ipLimitation = 1;
		}
	}
	public String getOrgName() {
		return orgName;
	}
	public String getSoftName() {
		return softName;
	}
	public Date getAuthDate() {
		return authDate;
	}
	public int getAuthYears() {
		return authYears;
	}
	public int getDistrictCount() {
		return districtCount;
	}
	public int getXingzhengOrgCount() {
		return xingzhengOrgCount;
	}
	public String getMac() {
		return mac;
	}
	
	public Date getStopDate() {
		return stopDate;
	}
	
	public String getAcceptIp() {
		return acceptIp;
	}
	public void setAcceptIp(String acceptIp) {
		this.acceptIp = acceptIp;
	}
	
	public String getIpAddress() {
        return ipAddress;
    }
    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }
    
    public int getIpLimitation() {
        return ipLimitation;
    }
    public void setIpLimitation(int ipLimitation) {
        this.ipLimitation = ipLimitation;
    }
    
    public LicError check(){
		List<String> localMacList = SysInfo.getAllMACAddress();
		boolean checkMac = false;
		for(String localMac:localMacList){
			// Exact, case-sensitive match against SysInfo's uppercase hyphenated strings.
			if(this.mac.equals(localMac)){
				checkMac = true;
				break;
			}
		}
		if(!checkMac){
			return LicError.LicError;
		}
		Date now = new Date();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(this.stopDate);
		// stopDate is parsed as the start of its day, so adding one day keeps the license valid
		// until that whole day has passed. authDate is not checked.
		calendar.add(Calendar.DAY_OF_YEAR, 1);
		if(now.after(calendar.getTime())){
			return LicError.Overdue;
		}
		return LicError.Success;
	}
	public static void main(String[] args) throws URISyntaxException {
		System.out.println(LicenseInfo.getLicenseInfo().check());
	}
}
