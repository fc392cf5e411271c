/*
 * Opens a card's archive menu when its menu button is tapped. The popup is anchored at the end
 * edge of the tapped view and filled from the menu the card picks for its current state; item
 * clicks go back to that card.
 */
package com.lanletix.bgmonitor.views.insights;

import android.support.v7.view.SupportMenuInflater;
import android.support.v7.widget.PopupMenu;
import android.view.Gravity;
import android.view.View;

final class PopupMenuListener implements View.OnClickListener {
    final BaseInsightView insightView;

    PopupMenuListener(BaseInsightView iv) {
        insightView = iv;
    }

    @Override
    public final void onClick(View v) {
        PopupMenu popup = new PopupMenu(insightView.getContext(), v, Gravity.END);
        int menuResource = insightView.getPopupMenuRes();
        new SupportMenuInflater(insightView.getContext()).inflate(menuResource, popup.getMenu());

        popup.setOnMenuItemClickListener(insightView);
        popup.show();
    }
}
