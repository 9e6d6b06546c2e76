/*
 * Tests the licence round trip: GenLicense.gen writes an encrypted licence file into a folder,
 * LicenseInfo.getLicenseInfo reads it back, and check() judges it against this machine's MAC
 * addresses and today's date. Each case writes into a fresh temporary folder and calls deleteLic
 * first, so no licence from an earlier step carries into the next read.
 */
package com.talrodor.license;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LicenseTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void clearCache() {
        LicenseInfo.deleteLic();
    }

    private String day(int offset) {
        // Formats today shifted by offset days, so day(-1) is yesterday; the long constant makes
        // offset*86400000 a long multiplication, so it cannot overflow int.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + offset * 86400000L));
    }

    private LicenseInfo.LicError check(String mac, String stopDate) throws Exception {
        LicenseInfo.deleteLic();
        String path = tmp.newFolder().getPath();
        // The authorisation date, the counts and the empty IP are fixed, so the result of check()
        // depends only on the MAC and the stop date.
        GenLicense.gen("单位", "软件", "2020-01-01", stopDate, "1", "2", "", mac, path);
        return LicenseInfo.getLicenseInfo(path, Const.lrcName).check();
    }

    @Test
    public void genWritesEncryptedLicenceThatReadsBack() throws Exception {
        File folder = new File(tmp.getRoot(), "new");
        GenLicense.gen("泰乐软件有限公司", "执法系统", "2026-01-02", "2027-03-04", "12", "34", "10.0.0.8", "02-FC-00-00-00-01", folder.getPath());
        String text = new String(Files.readAllBytes(new File(folder, Const.lrcName).toPath()), StandardCharsets.UTF_8);
        for (String plain : new String[] {"泰乐软件有限公司", "执法系统", "2026-01-02", "2027-03-04", "12", "34", "10.0.0.8", "02-FC-00-00-00-01"}) {
            // The file must not hold any value as plain key=value text, which shows that each
            // field is stored encrypted.
            assertFalse(plain, text.contains("=" + plain));
        }
        LicenseInfo info = LicenseInfo.getLicenseInfo(folder.getPath(), Const.lrcName);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        assertEquals("泰乐软件有限公司", info.getOrgName());
        assertEquals("执法系统", info.getSoftName());
        assertEquals("2026-01-02", format.format(info.getAuthDate()));
        assertEquals("2027-03-04", format.format(info.getStopDate()));
        assertEquals(12, info.getDistrictCount());
        assertEquals(34, info.getXingzhengOrgCount());
        assertEquals("02-FC-00-00-00-01", info.getMac());
        assertEquals("10.0.0.8", info.getIpAddress());
        // When an IP is given, the accepted list ends with that IP and a trailing comma, and the
        // IP limitation flag is 1.
        assertTrue(info.getAcceptIp().endsWith("10.0.0.8,"));
        assertEquals(1, info.getIpLimitation());

        LicenseInfo.deleteLic();
        String noIp = tmp.newFolder().getPath();
        GenLicense.gen("单位", "软件", "2026-01-02", "2027-03-04", "1", "2", "", "02-FC-00-00-00-01", noIp);
        info = LicenseInfo.getLicenseInfo(noIp, Const.lrcName);
        // An empty IP turns the limitation off and leaves the accepted list at its default.
        assertEquals(0, info.getIpLimitation());
        assertEquals(Const.acceptIp, info.getAcceptIp());
    }

    @Test
    public void checkMatchesMacThenStopDate() throws Exception {
        String localMac = SysInfo.getAllMACAddress().get(0);
        String otherMac = "00-00-00-00-00-00";
        assertFalse(SysInfo.getAllMACAddress().contains(otherMac));
        // A foreign MAC fails even when the stop date is a year ahead. For the local MAC the stop
        // day itself still counts as valid: day(0) succeeds while day(-1) is overdue.
        assertEquals(LicenseInfo.LicError.LicError, check(otherMac, day(365)));
        assertEquals(LicenseInfo.LicError.Overdue, check(localMac, day(-1)));
        assertEquals(LicenseInfo.LicError.Success, check(localMac, day(0)));
    }

    @Test
    public void macAddressesHaveTheFormGenLicenseAccepts() {
        List<String> macs = SysInfo.getAllMACAddress();
        assertFalse(macs.isEmpty());
        for (String mac : macs) {
            // Each address is two uppercase hex digits per byte joined by hyphens, e.g.
            // 02-FC-00-00-00-01.
            assertTrue(mac, mac.matches("([0-9A-F]{2}-){5}[0-9A-F]{2}"));
        }
    }

    @Test
    public void unreadableLicenceGivesNull() throws Exception {
        assertNull(LicenseInfo.getLicenseInfo(tmp.getRoot().getPath(), "missing.lrc"));

        File noMac = tmp.newFolder();
        GenLicense.gen("单位", "软件", "2026-01-02", "2027-03-04", "1", "2", "", "02-FC-00-00-00-01", noMac.getPath());
        File lrc = new File(noMac, Const.lrcName);
        List<String> lines = new ArrayList<String>();
        for (String line : Files.readAllLines(lrc.toPath())) {
            // Key names stay readable, so dropping the line that starts with the MAC key removes
            // that field; the read must then return null.
            if (!line.startsWith(Const.mac + "=")) {
                lines.add(line);
            }
        }
        Files.write(lrc.toPath(), lines);
        assertNull(LicenseInfo.getLicenseInfo(noMac.getPath(), Const.lrcName));

        String badCount = tmp.newFolder().getPath();
        // A district count that is not a number also makes the read return null.
        GenLicense.gen("单位", "软件", "2026-01-02", "2027-03-04", "x", "2", "", "02-FC-00-00-00-01", badCount);
        assertNull(LicenseInfo.getLicenseInfo(badCount, Const.lrcName));
    }
}
