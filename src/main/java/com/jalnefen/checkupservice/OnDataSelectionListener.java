/*
 * Callback reporting a selected AdapterView item by its view, position and id.
 */
package com.jalnefen.checkupservice;

import android.view.View;
import android.widget.AdapterView;

public interface OnDataSelectionListener {
    public void onDataSelected(AdapterView parent, View v, int position, long id);
}
