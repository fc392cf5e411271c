/*
 * Turns a file into a content Uri from the app's FileProvider, with the authority read from a
 * string resource; null gives null. FileProvider throws IllegalArgumentException for a file
 * outside its configured paths.
 */
package com.lanletix.bgmonitor.util;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.lanletix.bgmonitor.BgMonitorApp;
import com.lanletix.bgmonitor.R;

import java.io.File;

public final class FileUriUtils {

    public static Uri getFileUri(File file) {
        if (file == null) {
            return null;
        }

        Context context = BgMonitorApp.getAppContext();
        String authority = context.getString(R.string.fileprovider_authority);
        return FileProvider.getUriForFile(context, authority, file);
    }

}
