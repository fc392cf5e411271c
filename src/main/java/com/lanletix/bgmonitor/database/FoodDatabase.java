/*
 * Reads and writes rows of the "foods" table. Cursor rows are mapped to Food by column name, and
 * Food objects are turned into ContentValues. Each operation opens the writable database through
 * the DatabaseHelper singleton and closes the helper in a finally block. The foodColumns
 * projection replaces the image blob with a computed has_image flag, so list queries can read the
 * image state without loading images. getFood uses a null projection, so it reads every column
 * including the blob.
 */
package com.lanletix.bgmonitor.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.lanletix.bgmonitor.models.Food;

import java.util.ArrayList;
import java.util.List;

public final class FoodDatabase
{
    private FoodDatabase()
    {
    }

    private static final String tag = FoodDatabase.class.getSimpleName();

    private static final String[] sampleFoodNames = new String[] {
            "Apple",
            "Banana",
            "Burger King BK Stacker",
            "Chicken breast",
            "Hot dog",
            "Slice of cheese pizza",
            "5 California rolls",
            "1 Cup of rice",
            "12 Chicken nuggets",
            "Ice cream (strawberry)",
            "Bowl of ramen",
            "Salmon fillet",
            "Fried chicken",
            "Potato salad",
            "Waffles with syrup",
            "Pancakes",
            "Yogurt (strawberry)",
            "Omelette (supreme)",
            "Corn on the cob",
            "PBJ sandwich (triple stack)",
            "Pear juice"
    };

    /**
     * The last entry is an SQL expression aliased has_image, which readFood maps to the image flag
     * instead of reading image data.
     */
    public static final String[] foodColumns = {
            "_id",
            "name",
            "carbs",
            "calories",
            "fat",
            "cholesterol",
            "sodium",
            "protein",
            "notes",
            "(image IS NOT NULL) AS has_image"
    };

    // -------------------------------------------------------------------------

    private static Food readSingleFood(Cursor cursor)
    {
        // Only a cursor with exactly one row yields a Food; zero or several rows give null.
        Food item = null;
        if (cursor != null
                && cursor.getCount() == 1
                && cursor.moveToFirst())
        {
            item = readFood(cursor);
        }
        return item;
    }

    private static Food readFood(Cursor cursor)
    {
        Food item = new Food();
        // Columns are matched by name, so their order does not matter and unknown names are
        // ignored. A row carries either the raw image or the has_image flag, depending on the
        // projection.
        for (int i = 0; i < cursor.getColumnCount(); ++i)
        {
            String name = cursor.getColumnName(i);
            switch (name)
            {
                case "_id":
                    item.setDatabaseId(cursor.getLong(i));
                    break;
                case "name":
                    item.setName(cursor.getString(i));
                    break;
                case "carbs":
                    item.setCarbs(cursor.getDouble(i));
                    break;
                case "calories":
                    item.setCalories(cursor.getInt(i));
                    break;
                case "fat":
                    item.setFat(cursor.getInt(i));
                    break;
                case "cholesterol":
                    item.setCholesterol(cursor.getInt(i));
                    break;
                case "sodium":
                    item.setSodium(cursor.getInt(i));
                    break;
                case "protein":
                    item.setProtein(cursor.getInt(i));
                    break;
                case "notes":
                    item.setNotes(cursor.getString(i));
                    break;
                case "image":
                    item.setImageData(cursor.getBlob(i));
                    break;
                case "has_image":
                    // The IS NOT NULL expression yields 1 or 0, so 1 maps to true.
                    item.setImageFlag(cursor.getInt(i) == 1);
                    break;
                default:
                    break;
            }
        }

        return item;
    }

    private static ContentValues toContentValues(Food item)
    {
        // No _id is written, so an insert lets the database assign the id and an update leaves the
        // id unchanged.
        ContentValues values = new ContentValues();

        values.put("name", item.name);
        values.put("carbs", item.carbs);
        values.put("calories", item.calories);
        values.put("fat", item.fat);
        values.put("cholesterol", item.cholesterol);
        values.put("sodium", item.sodium);
        values.put("protein", item.protein);
        values.put("notes", item.notes);
        // The image is always included, so an update overwrites the stored image with whatever the
        // Food currently holds.
        values.put("image", item.getImageData());

        return values;
    }

    // -------------------------------------------------------------------------
    // Behaviors for insert, update, delete

    static List queryFoods(SelectQuery select)
    {
        Cursor cursor = null;
        List<Food> items = null;

        try
        {
            // The list is created only after the query returns; if the query throws, the exception
            // leaves through the finally block and no list is returned.
            cursor = select.query(DatabaseHelper.getInstance().getWritableDatabase());
            items = new ArrayList<>();

            // A null cursor gives an empty list rather than null.
            if (cursor != null)
            {
                while (cursor.moveToNext())
                {
                    items.add(readFood(cursor));
                }
            }
        }
        finally
        {
            if (cursor != null)
                cursor.close();
            DatabaseHelper.getInstance().close();
        }

        return items;
    }

    static Food getFood(long id)
    {
        Cursor cursor = null;

        try
        {
            cursor = DatabaseHelper.getInstance().getWritableDatabase().query(
                    "foods",
                    null,
                    "_id=" + id,
                    null,
                    null,
                    null,
                    null,
                    null);

            Food item = readSingleFood(cursor);
            // A missing id, or a query that matches more than one row, gives a blank Food rather
            // than null.
            return item != null ? item : new Food();
        }
        finally
        {
            if (cursor != null)
                cursor.close();
            DatabaseHelper.getInstance().close();
        }
    }

    // Returns -1 on failure
    static long insertFood(Food item)
    {
        try
        {
            // SQLiteDatabase.insert returns -1 on failure, which FoodManager checks before setting
            // the id.
            long itemId = DatabaseHelper.getInstance().getWritableDatabase().insert(
                    "foods",
                    null,
                    toContentValues(item));
            return itemId;
        }
        finally
        {
            DatabaseHelper.getInstance().close();
        }
    }

    // Returns number of rows affected
    static int updateFood(Food item)
    {
        try
        {
            // Targets the row by its id; zero rows means no row had that id.
            int rows = DatabaseHelper.getInstance().getWritableDatabase().update(
                    "foods",
                    toContentValues(item),
                    "_id=" + item.getDatabaseId(),
                    null);
            return rows;
        }
        finally
        {
            DatabaseHelper.getInstance().close();
        }
    }

    // Returns number of rows affected
    static int deleteFood(long id)
    {
        try
        {
            int rows = DatabaseHelper.getInstance().getWritableDatabase().delete(
                    "foods",
                    "_id=" + id,
                    null);
            return rows;
        }
        finally
        {
            DatabaseHelper.getInstance().close();
        }
    }
}
