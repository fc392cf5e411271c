package com.lanletix.bgmonitor;

/**
 * Meal categories that tag presets and insulin defaults are kept for. OTHER is a time outside
 * the three meal ranges; it is stored under the DEFAULT row and gets no tag presets.
 */
public final class TagCategory {
    public static final int OTHER = 0;
    public static final int BREAKFAST = 1;
    public static final int LUNCH = 2;
    public static final int DINNER = 3;
    public static final int DEFAULT = 4;

    private TagCategory() {
    }

    /** The stored categories, in row order. */
    public static int[] all() {
        return new int[]{BREAKFAST, LUNCH, DINNER, DEFAULT};
    }
}
