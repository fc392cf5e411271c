package com.lanletix.bgmonitor.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.lanletix.bgmonitor.BgMonitorApp;
import com.lanletix.bgmonitor.DataEvents;
import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.models.BloodGlucose;
import com.lanletix.bgmonitor.models.Entry;
import com.lanletix.bgmonitor.models.InsulinType;
import com.lanletix.bgmonitor.models.Tag;
import com.lanletix.bgmonitor.preferences.AppPreferences;
import com.lanletix.bgmonitor.preferences.Checkable;
import com.lanletix.bgmonitor.util.DateTimeUtils;
import com.lanletix.bgmonitor.util.FileUtils;
import com.lanletix.bgmonitor.util.NumberUtils;
import com.lanletix.bgmonitor.util.TimeUtils;

import org.joda.time.LocalDate;

import au.com.bytecode.opencsv.CSVReader;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Backup files of the database and of the settings, their restore, and the import of CSV reports
 * as written by CsvReportWriter.
 */
public final class BackupManager {
    private static final String TAG = BackupManager.class.getSimpleName();

    private static final String DATABASE_SUFFIX = ".db";
    private static final String SETTINGS_SUFFIX = ".settings";
    /** Auto backups kept of each kind by pruneOldBackups. */
    private static final int KEPT_AUTO_BACKUPS = 5;

    private BackupManager() {
    }

    /**
     * Copies the database file into folder on external storage, or into the cache (for sharing)
     * when toExternal is false. Returns the copy, or null on failure.
     */
    static File backupDatabase(String folder, boolean toExternal) {
        File backup = createBackupFile(folder, "bgmonitor-", DATABASE_SUFFIX, toExternal);
        if (backup != null && !FileUtils.copyFile(new File(DatabaseHelper.DATABASE_PATH), backup)) {
            backup.delete();
            backup = null;
        }
        return backup;
    }

    /**
     * Writes all settings into a file in folder, placed like backupDatabase. Returns the file, or
     * null on failure.
     */
    static File backupSettings(String folder, boolean toExternal) {
        File backup = createBackupFile(folder, "settings-", SETTINGS_SUFFIX, toExternal);
        if (backup != null && !FileUtils.writeObject(
                new HashMap<>(AppPreferences.getSharedPreferences().getAll()), backup)) {
            backup.delete();
            backup = null;
        }
        return backup;
    }

    private static File createBackupFile(String folder, String base, String suffix, boolean toExternal) {
        String name = folder + "/" + base + TimeUtils.formatSecond(TimeUtils.now());
        return toExternal
                ? FileUtils.createExternalFile(name, suffix)
                : FileUtils.createCacheFile(name, suffix);
    }

    /**
     * Keeps the newest KEPT_AUTO_BACKUPS database and settings files in AutoBackups.
     */
    static void pruneOldBackups() {
        File dir = FileUtils.getExternalDir("AutoBackups");
        if (dir != null) {
            pruneFiles(dir, DATABASE_SUFFIX);
            pruneFiles(dir, SETTINGS_SUFFIX);
        }
    }

    private static void pruneFiles(File dir, final String suffix) {
        File[] files = dir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.isFile() && file.getName().endsWith(suffix);
            }
        });
        if (files != null && files.length > KEPT_AUTO_BACKUPS) {
            // Newest first
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    return Long.compare(b.lastModified(), a.lastModified());
                }
            });
            for (int i = KEPT_AUTO_BACKUPS; i < files.length; i++) {
                files[i].delete();
            }
        }
    }

    /**
     * Replaces the database with a database backup file. Returns false, leaving the database as it
     * is, when the file is no SQLite database or the database is in use.
     */
    public static boolean restoreBackup(File backupFile) {
        if (!isDatabaseFile(backupFile) || DatabaseHelper.getInstance().isInUse()) {
            return false;
        }

        File dbFile = new File(DatabaseHelper.DATABASE_PATH);
        try {
            dbFile.getParentFile().mkdirs();
            dbFile.createNewFile();
        } catch (IOException e) {
            return false;
        }
        boolean restored = FileUtils.copyFile(backupFile, dbFile);
        if (restored) {
            DataEvents.markEntries();
            DataEvents.markReminders();
            DataEvents.markInsulin();
            DataEvents.markFood();
            DataEvents.markTags();
            DataEvents.markInsights();
        }
        return restored;
    }

    private static boolean isDatabaseFile(File file) {
        byte[] header = new byte[16];
        try (FileInputStream in = new FileInputStream(file)) {
            return in.read(header) == header.length
                    && new String(header, "US-ASCII").equals("SQLite format 3\u0000");
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Replaces the settings with those of a settings backup file; AppPreferences keeps the
     * device's own counters and schedules.
     */
    public static boolean restoreSettingsFile(final File settingsFile) {
        return AppPreferences.restoreBackup(new Checkable() {
            @Override
            public boolean isEnabled() {
                Object settings;
                try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(settingsFile))) {
                    settings = in.readObject();
                } catch (IOException | ClassNotFoundException e) {
                    return false;
                }
                if (!(settings instanceof Map)) {
                    return false;
                }

                SharedPreferences.Editor editor = AppPreferences.getSharedPreferences().edit().clear();
                for (Map.Entry<?, ?> setting : ((Map<?, ?>) settings).entrySet()) {
                    String key = (String) setting.getKey();
                    Object value = setting.getValue();
                    if (value instanceof Boolean) {
                        editor.putBoolean(key, (Boolean) value);
                    } else if (value instanceof Integer) {
                        editor.putInt(key, (Integer) value);
                    } else if (value instanceof Long) {
                        editor.putLong(key, (Long) value);
                    } else if (value instanceof Float) {
                        editor.putFloat(key, (Float) value);
                    } else if (value instanceof Set) {
                        editor.putStringSet(key, (Set<String>) value);
                    } else if (value != null) {
                        editor.putString(key, value.toString());
                    }
                }
                return editor.commit();
            }
        });
    }

    /**
     * Imports the entry rows of a CSV report. Returns the counts {imported rows, all rows}, or null
     * when the file cannot be read or holds no entries header.
     */
    public static int[] importCsv(AsyncTask task, File csvFile) {
        Context context = BgMonitorApp.getAppContext();
        int[] headerIds = {
                R.string.export_entries_date,
                R.string.export_entries_time,
                R.string.export_entries_mgdl,
                R.string.export_entries_mmoll,
                R.string.export_entries_bgbolus,
                R.string.export_entries_carbs,
                R.string.export_entries_carbsbolus,
                R.string.export_entries_totalbolus,
                R.string.insulin_title,
                R.string.export_entries_tags,
                R.string.export_entries_notes,
                R.string.export_entries_exerciseactivity,
                R.string.export_entries_exerciseamount,
                R.string.export_entries_exerciseunits
        };

        int imported = 0;
        int skipped = 0;
        CSVReader reader = null;
        try {
            reader = new CSVReader(new FileReader(csvFile));
            Map<Integer, Integer> columns = null;
            String[] row;
            while ((row = reader.readNext()) != null && (task == null || !task.isCancelled())) {
                if (columns == null) {
                    // Skip the statistics section up to the entries header row
                    if (row[0].equals(context.getString(R.string.export_entries_date))) {
                        columns = new HashMap<>();
                        List<String> header = Arrays.asList(row);
                        for (int id : headerIds) {
                            columns.put(id, header.indexOf(context.getString(id)));
                        }
                    }
                } else if (row.length == 1 && TextUtils.isEmpty(row[0])) {
                    break; // end of the entries section
                } else if (importRow(new CsvRow(row, columns))) {
                    imported++;
                } else {
                    skipped++;
                }
            }
            if (columns == null) {
                return null;
            }
        } catch (IOException e) {
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }

        return new int[]{imported, imported + skipped};
    }

    private static boolean importRow(CsvRow row) {
        LocalDate date = parseDate(row.get(R.string.export_entries_date));
        int[] time = parseTime(row.get(R.string.export_entries_time));
        if (date == null || time == null) {
            return false;
        }

        Entry entry = new Entry();
        entry.dateTime = DateTimeUtils.withTimeOfDay(date.toDateTimeAtStartOfDay(), time[0], time[1]);
        entry.setBloodGlucose(new BloodGlucose(
                NumberUtils.parseIntOrZero(row.get(R.string.export_entries_mgdl)),
                NumberUtils.parseDoubleOrZero(row.get(R.string.export_entries_mmoll))));
        entry.glucoseBolus = NumberUtils.parseDoubleOrZero(row.get(R.string.export_entries_bgbolus));
        entry.setCarbs(NumberUtils.parseDoubleOrZero(row.get(R.string.export_entries_carbs)));
        entry.setCarbsBolus(NumberUtils.parseDoubleOrZero(row.get(R.string.export_entries_carbsbolus)));
        entry.setNotes(row.get(R.string.export_entries_notes));
        entry.setExerciseActivity(row.get(R.string.export_entries_exerciseactivity));
        entry.setExerciseAmount(NumberUtils.parseDoubleOrZero(row.get(R.string.export_entries_exerciseamount)));
        entry.setExerciseUnits(row.get(R.string.export_entries_exerciseunits));

        // The report has no type column: exercise rows carry an activity, and insulin entries
        // show their dose only in the total bolus.
        double totalBolus = NumberUtils.parseDoubleOrZero(row.get(R.string.export_entries_totalbolus));
        if (!TextUtils.isEmpty(entry.exerciseActivity)) {
            entry.entryType = 1;
        } else if (totalBolus > entry.glucoseBolus + entry.carbsBolus + 0.005) {
            entry.entryType = 3;
            entry.glucoseBolus = 0;
            entry.setCarbsBolus(totalBolus);
        }

        String insulinName = row.get(R.string.insulin_title);
        if (!TextUtils.isEmpty(insulinName)) {
            InsulinType insulinType = InsulinTypeDao.findByName(insulinName.trim());
            entry.insulinId = insulinType == null ? null : insulinType.getDatabaseId();
        }

        List<Long> tagIds = new ArrayList<>();
        for (String tagName : row.get(R.string.export_entries_tags).split(",")) {
            if (!TextUtils.isEmpty(tagName.trim())) {
                Tag tag = TagManager.findTagByName(tagName);
                if (tag == null) {
                    tag = new Tag(tagName);
                    TagManager.addTag(tag);
                }
                if (tag.getDatabaseId() != null) {
                    tagIds.add(tag.getDatabaseId());
                }
            }
        }

        return EntryManager.saveEntry(entry, tagIds);
    }

    /**
     * Reads an ISO date or the short date of the current locale, as the report writes it.
     */
    private static LocalDate parseDate(String text) {
        try {
            return LocalDate.parse(text);
        } catch (IllegalArgumentException e) {
            try {
                Date date = android.text.format.DateFormat.getDateFormat(BgMonitorApp.getAppContext()).parse(text);
                return LocalDate.fromDateFields(date);
            } catch (ParseException ex) {
                return null;
            }
        }
    }

    private static final Pattern TIME_PATTERN = Pattern.compile("(\\d{1,2})\\D(\\d{2})");

    /**
     * Reads hour and minute of a 24-hour or 12-hour clock time, e.g. "20:30" or "8:30 PM".
     */
    private static int[] parseTime(String text) {
        Matcher matcher = TIME_PATTERN.matcher(text);
        if (!matcher.find()) {
            return null;
        }
        int hour = Integer.parseInt(matcher.group(1));
        int minute = Integer.parseInt(matcher.group(2));
        String[] amPm = DateFormatSymbols.getInstance().getAmPmStrings();
        String lower = text.toLowerCase();
        if (lower.contains(amPm[1].toLowerCase()) && hour < 12) {
            hour += 12;
        } else if (lower.contains(amPm[0].toLowerCase()) && hour == 12) {
            hour = 0;
        }
        return (hour < 24 && minute < 60) ? new int[]{hour, minute} : null;
    }

    /** One report row, read by column header string id; a missing cell reads as "". */
    private static final class CsvRow {
        final String[] cells;
        final Map<Integer, Integer> columns;

        CsvRow(String[] cells, Map<Integer, Integer> columns) {
            this.cells = cells;
            this.columns = columns;
        }

        String get(int headerId) {
            Integer index = columns.get(headerId);
            return (index == null || index < 0 || index >= cells.length) ? "" : cells[index];
        }
    }
}
