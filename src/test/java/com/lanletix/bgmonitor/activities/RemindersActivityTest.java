/*
 * Robolectric tests of the reminders list screen: opening editors, sharing, and deleting with
 * undo. Setup saves two one-off reminders, one for tomorrow and one for the day after, runs
 * AsyncTasks inline and opens the activity. It also reads the private selectionCallback field so
 * that tests can press items on the contextual bar directly. The assertions show that a delete
 * first removes only the adapter row. The database row goes later, when the snackbar times out,
 * when another delete follows, or when the screen finishes. Until then, undo restores the row.
 */
package com.lanletix.bgmonitor.activities;

import static com.lanletix.bgmonitor.activities.ReminderTestSupport.actionModeOf;
import static com.lanletix.bgmonitor.activities.ReminderTestSupport.idle;
import static com.lanletix.bgmonitor.activities.ReminderTestSupport.saveReminder;
import static com.lanletix.bgmonitor.activities.ReminderTestSupport.snackbarAction;
import static com.lanletix.bgmonitor.activities.ReminderTestSupport.tomorrowAt8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.database.DatabaseTestRule;
import com.lanletix.bgmonitor.database.ReminderManager;
import com.lanletix.bgmonitor.models.Reminder;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RemindersActivityTest {
    @Rule
    public final DatabaseTestRule database = new DatabaseTestRule();

    private Reminder checkBg;
    private Reminder insulin;
    private RemindersActivity activity;
    private RemindersActionModeCallback selection;
    private RecyclerView list;

    @Before
    public void openList() throws Exception {
        // Must run before the activity is built, so its loading tasks run on this thread and the
        // idle below delivers their results to the list.
        ReminderTestSupport.runTasksInline();
        checkBg = saveReminder(tomorrowAt8(), "Check BG", "0,0,0,0,0,0,0");
        insulin = saveReminder(tomorrowAt8().plusDays(1), "Insulin", "0,0,0,0,0,0,0");
        activity = Robolectric.buildActivity(RemindersActivity.class).setup().get();
        idle();
        // Reflection ties these tests to the private field name selectionCallback; renaming that
        // field breaks setup.
        Field field = RemindersActivity.class.getDeclaredField("selectionCallback");
        field.setAccessible(true);
        selection = (RemindersActionModeCallback) field.get(activity);
        list = (RecyclerView) activity.findViewById(R.id.recycler_reminders);
    }

    /**
     * Sends a menu item to the callback as if it came from the bar, using the action mode stored
     * inside the callback, then idles so the effects are applied.
     */
    private void pickFromBar(int itemId) throws Exception {
        selection.onActionItemClicked(actionModeOf(selection), new RoboMenuItem(itemId));
        idle();
    }

    private List<Reminder> stored() {
        return ReminderManager.getAllReminders();
    }

    @Test
    public void listOpensEditorsSharesAndDeletesWithUndo() throws Exception {
        ReminderTestSupport.installShareTarget();
        // Two rows are shown, one for each reminder saved in setup.
        assertEquals(2, list.getChildCount());

        // A row opens its reminder in the editor, which leaves deleting to this list
        list.getChildAt(0).performClick();
        // An existing reminder's editor is started for a result, so that its delete can come back
        // to this list.
        Intent edit = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(EditReminderActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals((long) checkBg.getDatabaseId(), edit.getLongExtra("_id", -1));
        assertTrue(edit.getBooleanExtra("editreminder_parent_handles_delete", false));

        // The FAB opens the editor for a new reminder
        activity.findViewById(R.id.reminders_fab).performClick();
        Intent create = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditReminderActivity.class.getName(), create.getComponent().getClassName());
        // The new-reminder editor gets no id, so the -1 default is read.
        assertEquals(-1, create.getLongExtra("_id", -1));

        // Long press selects, a tap adds to the selection; share sends both
        list.getChildAt(0).performLongClick();
        list.getChildAt(1).performClick();
        pickFromBar(R.id.menu_cab_reminders_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The chooser wraps the ACTION_SEND intent in EXTRA_INTENT; the installed share target
        // lets that intent resolve.
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("Check BG") && text.contains("Insulin"));

        // Delete, then undo: the row comes back and the database never lost it
        list.getChildAt(0).performLongClick();
        pickFromBar(R.id.menu_cab_reminders_delete);
        // The adapter has dropped the row while the database still has both; the delete waits on
        // its snackbar.
        assertEquals(1, activity.adapter.getDataCount());
        assertEquals(2, stored().size());
        snackbarAction((ViewGroup) activity.findViewById(R.id.reminders_coordinator)).performClick();
        idle();
        assertEquals(2, activity.adapter.getDataCount());

        // Delete again and let the snackbar go: now the database drops it
        list.getChildAt(0).performLongClick();
        pickFromBar(R.id.menu_cab_reminders_delete);
        // Ten seconds of main-looper time let the snackbar time out, which writes the delete and
        // cancels that reminder's alarm.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(1, stored().size());
        assertEquals("Insulin", stored().get(0).notes);
        // Only the remaining reminder still has an alarm scheduled.
        assertEquals(1, ReminderTestSupport.alarms().getScheduledAlarms().size());
    }

    @Test
    public void deleteFromEditorThenFromListKeepsBothUndoableInTurn() throws Exception {
        // The editor, opened from the row, hands its delete back to the list
        list.getChildAt(0).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Builds the editor with exactly the intent the list sent, so it gets the same id and
        // delete flag.
        EditReminderActivity editor = Robolectric.buildActivity(EditReminderActivity.class, edit).setup().get();
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.menu_editreminder_delete));
        assertTrue(editor.isFinishing());
        // Hands the editor's result back to the list as a finished startActivityForResult would;
        // the list then removes the row pending undo.
        shadowOf(activity).receiveResult(edit, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        idle();
        assertEquals(1, activity.adapter.getDataCount());
        assertEquals(2, stored().size());

        // A second delete before the first snackbar goes: the first delete is written, the
        // second one can still be undone
        list.getChildAt(0).performLongClick();
        pickFromBar(R.id.menu_cab_reminders_delete);
        idle();
        // A second delete while the first is pending writes the first one at once.
        assertEquals(1, stored().size());
        assertEquals("Insulin", stored().get(0).notes);
        snackbarAction((ViewGroup) activity.findViewById(R.id.reminders_coordinator)).performClick();
        // Undo restores only the second delete, so the adapter holds the one row still in the
        // database.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(1, activity.adapter.getDataCount());
        assertEquals("Insulin", stored().get(0).notes);

        // Leaving the screen while a delete waits on its snackbar writes it
        list.getChildAt(0).performLongClick();
        pickFromBar(R.id.menu_cab_reminders_delete);
        // Finishing writes the waiting delete at once, with no looper idle, which leaves the
        // database empty.
        activity.finish();
        assertTrue(stored().isEmpty());
    }
}
