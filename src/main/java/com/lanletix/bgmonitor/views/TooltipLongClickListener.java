/*
 * Shows a view's content description as a short toast near the view when it is long-pressed. The
 * toast goes below the view when the view sits near the top of the screen, and above it otherwise.
 */
package com.lanletix.bgmonitor.views;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

final class TooltipLongClickListener implements View.OnLongClickListener {
  // View.OnLongClickListener methods

  @Override
  public final boolean onLongClick(View v) {
    CharSequence contentDesc = v.getContentDescription();
    // Views with no content description are not consumed, so returning false lets other long-press
    // handling run.
    if (!TextUtils.isEmpty(contentDesc)) {
      int[] screenPos = new int[2];
      Rect displayFrame = new Rect();
      v.getLocationOnScreen(screenPos);
      v.getWindowVisibleDisplayFrame(displayFrame);

      Context context = v.getContext();
      int width = v.getWidth();
      int height = v.getHeight();
      int centerX = (width / 2) + screenPos[0];
      int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
      int halfScreenWidth = screenWidth / 2;
      // The toast gravity is horizontally centered, so x is an offset from the screen center. For
      // example, a 100 px view at x=300 on a 1080 px screen gives 350 - 540 = -190.
      int coordX = centerX - halfScreenWidth;
      // The 48 dp threshold is 96 px at density 2.0.
      int yOffset = (int) (48.0F * context.getResources().getDisplayMetrics().density);
      Toast toast = Toast.makeText(context, contentDesc, Toast.LENGTH_SHORT);
      if (screenPos[1] < yOffset) {
        // The view is close to the top of the screen: show the toast below it
        toast.setGravity(
            Gravity.TOP | Gravity.CENTER_HORIZONTAL, coordX, screenPos[1] - displayFrame.top + height);
      } else {
        // Otherwise show the toast above the view
        toast.setGravity(
            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, coordX, displayFrame.bottom - screenPos[1]);
      }

      toast.show();
      // Returning true consumes the long press.
      return true;
    }
    return false;
  }
}
