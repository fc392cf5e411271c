package com.lanletix.bgmonitor.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.Button;

import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.RefreshTracker;
import com.lanletix.bgmonitor.TagCategory;
import com.lanletix.bgmonitor.adapters.InsulinAdapter;
import com.lanletix.bgmonitor.adapters.ItemCallback;
import com.lanletix.bgmonitor.database.InsulinRepository;
import com.lanletix.bgmonitor.database.InsulinTypeManager;
import com.lanletix.bgmonitor.fragments.SafeDialogFragment;
import com.lanletix.bgmonitor.listeners.ItemChoiceListener;
import com.lanletix.bgmonitor.models.InsulinType;
import com.lanletix.bgmonitor.util.AnalyticsEvent;
import com.lanletix.bgmonitor.util.AnalyticsHelper;
import com.lanletix.bgmonitor.util.ItemListUtils;
import com.lanletix.bgmonitor.util.NumberUtils;
import com.lanletix.bgmonitor.util.ProUpgradeManager;
import com.lanletix.bgmonitor.util.SnackbarUtils;
import com.lanletix.bgmonitor.views.BgRecyclerView;
import com.lanletix.bgmonitor.views.dialogs.BaseDialogBuilder;
import com.lanletix.bgmonitor.views.dialogs.ConfirmDialog;
import com.lanletix.bgmonitor.views.dialogs.InsulinDialog;
import com.lanletix.bgmonitor.views.dialogs.RadioListDialog;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Activity for adding insulin types with their names and durations, and for choosing the insulin type used at each
 * meal time.
 */
public class InsulinActivity extends BaseDrawerActivity implements View.OnClickListener, ItemCallback, ItemChoiceListener {
    private InsulinType currentType;
    private Snackbar snackbar;
    // Dialog for text fields
    private InsulinDialog typeEditor;
    // Handler for deleting the selected insulin types
    ConfirmDialog deleteConfirmDialog;
    // Callback for the contextual action bar
    private InsulinActionModeCallback actionModeCallback;
    RefreshTracker cache;
    /**
     * Holds Long values that are read as adapter positions when the selected types are deleted.
     */
    Set selectedTypes;
    // Selected insulin positions for each time period, -1 by default
    int breakfastPosition = -1, lunchPosition = -1, dinnerPosition = -1, defaultPosition = -1;
    // These buttons show the time period that a user takes a particular type of insulin
    Button breakfastButton, lunchButton, dinnerButton, defaultButton;
    RadioListDialog breakfastPicker, lunchPicker, dinnerPicker, defaultPicker;
    private BgRecyclerView recyclerView;
    InsulinAdapter typesAdapter;
    private AsyncTask loadTask;

    /**
     * Create the insulin pickers for each time period from the loaded insulin types.
     */
    static void setupPickers(InsulinActivity activity, List types) {
        String[] names = ItemListUtils.toNameArray(types);
        String title = activity.getString(R.string.insulin_title);
        activity.breakfastPicker = new RadioListDialog(activity, activity, R.id.insulin_button_breakfast, names,
                activity.breakfastPosition);
        // Each title joins the period name and the insulin title using separator_space.
        activity.breakfastPicker.setTitle(activity.getString(R.string.separator_space,
                activity.getString(R.string.insulin_breakfast), title));
        activity.lunchPicker = new RadioListDialog(activity, activity, R.id.insulin_button_lunch, names,
                activity.lunchPosition);
        activity.lunchPicker.setTitle(activity.getString(R.string.separator_space,
                activity.getString(R.string.insulin_lunch), title));
        activity.dinnerPicker = new RadioListDialog(activity, activity, R.id.insulin_button_dinner, names,
                activity.dinnerPosition);
        activity.dinnerPicker.setTitle(activity.getString(R.string.separator_space,
                activity.getString(R.string.insulin_dinner), title));
        activity.defaultPicker = new RadioListDialog(activity, activity, R.id.insulin_button_default, names,
                activity.defaultPosition);
        activity.defaultPicker.setTitle(activity.getString(R.string.separator_space,
                activity.getString(R.string.insulin_default), title));
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("");
        setContentView(R.layout.activity_insulin);

        setupToolbar();

        // Placeholder so that currentType is non-null before the editor is first opened.
        currentType = new InsulinType();

        // Add the floating action button listener
        findViewById(R.id.insulin_fab_add).setOnClickListener(this);

        // Set up buttons to launch insulin picker
        breakfastButton = (Button) findViewById(R.id.insulin_button_breakfast);
        lunchButton = (Button) findViewById(R.id.insulin_button_lunch);
        dinnerButton = (Button) findViewById(R.id.insulin_button_dinner);
        defaultButton = (Button) findViewById(R.id.insulin_button_default);
        breakfastButton.setOnClickListener(this);
        lunchButton.setOnClickListener(this);
        dinnerButton.setOnClickListener(this);
        defaultButton.setOnClickListener(this);

        // Add listener for initial insulin form data entry
        typeEditor = new InsulinDialog(this, this);

        // Set up the handler for deleting the selected insulin types
        deleteConfirmDialog = new ConfirmDialog(this, this,
                R.id.menu_cab_insulin_delete);

        // Initialize recyclerView
        recyclerView = (BgRecyclerView) findViewById(R.id.recycler_insulin);
        actionModeCallback = new InsulinActionModeCallback(this, this);
        typesAdapter = new InsulinAdapter(this, actionModeCallback);
        recyclerView.applyAdapter(typesAdapter);

        // onResume reads this tracker, so it must exist before the first onResume.
        cache = new RefreshTracker();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reload insulin type list if it has been changed from the last time this activity was running
        if (cache.isInsulinStale()) {
            reloadTypes();
        }
    }

    @Override
    public void onStop() {
        if (loadTask != null) loadTask.cancel(true);
        super.onStop();
    }

    /**
     * Clear the current selection, then reload the insulin types in the background.
     */
    final void reloadTypes() {
        // Selection is cleared first because reloading can change item positions.
        actionModeCallback.finishMode();

        // A pending load is cancelled, so only the latest load updates the list.
        if (loadTask != null) loadTask.cancel(true);

        // Disable buttons until a new type list has been retrieved
        breakfastButton.setEnabled(false);
        lunchButton.setEnabled(false);
        dinnerButton.setEnabled(false);
        defaultButton.setEnabled(false);

        // Launch insulin load task in background
        loadTask = new InsulinLoadTask(this, this).execute();
    }

    /**
     * Show the insulin editor for a copy of the given type, or for a new type if none is given.
     *
     * @param type insulin type to edit, or null to create a new one
     */
    private void editType(InsulinType type) {
        // The editor works on a copy, so the adapter's item is not changed by editing in the
        // dialog.
        currentType = type == null ? new InsulinType() : new InsulinType(type);
        typeEditor.showInsulinEditor(currentType);
    }

    /**
     * Set the insulin type for a time period to the insulin type at the specified position in the insulin types
     * list, or clear it if the position is -1.
     *
     * @param tag time period whose insulin type is set
     * @param index position of the selected item in the insulin type list, or -1 for none
     * @return whether the insulin type was set
     */
    private boolean setCategoryInsulin(int tag, int index) {
        boolean result = false;
        // Set the value depending on the current position in list source
        if (index == -1) {
            result = InsulinRepository.setInsulinId(tag, null);
        }
        else if (typesAdapter.getDataCount() > 0) {
            // index must be a valid position among the adapter's items.
            InsulinType type = (InsulinType) typesAdapter.getItems().get(index);
            if (type != null) {
                result = InsulinRepository.setInsulinId(tag, type.getDatabaseId());
            }
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.insulin_fab_add:
                // Without pro, adding stops at two types. A third add shows the upgrade snackbar
                // instead of the editor.
                if (!ProUpgradeManager.isPro() && typesAdapter.getDataCount() >= 2) {
                    if (snackbar == null || !snackbar.isShownOrQueued()) {
                        AnalyticsHelper.trackEvent(AnalyticsEvent.Action, "Insulin",
                                "Press", "Insulin - add insulin type limit reached");
                        snackbar = ProUpgradeManager.showUpgradeSnackbar(this,
                                findViewById(R.id.insulin_coordinator),
                                getString(R.string.insulin_limit_upgrade_message));
                    }
                } else {
                    editType(null);
                }
                break;
            case R.id.insulin_button_breakfast:
                breakfastPicker.show();
                break;
            case R.id.insulin_button_lunch:
                lunchPicker.show();
                break;
            case R.id.insulin_button_dinner:
                dinnerPicker.show();
                break;
            case R.id.insulin_button_default:
                defaultPicker.show();
                break;
        }
    }

    @Override
    public final void onItemChosen(BaseDialogBuilder dialog, int item) {
        boolean success;
        switch (dialog.dialogId) {
            case R.id.insulin_button_breakfast:
                setCategoryInsulin(TagCategory.BREAKFAST, ((RadioListDialog) dialog).selectedIndex);
                break;
            case R.id.insulin_button_lunch:
                setCategoryInsulin(TagCategory.LUNCH, ((RadioListDialog) dialog).selectedIndex);
                break;
            case R.id.insulin_button_dinner:
                setCategoryInsulin(TagCategory.DINNER, ((RadioListDialog) dialog).selectedIndex);
                break;
            case R.id.insulin_button_default:
                setCategoryInsulin(TagCategory.DEFAULT, ((RadioListDialog) dialog).selectedIndex);
                break;
            case R.id.insulin_fab_add:
                // Get text fields from editor
                String name = ((InsulinDialog) dialog).nameField.getText().toString();
                String dura = ((InsulinDialog) dialog).iobField.getText().toString();

                // Set these values into the insulin type object to either be updated or inserted into the database
                currentType.setName(name);
                currentType.setDurationText(dura);
                // A type with an ID is updated; a type without one is inserted as new.
                if (currentType.getDatabaseId() != null) {
                    success = InsulinTypeManager.updateInsulinType(currentType);
                } else {
                    success = InsulinTypeManager.saveInsulinType(currentType);
                }

                // The list is reloaded only after a successful write.
                if (success) reloadTypes();
                break;
            case R.id.menu_cab_insulin_delete:
                // Map selected IDs to their insulin types
                Set deletedIds = selectedTypes;
                Set selected = new HashSet();
                // All items are looked up before any removal, because removing items shifts the
                // positions of the rest.
                for (Long id : (Set<Long>) deletedIds) {
                    selected.add((InsulinType) typesAdapter.getItem(id.intValue()));
                }

                // Remove all checked types
                typesAdapter.removeItems(selected);

                // Check whether the list should show the empty view if no items exist now
                int count = typesAdapter.getDataCount();
                updateEmptyState(count);

                // Make a snackbar informing user of the deletion, with an undo action
                int dCount = deletedIds.size();
                String quantity = NumberUtils.getPluralString(R.plurals.deletion, dCount, dCount);
                Snackbar undoSnackbar = SnackbarUtils.makeSnackbar(this, findViewById(R.id.insulin_coordinator),
                        quantity, R.string.menu_undo, new InsulinUndoClickListener(this));

                // Attaches the listener that receives the deleted types, then shows the snackbar.
                undoSnackbar.addCallback(new InsulinDeleteConfirmListener(this, selected)).show();
                break;
        }
    }

    @Override
    public final void onItemClicked(Object item) {
        editType((InsulinType) item);
    }

    @Override
    protected final void onDrawerOpened() {
        super.onDrawerOpened();

        actionModeCallback.finishMode();
    }

    @Override
    protected final boolean isDrawerEnabled() {
        // This screen never shows the navigation drawer.
        return false;
    }

    final void updateEmptyState(int count) {
        int recyclerVisible = count == 0 ? View.GONE : View.VISIBLE;
        int emptyViewVisible = count == 0 ? View.VISIBLE : View.GONE;
        recyclerView.setVisibility(recyclerVisible);
        findViewById(android.R.id.empty).setVisibility(emptyViewVisible);
    }

    @Override
    public final boolean acceptFragment(SafeDialogFragment frag) {
        // No dialog fragment is accepted on this screen.
        return false;
    }
}
