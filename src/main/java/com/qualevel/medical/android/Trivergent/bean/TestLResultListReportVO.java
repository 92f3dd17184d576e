/*
 * Holds one result line of a test: code, name, value, units, a separate value-and-units string,
 * reference range, an abnormal string, notes, a has-note flag, and a LOINC value. It is a plain
 * get/set data holder with no logic. Each String field starts as an empty string and the flag
 * starts as false, so a new instance never returns null from any getter until a setter stores null
 * into a String field.
 */
package com.qualevel.medical.android.Trivergent.bean;

public class TestLResultListReportVO {

	private String testResultRowId = "";
	private String testResultCode = "";
	private String testResultName = "";
	/**
	 * The field is a boxed Boolean, but its getter and setter use primitive boolean. The setter
	 * therefore cannot store null, and the getter's auto-unboxing always has a value to read.
	 */
	private Boolean testResultHasNote = false;
	/**
	 * The abnormal marker is kept as a String rather than a boolean, so callers compare text
	 * instead of testing a flag.
	 */
	private String testResultAbnormal = "";
	private String testResultNotes = "";
	private String testResultValue = "";
	private String testResultUnits = "";
	/**
	 * This field is stored independently and is not derived from testResultValue and
	 * testResultUnits. Setting either of those leaves it unchanged, so all three must be set
	 * separately to stay consistent.
	 */
	private String testResultValueAndUnits = "";
	private String testResultReferenceRange = "";
	private String testResultLOINCValue = "";
	
	public String getTestResultRowId() {
		return testResultRowId;
	}
	public void setTestResultRowId(String testResultRowId) {
		this.testResultRowId = testResultRowId;
	}
	public String getTestResultCode() {
		return testResultCode;
	}
	public void setTestResultCode(String testResultCode) {
		this.testResultCode = testResultCode;
	}
	public String getTestResultName() {
		return testResultName;
	}
	public void setTestResultName(String testResultName) {
		this.testResultName = testResultName;
	}
	public boolean getTestResultHasNote() {
		return testResultHasNote;
	}
	public void setTestResultHasNote(boolean testResultHasNote) {
		this.testResultHasNote = testResultHasNote;
	}
	public String getTestResultAbnormal() {
		return testResultAbnormal;
	}
	public void setTestResultAbnormal(String testResultAbnormal) {
		this.testResultAbnormal = testResultAbnormal;
	}
	public String getTestResultNotes() {
		return testResultNotes;
	}
	public void setTestResultNotes(String testResultNotes) {
		this.testResultNotes = testResultNotes;
	}
	public String getTestResultValue() {
		return testResultValue;
	}
	public void setTestResultValue(String testResultValue) {
		this.testResultValue = testResultValue;
	}
	public String getTestResultUnits() {
		return testResultUnits;
	}
	public void setTestResultUnits(String testResultUnits) {
		this.testResultUnits = testResultUnits;
	}
	public String getTestResultValueAndUnits() {
		return testResultValueAndUnits;
	}
	public void setTestResultValueAndUnits(String testResultValueAndUnits) {
		this.testResultValueAndUnits = testResultValueAndUnits;
	}
	public String getTestResultReferenceRange() {
		return testResultReferenceRange;
	}
	public void setTestResultReferenceRange(String testResultReferenceRange) {
		this.testResultReferenceRange = testResultReferenceRange;
	}
	public String getTestResultLOINCValue() {
		return testResultLOINCValue;
	}
	public void setTestResultLOINCValue(String testResultLOINCValue) {
		this.testResultLOINCValue = testResultLOINCValue;
	}
}
