/*
 * Builds the JSON requests for the lab-results service and hands them to
 * HttpUtility.getHttpResponseInJSON. Most operations go through post, as JSON POSTs to SERVICE_URL
 * plus the operation name, with session adding SessionID. Login uses the "token" endpoint with
 * form-encoded content type. Changing the password and the two device-setting calls send no
 * SessionID. Login and SelectSite also save state into GlobalVariables when the response shows
 * success. The device-setting calls read back the token that PushMessagingService stored.
 */
package com.qualevel.medical.android.Trivergent.util;

import android.content.Context;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lab-results service calls. Each builds its request from its arguments and returns what
 * HttpUtility.getHttpResponseInJSON returns for it.
 */
public class AtlasWebServiceUtility {

    /**
     * Content type for every call made through post. Login sets its own.
     */
    private static final String JSON = "application/json";

    /**
     * The operation name is appended straight to SERVICE_URL. For example, "GetSites" is posted to
     * SERVICE_URL followed by GetSites.
     */
    private static JSONObject post(Context context, String operation, JSONObject request) {
        return HttpUtility.getHttpResponseInJSON(context, AtlasConstants.SERVICE_URL + operation, request, "POST", JSON);
    }

    /**
     * Starts each session-bound request. With org.json, putting a null value removes the key, so a
     * null sessionID sends no SessionID at all.
     */
    private static JSONObject session(String sessionID) throws JSONException {
        return new JSONObject().put("SessionID", sessionID);
    }

    /**
     * Sends the password grant to "token". A returned access_token is saved only if
     * Utility.isValidText accepts it, so a failed login leaves the stored token unchanged. The
     * response goes back either way, possibly null.
     */
    public static JSONObject userLogin(Context context, String userName, String password) throws JSONException {
        JSONObject request = new JSONObject().put("grant_type", "password").put("username", userName).put("password", password);
        JSONObject response = HttpUtility.getHttpResponseInJSON(context, AtlasConstants.SERVICE_URL + "token", request, "POST",
                "application/x-www-form-urlencoded");
        if (response != null && Utility.isValidText(response.optString("access_token"))) {
            GlobalVariables.setAccessToken(context, response.optString("access_token"));
        }
        return response;
    }

    /**
     * The list becomes a JSON array. For example, ["A","B"] is sent as ConfigIDs ["A","B"].
     */
    public static JSONObject getConfiguration(Context context, String sessionID, List<String> configIDs) throws JSONException {
        return post(context, "GetConfiguration", session(sessionID).put("ConfigIDs", new JSONArray(configIDs)));
    }

    public static JSONObject getSites(Context context, String bookmark, String sessionID) throws JSONException {
        return post(context, "GetSites", session(sessionID).put("Bookmark", bookmark));
    }

    /**
     * The site is stored as selected only when the response has an empty or absent Message,
     * because optString returns "" for a missing key. A null response or a non-empty Message
     * leaves the stored site as it was.
     */
    public static JSONObject getSelctedSites(Context context, String siteRowId, String sessionID) throws JSONException {
        JSONObject response = post(context, "SelectSite", session(sessionID).put("SiteRowId", siteRowId));
        if (response != null && response.optString("Message").equals("")) {
            GlobalVariables.setSelectedSiteID(context, siteRowId);
        }
        return response;
    }

    public static JSONObject getDefaultPhysician(Context context, String sessionID) throws JSONException {
        return post(context, "GetDefaultPhysician", session(sessionID));
    }

    public static JSONObject setDefaultPhysician(Context context, String sessionID, String physicianRowId) throws JSONException {
        return post(context, "SetDefaultPhysician", session(sessionID).put("PhysicianRowID", physicianRowId));
    }

    /**
     * The flags are sent as JSON booleans. A null flag removes its key, as with any null put.
     */
    public static JSONObject getSitePhysician(Context context, String sessionID, String bookmark, Boolean isActive, Boolean isUnknown) throws JSONException {
        return post(context, "GetPhysicians", session(sessionID).put("Bookmark", bookmark).put("IsActive", isActive).put("IsUnknown", isUnknown));
    }

    /**
     * Every filter is sent even when blank. A null argument drops its key from the request.
     */
    public static JSONObject getReports(Context context, String bookmark, String reportRowId, String patientRowId, String physicianRowId,
                                        Boolean abnormalOnly, String summary, Boolean unreadOnly, String sessionID) throws JSONException {
        return post(context, "GetReports", session(sessionID).put("Bookmark", bookmark).put("ReportRowId", reportRowId)
                .put("PatientRowId", patientRowId).put("PhysicianRowID", physicianRowId).put("AbnormalOnly", abnormalOnly)
                .put("Summary", summary).put("UnreadOnly", unreadOnly));
    }

    public static JSONObject setReportRead(Context context, String reportRowId, String sessionID) throws JSONException {
        return post(context, "SetReportRead", session(sessionID).put("ReportRowId", reportRowId));
    }

    public static JSONObject setReportUnread(Context context, String reportRowId, String sessionID) throws JSONException {
        return post(context, "SetReportUnread", session(sessionID).put("ReportRowId", reportRowId));
    }

    public static JSONObject getPatientDetails(Context context, String patientRowId, String sessionID) throws JSONException {
        return post(context, "GetPatientDetails", session(sessionID).put("PatientRowId", patientRowId));
    }

    public static JSONObject getSearchPatient(Context context, String searchText, String bookmark, String sessionID) throws JSONException {
        return post(context, "SearchPatients", session(sessionID).put("SearchText", searchText).put("Bookmark", bookmark));
    }

    /**
     * Fetches one report through GetReports. It sends empty bookmark, patient and physician IDs,
     * false for both flags and the string "False" as Summary, so only the ReportRowId filter
     * carries a value.
     */
    public static JSONObject getReportDetails(Context context, String reportRowId, String sessionID) throws JSONException {
        return getReports(context, "", reportRowId, "", "", false, "False", false, sessionID);
    }

    public static JSONObject getReportDetailsPDF(Context context, String reportRowId, String sessionID) throws JSONException {
        return post(context, "GetReportPDF", session(sessionID).put("ReportRowId", reportRowId));
    }

    public static JSONObject changePassword(Context context, String sourceSystem, String domain, String token, String userName,
                                            String oldPassword, String newPassword) throws JSONException {
        // Sends no SessionID. The caller supplies every credential field, including the token.
        return post(context, "ChangePassword", new JSONObject().put("SourceSystem", sourceSystem).put("Domain", domain)
                .put("Token", token).put("UserName", userName).put("OldPassword", oldPassword).put("NewPassword", newPassword));
    }

    /**
     * DeviceToken is whatever GlobalVariables.getDeviceToken returns.
     * PushMessagingService.onNewToken is what stores it.
     */
    public static JSONObject fetchDeviceSetting(Context context, String userName, String siteID) throws JSONException {
        return post(context, "GetDeviceSetting", new JSONObject().put("UserName", userName).put("SiteID", siteID)
                .put("DeviceToken", GlobalVariables.getDeviceToken(context)));
    }

    /**
     * The same body as fetchDeviceSetting plus AllowedNotificationType, whose number is passed
     * through as given.
     */
    public static JSONObject saveDeviceSetting(Context context, String userName, String siteID, int allowedNotificationType) throws JSONException {
        return post(context, "SaveDeviceSetting", new JSONObject().put("UserName", userName).put("SiteID", siteID)
                .put("DeviceToken", GlobalVariables.getDeviceToken(context)).put("AllowedNotificationType", allowedNotificationType));
    }
}
