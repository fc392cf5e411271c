/*
 * Base class for activities with a navigation drawer. setContentView does the wiring: it looks up
 * the DrawerLayout and its ListView, colors the status bar, adds a header with the app version and
 * fills a DrawerAdapter in a fixed order. A row click closes the drawer and posts a
 * MainSelectRunnable with the row position 175 ms later. selectDrawerItem turns that position into
 * a screen. Subclasses that return false from isDrawerEnabled get a locked drawer and a back-style
 * home button. The drawer fields are set only in setContentView, so subclasses must call it before
 * the back, home or click handlers can run.
 */
package com.lanletix.bgmonitor.activities;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanletix.bgmonitor.BgMonitorApp;
import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.util.AnalyticsEvent;
import com.lanletix.bgmonitor.util.AnalyticsHelper;
import com.lanletix.bgmonitor.util.EventAttribute;
import com.lanletix.bgmonitor.util.IntentHelper;
import com.lanletix.bgmonitor.util.ProUpgradeManager;

public abstract class BaseDrawerActivity extends TabbedActivity implements AdapterView.OnItemClickListener
{
    /**
     * Stays null until setContentView runs, and onBackPressed, onItemClick and
     * onOptionsItemSelected dereference it.
     */
    private DrawerLayout drawerLayout;
    /**
     * Package-private, unlike drawerLayout.
     */
    ListView drawerList;

    /**
     * Positions count the list header, which sits at 0. So 1 to 4 are Reminders, Insulin, Tags and
     * Tools, 5 is the divider and falls to default, and 6 to 9 are Preferences, Pro, Help and
     * Feedback.
     */
    static void selectDrawerItem(BaseDrawerActivity activity, int position)
    {
        // Only cases 1 to 4 set this. The other cases start their screen directly, so they skip
        // the flags and the finish step below.
        Intent intent = null;

        //open the screen for the selected drawer item
        switch (position)
        {
            case 1:
                intent = new Intent(activity, RemindersActivity.class);
                break;
            case 2:
                intent = new Intent(activity, InsulinActivity.class);
                break;
            case 3:
                intent = new Intent(activity, TagsActivity.class);
                break;
            case 4:
                intent = new Intent(activity, ToolsActivity.class);
                break;
            case 6:
                IntentHelper.openPreferences(activity);
                break;
            case 7:
                // The analytics event is recorded before the pro info screen is launched.
                AnalyticsHelper.trackEvent(AnalyticsEvent.AddToCart, "Pro Upgrade", "Press", "Open pro upgrade info screen",
                        new EventAttribute("Pro upgrade opened from", "Navigation drawer"));
                activity.startActivity(IntentHelper.createProInfoIntent(activity));
                break;
            case 8:
                IntentHelper.openHelpPage(activity);
                break;
            case 9:
                IntentHelper.openFeedbackPage(activity);
                break;
            default:
                break;
        }

        if (intent != null)
        {
            // CLEAR_TOP with SINGLE_TOP reuses an existing instance of the target, clearing
            // activities above it, instead of stacking a second copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);

            //only the overview activity stays in the back stack
            if (!(activity instanceof OverviewActivity))
            {
                // For example, picking Tags from the Insulin screen starts TagsActivity and
                // finishes InsulinActivity, while the same pick from OverviewActivity leaves the
                // overview underneath.
                activity.finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    public void setContentView(int layoutResId)
    {
        super.setContentView(layoutResId);

        // The layout passed in must contain drawer_layout and start_drawer, or the calls below
        // fail on a null view.
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        //set status bar color
        TypedArray a = getTheme().obtainStyledAttributes(new int[] {R.attr.colorPrimaryDark});
        // Falls back to the theme_primary_dark color resource when the theme does not define
        // colorPrimaryDark.
        int primaryDarkColor = a.getColor(0, getResources().getColor(R.color.theme_primary_dark));
        // A TypedArray from obtainStyledAttributes must be recycled once its value is read.
        a.recycle();

        drawerLayout.setStatusBarBackgroundColor(primaryDarkColor);

        //get drawer
        drawerList = (ListView) findViewById(R.id.start_drawer);

        //drawer header
        View drawerHeader = LayoutInflater.from(this).inflate(R.layout.view_drawer_header, null);

        //append version
        TextView drawerHeaderText = (TextView) drawerHeader.findViewById(R.id.drawer_header_text);
        try
        {
            // If the package lookup fails, the catch leaves the header text without a version.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String currentVersion = getString(R.string.separator_parentheses, pInfo.versionName);
            drawerHeaderText.setText(getString(R.string.separator_space, drawerHeaderText.getText(), currentVersion));
        }
        catch (PackageManager.NameNotFoundException e) {}

        //add drawer header
        drawerList.addHeaderView(drawerHeader, null, false);

        //get and add drawer items
        DrawerAdapter adapter = new DrawerAdapter(this, this);
        // The order of these items fixes the positions that selectDrawerItem switches on; adding or
        // moving an item means updating that switch as well.
        adapter.add(new DrawerItem(this, getString(R.string.reminders_title), R.drawable.ic_alarm_white_24dp));
        adapter.add(new DrawerItem(this, getString(R.string.insulin_title), R.drawable.ic_colorize_white_24dp));
        adapter.add(new DrawerItem(this, getString(R.string.tags_title), R.drawable.ic_label_black_24dp));
        adapter.add(new DrawerItem(this, getString(R.string.tools_title), R.drawable.ic_build_black_24dp));
        adapter.add(new DrawerDividerItem(this));
        adapter.add(new SecondaryDrawerItem(this, getString(R.string.prefs_title), R.drawable.ic_settings_black_24dp));
        // Kept in a variable so the SecondaryItemCallback given to ProUpgradeManager can update
        // this row once the pro status is known.
        SecondaryDrawerItem proInfoItem = new SecondaryDrawerItem(this, getString(R.string.proinfo_title), R.drawable.ic_grade_black_24dp);
        adapter.add(proInfoItem);
        adapter.add(new SecondaryDrawerItem(this, getString(R.string.help_title), R.drawable.ic_help_black_24dp));
        adapter.add(new SecondaryDrawerItem(this, getString(R.string.feedback_title), R.drawable.ic_feedback_black_24dp));
        // The header was added before the adapter was set, so adapter items start at list position
        // 1.
        drawerList.setAdapter(adapter);

        //listen for clicks
        drawerList.setOnItemClickListener(this);

        //update pro upgrade status
        ProUpgradeManager.checkProStatus(null, new SecondaryItemCallback(this, adapter, proInfoItem));

        //set drawer lock
        if (!isDrawerEnabled())
        {
            // Locked closed, the drawer cannot be opened by a swipe either.
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }

        //listen for drawer events
        drawerLayout.addDrawerListener(new MainDrawerListener(this));
    }

    @Override
    protected final void setupToolbar()
    {
        super.setupToolbar();

        // getSupportActionBar returns null when no action bar or toolbar is in place, so the setup
        // is skipped then.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
        {
            actionBar.setDisplayHomeAsUpEnabled(true);

            if (isDrawerEnabled())
            {
                // This only swaps the icon; what a home press does is decided in
                // onOptionsItemSelected.
                actionBar.setHomeAsUpIndicator(R.drawable.ic_menu_white_24dp);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id)
    {
        // The header row is added as not selectable, so a valid click here is on an adapter item.
        if (position != AdapterView.INVALID_POSITION)
        {
            // The Handler is tied to the thread running onItemClick. The selection runs 175 ms
            // later, after closeDrawer below has started.
            new Handler().postDelayed(new MainSelectRunnable(this, position), 175);
        }

        // The drawer closes even when the position is invalid.
        drawerLayout.closeDrawer(drawerList);
    }

    @Override
    public void onBackPressed()
    {
        //check if drawer is open
        if (drawerLayout.isDrawerOpen(drawerList))
        {
            // Back closes an open drawer first; only a second back press reaches the normal back
            // handling.
            drawerLayout.closeDrawer(drawerList);
        }
        else
        {
            super.onBackPressed();
        }
    }

    /**
     * Hides the soft keyboard. Overrides should call super to keep that.
     */
    protected void onDrawerOpened()
    {
        //hide keyboard
        BgMonitorApp.hideKeyboard(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                //hamburger icon
                if (isDrawerEnabled())
                {
                    //if drawer is enabled, toggle
                    if (isDrawerEnabled())
                    {
                        // isDrawerVisible is also true while the drawer is only partly dragged
                        // out, so home then closes it rather than opening it.
                        if (drawerLayout.isDrawerVisible(drawerList))
                        {
                            drawerLayout.closeDrawer(drawerList);
                        }
                        else
                        {
                            drawerLayout.openDrawer(drawerList);
                        }

                        return true;
                    }

                    return false;
                }

                //otherwise, go back
                onBackPressed();

                // With the drawer disabled, home behaves like back, and the drawer check inside
                // onBackPressed falls through to the normal back handling.
                return true;
        }

        // Any other menu item goes to the base class.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returning false locks the drawer closed in setContentView, skips the menu icon in setupToolbar(), and
     * makes the home button act as back.
     */
    protected boolean isDrawerEnabled() { return true; }
}
