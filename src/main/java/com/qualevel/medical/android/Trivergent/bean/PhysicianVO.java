/*
 * Serializable physician record filled in through setters. It can pass between screens inside a
 * Bundle. The string fields default to "" and the two flags to false, so getters on a fresh
 * instance return no nulls.
 */
package com.qualevel.medical.android.Trivergent.bean;

import java.io.Serializable;

/**
 * Serializable physician record, as the service returns it; line1 is the display text built from the
 * configured format. String fields default to "".
 */
public class PhysicianVO implements Serializable {

	/**
	 * Kept fixed so that serialized copies held in Bundles still deserialize after the fields
	 * change.
	 */
	private static final long serialVersionUID = 1L;

	private String rowId = "";
	private String address1 = "";
	private String address2 = "";
	private String dateofbirth = "";
	private String dea = "";
	private String email = "";
	private String faxnumber = "";
	private String firstName = "";
	private String fullname = "";
	private String gender = "";
	private String homecity = "";
	private String homephonenumber = "";
	private String homestate = "";
	private String homezip = "";
	private String id = "";
	private String providernumber = "";
	/**
	 * isactive and isunknown are boxed Booleans that start as false. A setter given null makes the
	 * getter return null, and unboxing that would throw. getSitePhysician sends flags of the same
	 * meaning as IsActive and IsUnknown.
	 */
	private Boolean isactive = false;
	private Boolean isunknown = false;
	private String upinnumber = "";
	private String title = "";
	private String npi = "";
	/**
	 * Holds whatever display text the caller built and stored. Nothing in this class derives it
	 * from the other fields.
	 */
	private String line1 = "";

	/**
	 * The row ID is the value that setDefaultPhysician sends as PhysicianRowID and that getReports
	 * takes to filter by physician.
	 */
	public String getRowId() {
		return rowId;
	}

	public void setRowId(String rowId) {
		this.rowId = rowId;
	}

	public void setAddress1(String address1) {
		this.address1 = address1;
	}

	public void setAddress2(String address2) {
		this.address2 = address2;
	}

	public void setDateofbirth(String dateofbirth) {
		this.dateofbirth = dateofbirth;
	}

	public void setDea(String dea) {
		this.dea = dea;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setFaxnumber(String faxnumber) {
		this.faxnumber = faxnumber;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getFullname() {
		return fullname;
	}

	public void setFullname(String fullname) {
		this.fullname = fullname;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setHomecity(String homecity) {
		this.homecity = homecity;
	}

	public void setHomephonenumber(String homephonenumber) {
		this.homephonenumber = homephonenumber;
	}

	public void setHomestate(String homestate) {
		this.homestate = homestate;
	}

	public void setHomezip(String homezip) {
		this.homezip = homezip;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getProvidernumber() {
		return providernumber;
	}

	public void setProvidernumber(String providernumber) {
		this.providernumber = providernumber;
	}

	public Boolean getIsactive() {
		return isactive;
	}

	public void setIsactive(Boolean isactive) {
		this.isactive = isactive;
	}

	public Boolean getIsunknown() {
		return isunknown;
	}

	public void setIsunknown(Boolean isunknown) {
		this.isunknown = isunknown;
	}

	public String getUpinnumber() {
		return upinnumber;
	}

	public void setUpinnumber(String upinnumber) {
		this.upinnumber = upinnumber;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getNpi() {
		return npi;
	}

	public void setNpi(String npi) {
		this.npi = npi;
	}

	public String getLine1() {
		return line1;
	}

	public void setLine1(String line1) {
		this.line1 = line1;
	}
}
