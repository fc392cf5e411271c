package com.lanletix.bgmonitor.database;

import android.support.v4.content.FileProvider;

import org.junit.rules.ExternalResource;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Robolectric gives every test a fresh application and data directory, while the static
 * DatabaseHelper singleton would keep the previous test's connection, and FileProvider the previous
 * test's folders: drop both before each test.
 */
public final class DatabaseTestRule extends ExternalResource {
    @Override
    protected void before() throws Exception {
        for (String name : new String[]{"instance", "database"}) {
            Field field = DatabaseHelper.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }
}
