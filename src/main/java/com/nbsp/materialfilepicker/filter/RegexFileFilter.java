/*
 * Accepts a file when its name, not its path, fully matches the pattern. Directories pass whatever
 * their name unless skipDirectories is true, in which case they must match too.
 */
package com.nbsp.materialfilepicker.filter;

import java.io.File;
import java.io.FileFilter;
import java.io.Serializable;
import java.util.regex.Pattern;

public final class RegexFileFilter implements FileFilter, Serializable {
    private Pattern pattern;
    private boolean skipDirectories;

    public RegexFileFilter(Pattern pattern, boolean skipDirectories) {
        this.pattern = pattern;
        this.skipDirectories = skipDirectories;
    }

    @Override
    public boolean accept(File file) {
        return (file.isDirectory() && !skipDirectories) || pattern.matcher(file.getName()).matches();
    }
}
