/*
 * Checks the helpers the screens rely on one by one: version comparison, the idle session check,
 * the physician label format, the error JSON for an unreachable server, phone number validation
 * before dialing, age from a date of birth, and clearing the cached PDF. These tests read and set
 * GlobalVariables directly instead of going through screens.
 */
package com.qualevel.medical.android.Trivergent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.qualevel.medical.android.Trivergent.bean.PhysicianVO;
import com.qualevel.medical.android.Trivergent.util.GlobalVariables;
import com.qualevel.medical.android.Trivergent.util.HttpUtility;
import com.qualevel.medical.android.Trivergent.util.ParentActivityUtility;
import com.qualevel.medical.android.Trivergent.util.SharedPrefUtility;
import com.qualevel.medical.android.Trivergent.util.Utility;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The rules that the screens rest on. */
public class RulesTest extends AppTest {

    @Test
    public void versionNamesCompareByNumberAndLength() {
        // Parts are compared as numbers, so 2.9 is lower than 2.10. When one name is a prefix of
        // the other, the longer name is the newer, so 1.0 is lower than 1.0.1.
        assertEquals(1, ParentActivityUtility.compareVersionNames("1.1", "1.0"));
        assertEquals(-1, ParentActivityUtility.compareVersionNames("2.9", "2.10"));
        assertEquals(-1, ParentActivityUtility.compareVersionNames("1.0", "1.0.1"));
        assertEquals(0, ParentActivityUtility.compareVersionNames("1.0", "1.0"));
    }

    @Test
    public void sessionExpiresAfterTheConfiguredIdleTime() {
        // An empty configuration counts as no session, and validateSession reports false.
        GlobalVariables.configQueryResponse = new HashMap<>();
        assertFalse(ParentActivityUtility.validateSession(null)); // no configuration yet: no session to check
        GlobalVariables.configQueryResponse.put("4222", "60");
        // The last activity was 30 s ago. A limit of 60 leaves the session valid, and a limit of
        // 10 expires it, which shows the value is read in seconds.
        GlobalVariables.idlStartTime = new Date().getTime() - 30000;
        assertFalse(ParentActivityUtility.validateSession(null));
        GlobalVariables.configQueryResponse.put("4222", "10");
        assertTrue(ParentActivityUtility.validateSession(null));
        // An expired session also drops the configuration, setting it to null.
        assertNull(GlobalVariables.configQueryResponse);
    }

    @Test
    public void physicianDisplayFollowsConfig3939() {
        PhysicianVO p = new PhysicianVO();
        p.setId("D1");
        p.setFullname("GRANT, ALAN");
        p.setNpi("N1");
        p.setProvidernumber("PR1");
        p.setUpinnumber("U1");
        // Config 3939 picks which identifier comes with the name: the NPI after the name for
        // "Physician Name", otherwise the chosen number before it. Any other value falls back to
        // the id.
        String[][] cases = {{"Physician Name", "GRANT, ALAN - N1"}, {"Provider Number", "PR1 - GRANT, ALAN"},
                {"UPIN Number", "U1 - GRANT, ALAN"}, {"National Provider Index", "N1 - GRANT, ALAN"}, {"Other", "D1 - GRANT, ALAN"}};
        for (String[] c : cases) {
            GlobalVariables.configQueryResponse.put("3939", c[0]);
            assertEquals(c[1], ParentActivityUtility.getDisplayText(p));
        }
        // A missing physician gives an empty label, not an exception.
        assertEquals("", ParentActivityUtility.getDisplayText(null));
    }

    @Test
    public void serviceErrorsComeBackAsMessages() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Port 1 on localhost refuses the connection, and the failure comes back as a JSON object
        // with a Message field instead of being thrown.
        JSONObject unreachable = HttpUtility.getHttpResponseInJSON(activity, "https://localhost:1/api/GetSites",
                new JSONObject(), "POST", "application/json");
        assertEquals("Unable to connect to the server.", unreachable.getString("Message"));
    }

    @Test
    public void phoneNumbersAreCheckedBeforeDialing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Only the digits are dialed: seven digits, ten digits, and eleven with a leading 1 all
        // pass. In "12~555-1234" only the part after the tilde is used.
        String[][] valid = {{"555-1234", "tel:5551234"}, {"(555) 123-4567", "tel:5551234567"}, {"1 555 123 4567", "tel:15551234567"},
                {"12~555-1234", "tel:5551234"}};
        for (String[] c : valid) {
            SharedPrefUtility.validateAndCallPatient(activity, c[0]);
            Intent call = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CALL, call.getAction());
            assertEquals(c[1], call.getDataString());
        }
        // Eleven digits not starting with 1 are refused: no call is started and a dialog asks the
        // user to dial by hand.
        SharedPrefUtility.validateAndCallPatient(activity, "25551234567");
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Unable to dial the saved phone number of the patient. Please try manually.", dialogText(waitForDialog()));
    }

    @Test
    public void ageCountsWholeYearsAndPdfFileIsCleared() throws Exception {
        Calendar birthday = Calendar.getInstance();
        // A birthday one day after the date 30 years ago has not come yet, which gives 29Y. Two
        // days earlier (one day before that date) gives 30Y.
        birthday.add(Calendar.YEAR, -30);
        birthday.add(Calendar.DATE, 1);
        assertEquals("29Y", Utility.calculateAge(new SimpleDateFormat("MM/dd/yyyy").format(birthday.getTime())));
        birthday.add(Calendar.DATE, -2);
        assertEquals("30Y", Utility.calculateAge(new SimpleDateFormat("MM/dd/yyyy").format(birthday.getTime())));
        // An empty date of birth gives an empty age.
        assertEquals("", Utility.calculateAge(""));

        File pdf = Utility.getPDFFile(RuntimeEnvironment.getApplication());
        // clearPDFFile returns false when there is no file and true when it deletes one.
        assertFalse(Utility.clearPDFFile(RuntimeEnvironment.getApplication()));
        assertTrue(pdf.createNewFile());
        assertTrue(Utility.clearPDFFile(RuntimeEnvironment.getApplication()));
        assertFalse(pdf.exists());
    }
}
