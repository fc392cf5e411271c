package com.lanletix.bgmonitor.util;

/**
 * Bolus arithmetic. Results are rounded to two decimals; a ratio of 0 gives 0.
 */
public final class GlucoseCalculator {

    private GlucoseCalculator() {
    }

    /**
     * Insulin units that bring currentBg down to targetBg, less the insulin still on board.
     * correctionFactor is how far one unit lowers glucose, in the same units as the readings.
     */
    public static double calculateDose(double currentBg, double targetBg, double insulinOnBoard, double correctionFactor) {
        if (correctionFactor == 0) {
            return 0;
        }
        return round((currentBg - targetBg) / correctionFactor - insulinOnBoard);
    }

    /**
     * Insulin units for the carbs, carbRatio being grams of carbs covered by one unit.
     */
    public static double calculateCarbsDose(double carbs, double carbRatio) {
        if (carbRatio == 0) {
            return 0;
        }
        return round(carbs / carbRatio);
    }

    private static double round(double value) {
        return Math.round(value * 100.0) / 100.0;
    }
}
