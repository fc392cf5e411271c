package com.lanletix.bgmonitor.util;

import java.io.File;
import java.io.FileFilter;

/**
 * FileFilter implementation that matches only directories
 */
final class DirectoryFilter implements FileFilter {
    @Override
    public final boolean accept(final File file) {
        // deleteRecursively uses this to pick the subdirectories it descends into.
        return file.isDirectory();
    }
}
