package com.lanletix.bgmonitor.database;

import android.support.v4.content.FileProvider;

import com.lanletix.bgmonitor.util.BillingManager;

import org.junit.rules.ExternalResource;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Robolectric gives every test a fresh application and data directory, while the static
 * DatabaseHelper singleton would keep the previous test's connection, FileProvider the previous
 * test's folders, the snackbar manager a snackbar of the previous test's screen, which would hold
 * back every new one, and BillingManager a billing client bound through the previous application:
 * drop them before each test.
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
        Field snackbars = Class.forName("android.support.design.widget.SnackbarManager").getDeclaredField("sSnackbarManager");
        snackbars.setAccessible(true);
        snackbars.set(null, null);
        Field billing = BillingManager.class.getDeclaredField("billing");
        billing.setAccessible(true);
        billing.set(null, null);
    }
}
