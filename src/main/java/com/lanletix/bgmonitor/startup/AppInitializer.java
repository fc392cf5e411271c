package com.lanletix.bgmonitor.startup;

import com.lanletix.bgmonitor.database.DatabaseHelper;

/**
 * Start-up work run once from BgMonitorApp.onCreate.
 */
public final class AppInitializer {

    private AppInitializer() {
    }

    /**
     * Creates the shared database helper; the database itself opens on first use.
     */
    public static void initialize() {
        DatabaseHelper.getInstance();
    }
}
