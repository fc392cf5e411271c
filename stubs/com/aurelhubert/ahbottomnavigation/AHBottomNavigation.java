// Stand-in for AHBottomNavigation (com.aurelhubert:ahbottomnavigation), which the registry does not
// serve: a row of items (icon + title), the selected one in the accent colour, with a text badge.
package com.aurelhubert.ahbottomnavigation;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class AHBottomNavigation extends FrameLayout {

    public interface OnTabSelectedListener {
        boolean onTabSelected(int position, boolean wasSelected);
    }

    private final ArrayList<AHBottomNavigationItem> items = new ArrayList<>();
    private final ArrayList<String> notifications = new ArrayList<>();
    private final LinearLayout row;
    private OnTabSelectedListener listener;
    private int currentItem = 0;
    private int accentColor = Color.BLACK;
    private final int inactiveColor = Color.GRAY;

    public AHBottomNavigation(Context context) {
        this(context, null);
    }

    public AHBottomNavigation(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AHBottomNavigation(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.WHITE);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void addItems(List<AHBottomNavigationItem> newItems) {
        items.addAll(newItems);
        createItems();
    }

    public void removeAllItems() {
        items.clear();
        createItems();
    }

    public void setAccentColor(int color) {
        accentColor = color;
        createItems();
    }

    public void setUseElevation(boolean useElevation) {
        setElevation(useElevation ? 8 * getResources().getDisplayMetrics().density : 0);
    }

    /** Selects the item without telling the listener. */
    public void setCurrentItem(int position) {
        // The library's setCurrentItem(int) does call the tab listener. This stub never does; it
        // only redraws every item with the new selection.
        currentItem = position;
        createItems();
    }

    public void setOnTabSelectedListener(OnTabSelectedListener tabSelectedListener) {
        listener = tabSelectedListener;
    }

    /** Shows title as a badge on the item; an empty title removes the badge. */
    public void setNotification(String title, int itemPosition) {
        while (notifications.size() <= itemPosition) {
            notifications.add("");
        }
        notifications.set(itemPosition, title == null ? "" : title);
        createItems();
    }

    private void createItems() {
        row.removeAllViews();
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < items.size(); i++) {
            final int position = i;
            AHBottomNavigationItem item = items.get(i);
            int color = i == currentItem ? accentColor : inactiveColor;

            FrameLayout cell = new FrameLayout(getContext());
            LinearLayout column = new LinearLayout(getContext());
            column.setOrientation(LinearLayout.VERTICAL);
            column.setGravity(Gravity.CENTER);
            ImageView icon = new ImageView(getContext());
            Drawable drawable = item.getDrawable();
            if (drawable != null) {
                drawable = drawable.mutate();
                drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            }
            icon.setImageDrawable(drawable);
            column.addView(icon, new LinearLayout.LayoutParams((int) (24 * density), (int) (24 * density)));
            TextView title = new TextView(getContext());
            title.setText(item.getTitle());
            title.setTextColor(color);
            title.setTextSize(12);
            title.setGravity(Gravity.CENTER);
            column.addView(title);
            cell.addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

            String badge = i < notifications.size() ? notifications.get(i) : "";
            if (badge.length() > 0) {
                TextView badgeView = new TextView(getContext());
                badgeView.setText(badge);
                badgeView.setTextColor(Color.WHITE);
                badgeView.setTextSize(10);
                badgeView.setBackgroundColor(Color.RED);
                badgeView.setPadding((int) (4 * density), 0, (int) (4 * density), 0);
                cell.addView(badgeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                        Gravity.TOP | Gravity.CENTER_HORIZONTAL));
            }

            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectItem(position);
                }
            });
            row.addView(cell, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
    }

    private void selectItem(int position) {
        boolean wasSelected = position == currentItem;
        if (listener != null && !listener.onTabSelected(position, wasSelected)) {
            return;
        }
        setCurrentItem(position);
    }
}
