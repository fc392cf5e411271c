/*
 * Round-trips an entry through a CSV report and back. The entry is saved with notes, carbs and a
 * tag, exported, deleted, and then imported from the report; the date, notes, carbs and tag must
 * all come back. A file with no entries yields null instead of counts.
 */
package com.lanletix.bgmonitor.database;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lanletix.bgmonitor.models.Entry;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BackupManagerTest {
    @Rule
    public final DatabaseTestRule database = new DatabaseTestRule();

    @Test
    public void exportedReportIsImportedBack() {
        // 95 mg/dL with 30 g carbs at 19:45 on March 2; the helpers come from EntryManagerTest.
        Entry entry = EntryManagerTest.entry(new DateTime(2024, 3, 2, 19, 45), 95, 30);
        entry.setNotes("pizza");
        EntryManager.saveEntry(entry, Collections.singletonList(EntryManagerTest.tag("Dinner")));
        File report = ReportExporter.exportReport(ReportExporterTest.task(), null, null, false);
        // Deleting the entry leaves the report as the only source, so whatever is found afterwards
        // came from the import.
        EntryManager.deleteEntry(entry.getDatabaseId());

        // Both counts are 1, since the report's single row was read and imported.
        assertArrayEquals(new int[]{1, 1}, BackupManager.importCsv(null, report));

        List<Entry> entries = EntryManager.getEntriesBetween(null, new LocalDate(2024, 3, 2),
                new LocalDate(2024, 3, 2), null, EntryDao.ALL_COLUMNS, null);
        assertEquals(1, entries.size());
        assertEquals(new DateTime(2024, 3, 2, 19, 45), entries.get(0).dateTime);
        assertEquals("pizza", entries.get(0).notes);
        assertEquals(30, entries.get(0).carbs, 0);
        // The import also restores the entry's tag by name.
        assertEquals("Dinner", EntryTagService.getEntryTags(entries.get(0).getDatabaseId()).get(0).name);
    }

    @Test
    public void fileWithoutEntriesIsNotImported() throws Exception {
        File file = File.createTempFile("notes", ".csv");

        // An empty temporary file holds no entry rows, so the result is null rather than a pair of
        // zeros.
        assertNull(BackupManager.importCsv(null, file));
    }
}
