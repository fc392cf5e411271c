/*
 * Sits above EntryTagDao: it checks arguments, turns tag ids into Tag objects through TagManager,
 * and calls DataEvents.markFilteredEntries and markFilteredStats after any write that changed
 * rows. A boolean result means the request was valid and was carried out. A deletion that removes
 * zero rows still returns true but marks no events.
 */
package com.lanletix.bgmonitor.database;

import com.lanletix.bgmonitor.DataEvents;
import com.lanletix.bgmonitor.models.Entry;
import com.lanletix.bgmonitor.models.Tag;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public final class EntryTagService {
    private static final String TAG = EntryTagService.class.getSimpleName();

    private EntryTagService() {
    }

    /**
     * A null id, or an entry with no links, gives an empty list without calling TagManager.
     */
    public static List<Tag> getEntryTags(Long entryId) {
        List<Tag> tags;
        if (entryId == null) {
            tags = new ArrayList<>();
        } else {
            List<Long> ids = EntryTagDao.getTagIds(entryId);
            if (ids != null && ids.size() != 0) {
                tags = TagManager.getTagsByIds(ids);
            } else {
                tags = new ArrayList<>();
            }
        }

        return tags;
    }

    /**
     * Changes the tags in the passed list and returns that same list. One grouped query supplies
     * every count, and a tag missing from the map gets 0. Null or empty input returns a new empty
     * list.
     */
    public static List<Tag> loadTagCounts(List<Tag> tags) {
        List<Tag> results;
        if (tags != null && tags.size() != 0) {
            Map<Long, Integer> entryCountsByTag = EntryTagDao.getEntryCountsByTag();

            for (Tag tag : tags) {
                Integer count = entryCountsByTag.get(tag.getDatabaseId());
                if (count == null) {
                    count = 0;
                }

                tag.setTaggedCount(count);
            }

            results = tags;
        } else {
            results = new ArrayList<>();
        }

        return results;
    }

    public static boolean updateEntryTags(Entry entry, List<Long> desiredIds) {
        boolean success = false;

        if (entry != null && entry.getDatabaseId() != null) {
            // queryTagIds returns a list even when there are no rows, so existingIds is not null
            // here.
            List<Long> existingIds = EntryTagDao.queryTagIds(entry.getDatabaseId());
            // Null desired ids with no existing links needs no write, and counts as success.
            if (desiredIds == null && (existingIds == null || existingIds.size() == 0)) {
                success = true;
            } else {
                // The two lists are compared as sets, so order and duplicates don't matter:
                // desired [4,2,2] against existing [2,4] causes no write. Null desired ids with
                // existing links clears them through setTagsForEntry.
                if (desiredIds == null || !(new HashSet<>(desiredIds).equals(new HashSet<>(existingIds)))) {
                    int rowsAffected = EntryTagDao.setTagsForEntry(entry.getDatabaseId(), desiredIds);
                    if (rowsAffected > 0) {
                        DataEvents.markFilteredEntries();
                        DataEvents.markFilteredStats();
                    }
                }

                // True even when the set was unchanged and nothing was written.
                success = true;
            }
        }

        return success;
    }

    public static boolean deleteEntryTags(Long entryId) {
        boolean success = false;

        if (entryId == null) {
            success = false;
        } else {
            int rowsAffected = EntryTagDao.removeEntryTags(entryId);
            if (rowsAffected > 0) {
                DataEvents.markFilteredEntries();
                DataEvents.markFilteredStats();
            }

            success = true;
        }

        return success;
    }

    public static boolean deleteTagsForEntries(List<Long> entryIds) {
        boolean success = false;

        // An empty list is refused here, so the DAO never builds an IN clause with no ids.
        if (entryIds == null || entryIds.size() == 0) {
            success = false;
        } else {
            int rowsAffected = EntryTagDao.deleteTagsForEntries(entryIds);
            if (rowsAffected > 0) {
                DataEvents.markFilteredEntries();
                DataEvents.markFilteredStats();
            }

            success = true;
        }

        return success;
    }

    public static boolean deleteEntriesForTag(Long tagId) {
        boolean success = false;

        if (tagId == null) {
            success = false;
        } else {
            int rowsAffected = EntryTagDao.deleteEntriesForTag(tagId);
            if (rowsAffected > 0) {
                DataEvents.markFilteredEntries();
                DataEvents.markFilteredStats();
            }

            success = true;
        }

        return success;
    }

    /**
     * Returns the row count instead of a boolean, with no argument to check.
     */
    public static int deleteAllEntryTags() {
        int affectedRows = EntryTagDao.deleteAll();
        if (affectedRows > 0) {
            DataEvents.markFilteredEntries();
            DataEvents.markFilteredStats();
        }

        return affectedRows;
    }
}
