/*
 * Checks ReportExporter.exportReport for a date range. Three entries are saved, two inside 1–5
 * March 2024 and one on 9 March. The report is exported for that range, and the CSV is parsed with
 * opencsv. entryRows finds the entries table by its localized date header and cuts it off at the
 * first blank row. Columns are then found by their header strings rather than by fixed positions.
 */
package com.lanletix.bgmonitor.database;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.models.Entry;
import com.lanletix.bgmonitor.tasks.ProgressTask;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import au.com.bytecode.opencsv.CSVReader;

import java.io.File;
import java.io.FileReader;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReportExporterTest {
    @Rule
    public final DatabaseTestRule database = new DatabaseTestRule();

    /**
     * Supplies the ProgressTask that exportReport takes; its background step does nothing.
     */
    static ProgressTask task() {
        return new ProgressTask(null) {
            @Override
            protected Object doInBackground(Object[] params) {
                return null;
            }
        };
    }

    /** The rows after the entries header, up to the closing blank row. */
    static List<String[]> entryRows(File csv) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The whole file is read, because the entries table is not the first part of the report
        // and has to be searched for.
        List<String[]> rows = new CSVReader(new FileReader(csv)).readAll();
        int header = 0;
        // Walks to the row whose first cell is the entries date header; with no such row the index
        // runs past the list and throws.
        while (!rows.get(header)[0].equals(context.getString(R.string.export_entries_date))) {
            header++;
        }
        int end = header + 1;
        // The table ends at the first row with at most one cell, the shape of a blank line.
        while (rows.get(end).length > 1) {
            end++;
        }
        // The header stays at index 0; the closing blank row is left out.
        return rows.subList(header, end);
    }

    @Test
    public void reportHoldsTheEntriesOfTheDateRange() throws Exception {
        Entry first = EntryManagerTest.entry(new DateTime(2024, 3, 2, 7, 45), 95, 30);
        first.setNotes("oats");
        EntryManager.saveEntry(first, Arrays.asList(
                EntryManagerTest.tag("Sport"), EntryManagerTest.tag("Breakfast")));
        Entry second = EntryManagerTest.entry(new DateTime(2024, 3, 4, 19, 0), 180, 0);
        second.setNotes("late");
        EntryManager.saveEntry(second, null);
        // 9 March lies after the range end and must not appear.
        EntryManager.saveEntry(EntryManagerTest.entry(new DateTime(2024, 3, 9, 8, 0), 70, 0), null);

        File report = ReportExporter.exportReport(task(), new LocalDate(2024, 3, 1),
                new LocalDate(2024, 3, 5), false);

        assertEquals("Report-2024-03-01-2024-03-05.csv", report.getName());
        List<String[]> rows = entryRows(report);
        List<String> header = Arrays.asList(rows.get(0));
        Context context = RuntimeEnvironment.getApplication();
        int mgdl = header.indexOf(context.getString(R.string.export_entries_mgdl));
        int tags = header.indexOf(context.getString(R.string.export_entries_tags));
        int notes = header.indexOf(context.getString(R.string.export_entries_notes));
        // Header plus two entries: the 9 March entry is left out.
        assertEquals(3, rows.size());
        // Entries run newest first: 4 March in row 1, 2 March in row 2.
        assertEquals("late", rows.get(1)[notes]);
        assertEquals("180", rows.get(1)[mgdl]);
        assertEquals("oats", rows.get(2)[notes]);
        assertEquals("Breakfast, Sport", rows.get(2)[tags]);
    }
}
