package com.lanletix.bgmonitor.database;

import android.database.sqlite.SQLiteDatabase;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;

import com.lanletix.bgmonitor.DataEvents;
import com.lanletix.bgmonitor.models.InsulinType;
import com.lanletix.bgmonitor.util.ProUpgradeManager;

import java.util.List;

public final class InsulinTypeManager {
    private static final String TAG = InsulinTypeManager.class.getSimpleName();

    private InsulinTypeManager() {
    }

    private static boolean isValid(InsulinType it) {
        // !(duration >= 0.0) rejects negative durations and also NaN, because every comparison
        // with NaN is false.
        if (it == null || TextUtils.isEmpty(it.name) || !(it.duration >= 0.0)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Try to return an existing {@link InsulinType} from the table.
     * @param insulinTypeId the value to look for, or null
     * @return the corresponding {@link InsulinType} in the table, or a new (empty) model if not found
     */
    public static InsulinType getInsulinType(Long insulinTypeId) {
        return getInsulinType(null, insulinTypeId);
    }

    /**
     * Try to return an existing {@link InsulinType} from the table.
     * @param database optional database connection
     * @param insulinTypeId the value to look for, or null
     * @return the corresponding {@link InsulinType} in the table, or a new (empty) model if not found
     */
    public static InsulinType getInsulinType(SQLiteDatabase database, Long insulinTypeId) {
        return insulinTypeId != null
                ? InsulinTypeDao.getInsulinType(database, insulinTypeId)
                : new InsulinType();
    }

    /**
     * Try to return an existing {@link InsulinType} from the table.
     * @param name the value to look for, or null
     * @return the corresponding {@link InsulinType} in the table, or null if not found
     */
    private static InsulinType findByName(String name) {
        // Null or empty names return null without a query. Other names are trimmed before
        // matching.
        return TextUtils.isEmpty(name) ? null : InsulinTypeDao.findByName(name.trim());
    }

    /**
     * Get the {@link InsulinType} from the table with the longest duration of insulin in the body.
     * @return
     */
    public static InsulinType getLongestDuration() {
        return InsulinTypeDao.findMaxDuration();
    }

    /**
     * List all {@link InsulinType}s in the table, up to the allowed limit.
     * @return a list of insulin types, limited by the number allowed
     */
    public static List listInsulinTypes() {
        List types = InsulinTypeDao.listInsulinTypes(null);
        // Without pro, only the first two types in case-insensitive name order are returned.
        // subList returns a view of the loaded list.
        if (!ProUpgradeManager.isPro() && types.size() > 2) {
            return types.subList(0,2);
        } else {
            return types;
        }
    }

    /**
     * Get all {@link InsulinType} names which can currently be returned by the table, with corresponding
     * database IDs.  May not match the physical table contents depending on upgrade state.
     * @return a map relating database IDs to insulin type names
     */
    public static LongSparseArray getNameMap() {
        // Built from listInsulinTypes, so without pro the map holds at most two entries.
        // longValue() relies on every listed row having a database ID.
        List allTypes = listInsulinTypes();
        LongSparseArray namesByIdMap = new LongSparseArray(allTypes.size());
        for (Object o : allTypes) {
            InsulinType it = (InsulinType) o;
            namesByIdMap.put(it.getDatabaseId().longValue(), it.name);
        }
        return namesByIdMap;
    }

    /**
     * Get all {@link InsulinType} models which can currently be returned by the table, with corresponding
     * database IDs.  May not match the physical table contents depending on upgrade state.
     * @return a map relating database IDs to insulin type models
     */
    public static LongSparseArray getTypeMap() {
        List allTypes = listInsulinTypes();
        LongSparseArray typesByIdMap = new LongSparseArray(allTypes.size());
        for (Object o : allTypes) {
            InsulinType it = (InsulinType) o;
            typesByIdMap.put(it.getDatabaseId().longValue(), it);
        }
        return typesByIdMap;
    }

    public static boolean saveInsulinType(InsulinType it) {
        boolean result = false;
        if (it != null && it.getDatabaseId() == null && isValid(it)) {
            // Names are kept unique: the insert is skipped when a type with the same name is
            // found. The name is stored trimmed, as findByName matches it.
            it.setName(it.name);
            if (findByName(it.name) == null) {
                long databaseId = InsulinTypeDao.insertInsulinType(it);
                if (databaseId != -1) {
                    it.setDatabaseId(databaseId);
                    DataEvents.markInsulin();
                    result = true;
                }
            }
        }
        return result;
    }

    public static boolean updateInsulinType(InsulinType it) {
        boolean result = false;
        if (it != null && it.getDatabaseId() != null && isValid(it)) {
            it.setName(it.name);
            InsulinType matchByName = findByName(it.name);
            // A name match is accepted only if it is this same row, so renaming a type to another
            // type's name fails.
            if (matchByName == null || matchByName.getDatabaseId().equals(it.getDatabaseId())) {
                //no conflict; update should succeed
                if (InsulinTypeDao.updateInsulinType(it) > 0) {
                    DataEvents.markInsulin();
                    result = true;
                }
            }
        }
        return result;
    }

    public static boolean deleteInsulinType(Long insulinTypeId) {
        boolean result = false;
        if (insulinTypeId != null) {
            try {
                // Clearing references and removing the entry happen before the delete, in one
                // transaction. It is marked successful only if all three steps succeed.
                DatabaseHelper.getInstance().startTransaction();
                if (InsulinRepository.clearInsulinId(insulinTypeId)) {
                    if (EntryManager.clearInsulinId(insulinTypeId)) {
                        //now delete this insulin
                        if (InsulinTypeDao.deleteInsulinType(insulinTypeId) > 0) {
                            DatabaseHelper.getInstance().markTransactionSuccessful();
                            DataEvents.markInsulin();
                            result = true;
                        }
                    }
                }
            } finally {
                DatabaseHelper.getInstance().finishTransaction();
            }
        }
        return result;
    }
}
