/*
 * Serializable bean for one site: its identifiers, name, three address lines and three Boolean
 * flags, plus an optional linked PhysicianVO, each read and written through a plain getter and
 * setter.
 */
package com.qualevel.medical.android.Trivergent.bean;

import java.io.Serializable;

public class SiteVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String _type="";

	/**
	 * Each String field starts empty, so its getter returns an empty string rather than null until
	 * a setter stores null.
	 */
	private String SiteRowId="";

	private String ID="";

	private String Namespace="";

	private String Name="";

	private String Address1="";

	private String Address2="";

	private String Address3="";

	/**
	 * These Boolean wrappers start false, but their setters accept null, so a getter can return
	 * null and unboxing it into a boolean throws NullPointerException.
	 */
	private Boolean IsActive=false;

	private Boolean IsLiveSite=false;

	private Boolean IsPSCSite=false;

	/**
	 * Unlike the other fields this starts null, so callers must check it before use.
	 */
	private PhysicianVO sitePhysician;

	public String get_type() {
		return _type;
	}

	public void set_type(String type) {
		this._type = type;
	}

	public String getSiteRowId() {
		return SiteRowId;
	}

	public void setSiteRowId(String siteRowId) {
		SiteRowId = siteRowId;
	}

	public String getID() {
		return ID;
	}

	public void setID(String id) {
		ID = id;
	}

	public String getNamespace() {
		return Namespace;
	}

	public void setNamespace(String namespace) {
		Namespace = namespace;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getAddress1() {
		return Address1;
	}

	public void setAddress1(String address1) {
		Address1 = address1;
	}

	public String getAddress2() {
		return Address2;
	}

	public void setAddress2(String address2) {
		Address2 = address2;
	}

	public String getAddress3() {
		return Address3;
	}

	public void setAddress3(String address3) {
		Address3 = address3;
	}

	public Boolean getIsActive() {
		return IsActive;
	}

	public void setIsActive(Boolean isActive) {
		IsActive = isActive;
	}

	public Boolean getIsLiveSite() {
		return IsLiveSite;
	}

	public void setIsLiveSite(Boolean isLiveSite) {
		IsLiveSite = isLiveSite;
	}

	public Boolean getIsPSCSite() {
		return IsPSCSite;
	}

	public void setIsPSCSite(Boolean isPSCSite) {
		IsPSCSite = isPSCSite;
	}

	/**
	 * @return the sitePhysician
	 */
	public PhysicianVO getSitePhysician() {
		return sitePhysician;
	}

	/**
	 * @param sitePhysician the sitePhysician to set
	 */
	public void setSitePhysician(PhysicianVO sitePhysician) {
		this.sitePhysician = sitePhysician;
	}


}
