package com.obtenia.miogo.device;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The comparisons behind the firmware update: a band's version against the one the OTA file names
 * (the dashboard's notice), and against the thresholds the screens use (a Fuse below 1.19 keeps
 * its sleep records through the update).
 */
public class FirmwareVersionTest {

    private static FirmwareVersion v(String version) {
        return FirmwareVersion.valueOf(version);
    }

    @Test
    public void versionsCompareSegmentBySegmentAsNumbers() {
        assertTrue(v("1.19.2").isLessThan(v("1.20.0")));
        assertTrue(v("1.4.16").isLessThan(v("1.5.0")));
        assertTrue(v("1.13.5").isLessThan(v("1.13.10")));
        assertFalse(v("1.14.0").isLessThan(v("1.14.0")));
        assertFalse(v("2.0.0").isLessThan(v("1.99.99")));
        assertTrue(v("2").isEqual(v("2.0.0")));
        assertFalse(v("1.20.0").isEqual(null));

        assertTrue(v("1.18.9").isLessThan(1, 19));
        assertFalse(v("1.19.0").isLessThan(1, 19));
        assertTrue(v("1.4.13").isLessThan(1, 4, 14));
        assertFalse(v("1.4.14").isLessThan(1, 4, 14));
        assertTrue(v("3.2.9").isAtLeast(3, 2));
        assertFalse(v("3.1.9").isAtLeast(3, 2));
        assertTrue(v("4").isAtLeast(3, 2));
    }

    @Test
    public void onlyDottedNumbersParse() {
        assertEquals("1.20.0", v("1.20.0").toString());
        assertNull(FirmwareVersion.valueOf(null));
        for (String bad : new String[]{"1.2a", "", "1..2"}) {
            try {
                new FirmwareVersion(bad);
                throw new AssertionError(bad + " parsed");
            } catch (NumberFormatException expected) {
                // not a version
            }
        }
    }
}
