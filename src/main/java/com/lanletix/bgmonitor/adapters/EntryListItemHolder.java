/*
 * Binds one entry row: the time, the notes, the image slot and a row of colored tag swatches. Tag
 * data comes from the adapter's tagsCache, and a built TagsLayout is kept in tagLayoutCache, so
 * each entry's swatches are inflated once and moved between rows on later binds. The image itself
 * is filled in afterwards by EntriesAdapter.applyCachedValue.
 */
package com.lanletix.bgmonitor.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.models.Entry;
import com.lanletix.bgmonitor.models.InsulinType;
import com.lanletix.bgmonitor.models.Tag;
import com.lanletix.bgmonitor.util.DateTimeUtils;
import com.lanletix.bgmonitor.views.TagsLayout;
import com.lanletix.bgmonitor.views.text.ColorSwatchTextView;

import java.util.Iterator;
import java.util.List;

public class EntryListItemHolder extends ItemHolder {
    /**
     * Owning adapter, whose caches bindEntry and formatInsulinLabel read.
     */
    final EntriesAdapter adapter;
    public TextView textTime;
    public ImageView imageView;
    public TextView textNotes;
    public ViewGroup layoutTags;
    public EntryListItemHolder(EntriesAdapter adapter, View itemView) {
        super(adapter, itemView);
        this.adapter = adapter;
        this.textTime = (TextView) itemView.findViewById(R.id.entries_listitem_text_time);
        this.imageView = (ImageView) itemView.findViewById(R.id.entries_listitem_imageview_image);
        this.textNotes = (TextView) itemView.findViewById(R.id.entries_listitem_text_notes);
        this.layoutTags = (ViewGroup) itemView.findViewById(R.id.entries_listitem_layout_tags);
    }

    public void bindEntry(Entry entry) {
        this.textTime.setText(DateTimeUtils.formatTime(entry.dateTime.toLocalTime()));
        // TextUtils.isEmpty is also true for null, so an entry without notes hides the text view
        // instead of showing an empty line.
        if (!TextUtils.isEmpty(entry.notes)) {
            this.textNotes.setVisibility(View.VISIBLE);
            this.textNotes.setText(entry.notes);
        } else {
            this.textNotes.setVisibility(View.GONE);
        }
        // INVISIBLE keeps the image's space while ImageLoadTask runs, and applyCachedValue makes
        // it VISIBLE once a bitmap arrives. GONE frees the space for entries without an image.
        if (entry.hasImage()) {
            this.imageView.setVisibility(View.INVISIBLE);
        } else {
            this.imageView.setVisibility(View.GONE);
        }
        Long id = entry.getDatabaseId();
        List tags = (List) adapter.tagsCache.get(id);
        if (!tags.isEmpty()) {
            this.layoutTags.setVisibility(View.VISIBLE);
            // Clears any tag layout an earlier bind put into this recycled row.
            this.layoutTags.removeAllViews();
            TagsLayout cachedLayout = (TagsLayout) adapter.tagLayoutCache.get(id);
            if (cachedLayout == null) {
                cachedLayout = new TagsLayout(this.itemView.getContext());
                Iterator tagIterator = tags.iterator();
                while (tagIterator.hasNext()) {
                    Tag tag = (Tag) tagIterator.next();
                    LayoutInflater inflater = LayoutInflater.from(cachedLayout.getContext());
                    ColorSwatchTextView view = (ColorSwatchTextView) inflater.inflate(R.layout.view_color_swatch_text, cachedLayout, false);
                    // Each swatch shows the tag's first character; a tag named Lunch shows L.
                    // substring(0, 1) needs a name at least one character long.
                    view.setText(tag.name.substring(0, 1));
                    view.setColor(tag.color);
                    cachedLayout.addView(view);
                }
                adapter.tagLayoutCache.put(id, cachedLayout);
            }
            // A view can have only one parent, and Android throws when adding a child that still
            // has one, so a cached layout still shown in another row is detached first.
            ViewParent parent = cachedLayout.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(cachedLayout);
            }
            this.layoutTags.addView(cachedLayout);
        } else {
            this.layoutTags.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the insulin type name. When recentEntryCache holds an entry for this id, that entry's
     * remaining text follows in parentheses.
     */
    protected final String formatInsulinLabel(Entry entry, InsulinType insulinType) {
        Context context = this.itemView.getContext();
        String label = insulinType.name;
        Long id = entry.getDatabaseId();
        Entry referencedEntry = (Entry) adapter.recentEntryCache.get(id);
        // Both parts are joined through the separator_space and separator_parentheses string
        // resources, so the exact text layout comes from those resources.
        return referencedEntry != null ? context.getString(R.string.separator_space, label, context.getString(R.string.separator_parentheses, referencedEntry.getRemainingText(context))) : label;
    }
}
