// Stand-in for MaterialSheetFabEventListener of MaterialSheetFab (com.gordonwong:material-sheet-fab),
// which the registry does not serve: callbacks around showing and hiding the sheet.
package com.gordonwong.materialsheetfab;

public abstract class MaterialSheetFabEventListener {
    public void onShowSheet() {
    }

    public void onSheetShown() {
    }

    public void onHideSheet() {
    }

    public void onSheetHidden() {
    }
}
