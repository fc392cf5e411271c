/*
 * Click handler that adds the onboarding reminder through OverviewActivity.addOnboardingReminder,
 * passing the activity and not using the clicked view.
 */
package com.lanletix.bgmonitor.activities;

import android.view.View;

final class OverviewSecondaryClickListener implements View.OnClickListener {
    final OverviewActivity activity;

    OverviewSecondaryClickListener(OverviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        OverviewActivity.addOnboardingReminder(this.activity);
    }
}
