/*
 * Binds a log entry to a list row with several blocks: blood glucose with its bolus, carbs with
 * their bolus, a combined insulin line, an exercise stats area and an optional context label.
 * bindEntry runs the parent binding first. It then shows or hides each block depending on whether
 * its values are nonzero. Insulin names come from the adapter's insulinCache. Contexts come from
 * its contextCache, keyed by the entry's database id. A row bound before those caches hold a
 * matching value shows no insulin name or context.
 */
package com.lanletix.bgmonitor.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.models.BloodGlucose;
import com.lanletix.bgmonitor.models.Entry;
import com.lanletix.bgmonitor.models.EntryContext;
import com.lanletix.bgmonitor.models.InsulinType;
import com.lanletix.bgmonitor.preferences.AppPreferences;
import com.lanletix.bgmonitor.util.GlucoseColors;
import com.lanletix.bgmonitor.util.NumberUtils;

final class EntryViewHolder extends EntryListItemHolder
{
    public View layoutBg;
    public TextView textBg;
    public TextView textBgBolus;

    public View layoutCarbs;
    public TextView textCarbs;
    public TextView textTotalBolus;

    public View layoutStats;

    public View layoutContext;
    public ImageView imageContext;
    public TextView textContext;

    /**
     * The owning adapter is kept with its concrete type so bindEntry can reach insulinCache,
     * contextCache and the showContexts flag.
     */
    final EntriesAdapter entriesAdapter;

    public EntryViewHolder(EntriesAdapter aAdapter, View view)
    {
        super(aAdapter, view);
        entriesAdapter = aAdapter;
        layoutBg = view.findViewById(R.id.entries_listitem_layout_bg);
        textBg = (TextView) view.findViewById(R.id.entries_listitem_text_bg);
        textBgBolus = (TextView) view.findViewById(R.id.entries_listitem_text_bgbolus);

        layoutCarbs = view.findViewById(R.id.entries_listitem_layout_carbs);
        textCarbs = (TextView) view.findViewById(R.id.entries_listitem_text_carbs);
        textTotalBolus = (TextView) view.findViewById(R.id.entries_listitem_text_totalbolusinsulin);

        layoutStats = view.findViewById(R.id.entries_listitem_layout_stats);
        layoutContext = view.findViewById(R.id.entries_listitem_layout_context);
        imageContext = (ImageView) view.findViewById(R.id.entries_listitem_imageview_context);
        textContext = (TextView) view.findViewById(R.id.entries_listitem_text_context);
    }

    /**
     * Returns an empty string when aBolus is 0. Otherwise it formats the bolus as insulin units.
     * When aDb, the glucose or carbs value the bolus belongs to, is nonzero, it wraps that text
     * with separator_parentheses and then separator_space with an empty first part, so the bolus
     * reads as a suffix to the value. When aDb is 0, the bare units text stands alone.
     */
    private static String formatBolusText(Context aContext, double aDb, double aBolus)
    {
        String bolusText = "";
        if (aBolus != 0)
        {
            bolusText = formatInsulinUnits(aContext, aBolus);
            if (aDb != 0)
            {
                bolusText = aContext.getString(R.string.separator_space, "", aContext.getString(R.string.separator_parentheses, bolusText));
            } // end if
        } // end if
        return bolusText;
    } // end method

    /**
     * Rounds to two decimals through GlucoseColors, then fills the insulin-units suffix resource.
     */
    private static String formatInsulinUnits(Context aContext, double amountUnits)
    {
        String fmtUnits = GlucoseColors.roundToTwoDecimals(amountUnits);
        return aContext.getString(R.string.separator_suffix_insulin_units, fmtUnits);
    } // end method

    @Override
    public final void bindEntry(Entry aEntry)
    {
        super.bindEntry(aEntry);
        Context ctx = itemView.getContext();
        BloodGlucose glucose = aEntry.bloodGlucose;
        // The reading is checked in the user's preferred units, and a value of 0 counts as no
        // reading.
        boolean bgExists = glucose.valueForUnit(AppPreferences.getBgUnits()) != 0;
        if (bgExists)
        {
            textBg.setText(glucose.displayString());
            GlucoseColors.colorizeGlucose(textBg, glucose);
            textBg.setVisibility(View.VISIBLE);
        } // end if
        else
        {
            textBg.setVisibility(View.GONE);
        } // end else
        double bgBolus = aEntry.glucoseBolus;
        if (bgBolus != 0)
        {
            // Passing the glucose value picks the format: with a reading the bolus is
            // parenthesised after it, and without one it shows as plain units.
            textBgBolus.setText(formatBolusText(ctx, glucose.valueForUnit(AppPreferences.getBgUnits()), bgBolus));
            textBgBolus.setVisibility(View.VISIBLE);
        } // end if
        else
        {
            textBgBolus.setVisibility(View.GONE);
        } // end else
        // The glucose block is hidden only when both the reading and its bolus are absent, so a
        // bolus with no reading still shows.
        if ((!bgExists) && (bgBolus == 0))
        {
            layoutBg.setVisibility(View.GONE);
        } // end if
        else
        {
            layoutBg.setVisibility(View.VISIBLE);
        } // end else

        double carbs = aEntry.carbs;
        double carbBolus = aEntry.getCarbsBolus();
        // For example, 30 g carbs with a 2 unit bolus shows the grams text followed by the
        // parenthesised units. 0 g carbs with a 2 unit bolus shows only the units text.
        if ((carbs != 0) || (carbBolus != 0))
        {
            // collect carbs and their bolus amount (if any)
            String gramsOfCarbs = "";
            if (carbs != 0)
            {
                gramsOfCarbs = ctx.getString(R.string.separator_suffix_g, NumberUtils.formatDecimal(carbs));
            } // end if

            String carbsBolus = formatBolusText(ctx, carbs, carbBolus);
            // Either part may be empty, so the result is grams only, units only, or grams followed
            // by units.
            String carbsText = gramsOfCarbs + carbsBolus;
            textCarbs.setText(carbsText);
            layoutCarbs.setVisibility(View.VISIBLE);
        }
        else
        {
            layoutCarbs.setVisibility(View.GONE);
        } // end else

        String totalBolusString = "";
        double totalBolus = aEntry.getTotalBolus();
        // A separate total is formatted only when the total, the glucose bolus and the carbs bolus
        // are all nonzero.
        if ((totalBolus != 0) && (bgBolus != 0) && (carbBolus != 0))
        {
            totalBolusString = formatInsulinUnits(ctx, totalBolus);
        } // end if

        String insulinString = "";
        // An insulin label needs both an insulin id on the entry and a matching InsulinType in the
        // cache. Otherwise it stays empty.
        if (aEntry.insulinId != null)
        {
            InsulinType insulin = (InsulinType) entriesAdapter.insulinCache.get(aEntry.insulinId);
            if (insulin != null)
            {
                insulinString = formatInsulinLabel(aEntry, insulin);
            } // end if
        } // end if
        if ((!TextUtils.isEmpty(totalBolusString)) && (!TextUtils.isEmpty(insulinString)))
        {
            // total units followed by the insulin description
            insulinString = ctx.getString(R.string.separator_space, totalBolusString, insulinString);
        } // end if
        else if (!TextUtils.isEmpty(totalBolusString))
        {
            // total units followed by the "total" label
            insulinString = ctx.getString(R.string.separator_space, totalBolusString, ctx.getString(R.string.label_total));
        } // end else if
        else if ((TextUtils.isEmpty(insulinString)) || (totalBolus == 0))
        {
            insulinString = "";
        } // end else if
        if (!TextUtils.isEmpty(insulinString))
        {
            textTotalBolus.setText(insulinString);
            textTotalBolus.setVisibility(View.VISIBLE);
        } // end if
        else
        {
            textTotalBolus.setVisibility(View.GONE);
        } // end else

        if (aEntry.isExercise())
        {
            layoutStats.setVisibility(View.VISIBLE);
        } // end if
        else
        {
            layoutStats.setVisibility(View.GONE);
        } // end else

        // The context is hidden when the adapter's showContexts flag is off or nothing is cached
        // for this entry's id.
        EntryContext entryContext = (EntryContext) entriesAdapter.contextCache.get(aEntry.getDatabaseId());
        if ((!entriesAdapter.showContexts) || (entryContext == null))
        {
            layoutContext.setVisibility(View.GONE);
        } // end if
        else
        {
            layoutContext.setVisibility(View.VISIBLE);
            int iconResId = entryContext.getIconRes();
            // An icon resource of -1 hides the icon, while the context text is still shown.
            if (iconResId == -1)
            {
                imageContext.setVisibility(View.GONE);
            } // end if
            else
            {
                imageContext.setVisibility(View.VISIBLE);
                imageContext.setImageResource(iconResId);
            } // end else
            textContext.setText(entryContext.getText(ctx));
        } // end else
    } // end method
} // end class
