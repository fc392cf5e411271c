package com.lanletix.bgmonitor.food.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lanletix.bgmonitor.database.FoodManager;
import com.lanletix.bgmonitor.models.Food;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.List;

/**
 * Issue 9: the online food search through the stand-in food server (stubs/foodserver), and what
 * the app gets when a food is unknown or the service cannot be reached.
 */
@RunWith(RobolectricTestRunner.class)
public class FoodApiTest {
    @After
    public void tearDown() {
        FoodApi.setBaseUrl(null);
    }

    private static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    @Test
    public void searchLookupAndFailures() throws Exception {
        int port = freePort();
        foodserver.FoodServer.main(new String[]{String.valueOf(port), "stubs/foodserver/foods.csv"});
        FoodApi.setBaseUrl("http://127.0.0.1:" + port + "/");

        List found = FoodManager.searchFoods(null, "APPLE");
        Food apple = (Food) found.get(0);
        assertEquals("Apple", apple.name);
        assertEquals(25.0, apple.carbs, 0);
        assertEquals(Long.valueOf(1001), apple.apiId);
        assertEquals("1 medium (118 g)", FoodManager.getCatalogFood(1002L).notes);
        // No query asks nothing; an unknown id or no id gives no catalog food.
        assertTrue(FoodManager.searchFoods(null, "").isEmpty());
        assertNull(FoodManager.getCatalogFood(999999L));
        assertNull(FoodManager.getCatalogFood(null));

        // A service that cannot be reached gives no results rather than an error.
        FoodApi.setBaseUrl("http://127.0.0.1:" + freePort());
        assertTrue(FoodManager.searchFoods(null, "apple").isEmpty());
        assertNull(FoodManager.getCatalogFood(1001L));
    }
}
