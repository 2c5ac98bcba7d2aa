/*
 * Adapts TableResponseHandler to ResultConfirmDetailActivity: every message closes the activity's
 * progress dialog, and a received table is passed to its ResultConfirmDetailListAdapter.
 */
package com.jalnefen.checkupservice;

import org.alvelio.mobile.protocol.mdbc.android.MTable;

/**
 * Handles the result of the summary call (smc_healthreg_summary / summaryeng).
 */
public class ResultConfirmDetailHandler extends TableResponseHandler<ResultConfirmDetailActivity> {

	public ResultConfirmDetailHandler(ResultConfirmDetailActivity activity) {
		super(activity);
	}

	@Override
	protected void received() {
		// Every message dismisses the dialog, including the debug message handleResult sends first.
		parentActivity.progressDialog.dismiss();
	}

	@Override
	protected void showTable(MTable table) {
		parentActivity.ResultConfirmDetailListAdapter.setTable(table);
	}
}
