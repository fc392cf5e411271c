/*
 * Builds a CSV report of glucose entries, covering either every entry or a start/end date range,
 * and writes it to external storage or, failing that, the cache directory. writeCsvReport picks
 * the folder and file name and creates the file. writeCsvToFile opens a stream on it and deletes
 * the file when writing fails. writeCsvStream loads the entries and writes a statistics section,
 * then writeEntryRows writes one row per entry. All three share the caller's ProgressTask: its
 * maximum is the entry count plus one, it advances once for statistics and once per entry, and a
 * cancelled export counts as a failure.
 */
package com.lanletix.bgmonitor.database;

import android.content.Context;
import android.support.v4.util.LongSparseArray;

import com.lanletix.bgmonitor.BgMonitorApp;
import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.models.CalculationBase;
import com.lanletix.bgmonitor.models.Entry;
import com.lanletix.bgmonitor.models.Tag;
import com.lanletix.bgmonitor.preferences.AppPreferences;
import com.lanletix.bgmonitor.tasks.ProgressTask;
import com.lanletix.bgmonitor.util.DateFormatUtils;
import com.lanletix.bgmonitor.util.DateTimeUtils;
import com.lanletix.bgmonitor.util.FileUtils;
import com.lanletix.bgmonitor.util.GlucoseColors;
import com.lanletix.bgmonitor.util.GlucoseStats;
import com.lanletix.bgmonitor.util.NumberUtils;
import com.lanletix.bgmonitor.util.TimeUtils;

import au.com.bytecode.opencsv.CSVWriter;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

/**
 * Static-only helper that cannot be instantiated; ReportExporter reaches it through
 * writeCsvReport.
 */
final class CsvReportWriter
{
    private CsvReportWriter()
    {
    }

    private static final String tag = CsvReportWriter.class.getSimpleName();

    // Returned file may be null due to file system issue
    // Date parameters must be both null or both non-null
    static File writeCsvReport(ProgressTask progress, LocalDate startDate, LocalDate endDate, boolean external)
    {
        File file = null;

        // A start without an end, or an end without a start, is rejected before any file is
        // created. For example, a start date with a null end returns null and touches no storage.
        if (startDate == null && endDate != null
                || startDate != null && endDate == null) {
            // Nothing to do, invalid request
            return null;
        }

        // One timestamp feeds both the folder and the file name, so the two always agree even when
        // the call runs across midnight.
        DateTime soon = TimeUtils.now();
        // Reports made on the same day share one dated folder under Reports.
        String path = "Reports/" + DateFormatUtils.formatIsoDate(soon) + "/";
        String name = "";

        // CSV export filename is based on full or filtered entries
        if (startDate == null && endDate == null)
        { // All entries
            // The second-resolution time keeps repeated full exports apart, while range exports
            // are named only by their two dates, so exporting the same range twice yields the same
            // name.
            name = "Report-all-" + TimeUtils.formatSecond(soon);
        }
        else
        { // Filtered by date range
            name = "Report-" + DateFormatUtils.formatIsoDateAlt(startDate)
                    + "-" + DateFormatUtils.formatIsoDateAlt(endDate);
        }

        if (external)
            file = FileUtils.createExternalFile(path + name, ".csv");

        // Cache storage is used when external storage was not requested, and also when creating
        // the external file returned null.
        if (!external || file == null)
        {
            file = FileUtils.createCacheFile(path + name, ".csv");
            if (file == null)
                return null;
        }

        // On a write failure writeCsvToFile has already deleted the file, so only null is
        // returned; on success the file is passed to FileUtils.scanMediaFile.
        if (writeCsvToFile(progress, startDate, endDate, file))
        {
            FileUtils.scanMediaFile(file);
        }
        else
        {
            file = null;
        }

        return file;
    }

    private static boolean writeCsvToFile(ProgressTask progress, LocalDate startDate, LocalDate endDate, File file)
    {
        boolean success = false;

        try
        {
            // When the stream writer reports failure, the partly written file is removed. A
            // FileNotFoundException skips the deletion and leaves the result false.
            if (!writeCsvStream(progress, startDate, endDate, new FileOutputStream(file)))
                file.delete();
            else
                success = true;
        }
        catch (FileNotFoundException e) {}

        return success;
    }

    private static boolean writeCsvStream(ProgressTask progress, LocalDate startDate, LocalDate endDate, FileOutputStream stream)
    {
        CSVWriter writer = null;
        try
        {
            // The CSVWriter writes through a FileWriter bound to the stream's descriptor, and
            // writer.close at the end of this method releases it.
            FileDescriptor descriptor = stream.getFD();
            FileWriter fileWriter = new FileWriter(descriptor);
            writer = new CSVWriter(fileWriter);
        }
        catch (IOException e)
        {
            // Nothing has been written at this point, and false makes writeCsvToFile delete the
            // empty file.
            return false;
        }

        // Determine total progress size
        List<Entry> entries = null;
        // The same both-null or both-set rule as writeCsvReport applies here. Null filters and
        // null post-order keep entries of every type in the range.
        if (startDate == null && endDate == null)
        {
            // All entries
            entries = EntryManager.loadAllEntries(progress, EntryDao.ALL_COLUMNS);
        }
        else
        {
            // Any entries of any type within date constraint
            entries = EntryManager.getEntriesBetween(
                    progress,
                    startDate,
                    endDate,
                    null,
                    EntryDao.ALL_COLUMNS,
                    null);
        }

        // Plus one for statistics section
        int total = entries.size() + 1;
        // The dialog is optional; when present its maximum is entries plus one. For example, 40
        // entries give a maximum of 41: one step for statistics and 40 for rows.
        if (progress.progressDialog != null)
            progress.progressDialog.setMax(total);

        // A task cancelled already skips the statistics rows. Progress still advances below,
        // writeEntryRows also skips, and the result is false.
        if (!progress.isCancelled())
        {
            Context context = BgMonitorApp.getAppContext();
            writer.writeNext(new String[]{context.getString(R.string.stats_title)});

            String statsAverage = context.getString(R.string.export_stats_average);
            String rangeCount = context.getString(R.string.export_stats_inrange_num);
            String rangePercent = context.getString(R.string.export_stats_inrange_percent);
            String lowCount = context.getString(R.string.export_stats_lows_num);
            String lowPercent = context.getString(R.string.export_stats_lows_percent);
            String highCount = context.getString(R.string.export_stats_highs_num);
            String highPercent = context.getString(R.string.export_stats_highs_percent);
            String bolusTotal = context.getString(R.string.export_stats_totalbolus);
            String bgBoluses = context.getString(R.string.export_stats_bgboluses);
            String bgBolusesPercent = context.getString(R.string.export_stats_bgboluses_percent);
            String carbsBoluses = context.getString(R.string.export_stats_carbsboluses);
            String carbsBolusesPercent = context.getString(R.string.export_stats_carbsboluses_percent);
            String otherBoluses = context.getString(R.string.export_stats_otherboluses);
            String otherBolusesPercent = context.getString(R.string.export_stats_otherboluses_percent);
            String carbsTotal = context.getString(R.string.export_stats_totalcarbs);
            // The header row and the values row below both hold 15 cells in the same order, so a
            // column added to one must be added to the other at the same position. The first
            // header carries the BG unit label, which matches the unit used to format the average.
            writer.writeNext(new String[]{
                    statsAverage + " " + AppPreferences.getBgUnitLabel(),
                    rangeCount,
                    rangePercent,
                    lowCount,
                    lowPercent,
                    highCount,
                    highPercent,
                    bolusTotal,
                    bgBoluses,
                    bgBolusesPercent,
                    carbsBoluses,
                    carbsBolusesPercent,
                    otherBoluses,
                    otherBolusesPercent,
                    carbsTotal
            });

            // Statistics are computed over the same list that writeEntryRows prints, so the
            // summary and the rows describe the same entries.
            CalculationBase stats = GlucoseStats.fillStatistics(new CalculationBase(), entries);
            writer.writeNext(new String[]{
                    stats.getBloodGlucose().formatForUnit(AppPreferences.getBgUnits()),
                    String.valueOf(stats.getInRangeCount()),
                    String.valueOf(stats.getInRangePercent()),
                    String.valueOf(stats.getLowCount()),
                    String.valueOf(stats.getLowPercent()),
                    String.valueOf(stats.getHighCount()),
                    String.valueOf(stats.getHighPercent()),
                    String.valueOf(stats.getBolusTotal()),
                    String.valueOf(stats.getBgBolusTotal()),
                    String.valueOf(stats.getBgBolusPercent()),
                    String.valueOf(stats.getCarbsBolusTotal()),
                    String.valueOf(stats.getCarbsBolusPercent()),
                    String.valueOf(stats.getOtherBolusTotal()),
                    String.valueOf(stats.getOtherBolusPercent()),
                    NumberUtils.formatDecimal(stats.getCarbsGrams())
            });
            // A row with one empty cell separates the statistics section from the entries section.
            writer.writeNext(new String[]{""});
        }

        // Progress for statistics section
        progress.incrementProgress();

        // Entry rows are written even after a cancellation here, but writeEntryRows checks for
        // cancellation itself before writing anything.
        writeEntryRows(progress, writer, entries);

        // A cancelled export is incomplete, so it fails and the caller deletes the file.
        boolean success = !progress.isCancelled();
        try
        {
            // Closing flushes the buffered CSV. An IOException at this point fails the export even
            // when the task was not cancelled.
            writer.close();
        }
        catch (IOException e)
        {
            success = false;
        }

        return success;
    }

    private static void writeEntryRows(ProgressTask progress, CSVWriter writer, List<Entry> entries)
    {
        // Entry rows are written as a title row, then a 15-cell header, then one row per entry in
        // the order of the loaded list.
        if (!progress.isCancelled())
        {
            Context context = BgMonitorApp.getAppContext();
            writer.writeNext(new String[]{context.getString(R.string.entries_title)});
            writer.writeNext(new String[]{
                    context.getString(R.string.export_entries_date),
                    context.getString(R.string.export_entries_time),
                    context.getString(R.string.export_entries_mgdl),
                    context.getString(R.string.export_entries_mmoll),
                    context.getString(R.string.export_entries_bgbolus),
                    context.getString(R.string.export_entries_carbs),
                    context.getString(R.string.export_entries_carbsbolus),
                    context.getString(R.string.export_entries_totalbolus),
                    context.getString(R.string.insulin_title),
                    context.getString(R.string.export_entries_tags),
                    context.getString(R.string.export_entries_notes),
                    context.getString(R.string.export_entries_image),
                    context.getString(R.string.export_entries_exerciseactivity),
                    context.getString(R.string.export_entries_exerciseamount),
                    context.getString(R.string.export_entries_exerciseunits)
            });

            // Map insulin ID to insulin name (when present)
            LongSparseArray insulinMap = InsulinTypeManager.getNameMap();
            // The localized yes label fills the image column only for entries that have an image;
            // the cell is left empty otherwise.
            String yesLabel = context.getString(R.string.menu_yes);

            // The cancellation check runs before each row, so a cancelled task stops between rows
            // and never writes the closing blank row.
            for (Entry entry : entries)
            {
                // A cancelled task leaves the section unterminated
                if (progress.isCancelled())
                    return;

                // All entries adhere to date constraint above
                DateTime dt = entry.dateTime;
                double bgBolus = entry.glucoseBolus;
                double carbsBolus = entry.getCarbsBolus();
                double totalBolus = entry.getInsulinAmount();
                totalBolus = entry.getTotalBolus();
                // Only the total bolus goes through the two-decimal rounding helper; the other
                // numeric cells use String.valueOf and keep the double's full text.
                String totalBolusStr = GlucoseColors.roundToTwoDecimals(totalBolus);
                Long insulinId = entry.insulinId;
                String insulinLabel = "";

                // An entry with no insulin id, or an id missing from the name map, gets an empty
                // insulin cell rather than null.
                if (insulinId != null)
                {
                    // Insulin name when known
                    insulinLabel = (String)insulinMap.get(insulinId);
                    if (insulinLabel == null)
                        insulinLabel = "";
                }

                // May be no tags associated with this entry
                List<Tag> tags = EntryTagService.getEntryTags(entry.getDatabaseId());
                // Tag names are joined with a comma and a space and no trailing separator; for
                // example, tags A, B and C become "A, B, C", and no tags give an empty cell.
                StringBuilder sb = new StringBuilder();
                for (Tag tag : tags)
                {
                    sb.append(sb.length() > 0 ? ", " : "").append(tag.name);
                }

                // Cells follow the header order: date, time, both glucose units, boluses, carbs,
                // insulin, tags, notes, image flag and the three exercise fields.
                writer.writeNext(new String[]{
                        DateFormatUtils.formatDate(dt),
                        DateTimeUtils.formatTime(dt),
                        String.valueOf(entry.bloodGlucose.mgDl),
                        String.valueOf(entry.bloodGlucose.mmolL),
                        String.valueOf(bgBolus),
                        String.valueOf(entry.carbs),
                        String.valueOf(carbsBolus),
                        totalBolusStr,
                        insulinLabel,
                        sb.toString(),
                        entry.notes,
                        entry.hasImage() ? yesLabel : "", // readable image flag per entry
                        entry.exerciseActivity,
                        String.valueOf(entry.exerciseAmount),
                        entry.exerciseUnits
                });

                // One step per written row, which matches the per-entry part of the maximum set
                // before the statistics section.
                progress.incrementProgress();
            }

            // Closes the entries section with a blank row, the same way the statistics section
            // ends.
            writer.writeNext(new String[]{""});
        }
    }

}
