/*
 * Matches files last modified at least an hour before this filter was built, so every file in one
 * pass is judged against the same fixed time.
 */
package com.lanletix.bgmonitor.util;

import android.text.format.DateUtils;

import java.io.File;
import java.io.FileFilter;

/**
 * FileFilter matching files that are at least 1 hour old
 */
final class OldFileFilter implements FileFilter {
    private long referenceTime;
    private long maxAge;

    public OldFileFilter() {
        this.referenceTime = TimeUtils.now().getMillis();
        this.maxAge = DateUtils.HOUR_IN_MILLIS;
    }

    @Override
    public final boolean accept(final File file) {
        // A missing file reports lastModified 0, giving a huge diff, so it matches.
        long diff = referenceTime - file.lastModified();
        return diff >= maxAge;
    }
}
