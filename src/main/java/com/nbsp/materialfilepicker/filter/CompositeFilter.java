/*
 * Combines file filters with a logical AND, checking them in list order and stopping at the first
 * one that rejects the file. An empty list accepts every file.
 */
package com.nbsp.materialfilepicker.filter;

import java.io.File;
import java.io.FileFilter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

public final class CompositeFilter implements FileFilter, Serializable {
    private ArrayList filters;

    public CompositeFilter(ArrayList filters) {
        this.filters = filters;
    }

    @Override
    public final boolean accept(File file) {
        Iterator iterator = filters.iterator();
        while (iterator.hasNext()) {
            if (!((FileFilter) iterator.next()).accept(file)) {
                return false;
            }
        }

        return true;
    }
}
