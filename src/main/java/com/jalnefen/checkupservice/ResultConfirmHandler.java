/*
 * Adapts TableResponseHandler to ResultConfirmActivity: every message closes the activity's
 * progress dialog, and a received table is passed to its ResultConfirmListAdapter.
 */
package com.jalnefen.checkupservice;

import org.alvelio.mobile.protocol.mdbc.android.MTable;

/**
 * Handles the result of the checkup date list call (smc_healthreg_orderdatelist).
 */
public class ResultConfirmHandler extends TableResponseHandler<ResultConfirmActivity> {

	public ResultConfirmHandler(ResultConfirmActivity activity) {
		super(activity);
	}

	@Override
	protected void received() {
		// Every message dismisses the dialog, including the debug message handleResult sends first.
		parentActivity.progressDialog.dismiss();
	}

	@Override
	protected void showTable(MTable table) {
		parentActivity.ResultConfirmListAdapter.setTable(table);
	}
}
