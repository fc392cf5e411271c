/*
 * Builds snackbars with an optional action button in the accent colour. The action view is reached
 * inside the snackbar's SnackbarContentLayout so it can be hidden when there is nothing to show.
 * The shorter overload uses LENGTH_LONG.
 */
package com.lanletix.bgmonitor.util;

import android.content.Context;
import android.support.design.internal.SnackbarContentLayout;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanletix.bgmonitor.R;

public final class SnackbarUtils {

    public static Snackbar makeSnackbar(Context context, View rootLayout, String text, int actionResId, int length, View.OnClickListener actionClickListener) {
        Snackbar snackbar = Snackbar.make(rootLayout, text, length);
        CharSequence actionText = snackbar.getContext().getText(actionResId);

        // Assumes the snackbar view's first child is a SnackbarContentLayout; the cast throws
        // otherwise.
        TextView actionView = ((SnackbarContentLayout) ((ViewGroup) snackbar.getView()).getChildAt(0)).getActionView();
        // Missing action text or a null listener hides the action instead of showing an empty
        // button.
        if (TextUtils.isEmpty(actionText) || actionClickListener == null) {
            actionView.setVisibility(View.GONE);
            actionView.setOnClickListener(null);
        } else {
            actionView.setVisibility(View.VISIBLE);
            actionView.setText(actionText);

            snackbar.setAction(actionText, actionClickListener);
        }

        // The colour is applied in both branches and is resolved from the context argument, while
        // the action text comes from the snackbar's own context.
        int actionColor = android.support.v4.content.ContextCompat.getColor(context, R.color.theme_accent_light);
        ((SnackbarContentLayout) ((ViewGroup) snackbar.getView()).getChildAt(0)).getActionView().setTextColor(actionColor);

        return snackbar;
    }

    public static Snackbar makeSnackbar(Context context, View rootLayout, String text, int resId, View.OnClickListener actionClickListener) {
        return makeSnackbar(context, rootLayout, text, resId, Snackbar.LENGTH_LONG, actionClickListener);
    }
}
