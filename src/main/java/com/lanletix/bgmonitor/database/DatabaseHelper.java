/*
 * Owns the application's single SQLite database: it creates the current schema on a fresh install
 * and steps older databases up to version 13. All callers share one static connection through
 * getInstance. Every getWritableDatabase must be paired with close, which only decrements a
 * counter. The connection is really closed only when no opener and no transaction remains.
 * Transactions use startTransaction, then markTransactionSuccessful, then finishTransaction; they
 * keep the connection open even after the openers have closed.
 */
package com.lanletix.bgmonitor.database;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanletix.bgmonitor.BgMonitorApp;
import com.lanletix.bgmonitor.R;

public final class DatabaseHelper extends SQLiteOpenHelper {

    private static final String TAG = DatabaseHelper.class.getSimpleName();
    private static final String DATABASE_NAME = "bgmonitor";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing databases with their old
     * number. A new case for the previous value belongs in onUpgrade, and the same schema belongs
     * in onCreate, so that fresh and upgraded databases end up identical.
     */
    private static final int DATABASE_VERSION = 13;

    /**
     * Resolved once, when the class is initialised, so the application context must already be
     * available by then.
     */
    public static final String DATABASE_PATH = BgMonitorApp.getAppContext().getDatabasePath(DATABASE_NAME).getAbsolutePath();

    private static DatabaseHelper instance;
    /**
     * Number of getWritableDatabase calls not yet matched by close; transactional opens are not
     * counted here.
     */
    private int openCounter;
    /**
     * Number of transactions begun by startTransaction and not yet ended by finishTransaction;
     * while above zero the connection is never closed.
     */
    private int transactionCounter;
    /**
     * Static and shared by every caller; reset to null after closing, so the next open obtains a
     * fresh connection.
     */
    private static SQLiteDatabase database;

    private DatabaseHelper() {
        super(BgMonitorApp.getAppContext(), DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Only runs when no database file exists, and builds the full version 13 schema directly
     * without going through onUpgrade. IF NOT EXISTS keeps each statement harmless if the table or
     * index is already there.
     */
    @Override
    public final void onCreate(final SQLiteDatabase db) {
        // Bg "entries"
        db.execSQL("CREATE TABLE IF NOT EXISTS entries (_id INTEGER PRIMARY KEY AUTOINCREMENT, type INT, date TEXT, time TEXT, mgdl_glucose INT, mmoll_glucose REAL, gbolus REAL, carbs INT, cbolus REAL, notes TEXT, image BLOB, exerciseactivity TEXT, exerciseamount REAL, exerciseunits TEXT, " +
                "insulin_id INT DEFAULT NULL, " +
                "FOREIGN KEY(insulin_id) REFERENCES insulin_types(_id));");
        // Indexes entries by insulin_id so lookups and joins on the insulin type do not scan the
        // whole table.
        db.execSQL("CREATE INDEX IF NOT EXISTS " +
                "insulin_id_index ON " +
                "entries(insulin_id)");



        // Reminders
        db.execSQL("CREATE TABLE IF NOT EXISTS reminders (_id INTEGER PRIMARY KEY AUTOINCREMENT, date TEXT, time TEXT, notes TEXT, " +
                "repeat TEXT DEFAULT '0,0,0,0,0,0,0', " + // new in v5
                "type INT " + // new in v6
                ");");

        // Reminder notes
        db.execSQL("CREATE TABLE IF NOT EXISTS reminders_notes (_id INTEGER PRIMARY KEY AUTOINCREMENT, notes TEXT UNIQUE, count INT);");

        // Tags
        db.execSQL("CREATE TABLE IF NOT EXISTS tags (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT UNIQUE, color INT);");

        // Tag categories
        db.execSQL("CREATE TABLE IF NOT EXISTS tags_categories (_id INTEGER PRIMARY KEY AUTOINCREMENT, category INT NOT NULL, tag_id INT NOT NULL, FOREIGN KEY(tag_id) REFERENCES tags(_id), UNIQUE(category, tag_id));");

        // Tags-Entries
        db.execSQL("CREATE TABLE IF NOT EXISTS tags_entries (_id INTEGER PRIMARY KEY AUTOINCREMENT, tag_id INT NOT NULL, entry_id INT NOT NULL, FOREIGN KEY(tag_id) REFERENCES tags(_id), FOREIGN KEY(entry_id) REFERENCES entries(_id), UNIQUE(tag_id, entry_id));");
        // Two indexes cover the tag-to-entry join table in both directions: entries for a tag and
        // tags for an entry.
        db.execSQL("CREATE INDEX IF NOT EXISTS tag_id_index ON tags_entries(tag_id)");
        db.execSQL("CREATE INDEX IF NOT EXISTS entry_id_index ON tags_entries(entry_id)");

        // Foods
        db.execSQL("CREATE TABLE IF NOT EXISTS foods (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, carbs INT, calories INT, fat INT, cholesterol INT, sodium INT, protein INT, notes TEXT, image BLOB);");

        // --- Insulin Tables ---
        db.execSQL("CREATE TABLE IF NOT EXISTS insulin_types (_id INTEGER PRIMARY KEY AUTOINCREMENT, insulin_name TEXT UNIQUE, insulinonboard_duration REAL);");
        db.execSQL("CREATE TABLE IF NOT EXISTS insulin_categories (_id INTEGER PRIMARY KEY AUTOINCREMENT, insulin_id INT DEFAULT NULL, FOREIGN KEY(insulin_id) REFERENCES insulin_types(_id));");
        // Seeds the default insulin categories immediately, since the table has only just been
        // created and is empty.
        InsulinCategoryTable.insertDefaultCategories(db);

        // --- Insight Tables ---
        db.execSQL("CREATE TABLE IF NOT EXISTS bg_insight_details (_id INTEGER PRIMARY KEY AUTOINCREMENT, num_inrange INT, num_lows INT, num_highs INT, date TEXT, start_time TEXT, end_time TEXT);");
        // Both best_day and worst_day ids are NOT NULL, so the two bg_insight_details rows must be
        // inserted before the weekly row that points at them.
        db.execSQL("CREATE TABLE IF NOT EXISTS weekly_insight_details (_id INTEGER PRIMARY KEY AUTOINCREMENT, average_bg_range INT, average_bg_mgdl INT, num_inrange INT, num_lows INT, num_highs INT, best_day_bg_insight_details_id INT NOT NULL, worst_day_bg_insight_details_id INT NOT NULL,  FOREIGN KEY(best_day_bg_insight_details_id) REFERENCES bg_insight_details(_id), FOREIGN KEY(worst_day_bg_insight_details_id) REFERENCES bg_insight_details(_id));");
        // An insight refers to a daily detail row, a weekly detail row, or neither; both links
        // default to NULL.
        db.execSQL("CREATE TABLE IF NOT EXISTS insights (_id INTEGER PRIMARY KEY AUTOINCREMENT, created TEXT, insight_type INT, is_archived INT, bg_insight_details_id INT DEFAULT NULL, weekly_insight_details_id INT DEFAULT NULL,  FOREIGN KEY(bg_insight_details_id) REFERENCES bg_insight_details(_id), FOREIGN KEY(weekly_insight_details_id) REFERENCES weekly_insight_details(_id));");
        db.execSQL("CREATE INDEX IF NOT EXISTS insight_type_index ON insights(insight_type)");
        db.execSQL("CREATE INDEX IF NOT EXISTS is_archived_index ON insights(is_archived)");
    }

    /**
     * The switch falls through, so every case from oldVersion up to 12 runs in order. For example,
     * oldVersion 9 creates foods, adds the tag color column, recreates the insulin tables and adds
     * the insight tables. An oldVersion with no matching case changes nothing, and newVersion is
     * never read.
     */
    @Override
    public final void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {

        // Starting from the old version, apply every later change until we reach the current version.
        switch (oldVersion) {
            // We skip the breaks on purpose to be sure we add all the new changes.
            case 1:
                // New in v2
                db.execSQL("CREATE TABLE IF NOT EXISTS insulin_types (_id INTEGER PRIMARY KEY AUTOINCREMENT, insulin_name TEXT UNIQUE, insulinonboard_duration REAL);");
                db.execSQL("CREATE TABLE IF NOT EXISTS insulin_categories (_id INTEGER PRIMARY KEY AUTOINCREMENT, insulin_id INT DEFAULT NULL, FOREIGN KEY(insulin_id) REFERENCES insulin_types(_id));");
                // Existing entry rows get NULL insulin_id, matching the default that onCreate
                // declares for new installs.
                db.execSQL("ALTER TABLE entries ADD COLUMN insulin_id INT DEFAULT NULL REFERENCES insulin_types(_id);");
                InsulinCategoryTable.insertDefaultCategories(db);
            case 2:
                // New in v3
                db.execSQL("CREATE TABLE IF NOT EXISTS reminders (_id INTEGER PRIMARY KEY AUTOINCREMENT, date TEXT, time TEXT, notes TEXT, repeat TEXT DEFAULT '0,0,0,0,0,0,0', type INT );");
            case 3:
                // New in v4
                db.execSQL("CREATE TABLE IF NOT EXISTS tags (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT UNIQUE, color INT);");
                db.execSQL("CREATE TABLE IF NOT EXISTS tags_categories (_id INTEGER PRIMARY KEY AUTOINCREMENT, category INT NOT NULL, tag_id INT NOT NULL, FOREIGN KEY(tag_id) REFERENCES tags(_id), UNIQUE(category, tag_id));");
                db.execSQL("CREATE TABLE IF NOT EXISTS tags_entries (_id INTEGER PRIMARY KEY AUTOINCREMENT, tag_id INT NOT NULL, entry_id INT NOT NULL, FOREIGN KEY(tag_id) REFERENCES tags(_id), FOREIGN KEY(entry_id) REFERENCES entries(_id), UNIQUE(tag_id, entry_id));");
                // For oldVersion 1 to 3 the insulin tables already exist here, since case 1 or an
                // earlier install created them. Tags are derived from them before case 8 drops
                // them.
                TagManager.createTagsFromInsulinTypes(db);
                CategoryManager.createDefaultCategories(db);
            case 4:
                // A database upgraded from version 2 already gets repeat from the reminders table
                // created in case 2. The ALTER then fails with a duplicate column, and that
                // failure is swallowed so the cascade continues.
                try {
                    // New column in v5
                    // This may throw an exception if this support was added in v3
                    db.execSQL("ALTER TABLE reminders ADD COLUMN repeat TEXT DEFAULT '0,0,0,0,0,0,0';");
                } catch (SQLException e) {
                    // If support was added in v3 then ignore
                }
            case 5:
                // Same reasoning as the repeat column: the table from case 2 already has type, so
                // the failing ALTER is ignored.
                try {
                    // New column in v6
                    // This may throw an exception if this support was added in v3
                    db.execSQL("ALTER TABLE reminders ADD COLUMN type INT DEFAULT 0;");
                } catch (SQLException e) {
                    // If support was added in v3 then ignore
                }
            case 6:
                db.execSQL("CREATE TABLE IF NOT EXISTS reminders_notes (_id INTEGER PRIMARY KEY AUTOINCREMENT, notes TEXT UNIQUE, count INT);");
            case 7:
                db.execSQL("CREATE INDEX IF NOT EXISTS tag_id_index ON tags_entries(tag_id)");
                db.execSQL("CREATE INDEX IF NOT EXISTS entry_id_index ON tags_entries(entry_id)");
            // Upgrades from version 8 or earlier drop the insulin tables here. Case 11 later
            // recreates them empty and reseeds their default categories.
            case 8:
                // Drop the insulin tables created in v2
                db.execSQL("DROP TABLE IF EXISTS insulin_types;");
                db.execSQL("DROP TABLE IF EXISTS insulin_categories;");
            case 9:
                // New in v10
                db.execSQL("CREATE TABLE IF NOT EXISTS foods (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, carbs INT, calories INT, fat INT, cholesterol INT, sodium INT, protein INT, notes TEXT, image BLOB);");
            case 10:
                try {
                    // The default color is read from resources when the upgrade runs, and its
                    // integer value is written into the column default. Existing tags receive that
                    // value.
                    String addColorColumn = "ALTER TABLE tags " +
                            "ADD COLUMN color INT " +
                            "DEFAULT " + BgMonitorApp.getAppContext().getResources().getColor(R.color.default_tag_color) + ";";
                    db.execSQL(addColorColumn);
                } catch (SQLException e) {
                    // this column already exists
                }
            // Recreates the insulin tables and the entries index to the same shape onCreate
            // builds. IF NOT EXISTS lets this pass on databases that still have them.
            case 11:
                db.execSQL("CREATE TABLE IF NOT EXISTS insulin_types (_id INTEGER PRIMARY KEY AUTOINCREMENT, insulin_name TEXT UNIQUE, insulinonboard_duration REAL);");
                db.execSQL("CREATE TABLE IF NOT EXISTS insulin_categories (_id INTEGER PRIMARY KEY AUTOINCREMENT, insulin_id INT DEFAULT NULL, FOREIGN KEY(insulin_id) REFERENCES insulin_types(_id));");
                db.execSQL("CREATE INDEX IF NOT EXISTS " +
                        "insulin_id_index ON " +
                        "entries(insulin_id)");
                InsulinCategoryTable.insertDefaultCategories(db);
            // Adds the insight tables and their indexes exactly as onCreate defines them, bringing
            // the database to version 13.
            case 12:
                db.execSQL("CREATE TABLE IF NOT EXISTS bg_insight_details (_id INTEGER PRIMARY KEY AUTOINCREMENT, num_inrange INT, num_lows INT, num_highs INT, date TEXT, start_time TEXT, end_time TEXT);");
                db.execSQL("CREATE TABLE IF NOT EXISTS weekly_insight_details (_id INTEGER PRIMARY KEY AUTOINCREMENT, average_bg_range INT, average_bg_mgdl INT, num_inrange INT, num_lows INT, num_highs INT, best_day_bg_insight_details_id INT NOT NULL, worst_day_bg_insight_details_id INT NOT NULL,  FOREIGN KEY(best_day_bg_insight_details_id) REFERENCES bg_insight_details(_id), FOREIGN KEY(worst_day_bg_insight_details_id) REFERENCES bg_insight_details(_id));");
                db.execSQL("CREATE TABLE IF NOT EXISTS insights (_id INTEGER PRIMARY KEY AUTOINCREMENT, created TEXT, insight_type INT, is_archived INT, bg_insight_details_id INT DEFAULT NULL, weekly_insight_details_id INT DEFAULT NULL,  FOREIGN KEY(bg_insight_details_id) REFERENCES bg_insight_details(_id), FOREIGN KEY(weekly_insight_details_id) REFERENCES weekly_insight_details(_id));");
                db.execSQL("CREATE INDEX IF NOT EXISTS insight_type_index ON insights(insight_type)");
                db.execSQL("CREATE INDEX IF NOT EXISTS is_archived_index ON insights(is_archived)");
        }
    }

    /**
     * Lazily creates the one helper, guarded by the class lock so concurrent first calls cannot
     * build two instances.
     */
    public static synchronized DatabaseHelper getInstance() {
        // Use the application context, which will ensure that you
        // don't accidentally leak an Activity's context.
        if (instance == null) {
            instance = new DatabaseHelper();
        }
        return instance;
    }

    /**
     * Overridden so every caller increments openCounter and shares one connection; callers must
     * call close afterwards to release their share.
     */
    @Override
    public final synchronized SQLiteDatabase getWritableDatabase() {
        return openDatabase(false);
    }

    /**
     * A transactional open does not count as an opener, so only transactionCounter keeps it alive.
     * A missing or already closed connection is reopened through the parent class.
     */
    private synchronized SQLiteDatabase openDatabase(final boolean inTransaction) {
        if (!inTransaction) {
            openCounter++;
        }
        if ((database == null) || !database.isOpen()) {
            database = super.getWritableDatabase();
        }
        return database;
    }

    /**
     * Does not close the connection directly; it only releases one opener, and the connection
     * closes when nothing else holds it.
     */
    @Override
    public final synchronized void close() {
        releaseDatabase(false);
    }

    private synchronized void releaseDatabase(final boolean inTransaction) {
        if (!inTransaction) {
            openCounter--;
            // Clamping stops surplus close calls from pushing the count negative. Without it, two
            // opens followed by three closes would leave -1, and the next open would reach only 0
            // and close too early.
            if (openCounter < 0) {
                openCounter = 0;
            }
        }
        // For example: open makes openCounter 1, startTransaction makes transactionCounter 1, and
        // close drops openCounter to 0 while the connection stays open. finishTransaction then
        // brings both counters to 0 and closes it.
        if ((database != null) && database.isOpen() && (openCounter == 0) && (transactionCounter == 0)) {
            database.close();
            database = null;
        }
    }

    /**
     * Reflects only counted opens, so a connection held open solely by a transaction reports
     * false.
     */
    public final synchronized boolean isInUse() {
        return openCounter > 0;
    }

    /**
     * Transactions nest: each call begins another level on the shared connection. Every call must
     * be balanced by exactly one finishTransaction.
     */
    public final synchronized void startTransaction() {
        if ((database == null) || !database.isOpen()) {
            database = openDatabase(true);
        }
        database.beginTransaction();
        transactionCounter++;
    }

    /**
     * Under Android semantics endTransaction commits only if markTransactionSuccessful was called
     * for this level; otherwise it rolls back. After that it lets the connection close if nothing
     * else holds it.
     */
    public final synchronized void finishTransaction() {
        if ((database == null) || !database.isOpen()) {
            throw new SQLiteException("Open database before ending transaction");
        }
        database.endTransaction();
        transactionCounter--;
        releaseDatabase(true);
    }

    /**
     * Must be called after startTransaction and before finishTransaction. Throws rather than
     * reopening, because a fresh connection would not hold the transaction.
     */
    public final synchronized void markTransactionSuccessful() {
        if ((database == null) || !database.isOpen()) {
            throw new SQLiteException("Open database before setting transaction successful");
        }
        database.setTransactionSuccessful();
    }
}
