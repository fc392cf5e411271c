/*
 * Installs a long-press handler that shows a view's content description as a toast.
 */
package com.lanletix.bgmonitor.views;

import android.view.View;

public final class TooltipUtils {
  public static void setLongPressTooltip(View view) {
    view.setOnLongClickListener(new TooltipLongClickListener());
  }
}
