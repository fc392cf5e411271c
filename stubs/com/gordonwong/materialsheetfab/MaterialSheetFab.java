// Stand-in for MaterialSheetFab (com.gordonwong:material-sheet-fab), which the registry does not
// serve: a FAB that opens a sheet of actions over a dimming overlay. The sheet and overlay fade in
// and out; a tap on the overlay closes the sheet.
package com.gordonwong.materialsheetfab;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * The sheet and overlay only fade in and out where they stand, and the FAB is simply hidden when
 * the sheet opens. The real MaterialSheetFab instead moves the FAB along a path and morphs it into
 * the sheet.
 */
public class MaterialSheetFab<FAB extends View & AnimatedFab> {
    private static final long ANIM_DURATION = 200L;

    private final FAB fab;
    private final View sheet;
    private final View overlay;
    private MaterialSheetFabEventListener eventListener;
    private boolean sheetVisible;

    public MaterialSheetFab(FAB view, View sheet, View overlay, int sheetColor, int fabColor) {
        this.fab = view;
        this.sheet = sheet;
        this.overlay = overlay;
        // The colours only serve the real library's morph animation, which this stand-in leaves out.
        sheet.setVisibility(View.GONE);
        overlay.setVisibility(View.GONE);
        overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSheet();
            }
        });
    }

    public void setEventListener(MaterialSheetFabEventListener listener) {
        eventListener = listener;
    }

    public boolean isSheetVisible() {
        return sheetVisible;
    }

    public void showFab() {
        fab.show();
    }

    public void showSheet() {
        if (sheetVisible) {
            return;
        }
        sheetVisible = true;
        if (eventListener != null) {
            eventListener.onShowSheet();
        }
        fab.hide();
        fade(overlay, true, null);
        fade(sheet, true, new Runnable() {
            @Override
            public void run() {
                if (eventListener != null) {
                    eventListener.onSheetShown();
                }
            }
        });
    }

    public void hideSheet() {
        hideSheet(null);
    }

    public void hideSheetThenFab() {
        if (sheetVisible) {
            hideSheet(new Runnable() {
                @Override
                public void run() {
                    fab.hide();
                }
            });
        } else {
            fab.hide();
        }
    }

    private void hideSheet(final Runnable endAction) {
        if (!sheetVisible) {
            return;
        }
        sheetVisible = false;
        if (eventListener != null) {
            eventListener.onHideSheet();
        }
        fade(overlay, false, null);
        fade(sheet, false, new Runnable() {
            @Override
            public void run() {
                if (endAction != null) {
                    endAction.run();
                } else {
                    fab.show();
                }
                if (eventListener != null) {
                    eventListener.onSheetHidden();
                }
            }
        });
    }

    private static void fade(final View view, final boolean in, final Runnable endAction) {
        view.animate().cancel();
        if (in) {
            view.setAlpha(0f);
            view.setVisibility(View.VISIBLE);
        }
        view.animate().alpha(in ? 1f : 0f).setDuration(ANIM_DURATION).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.animate().setListener(null);
                if (!in) {
                    view.setVisibility(View.GONE);
                }
                if (endAction != null) {
                    endAction.run();
                }
            }
        });
    }
}
