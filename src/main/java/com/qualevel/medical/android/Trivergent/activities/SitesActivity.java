/*
 * Lets a signed-in user pick a site, then loads that site's configuration and default physician
 * and opens the inbox. Work is split into two tasks, TASK_GET_SITES and TASK_SELECT_SITE, run
 * through AsynchronousTask: doInBackground only stores replies and error messages in fields and
 * GlobalVariables, and onPostExecute then acts on them. getSites fills the shared
 * GlobalVariables.siteList one page at a time using a server bookmark, and prepareList copies that
 * list into the adapter. Selecting a site runs getSelctedSites, then getConfiguartion, then
 * getDefaultPhysician. When the server returns exactly one site, that site is selected without
 * asking.
 */
package com.qualevel.medical.android.Trivergent.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.qualevel.medical.android.Trivergent.R;
import com.qualevel.medical.android.Trivergent.adapter.SiteListAdapter;
import com.qualevel.medical.android.Trivergent.bean.PhysicianVO;
import com.qualevel.medical.android.Trivergent.bean.SiteVO;
import com.qualevel.medical.android.Trivergent.util.AsynchronousTask;
import com.qualevel.medical.android.Trivergent.util.AtlasConstants;
import com.qualevel.medical.android.Trivergent.util.AtlasWebServiceUtility;
import com.qualevel.medical.android.Trivergent.util.GlobalVariables;
import com.qualevel.medical.android.Trivergent.util.IAsyncTask;
import com.qualevel.medical.android.Trivergent.util.ParentActivityUtility;
import com.qualevel.medical.android.Trivergent.util.Utility;
import com.qualevel.medical.android.Trivergent.util.UtilityFont;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SitesActivity extends BaseActivity implements IAsyncTask,
        View.OnClickListener {

    /**
     * Shows its own copy of the sites; prepareList replaces that copy with
     * GlobalVariables.siteList and passes isLoadMore to setGotFullList.
     */
    private SiteListAdapter mAdapter = null;
    /**
     * Task IDs given to AsynchronousTask and passed back to doInBackground, onPostExecute,
     * onException and getMsg to tell the two jobs apart.
     */
    private int TASK_GET_SITES = 0, TASK_SELECT_SITE = 1;
    private Button btnHeaderLH = null, btnHeaderRH = null;
    /**
     * True while a bookmark is pending; getSites then appends the next page to siteList instead of
     * clearing it first.
     */
    private Boolean isLoadMore = false;
    /**
     * Paging cursor sent to getSites, empty for the first page; each reply that has BookmarkInfo
     * replaces it, and prepareList treats a non-empty value as more sites to load.
     */
    private String bookmark = "";

    /**
     * Message text from the site selection reply, empty on success; onPostExecute matches
     * substrings of it to pick the login error.
     */
    private String jsonSelectSiteErrorMessage = "";
    /**
     * Message from the last configuration reply; only an empty value lets getDefaultPhysician run
     * during selection and lets onPostExecute open the inbox.
     */
    private String jsonGetConfigErrorMessage = "";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.site_list);


        // Clears any earlier choice, so Cancel and Back return to login until a site is picked,
        // and so the single-site check in onPostExecute only sees a site chosen by this load.
        GlobalVariables.currentSite = null;

        headerTitle.setText(R.string.select_site);
        headerTitle.setTypeface(UtilityFont.getArialBold(SitesActivity.this));

        btnHeaderLH = (Button) findViewById(R.id.btnHeaderLH);
        btnHeaderLH.setText(getResources().getString(R.string.cancel));
        btnHeaderLH.setOnClickListener(this);

        btnHeaderRH = (Button) findViewById(R.id.btnHeaderRH);
        btnHeaderRH.setBackgroundResource(R.drawable.blank);
        // The right header button is blanked and given no action on this screen.
        btnHeaderRH.setOnClickListener(null);

        Intent getBookmarkIntent = getIntent();
        if (getBookmarkIntent != null) {
            // A caller may pass a bookmark to continue paging; a missing extra becomes empty so
            // the later equals checks never get null.
            bookmark = getIntent().getStringExtra("bookmark");
            if (bookmark == null) {
                bookmark = "";

            }
            if (!"".equals(bookmark)) {
                isLoadMore = true;

            }
        }
        // The adapter shows its own copy, which prepareList refreshes on the UI thread, because
        // getSites fills siteList in the background.
        mAdapter = new SiteListAdapter(SitesActivity.this,
                R.layout.site_list_row, new ArrayList<SiteVO>(GlobalVariables.siteList));
        mAdapter.setGotFullList(isLoadMore);
        ListView lv = (ListView) findViewById(R.id.list);

        lv.setAdapter(mAdapter);
        lv.setDivider(null);
        if (GlobalVariables.user != null) {
            // Sites are fetched only when no bookmark was passed; with a bookmark the existing
            // siteList is shown until loadMoreSites runs. Without a user nothing is fetched.
            if ("".equals(bookmark))
                new AsynchronousTask(SitesActivity.this, TASK_GET_SITES, true).execute();
        }
        // A push notification stored its site: select it directly and leave this screen
        if (GlobalVariables.isPNS && GlobalVariables.getSiteID(this) != null) {
            // A null view makes siteClicked look up the stored site ID in siteList, or take the
            // first site when none is stored, and start TASK_SELECT_SITE.
            siteClicked(null);
            finish();
        }


    }

    /**
     * Runs the network part of one task. Without a network it only sets noNetwork, which
     * onPostExecute turns into a dialog; any exception is rethrown so the task reports it through
     * onException.
     */
    public void doInBackground(Integer taskID) throws Exception {
        try {
            if (Utility.isNetworkAvailable(this)) {
                noNetwork = false;
                GlobalVariables.searchRestart = true;
                if (TASK_GET_SITES == taskID) {
                    //5352, 5353, 4222, 3939
                    getConfiguartion("5352", "5353", "4222", "3939");

                    getSites();
                    // With exactly one site there is nothing to choose, so it becomes the current
                    // site, is selected on the server, and the rest of the site setup runs in this
                    // same task; onPostExecute then opens the inbox.
                    if (GlobalVariables.siteList.size() == 1) {
                        GlobalVariables.currentSite = GlobalVariables.siteList
                                .get(0);
                        AtlasWebServiceUtility
                                .getSelctedSites(SitesActivity.this,
                                        GlobalVariables.currentSite.getSiteRowId(),
                                        GlobalVariables.user.getSessionID());

                        // Only the last two IDs are requested here; the first two are passed as
                        // empty strings.
                        getConfiguartion("", "", "4222", "3939");


                        getDefaultPhysician();
                    }
                } else if (taskID == TASK_SELECT_SITE) {
                    JSONObject jsonData = null;
                    // For a push notification the site comes from the stored site ID rather than
                    // from currentSite, which may not be set.
                    if (GlobalVariables.isPNS)
                        jsonData = AtlasWebServiceUtility
                                .getSelctedSites(SitesActivity.this,
                                        GlobalVariables.getSiteID(this),
                                        GlobalVariables.user.getSessionID());
                    else
                        jsonData = AtlasWebServiceUtility
                                .getSelctedSites(SitesActivity.this,
                                        GlobalVariables.currentSite.getSiteRowId(), GlobalVariables.user.getSessionID());

                    // Any non-empty Message counts as a failure: its text is kept for
                    // onPostExecute and the config and physician calls are skipped. A null reply,
                    // or one without Message (optString gives empty), takes the success branch.
                    if (jsonData != null
                            && jsonData.optString("Message") != null
                            && !jsonData.optString("Message").equals(
                            "")) {
                        jsonSelectSiteErrorMessage = jsonData
                                .optString("Message");
                    } else {
                        // Cleared on success so a message from an earlier selection does not carry
                        // over.
                        jsonSelectSiteErrorMessage = "";
                        getConfiguartion("", "", "4222", "3939");
                        if (jsonGetConfigErrorMessage.equals(""))
                            getDefaultPhysician();
                    }
                }
            } else {
                noNetwork = true;
            }
        } catch (Exception exp) {
            throw exp;
        }
    }

    /**
     * Requests configuration values for the four IDs, in this order, and rebuilds
     * GlobalVariables.configQueryResponse from the ConfigOutputList reply. Example: a list entry
     * with ID 4222 and ExternalValue x becomes the map entry 4222 to x. A null reply leaves both
     * the map and jsonGetConfigErrorMessage as they were.
     */
    private void getConfiguartion(String requiredVersionID, String suggestedVersionID, String timeoutID, String physicianDisplayID) throws Exception {

        List<String> configList = new ArrayList<String>();
        configList.add(requiredVersionID);
        configList.add(suggestedVersionID);
        configList.add(timeoutID);
        configList.add(physicianDisplayID);

        JSONObject jsondata = AtlasWebServiceUtility.getConfiguration(
                SitesActivity.this, GlobalVariables.user.getSessionID(),
                configList);

        // Maps each returned config ID to its external value
        if (jsondata != null) {
            JSONArray array = jsondata.optJSONArray("ConfigOutputList");
            // Stored before the list is read; a reply without Message gives empty, which callers
            // treat as success.
            jsonGetConfigErrorMessage = jsondata.optString("Message");
            // A new map on every call, so entries from an earlier call that this reply lacks are
            // dropped.
            GlobalVariables.configQueryResponse = new HashMap<String, String>();
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.optJSONObject(i);
                    String key = obj.optString("ID");
                    String value = obj.optString("ExternalValue");
                    GlobalVariables.configQueryResponse.put(key, value);
                }
            }
        }
    }

    /**
     * Reads the Physician object of the reply into a PhysicianVO, which becomes the default
     * physician, the ordering physician stored for the site, and the physician used for filtering.
     * A null reply, or one without Physician, changes nothing.
     */
    private void getDefaultPhysician() throws Exception {
        PhysicianVO physicianVO = null;

        JSONObject jsondata = AtlasWebServiceUtility.getDefaultPhysician(
                SitesActivity.this, GlobalVariables.user.getSessionID());

        if (jsondata != null) {
            physicianVO = new PhysicianVO();
            JSONObject defaultPhysician = null;
            defaultPhysician = jsondata.optJSONObject("Physician");
            if (defaultPhysician != null) {
                physicianVO.setRowId(defaultPhysician.optString("RowID"));
                physicianVO
                        .setAddress1(defaultPhysician.optString("Address1"));
                physicianVO
                        .setAddress2(defaultPhysician.optString("Address2"));
                physicianVO.setDateofbirth(defaultPhysician
                        .optString("DateOfBirth"));
                physicianVO.setDea(defaultPhysician.optString("DEA"));
                physicianVO.setEmail(defaultPhysician.optString("Email"));
                physicianVO.setFaxnumber(defaultPhysician
                        .optString("FaxNumber"));
                physicianVO
                        .setFirstName(defaultPhysician.optString("FirstName"));
                physicianVO.setFullname(defaultPhysician.optString("FullName"));
                physicianVO.setGender(defaultPhysician.optString("Gender"));
                physicianVO.setHomecity(defaultPhysician.optString("HomeCity"));
                physicianVO.setHomephonenumber(defaultPhysician
                        .optString("HomePhoneNumber"));
                physicianVO
                        .setHomestate(defaultPhysician.optString("HomeState"));
                physicianVO.setHomezip(defaultPhysician.optString("HomeZIP"));
                physicianVO.setId(defaultPhysician.optString("ID"));
                physicianVO.setProvidernumber(defaultPhysician
                        .optString("ProviderNumber"));
                physicianVO.setIsactive(defaultPhysician
                        .optBoolean("IsActive"));
                physicianVO.setIsunknown(defaultPhysician
                        .optBoolean("IsUnknown"));
                physicianVO.setUpinnumber(defaultPhysician
                        .optString("UPINNumber"));

                physicianVO.setTitle(defaultPhysician.optString("Title"));
                physicianVO.setNpi(defaultPhysician.optString("NPI"));
                // Line1 is built from the fields set above, so it has to come after them.
                physicianVO.setLine1(ParentActivityUtility
                        .getDisplayText(physicianVO));

                GlobalVariables.currentDefaultPhysican = physicianVO;
                // The ordering physician is stored per site: under the notification's site ID when
                // isPNS is set, otherwise under the current site's row ID.
                if (GlobalVariables.isPNS)
                    GlobalVariables.setOrderingPhyscian(this,
                            GlobalVariables.getSiteID(this),
                            GlobalVariables.currentDefaultPhysican);
                else
                    GlobalVariables.setOrderingPhyscian(this,
                            GlobalVariables.currentSite.getSiteRowId(),
                            GlobalVariables.currentDefaultPhysican);

                // set accross screen physician
                GlobalVariables.currentFilteringPhysician = GlobalVariables.currentDefaultPhysican;
            }
        }
    }

    /**
     * Fetches one page of sites for the current bookmark and keeps the next bookmark. Each
     * non-null entry of SiteList becomes a SiteVO added to GlobalVariables.siteList.
     */
    private void getSites() throws Exception {
        JSONObject jsondata = AtlasWebServiceUtility.getSites(SitesActivity.this, bookmark, GlobalVariables.user.getSessionID());
        if (jsondata != null) {
            // A reply without BookmarkInfo keeps the previous bookmark.
            if (jsondata.optJSONObject("BookmarkInfo") != null) {
                bookmark = jsondata.optJSONObject("BookmarkInfo")
                        .optString("Bookmark");

            }
            // isLoadMore still holds the state from before this call. Example: page one returns
            // bookmark b, prepareList sets isLoadMore true, and loadMoreSites then sends b and
            // appends page two instead of clearing.
            if (!isLoadMore)
                GlobalVariables.siteList.clear();
            JSONArray array = jsondata.optJSONArray("SiteList");

            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jSite = null;
                    SiteVO site = null;
                    jSite = array.optJSONObject(i);
                    if (jSite != null) {
                        site = new SiteVO();
                        site.set_type(jSite.optString("__type"));
                        site.setAddress1(jSite.optString("Address1"));
                        site.setAddress2(jSite.optString("Address2"));
                        site.setAddress3(jSite.optString("Address3"));
                        site.setID(jSite.optString("ID"));
                        site.setSiteRowId(jSite.optString("SiteRowId"));
                        site.setName(jSite.optString("Name"));
                        site.setNamespace(jSite.optString("Namespace"));
                        site.setIsActive(jSite.optBoolean("IsActive"));
                        site.setIsLiveSite(jSite.optBoolean("IsLiveSite"));
                        site.setIsPSCSite(jSite.optBoolean("IsPSCSite"));
                        GlobalVariables.siteList.add(site);
                    }

                }
            }

        }

    }

    // This method should be called after task is completed in a background.
    public void onPostExecute(Integer taskID) {
        // A missing network is reported first, whichever task ran.
        if (noNetwork == true) {
            Utility.ShowDialog(SitesActivity.this,
                    getResources().getString(R.string.msg_title),
                    getResources().getString(R.string.err_network_not_available));
        } else if (taskID == TASK_GET_SITES) {
            // Mirrors the single-site case in doInBackground: one site goes straight to the inbox,
            // otherwise the list on screen is refreshed.
            if (GlobalVariables.siteList.size() == 1) {
                if (GlobalVariables.currentSite != null) {
                    // Resets the inbox state before opening it: Inbox menu type, unread count of
                    // 0, and the abnormal and unread filters set back to their defaults.
                    GlobalVariables.currentMenuType = "Inbox";
                    GlobalVariables.setMenuType(this);
                    GlobalVariables.setUnreadCount(this, "0");

                    GlobalVariables.setFilterAbnormal(this,
                            GlobalVariables.getDefaultAbnormal(this));
                    GlobalVariables.setFilterUnread(this,
                            GlobalVariables.getDefaultUnread(this));
                    Intent intent = new Intent(getApplicationContext(),
                            InboxActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    GlobalVariables.idlStartTime = (new Date()).getTime();
                    startActivity(intent);
                }

            } else
                prepareList();
        } else if (taskID == TASK_SELECT_SITE) {

            // With a push notification the site comes from the stored site ID,
            // so no current site may be set here.
            if (GlobalVariables.currentSite != null || GlobalVariables.isPNS) {

                // The inbox opens only when both the selection and the configuration messages are
                // empty.
                if (jsonSelectSiteErrorMessage == ""
                        && jsonGetConfigErrorMessage.equals("")) {
                    GlobalVariables.currentMenuType = "Inbox";
                    GlobalVariables.setMenuType(this);
                    GlobalVariables.setUnreadCount(this, "0");

                    GlobalVariables.setFilterAbnormal(this,
                            GlobalVariables.getDefaultAbnormal(this));
                    GlobalVariables.setFilterUnread(this,
                            GlobalVariables.getDefaultUnread(this));
                    Intent intent = new Intent(getApplicationContext(),
                            InboxActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    GlobalVariables.idlStartTime = (new Date()).getTime();
                    startActivity(intent);
                } else if (jsonSelectSiteErrorMessage
                        .contains("You do not have access")) {
                    redirectToLoginActivity("UnAuthorized",
                            AtlasConstants.UNAUTHORIZED_ACCESS);
                } else if (jsonSelectSiteErrorMessage
                        .contains("The Atlas Service Bus API is currently not enabled")) {
                    redirectToLoginActivity("MobileAccess_Disabled",
                            AtlasConstants.MOBILEACCESS_DISABLED_VALUE);

                } else if (jsonSelectSiteErrorMessage.contains("expired session")) {
                    redirectToLoginActivity("Session",
                            AtlasConstants.SESSION_TIMEOUT);
                } else if (jsonGetConfigErrorMessage
                        .contains("The Atlas Service Bus API is currently not enabled")) {
                    redirectToLoginActivity("MobileAccess_Disabled",
                            AtlasConstants.MOBILEACCESS_DISABLED_VALUE);
                }
            }

        }

    }

    /**
     * Marks the user as logged out, clears currentSite and opens login above the cleared back
     * stack, with one boolean extra whose name is error_type.
     */
    private void redirectToLoginActivity(String error_type, Boolean value) {
        GlobalVariables.isLoggedOut = true;
        Intent intent = new Intent(SitesActivity.this, LoginActivity.class);
        GlobalVariables.currentSite = null;
        intent.putExtra(error_type, value);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);

    }

    public void prepareList() {
        // A reply with an empty bookmark ends paging: isLoadMore becomes false, so the next
        // getSites clears the list; any other bookmark keeps paging on.
        if (bookmark.equalsIgnoreCase("")) {
            isLoadMore = false;
        } else {
            isLoadMore = true;
        }
        mAdapter.setGotFullList(isLoadMore);
        // The adapter's copy is cleared before adding, so sites no longer in siteList disappear
        // from the rows.
        mAdapter.clear();
        mAdapter.addAll(GlobalVariables.siteList);
        mAdapter.notifyDataSetChanged();

    }

    // when task is failed this method will be called with exception
    public void onException(Exception e, Integer taskID) {
        Utility.ShowDialog(SitesActivity.this,
                getResources().getString(R.string.msg_title),
                Utility.getApropriateMessageForException(e, this));
    }

    // Returns the progress message shown while the task runs
    public String getMsg(Integer taskID) {
        String msg = "";
        // Fetching sites has its own loading text; selecting a site uses the general one.
        if (TASK_GET_SITES == taskID) {
            msg = getResources().getString(R.string.msg_loading_sites);
        } else {
            msg = getResources().getString(R.string.msg_loading);
        }
        return msg;
    }

    public void onPreExecute(Integer taskID) {

    }

    public void onProgressUpdate(Integer taskID) {

    }

    @Override
    public void onClick(View v) {
        // The menu type is set to Inbox before routing either way.
        GlobalVariables.currentMenuType = "Inbox";
        GlobalVariables.setMenuType(this);
        // Only the left header button acts. With no site chosen it clears the user and returns to
        // login; with a site it brings the inbox to the front.
        if (v.getId() == R.id.btnHeaderLH) {
            if (GlobalVariables.currentSite == null) {
                GlobalVariables.user = null;
                Intent intent = new Intent(getApplicationContext(),
                        LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
            } else {
                Intent intent = new Intent(getApplicationContext(),
                        InboxActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                GlobalVariables.idlStartTime = (new Date()).getTime();
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);

            }

        }

    }

    @Override
    public void onBackPressed() {
        // Routes like the Cancel button; the default back handling is never called, so this screen
        // is not finished here.
        GlobalVariables.currentMenuType = "Inbox";
        GlobalVariables.setMenuType(this);
        if (GlobalVariables.currentSite == null) {
            GlobalVariables.user = null;
            Intent intent = new Intent(getApplicationContext(),
                    LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getApplicationContext(),
                    InboxActivity.class);
            GlobalVariables.idlStartTime = (new Date()).getTime();
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        }
        return;
    }

    /**
     * Starts TASK_SELECT_SITE when a user is signed in, then picks the current site: a row view
     * carries its siteList index as its tag, and a null view uses the stored site ID, or the first
     * site when none is stored.
     */
    public void siteClicked(View v) {
        if (GlobalVariables.user != null) {

            new AsynchronousTask(SitesActivity.this, TASK_SELECT_SITE, true)
                    .execute();
        }
        SiteVO site = null;
        if (v == null) {
            if (GlobalVariables.getSiteID(this) != null) {
                // Every site is checked, so the last one whose row ID matches the stored ID,
                // ignoring case, is kept.
                for (int index = 0; index < GlobalVariables.siteList.size(); index++) {
                    if (GlobalVariables.siteList.get(index).getSiteRowId()
                            .equalsIgnoreCase(GlobalVariables.getSiteID(this))) {
                        site = GlobalVariables.siteList.get(index);
                    }
                }
            } else {
                // siteList must hold at least one site for this lookup.
                site = GlobalVariables.siteList.get(0);
            }
        } else
            site = GlobalVariables.siteList.get((Integer) v.getTag());
        // No matching site leaves currentSite as it was.
        if (site == null) {
            return;
        }
        GlobalVariables.currentSite = site;
        // Redraws the rows after the current site changes.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Fetches the next page with the bookmark kept from the last reply; getSites appends to
     * siteList when prepareList left isLoadMore true.
     */
    public void loadMoreSites(View v) {

        new AsynchronousTask(SitesActivity.this, TASK_GET_SITES, true)
                .execute();
    }
}
