/*
 * Holds the result of a session request: a type string, a session ID, a password-expired flag, and
 * exception message and detail strings. Strings start empty and the flag starts false, and there
 * is no logic beyond getters and setters.
 */
package com.qualevel.medical.android.Trivergent.bean;

import java.io.Serializable;

public class UserVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String _type = "";
	private String SessionID = "";
	/**
	 * Boxed, with a boxed setter and getter, so null can be stored and returned. Unboxing a null
	 * at the caller would throw NullPointerException.
	 */
	private Boolean PasswordExpired = false;
	private String ExceptionMessage = "";
	private String ExceptionDetail = "";
	
	public String get_type() {
		return _type;
	}
	public void set_type(String _type) {
		this._type = _type;
	}
	public String getSessionID() {
		return SessionID;
	}
	public void setSessionID(String sessionID) {
		SessionID = sessionID;
	}
	public Boolean getPasswordExpired() {
		return PasswordExpired;
	}
	public void setPasswordExpired(Boolean passwordExpiredBoolean) {
		PasswordExpired = passwordExpiredBoolean;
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


}
