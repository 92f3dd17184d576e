/*
 * Describes one test in a report, with its identifying strings, notes, status, and an abnormal
 * string. It also links to a LabVO, an optional list of result lines, and an expanded flag. It has
 * no logic beyond getters and setters. It does not override equals or hashCode, so two instances
 * compare by identity, which matters wherever it is used as a map key.
 */
package com.qualevel.medical.android.Trivergent.bean;

import java.util.List;

public class TestListReportVO {

	private String testRowId = "";
	private String testCode = "";
	private String testName = "";
	/**
	 * The setter accepts a boxed Boolean, so null can be stored here. A later getTestHasNote call
	 * would then throw NullPointerException while unboxing to its primitive return type.
	 */
	private Boolean testHasNote = false;
	private String testHasAbnormal = "";
	private String orderTestNotes = "";
	private String testStatus = "";
	/**
	 * Starts null. The getter returns whatever reference was last set, so callers must allow for
	 * null.
	 */
	private LabVO labResult=null;
	/**
	 * The is/set accessor pair exposes this as a bean property named expanded. It starts false and
	 * is independent of every other field.
	 */
	private boolean isExpanded=false;
	
	/**
	 * Starts null rather than empty. getTestResultList returns this same list reference without
	 * copying, so changes made through it affect this object.
	 */
	private List<TestLResultListReportVO> testResultList = null;

	public String getTestRowId() {
		return testRowId;
	}

	public void setTestRowId(String testRowId) {
		this.testRowId = testRowId;
	}

	public String getTestCode() {
		return testCode;
	}

	public void setTestCode(String testCode) {
		this.testCode = testCode;
	}

	public String getTestName() {
		return testName;
	}

	public void setTestName(String testName) {
		this.testName = testName;
	}

	public boolean getTestHasNote() {
		return testHasNote;
	}

	public void setTestHasNote(Boolean testHasNote) {
		this.testHasNote = testHasNote;
	}

	public String getTestHasAbnormal() {
		return testHasAbnormal;
	}

	public void setTestHasAbnormal(String testHasAbnormal) {
		this.testHasAbnormal = testHasAbnormal;
	}

	public String getOrderTestNotes() {
		return orderTestNotes;
	}

	public void setOrderTestNotes(String orderTestNotes) {
		this.orderTestNotes = orderTestNotes;
	}

	public String getTestStatus() {
		return testStatus;
	}

	public void setTestStatus(String testStatus) {
		this.testStatus = testStatus;
	}

	public List<TestLResultListReportVO> getTestResultList() {
		return testResultList;
	}

	public void setTestResultList(List<TestLResultListReportVO> testResultList) {
		this.testResultList = testResultList;
	}

	public LabVO getLabResult() {
		return labResult;
	}

	public void setLabResult(LabVO labResult) {
		this.labResult = labResult;
	}

	public boolean isExpanded() {
		return isExpanded;
	}

	public void setExpanded(boolean isExpanded) {
		this.isExpanded = isExpanded;
	}
	
}
