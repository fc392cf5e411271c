package com.lanletix.bgmonitor.activities;

import android.content.pm.PackageManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import com.lanletix.bgmonitor.DataEvents;
import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.listeners.ItemChoiceListener;
import com.lanletix.bgmonitor.preferences.AppPreferences;
import com.lanletix.bgmonitor.util.AnalyticsEvent;
import com.lanletix.bgmonitor.util.AnalyticsHelper;
import com.lanletix.bgmonitor.util.IntentHelper;
import com.lanletix.bgmonitor.views.dialogs.BaseDialogBuilder;
import com.lanletix.bgmonitor.views.dialogs.ConfirmDialog;

public class PreferencesActivity extends PreferenceHostActivity
        implements ItemChoiceListener {

    @Override
    public final int getTitleResId() {
        return R.string.prefs_title;
    }

    @Override
    public final void showInitialFragment() {
        PreferenceHeadersFragment headersFragment = new PreferenceHeadersFragment();
        // Replaces whatever is in the container, so the headers become the only fragment there.
        getFragmentManager().beginTransaction().replace(R.id.preferences_container, headersFragment, "preferences_headers").commit();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Nothing is done for a cancelled request.
        if (permissions.length == 0 || grantResults.length == 0) {
            // If request is cancelled, the result arrays are empty
            return;
        }
        switch (requestCode) {
            // Request code 1 is the auto backup storage request; only the first permission's result
            // is checked.
            case AdvancedPreferencesFragment.RC_WRITE_EXTERNAL_STORAGE:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    AdvancedPreferencesFragment.scheduleBackup();
                } else {
                    // Permission was denied or request was cancelled
                    Toast.makeText(this, getString(R.string.toast_external_storage_permission_required), Toast.LENGTH_SHORT).show();
                    // Auto backup is unchecked only when the advanced fragment is the one on the
                    // back stack.
                    BasePreferenceFragment fragment = getCurrentBackStackFragment();
                    if (fragment != null && fragment instanceof AdvancedPreferencesFragment) {
                        AdvancedPreferencesFragment.uncheckAutobackup((AdvancedPreferencesFragment) fragment);
                    }
                }
                break;
        }
    }

    @Override
    public final void onItemChosen(BaseDialogBuilder dialog, int which) {
        // Case 0 handles the restore-defaults confirmation, which is created with 0 as its last
        // argument.
        switch (dialog.dialogId) {
            case 0:
                // Reset to defaults
                BasePreferenceFragment currentFragment = getCurrentBackStackFragment();
                if (currentFragment != null) {
                    // Stops the visible fragment listening before the stored values are replaced.
                    currentFragment.unregisterPreferenceListener();
                }
                // Restore the default preference values
                AppPreferences.restoreBackup(new ResetPrefsCallback(this));
                // Notify data listeners
                DataEvents.touchAll();
                // Restart the activity
                IntentHelper.restartActivity(this);
                break;
        }
    }

    /* * Options Menu * */

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_preferences, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.menu_prefs_translate:
                // Open the translation page
                IntentHelper.openTranslatePage(this);
                break;
            case R.id.menu_prefs_restoredefaults:
                // Show confirmation dialog
                new ConfirmDialog(PreferencesActivity.this, this, 0)
                        .showTitledMessage(getString(R.string.prefs_dialog_restoredefaults), getString(R.string.prefs_dialog_restoredefaults_title));
                break;
            case R.id.menu_prefs_setup:
                // Track that we launched setup
                AnalyticsHelper.trackEvent(
                        AnalyticsEvent.Action, "Setup", "Press", "Setup (manual start)"
                );
                // Show the setup activity
                IntentHelper.openSetup(PreferencesActivity.this);
                // Kill this one so we can't go back after
                finish();
                break;
            default:
                // Unknown items go to the base class, which decides whether they are handled.
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

}
