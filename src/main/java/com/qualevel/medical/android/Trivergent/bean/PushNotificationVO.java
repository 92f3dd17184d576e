/*
 * Wraps one notification message as a Serializable object; the constructor sets the text and the
 * setter can replace it later.
 */
package com.qualevel.medical.android.Trivergent.bean;

import java.io.Serializable;

public class PushNotificationVO implements Serializable {

	/**
	 * The only constructor always assigns this, so the empty start value is replaced, even by
	 * null.
	 */
	private String NotificationText="";
		
	public PushNotificationVO(String notificationText){
		this.NotificationText=notificationText;
	}
	
	/**
	 * @param notificationText the notificationText to set
	 */
	public void setNotificationText(String notificationText) {
		this.NotificationText = notificationText;
	}
	
	/**
	 * @return the notificationText
	 */
	public String getNotificationText() {
		return NotificationText;
	}
}
