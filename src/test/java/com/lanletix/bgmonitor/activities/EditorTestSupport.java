package com.lanletix.bgmonitor.activities;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the entry editors with their AsyncTasks run in the test thread, reads a screen's texts,
 * and stands in for the gallery's media provider.
 */
final class EditorTestSupport {
    /** Values the image page handed to the gallery. */
    static final List<ContentValues> galleryInserts = new ArrayList<>();

    private EditorTestSupport() {
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        return controller(type, intent).get();
    }

    static <T extends Activity> ActivityController<T> controller(Class<T> type, Intent intent) {
        OverviewTestSupport.queueAsyncTasks();
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        settle();
        return controller;
    }

    static void settle() {
        OverviewTestSupport.settle();
    }

    /** All texts shown under the view, one per line. */
    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /**
     * Robolectric's media provider refuses the "_data" column that apps of this target SDK may
     * still write; this one accepts the insert and keeps its values.
     */
    static void acceptGalleryInserts() {
        galleryInserts.clear();
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            @Override public boolean onCreate() { return true; }
            @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
            @Override public String getType(Uri uri) { return null; }
            @Override public Uri insert(Uri uri, ContentValues values) {
                galleryInserts.add(values);
                return Uri.withAppendedPath(uri, String.valueOf(galleryInserts.size()));
            }
            @Override public int delete(Uri uri, String s, String[] a) { return 0; }
            @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
        });
    }
}
