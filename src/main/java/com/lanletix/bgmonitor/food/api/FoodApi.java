package com.lanletix.bgmonitor.food.api;

import android.os.AsyncTask;
import android.util.Log;

import com.lanletix.bgmonitor.models.Food;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Client of the food web service.
 * <ul>
 * <li>{@code GET <base>/foods/search?q=<query>} answers {@code {"foods": [food, ...]}}</li>
 * <li>{@code GET <base>/foods/<id>} answers one food, or 404 when the id is unknown</li>
 * </ul>
 * A food is {@code {"id": long, "name": string, "description": string, "carbs": number,
 * "calories": int, "fat": int, "cholesterol": int, "sodium": int, "protein": int}}; all but id and
 * name may be missing. The base address is {@link #setBaseUrl}, else the system property
 * {@value #BASE_URL_PROPERTY}, else {@value #DEFAULT_BASE_URL}. Failures are logged and give an
 * empty list or null.
 */
public final class FoodApi {
    public static final String BASE_URL_PROPERTY = "bgmonitor.foodapi.url";
    public static final String DEFAULT_BASE_URL = "http://127.0.0.1:8765";

    private static final String TAG = FoodApi.class.getSimpleName();
    private static final int TIMEOUT_MILLIS = 10000;

    private static String baseUrl;

    private FoodApi() {
    }

    /**
     * Points the client at another server; null returns to the property or the default.
     */
    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    static String getBaseUrl() {
        String url = baseUrl != null ? baseUrl : System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL);
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    /**
     * Foods matching the query. Results read after the task was cancelled are dropped.
     */
    public static List<Food> search(AsyncTask task, String query) {
        List<Food> foods = new ArrayList<>();
        try {
            String json = get("/foods/search?q=" + URLEncoder.encode(query, "UTF-8"));
            if (json != null) {
                JSONArray results = new JSONObject(json).getJSONArray("foods");
                for (int i = 0; i < results.length(); i++) {
                    if (task != null && task.isCancelled()) {
                        break;
                    }
                    foods.add(toFood(results.getJSONObject(i)));
                }
            }
        } catch (IOException | JSONException e) {
            Log.w(TAG, "Food search failed: " + e);
        }
        return foods;
    }

    /**
     * The catalog food with this id, or null if it is unknown or the service fails.
     */
    public static Food getFood(Long apiId) {
        try {
            String json = get("/foods/" + apiId);
            return json == null ? null : toFood(new JSONObject(json));
        } catch (IOException | JSONException e) {
            Log.w(TAG, "Food lookup failed: " + e);
            return null;
        }
    }

    /**
     * The body of a 200 answer; null for 404.
     */
    private static String get(String path) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(getBaseUrl() + path).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setRequestProperty("Accept", "application/json");
            int status = connection.getResponseCode();
            if (status == HttpURLConnection.HTTP_NOT_FOUND) {
                return null;
            }
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + status + " for " + path);
            }
            InputStream in = connection.getInputStream();
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                return out.toString("UTF-8");
            } finally {
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }

    private static Food toFood(JSONObject json) throws JSONException {
        Food food = new Food();
        food.apiId = json.getLong("id");
        food.setName(json.getString("name"));
        food.setNotes(json.optString("description", ""));
        food.setCarbs(json.optDouble("carbs", 0.0));
        food.setCalories(json.optInt("calories", 0));
        food.setFat(json.optInt("fat", 0));
        food.setCholesterol(json.optInt("cholesterol", 0));
        food.setSodium(json.optInt("sodium", 0));
        food.setProtein(json.optInt("protein", 0));
        return food;
    }
}
