/*
 * Drives the food editor through Robolectric, starting from the overview's food page, and checks
 * what reaches the database. Each test opens the overview and switches to the food tab. It then
 * starts EditFoodActivity from the intent that the overview or a list tap asked for. The editor's
 * result code and intent are handed back by hand through the overview's receiveResult. settle()
 * runs the queued AsyncTasks on the test thread, so it follows every step whose effect is checked
 * afterwards.
 */
package com.lanletix.bgmonitor.activities;

import static com.lanletix.bgmonitor.activities.FoodTestSupport.settle;
import static com.lanletix.bgmonitor.activities.FoodTestSupport.showList;
import static com.lanletix.bgmonitor.activities.FoodTestSupport.snackbar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.database.DatabaseTestRule;
import com.lanletix.bgmonitor.database.FoodDatabase;
import com.lanletix.bgmonitor.database.FoodManager;
import com.lanletix.bgmonitor.database.SelectQuery;
import com.lanletix.bgmonitor.food.api.FoodApi;
import com.lanletix.bgmonitor.fragments.food.FoodListFragment;
import com.lanletix.bgmonitor.fragments.overview.FoodFragment;
import com.lanletix.bgmonitor.models.Food;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

/**
 * Issue 9: the food editor as reached from the overview's Food page, its save, edit, delete and
 * share rules, and a food taken from the online search.
 */
@RunWith(RobolectricTestRunner.class)
public class FoodEditorTest {
    @Rule public final DatabaseTestRule db = new DatabaseTestRule();

    /**
     * Set by openFoodPage. tapFirstFood and the result hand-offs read the overview from here, so
     * openFoodPage must run first in any test that uses them.
     */
    private ActivityController<OverviewActivity> overview;

    @Before
    public void setUp() {
        // AsyncTasks are queued instead of run at once, so the loading the screens start only
        // happens when settle() is called.
        FoodTestSupport.queueAsyncTasks();
    }

    @After
    public void tearDown() throws Exception {
        // Pro status and the API base URL are static. Resetting them after each test stops the
        // online test's pro flag and server address from reaching later tests; null means the pro
        // status is not checked yet.
        FoodTestSupport.setPro(null);
        FoodApi.setBaseUrl(null);
    }

    private FoodFragment openFoodPage() {
        overview = Robolectric.buildActivity(OverviewActivity.class).setup();
        settle();
        // The bottom navigation's first child holds the tab items. Clicking the one at index 3
        // shows the page whose fragment is then looked up under the tag overview_food.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) overview.get().findViewById(R.id.bottom_nav)).getChildAt(0);
        tabs.getChildAt(3).performClick();
        settle();
        return (FoodFragment) overview.get().getSupportFragmentManager().findFragmentByTag("overview_food");
    }

    /** Taps the first row of the list and opens the editor that the tap asked for. */
    private ShadowActivity.IntentForResult tapFirstFood(FoodListFragment list) {
        // The list fills asynchronously, so callers show and settle it first. The tap asks the
        // overview to start the editor for a result, and the returned record carries both the
        // intent for openEditor and the request to answer in receiveResult.
        list.recyclerView.getChildAt(0).performClick();
        settle();
        return shadowOf(overview.get()).getNextStartedActivityForResult();
    }

    private static EditFoodActivity openEditor(Intent intent) {
        // setup() runs create, start and resume, and settle lets queued work finish before the
        // fields are read or changed.
        EditFoodActivity editor = Robolectric.buildActivity(EditFoodActivity.class, intent).setup().get();
        settle();
        return editor;
    }

    private static String field(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static List storedFoods() {
        // Reads every stored food ordered by name, so get(0) in the tests is the first food
        // alphabetically.
        return FoodManager.listFoods(new SelectQuery("foods", FoodDatabase.foodColumns, "name"));
    }

    @Test
    public void newFoodWithPhotoIsSavedListedAndEdited() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Grants storage permission, reports a camera, registers an app that resolves
        // ACTION_IMAGE_CAPTURE and swaps in a media provider that accepts a file path. Together
        // these give the photo button's camera request somewhere to go.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        FoodTestSupport.installAppFor(new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
        FoodTestSupport.useLegacyMediaStore();
        FoodFragment foods = openFoodPage();

        // The floating button on the food page starts a blank editor without asking for a result,
        // hence getNextStartedActivity rather than the for-result variant.
        overview.get().findViewById(R.id.overview_fab).performClick();
        EditFoodActivity editor = openEditor(shadowOf(overview.get()).getNextStartedActivity());
        type(editor, R.id.edit_food_edittext_name, "Apple");
        type(editor, R.id.edit_food_edittext_carbs, "14");
        // The photo page: its button starts the camera, which writes the picture into the file.
        editor.viewPager.setCurrentItem(1);
        settle();
        editor.findViewById(R.id.edit_image_fab).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(editor).getNextStartedActivityForResult();
        // The test plays the camera's part: it writes an 8x8 PNG into the image page's file, then
        // reports RESULT_OK so the editor takes up the picture.
        try (FileOutputStream out = new FileOutputStream(editor.getImageFragment().imageFile)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(editor).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        assertTrue(editor.hasImage());
        // Home, the up arrow, saves and finishes; RESULT_OK shows that the save went through.
        editor.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());

        // Back on the overview the saved food is listed with its photo.
        overview.pause().stop().restart().start().resume();
        settle();
        FoodListFragment list = showList(foods, 1);
        View row = list.recyclerView.getChildAt(0);
        assertEquals("Apple", ((TextView) row.findViewById(R.id.food_listitem_text_name)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.food_listitem_imageview_image).getVisibility());

        // Reopens the stored food and changes its carbs from 14 to 15. The same row is updated
        // rather than a second one added, and its image data stays.
        EditFoodActivity edit = openEditor(tapFirstFood(list).intent);
        assertEquals("14", field(edit, R.id.edit_food_edittext_carbs));
        type(edit, R.id.edit_food_edittext_carbs, "15");
        edit.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        Food stored = (Food) storedFoods().get(0);
        assertEquals(15.0, stored.carbs, 0);
        assertNotNull(FoodManager.loadFood(stored.getDatabaseId()).getImageData());
        assertEquals(1, storedFoods().size());
    }

    @Test
    public void deleteFromEditorCanBeUndone() {
        Food apple = new Food();
        apple.setName("Apple");
        apple.setCarbs(14);
        FoodManager.saveFood(apple);
        FoodFragment foods = openFoodPage();
        FoodListFragment list = showList(foods, 1);

        // With undo the food comes back; without it, it is deleted when the snackbar closes.
        for (boolean undo : new boolean[]{true, false}) {
            // Delete in the editor does not remove the row itself. It returns the food's id under
            // editfood_deleted_food_id. The overview then hides the row at once, while the
            // database keeps the food until the snackbar settles it.
            ShadowActivity.IntentForResult request = tapFirstFood(list);
            EditFoodActivity editor = openEditor(request.intent);
            editor.onOptionsItemSelected(new RoboMenuItem(R.id.menu_edit_delete));
            Intent result = shadowOf(editor).getResultIntent();
            assertEquals((long) apple.getDatabaseId(), result.getLongExtra("editfood_deleted_food_id", -1));
            shadowOf(overview.get()).receiveResult(request.intent, shadowOf(editor).getResultCode(), result);
            settle();
            assertEquals(0, list.recyclerView.getAdapter().getItemCount());
            assertEquals(1, storedFoods().size());

            if (undo) {
                snackbar(overview.get().findViewById(R.id.overview_coordinator)).getActionView().performClick();
            } else {
                // Idling ten seconds lets the snackbar time out, which is when the deletion is
                // carried out.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            }
            settle();
            assertEquals(undo ? 1 : 0, list.recyclerView.getAdapter().getItemCount());
            assertEquals(undo ? 1 : 0, storedFoods().size());
        }
    }

    @Test
    public void onlineResultOpensPrefilledAndIsSaved() throws Exception {
        // The food server is started on a free local port and the API is pointed at its base URL.
        FoodApi.setBaseUrl(FoodTestSupport.startFoodServer());
        // Searching the catalog is for pro users.
        FoodTestSupport.setPro(true);
        FoodFragment foods = openFoodPage();
        FoodListFragment results = showList(foods, 0);
        // With pro set to true, the search box is enabled.
        assertTrue(foods.searchEditText.isEnabled());

        foods.searchEditText.setText("banana");
        // The keyboard's search action runs the query; settle lets the queued request and the list
        // update finish.
        foods.searchEditText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        ShadowActivity.IntentForResult request = tapFirstFood(results);
        EditFoodActivity editor = openEditor(request.intent);
        // The editor is prefilled from the server's result: the name, 27 carbs, 105 calories and
        // the serving size as notes.
        assertEquals("Banana", field(editor, R.id.edit_food_edittext_name));
        assertEquals("27", field(editor, R.id.edit_food_edittext_carbs));
        assertEquals("105", field(editor, R.id.edit_food_edittext_calories));
        assertEquals("1 medium (118 g)", field(editor, R.id.edit_food_edittext_notes));

        editor.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        // The overview answers a saved search result with its own snackbar message. The food then
        // appears on the saved list, page 1.
        shadowOf(overview.get()).receiveResult(request.intent, shadowOf(editor).getResultCode(),
                shadowOf(editor).getResultIntent());
        settle();
        assertEquals(overview.get().getString(R.string.food_saved_search_result),
                snackbar(overview.get().findViewById(R.id.overview_coordinator)).getMessageView().getText().toString());
        Food saved = (Food) storedFoods().get(0);
        assertEquals("Banana", saved.name);
        assertEquals(27.0, saved.carbs, 0);
        assertEquals(1, showList(foods, 1).recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void editorRules() {
        // An untouched new food is dropped; a food without carbs is refused and the form stays.
        EditFoodActivity empty = openEditor(new Intent());
        // Home on a blank editor opened from an empty intent cancels instead of saving.
        empty.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(empty).getResultCode());
        EditFoodActivity noCarbs = openEditor(new Intent());
        type(noCarbs, R.id.edit_food_edittext_name, "Water");
        noCarbs.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        // With a name but no carbs, the activity keeps running and a toast explains why.
        assertFalse(noCarbs.isFinishing());
        assertEquals(noCarbs.getString(R.string.toast_food_invalid), ShadowToast.getTextOfLatestToast());
        assertTrue(storedFoods().isEmpty());

        // A search result's editor discards it on back.
        Food result = new Food();
        result.setName("Banana");
        result.setCarbs(27);
        // editfood_back_button_cancels makes back discard the food passed in, leaving the database
        // empty.
        EditFoodActivity fromSearch = openEditor(new Intent().putExtra("editfood_food", result)
                .putExtra("editfood_back_button_cancels", true));
        fromSearch.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(fromSearch).getResultCode());
        assertTrue(storedFoods().isEmpty());

        // Back on a plain editor saves; share sends the food's details; delete without a list
        // behind it deletes at once.
        EditFoodActivity plain = openEditor(new Intent().putExtra("editfood_food", result));
        // Without that flag, back saves the same food; its id then reopens it through the _id
        // extra.
        plain.onBackPressed();
        Long id = ((Food) storedFoods().get(0)).getDatabaseId();
        EditFoodActivity saved = openEditor(new Intent().putExtra("_id", id));
        FoodTestSupport.installAppFor(new Intent(Intent.ACTION_SEND).setType("text/plain"));
        saved.onOptionsItemSelected(new RoboMenuItem(R.id.menu_edit_share));
        // Share starts an intent that wraps the send intent in EXTRA_INTENT; its text begins with
        // the food's name and a line break.
        Intent shared = shadowOf(saved).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).startsWith("Banana\n"));
        // Opened by id with no list behind it, delete removes the food at once and reports
        // RESULT_OK. loadFood then gives back a food with no database id.
        saved.onOptionsItemSelected(new RoboMenuItem(R.id.menu_edit_delete));
        assertEquals(Activity.RESULT_OK, shadowOf(saved).getResultCode());
        assertTrue(storedFoods().isEmpty());
        assertNull(FoodManager.loadFood(id).getDatabaseId());
    }
}
