/*
 * Click action for the storage snackbar in EditImageBaseActivity: it asks the system for write
 * external storage permission on behalf of that activity, with request code 0.
 */
package com.lanletix.bgmonitor.activities;

import android.Manifest;
import android.view.View;

final class ImageStoragePermissionClickListener implements View.OnClickListener {
    final EditImageBaseActivity activity;
    ImageStoragePermissionClickListener(EditImageBaseActivity activity) {
        this.activity = activity;
    }
    @Override
    public final void onClick(View v) {
        android.support.v4.app.ActivityCompat.requestPermissions(this.activity,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
    }
}
