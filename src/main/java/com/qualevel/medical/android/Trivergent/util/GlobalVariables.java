/*
 * Holds app-wide session state in static fields that every screen reads and changes, and wraps
 * SharedPrefUtility for values that must outlive the process, such as the access token, user name,
 * filter flags and push-notification identifiers. Whole objects like the searched patient or a
 * chosen physician are written as Gson JSON strings and parsed back on read. saveApp and loadApp
 * copy the in-memory user, site, patient and ordering-physician state into a Bundle and rebuild it
 * from one. Preference getters fall back to null for strings, false for flags and "Inbox" for the
 * menu type when a key was never written.
 */
package com.qualevel.medical.android.Trivergent.util;

import android.content.Context;
import android.os.Bundle;

import com.qualevel.medical.android.Trivergent.bean.OrderingPhysicianVO;
import com.qualevel.medical.android.Trivergent.bean.PatientDetailsVO;
import com.qualevel.medical.android.Trivergent.bean.PatientSearchVO;
import com.qualevel.medical.android.Trivergent.bean.PhysicianVO;
import com.qualevel.medical.android.Trivergent.bean.PushNotificationVO;
import com.qualevel.medical.android.Trivergent.bean.SiteVO;
import com.qualevel.medical.android.Trivergent.bean.TestLResultListReportVO;
import com.qualevel.medical.android.Trivergent.bean.TestListReportVO;
import com.qualevel.medical.android.Trivergent.bean.UserVO;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every member is static and there is no instance, so all callers in the process share one copy of
 * each field and see each other's changes at once.
 */
public class GlobalVariables {

    public static boolean isLoggedOut = false;
    public static boolean processing = false;
    public static boolean isPNS = false;
    public static String mobileAppTimeout;
    public static List<SiteVO> siteList = new ArrayList<>();
    public static SiteVO currentSite = null;
    public static PhysicianVO currentDefaultPhysican = null;

    public static PushNotificationVO currentPushNotificationFilterSetting = null;

    public static Map<String, Boolean> searchReport = new HashMap<String, Boolean>();

    public static void setAccessToken(Context context, String token) {
        SharedPrefUtility.putValues(context, "access_token", token);
    }

    /**
     * Returns null when no token has been stored, so a null result means no token is saved.
     */
    public static String getAccessToken(Context context) {
        return SharedPrefUtility.getSharedPreferences(context).getString("access_token", null);
    }

    public static void setCurrentSearchPatient(Context context, PatientSearchVO patientVo) {
        // A null patient is written as the JSON text null, which reads back as null.
        SharedPrefUtility.putValues(context, "currentSearchPatient", new Gson().toJson(patientVo));
    }

    public static PatientSearchVO getCurrentSearchPatient(Context context) {
        // When the key is absent the default "" is parsed, and Gson returns null for empty input,
        // so callers get null rather than an exception.
        return new Gson().fromJson(SharedPrefUtility.getSharedPreferences(context).getString("currentSearchPatient", ""), PatientSearchVO.class);
    }

    public static void setUserName(Context context, String username) {
        SharedPrefUtility.putValues(context, "username", username);
    }

    public static String getUserName(Context context) {
        return SharedPrefUtility.getSharedPreferences(context).getString("username", null);
    }

    public static void setDeviceToken(Context context, String token) {
        SharedPrefUtility.putValues(context, "DeviceToken", token);
    }

    public static String getDeviceToken(Context context) {
        return SharedPrefUtility.getSharedPreferences(context).getString("DeviceToken", null);
    }

    public static void removeUserName(Context context) {
        // After removal getUserName falls back to null, the same as if no name had ever been
        // saved.
        SharedPrefUtility.removeValueForKey(context, "username");
    }

    // Kept in memory only: the app's preferences are plain text, so no password is written there,
    // and one stored by an earlier version is removed.
    private static String password = null;

    /**
     * Each call replaces the in-memory value and deletes any stored "password" key; the context is
     * used only for that deletion.
     */
    public static void setPassword(Context context, String password) {
        GlobalVariables.password = password;
        SharedPrefUtility.removeValueForKey(context, "password");
    }

    /**
     * The context is not used; after the process restarts this returns null until setPassword is
     * called again.
     */
    public static String getPassword(Context context) {
        return password;
    }

    /**
     * The count is kept as a string, and the getter returns null if it was never set.
     */
    public static void setUnreadCount(Context context, String unread_count) {
        SharedPrefUtility.putValues(context, "unread_count", unread_count);
    }

    public static String getUnreadCount(Context context) {
        return SharedPrefUtility.getSharedPreferences(context).getString("unread_count", null);
    }

    public static void setExpand(Context context, Boolean expand) {
        SharedPrefUtility.putValues(context, "expand", expand);
    }

    public static Boolean getExpand(Context context) {
        return SharedPrefUtility.getSharedPreferences(context).getBoolean("expand", false);
    }


    public static void setDefaultAbnormal(Context context, Boolean default_abnormal) {
        SharedPrefUtility.putValues(context, "default_abnormal", default_abnormal);
    }

    public static Boolean getDefaultAbnormal(Context context) {
        return SharedPrefUtility.getSharedPreferences(context).getBoolean("default_abnormal", false);
    }

    public static void setDefaultUnread(Context context, Boolean default_unread) {
        SharedPrefUtility.putValues(context, "default_unread", default_unread);
    }

    public static Boolean getDefaultUnread(Context context) {
        return SharedPrefUtility.getSharedPreferences(context).getBoolean("default_unread", false);
    }


    /**
     * Stored under filter_abnormal, separate from default_abnormal, so the filter flag and the
     * default flag change independently.
     */
    public static void setFilterAbnormal(Context context, Boolean default_abnormal) {
        SharedPrefUtility.putValues(context, "filter_abnormal", default_abnormal);
    }

    public static Boolean getFilterAbnormal(Context context) {
        return SharedPrefUtility.getSharedPreferences(context).getBoolean("filter_abnormal", false);
    }

    /**
     * Likewise writes filter_unread, leaving default_unread untouched.
     */
    public static void setFilterUnread(Context context, Boolean default_unread) {
        SharedPrefUtility.putValues(context, "filter_unread", default_unread);
    }

    public static Boolean getFilterUnread(Context context) {
        return SharedPrefUtility.getSharedPreferences(context).getBoolean("filter_unread", false);
    }

    /**
     * Each choice gets its own key: choice "2" writes current_physician_2. A null physician is
     * stored as an empty string, which getOrderingPhyscian reads back as null.
     */
    public static void setOrderingPhyscian(Context context, String choice, PhysicianVO phy) {
        Gson gson = new Gson();
        if(phy == null){
            SharedPrefUtility.putValues(context, "current_physician_" + choice, "");
        }else {
            String physician = gson.toJson(phy);
            SharedPrefUtility.putValues(context, "current_physician_" + choice, physician);
        }


    }

    public static PhysicianVO getOrderingPhyscian(Context context, String choice) {
        Gson gson = new Gson();
        String restored = SharedPrefUtility.getSharedPreferences(context).getString("current_physician_" + choice, "");
        // An empty string means either the key was never written or it was cleared by passing a
        // null physician; both yield null.
        if (restored.equals(""))
            return null;
        else
            return gson.fromJson(restored, PhysicianVO.class);

    }

    public static boolean inSearchtab = false;

    public static boolean inInboxTab = false;

    public static boolean searchRestart = false;

    /**
     * Lists are flattened into a size entry plus one entry per index: two sites give siteList_size
     * 2, siteList_0 and siteList_1. Only the user, current site, both lists, current patient
     * detail and current ordering physician are written; other statics are not.
     */
    public static void saveApp(Bundle b) {
        b.putSerializable("user", user);
        b.putSerializable("currentSite", currentSite);
        b.putInt("siteList_size", siteList.size());
        b.putInt("patientDetailsList_size", patientDetailsList.size());
        b.putSerializable("currentPatientDetail", currentPatientDetail);
        b.putSerializable("currentOrderingPhysician", currentOrderingPhysician);

        for (int i = 0; i < siteList.size(); i++) {
            b.putSerializable("siteList_" + i, siteList.get(i));
        }

        for (int i = 0; i < patientDetailsList.size(); i++) {
            b.putSerializable("patientDetailsList_" + i, patientDetailsList.get(i));
        }
    }

    /**
     * Expects a Bundle written by saveApp. If a size key is absent getInt gives 0, so that list
     * comes back empty. Both lists are replaced by new ArrayList objects, so references to the old
     * lists held elsewhere no longer see the restored contents.
     */
    public static void loadApp(Bundle b) {
        user = (UserVO) b.getSerializable("user");
        currentSite = (SiteVO) b.getSerializable("currentSite");
        currentPatientDetail = (PatientDetailsVO) b.getSerializable("currentPatientDetail");
        int siteList_size = b.getInt("siteList_size");
        siteList = new ArrayList<>();
        for (int i = 0; i < siteList_size; i++) {
            siteList.add((SiteVO) b.getSerializable("siteList_" + i));
        }

        int patientDetailsList_size = b.getInt("patientDetailsList_size");
        patientDetailsList = new ArrayList<>();
        for (int i = 0; i < patientDetailsList_size; i++) {
            patientDetailsList.add((PatientDetailsVO) b.getSerializable("patientDetailsList_" + i));
        }
        currentOrderingPhysician = (OrderingPhysicianVO) b.getSerializable("currentOrderingPhysician");
    }

    /**
     * Saves the current value of the static currentMenuType field, not a parameter, so that field
     * must be assigned before this is called.
     */
    public static void setMenuType(android.app.Activity context) {
        SharedPrefUtility.putValues(context, "currentMenuType", currentMenuType);
    }

    public static String getMenuType(android.app.Activity context) {
        // Falls back to "Inbox", the same value currentMenuType starts with, when nothing has been
        // saved.
        return SharedPrefUtility.getSharedPreferences(context).getString("currentMenuType", "Inbox");
    }


    public static UserVO user = null;
    public static Map<TestListReportVO, List<TestLResultListReportVO>> testReportResultList = new HashMap<TestListReportVO, List<TestLResultListReportVO>>();
    public static List<PatientDetailsVO> detailsList = new ArrayList<PatientDetailsVO>();
    public static List<PatientDetailsVO> patientDetailsList = new ArrayList<PatientDetailsVO>();
    public static PatientDetailsVO currentPatientDetail = null;
    public static PatientSearchVO currentSearchedPatient = null;
    public static List<OrderingPhysicianVO> orderingPhysicianList = new ArrayList<>();
    public static OrderingPhysicianVO currentOrderingPhysician = null;
    public static Map<String, String> configQueryResponse = new HashMap<String, String>();
    public static long idlStartTime = 0;
    public static String currentMenuType = "Inbox";

    public static PhysicianVO currentFilteringPhysician = null;

    public static boolean isPNSInbox = false;

    public static final String msgForError = "Error";
    public static final String msgForMalformedURLException = "Invalid URL";
    public static final String msgForUnknownHostException = "Host not found";
    public static final String msgForIOException = "Unable to contact server at this time, Please try again later. ";

    /**
     * The key is per site, so site "7" reads site_physician_7; it stays false until
     * setSitePhysician is called for that site.
     */
    public static boolean getIsSitePhysicianSet(Context context, String siteID) {
        return SharedPrefUtility.getSharedPreferences(context).getBoolean("site_physician_" + siteID, false);
    }

    /**
     * Only ever writes true; nothing in this class sets the flag back to false.
     */
    public static void setSitePhysician(Context context, String siteID) {
        SharedPrefUtility.putValues(context, "site_physician_" + siteID, true);
    }

    /**
     * Clears the three pn keys written by setSiteID, setPatientID and setReportID; the separate
     * SiteID key from setSelectedSiteID is kept.
     */
    public static void removeSiteSelectionDetails(Context context) {
        SharedPrefUtility.removeValueForKey(context, "pnPatientID");
        SharedPrefUtility.removeValueForKey(context, "pnReportID");
        SharedPrefUtility.removeValueForKey(context, "pnSiteID");
    }

    public static void setSiteID(Context context, String siteID) {
        SharedPrefUtility.putValues(context, "pnSiteID", siteID);
    }

    public static String getSiteID(Context context) {
        return SharedPrefUtility.getSharedPreferences(context).getString("pnSiteID", null);
    }

    /**
     * Uses the key SiteID, which is separate from pnSiteID used by setSiteID, so the two site ids
     * are stored independently.
     */
    public static void setSelectedSiteID(Context context, String siteID) {
        SharedPrefUtility.putValues(context, "SiteID", siteID);
    }

    public static String getSelectedSiteID(Context context) {
        return SharedPrefUtility.getSharedPreferences(context).getString("SiteID", null);
    }

    public static void setPatientID(Context context, String patientID) {
        SharedPrefUtility.putValues(context, "pnPatientID", patientID);
    }

    public static String getPatientID(Context context) {
        return SharedPrefUtility.getSharedPreferences(context).getString("pnPatientID", null);
    }

    public static void setReportID(Context context, String reportID) {
        SharedPrefUtility.putValues(context, "pnReportID", reportID);
    }

    public static String getReportID(Context context) {
        return SharedPrefUtility.getSharedPreferences(context).getString("pnReportID", null);
    }

    /**
     * Builds a new list on every call, so a caller may change it without affecting others; the
     * four options always sit at indexes 0 to 3 in this order, each add appending to the end.
     */
    public static ArrayList<PushNotificationVO> getPushNotificationFilters() {
        ArrayList<PushNotificationVO> filterList = new ArrayList<PushNotificationVO>();
        filterList.add(0, new PushNotificationVO("STAT & Critical"));
        filterList.add(1, new PushNotificationVO("STAT Only"));
        filterList.add(2, new PushNotificationVO("Critical Only"));
        filterList.add(3, new PushNotificationVO("Off"));
        return filterList;
}}
