/*
 * Runs EntryDao's filter query against a fixed week of entries and checks the notes of the
 * matches, newest first. setUp saves seven entries of three types on a Monday, a Tuesday and a
 * Saturday, and tags three of them Lunch. The tests build Filters either from positional check
 * boxes or from the time, tag, notes and weekday fields. Each Filters object goes through the same
 * March 2024 query in find.
 */
package com.lanletix.bgmonitor.database;

import static org.junit.Assert.assertEquals;

import com.lanletix.bgmonitor.models.BloodGlucose;
import com.lanletix.bgmonitor.models.Entry;
import com.lanletix.bgmonitor.models.Filters;
import com.lanletix.bgmonitor.models.Tag;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The branches of EntryDao's filter query (and the weekday pass after it) that the filters screen
 * sets: meal windows from the settings, a time window across midnight, glucose ranges, entry types,
 * tags joined with bound arguments.
 */
@RunWith(RobolectricTestRunner.class)
public class EntryFilterQueryTest {
    /**
     * Resets the database singletons, so setUp's seven entries are the only rows.
     */
    @Rule public final DatabaseTestRule database = new DatabaseTestRule();

    /**
     * Id of the Lunch tag, read back after addTag has stored it.
     */
    private long lunchTag;

    private static Entry entry(int type, DateTime at, int mgDl, String notes) {
        Entry entry = new Entry();
        entry.entryType = type;
        entry.dateTime = at;
        entry.setBloodGlucose(BloodGlucose.fromMgDl(mgDl));
        entry.setCarbs(20);
        entry.setNotes(notes);
        return entry;
    }

    @Before
    public void setUp() {
        // The saved entries are: toast 07:00 Mon 65; soup 12:00 Mon 150, tagged; steak 19:00 Mon
        // 200, tagged; late snack 23:30 Mon 110; night snack 00:30 Tue with no reading; walk type
        // 1 15:00 Tue; basal type 3 08:00 Sat, tagged.
        Tag lunch = new Tag("Lunch");
        TagManager.addTag(lunch);
        lunchTag = lunch.getDatabaseId();
        List<Long> tagged = Collections.singletonList(lunchTag);
        // Monday 4 and Tuesday 5 March 2024, Saturday 9 March
        EntryManager.saveEntry(entry(0, new DateTime(2024, 3, 4, 7, 0), 65, "toast"), null);
        EntryManager.saveEntry(entry(0, new DateTime(2024, 3, 4, 12, 0), 150, "soup"), tagged);
        EntryManager.saveEntry(entry(0, new DateTime(2024, 3, 4, 19, 0), 200, "steak and pizza"), tagged);
        EntryManager.saveEntry(entry(0, new DateTime(2024, 3, 4, 23, 30), 110, "late snack"), null);
        EntryManager.saveEntry(entry(0, new DateTime(2024, 3, 5, 0, 30), 0, "night snack"), null);
        Entry walk = entry(1, new DateTime(2024, 3, 5, 15, 0), 0, "walk");
        walk.setExerciseActivity("Walking");
        walk.setExerciseAmount(2);
        walk.setExerciseUnits("km");
        EntryManager.saveEntry(walk, null);
        Entry basal = entry(3, new DateTime(2024, 3, 9, 8, 0), 0, "basal");
        basal.setCarbsBolus(4);
        EntryManager.saveEntry(basal, tagged);
    }

    /** Filters with the given positional boxes checked (0-2 types, 3-6 meals/window, 7-9 glucose). */
    private static Filters boxes(int... checked) {
        Filters filters = new Filters();
        // Ten boxes all start false, so only the listed indexes are checked.
        Boolean[] values = new Boolean[10];
        Arrays.fill(values, false);
        for (int index : checked) {
            values[index] = true;
        }
        filters.checkBoxValues = new ArrayList<>(Arrays.asList(values));
        return filters;
    }

    private static List<String> find(Filters filters) {
        List<String> notes = new ArrayList<>();
        // The whole of March, so the dates never drop any of the seven entries.
        for (Object entry : EntryManager.getEntriesBetween(null, new LocalDate(2024, 3, 1),
                new LocalDate(2024, 3, 31), filters, EntryDao.ALL_COLUMNS, null)) {
            notes.add(((Entry) entry).notes);
        }
        return notes;
    }

    @Test
    public void mealWindowsTimeWindowsAndGlucoseRanges() {
        // The lunch and dinner windows from the settings catch soup at 12:00 and steak at 19:00.
        assertEquals(Arrays.asList("steak and pizza", "soup"), find(boxes(4, 5)));  // lunch, dinner

        // A from-time later than the to-time wraps past midnight: 23:30 and 00:30 match, the next
        // day's entry first.
        Filters acrossMidnight = boxes(6);
        acrossMidnight.fromTime = new LocalTime(23, 0);
        acrossMidnight.toTime = new LocalTime(1, 0);
        assertEquals(Arrays.asList("night snack", "late snack"), find(acrossMidnight));
        Filters morning = boxes(6);
        // 06:30 to 12:00 includes the end: basal 08:00 Sat, soup 12:00, toast 07:00.
        morning.fromTime = new LocalTime(6, 30);
        morning.toTime = new LocalTime(12, 0);
        assertEquals(Arrays.asList("basal", "soup", "toast"), find(morning));

        // In range or high; all three ranges only drop the entries without a reading.
        assertEquals(Arrays.asList("late snack", "steak and pizza", "soup"), find(boxes(8, 9)));
        assertEquals(Arrays.asList("late snack", "steak and pizza", "soup", "toast"), find(boxes(7, 8, 9)));
    }

    @Test
    public void entryTypesTagsWithOtherFiltersAndWeekdays() {
        // Box 1 alone keeps only the type 1 walk, and box 2 only the type 3 basal entry.
        assertEquals(Collections.singletonList("walk"), find(boxes(1)));
        assertEquals(Collections.singletonList("basal"), find(boxes(2)));
        // Five type 0 entries plus basal make six.
        assertEquals(6, find(boxes(0, 2)).size());         // meals and insulin, not the walk
        assertEquals(7, find(boxes(0, 1, 2)).size());      // all three types: no type filter

        // A tag joined with a bound notes pattern and the bound dates.
        Filters tagAndNotes = new Filters();
        tagAndNotes.tagIds = new ArrayList<>(Collections.singletonList(lunchTag));
        tagAndNotes.notesQuery = "pizza";
        assertEquals(Collections.singletonList("steak and pizza"), find(tagAndNotes));
        Filters tagAndHigh = boxes(9);
        tagAndHigh.tagIds = new ArrayList<>(Collections.singletonList(lunchTag));
        // Soup at 150 is in range, not high, and basal has no reading, so only steak at 200 is
        // left.
        assertEquals(Collections.singletonList("steak and pizza"), find(tagAndHigh));

        Filters saturday = new Filters();
        // Index 5 is Saturday when index 0 is Monday; only basal falls on Saturday 9 March.
        saturday.weekdays[5] = true;
        assertEquals(Collections.singletonList("basal"), find(saturday));
        Filters tuesdayWithTag = new Filters();
        // Tuesday's entries, the night snack and the walk, are both untagged, so the tag leaves
        // nothing.
        tuesdayWithTag.weekdays[1] = true;
        tuesdayWithTag.tagIds = new ArrayList<>(Collections.singletonList(lunchTag));
        assertEquals(Collections.emptyList(), find(tuesdayWithTag));
    }
}
