/*
 * Holds one graph point of a double value, an int label and an int unit, like the blue and red
 * points; the value and label have setters, but the unit does not.
 */
package org.alvelio.mobile.graph;

public class GreenPoint {

	public static final String TAG = "PulsePoint";


	//혈압, 녹색
	private double pulse;

	private int label;
	private int Unit;
	private int Time;

	
	public GreenPoint() {
	}


	public GreenPoint(double pulse, int inDate, int Unit) {
		super();
		this.pulse = pulse;
		this.label = inDate;
		this.Unit = Unit;
	}


	/**
	 * The unit stays 0 here.
	 */
	public GreenPoint(double pulse, int inDate) {
		super();
		this.pulse = pulse;
		this.label = inDate;
	}


	/**
	 * The third argument becomes the unit; an unparsable label such as "abc" prints a stack trace
	 * and becomes 0.
	 */
	public GreenPoint(double pulse, String label, int minute) {
		super();
		this.pulse = pulse;
		int inDate = 0;

		try {
			inDate = Integer.parseInt(label);

		} catch (Exception e) {
			e.printStackTrace();
		}
		this.label = inDate;
		this.Unit = minute;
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
