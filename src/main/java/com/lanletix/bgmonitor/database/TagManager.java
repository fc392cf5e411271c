/*
 * Handles public tag operations: validation, lookup by trimmed name, creation, update and
 * deletion. Names stay unique because getTagByName is checked before every insert or update.
 * deleteTag works inside a DatabaseHelper transaction: it removes category links, then entry
 * links, then the tag row. It returns false at the first step that fails, before the transaction
 * is marked successful. DataEvents.markTags runs after each successful change.
 */
package com.lanletix.bgmonitor.database;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.lanletix.bgmonitor.DataEvents;
import com.lanletix.bgmonitor.models.InsulinType;
import com.lanletix.bgmonitor.models.Tag;

import java.util.ArrayList;
import java.util.List;

public final class TagManager {
    private static final String TAG = TagManager.class.getSimpleName();

    private TagManager() {
    }

    /**
     * A name counts as valid when it is non-empty; surrounding whitespace is not trimmed here.
     */
    public static boolean isValidTag(Tag tag) {
        return tag != null && !TextUtils.isEmpty(tag.name);
    }

    public static Tag findTagByName(String name) {
        return getTagByName(null, name);
    }

    public static List<Tag> getTagsByIds(List<Long> ids) {
        if (ids != null && ids.size() != 0) {
            return TagDao.queryByIds(ids);
        }

        return new ArrayList<>();
    }

    /**
     * TagDao supplies the tags that match the filter; EntryTagService then sets each tag's tagged
     * count from the link table.
     */
    public static List<Tag> getTagsByFilter(SelectQuery entryFilter) {
        List<Tag> tagsWithCounts = TagDao.queryWith(entryFilter);
        return EntryTagService.loadTagCounts(tagsWithCounts);
    }

    public static boolean addTag(Tag tag) {
        return saveNewTag(null, tag);
    }

    public static boolean updateTag(Tag tag) {
        boolean success = false;

        // Only a tag that already has a database id and a valid name can be updated.
        if (tag != null && tag.getDatabaseId() != null && isValidTag(tag)) {
            Tag dup = getTagByName(null, tag.name);
            // Allowed when no tag has the name or the match is this same tag, so saving a tag
            // under its current name works. A name held by a different tag returns false with no
            // write.
            if (dup == null || dup.getDatabaseId().equals(tag.getDatabaseId())) {
                int affectedRows = TagDao.updateTag(tag);
                if (affectedRows > 0) {
                    DataEvents.markTags();
                    DataEvents.markFilteredEntries();
                    DataEvents.markFilteredStats();
                    success = true;
                }
            }
        }

        return success;
    }

    public static boolean deleteTag(Long tagDatabaseId) {
        boolean success = false;

        if (tagDatabaseId == null) {
            return false;
        }

        try {
            DatabaseHelper.getInstance().startTransaction();

            // Links are removed before the tag row. An early return skips
            // markTransactionSuccessful, but the finally block still calls finishTransaction.
            if (!CategoryManager.removeTagFromCategories(tagDatabaseId)) {
                return false;
            }

            if (!EntryTagService.deleteEntriesForTag(tagDatabaseId)) {
                return false;
            }

            int rowsAffected = TagDao.deleteTag(tagDatabaseId);
            // Zero deleted rows means no such tag, so the transaction is not marked successful.
            if (rowsAffected <= 0) {
                return false;
            }

            DatabaseHelper.getInstance().markTransactionSuccessful();
            DataEvents.markTags();
            success = true;
        } finally {
            DatabaseHelper.getInstance().finishTransaction();
        }

        return success;
    }

    /**
     * A null or empty name returns null. Otherwise the name is trimmed first, so " Basal " looks
     * up "Basal".
     */
    public static Tag getTagByName(SQLiteDatabase database, String tagName) {
        if (TextUtils.isEmpty(tagName)) {
            return null;
        }

        return TagDao.findByName(database, tagName.trim());
    }

    /**
     * Convert each {@link InsulinType} to a {@link Tag} and add to the tags table.
     */
    public static void createTagsFromInsulinTypes(SQLiteDatabase database) {
        // saveNewTag skips names already present and ignores its return value here, so running
        // this again adds no duplicate tags.
        List<InsulinType> insulinTypes = InsulinTypeDao.listInsulinTypes(database);
        for (InsulinType insulin : insulinTypes) {
            Tag tag = new Tag();
            tag.setName(insulin.name);
            saveNewTag(database, tag);
        }
    }

    private static boolean saveNewTag(SQLiteDatabase database, Tag tag) {
        boolean success = false;

        // Only a tag without a database id is inserted. On success, the new id is written back
        // onto the passed tag.
        if (tag != null && tag.getDatabaseId() == null && isValidTag(tag)) {
            Tag newTag = getTagByName(database, tag.name);
            // An existing tag with the same trimmed name blocks the insert, and the method returns
            // false.
            if (newTag == null) {
                long insertedId = TagDao.insertTag(database, tag);
                if (insertedId != -1L) {
                    tag.setDatabaseId(insertedId);
                    DataEvents.markTags();
                    success = true;
                }
            }
        }

        return success;
    }
}
