/*
 * Inline card asking the user to rate the app, driven by the int field state. Each button click
 * maps state through RateAppSwitchMap.caseIndex, logs the press, moves to the next state and tells
 * stateListener the new one. From case 1 the negative button leads to HELP and the positive one to
 * RATE, while cases 2 and 3 both end in DONE. Whether the prompt is suppressed for good is stored
 * through AppPreferences.setRateDontShow, which EntriesRecyclerView checks before showing it
 * again.
 */
package com.lanletix.bgmonitor.views.entries;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.preferences.AppPreferences;
import com.lanletix.bgmonitor.util.AnalyticsEvent;
import com.lanletix.bgmonitor.util.AnalyticsHelper;
import com.lanletix.bgmonitor.util.IntentHelper;

public class RateAppView extends RelativeLayout {

    public TextView titleText;
    public TextView subtitleText;
    public TextView negativeButtonText;
    public TextView positiveButtonText;
    EntriesIndexListener stateListener;
    /**
     * Used one-based as the index into RateAppSwitchMap.caseIndex, so it must be set to a valid
     * state before any click.
     */
    public int state;

    public RateAppView(Context context) {
        super(context);
    }

    public RateAppView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RateAppView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        titleText = (TextView)findViewById(R.id.rate_text_title);
        subtitleText = (TextView)findViewById(R.id.rate_text_subtitle);
        negativeButtonText = (TextView)findViewById(R.id.rate_text_negative_button);
        positiveButtonText = (TextView)findViewById(R.id.rate_text_positive_button);

        // The negative text goes to onNegativeClick and the positive text to onPositiveClick
        // through small listener classes.
        negativeButtonText.setOnClickListener(new RateAppFirstClickListener(this));
        positiveButtonText.setOnClickListener(new RateAppSecondClickListener(this));
    }

    void onNegativeClick() {
        switch (RateAppSwitchMap.caseIndex[state - 1]) {
            case 1:
                AnalyticsHelper.trackEvent(AnalyticsEvent.Rate, "Rate", "Press", "Rate survey - No");
                state = RateAppState.HELP;
                break;
            case 2:
                AnalyticsHelper.trackEvent(AnalyticsEvent.Rate, "Rate", "Press", "Rate help - dismiss");
                state = RateAppState.DONE;
                break;
            case 3:
                AnalyticsHelper.trackEvent(AnalyticsEvent.Rate, "Rate", "Press", "Rate app - dismiss");
                state = RateAppState.DONE;
                break;
            default:
                break;
        }
        // Any negative path that ends in DONE stops the prompt for good.
        if (state == RateAppState.DONE) {
            AppPreferences.setRateDontShow(true);
        }
        // The listener is optional and receives the new state after every click, even one that
        // matched no case.
        if (stateListener != null) {
            stateListener.onRateAppStateChanged(state);
        }
    }

    void onPositiveClick() {
        switch (RateAppSwitchMap.caseIndex[state - 1]) {
            case 1:
                AnalyticsHelper.trackEvent(AnalyticsEvent.Rate, "Rate", "Press", "Rate survey - Yes");
                state = RateAppState.RATE;
                break;
            case 2:
                AnalyticsHelper.trackEvent(AnalyticsEvent.Rate, "Rate", "Press", "Rate help");
                state = RateAppState.DONE;
                // Not marked as done, so the prompt can come back later
                AppPreferences.setLaunchCount(0);
                IntentHelper.openHelpPage(getContext());
                break;
            case 3:
                AnalyticsHelper.trackEvent(AnalyticsEvent.Rate, "Rate", "Press", "Rate app");
                state = RateAppState.DONE;
                // Rating the app stops the prompt for good before the store opens.
                AppPreferences.setRateDontShow(true);
                IntentHelper.rateApp(getContext());
                break;
            default:
                break;
        }
        if (stateListener != null) {
            stateListener.onRateAppStateChanged(state);
        }
    }

    public void setRateAppStateChangedListener(EntriesIndexListener stateListener) {
        this.stateListener = stateListener;
    }

}
