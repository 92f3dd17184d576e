package com.qualevel.medical.android.Trivergent.bean;

import java.io.Serializable;

/**
 * Serializable holder for one ordering physician. isChecked records its selection state.
 */
public class OrderingPhysicianVO implements Serializable {

	/**
	 * With a fixed serialVersionUID, field changes do not by themselves stop old serialized
	 * instances from loading.
	 */
	private static final long serialVersionUID = 1L;

	private String UPINNumber;

	private String fullName;

	private String rowId;// Row ID of physician. It may be null

	/*
	 * isChecked holds the selection state of the ordering physician.
	 */
	private boolean isChecked;

	/* This attribute is used to hold ordering physician details. */
	private PhysicianVO physicicanVO = null;

	/**
	 * This method is used to get isChecked flag.
	 * 
	 * @return
	 */
	public boolean isChecked() {
		return isChecked;
	}

	/**
	 * This method is used to set isChecked flag.
	 * 
	 * @param isChecked
	 */
	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	/**
	 * @return the UPINNumber
	 */
	public String getUPINNumber() {
		return UPINNumber;
	}

	/**
	 * @param UPINNumber
	 *            the UPINNumber to set
	 */
	public void setUPINNumber(String UPINNumber) {
		this.UPINNumber = UPINNumber;
	}

	/**
	 * @return the fullName
	 */
	public String getFullName() {
		return fullName;
	}

	/**
	 * @param fullName
	 *            the fullName to set
	 */
	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	/**
	 * @return the rowId
	 */
	public String getRowId() {
		return rowId;
	}

	/**
	 * @param rowId
	 *            the rowId to set
	 */
	public void setRowId(String rowId) {
		this.rowId = rowId;
	}

	/**
	 * @return the physicicanVO
	 */
	public PhysicianVO getPhysicicanVO() {
		return physicicanVO;
	}

	/**
	 * @param physicicanVO
	 *            the physicicanVO to set
	 */
	public void setPhysicicanVO(PhysicianVO physicicanVO) {
		this.physicicanVO = physicicanVO;
	}

}
