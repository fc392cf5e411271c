package com.lanletix.bgmonitor.activities;

import static com.lanletix.bgmonitor.activities.EditorTestSupport.settle;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.lanletix.bgmonitor.preferences.AppPreferences;

import org.joda.time.LocalTime;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Shared steps of the insulin types and tags screen tests (issue 11). */
final class MealDefaultsTestSupport {
    private MealDefaultsTestSupport() {
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Types into a field of the dialog on screen. */
    static void type(int fieldId, String text) {
        ((EditText) dialog().findViewById(fieldId)).setText(text);
    }

    /** Presses a button (DialogInterface.BUTTON_*) of the dialog on screen and lets the screen reload. */
    static void press(int which) {
        dialog().getButton(which).performClick();
        settle();
    }

    /** Taps a row of the list dialog on screen. */
    static void tapRow(int position) {
        shadowOf(dialog().getListView()).performItemClick(position);
    }

    /**
     * Sets the meal times so that now lies in the named meal ("breakfast", "lunch" or "dinner"), or
     * in none of them for any other name.
     */
    static void itIsNow(String meal) {
        LocalTime now = LocalTime.now();
        String[] meals = {"breakfast", "lunch", "dinner"};
        for (int i = 0; i < meals.length; i++) {
            int from = meals[i].equals(meal) ? -1 : 3 + 3 * i;
            AppPreferences.getSharedPreferences().edit()
                    .putString("meals_" + meals[i] + "start", now.plusHours(from).toString("HH:mm"))
                    .putString("meals_" + meals[i] + "end", now.plusHours(from + 2).toString("HH:mm"))
                    .commit();
        }
    }

    /** Views of the given type under the view, in layout order. */
    static <T extends View> void collect(View view, Class<T> type, List<T> out) {
        if (type.isInstance(view)) {
            out.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, out);
            }
        }
    }
}
