/*
 * Launcher shortcut creator that targets the edit insulin entry screen, named from a string
 * resource.
 */
package com.lanletix.bgmonitor.activities.shortcuts;

import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.activities.EditInsulinEntryActivity;

public class EditInsulinEntryShortcutActivity extends ShortcutActivity {

    @Override
    protected final Class getTargetActivity() {
        return EditInsulinEntryActivity.class;
    }

    @Override
    protected final String getShortcutName() {
        return getString(R.string.shortcut_name_editinsulinentry);
    }

    @Override
    protected final String getShortcutLabel() {
        // Used only as the analytics event label when the shortcut is created, not as the
        // shortcut's visible name.
        return "Create shortcut - edit insulin entry";
    }
}
