/*
 * Manages the links between tags and meal categories through TagCategoryDao. Category id 0 is
 * refused on both paths: reads return an empty list and writes return false, and neither touches
 * the database. createDefaultCategories works on a database the caller supplies. For each of four
 * categories, it finds the insulin type, then makes the tag with that same name the category's
 * only tag.
 */
package com.lanletix.bgmonitor.database;

import android.database.sqlite.SQLiteDatabase;

import com.lanletix.bgmonitor.TagCategory;
import com.lanletix.bgmonitor.models.InsulinType;
import com.lanletix.bgmonitor.models.Tag;

import java.util.ArrayList;
import java.util.List;

public final class CategoryManager {
    private static final String TAG = CategoryManager.class.getSimpleName();

    private CategoryManager() {
    }

    public static List<Tag> getTagsForCategory(int categoryId) {
        // Returns a new empty list without opening the database.
        if (categoryId == 0) {
            return new ArrayList<>();
        }

        List<Long> tagIds = TagCategoryDao.getTagIdsForCategory(categoryId);
        return TagManager.getTagsByIds(tagIds);
    }

    public static boolean setCategoryTags(int categoryId, List<Long> tagIds) {
        if (categoryId == 0) {
            return false;
        }

        TagCategoryDao.setCategoryTags(categoryId, tagIds);
        return true;
    }

    /**
     * Returns true for any non-null id, even if no rows were deleted, so TagManager.deleteTag goes
     * on to its next step.
     */
    public static boolean removeTagFromCategories(Long tagId) {
        if (tagId == null) {
            return false;
        }

        TagCategoryDao.deleteTagLinks(tagId);
        return true;
    }

    /**
     * db is passed to every lookup and replace, so all of them work on the caller's connection and
     * none of them close it.
     */
    public static void createDefaultCategories(SQLiteDatabase db) {
        int[] categories = new int[]{
                TagCategory.BREAKFAST,
                TagCategory.LUNCH,
                TagCategory.DINNER,
                TagCategory.DEFAULT};

        for (int category : categories) {
            // A category with no insulin type, or whose type name matches no tag with a database
            // id, keeps its existing links.
            InsulinType insulinType = InsulinRepository.getInsulinType(db, category);
            if (insulinType != null) {
                Tag existingTag = TagManager.getTagByName(db, insulinType.name);
                if (existingTag != null && existingTag.getDatabaseId() != null) {
                    List<Long> singleTagId = new ArrayList<>();
                    singleTagId.add(existingTag.getDatabaseId());
                    // Replacing deletes the category's existing rows first, so this tag ends up as
                    // the category's only link.
                    TagCategoryDao.replaceCategoryTags(db, category, singleTagId);
                }
            }
        }
    }

}
