package com.lanletix.bgmonitor.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.listeners.TextChangeWatcher;
import com.lanletix.bgmonitor.models.CarbsCalculation;
import com.lanletix.bgmonitor.models.CarbsCalculationItem;
import com.lanletix.bgmonitor.models.Food;
import com.lanletix.bgmonitor.util.NumberUtils;

/**
 * Adds up carbs from food rows, each with carbs per serving and a number of servings. The
 * calculation comes in and goes back under "carbs_calculation"; home (a done icon) returns it with
 * RESULT_OK, back returns RESULT_CANCELED. Rows can be typed in or taken from a chosen food.
 */
public class CarbsCalculatorActivity extends BaseActivity implements View.OnClickListener {
    private static final int REQUEST_CHOOSE_FOOD = 0;

    CarbsCalculation calculation;
    ViewGroup itemsContainer;
    private TextView totalText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_carbs_calculator);
        setupToolbar();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_done_white_24dp);
        }

        itemsContainer = (ViewGroup) findViewById(R.id.carbs_calculator_layout_items);
        totalText = (TextView) findViewById(R.id.carbs_calculator_text_total);
        findViewById(R.id.carbs_calculator_button_add).setOnClickListener(this);
        findViewById(R.id.carbs_calculator_button_choosefood).setOnClickListener(this);

        Bundle source = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
        calculation = source != null ? (CarbsCalculation) source.getParcelable("carbs_calculation") : null;
        if (calculation == null) {
            calculation = new CarbsCalculation();
        }

        for (Object item : calculation.items) {
            addItemView((CarbsCalculationItem) item);
        }
        updateTotals();
        onItemsChanged();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("carbs_calculation", calculation);
        super.onSaveInstanceState(outState);
    }

    /**
     * Adds the row of one item; its fields write straight into the item.
     */
    private void addItemView(CarbsCalculationItem item) {
        View row = LayoutInflater.from(this).inflate(R.layout.listitem_carbs_calculation, itemsContainer, false);

        TextView noteText = (TextView) row.findViewById(R.id.carbs_calculation_text_note);
        noteText.setText(item.note);
        noteText.setVisibility(item.note == null || item.note.length() == 0 ? View.GONE : View.VISIBLE);

        EditText amountEdit = (EditText) row.findViewById(R.id.carbs_calculation_edittext_amount);
        EditText quantityEdit = (EditText) row.findViewById(R.id.carbs_calculation_edittext_quantity);
        // Texts are set before the watchers, so filling the row changes nothing.
        if (item.carbsPerServing != 0) {
            amountEdit.setText(NumberUtils.formatDecimal(item.carbsPerServing));
        }
        quantityEdit.setText(NumberUtils.formatDecimal(item.numServings));
        amountEdit.addTextChangedListener(new TextChangeWatcher(new ItemAmountListener(this, item), amountEdit));
        quantityEdit.addTextChangedListener(new TextChangeWatcher(new ItemQuantityListener(this, item), quantityEdit));

        row.findViewById(R.id.carbs_calculation_button_increment)
                .setOnClickListener(new IncrementClickListener(this, quantityEdit));
        row.findViewById(R.id.carbs_calculation_button_decrement)
                .setOnClickListener(new DecrementClickListener(this, quantityEdit));
        row.findViewById(R.id.carbs_calculation_button_remove)
                .setOnClickListener(new RemoveItemClickListener(this, item, row));

        itemsContainer.addView(row);
    }

    private void addItem(CarbsCalculationItem item) {
        calculation.items.add(item);
        addItemView(item);
        updateTotals();
        onItemsChanged();
    }

    /**
     * Recomputes the totals from the items: totalCarbs is the sum of every row (servings times
     * carbs per serving), totalNegativeCarbs the sum of the rows below zero.
     */
    final void updateTotals() {
        double total = 0;
        double negative = 0;
        for (Object each : calculation.items) {
            CarbsCalculationItem item = (CarbsCalculationItem) each;
            double carbs = item.carbsPerServing * item.numServings;
            total += carbs;
            if (carbs < 0) {
                negative += carbs;
            }
        }
        calculation.totalCarbs = total;
        calculation.totalNegativeCarbs = negative;
        totalText.setText(getString(R.string.separator_suffix_gcarbs, NumberUtils.formatDecimal(total)));
    }

    /**
     * Shows the empty hint while there are no rows.
     */
    final void onItemsChanged() {
        findViewById(android.R.id.empty).setVisibility(calculation.items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.carbs_calculator_button_add:
                addItem(new CarbsCalculationItem());
                break;
            case R.id.carbs_calculator_button_choosefood:
                startActivityForResult(new Intent(this, ChooseFoodActivity.class), REQUEST_CHOOSE_FOOD);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CHOOSE_FOOD && resultCode == RESULT_OK && data != null) {
            Food food = data.getParcelableExtra("food");
            if (food != null) {
                addItem(new CarbsCalculationItem(food.carbs, food.name));
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                Intent result = new Intent();
                result.putExtra("carbs_calculation", calculation);
                setResult(RESULT_OK, result);
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
