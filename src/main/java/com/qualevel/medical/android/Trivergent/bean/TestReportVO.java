/*
 * Carries one report with three blocks of fields: a type string with exception message and detail,
 * a block of name, address, contact, and licence-style fields, and a block of report, order,
 * patient, lab, and unread fields. It also holds an optional map from test entries to their result
 * lines. Each field is read and written only through getters and setters. Several fields are
 * reachable through two accessor pairs with different capitalization, and either pair reads and
 * writes the same field.
 */
package com.qualevel.medical.android.Trivergent.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class TestReportVO implements Serializable {

	/**
	 * Fixing the version at 1L keeps previously serialized streams readable after compatible field
	 * changes. Changing this value makes Java serialization reject older streams with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Readable through both get__type/set__type and get_type/set_type. All three fields in this
	 * group default to an empty string.
	 */
	private String __type = "";
	private String ExceptionMessage = "";
	private String ExceptionDetail = "";
	
	/**
	 * Every String in this block, from rowId through number, defaults to a single space rather
	 * than an empty string. An isEmpty() check on an unset field therefore returns false, so trim
	 * before testing for blank values.
	 */
	private String rowId = " ";
	private String fullName = " ";
	private String lastName = " ";
	private String firstName = " ";
	private String middleinitial = " ";
	private String title = " ";
	private String suffix = " ";
	private String address1 = " ";
	private String address2 = " ";
	private String homecity = " ";
	private String homestate = " ";
	private String homezip = " ";
	private String phonenumber = " ";
	private String phonenumber2 = " ";
	private String homephonenumber = " ";
	private String faxnumber = " ";
	private String email = " ";
	private String gender = " ";
	private String dateofbirth = " ";
	private String id = " ";
	private String license = " ";
	private String licensestate = " ";
	/**
	 * The setter takes a boxed Boolean and the getter returns one, so a stored null passes
	 * straight through to callers. Unboxing it there would throw NullPointerException.
	 */
	private Boolean isactive = false;
	private String upinnumber = " ";
	private String dea = " ";
	private String speciality = " ";
	private String secondspecialty = " ";
	private String providernumber = " ";
	/**
	 * Despite its prefix, this is a String and defaults to a single space, not a boolean.
	 */
	private String isunknown = " ";
	private String npi = " ";
	private String number = " ";
	
	/**
	 * Fields in this block default to an empty string, unlike the single-space defaults above.
	 * Code that checks for unset values must treat the two blocks differently.
	 */
	private String ReportRowId = "";
	private String ReportPatientRowId = "";
	private String  ReportPatientName = "";
	private String  ReportPatientID = "";
	private String  ReceivedDateTime = "";
	private String OrderRowId = "";
	private String OrderNumber = "";
	private String EOSOrderNumber = "";
	private String Accession = "";
	private String CreatedDateTime = "";
	private String Status = "";
	private String Abnormal = "";
	/**
	 * Both flags are boxed, with boxed getters and setters, so null can be stored and returned.
	 * Prefer Boolean.TRUE.equals(value) over unboxing when testing them.
	 */
	private Boolean UnreadByMe = false;
	private Boolean HasNotes = false;
	private String ResultedDateTime = "";
	private String CollectedDateTime = "";
	private String Notes = "";
	private String labID = "";
	private String labName = "";
	/**
	 * Reachable through getLabNpi/setLabNpi and getLabNPI/setLabNPI. A write through either pair
	 * is visible through both.
	 */
	private String LabNpi = ""; 
	private String labNumber = "";
	private String Jpg = "";
	private String ReportPatientDOB = "";
	private String ReportPatientGender = "";
	private String Token = "";
	private String Bookmark = "";
	/**
	 * Held as text, not a number, so callers must parse it before doing arithmetic. Parsing the
	 * empty default would fail with NumberFormatException.
	 */
	private String UnreadCount = "";
	
    /**
     * Keys are TestListReportVO instances, which compare by identity, so get and containsKey
     * succeed only with the same key object that was stored. Each key also has its own
     * testResultList, and nothing here keeps that list in step with the map's value.
     */
    private Map<TestListReportVO, List<TestLResultListReportVO>> testListMap=null;

	/**
	 * Same field as getLabNPI, so either spelling may be used.
	 */
	public String getLabNpi() {
		return LabNpi;
	}

	public void setLabNpi(String labNpi) {
		LabNpi = labNpi;
	}

	/**
	 * Same field as get_type, so either spelling may be used.
	 */
	public String get__type() {
		return __type;
	}

	public void set__type(String __type) {
		this.__type = __type;
	}
	
	/**
	 * Same field as getFullname, so writes through setFullName or setFullname are visible through
	 * both getters.
	 */
	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	/**
	 * Same field as getLastname.
	 */
	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}


	public String getReportRowId() {
		return ReportRowId;
	}

	public void setReportRowId(String reportRowId) {
		ReportRowId = reportRowId;
	}

	public String getReportPatientRowId() {
		return ReportPatientRowId;
	}

	public void setReportPatientRowId(String reportPatientRowId) {
		ReportPatientRowId = reportPatientRowId;
	}

	public String getReportPatientName() {
		return ReportPatientName;
	}

	public void setReportPatientName(String reportPatientName) {
		ReportPatientName = reportPatientName;
	}

	public String getReportPatientID() {
		return ReportPatientID;
	}

	public void setReportPatientID(String reportPatientID) {
		ReportPatientID = reportPatientID;
	}

	public String getReceivedDateTime() {
		return ReceivedDateTime;
	}

	public void setReceivedDateTime(String receivedDateTime) {
		ReceivedDateTime = receivedDateTime;
	}

	public String getOrderRowId() {
		return OrderRowId;
	}

	public void setOrderRowId(String orderRowId) {
		OrderRowId = orderRowId;
	}

	public String getEOSOrderNumber() {
		return EOSOrderNumber;
	}

	public void setEOSOrderNumber(String eOSOrderNumber) {
		EOSOrderNumber = eOSOrderNumber;
	}

	public String getAccession() {
		return Accession;
	}

	public void setAccession(String accession) {
		Accession = accession;
	}

	public String getCreatedDateTime() {
		return CreatedDateTime;
	}

	public void setCreatedDateTime(String createdDateTime) {
		CreatedDateTime = createdDateTime;
	}

	public String getStatus() {
		return Status;
	}

	public void setStatus(String status) {
		Status = status;
	}

	public String getAbnormal() {
		return Abnormal;
	}

	public void setAbnormal(String abnormal) {
		Abnormal = abnormal;
	}

	/**
	 * Returns the boxed value, which is null if setUnreadByMe(null) was called.
	 */
	public Boolean getUnreadByMe() {
		return UnreadByMe;
	}

	public void setUnreadByMe(Boolean unreadByMe) {
		UnreadByMe = unreadByMe;
	}

	public Boolean getHasNotes() {
		return HasNotes;
	}

	public void setHasNotes(Boolean hasNotes) {
		HasNotes = hasNotes;
	}

	public String getResultedDateTime() {
		return ResultedDateTime;
	}

	public void setResultedDateTime(String resultedDateTime) {
		ResultedDateTime = resultedDateTime;
	}

	public String getCollectedDateTime() {
		return CollectedDateTime;
	}

	public void setCollectedDateTime(String collectedDateTime) {
		CollectedDateTime = collectedDateTime;
	}

	public String getNotes() {
		return Notes;
	}

	public void setNotes(String notes) {
		Notes = notes;
	}

	public String getLabID() {
		return labID;
	}

	public void setLabID(String labID) {
		this.labID = labID;
	}

	public String getLabName() {
		return labName;
	}

	public void setLabName(String labName) {
		this.labName = labName;
	}

	/**
	 * Reads the same field as getLabNpi.
	 */
	public String getLabNPI() {
		return LabNpi;
	}

	public void setLabNPI(String labNPI) {
		LabNpi = labNPI;
	}

	public String getLabNumber() {
		return labNumber;
	}

	public void setLabNumber(String labNumber) {
		this.labNumber = labNumber;
	}

	public String getJpg() {
		return Jpg;
	}

	public void setJpg(String jpg) {
		Jpg = jpg;
	}

	public String getReportPatientDOB() {
		return ReportPatientDOB;
	}

	public void setReportPatientDOB(String reportPatientDOB) {
		ReportPatientDOB = reportPatientDOB;
	}

	public String getReportPatientGender() {
		return ReportPatientGender;
	}

	public void setReportPatientGender(String reportPatientGender) {
		ReportPatientGender = reportPatientGender;
	}

	public String getToken() {
		return Token;
	}

	public void setToken(String token) {
		Token = token;
	}

	public String getBookmark() {
		return Bookmark;
	}

	public void setBookmark(String bookmark) {
		Bookmark = bookmark;
	}

	public String getUnreadCount() {
		return UnreadCount;
	}

	public void setUnreadCount(String unreadCount) {
		UnreadCount = unreadCount;
	}


	/**
	 * rowId belongs to the single-space block and is separate from ReportRowId, so setting one
	 * leaves the other unchanged.
	 */
	public String getRowId() {
		return rowId;
	}

	public void setRowId(String rowId) {
		this.rowId = rowId;
	}

	/**
	 * Same field as getFullName.
	 */
	public String getFullname() {
		return fullName;
	}

	public void setFullname(String fullname) {
		this.fullName = fullname;
	}

	/**
	 * Same field as getLastName.
	 */
	public String getLastname() {
		return lastName;
	}

	public void setLastname(String lastname) {
		this.lastName = lastname;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getMiddleinitial() {
		return middleinitial;
	}

	public void setMiddleinitial(String middleinitial) {
		this.middleinitial = middleinitial;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSuffix() {
		return suffix;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	public String getAddress1() {
		return address1;
	}

	public void setAddress1(String address1) {
		this.address1 = address1;
	}

	public String getAddress2() {
		return address2;
	}

	public void setAddress2(String address2) {
		this.address2 = address2;
	}

	public String getHomecity() {
		return homecity;
	}

	public void setHomecity(String homecity) {
		this.homecity = homecity;
	}

	public String getHomestate() {
		return homestate;
	}

	public void setHomestate(String homestate) {
		this.homestate = homestate;
	}

	public String getHomezip() {
		return homezip;
	}

	public void setHomezip(String homezip) {
		this.homezip = homezip;
	}

	public String getPhonenumber() {
		return phonenumber;
	}

	public void setPhonenumber(String phonenumber) {
		this.phonenumber = phonenumber;
	}

	public String getPhonenumber2() {
		return phonenumber2;
	}

	public void setPhonenumber2(String phonenumber2) {
		this.phonenumber2 = phonenumber2;
	}

	public String getHomephonenumber() {
		return homephonenumber;
	}

	public void setHomephonenumber(String homephonenumber) {
		this.homephonenumber = homephonenumber;
	}

	public String getFaxnumber() {
		return faxnumber;
	}

	public void setFaxnumber(String faxnumber) {
		this.faxnumber = faxnumber;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getDateofbirth() {
		return dateofbirth;
	}

	public void setDateofbirth(String dateofbirth) {
		this.dateofbirth = dateofbirth;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLicense() {
		return license;
	}

	public void setLicense(String license) {
		this.license = license;
	}

	public String getLicensestate() {
		return licensestate;
	}

	public void setLicensestate(String licensestate) {
		this.licensestate = licensestate;
	}

	/**
	 * Can return null if setIsactive(null) was called, even though the field starts false.
	 */
	public Boolean getIsactive() {
		return isactive;
	}

	public void setIsactive(Boolean isactive) {
		this.isactive = isactive;
	}

	public String getUpinnumber() {
		return upinnumber;
	}

	public void setUpinnumber(String upinnumber) {
		this.upinnumber = upinnumber;
	}

	public String getDea() {
		return dea;
	}

	public void setDea(String dea) {
		this.dea = dea;
	}

	public String getSpeciality() {
		return speciality;
	}

	public void setSpeciality(String speciality) {
		this.speciality = speciality;
	}

	public String getSecondspecialty() {
		return secondspecialty;
	}

	public void setSecondspecialty(String secondspecialty) {
		this.secondspecialty = secondspecialty;
	}

	public String getProvidernumber() {
		return providernumber;
	}

	public void setProvidernumber(String providernumber) {
		this.providernumber = providernumber;
	}

	public String getIsunknown() {
		return isunknown;
	}

	public void setIsunknown(String isunknown) {
		this.isunknown = isunknown;
	}

	public String getNpi() {
		return npi;
	}

	public void setNpi(String npi) {
		this.npi = npi;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}
	
	
	/**
	 * Same field as get__type.
	 */
	public String get_type() {
		return __type;
	}

	public void set_type(String _type) {
		this.__type = _type;
	}

	public String getExceptionMessage() {
		return ExceptionMessage;
	}

	public void setExceptionMessage(String exceptionMessage) {
		ExceptionMessage = exceptionMessage;
	}

	public String getExceptionDetail() {
		return ExceptionDetail;
	}

	public void setExceptionDetail(String exceptionDetail) {
		ExceptionDetail = exceptionDetail;
	}

	public String getOrderNumber() {
		return OrderNumber;
	}

	public void setOrderNumber(String orderNumber) {
		OrderNumber = orderNumber;
	}

	/**
	 * Returns the stored map reference itself, which is null until setTestListMap is called, so
	 * changes to the returned map change this report.
	 */
	public Map<TestListReportVO, List<TestLResultListReportVO>> getTestListMap() {
		return testListMap;
	}

	/**
	 * Stores the caller's map reference without copying, so later changes the caller makes to that
	 * map show through getTestListMap.
	 */
	public void setTestListMap(
			Map<TestListReportVO, List<TestLResultListReportVO>> testListMap) {
		this.testListMap = testListMap;
	}
	
}
