/*
 * Handles an insight alarm for one period. It clears that period's last run, schedules the next
 * alarm and then starts InsightsService for the same period.
 */
package com.lanletix.bgmonitor.receivers;

import android.content.Context;
import android.content.Intent;

import com.lanletix.bgmonitor.database.InsightManager;
import com.lanletix.bgmonitor.services.InsightsService;

public class InsightsReceiver extends WakeLockReceiver {

    @Override
    protected final void onReceiveIntent(Context context, Intent intent) {
        // This is -1 when the extra is missing, and that value is passed on unchanged to the
        // manager and the service.
        int insightPeriod = intent.getIntExtra("insight_period", -1);

        // Reset the last run.
        InsightManager.resetLastRun(insightPeriod);

        // Schedule next insight.
        InsightManager.scheduleInsight(context, insightPeriod);

        Intent i = new Intent(context, InsightsService.class);
        i.putExtra("insight_period", insightPeriod);
        context.startService(i);
    }
}
