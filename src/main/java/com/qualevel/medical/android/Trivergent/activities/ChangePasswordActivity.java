/*
 * Lets a signed-in user change their password and, when they came here because the password
 * expired, carries them on into the app afterwards. Input is trimmed and checked on the UI thread,
 * then an AsynchronousTask runs the TASK_SUBMIT branch of doInBackground and shows the result in
 * onPostExecute. The fields oldPassword, newPassword, title and msg carry data between those two
 * calls. On success the session, configuration, site and default physician are refreshed in
 * GlobalVariables. For an expired user, the success dialog's button starts a TASK_RELOGIN task,
 * which reloads configuration and sites and then routes to an update prompt, the inbox or the site
 * list.
 */
package com.qualevel.medical.android.Trivergent.activities;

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
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.qualevel.medical.android.Trivergent.R;
import com.qualevel.medical.android.Trivergent.bean.PhysicianVO;
import com.qualevel.medical.android.Trivergent.bean.SiteVO;
import com.qualevel.medical.android.Trivergent.util.AsynchronousTask;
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

/**
 * The activity is its own listener for the header buttons, the clear labels, the keyboard action,
 * focus changes and the success dialog. So onClick(View) dispatches on the view id, and
 * onClick(DialogInterface, int) dispatches on state.
 */
public class ChangePasswordActivity extends BaseActivity implements IAsyncTask,
		View.OnClickListener, TextView.OnEditorActionListener, View.OnFocusChangeListener,
		DialogInterface.OnClickListener {
	private Button btnHeaderLH = null;
	private Button btnHeaderRH = null;
	/**
	 * Task type 0 selects the submit branch. Any other value passed to the task, such as
	 * TASK_RELOGIN, takes the reload branch in both doInBackground and onPostExecute.
	 */
	private int TASK_SUBMIT = 0;
	private static final int TASK_RELOGIN = 2;

	private EditText etOldPassword = null;
	private EditText etNewPassword = null;
	private EditText etConfirmPassword = null;
	/**
	 * Trimmed copies of the three fields, captured by atlasChangePassword before the task starts.
	 * doInBackground reads them from here.
	 */
	private String oldPassword = "";
	private String newPassword = "";
	private String confirmPassword = "";
	/**
	 * Written in doInBackground and read in onPostExecute. A title of "Password Changed" marks
	 * success, and null means the service returned no data.
	 */
	private String title = "";
	private String msg = "";
	/**
	 * Read once in onCreate and used later by the success-dialog handler. onBackPressed and Cancel
	 * read the live flag on GlobalVariables.user instead, which a successful change clears.
	 */
	private Boolean userExpired;
	/**
	 * Filled by getSites from BookmarkInfo and passed to SitesActivity as the "loadMore" and
	 * "bookmark" extras.
	 */
	private boolean loadMoreSites;
	private String bookmark = "";

	/**
	 * Set only in onPostExecute after a successful change. The dialog handler needs it before
	 * starting the relogin task.
	 */
	private boolean passwordChanged;

    TextView tvClearOldPwd, tvClearNewPwd, tvClearConfirmPwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_password);

		headerTitle = (TextView) findViewById(R.id.tvHeaderTitle);
		subHeaderTitle = (TextView) findViewById(R.id.tvSubHeaderTitle);

		headerTitle.setText(R.string.settings_change_password);
		headerTitle.setTypeface(UtilityFont.getArialBold(this));

		btnHeaderLH = (Button) findViewById(R.id.btnHeaderLH);
		btnHeaderLH.setText(R.string.cancel);
		btnHeaderLH.setBackgroundColor(Color.RED);
		btnHeaderLH.setBackgroundResource(R.drawable.rounded_cancel_button);
		btnHeaderLH.setOnClickListener(this);

		btnHeaderRH = (Button) findViewById(R.id.btnHeaderRH);
		btnHeaderRH.setText(getResources().getString(R.string.done));
		btnHeaderRH.setOnClickListener(this);

		etOldPassword = (EditText) findViewById(R.id.et_oldPassword);
		etOldPassword.setOnEditorActionListener(this);
		etOldPassword.setOnFocusChangeListener(this);
		etNewPassword = (EditText) findViewById(R.id.et_newPassword);
		etNewPassword.setOnEditorActionListener(this);
		etConfirmPassword = (EditText) findViewById(R.id.et_confirmPassword);
		etConfirmPassword.setOnEditorActionListener(this);
		etConfirmPassword.setImeOptions(EditorInfo.IME_ACTION_DONE);

        tvClearOldPwd = (TextView) findViewById(R.id.imgOldPwdClear);
        tvClearOldPwd.setOnClickListener(this);

        tvClearNewPwd = (TextView) findViewById(R.id.imgNewPwdClear);
        tvClearNewPwd.setOnClickListener(this);

        tvClearConfirmPwd = (TextView) findViewById(R.id.imgConfirmPwdClear);
        tvClearConfirmPwd.setOnClickListener(this);

		// Keeps the soft keyboard open so the user can type as soon as the screen appears.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        // Hides the clear label before each edit and shows it again only if text remains. For
        // example, deleting the last character of "a" leaves a length of 0, so the label stays
        // hidden.
        etOldPassword.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
                tvClearOldPwd.setVisibility(View.INVISIBLE);

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    tvClearOldPwd.setVisibility(View.VISIBLE);
                }
            }
        });

        // Same show and hide rule as the old-password watcher, applied to the new-password clear
        // label.
        etNewPassword.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
                tvClearNewPwd.setVisibility(View.INVISIBLE);

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    tvClearNewPwd.setVisibility(View.VISIBLE);
                }
            }
        });

        etConfirmPassword.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
                if (s.length() > 0) {
                    tvClearConfirmPwd.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                tvClearConfirmPwd.setVisibility(View.VISIBLE);

            }
        });

		// For a user sent here by an expired password, shows the reason label. Its wording depends
		// on whether the stored exception message contains "Password Expired".
		userExpired = GlobalVariables.user.getPasswordExpired();
		if (userExpired) {
			((TextView) findViewById(R.id.tvChangeReason))
					.setVisibility(View.VISIBLE);
			if (GlobalVariables.user.getExceptionMessage().contains(
					"Password Expired")) {
				((TextView) findViewById(R.id.tvChangeReason))
						.setText(R.string.msg_expired_create_new_pwd);
			} else {
				((TextView) findViewById(R.id.tvChangeReason))
						.setText(R.string.msg_create_new_pwd);
			}
		}
	}

	/**
	 * Runs the network calls for the chosen task type. It records a missing network in noNetwork,
	 * so onPostExecute shows that error instead of a result.
	 */
	@Override
	public void doInBackground(Integer taskType) throws Exception {
		if (Utility.isNetworkAvailable(this) == true) {
			noNetwork = false;
			if (taskType == TASK_SUBMIT) {
				JSONObject data = AtlasWebServiceUtility.changePassword(this,
						getString(R.string.source_system), "", "",
						GlobalVariables.getUserName(this), oldPassword,
						newPassword);
				if (data != null) {
					// On success, the stored password and session ID are replaced with the new
					// ones and the expired flag is cleared. The later service calls in this branch
					// use that new session ID.
					if (data.optBoolean("PasswordChanged") == true) {
						title = "Password Changed";
						GlobalVariables.setPassword(this, newPassword);
						msg = data.optString("PasswordChangeMessage");
						GlobalVariables.user.setSessionID(data
								.optString("SessionID"));
						GlobalVariables.user.setPasswordExpired(false);
						GlobalVariables.user.setExceptionMessage("");
						// Configuration is loaded twice: with all four config IDs before a site is
						// known, then with the first two blank once a site is selected. Keep the
						// site selection between the two calls.
						getConfiguartion("5352", "5353", "4222", "3939");
						// With no site chosen yet, the site list is fetched and its first entry is
						// taken, so the site calls below always have a currentSite.
						if (GlobalVariables.currentSite == null)
						{
							getSites();
							GlobalVariables.currentSite = GlobalVariables.siteList.get(0);
						}

						// Registers the chosen site with the service before the second,
						// site-specific configuration load.
						AtlasWebServiceUtility.getSelctedSites(this, GlobalVariables.currentSite.getSiteRowId(), GlobalVariables.user.getSessionID());
						getConfiguartion("", "", "4222", "3939");
						getDefaultPhysician();
					} else {
						title = "Password Change Failed";
						String message = data.optString("Message");
						// Only the text after the last "|" is shown. For example, "E1|Too short"
						// becomes "Too short", and a message with no "|" is shown whole.
						if (!message.equals("")) {
							int index = message.lastIndexOf("|");
							if (index != -1) {
								msg = message.substring(index + 1);
							} else {
								msg = message;
							}
						} else {
							// An empty Message falls back to the CatalogException text, then to a
							// generic retry message.
							if (data.optJSONObject("CatalogException") != null)
							{
								msg = data.optJSONObject("CatalogException").optString("ExceptionMessage");
							}
							else
							{
								msg = "Try again later!";
							}
						}
					}
				} else {
					// A null title sends onPostExecute down the failure-dialog branch. In that
					// case msg keeps whatever value it already had.
					title = null;
				}
			} else {
				// Relogin path. Only when exactly one site comes back is it selected automatically
				// and its configuration and default physician loaded. Otherwise gotoNextActivity
				// later opens the site list.
				getConfiguartion("5352", "5353", "4222", "3939");
				getSites();
				if (GlobalVariables.siteList.size() == 1) {
					GlobalVariables.currentSite = GlobalVariables.siteList
							.get(0);
					AtlasWebServiceUtility.getSelctedSites(this,
							GlobalVariables.currentSite.getSiteRowId(),
							GlobalVariables.user.getSessionID());
					getConfiguartion("", "", "4222", "3939");
					getDefaultPhysician();
				}
			}
		} else {
			noNetwork = true;
		}
	}

	/**
	 * Checks run in order and only the first failure is shown: empty old password, then empty new
	 * password, then a mismatch. For example, new "abc" with confirm "abd" fails the third check,
	 * and only the confirm field is cleared.
	 */
	private Boolean validateData() {
		if (oldPassword.equals("")) {
			Utility.ShowDialog(
					this,
					getResources().getString(R.string.msg_missing_field),
					getResources().getString(R.string.msg_enter_old_password));
			return false;
		} else if (newPassword.equals("")) {
			Utility.ShowDialog(
					this,
					getResources().getString(R.string.msg_missing_field),
					getResources().getString(R.string.msg_enter_new_password));
			return false;
		} else if (!newPassword.equals(confirmPassword)) {
			Utility.ShowDialog(
					this,
					getResources().getString(R.string.msg_old_wrong),
					getResources().getString(R.string.msg_confirm));

			etConfirmPassword.getText().clear();

			return false;
		}
		return true;
	}

	/**
	 * The success dialog passes this activity as its listener, so its button reaches
	 * onClick(DialogInterface, int); the failure dialog has no listener. All three fields are
	 * cleared in either case.
	 */
	@Override
	public void onPostExecute(Integer taskType) {
		if (noNetwork == true) {
			Utility.ShowDialog(this,
					getResources().getString(R.string.msg_title), getResources()
							.getString(R.string.err_network_not_available));
		} else {
			if (taskType == TASK_SUBMIT) {
				if ("Password Changed".equals(title)) {
					passwordChanged = true;
					Utility.ShowDialog(this, title, msg, this);
				} else {
					Utility.ShowDialog(this, title, msg);
				}

				etConfirmPassword.getText().clear();
				etNewPassword.getText().clear();
				etOldPassword.getText().clear();
			} else {
				// The required-update check runs first, and the suggestion is checked only if no
				// update is required. Navigation happens only when neither dialog was shown;
				// otherwise the dialog buttons decide what comes next.
				if (!checkUpdateRequired() && !suggestUpdate()) {
					gotoNextActivity();
				}

			}
		}
	}

	/**
	 * Shows the mapped error message. Unlike onPostExecute, it leaves the typed fields as they
	 * are.
	 */
	@Override
	public void onException(Exception ex, Integer taskType) {
		Utility.ShowDialog(this,
				getResources().getString(R.string.msg_title),
				Utility.getApropriateMessageForException(ex, this));

	}

	@Override
	public void onPreExecute(Integer taskType) {

	}

	@Override
	public void onProgressUpdate(Integer taskType) {

	}

	/**
	 * Both task types show the same loading text.
	 */
	@Override
	public String getMsg(Integer taskType) {
		return getResources().getString(R.string.msg_loading);
	}

	/**
	 * An expired user goes back to LoginActivity with FLAG_ACTIVITY_CLEAR_TOP, which closes the
	 * activities above an existing LoginActivity in the task. Anyone else simply returns to the
	 * previous screen.
	 */
	@Override
	public void onBackPressed() {
		if (GlobalVariables.user.getPasswordExpired()) {
			Intent iHomeScreen = new Intent(this, LoginActivity.class);
			iHomeScreen.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(iHomeScreen);
		} else {
			ChangePasswordActivity.this.finish();
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.btnHeaderRH) {
			Utility.closeSoftKeyboard(view);
			// The Done button follows the same path as the keyboard's Done action.
			atlasChangePassword();

		} else if (view.getId() == R.id.btnHeaderLH) {
			// Cancel for an expired user also sets GlobalVariables.user to null before returning
			// to login, which the back key does not do.
			if (GlobalVariables.user.getPasswordExpired()) {
				GlobalVariables.user = null;
				Intent iHomeScreen = new Intent(this, LoginActivity.class);
				iHomeScreen.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(iHomeScreen);
			} else {
				ChangePasswordActivity.this.finish();
			}
		} else if (view.getId() == R.id.imgOldPwdClear) {
			etOldPassword.getText().clear();
            tvClearOldPwd.setVisibility(View.INVISIBLE);
		} else if (view.getId() == R.id.imgNewPwdClear) {
			etNewPassword.getText().clear();
            tvClearNewPwd.setVisibility(View.INVISIBLE);
		} else if (view.getId() == R.id.imgConfirmPwdClear) {
			etConfirmPassword.getText().clear();
            tvClearConfirmPwd.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Trims the input, so " pw " is submitted as "pw". The task starts only after validateData
	 * passes.
	 */
	private void atlasChangePassword() {
		Editable editableOldPass = etOldPassword.getText();
		Editable editableNewPass = etNewPassword.getText();
		Editable editableConfirmPass = etConfirmPassword.getText();

		oldPassword = editableOldPass.toString().trim();
		newPassword = editableNewPass.toString().trim();
		confirmPassword = editableConfirmPass.toString().trim();

		if (validateData()) {
			new AsynchronousTask(this, TASK_SUBMIT).execute();
		}
	}

	/**
	 * Only IME_ACTION_DONE submits, and returning true consumes it. Other actions return false so
	 * the editor's default handling, such as moving to the next field, still runs.
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			Utility.closeSoftKeyboard(v);
			atlasChangePassword();
			return true;
		}
		return false;
	}

	/**
	 * Registered only on the old-password field. Any focus change there hides all three clear
	 * labels until the next edit.
	 */
	@Override
	public void onFocusChange(View view, boolean hasfocus) {
        tvClearOldPwd.setVisibility(View.INVISIBLE);
        tvClearNewPwd.setVisibility(View.INVISIBLE);
        tvClearConfirmPwd.setVisibility(View.INVISIBLE);
	}

	/**
	 * Handles only the success dialog's button. A non-expired user returns to the previous screen,
	 * and an expired user whose password changed starts the relogin task. An expired user without
	 * a change gets no action.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (!userExpired) {
			finish();
		} else if (passwordChanged) {
			new AsynchronousTask(this, TASK_RELOGIN, true).execute();
		}
	}

	/**
	 * Sends the four IDs in a fixed order, where blank entries are sent for IDs not wanted. Each
	 * returned ID is put into configQueryResponse with its ExternalValue. Existing keys are
	 * overwritten and other keys are kept, and the map is created on first use.
	 */
	private void getConfiguartion(String requiredVersionID, String suggestedVersionID,
			String timeoutID, String physicianDisplayID) throws Exception {

		List<String> list = new ArrayList<String>();
		list.add(requiredVersionID);
		list.add(suggestedVersionID);
		list.add(timeoutID);
		list.add(physicianDisplayID);

		JSONObject configurationData = AtlasWebServiceUtility.getConfiguration(
				this, GlobalVariables.user.getSessionID(), list);

		if (configurationData != null) {
			JSONArray configParametersArray = configurationData
					.optJSONArray("ConfigOutputList");
			// A non-null response adds its entries to the map, so the versions of the first call
			// stay after the site's call. A null response keeps the map as it is.
			if (GlobalVariables.configQueryResponse == null)
				GlobalVariables.configQueryResponse = new HashMap<String, String>();
			if (configParametersArray != null
					&& configParametersArray.length() > 0) {
				for (int i = 0; i < configParametersArray.length(); i++) {
					JSONObject configParam = configParametersArray
							.optJSONObject(i);
					// optString returns "" for a missing key, so an entry with no ID is stored
					// under the empty key.
					String id = configParam.optString("ID");
					String externalValue = configParam
							.optString("ExternalValue");
					GlobalVariables.configQueryResponse.put(id, externalValue);
				}
			}
		}
	}

	/**
	 * Clears siteList first, so a null response leaves it empty. It then copies each JSON object
	 * in SiteList into a SiteVO, skipping entries that are not objects. A non-empty bookmark sets
	 * loadMoreSites to true.
	 */
	private void getSites() throws Exception {
		GlobalVariables.siteList.clear();
		JSONObject sitesData = AtlasWebServiceUtility.getSites(this, "",
				GlobalVariables.user.getSessionID());

		if (sitesData != null) {
			if (sitesData.optJSONObject("BookmarkInfo") != null)
				bookmark = sitesData.optJSONObject("BookmarkInfo").optString(
						"Bookmark");
			if (!bookmark.equals("")) {
				loadMoreSites = true;
			}
			JSONArray sitesArray = sitesData.optJSONArray("SiteList");
			if (sitesArray != null && sitesArray.length() > 0) {
				for (int i = 0; i < sitesArray.length(); i++) {
					JSONObject site = sitesArray.optJSONObject(i);
					if (site != null) {
						SiteVO siteInfo = new SiteVO();
						siteInfo.set_type(site.optString("__type"));
						siteInfo.setAddress1(site.optString("Address1"));
						siteInfo.setAddress2(site.optString("Address2"));
						siteInfo.setAddress3(site.optString("Address3"));
						siteInfo.setID(site.optString("ID"));
						siteInfo.setSiteRowId(site.optString("SiteRowId"));
						siteInfo.setName(site.optString("Name"));
						siteInfo.setNamespace(site.optString("Namespace"));
						siteInfo.setIsActive(site.optBoolean("IsActive"));
						siteInfo.setIsLiveSite(site.optBoolean("IsLiveSite"));
						siteInfo.setIsPSCSite(site.optBoolean("IsPSCSite"));
						GlobalVariables.siteList.add(siteInfo);
					}
				}
			}
		}
	}

	/**
	 * Does nothing unless the response holds a Physician object. It builds a PhysicianVO, derives
	 * its Line1 display text, and stores it as the default, the current site's ordering physician
	 * and the filtering physician. currentSite must be set, which both callers ensure before
	 * calling.
	 */
	private void getDefaultPhysician() throws Exception {
		JSONObject defaultPhysData = AtlasWebServiceUtility
				.getDefaultPhysician(this, GlobalVariables.user.getSessionID());

		if (defaultPhysData != null && defaultPhysData.optJSONObject("Physician") != null) {
			PhysicianVO physicianVO = new PhysicianVO();

			JSONObject defaultObj = defaultPhysData.optJSONObject("Physician");

			physicianVO.setRowId(defaultObj.optString("RowID"));
			physicianVO.setAddress1(defaultObj.optString("Address1"));
			physicianVO.setAddress2(defaultObj.optString("Address2"));
			physicianVO.setDateofbirth(defaultObj.optString("DateOfBirth"));
			physicianVO.setDea(defaultObj.optString("DEA"));
			physicianVO.setEmail(defaultObj.optString("Email"));
			physicianVO.setFaxnumber(defaultObj.optString("FaxNumber"));
			physicianVO.setFirstName(defaultObj.optString("FirstName"));
			physicianVO.setFullname(defaultObj.optString("FullName"));
			physicianVO.setGender(defaultObj.optString("Gender"));
			physicianVO.setHomecity(defaultObj.optString("HomeCity"));
			physicianVO.setHomephonenumber(defaultObj
					.optString("HomePhoneNumber"));
			physicianVO.setHomestate(defaultObj.optString("HomeState"));
			physicianVO.setHomezip(defaultObj.optString("HomeZIP"));
			physicianVO.setId(defaultObj.optString("ID"));
			physicianVO.setProvidernumber(defaultObj
					.optString("ProviderNumber"));
			physicianVO.setIsactive(defaultObj.optBoolean("IsActive"));
			physicianVO.setIsunknown(defaultObj.optBoolean("IsUnknown"));
			physicianVO.setUpinnumber(defaultObj.optString("UPINNumber"));
			physicianVO.setTitle(defaultObj.optString("Title"));
			physicianVO.setNpi(defaultObj.optString("NPI"));

			physicianVO.setLine1(ParentActivityUtility.getDisplayText(physicianVO));
			GlobalVariables.currentDefaultPhysican = physicianVO;
			GlobalVariables.setOrderingPhyscian(this, GlobalVariables.currentSite.getSiteRowId(), GlobalVariables.currentDefaultPhysican);
			GlobalVariables.currentFilteringPhysician = GlobalVariables.currentDefaultPhysican;
		}
	}

	/**
	 * Declining a suggested update carries on exactly as if no update were suggested.
	 */
	DialogInterface.OnClickListener listenerSuggestUpgradeNO = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int id) {
			dialog.dismiss();
			gotoNextActivity();

		}
	};

	/**
	 * Clears the fields and leaves by opening the home screen. The activity itself is not
	 * finished.
	 */
	DialogInterface.OnClickListener listenerSuggestUpgradeExit = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int id) {
			etConfirmPassword.getText().clear();
			etNewPassword.getText().clear();
			etOldPassword.getText().clear();
			dialog.dismiss();
			exitApplication();
		}
	};

	private void exitApplication() {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	/**
	 * Opens the Play Store link first. If no installed app can handle it, the
	 * ActivityNotFoundException falls back to the web upgrade link.
	 */
	DialogInterface.OnClickListener listenerUpgradeYes = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int id) {
			etConfirmPassword.getText().clear();
			etNewPassword.getText().clear();
			etOldPassword.getText().clear();
			try {
				Intent intent = new Intent(
						Intent.ACTION_VIEW,
						Uri.parse(getString(R.string.upgrade_url_play_store)));
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			} catch (ActivityNotFoundException anfe) {
				Intent intent = new Intent(
						Intent.ACTION_VIEW,
						Uri.parse(getString(R.string.upgrade_url)));
				startActivity(intent);
			}
		}
	};

	/**
	 * Returns true only when the suggestion dialog was shown. Any exception from the check is
	 * swallowed and treated as no suggestion.
	 */
	private Boolean suggestUpdate() {
		try {
			if (ParentActivityUtility.checkSuggestedUpdate(this)) {
				ShowDialogSuggestUpdate(
						this,
						getResources().getString(
								R.string.msg_update_suggest_title),
						getResources().getString(R.string.msg_update_suggest));
				return true;
			}
		} catch (Exception ex) {

		}
		return false;
	}

	/**
	 * Returns true only when the required-update dialog was shown. Any exception is treated as no
	 * update required.
	 */
	private Boolean checkUpdateRequired() {
		try {
			if (ParentActivityUtility.checkRequiredUpdate(this)) {
				ShowDialogUpdate(this,
						getResources().getString(
								R.string.msg_update_required_title),
						getResources().getString(R.string.msg_update_required));
				return true;
			}
		} catch (Exception ex) {

		}
		return false;
	}

	/**
	 * The dialog cannot be cancelled, so the user must choose Upgrade or Exit. A custom title view
	 * replaces the builder's title, and the message is shown as the dialog's view. An exception is
	 * only printed, but the caller still reports a required update, so no navigation follows.
	 */
	private void ShowDialogUpdate(Context bindingContext, String title,
			String msg) {
		try {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
					bindingContext);
			alertDialogBuilder.setTitle(title);
			alertDialogBuilder.setCancelable(false);
			alertDialogBuilder.setPositiveButton(
					bindingContext.getResources().getString(R.string.btn_upgrade),
					listenerUpgradeYes);
			alertDialogBuilder.setNegativeButton(
					bindingContext.getResources().getString(R.string.btn_exit),
					listenerSuggestUpgradeExit);
			AlertDialog alertDialog = alertDialogBuilder.create();
			TextView myMsg = new TextView(bindingContext);
			myMsg.setText(title);
			myMsg.setBackgroundColor(Color.LTGRAY);
			myMsg.setPadding(10, 20, 10, 20);
			myMsg.setGravity(android.view.Gravity.CENTER);
			myMsg.setTextColor(Color.BLACK);
			myMsg.setTextSize(20);
			alertDialog.setCustomTitle(myMsg);

			TextView textMsg = new TextView(bindingContext);
			textMsg.setText(msg);
			textMsg.setGravity(android.view.Gravity.CENTER);
			textMsg.setPadding(10, 20, 10, 20);
			textMsg.setTextColor(Color.WHITE);
			textMsg.setTextSize(18);
			alertDialog.setCustomTitle(myMsg);

			alertDialog.setView(textMsg);

			alertDialog.show();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Builds the same non-cancellable dialog as the required-update one, but with suggest and
	 * decline buttons. The decline button continues to gotoNextActivity.
	 */
	private void ShowDialogSuggestUpdate(Context bindingContext, String title,
			String msg) {
		try {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
					bindingContext);
			alertDialogBuilder.setTitle(title);
			alertDialogBuilder.setCancelable(false);
			alertDialogBuilder.setPositiveButton(
					bindingContext.getResources().getString(
							R.string.btn_upgrade_suggest), listenerUpgradeYes);
			alertDialogBuilder.setNegativeButton(
					bindingContext.getResources().getString(
							R.string.btn_upgrade_no), listenerSuggestUpgradeNO);
			AlertDialog alertDialog = alertDialogBuilder.create();

			TextView myMsg = new TextView(bindingContext);
			myMsg.setText(title);
			myMsg.setBackgroundColor(Color.LTGRAY);
			myMsg.setPadding(10, 10, 10, 10);
			myMsg.setGravity(android.view.Gravity.CENTER);
			myMsg.setTextColor(Color.BLACK);
			myMsg.setTextSize(20);
			alertDialog.setCustomTitle(myMsg);

			TextView textMsg = new TextView(bindingContext);
			textMsg.setText(msg);
			textMsg.setGravity(android.view.Gravity.CENTER);
			textMsg.setPadding(10, 20, 10, 20);
			textMsg.setTextColor(Color.WHITE);
			textMsg.setTextSize(18);
			alertDialog.setCustomTitle(myMsg);

			alertDialog.setView(textMsg);

			alertDialog.show();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * With exactly one site and currentSite set, opens the inbox after resetting the menu type,
	 * unread count and filters. With any other site count, it clears currentSite and opens
	 * SitesActivity with the paging extras. One site with no currentSite leads nowhere.
	 */
	private void gotoNextActivity() {
		if (GlobalVariables.siteList.size() == 1) {
			if (GlobalVariables.currentSite != null) {
				GlobalVariables.currentMenuType = "Inbox";
				GlobalVariables.setMenuType(this);
				GlobalVariables.setUnreadCount(this, "0");
				GlobalVariables.setFilterAbnormal(this,
						GlobalVariables.getDefaultAbnormal(this));
				GlobalVariables.setFilterUnread(this,
						GlobalVariables.getDefaultUnread(this));
				Intent iInbox = new Intent(getApplicationContext(),
						InboxActivity.class);
				iInbox.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// Records the current time in milliseconds in idlStartTime as the inbox is opened.
				GlobalVariables.idlStartTime = (new Date()).getTime();
				startActivity(iInbox);
			}
		} else {
			GlobalVariables.currentSite = null;
			Intent iFilteringSite = new Intent(getApplicationContext(),
					SitesActivity.class);
			iFilteringSite.putExtra("bookmark", bookmark);
			iFilteringSite.putExtra("loadMore", loadMoreSites);
			iFilteringSite.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			iFilteringSite.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(iFilteringSite);
		}
	}
}
