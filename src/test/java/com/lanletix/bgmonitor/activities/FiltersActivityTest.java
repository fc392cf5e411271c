/*
 * Seeds six entries over three days: four meals with a glucose reading, one exercise and one
 * insulin entry, with two of them tagged Pasta. It then opens OverviewActivity and changes the
 * filters through FiltersActivity as the Entries or Stats page would start it. Each change goes
 * through editFilters: the page's menu item starts FiltersActivity for a result, the test builds
 * that activity from the captured intent, edits it, leaves with back and feeds the result intent
 * back to the overview. Outcomes are read from the notes of the listed entries, newest first as in
 * ALL, and from the filter labels each page shows.
 */
package com.lanletix.bgmonitor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.adapters.ItemListAdapter;
import com.lanletix.bgmonitor.database.DatabaseTestRule;
import com.lanletix.bgmonitor.database.EntryManager;
import com.lanletix.bgmonitor.database.TagManager;
import com.lanletix.bgmonitor.fragments.FilterTagsFragment;
import com.lanletix.bgmonitor.models.BloodGlucose;
import com.lanletix.bgmonitor.models.Entry;
import com.lanletix.bgmonitor.models.Filters;
import com.lanletix.bgmonitor.models.Tag;
import com.lanletix.bgmonitor.preferences.AppPreferences;
import com.lanletix.bgmonitor.util.DateFormatUtils;
import com.lanletix.bgmonitor.util.DateTimeUtils;
import com.lanletix.bgmonitor.util.IntentHelper;
import com.lanletix.bgmonitor.util.ProStatusForTests;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The filters as a user sets them: from the Entries or Stats page's filter menu into FiltersActivity,
 * back with its result, and the page reloads through EntryDao's filter query.
 */
@RunWith(RobolectricTestRunner.class)
public class FiltersActivityTest {
    @Rule public final DatabaseTestRule database = new DatabaseTestRule();

    /**
     * Seeding and expected lists are all relative to the local date at the time the test instance
     * is created.
     */
    private final LocalDate today = LocalDate.now();
    /**
     * Database id of the Pasta tag, filled in by setUp after the tag is added.
     */
    private long pastaTag;
    /**
     * The activity whose pages start FiltersActivity and receive its result.
     */
    private OverviewActivity overview;

    /**
     * Lets each test hand editFilters the steps to perform inside the open FiltersActivity.
     */
    private interface FiltersEdit {
        void on(FiltersActivity filters);
    }

    /**
     * Builds an entry from a time, a glucose value in mg/dL and notes; the notes are what
     * shownEntries reports.
     */
    private static Entry meal(DateTime at, int mgDl, String notes) {
        Entry entry = new Entry();
        entry.dateTime = at;
        entry.setBloodGlucose(BloodGlucose.fromMgDl(mgDl));
        entry.setNotes(notes);
        return entry;
    }

    /**
     * Whole hour on a day counted back from today, so at(1, 9) is yesterday at 09:00.
     */
    private DateTime at(int daysBack, int hour) {
        return today.minusDays(daysBack).toDateTime(new LocalTime(hour, 0));
    }

    /** Meals low, in range and high over two days, an exercise and an insulin entry; two tagged. */
    @Before
    public void setUp() {
        AppPreferences.getOrInitFirstLaunchDate();
        Tag pasta = new Tag("Pasta");
        assertTrue(TagManager.addTag(pasta));
        pastaTag = pasta.getDatabaseId();
        assertTrue(TagManager.addTag(new Tag("Sport")));
        // Only "pasta lunch" and "cold pizza" get the Pasta tag; Sport is added but never used on
        // an entry.
        List<Long> tagged = Collections.singletonList(pastaTag);
        assertTrue(EntryManager.saveEntry(meal(at(0, 9), 60, "low before breakfast"), null));
        assertTrue(EntryManager.saveEntry(meal(at(0, 10), 120, "pasta lunch"), tagged));
        assertTrue(EntryManager.saveEntry(meal(at(0, 11), 250, "pizza"), null));
        assertTrue(EntryManager.saveEntry(meal(at(1, 9), 300, "cold pizza"), tagged));
        // The exercise (type 1) and insulin (type 3) entries reuse meal() with a glucose of 0,
        // carrying the notes "run" and "basal" that the expected lists use.
        Entry run = meal(at(1, 12), 0, "run");
        run.entryType = 1;
        run.setExerciseActivity("Running");
        run.setExerciseAmount(30);
        run.setExerciseUnits("min");
        assertTrue(EntryManager.saveEntry(run, null));
        Entry basal = meal(at(2, 8), 0, "basal");
        basal.entryType = 3;
        basal.setCarbsBolus(4);
        assertTrue(EntryManager.saveEntry(basal, null));

        // AsyncTasks are queued before the overview is built and run by settle, so the Entries
        // page holds its list before any test reads it.
        OverviewTestSupport.queueAsyncTasks();
        overview = Robolectric.buildActivity(OverviewActivity.class).setup().get();
        OverviewTestSupport.settle();
    }

    @After
    public void tearDown() {
        // The tag test forces pro on with set(true); set(null) here stops that from reaching the
        // next test.
        ProStatusForTests.set(null);
    }

    /** Picks the page's filter menu item, edits the filters and leaves with back, as a user does. */
    private void editFilters(Fragment page, int menuItem, FiltersEdit edit) {
        page.onOptionsItemSelected(new RoboMenuItem(menuItem));
        // Robolectric records the started activity instead of launching it, so FiltersActivity is
        // built by hand from the captured request intent.
        ShadowActivity.IntentForResult request = shadowOf(overview).getNextStartedActivityForResult();
        FiltersActivity filters = Robolectric.buildActivity(FiltersActivity.class, request.intent).setup().get();
        OverviewTestSupport.settle();
        edit.on(filters);
        // Back is pressed only if the edit has not already finished the activity.
        if (!filters.isFinishing()) {
            filters.onBackPressed();
        }
        // Either way out must set RESULT_OK. The same result intent is then delivered to the
        // overview, and settle lets the page reload through the filter query.
        assertEquals(Activity.RESULT_OK, shadowOf(filters).getResultCode());
        shadowOf(overview).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(filters).getResultIntent());
        OverviewTestSupport.settle();
    }

    private void editEntriesFilters(FiltersEdit edit) {
        editFilters(overview.getPage(1), R.id.menu_entries_filter, edit);
    }

    /**
     * Collects the notes of the Entry items in the entries adapter, skipping any item that is not
     * an Entry.
     */
    private List<String> shownEntries() {
        RecyclerView recycler = (RecyclerView) overview.findViewById(R.id.recycler_entries);
        List<String> notes = new ArrayList<>();
        for (Object item : ((ItemListAdapter) recycler.getAdapter()).getItems()) {
            if (item instanceof Entry) {
                notes.add(((Entry) item).notes);
            }
        }
        return notes;
    }

    private static List<String> notes(String... notes) {
        return Arrays.asList(notes);
    }

    /**
     * Newest first: today's 11:00, 10:00 and 09:00 meals, yesterday's 12:00 run and 09:00 meal,
     * then the insulin entry from two days back.
     */
    private static final List<String> ALL = notes("pizza", "pasta lunch", "low before breakfast",
            "run", "cold pizza", "basal");

    /**
     * Clicks, then runs the main looper so work posted by the click is done before the next check.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Trimmed, so padding around a label does not affect the comparisons.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString().trim();
    }

    @Test
    public void highGlucoseEntriesFilterTheEntriesAndStatsAndClearBringsAllBack() {
        assertEquals(ALL, shownEntries());
        // Ticking the entry type and the high range keeps the 250 and 300 mg/dL meals; 60 counts
        // as low and 120 as in range.
        editEntriesFilters(new FiltersEdit() {
            public void on(FiltersActivity filters) {
                click(filters, R.id.filters_checkbox_entrytype_entry);
                click(filters, R.id.filters_checkbox_bgrange_high);
            }
        });
        assertEquals(notes("pizza", "cold pizza"), shownEntries());
        assertEquals("Filter: Entries, High", text(overview.getWindow().getDecorView(), R.id.entries_toolbar_text_filters));

        // The Stats page (its preset range) counts the four readings, then only the two high ones.
        ((ViewGroup) overview.mBottomNav.getChildAt(0)).getChildAt(2).performClick();
        OverviewTestSupport.settle();
        // The bottom navigation item at index 2 opens the page that getPage(2) returns, the Stats
        // page with its own filter menu item.
        Fragment stats = overview.getPage(2);
        assertEquals("4", text(stats.getView(), R.id.stats_text_numbgentries));
        editFilters(stats, R.id.menu_stats_filter, new FiltersEdit() {
            public void on(FiltersActivity filters) {
                click(filters, R.id.filters_checkbox_entrytype_entry);
                click(filters, R.id.filters_checkbox_bgrange_high);
            }
        });
        assertEquals("2", text(stats.getView(), R.id.stats_text_numbgentries));
        // Filtered stats show a clearable header with the same label the Entries toolbar uses.
        assertEquals(View.VISIBLE, stats.getView().findViewById(R.id.stats_filters_header).getVisibility());
        assertEquals("Filter: Entries, High", text(stats.getView(), R.id.text_clearable_header));

        // Clear in the filters' menu returns empty filters.
        ((ViewGroup) overview.mBottomNav.getChildAt(0)).getChildAt(1).performClick();
        OverviewTestSupport.settle();
        editEntriesFilters(new FiltersEdit() {
            public void on(FiltersActivity filters) {
                assertTrue(filters.onOptionsItemSelected(new RoboMenuItem(R.id.menu_filters_clear)));
            }
        });
        assertEquals(ALL, shownEntries());
    }

    /** The rows of the Tags tab, laid out, with the row named tag. */
    private static View tagRow(FiltersActivity filters, String tag) {
        RecyclerView tags = (RecyclerView) filters.getPage(1).getView().findViewById(R.id.recycler_tags);
        // A RecyclerView creates its rows only when laid out, so it is measured and laid out at
        // 1000 by 2000 before its children are searched; the method returns null if no row has the
        // name.
        tags.measure(0, 0);
        tags.layout(0, 0, 1000, 2000);
        for (int i = 0; i < tags.getChildCount(); i++) {
            TextView name = (TextView) tags.getChildAt(i).findViewById(R.id.tags_listitem_tagname);
            if (name != null && tag.contentEquals(name.getText())) {
                return tags.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void tagsAreCoveredWithoutProAndOneTagLeavesTheTaggedEntriesForPro() {
        // Without pro (billing answers "not pro"): the overlay covers the tags and takes their taps
        editEntriesFilters(new FiltersEdit() {
            public void on(FiltersActivity filters) {
                filters.viewPager.setCurrentItem(1);
                ViewGroup page = (ViewGroup) filters.getPage(1).getView();
                View overlay = page.findViewById(R.id.pro_overlay_layout);
                OverviewTestSupport.settle();
                // Whether the overlay shows depends on billing's answer, so the visible condition
                // is handed to awaitBilling before it is asserted.
                ProStatusForTests.awaitBilling(() -> overlay.getVisibility() == View.VISIBLE);
                assertEquals(View.VISIBLE, overlay.getVisibility());
                // The page is laid out with exact sizes so the overlay has bounds over the rows
                // and can take the touches meant for them.
                page.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
                page.layout(0, 0, 1000, 2000);
                View pasta = tagRow(filters, "Pasta");
                // A down and an up 10 pixels inside the Pasta row's corner form a tap. With the
                // overlay in the way, no tag ends up selected.
                for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                    page.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, pasta.getX() + 10, pasta.getY() + 10, 0));
                }
                shadowOf(Looper.getMainLooper()).idle();
                assertTrue(((FilterTagsFragment) filters.getPage(1)).getSelectedTagIds().isEmpty());
                // The overlay's button starts ProInfoActivity.
                overlay.findViewById(R.id.pro_overlay_button).performClick();
                assertEquals(ProInfoActivity.class.getName(),
                        shadowOf(filters).getNextStartedActivity().getComponent().getClassName());
            }
        });
        // Nothing was selected, so the list comes back unchanged.
        assertEquals(ALL, shownEntries());

        // With pro forced on, the overlay is gone and a tap on the Pasta row selects it, leaving
        // only the two tagged entries.
        ProStatusForTests.set(true);
        editEntriesFilters(new FiltersEdit() {
            public void on(FiltersActivity filters) {
                filters.viewPager.setCurrentItem(1);
                OverviewTestSupport.settle();
                assertEquals(View.GONE, filters.getPage(1).getView().findViewById(R.id.pro_overlay_layout).getVisibility());
                tagRow(filters, "Pasta").performClick();
            }
        });
        assertEquals(notes("pasta lunch", "cold pizza"), shownEntries());
        assertEquals("Filter: Pasta", text(overview.getWindow().getDecorView(), R.id.entries_toolbar_text_filters));
    }

    @Test
    public void aWeekdayFromTheDialogDropsTheOtherDaysAndTheDialogsClearClears() {
        // Joda numbers Monday 1 to Sunday 7, so subtracting one gives the dialog's list position:
        // a Wednesday maps to 2.
        final int todayIndex = today.getDayOfWeek() - 1;  // Monday first
        editEntriesFilters(new FiltersEdit() {
            public void on(FiltersActivity filters) {
                click(filters, R.id.filters_button_weekdays);
                AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
                ListView list = dialog.getListView();
                // performItemClick with the row's own view toggles today's item the way a tap
                // would.
                list.performItemClick(list.getAdapter().getView(todayIndex, null, list), todayIndex, todayIndex);
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                // After confirming, the button shows the single chosen weekday as DateFormatUtils
                // formats it.
                assertEquals(DateFormatUtils.formatWeekdays(weekdayOnly(todayIndex)),
                        text(filters.getWindow().getDecorView(), R.id.filters_button_weekdays));
            }
        });
        // Only today's three meals fall on today's weekday.
        assertEquals(notes("pizza", "pasta lunch", "low before breakfast"), shownEntries());

        editEntriesFilters(new FiltersEdit() {
            public void on(FiltersActivity filters) {
                click(filters, R.id.filters_button_weekdays);
                AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
                // The dialog reopens with today still checked, and its neutral button clears the
                // choice. The button then shows the none string and every entry is listed again.
                assertTrue(dialog.getListView().isItemChecked(todayIndex));
                dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                assertEquals(filters.getString(R.string.none), text(filters.getWindow().getDecorView(), R.id.filters_button_weekdays));
            }
        });
        assertEquals(ALL, shownEntries());
    }

    private static boolean[] weekdayOnly(int index) {
        boolean[] days = new boolean[7];
        days[index] = true;
        return days;
    }

    private static boolean checked(Activity activity, int id) {
        return ((android.widget.CheckBox) activity.findViewById(id)).isChecked();
    }

    @Test
    public void theFiltersPageStartsFromTheGivenFiltersAndItsBoxesExcludeEachOther() {
        // The ten-item checkBoxValues list sets its first and last flags, which appear as the
        // entry-type and high-range boxes, and the notes query fills the notes field.
        Filters given = new Filters();
        given.checkBoxValues = new ArrayList<>(Arrays.asList(true, false, false, false, false, false, false,
                false, false, true));
        given.notesQuery = "pizza";
        FiltersActivity filters = Robolectric.buildActivity(FiltersActivity.class,
                IntentHelper.createFiltersIntent(overview, given)).setup().get();
        OverviewTestSupport.settle();
        assertTrue(checked(filters, R.id.filters_checkbox_entrytype_entry) && checked(filters, R.id.filters_checkbox_bgrange_high));
        assertEquals("pizza", text(filters.getWindow().getDecorView(), R.id.filters_edittext_notes));

        // The type label steps entries, exercise, insulin, none; exercise drops the glucose boxes.
        click(filters, R.id.filters_text_entrytype);
        click(filters, R.id.filters_text_entrytype);
        assertTrue(checked(filters, R.id.filters_checkbox_entrytype_exercise));
        assertFalse(checked(filters, R.id.filters_checkbox_entrytype_entry) || checked(filters, R.id.filters_checkbox_bgrange_high));
        // A glucose box drops exercise and insulin in turn.
        click(filters, R.id.filters_checkbox_bgrange_inrange);
        assertFalse(checked(filters, R.id.filters_checkbox_entrytype_exercise));

        // The time window and the meals exclude each other; the time buttons follow the window.
        click(filters, R.id.filters_checkbox_categories_lunch);
        click(filters, R.id.filters_checkbox_categories_time);
        assertFalse(checked(filters, R.id.filters_checkbox_categories_lunch));
        assertTrue(filters.findViewById(R.id.filters_button_fromtime).isEnabled());
        // 23:00 to 01:00 crosses midnight; both times are passed back exactly as picked.
        pickTime(filters, R.id.filters_button_fromtime, "filters_from_timepicker", 23, 0);
        pickTime(filters, R.id.filters_button_totime, "filters_to_timepicker", 1, 0);
        assertEquals(DateTimeUtils.formatTime(new LocalTime(23, 0)),
                text(filters.getWindow().getDecorView(), R.id.filters_button_fromtime));
        // Dinner drops the time window and disables its buttons again, yet the picked times still
        // come back in the result.
        click(filters, R.id.filters_checkbox_categories_dinner);
        assertFalse(checked(filters, R.id.filters_checkbox_categories_time));
        assertFalse(filters.findViewById(R.id.filters_button_fromtime).isEnabled());

        // The weekdays label steps Monday to Friday, the weekend, none.
        click(filters, R.id.filters_text_weekdays);
        click(filters, R.id.filters_text_weekdays);
        filters.onBackPressed();
        // The result comes back under "filters_intent". It holds two set flags in checkBoxValues,
        // weekdays with only the last two Monday-first days, Saturday and Sunday, and the notes
        // query and both times as entered.
        Filters result = shadowOf(filters).getResultIntent().getParcelableExtra("filters_intent");
        assertEquals(Arrays.asList(false, false, false, false, false, true, false, false, true, false),
                result.checkBoxValues);
        assertTrue(Arrays.equals(new boolean[]{false, false, false, false, false, true, true}, result.weekdays));
        assertEquals("pizza", result.notesQuery);
        assertEquals(new LocalTime(23, 0), result.fromTime);
        assertEquals(new LocalTime(1, 0), result.toTime);
    }

    /**
     * Each time picker is found by its fragment tag, then set and confirmed, and the looper runs
     * so the button shows the new time.
     */
    private static void pickTime(FiltersActivity filters, int button, String tag, int hour, int minute) {
        click(filters, button);
        TimePickerDialog picker = (TimePickerDialog) ((DialogFragment) filters.getSupportFragmentManager()
                .findFragmentByTag(tag)).getDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aNotesFilterKeepsTheEntriesWhoseNotesMatch() {
        // The query is typed with a space on each side, yet the toolbar label shows it as 'pizza'
        // without them.
        editEntriesFilters(new FiltersEdit() {
            public void on(FiltersActivity filters) {
                ((EditText) filters.findViewById(R.id.filters_edittext_notes)).setText(" pizza ");
            }
        });
        // A note matches from its start or from the start of a word: "pizza" and "cold pizza".
        assertEquals(notes("pizza", "cold pizza"), shownEntries());
        assertEquals("Filter: 'pizza'", text(overview.getWindow().getDecorView(), R.id.entries_toolbar_text_filters));
    }
}
