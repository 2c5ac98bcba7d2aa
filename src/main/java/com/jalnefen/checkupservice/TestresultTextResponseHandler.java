/*
 * Joins the first column of the returned table into one newline-separated text and puts it into
 * the dialog's editResultText.
 */
package com.jalnefen.checkupservice;

import org.alvelio.mobile.protocol.mdbc.android.MTable;
import org.alvelio.mobile.protocol.mdbc.android.MTableException;

/**
 * Handles the result of the result text call (smc_healthreg_testtext_01):
 * the first cell of each row is one line of the text shown.
 */
public class TestresultTextResponseHandler extends TableResponseHandler<TestresultTextDialogActivity> {

	public TestresultTextResponseHandler(TestresultTextDialogActivity activity) {
		super(activity);
	}

	@Override
	protected void showTable(MTable table) {
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < table.count(); i++) {
			try {
				// The newline goes before every row after the first, so rows "A" and "B" give
				// "A\nB" with no trailing newline; if reading a cell throws, its separator has
				// already been added and the cell is skipped.
				if (i > 0)
					text.append("\n");
				text.append(table.getCell(i, 0));
			} catch (MTableException e) {
				e.printStackTrace();
			}
		}
		parentActivity.editResultText.setText(text.toString());
	}
}
