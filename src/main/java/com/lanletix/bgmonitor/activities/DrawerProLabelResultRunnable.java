/*
 * Sets a drawer row's label once the Pro check is done. It shows the Pro string when hasPro is
 * true and the Pro-only string otherwise.
 */
package com.lanletix.bgmonitor.activities;

import com.lanletix.bgmonitor.R;

final class DrawerProLabelResultRunnable implements Runnable {
    final DrawerProCallback callback;
    final boolean hasPro;

    DrawerProLabelResultRunnable(DrawerProCallback callback2, boolean hasPro2) {
        callback = callback2;
        hasPro = hasPro2;
    }

    public final void run() {
        // Nothing is set when the holder has no label view.
        if (callback.holder.secondaryText != null) {
            // Show 'Pro only' if the user doesn't have access to 'Pro'
            String secondaryLabel = hasPro? callback.adapter.activity.getString(R.string.label_pro) : callback.adapter.activity.getString(R.string.label_pro_only);
            callback.holder.secondaryText.setText(secondaryLabel);
        }
    }
}
