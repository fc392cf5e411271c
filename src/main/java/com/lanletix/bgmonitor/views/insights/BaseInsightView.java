/*
 * Shared card for one insight. After inflation it finds the title, subtitle and message views and
 * an optional upgrade overlay, and wires the menu button to a popup. Subclasses set their own
 * insight in bindInsight and then call this version, which fills the texts and stores the click
 * listener. Archive and unarchive choices from the popup update the stored insight through
 * InsightManager and then notify that listener so the list can refresh.
 */
package com.lanletix.bgmonitor.views.insights;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.PopupMenu;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.widget.TextView;

import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.adapters.InsightClickListener;
import com.lanletix.bgmonitor.database.InsightManager;
import com.lanletix.bgmonitor.models.insight.Insight;
import com.lanletix.bgmonitor.util.AnalyticsEvent;
import com.lanletix.bgmonitor.util.AnalyticsHelper;
import com.lanletix.bgmonitor.util.ProUpgradeManager;
import com.lanletix.bgmonitor.views.ProOverlayLayout;

public abstract class BaseInsightView extends CardView implements PopupMenu.OnMenuItemClickListener {

    private TextView titleText;
    private TextView subtitleText;
    private TextView messageText;
    private InsightClickListener clickListener;
    private ProOverlayLayout proOverlay;

    public BaseInsightView(Context context) {
        super(context);
    }

    public BaseInsightView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseInsightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        titleText = (TextView) findViewById(R.id.insight_text_title);
        subtitleText = (TextView) findViewById(R.id.insight_text_subtitle);
        messageText = (TextView) findViewById(R.id.insight_text_message);

        findViewById(R.id.insight_image_menu).setOnClickListener(new PopupMenuListener(this));

        proOverlay = (ProOverlayLayout) findViewById(R.id.insight_layout_pro_overlay);
        // The overlay is optional, so layouts without it skip all overlay setup here and in
        // bindInsight.
        if (proOverlay != null) {
            proOverlay.setBackgroundColor(getResources().getColor(R.color.background_insight_pro_overlay));
            proOverlay.setMessage(getResources().getString(R.string.insight_pro_overlay_message));
        }
    }

    /**
     * Needs onFinishInflate to have run first, because the text views are looked up there.
     */
    public void bindInsight(Insight n, InsightClickListener l) {
        Context context = getContext();

        clickListener = l;

        if (proOverlay != null) {
            boolean isPro = ProUpgradeManager.isPro();
            // The overlay covers the card only when the insight is an alert and the user is not
            // pro. An alert shown to a pro user, or a non-alert shown to anyone, leaves it gone.
            proOverlay.setVisibility(n.isAlert() && !isPro ? VISIBLE : GONE);
            proOverlay.setAnalyticsUpgradeOpenedFromLabel("Insight view, Insight Type: " + n.getType());
        }

        titleText.setText(n.getTitle(context));
        subtitleText.setText(n.getSubtitle(context));
        messageText.setText(n.getMessage(context));
    }

    /**
     * Without a listener the archive change is still stored; only the refresh is skipped.
     */
    private void notifyListener() {
        if (clickListener != null) {
            clickListener.onInsightsChanged();
        }
    }

    /**
     * Returns the insight this card last bound. The menu logic reads it, so each subclass keeps
     * its own typed field.
     */
    protected abstract Insight getInsight();

    /**
     * Picks the menu resource from the dismissed flag, so dismissed and active insights get
     * different menus.
     */
    final int getPopupMenuRes() {
        return getInsight().dismissed
                ? R.menu.menu_insight_archived : R.menu.menu_insight_unarchived;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        // Returns true only for the two handled item ids, which marks them as consumed; any other
        // id yields false.
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.menu_insight_archive:
                AnalyticsHelper.trackEvent(AnalyticsEvent.Action, "Insights", "Press", "Insights list item - archive");
                InsightManager.archiveInsight(getInsight());
                notifyListener();
                break;
            case R.id.menu_insight_unarchive:
                AnalyticsHelper.trackEvent(AnalyticsEvent.Action, "Insights", "Press", "Insights list item - unarchive");
                InsightManager.unarchiveInsight(getInsight());
                notifyListener();
                break;
            default:
                result = false;
        }

        return result;
    }
}
