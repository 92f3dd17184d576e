package com.qualevel.medical.android.Trivergent.bean;

import java.io.Serializable;

/**
 * A single Serializable bean that carries both physician fields and report fields. Each group has
 * its own default for unset strings.
 */
public class ReportVO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * This one field is read and written through two accessor pairs: get__type/set__type and
	 * get_type/set_type.
	 */
	private String __type = "";
	
	/**
	 * These error fields default to empty strings, so they are never null unless a setter is given
	 * null.
	 */
	private String ExceptionMessage="";
	private String ExceptionDetail="";

	/**
	 * Physician fields default to a single space, not "", so isEmpty() is false when they are
	 * unset. Code that checks for a missing value needs trim() first. For example, "
	 * ".trim().isEmpty() is true.
	 */
	private String rowId=" ";
	private String fullName=" ";
	private String lastName=" ";
	private String firstName=" ";
	private String middleinitial=" ";
	private String title=" ";
	private String suffix=" ";
	private String address1=" ";
	private String address2=" ";
	private String homecity=" ";
	private String homestate=" ";
	private String homezip=" ";
	private String phonenumber=" ";
	private String phonenumber2=" ";
	private String homephonenumber=" ";
	private String faxnumber=" ";
	private String email=" ";
	private String gender=" ";
	private String dateofbirth=" ";
	/**
	 * id is a String here, while PatientDetailsVO.id is an int.
	 */
	private String id=" ";
	private String license=" ";
	private String licensestate=" ";
	/**
	 * Boxed Boolean defaulting to false. The setter accepts null, and unboxing a null value throws
	 * NullPointerException.
	 */
	private Boolean isactive =false;
	private String upinnumber=" ";// UPINNumber
	private String dea=" ";//  DEA
	private String speciality=" ";//  Specialty
	private String secondspecialty=" ";//  SecondarySpecialty
	private String providernumber=" ";//  ProviderNumber
	private String isunknown=" ";//  IsUnknown
	private String npi=" ";//  NPI
	private String number=" ";//  Number
	
	/**
	 * Report fields default to "", unlike the single-space physician defaults above.
	 */
	private String ReportRowId="";// String Report RowId
	private String ReportPatientRowId="";// String Patient RowId
	private String ReportPatientName="";// String Patient Full Name
	private String ReportPatientID="";// Patient ID
	/**
	 * Date and time values are kept as strings exactly as supplied. Nothing in this class parses
	 * or checks them.
	 */
	private String ReceivedDateTime="";// Received date
	private String OrderRowId="";// String Order RowId
	private String OrderNumber="";//String OrderNumber
	private String EOSOrderNumber="";// String EOSOrderNumber
	private String Accession="";// String Accession
	private String CreatedDateTime="";// Created date
	private String Status="";// String Status
	private String Abnormal="";// String Abnormal
	/**
	 * Boxed flags defaulting to false. A null passed to a setter is stored, and unboxing it later
	 * throws.
	 */
	private Boolean UnreadByMe=false;// Boolean UnreadByMe
	private Boolean HasNotes=false;// Boolean HasNotes
	private String ResultedDateTime="";//String ResultedDateTime
	private String CollectedDateTime="";// String CollectedDateTime
	private String Notes="";// String Notes
	private String labID="";// String LabId
	private String labName="";// String LabName
	private String LabNpi="";// String LabNpi
	private String labNumber="";// String LabNumber
	private String Jpg="";// String Jpg
	private String ReportPatientDOB="";// String Patient Date Of Birth
	private String ReportPatientGender="";// String Patient Gender
	private String Token="";
	private String Bookmark="";//String Bookmark
	/**
	 * UnreadCount is held as text. Integer.parseInt on the default "" throws
	 * NumberFormatException, so numeric use needs a check for empty first.
	 */
	private String UnreadCount=""; // Unread count

	/**
	 * @return the fullName
	 */
	public String getFullName() {
		return fullName;
	}

	/**
	 * @param fullName the fullName to set
	 */
	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	/**
	 * @return the lastName
	 */
	public String getLastName() {
		return lastName;
	}

	/**
	 * @param lastName the lastName to set
	 */
	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	/**
	 * @return the rowId
	 */
	public String getRowId() {
		return rowId;
	}

	/**
	 * @param rowId the rowId to set
	 */
	public void setRowId(String rowId) {
		this.rowId = rowId;
	}


	/**
	 * @return the fullname
	 */
	public String getFullname() {
		return fullName;
	}

	/**
	 * @param fullname the fullname to set
	 */
	public void setFullname(String fullname) {
		this.fullName = fullname;
	}
	
	/**
	 * @return the lastname
	 */
	public String getLastname() {
		return lastName;
	}

	/**
	 * @param lastname the lastname to set
	 */
	public void setLastname(String lastname) {
		this.lastName = lastname;
	}
	
	/**
	 * @return the firstname
	 */
	public String getFirstName() {
		return firstName;
	}

	/**
	 * @param firstname the firstname to set
	 */
	public void setFirstName(String firstname) {
		this.firstName = firstname;
	}
	
	/**
	 * @return the middleinitial
	 */
	public String getMiddleinitial() {
		return middleinitial;
	}

	/**
	 * @param middleinitial the middleinitial to set
	 */
	public void setMiddleinitial(String middleinitial) {
		this.middleinitial = middleinitial;
	}
	
	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @param title the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}
	
	/**
	 * @return the suffix
	 */
	public String getSuffix() {
		return suffix;
	}

	/**
	 * @param suffix the suffix to set
	 */
	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}
	/**
	 * @return the address1
	 */
	public String getAddress1() {
		return address1;
	}

	/**
	 * @param address1 the address1 to set
	 */
	public void setAddress1(String address1) {
		this.address1 = address1;
	}
	
	/**
	 * @return the address2
	 */
	public String getAddress2() {
		return address2;
	}

	/**
	 * @param address2 the address2 to set
	 */
	public void setAddress2(String address2) {
		this.address2 = address2;
	}
	
	/**
	 * @return the homecity
	 */
	public String getHomecity() {
		return homecity;
	}

	/**
	 * @param homecity the homecity to set
	 */
	public void setHomecity(String homecity) {
		this.homecity = homecity;
	}
	
	/**
	 * @return the homestate
	 */
	public String getHomestate() {
		return homestate;
	}

	/**
	 * @param homestate the homestate to set
	 */
	public void setHomestate(String homestate) {
		this.homestate = homestate;
	}
	
	/**
	 * @return the homezip
	 */
	public String getHomezip() {
		return homezip;
	}

	/**
	 * @param homezip the homezip to set
	 */
	public void setHomezip(String homezip) {
		this.homezip = homezip;
	}
	
	/**
	 * @return the phonenumber
	 */
	public String getPhonenumber() {
		return phonenumber;
	}

	/**
	 * @param phonenumber the phonenumber to set
	 */
	public void setPhonenumber(String phonenumber) {
		this.phonenumber = phonenumber;
	}
	
	/**
	 * @return the phonenumber2
	 */
	public String getPhonenumber2() {
		return phonenumber2;
	}

	/**
	 * @param phonenumber2 the phonenumber2 to set
	 */
	public void setPhonenumber2(String phonenumber2) {
		this.phonenumber2 = phonenumber2;
	}
	
	/**
	 * @return the homephonenumber
	 */
	public String getHomephonenumber() {
		return homephonenumber;
	}

	/**
	 * @param homephonenumber the homephonenumber to set
	 */
	public void setHomephonenumber(String homephonenumber) {
		this.homephonenumber = homephonenumber;
	}
	
	/**
	 * @return the faxnumber
	 */
	public String getFaxnumber() {
		return faxnumber;
	}

	/**
	 * @param faxnumber the faxnumber to set
	 */
	public void setFaxnumber(String faxnumber) {
		this.faxnumber = faxnumber;
	}
	
	/**
	 * @return the email
	 */
	public String getEmail() {
		return email;
	}

	/**
	 * @param email the email to set
	 */
	public void setEmail(String email) {
		this.email = email;
	}
	
	/**
	 * @return the gender
	 */
	public String getGender() {
		return gender;
	}

	/**
	 * @param gender the gender to set
	 */
	public void setGender(String gender) {
		this.gender = gender;
	}
	
	/**
	 * @return the dateofbirth
	 */
	public String getDateofbirth() {
		return dateofbirth;
	}

	/**
	 * @param dateofbirth the dateofbirth to set
	 */
	public void setDateofbirth(String dateofbirth) {
		this.dateofbirth = dateofbirth;
	}
	
	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}
	
	/**
	 * @return the license
	 */
	public String getLicense() {
		return license;
	}

	/**
	 * @param license the license to set
	 */
	public void setLicense(String license) {
		this.license = license;
	}
	
	/**
	 * @return the licensestate
	 */
	public String getLicensestate() {
		return licensestate;
	}

	/**
	 * @param licensestate the licensestate to set
	 */
	public void setLicensestate(String licensestate) {
		this.licensestate = licensestate;
	}
	
	/**
	 * @return the isactive
	 */
	public Boolean getIsactive() {
		return isactive;
	}

	/**
	 * @param isactive the isactive to set
	 */
	public void setIsactive(Boolean isactive) {
		this.isactive = isactive;
	}
	
	/**
	 * @return the upinnumber
	 */
	public String getUpinnumber() {
		return upinnumber;
	}

	/**
	 * @param upinnumber the upinnumber to set
	 */
	public void setUpinnumber(String upinnumber) {
		this.upinnumber = upinnumber;
	}
	
	/**
	 * @return the dea
	 */
	public String getDea() {
		return dea;
	}

	/**
	 * @param dea the dea to set
	 */
	public void setDea(String dea) {
		this.dea = dea;
	}
	
	/**
	 * @return the speciality
	 */
	public String getSpeciality() {
		return speciality;
	}

	/**
	 * @param speciality the speciality to set
	 */
	public void setSpeciality(String speciality) {
		this.speciality = speciality;
	}
	
	/**
	 * @return the secondspecialty
	 */
	public String getSecondspecialty() {
		return secondspecialty;
	}

	/**
	 * @param secondspecialty the secondspecialty to set
	 */
	public void setSecondspecialty(String secondspecialty) {
		this.secondspecialty = secondspecialty;
	}
	
	/**
	 * @return the providernumber
	 */
	public String getProvidernumber() {
		return providernumber;
	}

	/**
	 * @param providernumber the providernumber to set
	 */
	public void setProvidernumber(String providernumber) {
		this.providernumber = providernumber;
	}
	
	/**
	 * @return the isunknown
	 */
	public String getIsunknown() {
		return isunknown;
	}

	/**
	 * @param isunknown the isunknown to set
	 */
	public void setIsunknown(String isunknown) {
		this.isunknown = isunknown;
	}
	
	/**
	 * @return the npi
	 */
	public String getNpi() {
		return npi;
	}

	/**
	 * @param npi the npi to set
	 */
	public void setNpi(String npi) {
		this.npi = npi;
	}
	
	/**
	 * @return the number
	 */
	public String getNumber() {
		return number;
	}

	/**
	 * @param number the number to set
	 */
	public void setNumber(String number) {
		this.number = number;
	}
	
	/**
	 * @return the __type
	 */
	public String get__type() {
		return __type;
	}

	/**
	 * @param type the __type to set
	 */
	public void set__type(String type) {
		this.__type = type;
	}
	
	/**
	 * @return the reportRowId
	 */
	public String getReportRowId() {
		return ReportRowId;
	}

	/**
	 * @param ReportId the reportRowId to set
	 */
	public void setReportRowId(String ReportId) {
		ReportRowId = ReportId;
	}
	
	/**
	 * @return the reportPatientRowId
	 */
	public String getReportPatientRowId() {
		return ReportPatientRowId;
	}

	/**
	 * @param ReportPatientRowId the reportPatientRowId to set
	 */
	public void setReportPatientRowId(String ReportPatientRowId) {
		this.ReportPatientRowId = ReportPatientRowId;
	}
	
	/**
	 * @return the reportPatientName
	 */
	public String getReportPatientName() {
		return ReportPatientName;
	}

	/**
	 * @param ReportPatientName the reportPatientName to set
	 */
	public void setReportPatientName(String ReportPatientName) {
		this.ReportPatientName = ReportPatientName;
	}
	
	/**
	 * @return the reportPatientID
	 */
	public String getReportPatientID() {
		// By JavaBeans naming, this getter gives the property "reportPatientID", with an
		// upper-case "ID".
		return ReportPatientID;
	}

	/**
	 * @param ReportPatientId the reportPatientID to set
	 */
	public void setReportPatientID(String ReportPatientId) {
		ReportPatientID = ReportPatientId;
	}
	
	/**
	 * @return the receivedDateTime
	 */
	public String getReceivedDateTime() {
		return ReceivedDateTime;
	}

	/**
	 * @param ReceivedDateTime the receivedDateTime to set
	 */
	public void setReceivedDateTime(String ReceivedDateTime) {
		this.ReceivedDateTime = ReceivedDateTime;
	}
	
	/**
	 * @return the OrderRowId
	 */
	public String getOrderRowId() {
		return OrderRowId;
	}

	/**
	 * @param OrderRowId the OrderRowId to set
	 */
	public void setOrderRowId(String OrderRowId) {
		this.OrderRowId = OrderRowId;
	}
	
	/**
	 * @return the EOSOrderNumber
	 */
	public String getEOSOrderNumber() {
		return EOSOrderNumber;
	}

	/**
	 * @param EOSOrderNumber the EOSOrderNumber to set
	 */
	public void setEOSOrderNumber(String EOSOrderNumber) {
		this.EOSOrderNumber = EOSOrderNumber;
	}
	
	/**
	 * @return the Accession
	 */
	public String getAccession() {
		return Accession;
	}

	/**
	 * @param Accession the Accession to set
	 */
	public void setAccession(String Accession) {
		this.Accession = Accession;
	}
	
	/**
	 * @return the CreatedDateTime
	 */
	public String getCreatedDateTime() {
		return CreatedDateTime;
	}

	/**
	 * @param CreatedDateTime the CreatedDateTime to set
	 */
	public void setCreatedDateTime(String CreatedDateTime) {
		this.CreatedDateTime = CreatedDateTime;
	}
	
	/**
	 * @return the Status
	 */
	public String getStatus() {
		return Status;
	}

	/**
	 * @param Status the Status to set
	 */
	public void setStatus(String Status) {
		this.Status = Status;
	}
	
	/**
	 * @return the Abnormal
	 */
	public String getAbnormal() {
		return Abnormal;
	}

	/**
	 * @param Abnormal the Abnormal to set
	 */
	public void setAbnormal(String Abnormal) {
		this.Abnormal = Abnormal;
	}
	
	/**
	 * @return the UnreadByMe
	 */
	public Boolean getUnreadByMe() {
		return UnreadByMe;
	}

	/**
	 * @param UnreadByMe the UnreadByMe to set
	 */
	public void setUnreadByMe(Boolean UnreadByMe) {
		this.UnreadByMe = UnreadByMe;
	}
	
	/**
	 * @return the HasNotes
	 */
	public Boolean getHasNotes() {
		return HasNotes;
	}

	/**
	 * @param HasNotes the HasNotes to set
	 */
	public void setHasNotes(Boolean HasNotes) {
		this.HasNotes = HasNotes;
	}
	
	/**
	 * @return the ResultedDateTime
	 */
	public String getResultedDateTime() {
		return ResultedDateTime;
	}

	/**
	 * @param ResultedDateTime the ResultedDateTime to set
	 */
	public void setResultedDateTime(String ResultedDateTime) {
		this.ResultedDateTime = ResultedDateTime;
	}
	
	/**
	 * @return the CollectedDateTime
	 */
	public String getCollectedDateTime() {
		return CollectedDateTime;
	}

	/**
	 * @param CollectedDateTime the CollectedDateTime to set
	 */
	public void setCollectedDateTime(String CollectedDateTime) {
		this.CollectedDateTime = CollectedDateTime;
	}
	
	/**
	 * @return the Notes
	 */
	public String getNotes() {
		return Notes;
	}

	/**
	 * @param Notes the Notes to set
	 */
	public void setNotes(String Notes) {
		this.Notes = Notes;
	}
	
	/**
	 * @return the labID
	 */
	public String getLabID() {
		return labID;
	}

	/**
	 * @param labID the labID to set
	 */
	public void setLabID(String labID) {
		this.labID = labID;
	}
	
	/**
	 * @return the LabName
	 */
	public String getLabName() {
		return labName;
	}

	/**
	 * @param labName the labName to set
	 */
	public void setLabName(String labName) {
		this.labName = labName;
	}
	
	/**
	 * @return the LabNpi
	 */
	public String getLabNPI() {
		return LabNpi;
	}

	/**
	 * @param LabNpi the LabNpi to set
	 */
	public void setLabNPI(String LabNpi) {
		this.LabNpi = LabNpi;
	}
	
	/**
	 * @return the LabNumber
	 */
	public String getLabNumber() {
		return labNumber;
	}

	/**
	 * @param labNumber the LabNumber to set
	 */
	public void setLabNumber(String labNumber) {
		this.labNumber = labNumber;
	}	
	
	/**
	 * @return the Jpg
	 */
	public String getJpg() {
		return Jpg;
	}

	/**
	 * @param Jpg the Jpg to set
	 */
	public void setJpg(String Jpg) {
		this.Jpg = Jpg;
	}
	
	/**
	 * @return the reportPatientDOB
	 */
	public String getReportPatientDOB() {
		return ReportPatientDOB;
	}

	/**
	 * @param ReportPatientDob the ReportPatientDob to set
	 */
	public void setReportPatientDOB(String ReportPatientDob) {
		this.ReportPatientDOB = ReportPatientDob;
	}
	
	/**
	 * @return the reportPatientGender
	 */
	public String getReportPatientGender() {
		return ReportPatientGender;
	}

	/**
	 * @param ReportPatientGender the ReportPatientGender to set
	 */
	public void setReportPatientGender(String ReportPatientGender) {
		this.ReportPatientGender = ReportPatientGender;
	}
	
	/**
	 * @return the Token
	 */
	public String getToken() {
		return Token;
	}

	/**
	 * @param Token the Token to set
	 */
	public void setToken(String Token) {
		this.Token = Token;
	}
	
	/**
	 * @return the Bookmark
	 */
	public String getBookmark() {
		return Bookmark;
	}

	/**
	 * @param Bookmark the Bookmark to set
	 */
	public void setBookmark(String Bookmark) {
		this.Bookmark = Bookmark;
	}
	
	/**
	 * @return the UnreadCount
	 */
	public String getUnreadCount() {
		return UnreadCount;
	}

	/**
	 * @param UnreadCount the UnreadCount to set
	 */
	public void setUnreadCount(String UnreadCount) {
		this.UnreadCount = UnreadCount;
	}
	
	/**
	 * @return the __type
	 */
	public String get_type() {
		return __type;
	}

	/**
	 * @param type the __type to set
	 */
	public void set_type(String type) {
		this.__type = type;
	}

	/**
	 * @return the ExceptionMessage
	 */
	public String getExceptionMessage() {
		return ExceptionMessage;
	}

	/**
	 * @param ExceptionMessage the ExceptionMessage to set
	 */
	public void setExceptionMessage(String ExceptionMessage) {
		this.ExceptionMessage = ExceptionMessage;
	}
	
	/**
	 * @return the ExceptionDetail
	 */
	public String getExceptionDetail() {
		return ExceptionDetail;
	}

	/**
	 * @param ExceptionDetail the ExceptionDetail to set
	 */
	public void setExceptionDetail(String ExceptionDetail) {
		this.ExceptionDetail = ExceptionDetail;
	}
	
	/**
	 * @return the OrderNumber
	 */
	public String getOrderNumber() {
		return OrderNumber;
	}

	/**
	 * @param OrderNumber the OrderNumber to set
	 */
	public void setOrderNumber(String OrderNumber) {
		this.OrderNumber = OrderNumber;
	}
		
}
