/*
 * Serializable holder for a test's lab, so it can travel inside serialized report objects.
 */
package com.qualevel.medical.android.Trivergent.bean;

import java.io.Serializable;

/**
 * Serializable lab of one test: its ID, number and name.
 */
public class LabVO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Fields start as "", so getLabName returns "" rather than null until a setter stores a value.
	 */
	private String labID = "";
	private String labNumber = "";
	private String labName = "";

	public void setLabID(String labID) {
		this.labID = labID;
	}

	public void setLabNumber(String labNumber) {
		this.labNumber = labNumber;
	}

	public String getLabName() {
		return labName;
	}

	public void setLabName(String labName) {
		this.labName = labName;
	}
}
