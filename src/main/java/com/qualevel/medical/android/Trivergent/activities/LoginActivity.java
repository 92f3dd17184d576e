/*
 * Signs a user in from a username and password form and sends them to the next screen. Typing in
 * both fields enables the login button. A tap on it, or the password field's editor action, trims
 * and checks the input and then starts an AsynchronousTask. Its doInBackground calls
 * AtlasWebServiceUtility for login, configuration, sites and the default physician, and stores the
 * results in the shared GlobalVariables. onPostExecute reads the networkError and jsonError fields
 * that work left behind and shows a dialog on failure; otherwise it checks for updates before
 * gotoNextActivity runs. A successful password change comes back through onActivityResult and runs
 * the same login task again.
 */
package com.qualevel.medical.android.Trivergent.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.qualevel.medical.android.Trivergent.R;
import com.qualevel.medical.android.Trivergent.bean.PhysicianVO;
import com.qualevel.medical.android.Trivergent.bean.SiteVO;
import com.qualevel.medical.android.Trivergent.bean.UserVO;
import com.qualevel.medical.android.Trivergent.util.AsynchronousTask;
import com.qualevel.medical.android.Trivergent.util.AtlasWebServiceUtility;
import com.qualevel.medical.android.Trivergent.util.GlobalVariables;
import com.qualevel.medical.android.Trivergent.util.IAsyncTask;
import com.qualevel.medical.android.Trivergent.util.ParentActivityUtility;
import com.qualevel.medical.android.Trivergent.util.Utility;
import com.qualevel.medical.android.Trivergent.util.UtilityFont;
import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginActivity extends Activity implements
		IAsyncTask, View.OnClickListener,
		TextView.OnEditorActionListener, View.OnFocusChangeListener {
	private Button btnLogin = null;
	private Button btnHeaderLH = null;
	private Button btnHeaderRH = null;
	/**
	 * Task id passed to AsynchronousTask and compared in doInBackground, getMsg and
	 * gotoNextActivity; it is the only task this screen starts.
	 */
	private int TASK_SUBMIT = 0;
	private EditText etUserName = null;
	private EditText etPassword = null;
	private TextView tvClearUser = null;
	private TextView tvClearPwd = null;
	private String strUserName;
	private String strPassword = null;
	/**
	 * Login failure text taken from the reply's Message field, or the shared error message when
	 * there is no reply; empty or null means the login passed.
	 */
	private String jsonError = null;
	/**
	 * Set only by doInBackground: null when the network was available, else the error text.
	 * onPostExecute checks it before jsonError, so a network failure hides any stale login error.
	 */
	private String networkError = null;
	protected TextView headerTitle;
	protected TextView subHeaderTitle;
	/**
	 * Bookmark from the sites reply, kept so gotoNextActivity can hand it to SitesActivity; it
	 * keeps its old value when a reply has no BookmarkInfo.
	 */
	private String bookmark;
	/**
	 * Request code for ChangePasswordActivity; onActivityResult does not compare it because this
	 * is the only activity started for a result.
	 */
	private static final int REQUEST_CHANGE_PWD = 1;

	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		headerTitle = (TextView) findViewById(R.id.tvHeaderTitle);
		subHeaderTitle = (TextView) findViewById(R.id.tvSubHeaderTitle);
		// Make sure the request was successful
		if (resultCode == RESULT_OK) {
			// A password change came back with RESULT_OK, so the login task runs again with the
			// credentials already held in strUserName and strPassword.
			new AsynchronousTask(this, TASK_SUBMIT, true).execute();
		} else {
			// Any other result, including backing out of the change screen, leaves the user on the
			// form with the password cleared.
			etPassword.getText().clear();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// FLAG_SECURE is set before the content view so that screenshots and non-secure displays
		// never show the credential fields.
		getWindow().setFlags(LayoutParams.FLAG_SECURE,
				LayoutParams.FLAG_SECURE);
		super.onCreate(savedInstanceState);

		Fabric.with(this, new Crashlytics());

		setContentView(R.layout.login);
		headerTitle = (TextView) findViewById(R.id.tvHeaderTitle);
		subHeaderTitle = (TextView) findViewById(R.id.tvSubHeaderTitle);
		Intent intent = getIntent();
		if (intent != null) {
			// Each branch below needs a signed-in user. Because each one clears
			// GlobalVariables.user, relaunching with the same extra shows no second dialog.
			if (intent.getBooleanExtra("Session", false)
					&& GlobalVariables.user != null) {
				GlobalVariables.user = null;
				Utility.ShowDialog(
						LoginActivity.this,
						getResources().getString(
								R.string.msg_session_timeout_title),
						getResources().getString(
								R.string.msg_session_timeout));
			} else if (intent.getExtras() != null
					&& intent.getExtras().get("UnAuthorized") != null
					&& (Boolean) intent.getExtras().get("UnAuthorized")
					&& GlobalVariables.user != null) {
				// An unauthorized exit also drops the isPNS flag and the stored site choice, which
				// the session timeout branch keeps.
				GlobalVariables.user = null;
				GlobalVariables.isPNS = false;
				GlobalVariables.removeSiteSelectionDetails(this);
				Utility.ShowDialog(
						LoginActivity.this,
						getResources().getString(
								R.string.msg_network_error),
						getResources().getString(
								R.string.msg_unauthorized_access));
			} else if (intent.getExtras() != null
					&& intent.getExtras().get("MobileAccess_Disabled") != null
					&& (Boolean) intent.getExtras().get(
							"MobileAccess_Disabled")
					&& GlobalVariables.user != null) {
				GlobalVariables.user = null;
				Utility.ShowDialog(
						LoginActivity.this,
						getResources().getString(
								R.string.msg_network_error),
						getResources().getString(
								R.string.msg_mobile_access_disabled));
			}
		}
		headerTitle.setText(R.string.hdr_login);
		headerTitle.setTypeface(UtilityFont.getArialBold(this));
		btnLogin = (Button) findViewById(R.id.btn_login);
		btnLogin.setOnClickListener(this);
		// The login button stays disabled until the text watchers below see text in both fields.
		btnLogin.setEnabled(false);
		btnHeaderLH = (Button) findViewById(R.id.btnHeaderLH);
		btnHeaderLH.setText(getResources().getString(R.string.hdr_About));
		btnHeaderLH.setOnClickListener(this);
		btnHeaderRH = (Button) findViewById(R.id.btnHeaderRH);
		// The right header button is blanked and given no listener, so it does nothing on this
		// screen.
		btnHeaderRH.setBackgroundResource(R.drawable.blank);
		btnHeaderRH.setOnClickListener(null);
		etUserName = (EditText) findViewById(R.id.et_username);
		etUserName.setOnEditorActionListener(this);
		etUserName.setOnFocusChangeListener(this);
		etPassword = (EditText) findViewById(R.id.et_password);
		etPassword.setOnEditorActionListener(this);
		etPassword.setOnFocusChangeListener(this);
		tvClearUser = (TextView) findViewById(R.id.imgNameClear);
		tvClearUser.setOnClickListener(this);
		tvClearPwd = (TextView) findViewById(R.id.imgClearPwd);
		tvClearPwd.setOnClickListener(this);
		etPassword.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// The clear control is hidden before each edit, and afterTextChanged shows it
				// again only if text is left.
				tvClearPwd.setVisibility(View.INVISIBLE);
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() > 0) {
					tvClearPwd.setVisibility(View.VISIBLE);
					// The button is enabled only when the other field holds more than whitespace,
					// and any edit that empties this field disables it again.
					if (!etUserName.getText().toString().trim()
							.equals("")) {
						btnLogin.setEnabled(true);
					}
				} else {
					btnLogin.setEnabled(false);
				}

			}
		});
		etUserName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// Same hide-then-show pattern as the password watcher, with the fields' roles
				// swapped.
				tvClearUser.setVisibility(View.INVISIBLE);

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() > 0) {
					tvClearUser.setVisibility(View.VISIBLE);
					if (!etPassword.getText().toString().trim().equals("")) {
						btnLogin.setEnabled(true);
					}
				} else {
					btnLogin.setEnabled(false);
				}
			}
		});
	}

	private void atlasUserLogin() throws Exception {
		// Runs inside doInBackground. It either sets GlobalVariables.user and leaves jsonError
		// empty, or leaves jsonError holding the failure text for onPostExecute.
		JSONObject jsonObjUserLogin = AtlasWebServiceUtility.userLogin(this,
				strUserName, strPassword);

		if (jsonObjUserLogin != null) {

			jsonError = jsonObjUserLogin.optString("Message");
			// An empty Message means success; optString returns "" when the key is missing, so a
			// reply with no Message also counts as a login.
			if (jsonError.equals("")) {
				UserVO objUser = new UserVO();
				objUser.set_type(jsonObjUserLogin.optString("__type"));
				objUser.setExceptionDetail(jsonObjUserLogin
						.optString("ExceptionDetail"));
				objUser.setExceptionMessage(jsonObjUserLogin
						.optString("ExceptionMessage"));
				objUser.setPasswordExpired(jsonObjUserLogin.optBoolean(
						"PasswordExpired", false));
				objUser.setSessionID(jsonObjUserLogin.optString("SessionID"));

				GlobalVariables.user = objUser;

				// The typed name is saved right away so that onResume can prefill it next time.
				GlobalVariables.setUserName(this, etUserName.getText()
						.toString());
			} else {
				// Keep only the text after the last '|'
				final int indexOF = jsonError.lastIndexOf("|");
				// For example, "E1|Bad login" has its last '|' at index 2, so jsonError becomes
				// "Bad login"; text with no '|' is kept whole.
				if (indexOF != -1) {

					jsonError = jsonError.substring(indexOF + 1);

				}
			}
		} else {
			// No reply is a failed login, not a signed-in user.
			jsonError = GlobalVariables.msgForError;
		}
	}

	public void onResume() {
		super.onResume();
		// Focus goes to the username field, which is prefilled with the saved name and has its
		// cursor placed at the end.
		etUserName.requestFocus();
		if (GlobalVariables.getUserName(this) != null) {
			etUserName.setText(GlobalVariables.getUserName(this));
			etUserName.setSelection(etUserName.getText().length());
		}
	}

	@Override
	public void doInBackground(Integer task) throws Exception {

		if (Utility.isNetworkAvailable(this)) {
			networkError = null;
			GlobalVariables.isLoggedOut = false;
			// The idle timer starts before the login call. Configuration, sites and the physician
			// are fetched only when a user exists whose password has not expired; with an expired
			// password, gotoNextActivity sends the user to change it.
			if (TASK_SUBMIT == task) {
				GlobalVariables.idlStartTime = (new Date()).getTime(); // Start
																		// time
																		// stamp
																		// for
																		// idle
																		// check
				atlasUserLogin();
				if (GlobalVariables.user != null) {
					if (!GlobalVariables.user.getPasswordExpired()) {
						// The first call sends all four configuration IDs; getConfiguartion merges
						// the returned values into GlobalVariables.configQueryResponse.
						getConfiguartion("5352",
								"5353",
								"4222",
								"3939");
						// get sites
						getSites();
						// get Physician details
						if (GlobalVariables.siteList.size() == 1) {
							GlobalVariables.currentSite = GlobalVariables.siteList
									.get(0);
							AtlasWebServiceUtility.getSelctedSites(this,
									GlobalVariables.currentSite.getSiteRowId(),
									GlobalVariables.user.getSessionID());
							getConfiguartion("",
									"",
									"4222",
									"3939");
							getDefaultPhysician();
						}
					}
				}
			}
		} else {
			networkError = getResources().getString(
					R.string.err_network_not_available);
		}
	}

	public void onPreExecute(Integer task) {
	}

	@Override
	public void onPostExecute(Integer task) {
		// Errors are checked in order: network, then login reply. The password is cleared in both
		// cases so that a retry needs it typed again.
		if (networkError != null) { // Network error
			etPassword.getText().clear();
			Utility.ShowDialog(this,
					getResources().getString(R.string.msg_title), networkError);
		} else if (jsonError != null && !jsonError.equals("")) { // Json error
			etPassword.getText().clear();
			Utility.ShowDialog(
					this,
					getResources().getString(R.string.login_failed), jsonError);
		} else {
			// On success the name is saved. The required-update check runs first, and && skips the
			// suggested-update check if a required update's dialog is already up; either dialog
			// takes over navigation through its listeners.
			GlobalVariables.setUserName(this, strUserName);
			if (!checkUpdateRequired() && !suggestUpdate()) {
				gotoNextActivity(task);
			}
		}
	}

	private void gotoNextActivity(int task) {
		// An expired password wins over site routing; ChangePasswordActivity's result comes back
		// through onActivityResult.
		if (GlobalVariables.user.getPasswordExpired()) {
			etPassword.getText().clear();
			Intent intent = new Intent(this, ChangePasswordActivity.class);
			startActivityForResult(intent, REQUEST_CHANGE_PWD);
		} else

		if (TASK_SUBMIT == task) { // On Login success
			// With one site, currentSite was set in doInBackground. The inbox opens with the
			// unread count reset to "0", the filters set to their defaults and the idle timer
			// restarted.
			if (GlobalVariables.siteList.size() == 1) {
				if (GlobalVariables.currentSite != null) {
					GlobalVariables.currentMenuType = "Inbox";
					GlobalVariables.setMenuType(this);
					GlobalVariables.setUnreadCount(this, "0");
					GlobalVariables.setFilterAbnormal(this,
							GlobalVariables.getDefaultAbnormal(this));
					GlobalVariables.setFilterUnread(this,
							GlobalVariables.getDefaultUnread(this));
					Intent intent = new Intent(getApplicationContext(),
							InboxActivity.class);
					GlobalVariables.idlStartTime = (new Date()).getTime();
					startActivity(intent);
				}
			} else {
				// With zero sites or more than one, any previous site is cleared and the user
				// picks one in SitesActivity; the bookmark from getSites goes along.
				GlobalVariables.currentSite = null;
				GlobalVariables.setUserName(this, strUserName);
				GlobalVariables.setPassword(this, strPassword);
				Intent intent = new Intent(getApplicationContext(),
						SitesActivity.class);
				intent.putExtra("bookmark", bookmark);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(intent);
			}
		}
	}

	@Override
	public void onProgressUpdate(Integer task) {
	}

	@Override
	public void onException(Exception ex, Integer task) {
		// Any exception from the task is turned into a user message by
		// Utility.getApropriateMessageForException.
		Utility.ShowDialog(this, getResources().getString(R.string.msg_title),
				Utility.getApropriateMessageForException(ex, this));

	}

	@Override
	public String getMsg(Integer task) {
		String msg = null;
		// Progress text for the login task; any other task id gets null.
		if (TASK_SUBMIT == task) {
			msg = getResources().getString(R.string.msg_processing_login);
		}

		return msg;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnHeaderLH) {
			Intent intent = new Intent(getApplicationContext(),
					AboutActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intent);
		} else if (v.getId() == R.id.btn_login) {
			Utility.closeSoftKeyboard(v);
			atlasLogin();
		} else if (v.getId() == R.id.imgNameClear) {
			etUserName.getText().clear();
			tvClearUser.setVisibility(View.INVISIBLE);
		} else if (v.getId() == R.id.imgClearPwd) {
			etPassword.getText().clear();
			tvClearPwd.setVisibility(View.INVISIBLE);
		}
	}

	private void atlasLogin() {
		// Both values are trimmed, so a password with leading or trailing spaces is sent without
		// them.
		strUserName = etUserName.getText().toString().trim();
		strPassword = etPassword.getText().toString().trim();
		if (validateData()) {
			new AsynchronousTask(this, TASK_SUBMIT).execute();
		}
	}

	public boolean validateData() {
		// Called after trimming, so fields holding only spaces fail here with the empty-fields
		// dialog and no task starts.
		if (strUserName.equals("") || strPassword.equals("")) {
			Utility.ShowDialog(this, getResources()
					.getString(R.string.msg_title), getResources().getString(
					R.string.msg_fields_not_be_empty));
			return false;
		} else {
			return true;
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// For the username field it returns false so the default editor action, such as moving to
		// the password field, still happens.
		if (v == etUserName) {
		} else if (etPassword.getText().toString().trim().equals("")) {
			// An empty password consumes the action without logging in.
			return true;
		} else {

			Utility.closeSoftKeyboard(v);
			atlasLogin();

			return true;
		}
		return false;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Runs when a field gains or loses focus, because hasFocus is not checked. Both clear
		// controls are hidden, and only the one for the field that fired is shown, if that field
		// has text.
		tvClearUser.setVisibility(View.INVISIBLE);
		tvClearPwd.setVisibility(View.INVISIBLE);
		if (v == etUserName) {
			EditText userName = (EditText) v;
			if (userName.getText().length() > 0) {
				// Selecting all of the username means the next keystroke replaces it.
				userName.setSelection(0, userName.getText().length());
				tvClearUser.setVisibility(View.VISIBLE);
				tvClearPwd.setVisibility(View.INVISIBLE);
			}
		}
		if (v == etPassword) {
			EditText password = (EditText) v;
			if (password.getText().length() > 0) {
				tvClearPwd.setVisibility(View.VISIBLE);
				tvClearUser.setVisibility(View.INVISIBLE);
			}
		}
	}

	public void onBackPressed() {
		// Back sends the user to the home screen instead of finishing this activity, so the app
		// does not back out to any screen beneath the login.
		exitApplication();
	}

	private void exitApplication() {

		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	/**
	 * Returns true only when a suggested update exists and its dialog was shown. An exception from
	 * the check counts as false, so the login goes on.
	 */
	private Boolean suggestUpdate() {
		try {
			if (ParentActivityUtility.checkSuggestedUpdate(this)) {
				ShowDialogSuggestUpdate(
						this,
						getResources()
								.getString(R.string.msg_update_suggest_title),
						getResources().getString(R.string.msg_update_suggest));
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Same contract as suggestUpdate, for required updates. The dialog offers only upgrade or
	 * exit, so the user cannot continue past it.
	 */
	private Boolean checkUpdateRequired() {
		try {
			if (ParentActivityUtility.checkRequiredUpdate(this)) {
				ShowDialogUpdate(
						this,
						getResources().getString(
								R.string.msg_update_required_title),
						getResources().getString(R.string.msg_update_required));
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}

	private void ShowDialogUpdate(Context context, String strTitle,
			String strMessage) {
		try {

			AlertDialog.Builder builder;

			builder = new AlertDialog.Builder(context);
			builder.setTitle(strTitle);
			// The dialog cannot be cancelled, so the only ways out are the upgrade and exit
			// buttons.
			builder.setCancelable(false);
			builder.setPositiveButton(
					context.getResources().getString(R.string.btn_upgrade),
					listenerUpgradeYes);
			builder.setNegativeButton(
					context.getResources().getString(R.string.btn_exit),
					listenerSuggestUpgradeExit);
			AlertDialog dialog = builder.create();
			TextView title = new TextView(context);
			title.setText(strTitle);

			title.setBackgroundColor(Color.LTGRAY);
			title.setPadding(10, 20, 10, 20);
			title.setGravity(Gravity.CENTER);
			title.setTextColor(Color.BLACK);
			title.setTextSize(20);
			dialog.setCustomTitle(title);
			TextView message = new TextView(context);
			message.setText(strMessage);
			message.setGravity(Gravity.CENTER);
			message.setPadding(10, 20, 10, 20);
			message.setTextColor(Color.WHITE);
			message.setTextSize(18);
			dialog.setCustomTitle(title);
			dialog.setView(message);
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void ShowDialogSuggestUpdate(Context context, String strTitle,
			String strMessage) {
		try {

			AlertDialog.Builder builder;

			builder = new AlertDialog.Builder(context);
			builder.setTitle(strTitle);
			// Also not cancellable; its negative button continues the login through
			// listenerSuggestUpgradeNO.
			builder.setCancelable(false);
			builder.setPositiveButton(
					context.getResources().getString(R.string.btn_upgrade_suggest),
					listenerUpgradeYes);
			builder.setNegativeButton(
					context.getResources().getString(R.string.btn_upgrade_no),
					listenerSuggestUpgradeNO);
			AlertDialog dialog = builder.create();
			TextView title = new TextView(context);
			title.setText(strTitle);

			title.setBackgroundColor(Color.LTGRAY);
			title.setPadding(10, 10, 10, 10);
			title.setGravity(Gravity.CENTER);
			title.setTextColor(Color.BLACK);
			title.setTextSize(20);
			dialog.setCustomTitle(title);
			TextView message = new TextView(context);
			message.setText(strMessage);
			message.setGravity(Gravity.CENTER);
			message.setPadding(10, 20, 10, 20);
			message.setTextColor(Color.WHITE);
			message.setTextSize(18);
			dialog.setCustomTitle(title);
			dialog.setView(message);
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	DialogInterface.OnClickListener listenerSuggestUpgradeNO = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			// Declining the suggested update finishes the navigation that onPostExecute held back.
			gotoNextActivity(TASK_SUBMIT);

		}
	};

	DialogInterface.OnClickListener listenerSuggestUpgradeExit = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Exit removes the saved username, the typed fields and the signed-in user before
			// going to the home screen.
			GlobalVariables.removeUserName(LoginActivity.this);
			etUserName.getText().clear();
			etPassword.getText().clear();
			dialog.dismiss();
			GlobalVariables.user = null;
			exitApplication();
		}
	};

	DialogInterface.OnClickListener listenerUpgradeYes = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface di, int i) {
			// Upgrading signs the user out the same way before leaving for the store.
			GlobalVariables.removeUserName(LoginActivity.this);
			etUserName.getText().clear();
			etPassword.getText().clear();
			GlobalVariables.user = null;
			Intent intent;
			try {
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.upgrade_url_play_store)));
			    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    startActivity(intent);
			    } catch (ActivityNotFoundException e) {
			        // If no app can handle the store link, the fallback link opens instead.
			        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.upgrade_url))));
			    }
			  
		}
	};

	// get Configuration Data
	private void getConfiguartion(String requiredVersionID, String suggestedVersionID, String timeoutID,
			String physicianDisplayID) throws Exception {
		// IDs are sent in the order of the parameters; empty strings are sent as they are.
		List<String> lst = new ArrayList<String>();

		lst.add(requiredVersionID);
		lst.add(suggestedVersionID);
		lst.add(timeoutID);
		lst.add(physicianDisplayID);

		JSONObject jsonObjConfiguration = AtlasWebServiceUtility
				.getConfiguration(this, GlobalVariables.user.getSessionID(),
						lst);
		if (jsonObjConfiguration != null) {

			JSONArray jsonArrayConfigList = jsonObjConfiguration
					.optJSONArray("ConfigOutputList");
			// The shared map is created on first use and never cleared here, so each reply adds
			// entries or replaces entries that have the same ID.
			if (GlobalVariables.configQueryResponse == null)
				GlobalVariables.configQueryResponse = new HashMap<String, String>();
			if (jsonArrayConfigList != null && jsonArrayConfigList.length() > 0) {
				for (int i = 0; i < jsonArrayConfigList.length(); i++) {
					JSONObject jsonObjConfig = jsonArrayConfigList
							.optJSONObject(i);

					String key = jsonObjConfig.optString("ID");
					String value = jsonObjConfig.optString("ExternalValue");
					GlobalVariables.configQueryResponse.put(key, value);

				}

			}
		}
	}

	private void getSites() throws Exception {
		// The list is cleared first so that repeated logins do not pile up sites. A null or empty
		// reply leaves it empty, and gotoNextActivity then routes to SitesActivity.
		GlobalVariables.siteList.clear();
		JSONObject jsonObjSites = AtlasWebServiceUtility.getSites(this, "",
				GlobalVariables.user.getSessionID());
		if (jsonObjSites != null) {
			JSONObject jsonObjBookmark = jsonObjSites
					.optJSONObject("BookmarkInfo");
			if (jsonObjBookmark != null) {
				bookmark = jsonObjBookmark.optString("Bookmark");
			}
			JSONArray jsonArraySiteList = jsonObjSites
					.optJSONArray("SiteList");

			SiteVO objSite = null;
			if (jsonArraySiteList != null && jsonArraySiteList.length() > 0) {
				for (int i = 0; i < jsonArraySiteList.length(); i++) {
					JSONObject jsonObjSite = jsonArraySiteList
							.optJSONObject(i);

					// Null entries in SiteList are skipped, so the list can be shorter than the
					// array.
					if (jsonObjSite != null) {
						objSite = new SiteVO();
						objSite.set_type(jsonObjSite.optString("__type"));
						objSite.setAddress1(jsonObjSite.optString("Address1"));
						objSite.setAddress2(jsonObjSite.optString("Address2"));
						objSite.setAddress3(jsonObjSite.optString("Address3"));
						objSite.setID(jsonObjSite.optString("ID"));
						objSite.setSiteRowId(jsonObjSite.optString("SiteRowId"));
						objSite.setName(jsonObjSite.optString("Name"));
						objSite.setNamespace(jsonObjSite.optString("Namespace"));
						objSite.setIsActive(jsonObjSite.optBoolean("IsActive"));
						objSite.setIsLiveSite(jsonObjSite
								.optBoolean("IsLiveSite"));
						objSite.setIsPSCSite(jsonObjSite
								.optBoolean("IsPSCSite"));
						GlobalVariables.siteList.add(objSite);
					}
				}
			}
		}
	}

	private void getDefaultPhysician() throws Exception {
		JSONObject jsonObjPhysicianDetails = AtlasWebServiceUtility
				.getDefaultPhysician(this, GlobalVariables.user.getSessionID());
		if (jsonObjPhysicianDetails != null && jsonObjPhysicianDetails.optJSONObject("Physician") != null) {
			PhysicianVO obj = new PhysicianVO();
			JSONObject PhysicianDetails = jsonObjPhysicianDetails
					.optJSONObject("Physician");
			obj.setRowId(PhysicianDetails.optString("RowID"));
			obj.setAddress1(PhysicianDetails.optString("Address1"));
			obj.setAddress2(PhysicianDetails.optString("Address2"));
			obj.setDateofbirth(PhysicianDetails.optString("DateOfBirth"));
			obj.setDea(PhysicianDetails.optString("DEA"));
			obj.setEmail(PhysicianDetails.optString("Email"));
			obj.setFaxnumber(PhysicianDetails.optString("FaxNumber"));
			obj.setFirstName(PhysicianDetails.optString("FirstName"));
			obj.setFullname(PhysicianDetails.optString("FullName"));
			obj.setGender(PhysicianDetails.optString("Gender"));
			obj.setHomecity(PhysicianDetails.optString("HomeCity"));
			obj.setHomephonenumber(PhysicianDetails.optString("HomePhoneNumber"));
			obj.setHomestate(PhysicianDetails.optString("HomeState"));
			obj.setHomezip(PhysicianDetails.optString("HomeZIP"));
			obj.setId(PhysicianDetails.optString("ID"));
			obj.setProvidernumber(PhysicianDetails.optString("ProviderNumber"));
			obj.setIsactive(PhysicianDetails.optBoolean("IsActive"));
			obj.setIsunknown(PhysicianDetails.optBoolean("IsUnknown"));
			obj.setUpinnumber(PhysicianDetails.optString("UPINNumber"));
			obj.setTitle(PhysicianDetails.optString("Title"));
			obj.setNpi(PhysicianDetails.optString("NPI"));
			// The display line is built from the fields set above, so it must come after them.
			String physicianName = ParentActivityUtility.getDisplayText(obj);
			obj.setLine1(physicianName);
			GlobalVariables.currentDefaultPhysican = obj;
			// The physician is saved under the current site's row id and also becomes the starting
			// filter physician.
			GlobalVariables.setOrderingPhyscian(this,GlobalVariables.currentSite.getSiteRowId(),GlobalVariables.currentDefaultPhysican);
			GlobalVariables.currentFilteringPhysician = GlobalVariables.currentDefaultPhysican;
		}
	}
}
