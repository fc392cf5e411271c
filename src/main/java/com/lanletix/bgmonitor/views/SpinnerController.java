package com.lanletix.bgmonitor.views;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.listeners.ValuePairListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Controller for a spinner backed by a string array, with an optional item select listener.
 */

public class SpinnerController {

    public Spinner spinner;
    private ArrayAdapter adapter;
    private ArrayList items;
    private int itemCount;
    private int layoutRes = R.layout.spinner_item;
    /**
     * Package-private so that ItemSelectedListener can reach it.
     */
    ValuePairListener itemSelectListener;

    public SpinnerController(Spinner spinner){
        this.spinner = spinner;
    }

    private SpinnerController(Context context, Spinner spinner,
                             int layoutResource, int arrayResource, int startingIndex) {
        this(spinner);
        layoutRes = layoutResource;
        setItems(Arrays.asList(context.getResources().getStringArray(arrayResource)));
        // Index 0 is already the default selection, so only a later in-range index is applied.
        // Passing false skips the selection animation.
        if (startingIndex > 0 && startingIndex < items.size()) {
            this.spinner.setSelection(startingIndex, false);
        }
    }

    public SpinnerController(Context context, Spinner spinner, int startingIndex) {
        this(context, spinner, R.layout.spinner_item, R.array.reminder_times, startingIndex);
    }

    /**
     * @param layoutResource Layout resource for the spinner items
     * @param arrayResource String array resource to initialize the spinner items
     * @param listener {@link com.lanletix.bgmonitor.listeners.ValuePairListener} to handle when the user selects an item
     */
    public SpinnerController(final Context context, ValuePairListener listener,
                             Spinner spinner, int layoutResource, int arrayResource, int startingIndex) {
        this(context, spinner, layoutResource, arrayResource, startingIndex);
        itemSelectListener = listener;
        // Attached after the starting selection has been set.
        this.spinner.setOnItemSelectedListener(new ItemSelectedListener(this));

    }

    /**
     * @param listener {@link com.lanletix.bgmonitor.listeners.ValuePairListener} to handle when the user selects an item
     */
    public SpinnerController(final Context context, ValuePairListener listener, Spinner spinner) {
        this(context, listener, spinner, R.layout.spinner_item, R.array.reminder_times, 0);
    }

    /**
     * Set the new selection to match the given position.
     */
    public final void selectPosition(int position) {
        if (spinner.getSelectedItemPosition() != position) spinner.setSelection(position);
    }

    /**
     * Sets a new set of items, overwriting the existing set of items.
     * @param val The new items.
     */
    public final void setItems(List val) {
        // Copied because a list from Arrays.asList cannot grow. The adapter is built on this same
        // list, so later edits to items show after notifyDataSetChanged.
        items = new ArrayList(val);
        // Upon initialization, keep track of the number of items at the start
        // This way, when items are added during the app's lifecycle, it can be truncated
        // by removing items beyond the default item count if more items are present.
        itemCount = items.size();

        adapter = new ArrayAdapter(
                spinner.getContext(), layoutRes, items);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    /**
     * Adds another item to the set of values. Will have the same format as predefined items.
     * Items added earlier beyond the initial item count are removed first.
     * Sets the new selection to the newly added item, which is at the end of the set.
     */
    public final void addItem(CharSequence item) {
        // Example: with 4 initial items, the first addItem gives 5 and selects index 4. A second
        // addItem first removes the earlier extra, so the list stays at 5 and index 4 holds the
        // newest item.
        truncateItems();
        items.add(item);
        adapter.notifyDataSetChanged();
        spinner.setSelection(adapter.getCount() - 1);
    }

    /**
     * Ensure the spinner's item set does not exceed the initial default size.
     */
    public final void truncateItems() {
        // Calling setItems again resets the baseline to the new list's size.
        while (items.size() > itemCount) {
            // Remove the last item
            items.remove(items.size() - 1);
        }
    }
}
