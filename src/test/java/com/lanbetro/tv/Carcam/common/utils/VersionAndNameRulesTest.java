/*
 * Pins the string rules of StringUtil, UpdateUtils and SomeUtils with fixed examples: version
 * comparison, camera file names, SSID and date parts, and raw GPS values. It runs as a plain unit
 * test with no Android runtime.
 */
package com.lanbetro.tv.Carcam.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class VersionAndNameRulesTest {

    @Test
    public void versionsCompareByNumberPartNotByText() {
        // Parts compare as numbers, so 9 is older than 10 although "9" sorts after "10" as text;
        // equal values of different lengths are not older, and a null side counts as the oldest.
        assertTrue(StringUtil.compareAppVersion("1.0.9", "1.0.10"));
        assertFalse(StringUtil.compareAppVersion("1.2", "1.1.9"));
        assertFalse(StringUtil.compareAppVersion("1.0", "1.0.0"));
        assertTrue(StringUtil.compareAppVersion(null, "1.0"));
        assertFalse(StringUtil.compareAppVersion("1.0", null));
        assertTrue(UpdateUtils.newcheckIfUserShouldUpdate("0.0.1.9", "0018"));
        assertFalse(UpdateUtils.newcheckIfUserShouldUpdate("0.0.1.8", "0018"));
        assertFalse(UpdateUtils.newcheckIfUserShouldUpdate("0.0.1.9", null));
        assertEquals("0.0.1.8", StringUtil.changeHVcodeReadable("0018"));
    }

    @Test
    public void cameraFileNamesGiveTheirStampAndCover() {
        // The stamp is the 14 digits after the one-letter prefix, ending before the underscore.
        assertEquals("20261216103000", StringUtil.getDateFromMp4Path("/x/video.KeeperDog/G20261216103000_30.MP4"));
        assertEquals("20261216103000", StringUtil.getDateFromImagePath("A20261216103000.JPG"));
        assertNull(StringUtil.getDateFromMp4Path("IMG_12.JPG"));
        assertEquals(StringUtil.getNameWithoutMP4("M20261216104500_10.MP4"),
                StringUtil.getFileNameFromMp4FilePath("/x/warning.KeeperDog/M20261216104500_10.MP4"));
        assertEquals("M-Carcam", StringUtil.formatSSID("\"M-Carcam\""));
        assertEquals("12", SomeUtils.getMonth("2026.12.16"));
        // getRizi returns null for a date without dots.
        assertNull(SomeUtils.getRizi("20261216"));
    }

    @Test
    public void rawGpsValuesBecomeDegrees() {
        // Raw values are degrees then minutes: 3114.4 gives 31 + 14.4/60 = 31.24, and 12128.2
        // gives 121 + 28.2/60 = 121.47.
        com.baidu.mapapi.model.LatLng p = SomeUtils.turnRawToLatLng("3114.4000", "12128.2000");
        assertEquals(31.24, p.latitude, 1e-9);
        assertEquals(121.47, p.longitude, 1e-9);
        // A non-numeric value gives null instead of throwing.
        assertNull(SomeUtils.turnRawToLatLng("N", "12128.2000"));
    }
}
