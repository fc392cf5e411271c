/*
 * Loads an entry's image off the main thread. doInBackground fetches the entry again by database
 * id through EntryManager and returns its bitmap. onPostExecute then runs on the main thread and
 * passes the bitmap to the adapter's typed applyCachedValue, which shows it only when it is not
 * null.
 */
package com.lanletix.bgmonitor.adapters;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.lanletix.bgmonitor.database.EntryManager;
import com.lanletix.bgmonitor.models.Entry;

final class ImageLoadTask extends AsyncTask {
    final EntriesAdapter adapter;
    final Entry entry;
    final EntryListItemHolder holder;
    ImageLoadTask(EntriesAdapter adapter, Entry entry, EntryListItemHolder holder) {
        this.adapter = adapter;
        this.entry = entry;
        this.holder = holder;
    }
    @Override
    protected final Object doInBackground(Object[] params) {
        Entry entry = EntryManager.getEntry(this.entry.getDatabaseId());
        return entry.getBitmap();
    }
    @Override
    protected final void onPostExecute(Object result) {
        Bitmap bitmap = (Bitmap) result;
        super.onPostExecute(bitmap);
        this.adapter.applyCachedValue(holder, entry, bitmap);
    }
}
