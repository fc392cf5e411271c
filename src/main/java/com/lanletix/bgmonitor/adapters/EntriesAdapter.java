/*
 * Drives the entries list: it turns Entry items into three row kinds and can put one extra row at
 * position 0, either an empty-state view or a rate-app prompt. The two flags emptyShown and mode
 * decide that row; getItemCount and getLeadingOffset each add one while either is set, and the
 * empty state wins when both are. Rows whose entry has an image are loaded through ImageLoadTask
 * and finished in applyCachedValue. Per-entry data sits in LongSparseArray caches keyed by
 * database id, which EntryListItemHolder reads while binding.
 */
package com.lanletix.bgmonitor.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v4.util.LongSparseArray;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.models.Entry;
import com.lanletix.bgmonitor.views.entries.RateAppState;
import com.lanletix.bgmonitor.views.entries.RateAppView;

import java.util.ArrayList;
import java.util.Collection;

public final class EntriesAdapter extends DateTimeAdapter {
    /**
     * Built TagsLayout views per entry id. EntryListItemHolder fills it on an entry's first bind
     * and reuses the layout afterwards; evictCache replaces the whole map and onItemsRemoved drops
     * single ids.
     */
    LongSparseArray tagLayoutCache;
    /**
     * Entry per entry id whose remaining text formatInsulinLabel appends. The constructor leaves
     * it null, so it must be set before any insulin label is formatted.
     */
    public LongSparseArray recentEntryCache;
    /**
     * List of Tag per entry id. EntryListItemHolder.bindEntry calls isEmpty on the result, so
     * every bound entry's id needs a list here, even an empty one.
     */
    public LongSparseArray tagsCache;
    public LongSparseArray contextCache;
    public LongSparseArray insulinCache;
    public boolean showContexts = false;
    /**
     * True while position 0 is the empty-state row; only showEmptyState and hideEmptyState change
     * it.
     */
    private boolean emptyShown = false;
    /**
     * DONE means there is no rate-app row. Any other value keeps the row at position 0 and picks
     * its texts.
     */
    int mode = RateAppState.DONE;

    public EntriesAdapter(ItemCallback itemCallback, SelectionHelper selectionHelper, boolean showContexts) {
        super(itemCallback, selectionHelper);
        this.showContexts = showContexts;
        this.tagLayoutCache = new LongSparseArray();
        this.tagsCache = new LongSparseArray();
        // Only three caches are created here; recentEntryCache and insulinCache stay null until
        // they are assigned from outside.
        this.contextCache = new LongSparseArray();
    }

    @Override
    protected final void evictCache(Collection items) {
        super.evictCache(items);
        // With all tag layouts dropped, EntryListItemHolder rebuilds each one on its next bind.
        this.tagLayoutCache = new LongSparseArray();
    }

    @Override
    protected final void onItemsRemoved(Collection removedItems) {
        super.onItemsRemoved(removedItems);
        // Each removed item is cast to Entry, and its built tag layout is dropped by database id.
        for (Entry entry : (Collection<Entry>) removedItems) {
            this.tagLayoutCache.remove(entry.getDatabaseId());
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Types 0 to 2 are entry rows (see getItemViewType(Object)), 3 is the empty state and 4 the
        // rate-app prompt. Any other type goes to the superclass.
        switch (viewType) {
            case 0: {
                return new EntryViewHolder(this, inflater.inflate(R.layout.listitem_entry, parent, false));
            }
            case 1: {
                return new ExerciseEntryViewHolder(this, inflater.inflate(R.layout.listitem_exercise, parent, false));
            }
            case 2: {
                return new InsulinEntryViewHolder(this, inflater.inflate(R.layout.listitem_insulin_entry, parent, false));
            }
            case 3: {
                return new EmptyStateViewHolder(inflater.inflate(R.layout.view_entries_empty, parent, false));
            }
            case 4: {
                return new RateAppViewHolder(inflater.inflate(R.layout.view_rateapp, parent, false), new ModeSelectionListener(this));
            }
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The empty check comes first, as in getItemViewType, so with both the empty state and a
        // rate-app mode on, position 0 shows the empty state.
        if (this.isEmptyPosition(position)) {
            EmptyStateViewHolder.bindEmptyState();
        } else if (this.isRateAppPosition(position)) {
            // The view's state and texts follow the current mode. SURVEY hides the subtitle; HELP
            // and RATE show it and share the no-thanks and yes button texts.
            RateAppViewHolder viewHolder = (RateAppViewHolder) holder;
            int mode = this.mode;
            RateAppView itemView = (RateAppView) viewHolder.itemView;
            itemView.state = mode;
            Context context = itemView.getContext();
            switch (mode) {
                case RateAppState.SURVEY:
                    itemView.titleText.setText(context.getString(R.string.rate_survey_title));
                    itemView.subtitleText.setVisibility(View.GONE);
                    itemView.negativeButtonText.setText(context.getString(R.string.rate_survey_negative));
                    itemView.positiveButtonText.setText(context.getString(R.string.rate_survey_positive));
                    break;
                case RateAppState.HELP:
                    itemView.titleText.setText(context.getString(R.string.rate_help_title));
                    itemView.subtitleText.setText(context.getString(R.string.rate_help_subtitle));
                    itemView.subtitleText.setVisibility(View.VISIBLE);
                    itemView.negativeButtonText.setText(context.getString(R.string.menu_nothanks));
                    itemView.positiveButtonText.setText(context.getString(R.string.menu_yes));
                    break;
                case RateAppState.RATE:
                    itemView.titleText.setText(context.getString(R.string.rate_app_title));
                    itemView.subtitleText.setText(context.getString(R.string.rate_app_subtitle));
                    itemView.subtitleText.setVisibility(View.VISIBLE);
                    itemView.negativeButtonText.setText(context.getString(R.string.menu_nothanks));
                    itemView.positiveButtonText.setText(context.getString(R.string.menu_yes));
                    break;
                // Any other value leaves the texts from the previous bind in place.
                default:
                    break;
            }
        } else {
            super.onBindViewHolder(holder, position);
        }
    }

    @Override
    public final int getItemViewType(int position) {
        if (this.isEmptyPosition(position)) {
            return 3;
        }
        if (this.isRateAppPosition(position)) {
            return 4;
        }
        return super.getItemViewType(position);
    }

    // An extra leading row is shown for the empty state or the rate-app prompt
    private boolean hasExtraItem() {
        return this.emptyShown || this.isModeSet();
    }

    @Override
    public final int getItemCount() {
        // Example: if the superclass reports 5 rows and the rate-app prompt is on, the count is 5
        // + 1 = 6. Both flags on still add only one row, since hasExtraItem is a single boolean.
        int offset = this.hasExtraItem() ? 1 : 0;
        return super.getItemCount() + offset;
    }

    @Override
    protected final int getLeadingOffset() {
        // Kept in step with getItemCount: both add one under the same condition.
        int offset = this.hasExtraItem() ? 1 : 0;
        return super.getLeadingOffset() + offset;
    }

    private boolean isEmptyPosition(int position) {
        return this.emptyShown && position == 0;
    }

    private boolean isModeSet() {
        return this.mode != RateAppState.DONE;
    }

    private boolean isRateAppPosition(int position) {
        return this.isModeSet() && position == 0;
    }

    private void insertPlaceholder() {
        // A null item takes index 0 for the extra row. It is added before the insert is notified.
        this.onItemInserted(0, null);
        this.notifyItemInserted(0);
    }

    /**
     * Takes away the row at position 0. Both callers clear their own flag or set DONE before
     * calling. The empty list passed to onItemsRemoved means this class's loop drops no tag
     * layout.
     */
    final void removeExtraRow() {
        this.onItemsRemoved(new ArrayList());
        this.notifyItemRemoved(0);
    }

    public final void showEmptyState() {
        // Guarded so that repeated calls add only one row. A rate-app row already holds
        // position 0, so it is only redrawn as the empty state.
        if (!this.emptyShown) {
            this.emptyShown = true;
            // notifyItemChanged makes RecyclerView read the type at 0 again, which is now 3
            // instead of 4.
            if (this.isModeSet()) this.notifyItemChanged(0); else this.insertPlaceholder();
        }
    }

    public final void hideEmptyState() {
        // A second hide does nothing, because the flag is already false. With the rate-app prompt
        // active, position 0 stays and shows the prompt again.
        if (this.emptyShown) {
            this.emptyShown = false;
            // Here the type at 0 goes from 3 back to 4 and the row is rebound.
            if (this.isModeSet()) this.notifyItemChanged(0); else this.removeExtraRow();
        }
    }

    public final void enterRateAppMode() {
        // Only leaving DONE adds the row. Later mode changes come through ModeSelectionListener
        // without another insert.
        if (this.mode == RateAppState.DONE) {
            // SURVEY is the first prompt shown after DONE.
            this.mode = RateAppState.SURVEY;
            this.insertPlaceholder();
        }
    }

    @Override
    public final void bindItem(RecyclerView.ViewHolder holder, Object item) {
        // Holders for types 0 to 2 must extend EntryListItemHolder for this cast to hold.
        EntryListItemHolder itemHolder = (EntryListItemHolder) holder;
        itemHolder.bindEntry((Entry) item);
    }

    @Override
    public final int getItemViewType(Object item) {
        Entry entry = (Entry) item;
        // The checks run in this order, so an entry that is both a meal and insulin gets type 0,
        // and an entry that matches none also falls back to 0.
        if (entry.isMeal()) return 0;
        if (entry.isExercise()) return 1;
        if (entry.isInsulin()) return 2;
        return 0;
    }

    @Override
    protected final boolean isAsyncLoadEnabled() {
        return true;
    }

    @Override
    protected final boolean needsAsyncLoad(Object item) {
        Entry entry = (Entry) item;
        // Only entries with an image start a load; the others keep the image view GONE from
        // bindEntry.
        return entry.hasImage();
    }

    @Override
    protected final AsyncTask createLoadTask(RecyclerView.ViewHolder holder, Object item) {
        EntryListItemHolder itemHolder = (EntryListItemHolder) holder;
        Entry entry = (Entry) item;
        // AsyncTask.execute returns the task itself, so the caller gets the running task.
        return new ImageLoadTask(this, entry, itemHolder).execute();
    }

    @Override
    protected final void applyCachedValue(RecyclerView.ViewHolder holder, Object item, Object cachedValue) {
        EntryListItemHolder itemHolder = (EntryListItemHolder) holder;
        Entry entry = (Entry) item;
        // Forwards to the typed overload below, which ImageLoadTask also calls with the loaded
        // bitmap.
        this.applyCachedValue(itemHolder, entry, cachedValue);
    }

    protected final void applyCachedValue(EntryListItemHolder holder, Entry item, Object cachedValue) {
        super.applyCachedValue(holder, item, cachedValue);
        // A null bitmap leaves the view as bindEntry set it, INVISIBLE for an entry with an image.
        if (cachedValue != null) {
            ImageView imageView = holder.imageView;
            imageView.setImageBitmap((Bitmap) cachedValue);
            imageView.setVisibility(View.VISIBLE);
        }
    }

}
