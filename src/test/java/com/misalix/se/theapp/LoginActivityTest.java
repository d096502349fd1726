/*
 * Robolectric tests of the login screen, run against the harness's server. They check that the
 * launcher intent resolves to LoginActivity and that empty fields are refused with toasts. They
 * also check that each user type is routed to its own dashboard, and that a checked remember box
 * makes the next LoginActivity start go straight to that dashboard. The logIn helper builds a
 * fresh LoginActivity for each attempt, so every attempt starts from an untouched form. Results
 * are read from started intents, the latest toast and the "user_info" SharedPreferences the app
 * writes.
 */
package com.misalix.se.theapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends ServerHarness {

    /**
     * Builds and runs a new LoginActivity through setup (create, start, resume), types both
     * fields, sets the remember box and clicks login. It returns right after the click, so the
     * caller must wait for any server answer itself.
     */
    private static Activity logIn(String userName, String password, boolean remember) {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.user_name_login_page, userName);
        type(login, R.id.password_login_page, password);
        ((CheckBox) login.findViewById(R.id.remenber_checkbox)).setChecked(remember);
        login.findViewById(R.id.login_btn_login_page).performClick();
        return login;
    }

    @Test
    public void launcherShowsItsFieldsAndRefusesAnEmptyUserName() {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // The intent comes from the package manager's view of the manifest, so this proves
        // LoginActivity is the declared launcher, not just that it can be built.
        Intent launch = pm.getLaunchIntentForPackage("com.misalix.se.theapp");
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());

        // Building with the launch intent mirrors a start from the home screen.
        Activity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        assertTrue(login.findViewById(R.id.user_name_login_page) instanceof EditText);
        assertTrue(login.findViewById(R.id.password_login_page) instanceof EditText);
        assertTrue(login.findViewById(R.id.remenber_checkbox) instanceof CheckBox);
        assertEquals(View.VISIBLE, login.findViewById(R.id.forget_pass).getVisibility());

        // The click happens with nothing typed: the user-name check must fire first, and its toast
        // text is compared exactly.
        login.findViewById(R.id.login_btn_login_page).performClick();
        assertEquals("Please Enter User Name", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void everyDeclaredActivityOpens() throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // GET_ACTIVITIES fills the activities array from the manifest. The lower bound of 30 keeps
        // the loop from passing vacuously on a nearly empty list.
        ActivityInfo[] activities = pm.getPackageInfo("com.misalix.se.theapp", PackageManager.GET_ACTIVITIES).activities;
        assertTrue(activities.length >= 30);
        for (ActivityInfo info : activities) {
            // Every activity gets the same three extras, so screens that read FROMACTIVITY, ID or
            // LEAD_ID on creation find values instead of null.
            Intent intent = new Intent().setComponent(new ComponentName(info.packageName, info.name))
                    .putExtra("FROMACTIVITY", "Campaign").putExtra("ID", "1").putExtra("LEAD_ID", "1");
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(info.name);
            // The activity name is the assertion message, so the report names the failing screen.
            // A throw inside setup fails the test the same way.
            assertNotNull(info.name, Robolectric.buildActivity(type, intent).setup().get().getWindow().getDecorView());
        }
    }

    @Test
    public void eachUserTypeOpensItsDashboardAndTheLoginIsStored() {
        // Each row pairs a user name with the simple class name of the dashboard it must open. All
        // users share the password pass123.
        String[][] users = {
                {"teammanager", "TM_Dashboard"}, {"adminteammanager", "TM_Dashboard"},
                {"tmservice", "TM_Service_Dashboard_Activity"}, {"admintmservice", "TM_Service_Dashboard_Activity"},
                {"retailer", "Retailer_Dashboard_Activity"}, {"docboy", "Doc_Collection_Dashboard"},
                {"telecaller", "Telecaller_dashboard"}, {"custservice", "Customer_Service_Dashboard"},
                {"manager", "Manager_Dashboard"}};
        onlyHttps();
        // Logins run one after another without clearing preferences, so afterward only the last
        // user, manager, is expected in storage.
        for (String[] user : users) {
            logIn(user[0], "pass123", false);
            // The user name is the message, so a wrong route reports which user failed.
            assertEquals(user[0], "com.misalix.se.theapp." + user[1], nextIntent().getComponent().getClassName());
        }
        SharedPreferences pref = RuntimeEnvironment.getApplication().getSharedPreferences("user_info", Context.MODE_PRIVATE);
        assertEquals("9", pref.getString("ID", null));
        assertEquals("manager", pref.getString("user_type", null));
        assertEquals("MG001", pref.getString("user_code", null));
        assertEquals("Suresh Patil", pref.getString("DISPLAY_NAME", null));
        // containsValue scans every stored value, so the password must not be kept under any key
        // at all.
        assertFalse(pref.getAll().containsValue("pass123"));
    }

    @Test
    public void aWrongPasswordIsRefusedAndAnEmptyOneIsAskedFor() {
        logIn("telecaller", "wrong", false);
        // The wrong password goes to the server, and its refusal arrives asynchronously, hence the
        // wait for the toast.
        settleUntil(() -> "Incorrect Credentials".equals(ShadowToast.getTextOfLatestToast()));
        // No started activity is recorded, so a refused login stays on this screen.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        logIn("telecaller", "", false);
        // The empty password is caught before any request: its toast is present right after the
        // click, with no wait.
        assertEquals("Please Enter Password", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRememberedLoginGoesStraightToTheDashboardOnTheNextStart() {
        logIn("docboy", "pass123", true);
        assertEquals(Doc_Collection_Dashboard.class.getName(), nextIntent().getComponent().getClassName());

        // The new LoginActivity gets no typed input, yet it must start the dashboard by itself
        // from the remembered login.
        Robolectric.buildActivity(LoginActivity.class).setup();
        assertEquals(Doc_Collection_Dashboard.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theFieldExecutiveStatusShowsOneFormAtATimeAndExitStaysOnTheLoginScreen() {
        // The remembered docboy login is what the status screen runs under. The nextIntent() call
        // here takes away the dashboard start, so the final null check sees only starts made after
        // exit.
        logIn("docboy", "pass123", true);
        nextIntent();
        Activity status = Robolectric.buildActivity(Field_executive_status_update.class).setup().get();
        RadioGroup type = status.findViewById(R.id.fieldexe_radio_group_remind_update);
        // Checking remind and then update switches the form twice. This proves the remind form is
        // hidden again, not merely never shown.
        type.check(R.id.field_status_radio_remind);
        type.check(R.id.field_status_radio_update);
        assertEquals(View.VISIBLE, status.findViewById(R.id.linear_form_update_fieldexe).getVisibility());
        assertEquals(View.GONE, status.findViewById(R.id.linear_form_remind_fieldexe).getVisibility());

        status.findViewById(R.id.exit_fieldexe_status_update).performClick();
        // Exit's start is replayed into a LoginActivity. Even with the login remembered, that
        // start must not move on to a dashboard, so nothing further is started.
        Robolectric.buildActivity(LoginActivity.class, nextIntent()).setup();
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
