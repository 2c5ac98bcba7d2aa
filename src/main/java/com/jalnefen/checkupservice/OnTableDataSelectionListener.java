/*
 * Callback reporting a selected table cell from an AdapterView as a row and column with its id.
 */
package com.jalnefen.checkupservice;

import android.view.View;
import android.widget.AdapterView;

public interface OnTableDataSelectionListener {
    public void onTableDataSelected(AdapterView parent, View v, int row, int column, long id);
}
