/*
 * One serializable row of a patient search, with every field held as a string that defaults to "".
 * It can be put into a Bundle as a Serializable.
 */
package com.qualevel.medical.android.Trivergent.bean;

import java.io.Serializable;

/**
 * Serializable patient search row. hasReports is "Unread" when the patient has unread reports.
 */
public class PatientSearchVO implements Serializable {

	/**
	 * Fixed so that an instance serialized into a Bundle still reads back after the class gains or
	 * loses members.
	 */
	private static final long serialVersionUID = 1L;

	private String id = "";
	private String name = "";
	private String gender = "";
	private String dateOfBirth = "";
	/**
	 * patientRowId is what getPatientDetails and getReports in AtlasWebServiceUtility take as
	 * PatientRowId. id is a separate field.
	 */
	private String patientRowId = "";
	private String phone = "";
	/**
	 * A plain string, so any check on it must compare the text exactly.
	 */
	private String hasReports = "";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getDateOfBirth() {
		return dateOfBirth;
	}

	public void setDateOfBirth(String dateOfBirth) {
		this.dateOfBirth = dateOfBirth;
	}

	public String getPatientRowId() {
		return patientRowId;
	}

	public void setPatientRowId(String patientRowId) {
		this.patientRowId = patientRowId;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getHasReports() {
		return hasReports;
	}

	public void setHasReports(String hasReports) {
		this.hasReports = hasReports;
	}
}
