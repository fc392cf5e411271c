/*
 * Manages the user's tags: it lists them in a recycler adapter, adds or renames them through a
 * text dialog, recolors them through a color picker, deletes them with an undo snackbar, and
 * assigns tags to the breakfast, lunch, dinner and default categories through multi-choice
 * dialogs. The field tag holds a private copy of the tag being edited; setTag or onTagClicked fill
 * it, and saveTag writes it. Every dialog result comes back through onItemChosen, which routes it
 * by the dialog id given when the dialog was built. Tags are reloaded in the background on resume
 * when the tracker reports them stale, and after each successful save.
 */
package com.lanletix.bgmonitor.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.Button;

import com.android.colorpicker.ColorPickerDialog;
import com.android.colorpicker.ColorPickerSwatch;
import com.lanletix.bgmonitor.BgMonitorApp;
import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.RefreshTracker;
import com.lanletix.bgmonitor.TagCategory;
import com.lanletix.bgmonitor.adapters.ItemCallback;
import com.lanletix.bgmonitor.adapters.TagClickListener;
import com.lanletix.bgmonitor.adapters.TagsAdapter;
import com.lanletix.bgmonitor.database.CategoryManager;
import com.lanletix.bgmonitor.database.SelectQuery;
import com.lanletix.bgmonitor.database.TagManager;
import com.lanletix.bgmonitor.fragments.SafeDialogFragment;
import com.lanletix.bgmonitor.listeners.ItemChoiceListener;
import com.lanletix.bgmonitor.models.Tag;
import com.lanletix.bgmonitor.util.AnalyticsEvent;
import com.lanletix.bgmonitor.util.AnalyticsHelper;
import com.lanletix.bgmonitor.util.ItemListUtils;
import com.lanletix.bgmonitor.util.NumberUtils;
import com.lanletix.bgmonitor.util.SnackbarUtils;
import com.lanletix.bgmonitor.views.BgRecyclerView;
import com.lanletix.bgmonitor.views.dialogs.BackupOptionsDialog;
import com.lanletix.bgmonitor.views.dialogs.BaseDialogBuilder;
import com.lanletix.bgmonitor.views.dialogs.ConfirmDialog;
import com.lanletix.bgmonitor.views.dialogs.TextInputDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TagsActivity extends BaseDrawerActivity implements View.OnClickListener, ColorPickerSwatch.OnColorSelectedListener, TagClickListener, ItemCallback, ItemChoiceListener {
	private static final String[] projection = {"_id", "name", "color"};
	/**
	 * Reads id, name and color from the tags table, sorted by name without regard to case.
	 */
	final SelectQuery query = new SelectQuery("tags", projection, "name COLLATE NOCASE ASC");
	Button breakfastButton;
	Button lunchButton;
	Button dinnerButton;
	Button defaultButton;
	BackupOptionsDialog breakfastPicker;
	BackupOptionsDialog lunchPicker;
	BackupOptionsDialog dinnerPicker;
	BackupOptionsDialog defaultPicker;
	RefreshTracker changeTracker;
	/**
	 * Each array is handed to its picker in setupCategoryDialogs as the initial checked state, so
	 * a picker starts from whatever its array holds at that moment.
	 */
	boolean[] breakfastSelection;
	boolean[] lunchSelection;
	boolean[] dinnerSelection;
	boolean[] defaultSelection;
	/**
	 * Holds adapter positions as Long values; the delete branch of onItemChosen turns them into
	 * int positions to look up tags.
	 */
	Set selectedIds;
	TagsAdapter tagListAdapter;
	ConfirmDialog deleteConfirmDialog;
	private TextInputDialog nameDialog;
	private BgRecyclerView recyclerView;
	TagsActionModeCallback actionModeCallback;
	/**
	 * Working copy of the tag being edited, so changes reach the list only after a save and a
	 * reload.
	 */
	private Tag tag;
	/**
	 * Kept so that a stop or a newer load can cancel an earlier load that is still running.
	 */
	private AsyncTask loadTask;

	// Builds the per-meal tag choice dialogs from the loaded tags
	static void setupCategoryDialogs(final TagsActivity activity, final List tags) {
		// All four pickers share one name array. saveSelectedTags maps checked indices back
		// through the adapter's item list, so that list must be in the same order as these names.
		final String[] names = ItemListUtils.toNameArray(tags);
		final String title = activity.getString(R.string.tags_title);
		activity.breakfastPicker = new BackupOptionsDialog(activity, activity, R.id.tags_button_breakfast, names, activity.breakfastSelection);
		// Each title joins the meal label and the shared tags title through the separator_space
		// format.
		activity.breakfastPicker.setTitle(activity.getString(R.string.separator_space, activity.getString(R.string.tags_breakfast), title));
		activity.lunchPicker = new BackupOptionsDialog(activity, activity, R.id.tags_button_lunch, names, activity.lunchSelection);
		activity.lunchPicker.setTitle(activity.getString(R.string.separator_space, activity.getString(R.string.tags_lunch), title));
		activity.dinnerPicker = new BackupOptionsDialog(activity, activity, R.id.tags_button_dinner, names, activity.dinnerSelection);
		activity.dinnerPicker.setTitle(activity.getString(R.string.separator_space, activity.getString(R.string.tags_dinner), title));
		activity.defaultPicker = new BackupOptionsDialog(activity, activity, R.id.tags_button_default, names, activity.defaultSelection);
		activity.defaultPicker.setTitle(activity.getString(R.string.separator_space, activity.getString(R.string.tags_default), title));
	}

	static List loadCategoryTags(final int category) {
		return CategoryManager.getTagsForCategory(category);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("");
		setContentView(R.layout.activity_tags);
		setupToolbar();
		tag = new Tag();
		findViewById(R.id.tags_fab_add).setOnClickListener(this);
		breakfastButton = (Button)findViewById(R.id.tags_button_breakfast);
		lunchButton = (Button)findViewById(R.id.tags_button_lunch);
		dinnerButton = (Button)findViewById(R.id.tags_button_dinner);
		defaultButton = (Button)findViewById(R.id.tags_button_default);
		breakfastButton.setOnClickListener(this);
		lunchButton.setOnClickListener(this);
		dinnerButton.setOnClickListener(this);
		defaultButton.setOnClickListener(this);
		nameDialog = new TextInputDialog(this, this, R.id.tags_fab_add);
		deleteConfirmDialog = new ConfirmDialog(this, this, R.id.menu_cab_tags_delete);
		recyclerView = (BgRecyclerView)findViewById(R.id.recycler_tags);
		actionModeCallback = new TagsActionModeCallback(this, this);
		tagListAdapter = new TagsAdapter(this, actionModeCallback, this);
		recyclerView.applyAdapter(tagListAdapter);
		changeTracker = new RefreshTracker();
	}
	@Override
	public void onResume() {
		super.onResume();
		// Reloads only when the tracker flags the tags as stale, so returning to the screen does
		// not always trigger a new query.
		if(changeTracker.isTagsStale()) {
			loadTags();
		}
	}
	@Override
	public void onStop() {
		// cancel(true) stops AsyncTask from delivering its result to this activity once it is no
		// longer visible.
		if(loadTask != null) {
			loadTask.cancel(true);
		}
		super.onStop();
	}
	@Override
	final protected boolean isDrawerEnabled() {
		return false;
	}
	final void loadTags() {
		// Ends any selection mode first, because a reload replaces the positions that the
		// selection refers to.
		actionModeCallback.finishMode();
		if(loadTask != null) {
			loadTask.cancel(true);
		}
		// Disables the category buttons while loading, so no picker built from the old tag list
		// can open until the load starts again.
		breakfastButton.setEnabled(false);
		lunchButton.setEnabled(false);
		dinnerButton.setEnabled(false);
		defaultButton.setEnabled(false);
		loadTask = new TagsLoadTask(this, this).execute();
	}
	private void setTag(Tag tag) {
		// A null argument starts a new tag, for example from the add button. Otherwise the tag is
		// copied, so that editing does not change the object the adapter holds.
		this.tag = tag == null? new Tag() : new Tag(tag);
		nameDialog.showTextEditor(this.tag.name);
	}
	@Override
	public final boolean acceptFragment(SafeDialogFragment f) {
		return false;
	}
	@Override
	final protected void onDrawerOpened() {
		super.onDrawerOpened();
		actionModeCallback.finishMode();
	}
	private boolean saveTag() {
		// A tag with no database id has never been stored and is inserted; any other tag is
		// updated. On success the list reloads.
		boolean success = tag.getDatabaseId() != null? TagManager.updateTag(tag) : TagManager.addTag(tag);
		if(success) {
			loadTags();
		}
		return success;
	}
	private boolean saveSelectedTags(final int category, final SparseBooleanArray checkedItems) {
		final List items = tagListAdapter.getItems();
		final ArrayList checked = new ArrayList();
		// Keys are list positions. Entries whose value is false are skipped; for example {0:true,
		// 2:false, 3:true} collects the ids of items 0 and 3.
		for(int i = 0; i < checkedItems.size(); i++) {
			final int key = checkedItems.keyAt(i);
			if(checkedItems.get(key)) {
				checked.add(((Tag)items.get(key)).getDatabaseId());
			}
		}
		// Passes the collected ids for this category to CategoryManager.setCategoryTags and
		// returns its result.
		return CategoryManager.setCategoryTags(category, checked);
	}
	final void updateEmptyView(final int adapterSize) {
		// When the size is 0, the list is hidden and the empty view is shown; any other size does
		// the reverse.
		final int rv = adapterSize == 0? View.GONE : View.VISIBLE;
		final int empty = adapterSize == 0? View.VISIBLE : View.GONE;
		recyclerView.setVisibility(rv);
		findViewById(android.R.id.empty).setVisibility(empty);
	}

	@Override
	public void onClick(final View v) {
		switch(v.getId()) {
			case R.id.tags_fab_add:
				setTag(null);
				break;
			case R.id.tags_button_breakfast:
				breakfastPicker.show();
				break;
			case R.id.tags_button_lunch:
				lunchPicker.show();
				break;
			case R.id.tags_button_dinner:
				dinnerPicker.show();
				break;
			case R.id.tags_button_default:
				defaultPicker.show();
				break;
		}
	}
	@Override
	public final void onColorSelected(final int color) {
		tag.color = color;
		saveTag();
	}
	@Override
	public final void onItemClicked(final Object item) {
		setTag((Tag)item);
	}

	/**
	 * Read once, when the class is initialised, through the application context, so that context
	 * must already exist when this activity class first loads.
	 */
	private static final int[] colorChoices = BgMonitorApp.getAppContext().getResources().getIntArray(R.array.tag_color_choices);

	@Override
	public final void onTagClicked(final Tag tag) {
		AnalyticsHelper.trackEvent(AnalyticsEvent.Action, "Tags", "Press", "Tags - choose color");
		this.tag = tag == null? new Tag() : new Tag(tag);
		// Opens the picker with the copy's current color selected, in four columns of small
		// swatches; onColorSelected then stores the picked color and saves.
		final ColorPickerDialog dialog = ColorPickerDialog.newInstance(R.string.color_picker_default_title, colorChoices, this.tag.color, 4, ColorPickerDialog.SIZE_SMALL);
		dialog.setOnColorSelectedListener(this);
		showDialogFragment(dialog, "tags_colorpicker");
	}

	@Override
	final public void onItemChosen(final BaseDialogBuilder dialog, final int which) {
		// The dialogId set in each dialog's constructor selects the branch, so the add dialog, the
		// delete confirmation and the four pickers all share this one callback.
		switch(dialog.dialogId) {
			case R.id.tags_button_breakfast:
				saveSelectedTags(TagCategory.BREAKFAST, ((BackupOptionsDialog)dialog).checkedItems);
				break;
			case R.id.tags_button_lunch:
				saveSelectedTags(TagCategory.LUNCH, ((BackupOptionsDialog)dialog).checkedItems);
				break;
			case R.id.tags_button_dinner:
				saveSelectedTags(TagCategory.DINNER, ((BackupOptionsDialog)dialog).checkedItems);
				break;
			case R.id.tags_button_default:
				saveSelectedTags(TagCategory.DEFAULT, ((BackupOptionsDialog)dialog).checkedItems);
				break;
			case R.id.tags_fab_add:
				final String newName = ((TextInputDialog)dialog).getText();
				// The new name goes onto the working copy from setTag; saveTag then decides
				// between insert and update.
				tag.setName(newName);
				saveTag();
				break;
			case R.id.menu_cab_tags_delete: {
				// Turns the selected positions into tag objects before anything is removed,
				// because removal shifts the positions.
				final Set checkedIds = selectedIds;
				final Set tags = new HashSet();
				for(final Long checkedId : (Set<Long>)checkedIds) {
					tags.add(tagListAdapter.getItem(checkedId.intValue()));
				}
				// Only the adapter's list changes here. The removed tags go to the snackbar
				// callback, and undo is offered through TagsUndoClickListener.
				tagListAdapter.removeItems(tags);
				updateEmptyView(tagListAdapter.getDataCount());
				final int selectSize = checkedIds.size();
				// The count serves both as the plural quantity and as the format argument; for
				// example, 3 selected tags picks the plural form and shows 3.
				final String snackbarText = NumberUtils.getPluralString(R.plurals.deletion, selectSize, selectSize);
				SnackbarUtils.makeSnackbar(this, findViewById(R.id.tags_coordinator), snackbarText, R.string.menu_undo, new TagsUndoClickListener(this)).addCallback(new TagsDeleteCallback(this, tags)).show();
				break;
			}
		}
	}

}
