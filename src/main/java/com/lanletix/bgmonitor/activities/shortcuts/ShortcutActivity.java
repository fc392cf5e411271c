/*
 * Activity without UI that builds a launcher shortcut result in onCreate and finishes at once.
 * Subclasses supply the target activity, the visible name and an analytics label. The creation is
 * tracked, an intent for the target is wrapped with the name and app icon as shortcut extras, and
 * that bundle is returned as the result.
 */
package com.lanletix.bgmonitor.activities.shortcuts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.util.AnalyticsEvent;
import com.lanletix.bgmonitor.util.AnalyticsHelper;

public abstract class ShortcutActivity extends Activity {

    protected abstract Class getTargetActivity();

    protected abstract String getShortcutName();

    protected abstract String getShortcutLabel();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Track it
        AnalyticsHelper.trackEvent(
            AnalyticsEvent.Action,
            "Shortcut",
            "Created",
            this.getShortcutLabel());

        Intent shortcutIntent = new Intent(this, this.getTargetActivity());
        // NEW_TASK together with CLEAR_TASK starts the target in a fresh task with any earlier
        // activities of that task cleared, so tapping the shortcut always opens the target screen
        // directly.
        shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

        Intent resultIntent = new Intent();
        // These extras follow the legacy launcher shortcut protocol: the wrapped intent to launch,
        // the label, and an icon resource.
        resultIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        resultIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, this.getShortcutName());
        resultIntent.putExtra(
            Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
            Intent.ShortcutIconResource.fromContext(
                this,
                R.mipmap.ic_launcher));

        // The result must be set before finish, or the caller receives no shortcut data.
        this.setResult(RESULT_OK, resultIntent);
        this.finish();
    }
}
