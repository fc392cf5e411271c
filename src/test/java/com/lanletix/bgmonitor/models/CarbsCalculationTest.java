/*
 * Writes a CarbsCalculation into an Android Parcel and reads it back through its CREATOR, checking
 * both totals and the item that setCarbs created.
 */
package com.lanletix.bgmonitor.models;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CarbsCalculationTest {

    /** The calculator hands its result to the entry editor as a parcel: totals and items come back whole. */
    @Test
    public void calculationSurvivesTheParcel() {
        CarbsCalculation calculation = new CarbsCalculation();
        calculation.setCarbs(14.5);
        calculation.totalCarbs = 14.5;
        calculation.totalNegativeCarbs = 2;

        Parcel parcel = Parcel.obtain();
        calculation.writeToParcel(parcel, 0);
        // The read position must be rewound to the start; otherwise createFromParcel would begin
        // at the end of the written data.
        parcel.setDataPosition(0);
        CarbsCalculation copy = (CarbsCalculation) CarbsCalculation.CREATOR.createFromParcel(parcel);

        assertEquals(14.5, copy.totalCarbs, 0);
        assertEquals(2, copy.totalNegativeCarbs, 0);
        // setCarbs(14.5) is what left a single item, holding 14.5 as its per-serving carbs.
        assertEquals(1, copy.items.size());
        assertEquals(14.5, ((CarbsCalculationItem) copy.items.get(0)).carbsPerServing, 0);
    }
}
