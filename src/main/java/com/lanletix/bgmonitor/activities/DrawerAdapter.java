/*
 * Supplies the rows of the navigation drawer list from DrawerItem objects. getView inflates each
 * item's own layout and caches its child views in a ViewHolder kept as the view tag. It then fills
 * in the title, the tinted icon and the Pro label. getItemViewType keeps recycled rows to one item
 * kind, so a reused row always has the right layout. The Pro label text is set by the runnable and
 * the callback handed to ProUpgradeManager.checkProStatus, and both reach the row through the same
 * holder.
 */
package com.lanletix.bgmonitor.activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.util.DrawableUtils;
import com.lanletix.bgmonitor.util.ProUpgradeManager;

final class DrawerAdapter extends ArrayAdapter<DrawerItem> {
    final BaseDrawerActivity activity;

    /**
     * The first argument is kept so rows can read the drawer list's checked position. The second
     * is the context for ArrayAdapter, with resource 0 because getView inflates its layouts
     * itself.
     */
    public DrawerAdapter(BaseDrawerActivity activity2, Context activity3) {
        super(activity3, 0);
        activity = activity2;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder viewHolder;
        DrawerItem item = getItem(position);

        // Only new rows are inflated with the item's layout. A recycled convertView already has
        // the matching layout, because getItemViewType keeps item kinds apart.
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(item.getLayoutRes(), parent, false);

            viewHolder = new ViewHolder();
            // findViewById returns null when the inflated layout lacks the id, which is why each
            // view is null-checked before use below.
            viewHolder.primaryText = (TextView)view.findViewById(R.id.drawer_item_title);
            viewHolder.icon = (ImageView)view.findViewById(R.id.drawer_item_icon);
            viewHolder.container = (ViewGroup)view.findViewById(R.id.drawer_item_layout);
            viewHolder.secondaryText = (TextView)view.findViewById(R.id.drawer_item_pro);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)view.getTag();
        }

        // Divider and hidden rows are returned as inflated, with no text, icon or label bound.
        if (!(item instanceof DrawerDividerItem) && !(item instanceof HiddenDrawerItem)) {
            if (viewHolder.primaryText != null) {
                viewHolder.primaryText.setText(item.title);
            }

            if (viewHolder.icon != null) {
                // The checked position is one more than this adapter's position. With list
                // position 3 checked, the row at position 2 gets theme_primary and every other row
                // gets icon_gray.
                boolean isChecked = (position == activity.drawerList.getCheckedItemPosition() - 1);
                int color = isChecked? R.color.theme_primary : R.color.icon_gray;
                viewHolder.icon.setImageDrawable(DrawableUtils.getTintedDrawable(getContext(), item.iconRes, color));
            }

            if (viewHolder.secondaryText != null) {
                if (item.proOnly) {
                    viewHolder.secondaryText.setVisibility(View.VISIBLE);
                    // The label is made visible before the Pro check, and its text is then written
                    // by the runnable or the callback, both holding this row's holder.
                    ProUpgradeManager.checkProStatus(new DrawerProLabelRunnable(this, viewHolder), new DrawerProCallback(this, viewHolder));
                } else {
                    viewHolder.secondaryText.setVisibility(View.GONE);
                }
            }
        }

        return view;
    }

    /**
     * Each kind of item has its own layout, so a recycled row is only reused for the same kind.
     */
    @Override
    public final int getViewTypeCount() {
        return 4;
    }

    /**
     * Values must stay below getViewTypeCount's 4: plain items 0, divider 1, hidden 2, secondary
     * 3.
     */
    @Override
    public final int getItemViewType(int position) {
        DrawerItem item = getItem(position);
        if (item instanceof DrawerDividerItem) {
            return 1;
        } else if (item instanceof HiddenDrawerItem) {
            return 2;
        } else if (item instanceof SecondaryDrawerItem) {
            return 3;
        }
        return 0;
    }

    /**
     * Only dividers are disabled, so they can't be clicked; hidden rows stay enabled.
     */
    @Override
    public final boolean isEnabled(int position) {
        DrawerItem item = getItem(position);
        return !(item instanceof DrawerDividerItem);
    }
}
