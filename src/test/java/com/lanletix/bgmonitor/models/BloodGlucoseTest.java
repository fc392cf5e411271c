package com.lanletix.bgmonitor.models;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BloodGlucoseTest {

    /** A reading keeps both units: mg/dL input gets its mmol/L value and the other way round. */
    @Test
    public void valueIsConvertedBetweenMgDlAndMmolL() {
        BloodGlucose fromMg = BloodGlucose.fromValue(180, 0);
        BloodGlucose fromMmol = BloodGlucose.fromValue(5.5, 1);

        assertEquals(180, fromMg.valueForUnit(0), 0);
        assertEquals(10.0, fromMg.valueForUnit(1), 0);
        assertEquals(99, fromMmol.valueForUnit(0), 0);
        assertEquals(5.5, fromMmol.valueForUnit(1), 0);
        assertEquals("5.5", fromMmol.formatForUnit(1));
    }
}
