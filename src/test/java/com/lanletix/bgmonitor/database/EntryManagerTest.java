/*
 * Exercises EntryManager's save, read, update and delete, each with tags, plus its date,
 * low-glucose and tag filters and its refusal of an empty entry. The two static helpers build an
 * entry and add a tag returning its id; BackupManagerTest reuses both. Each test saves its own
 * entries into the database that the rule reset, then reads them back through EntryManager or
 * EntryTagService.
 */
package com.lanletix.bgmonitor.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lanletix.bgmonitor.models.BloodGlucose;
import com.lanletix.bgmonitor.models.Entry;
import com.lanletix.bgmonitor.models.Filters;
import com.lanletix.bgmonitor.models.Tag;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EntryManagerTest {
    @Rule
    public final DatabaseTestRule database = new DatabaseTestRule();

    /**
     * Sets only time, glucose and carbs; the tests add notes or tags themselves.
     */
    static Entry entry(DateTime at, int mgDl, double carbs) {
        Entry entry = new Entry();
        entry.dateTime = at;
        entry.setBloodGlucose(BloodGlucose.fromMgDl(mgDl));
        entry.setCarbs(carbs);
        return entry;
    }

    /**
     * addTag must succeed, and it fills in the tag's database id, which is returned.
     */
    static long tag(String name) {
        Tag tag = new Tag(name);
        assertTrue(TagManager.addTag(tag));
        return tag.getDatabaseId();
    }

    @Test
    public void entryWithTagsIsSavedReadUpdatedAndDeleted() {
        long lunch = tag("Lunch");
        long sport = tag("Sport");
        Entry entry = entry(new DateTime(2024, 3, 5, 12, 30), 142, 45);
        entry.setNotes("pasta");

        assertTrue(EntryManager.saveEntry(entry, Arrays.asList(lunch, sport)));
        Entry saved = EntryManager.getEntry(entry.getDatabaseId());
        assertEquals(new DateTime(2024, 3, 5, 12, 30), saved.dateTime);
        assertEquals(142, saved.bloodGlucose.mgDl);
        assertEquals(45, saved.carbs, 0);
        assertEquals("pasta", saved.notes);
        assertEquals(2, EntryTagService.getEntryTags(saved.getDatabaseId()).size());

        // A copy with carbs changed; updateEntry receives both the new and the old version,
        // together with the new tag list.
        Entry changed = new Entry(saved);
        changed.setCarbs(60);
        // The new tag list replaces the old one: only Sport remains.
        assertTrue(EntryManager.updateEntry(changed, saved, Collections.singletonList(sport)));
        Entry updated = EntryManager.getEntry(saved.getDatabaseId());
        assertEquals(60, updated.carbs, 0);
        List<Tag> tags = EntryTagService.getEntryTags(saved.getDatabaseId());
        assertEquals(1, tags.size());
        assertEquals("Sport", tags.get(0).name);

        assertTrue(EntryManager.deleteEntry(saved.getDatabaseId()));
        // getEntry of a deleted id returns an entry with a null id rather than null.
        assertNull(EntryManager.getEntry(saved.getDatabaseId()).getDatabaseId());
        assertTrue(EntryTagService.getEntryTags(saved.getDatabaseId()).isEmpty());
    }

    @Test
    public void entriesBetweenTwoDatesAreFiltered() {
        // March 2 to 8 keeps the 65 and 120 entries and drops those of March 1 and 9.
        EntryManager.saveEntry(entry(new DateTime(2024, 3, 1, 8, 0), 60, 0), null);   // before range
        EntryManager.saveEntry(entry(new DateTime(2024, 3, 2, 8, 0), 65, 10), null);  // low
        EntryManager.saveEntry(entry(new DateTime(2024, 3, 3, 8, 0), 120, 20), null); // in range
        EntryManager.saveEntry(entry(new DateTime(2024, 3, 9, 8, 0), 62, 0), null);   // after range
        Filters lowOnly = new Filters();
        // Only box 7, the low range, is checked.
        lowOnly.checkBoxValues = new ArrayList<>(Arrays.asList(
                false, false, false, false, false, false, false, true, false, false));

        List<Entry> all = EntryManager.getEntriesBetween(null, new LocalDate(2024, 3, 2),
                new LocalDate(2024, 3, 8), null, EntryDao.ALL_COLUMNS, null);
        List<Entry> lows = EntryManager.getEntriesBetween(null, new LocalDate(2024, 3, 2),
                new LocalDate(2024, 3, 8), lowOnly, EntryDao.ALL_COLUMNS, null);

        assertEquals(2, all.size());
        // Newest first, so March 3 comes before March 2.
        assertEquals(new DateTime(2024, 3, 3, 8, 0), all.get(0).dateTime); // newest first
        assertEquals(1, lows.size());
        assertEquals(65, lows.get(0).bloodGlucose.mgDl);
    }

    @Test
    public void tagFilterKeepsEntriesWithAnyChosenTag() {
        long lunch = tag("Lunch");
        long sport = tag("Sport");
        Entry tagged = entry(new DateTime(2024, 3, 2, 12, 0), 100, 30);
        EntryManager.saveEntry(tagged, Arrays.asList(lunch, sport));
        EntryManager.saveEntry(entry(new DateTime(2024, 3, 3, 12, 0), 110, 30), null);
        Filters byTag = new Filters();
        byTag.tagIds = new ArrayList<>(Arrays.asList(lunch, sport));

        List<Entry> found = EntryManager.getEntriesPaged(null, new LocalDate(2024, 3, 31), byTag,
                EntryDao.ALL_COLUMNS, null, 20, 0);

        // The entry carries both chosen tags yet appears once, and the untagged entry is left out.
        assertEquals(1, found.size());
        assertEquals(tagged.getDatabaseId(), found.get(0).getDatabaseId());
    }

    @Test
    public void invalidEntryIsNotSaved() {
        // No reading and no carbs make the entry invalid.
        Entry empty = entry(new DateTime(2024, 3, 2, 12, 0), 0, 0);

        assertFalse(EntryManager.saveEntry(empty, null));
        // A refused save leaves the entry without a database id.
        assertNull(empty.getDatabaseId());
    }
}
