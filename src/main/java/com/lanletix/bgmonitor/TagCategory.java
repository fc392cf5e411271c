package com.lanletix.bgmonitor;

/**
 * Meal categories that tag presets and insulin defaults are kept for. OTHER is a time outside
 * the three meal ranges: the same category as DEFAULT, so it gets the default insulin and the
 * default tag presets (the category is a four-valued enum; 0 stood for none).
 */
public final class TagCategory {
    public static final int BREAKFAST = 1;
    public static final int LUNCH = 2;
    public static final int DINNER = 3;
    public static final int DEFAULT = 4;
    public static final int OTHER = DEFAULT;

    private TagCategory() {
    }

    /** The stored categories, in row order. */
    public static int[] all() {
        return new int[]{BREAKFAST, LUNCH, DINNER, DEFAULT};
    }
}
