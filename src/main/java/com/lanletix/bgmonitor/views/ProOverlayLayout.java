package com.lanletix.bgmonitor.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.util.AnalyticsEvent;
import com.lanletix.bgmonitor.util.AnalyticsHelper;
import com.lanletix.bgmonitor.util.EventAttribute;
import com.lanletix.bgmonitor.util.IntentHelper;

/**
 * Custom view that covers pro-only features in the app with a message above an upgrade button.
 * Tapping the button logs an analytics event and opens the pro upgrade screen.
 * Call setMessage() to describe the covered feature.
 */

public class ProOverlayLayout extends LinearLayout {

    private TextView messageView;

    /**
     * Package-private so that openProUpgrade can read it.
     */
    String analyticsLabel;

    /**
     * Logs the upgrade press and starts the pro upgrade screen from the layout's activity.
     * The analytics label falls back to the activity's class name.
     */
    static void openProUpgrade(ProOverlayLayout layout) {
        // The layout must be inflated with an Activity context, because any other context fails
        // this cast.
        Activity activity = (Activity) layout.getContext();
        String simpleName = activity.getClass().getSimpleName();
        String openedFrom = layout.analyticsLabel != null ? layout.analyticsLabel : simpleName;
        AnalyticsHelper.trackEvent(AnalyticsEvent.AddToCart, "Pro Upgrade", "Press",
                "Open pro upgrade info screen", new EventAttribute("Pro upgrade opened from", openedFrom));
        activity.startActivity(IntentHelper.createProInfoIntent(activity));
    }

    public ProOverlayLayout(Context context) {
        super(context);
    }

    public ProOverlayLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProOverlayLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        messageView = (TextView) findViewById(R.id.pro_overlay_text);
        // The inflated content must contain pro_overlay_text and pro_overlay_button. The button is
        // used without a null check.
        View upgradeButton = findViewById(R.id.pro_overlay_button);
        upgradeButton.setOnClickListener(new ProOverlayClickListener(this));
    }

    /**
     * @param message Text to display to the user regarding the hidden pro feature
     */
    public void setMessage(String message) {
        // messageView is assigned only in onFinishInflate, so this works only after inflation.
        messageView.setText(message);
    }

    /**
     * @param analyticsLabel Value reported to analytics as where the pro upgrade was opened from.
     *                       If null, the activity's class name is reported.
     */
    public void setAnalyticsUpgradeOpenedFromLabel(String analyticsLabel) {
        this.analyticsLabel = analyticsLabel;
    }
}
