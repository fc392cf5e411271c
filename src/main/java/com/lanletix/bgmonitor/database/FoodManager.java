/*
 * Applies validation and change notification on top of FoodDatabase for saved foods, and passes
 * catalog searches and lookups to FoodApi. A new food needs no id, a non-empty name and more than
 * zero carbs. DataEvents.markFood is raised only when a row was actually inserted, updated or
 * deleted.
 */
package com.lanletix.bgmonitor.database;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.lanletix.bgmonitor.DataEvents;
import com.lanletix.bgmonitor.food.api.FoodApi;
import com.lanletix.bgmonitor.models.Food;

import java.util.ArrayList;
import java.util.List;

public final class FoodManager
{
    private FoodManager()
    {
    }

    private static final String tag = FoodManager.class.getSimpleName();

    // -------------------------------------------------------------------------

    private static boolean isValidFood(Food f)
    {
        // For example, "Apple" with 0 carbs is rejected, and so is any food with an empty name.
        return f != null
                && !TextUtils.isEmpty(f.name)
                && f.carbs > 0;
    }

    public static boolean isEmptyFood(Food f)
    {
        return f == null
                || f.isEmpty();
    }

    public static List searchFoods(AsyncTask task, String query)
    {
        // An empty query returns an empty list without calling the API.
        return TextUtils.isEmpty(query)
                ? new ArrayList<Food>()
                : FoodApi.search(task, query);
    }

    public static Food getCatalogFood(Long apiId)
    {
        // A null catalog id gives null, unlike loadFood, which returns a blank Food for a null id.
        return apiId == null
                ? null
                : FoodApi.getFood(apiId);
    }

    // -------------------------------------------------------------------------

    public static Food loadFood(Long foodId)
    {
        return foodId == null
                ? new Food()
                : FoodDatabase.getFood(foodId);
    }

    public static List listFoods(SelectQuery select)
    {
        return FoodDatabase.queryFoods(select);
    }

    // -------------------------------------------------------------------------
    // Behaviors for insert, update, delete

    public static boolean saveFood(Food f)
    {
        boolean saved = false;

        if (f != null
                && f.getDatabaseId() == null
                && isValidFood(f))
        {
            long foodId = FoodDatabase.insertFood(f);
            if (foodId != -1)
            {
                f.setDatabaseId(foodId);
                DataEvents.markFood();
                saved = true;
            }
        }

        return saved;
    }

    public static boolean updateFood(Food after, Food before)
    {
        boolean saved = false;

        if (after != null
                && after.getDatabaseId() != null
                && isValidFood(after))
        {
            // Unchanged fields count as saved without a database write or a food event.
            if (after.matchesFields(before))
            {
                saved = true;
            }
            else if (FoodDatabase.updateFood(after) > 0)
            {
                DataEvents.markFood();
                saved = true;
            }
        }

        return saved;
    }

    public static boolean deleteFood(Long foodId)
    {
        boolean deleted = false;

        if (foodId != null)
        {
            // Only a positive row count raises the food event, so deleting an id that does not
            // exist returns false.
            if (FoodDatabase.deleteFood(foodId) > 0)
            {
                DataEvents.markFood();
                deleted = true;
            }
        }

        return deleted;
    }

}
