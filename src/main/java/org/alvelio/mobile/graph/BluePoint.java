/*
 * Holds one graph point of a double value, an int label and an int unit; the value and label have
 * setters, but the unit is fixed once constructed.
 */
package org.alvelio.mobile.graph;

public class BluePoint {

	public static final String TAG = "PulsePoint";

	
	//맥박, 푸른색
	private double pulse;

	private int label;
	private int Unit;

	
	public BluePoint() {
	}


	public BluePoint(double pulse, int label, int Unit) {
		super();
		this.pulse = pulse;
		this.label = label;
		this.Unit = Unit;
	}


	/**
	 * Leaves the unit at its default of 0.
	 */
	public BluePoint(double pulse, int label) {
		super();
		this.pulse = pulse;
		this.label = label;
	}


	/**
	 * An unparsable label such as "abc" prints a stack trace and becomes 0, while "12" gives 12.
	 */
	public BluePoint(double pulse, String label, int Unit) {
		super();
		this.pulse = pulse;
		int inDate = 0;

		try {
			inDate = Integer.parseInt(label);

		} catch (Exception e) {
			e.printStackTrace();
		}
		this.label = inDate;
		this.Unit = Unit;
	}


	public double getData() {
		return pulse;
	}


	public void setData(double pulse) {
		this.pulse = pulse;
	}


	public int getlabel() {
		return label;
	}


	public void setlabel(int label) {
		this.label = label;
	}


	public int getUnit() {
		return Unit;
	}

}
