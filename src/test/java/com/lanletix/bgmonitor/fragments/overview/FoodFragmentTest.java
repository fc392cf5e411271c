/*
 * Robolectric tests of the Food page of OverviewActivity. Each test opens the page by clicking the
 * fourth item of the bottom navigation and picks a tab of its view pager. names waits for the
 * list's background filtering and loads, then lays the list out and joins the row names with
 * semicolons. The first test filters, shares and deletes saved foods. The second starts a local
 * food server on a free port, points FoodApi at it, and checks that online search opens only once
 * ProStatusForTests reports pro. After each test the pro status and the base URL are set back to
 * null.
 */
package com.lanletix.bgmonitor.fragments.overview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.activities.EditFoodActivity;
import com.lanletix.bgmonitor.activities.FoodTestSupport;
import com.lanletix.bgmonitor.activities.OverviewActivity;
import com.lanletix.bgmonitor.activities.OverviewTestSupport;
import com.lanletix.bgmonitor.database.DatabaseTestRule;
import com.lanletix.bgmonitor.database.FoodManager;
import com.lanletix.bgmonitor.food.api.FoodApi;
import com.lanletix.bgmonitor.models.Food;
import com.lanletix.bgmonitor.util.ProStatusForTests;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.net.ServerSocket;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FoodFragmentTest {
    @Rule
    public final DatabaseTestRule database = new DatabaseTestRule();

    @After
    public void notPro() {
        ProStatusForTests.set(null);
        FoodApi.setBaseUrl(null);
    }

    /**
     * Saves a food with a name and carbs, failing the test if the save reports false, and returns
     * its new id.
     */
    private static long saveFood(String name, double carbs) {
        Food food = new Food();
        food.name = name;
        food.carbs = carbs;
        assertTrue(FoodManager.saveFood(food));
        return food.getDatabaseId();
    }

    /** The names in a food list, in order, after the list's filter thread and loads are done. */
    private static String names(View page) throws InterruptedException {
        RecyclerView list = (RecyclerView) page.findViewById(R.id.recycler_food);
        // Twenty rounds of a 50 ms sleep and a settle, about a second, give the filter thread time
        // to hand back its result.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            OverviewTestSupport.settle();
        }
        list.measure(0, 0);
        // A 1000 by 5000 layout gives every row a holder.
        list.layout(0, 0, 1000, 5000);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            names.append(((TextView) row.findViewById(R.id.food_listitem_text_name)).getText()).append(';');
        }
        return names.toString();
    }

    @Test
    public void savedFoodsFilterByTypedTextAndDeleteWithUndo() throws Exception {
        com.lanletix.bgmonitor.preferences.AppPreferences.getOrInitFirstLaunchDate();
        long pie = saveFood("Apple pie", 40);
        saveFood("banana", 27);
        long juice = saveFood("apple juice", 28);
        OverviewTestSupport.queueAsyncTasks();
        OverviewActivity activity = Robolectric.buildActivity(OverviewActivity.class).setup().get();
        ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.bottom_nav)).getChildAt(0)).getChildAt(3).performClick();
        OverviewTestSupport.settle();
        View food = activity.getSupportFragmentManager().findFragmentByTag("overview_food").getView();
        ((TabLayout) food.findViewById(R.id.tabs)).getTabAt(1).select();
        OverviewTestSupport.settle();
        // With the second tab chosen, pager child 0 is the saved list.
        View saved = ((ViewGroup) food.findViewById(R.id.viewpager)).getChildAt(0);
        // Sorted ignoring case: "apple juice" comes before "Apple pie", then "banana".
        assertEquals("apple juice;Apple pie;banana;", names(saved));

        EditText search = (EditText) food.findViewById(R.id.search_edittext);
        // The upper-case query matches both apple names, so matching ignores case as well.
        search.setText("APPLE");
        assertEquals("apple juice;Apple pie;", names(saved));
        search.setText("");
        assertEquals("apple juice;Apple pie;banana;", names(saved));

        // On this page the FAB opens the food editor
        activity.findViewById(R.id.overview_fab).performClick();
        assertEquals(EditFoodActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Share one (with an app installed that takes shared text)
        FoodTestSupport.installAppFor(new Intent(Intent.ACTION_SEND).setType("text/plain"));
        RecyclerView list = (RecyclerView) saved.findViewById(R.id.recycler_food);
        // Position 2 is banana; a long press selects it for the action bar.
        list.findViewHolderForAdapterPosition(2).itemView.performLongClick();
        activity.findViewById(R.id.menu_cab_food_share).performClick();
        // The share goes through a chooser, so the text intent is read from its EXTRA_INTENT.
        Intent shared = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains("banana"));
        // Called only for its waiting, so the list is settled before the next selection.
        names(saved);

        // Delete two, undo, then delete them again and let the snackbar go
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        // The long press on position 0 starts selection and the tap on position 1 adds the second
        // apple food.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        activity.findViewById(R.id.menu_cab_food_delete).performClick();
        // Both rows go from the list at once, while the snackbar is still up.
        assertEquals("banana;", names(saved));
        activity.findViewById(android.support.design.R.id.snackbar_action).performClick();
        assertEquals("apple juice;Apple pie;banana;", names(saved));
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        activity.findViewById(R.id.menu_cab_food_delete).performClick();
        // Ten seconds on the main looper let the snackbar time out, and the deletion reaches the
        // database.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("banana;", names(saved));
        // A food that is no longer stored loads back without a database id.
        assertNull(FoodManager.loadFood(pie).getDatabaseId());
        assertNull(FoodManager.loadFood(juice).getDatabaseId());
    }

    @Test
    public void onlineSearchIsProOnlyAndFindsFoodsThroughTheServer() throws Exception {
        int port;
        // Binding port 0 yields a free port, released again before the server takes it.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        // The server is started on that port and fed the foods.csv file.
        foodserver.FoodServer.main(new String[]{String.valueOf(port), "stubs/foodserver/foods.csv"});
        FoodApi.setBaseUrl("http://127.0.0.1:" + port);
        com.lanletix.bgmonitor.preferences.AppPreferences.getOrInitFirstLaunchDate();
        OverviewTestSupport.queueAsyncTasks();
        ActivityController<OverviewActivity> controller = Robolectric.buildActivity(OverviewActivity.class).setup();
        OverviewActivity activity = controller.get();
        ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.bottom_nav)).getChildAt(0)).getChildAt(3).performClick();
        OverviewTestSupport.settle();
        View food = activity.getSupportFragmentManager().findFragmentByTag("overview_food").getView();
        ((TabLayout) food.findViewById(R.id.tabs)).getTabAt(0).select();
        OverviewTestSupport.settle();
        View online = ((ViewGroup) food.findViewById(R.id.viewpager)).getChildAt(1);
        EditText search = (EditText) food.findViewById(R.id.search_edittext);

        // Not pro: the search tab is covered and its search box is off
        assertEquals(View.VISIBLE, online.findViewById(R.id.pro_overlay_layout).getVisibility());
        // Without pro, the overlay covers the page and the shared search box is disabled.
        assertFalse(search.isEnabled());

        ProStatusForTests.set(true);
        // Pausing and resuming the activity makes the page show the new pro status.
        controller.pause().resume();
        OverviewTestSupport.settle();
        assertEquals(View.GONE, online.findViewById(R.id.pro_overlay_layout).getVisibility());
        assertTrue(search.isEnabled());
        search.setText("orange");
        // The online search runs on the keyboard's search action, not on each typed letter.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Both foods whose names contain "orange" come back from the server, in this order.
        assertEquals("Orange;Orange juice;", names(online));

        // A result opens the editor filled from the catalog; its back button cancels
        RecyclerView list = (RecyclerView) online.findViewById(R.id.recycler_food);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Used to wait until the click's catalog lookup is done before the started activity is
        // read.
        names(online);
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditFoodActivity.class.getName(), editor.getComponent().getClassName());
        Food chosen = editor.getParcelableExtra("editfood_food");
        assertEquals("Orange", chosen.name);
        assertEquals(15, chosen.carbs, 0);
        // The editor is told that its back button cancels rather than saves.
        assertTrue(editor.getBooleanExtra("editfood_back_button_cancels", false));
        // A food taken from the catalog keeps its catalog id.
        assertNotNull(chosen.apiId);
    }
}
