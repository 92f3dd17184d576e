/*
 * Serializable bean for one caption and value pair with an order string and an int id; the strings
 * start empty rather than null, and the id starts at 0.
 */
package com.qualevel.medical.android.Trivergent.bean;

import java.io.Serializable;

public class PatientDetailsVO implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private String ElementOrder="";

	private String ElementCaption="";

	private String ElementValue="";
	
	/**
	 * Kept apart from ElementOrder, which is a String; nothing here links the two.
	 */
	private int id;

	public String getElementOrder() {
		return ElementOrder;
	}

	public void setElementOrder(String elementOrder) {
		ElementOrder = elementOrder;
	}

	public String getElementCaption() {
		return ElementCaption;
	}

	public void setElementCaption(String elementCaption) {
		ElementCaption = elementCaption;
	}

	public String getElementValue() {
		return ElementValue;
	}

	public void setElementValue(String elementValue) {
		ElementValue = elementValue;
	}

	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(int id) {
		this.id = id;
	}

	
}
