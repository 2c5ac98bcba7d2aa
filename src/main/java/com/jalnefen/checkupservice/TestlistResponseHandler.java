/*
 * Passes the test list table to the adapter given at construction, not to one looked up on the
 * activity, and keeps the base class's empty received, so no busy indicator is touched.
 */
package com.jalnefen.checkupservice;

import org.alvelio.mobile.protocol.mdbc.android.MTable;

/**
 * Handles the result of the test list call (smc_healthreg_testlist_01).
 */
public class TestlistResponseHandler extends TableResponseHandler<TestlistActivity> {

	TestlistTableAdapter testlistAdapter;

	public TestlistResponseHandler(TestlistActivity activity, TestlistTableAdapter adapter) {
		super(activity);
		testlistAdapter = adapter;
	}

	@Override
	protected void showTable(MTable table) {
		testlistAdapter.setTable(table);
	}
}
