/*
 * Runs a six-page setup pager and saves its choices in one batch at the end. Values are collected
 * in stringValues and booleanValues rather than written as they change. finishSetup first asks
 * each page to save its settings, then writes both maps through a single SharedPreferences editor.
 * Skip, from the button or from back, goes through a confirm dialog whose answer arrives in
 * onItemChosen. The navigation buttons are restyled on every page change.
 */
package com.lanletix.bgmonitor.activities;

import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lanletix.bgmonitor.DataEvents;
import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.adapters.pager.SetupPagerAdapter;
import com.lanletix.bgmonitor.fragments.SafeDialogFragment;
import com.lanletix.bgmonitor.fragments.setup.SetupFragment;
import com.lanletix.bgmonitor.listeners.ItemChoiceListener;
import com.lanletix.bgmonitor.preferences.AppPreferences;
import com.lanletix.bgmonitor.util.AnalyticsEvent;
import com.lanletix.bgmonitor.util.AnalyticsHelper;
import com.lanletix.bgmonitor.util.DrawableUtils;
import com.lanletix.bgmonitor.views.CirclePagerIndicator;
import com.lanletix.bgmonitor.views.dialogs.BaseDialogBuilder;
import com.lanletix.bgmonitor.views.dialogs.ConfirmDialog;

import java.util.Map;
import java.util.Set;

public class SetupActivity extends TabbedActivity implements View.OnClickListener, ItemChoiceListener {

    /**
     * Preference key to value, held in memory until finishSetup writes them.
     */
    public Map stringValues;
    public Map booleanValues;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setup);

        // Setup the viewpager.
        setupTabs(new SetupPagerAdapter(getSupportFragmentManager()));

        findViewById(R.id.setup_button_skip).setOnClickListener(this);
        findViewById(R.id.setup_button_next).setOnClickListener(this);
        updateNavigationButtons();

        stringValues = new ArrayMap();
        booleanValues = new ArrayMap();
    }

    @Override protected final void setupTabs(FragmentPagerAdapter adapter) {
        super.setupTabs(adapter);
        SetupPageTransformer pageTransformer = new SetupPageTransformer(this);
        // setPageTransformer exists only from Honeycomb, so older devices page without the
        // transformer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Install the page transformer, drawing pages in forward order.
            viewPager.setPageTransformer(false, pageTransformer);
        }

        ((CirclePagerIndicator) findViewById(R.id.setup_viewpager_indicator)).setViewPager(viewPager);
    }

    @Override public void onBackPressed() {
        // Back never steps to the previous page; it offers to skip setup instead.
        showSkipDialog();
    }

    public final void setStringPreference(String key, String value) {
        stringValues.put(key, value);
    }

    public final void finishSetup() {
        // Page indexes run 0 to 5, and each getPage result is cast to SetupFragment.
        for (int i = 0; i < 6; i++) {
            ((SetupFragment) getPage(i)).saveSettings();
        }

        SharedPreferences.Editor editor = AppPreferences.getSharedPreferences().edit();
        for (Map.Entry entry : (Set<Map.Entry>) stringValues.entrySet()) {
            editor.putString((String) entry.getKey(), (String) entry.getValue());
        }

        for (Map.Entry entry : (Set<Map.Entry>) booleanValues.entrySet()) {
            // Each value is cast to Boolean and unboxed for putBoolean.
            editor.putBoolean((String) entry.getKey(), (Boolean) entry.getValue());
        }

        // apply writes all collected values in one asynchronous commit.
        editor.apply();
        DataEvents.markEntries();
        AnalyticsHelper.trackEvent(AnalyticsEvent.SignUp, "Setup", "Press", "Setup complete");
        finish();
    }

    @Override public final boolean acceptFragment(SafeDialogFragment dialogFragment) {
        return false;
    }

    private void updateNavigationButtons() {
        int pos = getCurrentPageIndex();
        // Only the first page gets dark controls (black indicator, dark text, gray arrow); every
        // other page gets white ones.
        boolean pageIsDark = pos == 0;

        CirclePagerIndicator pagerIndicator = (CirclePagerIndicator) findViewById(R.id.setup_viewpager_indicator);
        TextView skipView = (TextView) findViewById(R.id.setup_button_skip);
        ImageButton nextView = (ImageButton) findViewById(R.id.setup_button_next);

        // Page 5 is the last, so skip and next are hidden there; INVISIBLE keeps their space in
        // the layout.
        if (pos == 5) {
            skipView.setVisibility(View.INVISIBLE);
            nextView.setVisibility(View.INVISIBLE);

        } else {
            skipView.setVisibility(View.VISIBLE);
            nextView.setVisibility(View.VISIBLE);
        }

        int indicatorResource = pageIsDark ? R.drawable.circle_indicator_black : R.drawable.circle_indicator_white;
        pagerIndicator.setIndicatorBackgroundRes(indicatorResource);

        int skipTextColor = pageIsDark ? R.color.text_black_54 : R.color.text_white_87;
        skipView.setTextColor(getResources().getColor(skipTextColor));

        Drawable arrow = DrawableUtils.getTintedDrawable(this, R.drawable.ic_chevron_right_black_24dp,
            pageIsDark ? R.color.icon_gray : R.color.icon_white);
        nextView.setImageDrawable(arrow);
    }

    @Override public final void onPageEntered(int position) {
        super.onPageEntered(position);

        updateNavigationButtons();
    }

    private void showSkipDialog() {
        new ConfirmDialog(this, this, R.id.setup_button_skip).showTitledMessage(getString(R.string.setup_skip_message),
            getString(R.string.setup_skip_title));
    }

    @Override public void onClick(View view) {
        switch (view.getId()) {
            case R.id.setup_button_skip:
                showSkipDialog();
                break;

            case R.id.setup_button_next:
                // Next moves forward one page, and it is hidden on the last page, so it is never
                // pressed there.
                viewPager.setCurrentItem(getCurrentPageIndex() + 1);
                break;
        }
    }

    @Override public final void onItemChosen(BaseDialogBuilder choiceDialog, int choice) {
        // flags holds the id passed to ConfirmDialog in showSkipDialog. A confirmed skip
        // finishes without calling finishSetup, so nothing collected is saved.
        switch (choiceDialog.dialogId) {
            // The choice value is not checked, so any answer reported for the skip dialog id ends
            // setup.
            case R.id.setup_button_skip:
                AnalyticsHelper.trackEvent(AnalyticsEvent.Action, "Setup", "Press", "Setup skip");
                finish();
                break;
        }
    }
}
