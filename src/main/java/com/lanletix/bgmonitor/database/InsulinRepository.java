/*
 * Public entry point for category-to-insulin links. Lookups go through InsulinCategoryTable for
 * the stored id and then to InsulinTypeManager for the full InsulinType, while the setters check
 * their arguments and hand the writes to InsulinCategoryTable.
 */
package com.lanletix.bgmonitor.database;

import android.database.sqlite.SQLiteDatabase;

import com.lanletix.bgmonitor.TagCategory;
import com.lanletix.bgmonitor.models.InsulinType;

public final class InsulinRepository
{
  private static final String TAG = InsulinRepository.class.getSimpleName();

  private InsulinRepository()
  {
  }

  public static InsulinType getInsulinType(int category)
  {
    return getInsulinType(null, category);
  }

  public static InsulinType getInsulinType(SQLiteDatabase database, int categoryId)
  {
    Long insulinId = InsulinCategoryTable.getInsulinId(database, categoryId);
    return insulinId != null ? InsulinTypeManager.getInsulinType(database, insulinId) : null;
  }

  /**
   * Returns false only for category 0 and true otherwise, whatever number of rows the update
   * touched.
   */
  public static boolean setInsulinId(int categoryId, Long insulinId)
  {
    boolean success = false;
    if (categoryId != 0) {
      InsulinCategoryTable.setInsulinId(categoryId, insulinId);
      success = true;
    }

    return success;
  }

  public static boolean setAllInsulinIds(Long insulinId)
  {
    // The && chain stops at the first call that returns false, which happens only for a category
    // constant equal to 0, so the categories after it are left unchanged.
    boolean success =
    setInsulinId(TagCategory.BREAKFAST, insulinId)
    && setInsulinId(TagCategory.LUNCH, insulinId)
    && setInsulinId(TagCategory.DINNER, insulinId)
    && setInsulinId(TagCategory.DEFAULT, insulinId)
    ;
    return success;
  }

  /**
   * A null id returns false without touching the table.
   */
  public static boolean clearInsulinId(Long insulinId)
  {
    boolean success = false;
    if (insulinId != null) {
      InsulinCategoryTable.clearInsulinId(insulinId.longValue());
      success = true;
    }

    return success;
  }
}
