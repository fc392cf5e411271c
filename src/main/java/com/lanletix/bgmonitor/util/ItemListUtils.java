/*
 * Turns entity lists into plain ids, name arrays, a comma-joined name string and selection flags.
 * buildSelection marks items by looking up each selected id through indexOfId, so two entities
 * match by database id, not by object identity.
 */
package com.lanletix.bgmonitor.util;

import com.lanletix.bgmonitor.models.BaseEntity;
import com.lanletix.bgmonitor.models.Named;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper class for List manipulation.
 */
public final class ItemListUtils {

    /**
     * Keeps the input order and size; entities without an id add a null.
     */
    public static List extractIds(List<BaseEntity> entries) {
        List ids = new ArrayList();
        for (BaseEntity entry : entries) {
            ids.add(entry.getDatabaseId());
        }
        return ids;
    }

    public static String[] toNameArray(List<? extends Named> items) {
        int size = items.size();
        String[] nameArray = new String[size];
        for (int i = 0; i < size; i++) {
            Named item = items.get(i);
            nameArray[i] = item.getName();
        }
        return nameArray;
    }

    /**
     * Null or empty names are skipped before the separator is added, so no doubled commas appear:
     * "A", "", "B" gives "A, B".
     */
    public static String joinNames(List<? extends Named> items) {
        StringBuilder joinedNameBuilder = new StringBuilder();
        for (int i = 0; i < items.size(); i++) {
            String name = items.get(i).getName();
            if (name == null || name.length() == 0) {
                continue;
            }
            if (joinedNameBuilder.length() != 0) {
                joinedNameBuilder.append(", ");
            }
            joinedNameBuilder.append(name);
        }
        return joinedNameBuilder.toString();
    }

    /**
     * The returned flags line up with sourceList by index. Selected items with a null id or an id
     * missing from sourceList are ignored, and duplicates just set the same flag again.
     */
    public static boolean[] buildSelection(List<? extends BaseEntity> sourceList,
                                           List<? extends BaseEntity> selectedItems) {
        boolean[] entryList = new boolean[sourceList.size()];
        for (BaseEntity food : selectedItems) {
            int index = ItemListUtils.indexOfId(food.getDatabaseId(), sourceList);
            if (index != -1) {
                entryList[index] = true;
            }
        }
        return entryList;
    }

    public static int indexOfId(Long id, List<? extends BaseEntity> items) {
        if (id != null) {
            for (int i = 0, len = items.size(); i < len; i++) {
                BaseEntity item = items.get(i);
                // The comparison uses the unboxed long, because == between two Long objects
                // compares references. Items with null ids are skipped, the first match wins, and
                // -1 means not found or a null id.
                if (item.getDatabaseId() != null && item.getDatabaseId() == id.longValue()) {
                    return i;
                }
            }
        }
        return -1;
    }
}
