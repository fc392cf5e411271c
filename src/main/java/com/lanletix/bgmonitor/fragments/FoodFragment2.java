/*
 * Editor for the nutrition details of a food item. The Food comes from the saved bundle, else the
 * arguments, else a new instance. It is copied into text fields when the view is created and
 * copied back only in updateFoodFromFields, which onSaveInstanceState calls before putting the
 * Food into the bundle.
 */
package com.lanletix.bgmonitor.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.activities.EditFoodActivity;
import com.lanletix.bgmonitor.models.Food;
import com.lanletix.bgmonitor.util.NumberUtils;

public final class FoodFragment2 extends BaseFragment {
    private EditText nameEdit;
    private EditText carbsEdit;
    private EditText caloriesEdit;
    private EditText fatEdit;
    private EditText cholesterolEdit;
    private EditText sodiumEdit;
    private EditText proteinEdit;
    private EditText notesEdit;
    /**
     * Not synced with the fields while the user types, so callers must run updateFoodFromFields
     * before reading it.
     */
    public Food food;

    public static FoodFragment2 newInstance(Food food) {
        FoodFragment2 fragment = new FoodFragment2();
        Bundle b = new Bundle();
        b.putParcelable("edit_food", food);
        fragment.setArguments(b);
        return fragment;
    }

    /**
     * A saved bundle takes precedence over the arguments, because it carries edits made before
     * recreation.
     */
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = this.getArguments();
        if (savedInstanceState != null) {
            this.restoreState(savedInstanceState);
        } else if (arguments != null) {
            this.restoreState(arguments);
        } else {
            this.food = new Food();
        }
    }

    private void restoreState(Bundle b) {
        // An arguments bundle without the food key gives an empty Food rather than null.
        this.food = b.containsKey("edit_food") ? (Food) b.getParcelable("edit_food") : new Food();
    }

    public final View onCreateView(LayoutInflater i, ViewGroup c, Bundle b) {
        View v = i.inflate(R.layout.fragment_edit_food, c, false);
        this.nameEdit = (EditText) v.findViewById(R.id.edit_food_edittext_name);
        this.carbsEdit = (EditText) v.findViewById(R.id.edit_food_edittext_carbs);
        this.caloriesEdit = (EditText) v.findViewById(R.id.edit_food_edittext_calories);
        this.fatEdit = (EditText) v.findViewById(R.id.edit_food_edittext_fat);
        this.cholesterolEdit = (EditText) v.findViewById(R.id.edit_food_edittext_cholesterol);
        this.sodiumEdit = (EditText) v.findViewById(R.id.edit_food_edittext_sodium);
        this.proteinEdit = (EditText) v.findViewById(R.id.edit_food_edittext_protein);
        this.notesEdit = (EditText) v.findViewById(R.id.edit_food_edittext_notes);
        double carbs = this.food.carbs;
        int calories = this.food.calories;
        int fat = this.food.fat;
        int cholesterol = this.food.cholesterol;
        int sodium = this.food.sodium;
        int protein = this.food.protein;
        this.nameEdit.setText(this.food.name);
        // Zero values leave their field blank. Example: calories 0 shows an empty field, and on
        // save parseIntOrZero turns the empty text back into 0, so a value that was not filled in
        // round-trips unchanged.
        if (carbs != 0.0) {
            // Carbs is the only double, so it goes through formatDecimal, while the other values
            // are whole numbers printed with String.valueOf.
            this.carbsEdit.setText(NumberUtils.formatDecimal(carbs));
        }
        if (calories != 0) {
            this.caloriesEdit.setText(String.valueOf(calories));
        }
        if (fat != 0) {
            this.fatEdit.setText(String.valueOf(fat));
        }
        if (cholesterol != 0) {
            this.cholesterolEdit.setText(String.valueOf(cholesterol));
        }
        if (sodium != 0) {
            this.sodiumEdit.setText(String.valueOf(sodium));
        }
        if (protein != 0) {
            this.proteinEdit.setText(String.valueOf(protein));
        }
        this.notesEdit.setText(this.food.notes);
        return v;
    }

    public final void onStart() {
        super.onStart();
        ((EditFoodActivity) this.getActivity()).applyTabsPadding(R.id.fragment_edit_food);
    }

    public final void onSaveInstanceState(Bundle b) {
        // The fields are copied into the food first, so unsaved typing survives recreation.
        this.updateFoodFromFields();
        b.putParcelable("edit_food", this.food);
        super.onSaveInstanceState(b);
    }

    /**
     * Any text that is blank or does not parse becomes 0 for the numeric fields. Example: "abc" in
     * sodium is stored as 0.
     */
    public final void updateFoodFromFields() {
        this.food.setName(this.nameEdit.getText().toString());
        this.food.setCarbs(NumberUtils.parseDoubleOrZero(this.carbsEdit.getText().toString()));
        this.food.setCalories(NumberUtils.parseIntOrZero(this.caloriesEdit.getText().toString()));
        this.food.setFat(NumberUtils.parseIntOrZero(this.fatEdit.getText().toString()));
        this.food.setCholesterol(NumberUtils.parseIntOrZero(this.cholesterolEdit.getText().toString()));
        this.food.setSodium(NumberUtils.parseIntOrZero(this.sodiumEdit.getText().toString()));
        this.food.setProtein(NumberUtils.parseIntOrZero(this.proteinEdit.getText().toString()));
        this.food.setNotes(this.notesEdit.getText().toString());
    }
}
