package com.lanletix.bgmonitor.database;

import org.junit.rules.ExternalResource;

import java.lang.reflect.Field;

/**
 * Robolectric gives every test a fresh application and data directory, while the static
 * DatabaseHelper singleton would keep the previous test's connection: drop it before each test.
 */
public final class DatabaseTestRule extends ExternalResource {
    @Override
    protected void before() throws Exception {
        for (String name : new String[]{"instance", "database"}) {
            Field field = DatabaseHelper.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }
}
