/*
 * Holds one blood-sugar row for the list: the database id, the reading and date as text, a numeric
 * measurement type, and the warning and information codes that BloodSugarConfirmActivity.fillData
 * computes.
 */
package com.jalnefen.checkupservice;

public class BloodSugarConfirmItem {

	private int id;
	private String Bloodsugar;
	private String Date;
	private int Type;
	private int config;
	private int information;

	public BloodSugarConfirmItem() {
	}

	public BloodSugarConfirmItem(int itemId, String Bloodsugar, String Date,
			int Type, int Config, int Information) {
		id = itemId;
		this.Bloodsugar = Bloodsugar;
		this.Date = Date;
		this.Type = Type;
		this.config = Config;
		this.information = Information;
	}

	public int getId() {
		return this.id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getBloodsugar() {
		return this.Bloodsugar;
	}

	public void setBloodsugar(String Bloodsugar) {
		this.Bloodsugar = Bloodsugar;
	}

	public String getDate() {
		return this.Date;
	}

	public void setDate(String Date) {
		this.Date = Date;
	}

	/**
	 * Maps the type to its label: 1 is fasting, 2 is two hours after a meal and 3 is before bed.
	 * Any other value gives an empty string.
	 */
	public String getType() {
		String BloodType = "";

		if (Type == 1) {
			BloodType = "공복";

		} else if (Type == 2) {
			BloodType = "식후 2시간";

		} else if (Type == 3) {
			BloodType = "취침전";

		}

		return BloodType;
	}

	public void setType(int Type) {
		this.Type = Type;
	}

	public void setConfig(int Config) {
		config = Config;
	}

	public int getConfig() {
		return config;
	}
	public int getinformation() {
		return information;
	}
}
