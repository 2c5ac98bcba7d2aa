/*
 * Adapts TableResponseHandler to ReserveServiceActivity: every message closes the activity's
 * progress dialog, and a received table is passed to the activity's ReserveServiceListAdapter.
 */
package com.jalnefen.checkupservice;

import org.alvelio.mobile.protocol.mdbc.android.MTable;

/**
 * Handles the result of the reservation list call (smc_healthreg_regislist).
 */
public class ReserveServiceHandler extends TableResponseHandler<ReserveServiceActivity> {

	public ReserveServiceHandler(ReserveServiceActivity activity) {
		super(activity);
	}

	@Override
	protected void received() {
		// Every message dismisses the dialog, including the debug message handleResult sends first.
		parentActivity.progressDialog.dismiss();
	}

	@Override
	protected void showTable(MTable table) {
		parentActivity.ReserveServiceListAdapter.setTable(table);
	}
}
