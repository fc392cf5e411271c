/*
 * Launcher shortcut creator that targets the edit reminder screen, named from a string resource.
 */
package com.lanletix.bgmonitor.activities.shortcuts;

import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.activities.EditReminderActivity;

public class EditReminderShortcutActivity extends ShortcutActivity {

    @Override
    protected final Class getTargetActivity() {
        return EditReminderActivity.class;
    }

    @Override
    protected final String getShortcutName() {
        return getString(R.string.shortcut_name_editreminder);
    }

    @Override
    protected final String getShortcutLabel() {
        // Used only as the analytics event label when the shortcut is created, not as the
        // shortcut's visible name.
        return "Create shortcut - edit reminder";
    }
}
