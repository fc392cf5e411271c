/*
 * Maps each TagCategory constant to the ordinal 1 to 4 that TagCategoryDao.toCategoryValue turns
 * into the stored value. Slots are indexed by constant minus one, so each constant must be between
 * 1 and the number of categories. A slot that is never assigned stays 0. Each assignment catches
 * NoSuchFieldError, so a missing constant skips only its own slot.
 */
package com.lanletix.bgmonitor.database;

import com.lanletix.bgmonitor.TagCategory;

final class CategoryOrdinalMap {
    static final int[] categoryOrdinals = new int[TagCategory.all().length];

    static {
        try {
            categoryOrdinals[TagCategory.BREAKFAST - 1] = 1;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            categoryOrdinals[TagCategory.LUNCH - 1] = 2;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            categoryOrdinals[TagCategory.DINNER - 1] = 3;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            categoryOrdinals[TagCategory.DEFAULT - 1] = 4;
        } catch (NoSuchFieldError ignored) {
        }
    }
}
