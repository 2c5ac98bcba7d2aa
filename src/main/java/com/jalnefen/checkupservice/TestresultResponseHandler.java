/*
 * Passes the test result table to the adapter given at construction; every incoming message,
 * whether debug or final, hides the activity's progress bar.
 */
package com.jalnefen.checkupservice;

import android.view.View;

import org.alvelio.mobile.protocol.mdbc.android.MTable;

/**
 * Handles the result of the test result call (smc_healthreg_testresult_03).
 */
public class TestresultResponseHandler extends TableResponseHandler<TestresultActivity> {

	TestresultTableAdapter testresultAdapter;

	public TestresultResponseHandler(TestresultActivity activity, TestresultTableAdapter adapter) {
		super(activity);
		testresultAdapter = adapter;
	}

	@Override
	protected void received() {
		// The progress bar is the screen's only busy sign; any message hides it.
		parentActivity.progressbar.setVisibility(View.GONE);
	}

	@Override
	protected void showTable(MTable table) {
		testresultAdapter.setTable(table);
	}
}
