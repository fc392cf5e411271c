// Stand-in for AnimatedFab of MaterialSheetFab (com.gordonwong:material-sheet-fab), which the
// registry does not serve: the FAB that the sheet shows and hides.
package com.gordonwong.materialsheetfab;

public interface AnimatedFab {
    void show();

    void show(float translationX, float translationY);

    void hide();
}
