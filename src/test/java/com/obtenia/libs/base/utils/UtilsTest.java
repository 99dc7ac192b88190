package com.obtenia.libs.base.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The imperial display: distances arrive in metres and are shown in miles (thousandths from the
 * conversion, then / 1000), elevation in feet, weight in whole kilograms or pounds.
 */
public class UtilsTest {

    private static final float DELTA = 0.01f;

    @Test
    public void distancesGoToThousandthsOfAMile() {
        assertEquals(1000f, Utils.getResultToMiles(1609), 0.3f);
        assertEquals(6213.71f, Utils.getResultToMiles(10000), DELTA);
        // The band's distances and the distance goals count 1610 m to the mile.
        assertEquals(3000f, Utils.getResultToMilesEx(3 * 1610), DELTA);
    }

    @Test
    public void elevationGoesToFeet() {
        assertEquals(328.084f, Utils.getResultToFeet(100f), DELTA);
    }

    @Test
    public void weightIsRoundedInTheChosenUnit() {
        assertEquals("68", Utils.getFormatedWeight("68.4", false));
        assertEquals("151", Utils.getFormatedWeight("68.4", true));
        assertEquals("", Utils.getFormatedWeight("", true));
    }

    @Test
    public void aWeightPickedInPoundsReadsBackTheSame() {
        // The profile keeps kilograms: a pick of 150 lbs is stored as 150 / 2.2046... kg.
        for (int lbs = 44; lbs <= 440; lbs++) {
            String kg = "" + lbs / 2.20462262;
            assertEquals(String.valueOf(lbs), Utils.getFormatedWeight(kg, true));
        }
    }

    @Test(expected = NumberFormatException.class)
    public void aWeightThatIsNoNumberThrows() {
        Utils.getFormatedWeight("heavy", false);
    }
}
