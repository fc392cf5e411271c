/*
 * Robolectric tests of TagsActivity. They add and rename tags through a name dialog and colour
 * them with the picker. They also make tags meal defaults, delete them from the contextual bar
 * with a confirm dialog and snackbar undo, and check the tags that new entries from
 * EditEntryActivity receive. The list is compared as text: a "Tags" header, then for each tag its
 * name and a count line, which is empty when no entry uses the tag and "1" when one does. Row 0 of
 * the list is the header, so tag rows start at 1.
 */
package com.lanletix.bgmonitor.activities;

import static com.lanletix.bgmonitor.activities.EditorTestSupport.settle;
import static com.lanletix.bgmonitor.activities.EditorTestSupport.start;
import static com.lanletix.bgmonitor.activities.EditorTestSupport.texts;
import static com.lanletix.bgmonitor.activities.MealDefaultsTestSupport.collect;
import static com.lanletix.bgmonitor.activities.MealDefaultsTestSupport.dialog;
import static com.lanletix.bgmonitor.activities.MealDefaultsTestSupport.itIsNow;
import static com.lanletix.bgmonitor.activities.MealDefaultsTestSupport.press;
import static com.lanletix.bgmonitor.activities.MealDefaultsTestSupport.tapRow;
import static com.lanletix.bgmonitor.activities.MealDefaultsTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.colorpicker.ColorPickerSwatch;
import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.TagCategory;
import com.lanletix.bgmonitor.database.CategoryManager;
import com.lanletix.bgmonitor.database.DatabaseTestRule;
import com.lanletix.bgmonitor.database.EntryManager;
import com.lanletix.bgmonitor.database.EntryTagService;
import com.lanletix.bgmonitor.database.TagManager;
import com.lanletix.bgmonitor.models.Tag;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TagsActivityTest {
    @Rule public final DatabaseTestRule db = new DatabaseTestRule();

    private static RecyclerView list(TagsActivity screen) {
        return (RecyclerView) screen.findViewById(R.id.recycler_tags);
    }

    /**
     * The opener is either the add FAB, which creates a tag, or a tag row, which renames it; both
     * show the same name dialog.
     */
    private static void nameTag(View opener, String name) {
        opener.performClick();
        type(R.id.dialog_edittext, name);
        press(DialogInterface.BUTTON_POSITIVE);
    }

    /**
     * Opens the meal's defaults dialog, taps the given rows in order, then confirms.
     */
    private static void pickDefaults(TagsActivity screen, int buttonId, int... rows) {
        screen.findViewById(buttonId).performClick();
        for (int row : rows) {
            tapRow(row);
        }
        press(DialogInterface.BUTTON_POSITIVE);
    }

    /**
     * A long press starts the selection, the delete item is sent through the screen's callback,
     * and the confirm dialog is accepted.
     */
    private static void deleteRowFromBar(TagsActivity screen, int row) throws Exception {
        list(screen).getChildAt(row).performLongClick();
        screen.actionModeCallback.onActionItemClicked(ReminderTestSupport.actionModeOf(screen.actionModeCallback),
                new RoboMenuItem(R.id.menu_cab_tags_delete));
        press(DialogInterface.BUTTON_POSITIVE);
    }

    /** Saves a new glucose entry the way the user does and returns its id. */
    private static long newEntry() {
        // An editor with no intent makes a new entry; leaving it with back saves the typed glucose
        // value and finishes.
        EditEntryActivity editor = start(EditEntryActivity.class, null);
        ((EditText) editor.findViewById(R.id.edit_entry_edittext_bg)).setText("120");
        editor.onBackPressed();
        assertTrue(editor.isFinishing());
        // The id of the new entry comes back in the result intent, or -1 if it is missing.
        return shadowOf(editor).getResultIntent().getLongExtra("edit_created_entry_id", -1);
    }

    @Test
    public void sportIsAddedRenamedColouredMadeALunchDefaultAndDeletedWithItsEntryLinks() throws Exception {
        TagsActivity screen = start(TagsActivity.class, null);
        nameTag(screen.findViewById(R.id.tags_fab_add), "Sport");
        assertEquals("Tags\nSport\n\n", texts(list(screen)));
        // Renaming replaces the name in place, so the old name is no longer found.
        nameTag(list(screen).getChildAt(1), "Gym");
        assertEquals("Tags\nGym\n\n", texts(list(screen)));
        assertNull(TagManager.findTagByName("Sport"));

        // The swatch opens the colour picker; the picked colour is stored
        list(screen).getChildAt(1).findViewById(R.id.tags_listitem_color).performClick();
        settle();
        List<ColorPickerSwatch> swatches = new ArrayList<>();
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ColorPickerSwatch.class, swatches);
        swatches.get(2).performClick();
        settle();
        // The stored colour equals entry 2 of tag_color_choices, the same index as the swatch
        // clicked.
        int picked = screen.getResources().getIntArray(R.array.tag_color_choices)[2];
        assertEquals(picked, TagManager.findTagByName("Gym").color);
        ImageView swatch = (ImageView) list(screen).getChildAt(1).findViewById(R.id.tags_listitem_color);
        // The row's swatch is recoloured to the picked colour.
        assertEquals(picked, ((GradientDrawable) swatch.getDrawable()).getColor().getDefaultColor());

        pickDefaults(screen, R.id.tags_button_lunch, 0);
        // With the lunch period in effect, a new entry receives the lunch defaults, here only Gym.
        itIsNow("lunch");
        long entryId = newEntry();
        List<Tag> tagged = EntryTagService.getEntryTags(entryId);
        assertEquals(1, tagged.size());
        assertEquals("Gym", tagged.get(0).name);

        // Opened again, the list counts the tagged entry; the delete takes the tag off it
        screen = start(TagsActivity.class, null);
        assertEquals("Tags\nGym\n1\n", texts(list(screen)));
        deleteRowFromBar(screen, 1);
        // Letting the snackbar time out writes the delete. It takes the tag off the entry and out
        // of the lunch defaults, while the entry itself keeps its value.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertNull(TagManager.findTagByName("Gym"));
        assertTrue(EntryTagService.getEntryTags(entryId).isEmpty());
        assertTrue(CategoryManager.getTagsForCategory(TagCategory.LUNCH).isEmpty());
        assertEquals(120, EntryManager.getEntry(entryId).bloodGlucose.mgDl);
        assertEquals(View.VISIBLE, screen.findViewById(android.R.id.empty).getVisibility());
    }

    @Test
    public void emptyAndTakenNamesAreRefusedUndoKeepsATagAndDefaultsServeOtherTimes() throws Exception {
        TagsActivity screen = start(TagsActivity.class, null);
        nameTag(screen.findViewById(R.id.tags_fab_add), "");
        // An empty name closes the dialog without adding a tag, so the empty view stays visible.
        assertFalse(dialog().isShowing());
        assertEquals(View.VISIBLE, screen.findViewById(android.R.id.empty).getVisibility());
        nameTag(screen.findViewById(R.id.tags_fab_add), "Gym");
        nameTag(screen.findViewById(R.id.tags_fab_add), "Walk");
        // A name that differs from an existing one only by surrounding spaces is refused, as is
        // renaming Walk (row 2) to Gym below.
        nameTag(screen.findViewById(R.id.tags_fab_add), " Gym ");
        nameTag(list(screen).getChildAt(2), "Gym");
        assertEquals("Tags\nGym\n\nWalk\n\n", texts(list(screen)));

        deleteRowFromBar(screen, 2);
        assertEquals("Tags\nGym\n\n", texts(list(screen)));
        // Undo brings the Walk row back; the tag was never removed from storage.
        ReminderTestSupport.snackbarAction((ViewGroup) screen.findViewById(R.id.tags_coordinator)).performClick();
        settle();
        assertEquals("Tags\nGym\n\nWalk\n\n", texts(list(screen)));
        assertTrue(TagManager.findTagByName("Walk") != null);

        // The default tags go to entries outside the meal times; Clear empties a meal's tags
        pickDefaults(screen, R.id.tags_button_default, 0, 1);
        pickDefaults(screen, R.id.tags_button_dinner, 1);
        screen.findViewById(R.id.tags_button_dinner).performClick();
        // The neutral button (Clear) empties the dinner defaults.
        press(DialogInterface.BUTTON_NEUTRAL);
        assertTrue(CategoryManager.getTagsForCategory(TagCategory.DINNER).isEmpty());
        itIsNow("none");
        // Outside the meal times a new entry gets both default tags; at dinner, with its defaults
        // cleared, it gets none.
        assertEquals(2, EntryTagService.getEntryTags(newEntry()).size());
        itIsNow("dinner");
        assertTrue(EntryTagService.getEntryTags(newEntry()).isEmpty());
    }
}
