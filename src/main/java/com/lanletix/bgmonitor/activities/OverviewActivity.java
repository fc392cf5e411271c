package com.lanletix.bgmonitor.activities;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationAdapter;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.gordonwong.materialsheetfab.MaterialSheetFab;
import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.database.AutoBackup;
import com.lanletix.bgmonitor.database.InsightManager;
import com.lanletix.bgmonitor.database.ReminderManager;
import com.lanletix.bgmonitor.fragments.BaseFragment;
import com.lanletix.bgmonitor.fragments.SafeDialogFragment;
import com.lanletix.bgmonitor.fragments.overview.EntriesFragment;
import com.lanletix.bgmonitor.fragments.overview.FoodFragment;
import com.lanletix.bgmonitor.fragments.overview.InsightsFragment;
import com.lanletix.bgmonitor.fragments.overview.OverviewBaseFragment;
import com.lanletix.bgmonitor.fragments.overview.StatsFragment;
import com.lanletix.bgmonitor.models.Reminder;
import com.lanletix.bgmonitor.preferences.AppPreferences;
import com.lanletix.bgmonitor.receivers.NotificationReceiver;
import com.lanletix.bgmonitor.util.AlarmHelper;
import com.lanletix.bgmonitor.util.AnalyticsEvent;
import com.lanletix.bgmonitor.util.AnalyticsHelper;
import com.lanletix.bgmonitor.util.DateTimeUtils;
import com.lanletix.bgmonitor.util.EventAttribute;
import com.lanletix.bgmonitor.util.IntentHelper;
import com.lanletix.bgmonitor.util.ProUpgradeManager;
import com.lanletix.bgmonitor.util.SnackbarUtils;
import com.lanletix.bgmonitor.util.TimeUtils;
import com.lanletix.bgmonitor.views.Fab;

import org.joda.time.DateTime;

/**
 * This activity features a bottom nav bar that switches between the main pages: Insights,
 * Entries, Stats and Food. The FAB sheet has shortcuts to different types of editors.
 * <p/>
 * On the first launch, this activity also opens the setup and shows the FAB onboarding.
 */
public class OverviewActivity extends BaseDrawerActivity implements View.OnClickListener {

    /**
     * Page ids double as bottom nav tab positions and as the saved page, so they must stay in the
     * same order as the tab items.
     */
    static final int ID_INSIGHTS = 0;
    private static final int ID_ENTRIES = 1;
    private static final int ID_STATS = 2;
    private static final int ID_FOOD = 3;

    /**
     * Key in the saved instance state bundle, not in AppPreferences.
     */
    private static final String PREF_CURRENT_PAGE = "overview_current_page";

    AHBottomNavigation mBottomNav;
    int mCurrentPage, mSavedStatusBarColor;
    public MaterialSheetFab mFabSheet;

    /* * Listener callbacks * */

    static void onBottomNavTabSelected(OverviewActivity activity, int lastPosition, int position, boolean wasSelected) {
        // Updated first so that everything after this reads the newly selected page.
        activity.mCurrentPage = position;
        OverviewBaseFragment fragment = (OverviewBaseFragment) activity.getPage(position);
        String label;
        // A reselect only counts when the page's fragment already exists; otherwise it falls
        // through and the fragment is created.
        if (fragment != null && wasSelected) {
            // Same tab pressed again
            fragment.onPageShown();
            label = "Bottom navigation - item reselected";
        } else {
            if (fragment == null) {
                // A new fragment only needs the page change hook; an existing one goes through
                // selectPage, which also runs the base class handling.
                fragment = (OverviewBaseFragment) activity.getOrAddFragment(position);
                activity.onPageChanged(position);
            } else {
                activity.selectPage(position);
            }
            // Hides the fragment of lastPosition, if there is one, and shows the selected page.
            activity.switchFragment(lastPosition, position, fragment);
            if (position == ID_INSIGHTS) {
                // Clear the insight badge
                AppPreferences.setNumNewInsights(0);
                // An empty string clears the badge on the nav item.
                activity.mBottomNav.setNotification("", ID_INSIGHTS);
            }
            label = "Bottom navigation - item selected";
        }
        AnalyticsHelper.trackEvent(
                AnalyticsEvent.Action, "Bottom navigation", "Press", label,
                new EventAttribute("Bottom navigation item", position)
        );
    }

    static void showFabSheetTapTarget(OverviewActivity activity) {
        // The count is saved before the check, so only the first call (count 0 to 1) shows the tap
        // target.
        int shownCount = AppPreferences.getOverviewAddFabClicks() + 1;
        AppPreferences.setOverviewAddFabClicks(shownCount);
        if (shownCount <= 1) {
            // Point out the entry item only the first time
            View entryView = activity.findViewById(R.id.entries_fab_sheet_edit_entry);
            TapTarget entryTapTarget = TapTarget.forView(
                    entryView,
                    activity.getString(R.string.overview_fab_sheet_taptarget_title)
            );
            entryTapTarget.outerCircleColor(R.color.theme_primary);
            entryTapTarget.targetRadius(50);
            TapTargetView.showFor(activity, entryTapTarget, new OverviewTapTargetListener(activity, entryView));
        }
    }

    static void openFabActionForPage(OverviewActivity activity) {
        // Other pages do nothing here, since the FAB is only shown on Entries and Food.
        switch (activity.mCurrentPage) {
            case ID_ENTRIES:
                // Open the sheet
                activity.mFabSheet.showSheet();
                break;
            case ID_FOOD:
                IntentHelper.openFoodEdit(activity);
                break;
        }
    }

    /**
     * A long press only does something on the Entries page.
     */
    static void startEntryEditForPage(OverviewActivity activity) {
        switch (activity.mCurrentPage) {
            case ID_ENTRIES:
                activity.startEntryEdit();
                break;
        }
    }

    static void addOnboardingReminder(OverviewActivity activity) {
        AnalyticsHelper.trackEvent(
                AnalyticsEvent.Action, "Onboarding", "Press", "Onboarding - added reminder for first entry created"
        );
        // Reminder starting tomorrow, repeating every day of the week
        Reminder reminder = new Reminder();
        reminder.date = TimeUtils.now().plusDays(1);
        // Seven flags, one per day of the week, all set.
        reminder.repeatDays = "1,1,1,1,1,1,1";
        reminder.setNotes(activity.getString(R.string.reminder_onboarding_message));
        ReminderManager.addReminder(reminder);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("");
        setContentView(R.layout.activity_overview);

        // Check if we're opening from an insight notification, and track it
        boolean fromInsightNotification = getIntent().getBooleanExtra("overview_opened_from_insight_notification", false);

        // Default position
        mCurrentPage = ID_ENTRIES;

        // Check for any preserved state and restore if possible
        if (savedInstanceState != null) {
            // Restore saved state
            mCurrentPage = savedInstanceState.getInt(PREF_CURRENT_PAGE, mCurrentPage);
        } else if (fromInsightNotification) {
            // Launching from insight notification, so go straight to insights and track it
            int insightPeriod = getIntent().getIntExtra("overview_insight_period", -1);
            AnalyticsHelper.trackEvent(
                    AnalyticsEvent.Action, "Insights", "Press",
                    "Insights notification - click",
                    new EventAttribute("Insight period", insightPeriod)
            );
            mCurrentPage = ID_INSIGHTS;
        }

        // Get or add fragment for current page if necessary
        BaseFragment curFragment = getOrAddFragment(mCurrentPage);
        switchFragment(mCurrentPage, mCurrentPage, curFragment);

        // Build bottom navigation items based on resources in XML
        mBottomNav = (AHBottomNavigation) findViewById(R.id.bottom_nav);
        AHBottomNavigationAdapter navAdapter = new AHBottomNavigationAdapter(this, R.menu.menu_overview_bottom_nav);
        // Replace the items of the bottom navigation with the menu's items
        navAdapter.setupWithBottomNavigation(mBottomNav);
        mBottomNav.setAccentColor(ContextCompat.getColor(this, R.color.theme_primary));
        mBottomNav.setUseElevation(false);
        // Set before the tab listener is attached, so this first selection does not reach
        // onBottomNavTabSelected.
        mBottomNav.setCurrentItem(mCurrentPage);
        // Update insight badge count
        if (mCurrentPage == ID_INSIGHTS) {
            // Clear the number of insights
            AppPreferences.setNumNewInsights(0);
        } else {
            // Stored number of insights
            int numInsights = AppPreferences.getNumNewInsights();
            // The badge is only updated when there are unseen insights; no runnable is posted for
            // zero.
            if (numInsights != 0) {
                // Run a delayed insight badge update runnable
                new Handler().postDelayed(new OverviewBadgeRunnable(this, numInsights), 400);
            }
        }

        // Listen for tab selections
        mBottomNav.setOnTabSelectedListener(new OverviewBottomNavListener(this));

        // ----- //

        Fab fab = (Fab) findViewById(R.id.overview_fab);
        View sheetView = findViewById(R.id.entries_fab_sheet);
        View overlay = findViewById(R.id.dim_overlay);
        int sheetColor = ContextCompat.getColor(this, R.color.background_card);
        int fabColor = ContextCompat.getColor(this, R.color.theme_accent_light);

        // Create material sheet FAB
        mFabSheet = new MaterialSheetFab(fab, sheetView, overlay, sheetColor, fabColor);
        mFabSheet.setEventListener(new OverviewFabSheetListener(this));

        // Set up click listeners for sheet items
        findViewById(R.id.entries_fab_sheet_edit_reminder).setOnClickListener(this);
        findViewById(R.id.entries_fab_sheet_edit_exercise).setOnClickListener(this);
        findViewById(R.id.entries_fab_sheet_edit_insulin_entry).setOnClickListener(this);
        findViewById(R.id.entries_fab_sheet_edit_entry).setOnClickListener(this);

        // Set up FAB click handling
        fab.setOnClickListener(new OverviewFabClickListener(this));
        fab.setOnLongClickListener(new OverviewLongClickListener(this));

        // Show or hide fab depending on current page
        refreshFab();

        // ----- //

        boolean firstEverLaunchCheck = (AppPreferences.getOrInitFirstLaunchDate() == 0);
        if (firstEverLaunchCheck) {
            // Start NotificationReceiver to remind them that they have not created an entry by noon the next day
            DateTime tomorrowNoon = DateTimeUtils.withTimeOfDay(TimeUtils.now().plusDays(1), 12, 0);
            Intent intent = new Intent(this, NotificationReceiver.class);
            intent.putExtra("notification_type", "first_launch_create_entry");
            PendingIntent alarmIntent = PendingIntent.getBroadcast(
                    this, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_ONE_SHOT
            );
            AlarmHelper.scheduleExact(this, tomorrowNoon.getMillis(), alarmIntent);

            // Show the setup page
            IntentHelper.openSetup(this);

            // Show the FAB onboarding tap target
            View fabView = findViewById(R.id.overview_fab);
            TapTarget fabTapTarget = TapTarget.forView(
                    fabView,
                    getString(R.string.overview_fab_taptarget_title),
                    getString(R.string.overview_fab_taptarget_description)
            );
            // Set theme color
            fabTapTarget.outerCircleColor(R.color.theme_primary);
            fabTapTarget.tintTarget(false);
            // Run sequence
            TapTargetView.showFor(this, fabTapTarget, new OnboardingTapTargetListener(this, fabView));
        } else {
            // Show the "What's New" snackbar if we updated
            PackageManager pm = getPackageManager();
            String packageName = getPackageName();
            try {
                PackageInfo info = pm.getPackageInfo(packageName, 0);
                int newVersion = info.versionCode;
                int prevVersion = AppPreferences.getLastVersionRun();
                // The new version is stored before the comparison, so the snackbar appears once
                // per update.
                AppPreferences.setLastVersionRun(newVersion);

                // -1 means no version was recorded yet, so no snackbar is shown.
                if (prevVersion != newVersion && prevVersion != -1) {
                    Snackbar snackbar = SnackbarUtils.makeSnackbar(
                            this,
                            findViewById(R.id.overview_coordinator),
                            getString(R.string.message_version_updated),
                            R.string.menu_whats_new,
                            new ChangelogClickListener(this)
                    );
                    snackbar.addCallback(new OverviewPageListener(this));
                    snackbar.show();
                }
            } catch (PackageManager.NameNotFoundException e) {
                // Skip the version check if our own package can't be found
            }
        }

        // Check the pro status
        ProUpgradeManager.checkProStatus(null, new OverviewSilentListener(this));

        // Schedule the insight notifications
        InsightManager.scheduleAll(this);

        // Back up DB now if we missed an automatic backup
        AutoBackup.checkMissedBackup();

        // Increase launch counter
        AppPreferences.setLaunchCount(AppPreferences.getLaunchCount() + 1);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate has added the page fragment, because getToolbar reads the toolbar
        // from that fragment's view.
        setupToolbar();
    }

    @Override
    public final Toolbar getToolbar() {
        // Each page has its own toolbar
        return (Toolbar) getCurrentPage().getView().findViewById(R.id.toolbar);
    }

    public final void selectPage(int position) {
        // The toolbar and FAB are set up for the new page before the base class handles the
        // selection.
        onPageChanged(position);
        super.onPageEntered(position);
    }

    final void onPageChanged(int pos) {
        // Set up the toolbar of the new page
        setupToolbar();

        // Update FAB for new page
        updateFabForPage(pos);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    // Got a return result from the entry editor
                    long entryId = data.getLongExtra("edit_created_entry_id", -1);
                    if (entryId != -1) {
                        // An id of 1 is taken as the first entry ever created.
                        if (entryId == 1) {
                            // Created our first entry! yay good job
                            AnalyticsHelper.trackEvent(
                                    AnalyticsEvent.Action, "Onboarding", "Created", "Onboarding - created first entry"
                            );
                            // Show congratulatory message with action to set reminders
                            Snackbar snackbar = SnackbarUtils.makeSnackbar(
                                    this,
                                    findViewById(R.id.overview_coordinator),
                                    getString(R.string.message_created_first_entry),
                                    R.string.menu_remindme,
                                    Snackbar.LENGTH_LONG,
                                    new OverviewSecondaryClickListener(this)
                            );
                            snackbar.addCallback(new OverviewRefreshListener(this));
                            snackbar.show();
                        } else {
                            // Created a normal entry
                            AnalyticsHelper.trackEvent(
                                    AnalyticsEvent.Action, "Entries", "Created", "Entries - created entry"
                            );
                        }
                    } else {
                        // This returns without passing the result to super.
                        return;
                    }

                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open FAB sheet instead of leaving the activity.
        if (mFabSheet.isSheetVisible()) {
            mFabSheet.hideSheet();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Save the current page
        outState.putInt(PREF_CURRENT_PAGE, mCurrentPage);
        super.onSaveInstanceState(outState);
    }

    /* * Fragment Management * */

    final BaseFragment getOrAddFragment(int position) {
        // Check if the position already exists
        BaseFragment fragment = getPage(position);
        if (fragment == null) {
            // Create a new fragment for the position
            switch (position) {
                case ID_INSIGHTS:
                    fragment = InsightsFragment.newInstance();
                    break;
                case ID_ENTRIES:
                    fragment = EntriesFragment.newInstance();
                    break;
                case ID_STATS:
                    fragment = StatsFragment.newInstance();
                    break;
                case ID_FOOD:
                    fragment = FoodFragment.newInstance();
                    break;
                default:
                    // Only positions 0 to 3 are valid pages.
                    throw new IllegalArgumentException("Cannot create fragment for invalid page: " + position);
            }
        }
        // The tag is what getPage looks up later. Executing at once means a lookup right
        // after this call finds the fragment.
        if (!fragment.isAdded()) {
            // Add the fragment and execute the transaction right away
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(R.id.overview_fragment_container, fragment, getFragmentTag(position));
            transaction.commit();
            fm.executePendingTransactions();
        }
        return fragment;
    }

    /**
     * Hides the old fragment and shows the new one, then commits the transaction and
     * immediately executes the operations.
     */
    final void switchFragment(int lastPosition, int position, Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Hide the current fragment if we're switching
        if (lastPosition != position) {
            Fragment prevFragment = getPage(lastPosition);
            if (prevFragment != null) {
                transaction.hide(prevFragment);
            }
        }
        // Show the fragment
        transaction.show(fragment);
        // Commit operations
        transaction.commit();
        // Executes at once so the new visibility applies before this method returns.
        fm.executePendingTransactions();
    }

    /**
     * Return a fragment tag for a position/page
     */
    private static String getFragmentTag(int position) {
        String tag;
        switch (position) {
            case ID_INSIGHTS:
                tag = "overview_insights";
                break;
            case ID_ENTRIES:
                tag = "overview_entries";
                break;
            case ID_STATS:
                tag = "overview_stats";
                break;
            case ID_FOOD:
                tag = "overview_food";
                break;
            default:
                throw new IllegalArgumentException("Cannot get fragment for invalid page: " + position);
        }
        return tag;
    }

    /**
     * Returns the fragment for a position/page, or null if it was not found
     */
    @Override
    protected final BaseFragment getPage(int position) {
        FragmentManager fm = getSupportFragmentManager();
        // Null if no fragment with this tag has been added.
        return (BaseFragment) fm.findFragmentByTag(getFragmentTag(position));
    }

    @Override
    public final int getCurrentPageIndex() {
        return mCurrentPage;
    }

    @Override
    public final boolean acceptFragment(SafeDialogFragment fragment) {
        // Fragments of any other type never match.
        boolean isCurrentPage = false;
        int curPage = mCurrentPage;
        if (fragment instanceof InsightsFragment) {
            if (curPage == ID_INSIGHTS) isCurrentPage = true;
        } else if (fragment instanceof EntriesFragment) {
            if (curPage == ID_ENTRIES) isCurrentPage = true;
        } else if (fragment instanceof StatsFragment) {
            if (curPage == ID_STATS) isCurrentPage = true;
        } else if (fragment instanceof FoodFragment) {
            if (curPage == ID_FOOD) isCurrentPage = true;
        }
        return isCurrentPage;
    }

    /* * Handling FAB and Material Sheet FAB * */

    /**
     * Sets the visibility of the FAB of Material FAB Sheet depending on the current page
     */
    private void updateFabForPage(int position) {
        // Only Entries and Food have FAB actions, matching openFabActionForPage.
        switch (position) {
            case ID_ENTRIES:
            case ID_FOOD:
                mFabSheet.showFab(); // Show
                break;
            default:
                mFabSheet.hideSheetThenFab(); // Hide
        }
    }

    /**
     * Shows or hides the FAB for the current page
     */
    public final void refreshFab() {
        updateFabForPage(mCurrentPage);
    }

    /* * Intent helper methods * */

    final void startEntryEdit() {
        Intent intent = IntentHelper.createNewEntryIntent(this);
        // Request code 0 is the case handled in onActivityResult.
        startActivityForResult(intent, 0);
    }

    @Override
    protected final void onDrawerOpened() {
        super.onDrawerOpened();

        OverviewBaseFragment fragment = (OverviewBaseFragment) getCurrentPage();
        // Assumes the current page fragment is an OverviewBaseFragment.
        fragment.onPageHidden();
    }

    /* * Click Handling * */

    @Override
    public void onClick(View view) {
        // All four sheet items post the same delayed runnable before their own action runs.
        switch (view.getId()) {
            case R.id.entries_fab_sheet_edit_reminder:
            case R.id.entries_fab_sheet_edit_exercise:
            case R.id.entries_fab_sheet_edit_insulin_entry:
            case R.id.entries_fab_sheet_edit_entry:
                new Handler().postDelayed(new OverviewHideSheetRunnable(this), 300);
                break;
        }

        switch (view.getId()) {
            case R.id.entries_fab_sheet_edit_reminder:
                IntentHelper.openReminderEditor(this);
                break;
            case R.id.entries_fab_sheet_edit_exercise:
                IntentHelper.openExerciseEdit(this);
                break;
            case R.id.entries_fab_sheet_edit_insulin_entry:
                IntentHelper.openInsulinEntry(this);
                break;
            case R.id.entries_fab_sheet_edit_entry:
                startEntryEdit();
                break;
        }
    }
}
