/*
 * Robolectric tests of the notification list and the profile screen, run as logged-in users
 * against Server. openProfile logs in a tmservice user, opens that user's dashboard and taps its
 * profile card, so each profile test starts from the screen as the app reaches it. The tests cover
 * notification paging with a failed page, a drag on an empty list, changing the password and
 * logging in with the new one, the password lock around the audio source spinner, and logout
 * clearing the stored login.
 */
package com.misalix.se.theapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import standin.Server;

public class NotificationProfileTest extends ServerHarness {

    /**
     * Each call logs in again and opens a new profile screen, so a second call sees only what was
     * persisted. The audio source test relies on this.
     */
    private static Profile_Activity openProfile() {
        loggedInAs("tmservice", "3", "TS001", "Sana Khan");
        Robolectric.buildActivity(TM_Service_Dashboard_Activity.class).setup().get()
                .findViewById(R.id.profile_dashboard).performClick();
        return next(Profile_Activity.class);
    }

    @Test
    public void notificationsOfTheUserTypeLoadPageByPage() throws Exception {
        loggedInAs("tmservice", "3", "TS001", "Sana Khan");
        Robolectric.buildActivity(TM_Service_Dashboard_Activity.class).setup().get()
                .findViewById(R.id.notification).performClick();
        onlyHttps();
        Notification_Activity list = next(Notification_Activity.class);
        // The first page holds ten notifications, and the tenth one's date is checked.
        until(() -> rows(list, R.id.recycler_notification) == 10);
        assertEquals("2026-02-06 10:00:00", text(row(list, R.id.recycler_notification, 9), R.id.noti_dt));
        // With the server down, the next page fails with exactly one toast. After the restart, the
        // same scroll loads the remaining two, 12 in all, with the first and last subjects in
        // order.
        Server.stop();
        scrollToEnd(list.findViewById(R.id.recycler_notification));
        settleUntil(() -> ShadowToast.shownToastCount() == 1);
        Server.start();
        scrollToEnd(list.findViewById(R.id.recycler_notification));
        until(() -> rows(list, R.id.recycler_notification) == 12);
        assertEquals("Feedback drive", text(row(list, R.id.recycler_notification, 0), R.id.noti_subject));
        assertEquals("Target update", text(row(list, R.id.recycler_notification, 11), R.id.noti_subject));
    }

    @Test
    public void aDragOnAnEmptyNotificationListIsHarmless() {
        loggedInAs("adminteammanager", "2", "ATM001", "Arjun Rao");
        Notification_Activity list = Robolectric.buildActivity(Notification_Activity.class).setup().get();
        // This user has no notifications, which the screen reports with a toast.
        settleUntil(() -> "No notification Found".equals(ShadowToast.getTextOfLatestToast()));
        RecyclerView rv = list.findViewById(R.id.recycler_notification);
        // setScrollState is not public, so a drag's start and end are driven by reflection. This
        // runs the scroll listeners on a list with zero rows, which must stay empty without
        // throwing.
        ReflectionHelpers.callInstanceMethod(rv, "setScrollState", ClassParameter.from(int.class, RecyclerView.SCROLL_STATE_DRAGGING));
        ReflectionHelpers.callInstanceMethod(rv, "setScrollState", ClassParameter.from(int.class, RecyclerView.SCROLL_STATE_IDLE));
        assertEquals(0, rows(list, R.id.recycler_notification));
    }

    @Test
    public void changePasswordTakesTheRightOldOneAndRefusesAWrongOrEmptyOne() {
        Profile_Activity profile = openProfile();
        profile.findViewById(R.id.btn_submit).performClick();
        // Submitting with every field empty shows an alert whose message asks for the starred
        // fields.
        TextView alert = dialogWith(android.R.id.message).findViewById(android.R.id.message);
        assertTrue(alert.getText().toString().contains("Please fill in all fields marked with *"));

        type(profile, R.id.old_pass_login_page, "wrong");
        type(profile, R.id.new_password_login_page, "newpass1");
        profile.findViewById(R.id.btn_submit).performClick();
        // The wrong old password reaches the server and is refused by a toast.
        until(() -> "Old password does not match!".equals(ShadowToast.getTextOfLatestToast()));

        // Only the old password is retyped; the new one is still in its field from before.
        type(profile, R.id.old_pass_login_page, "pass123");
        profile.findViewById(R.id.btn_submit).performClick();
        until(() -> "Form Submitted Successfully".equals(ShadowToast.getTextOfLatestToast()));
        // On success the old-password field is cleared.
        assertEquals("", text(profile, R.id.old_pass_login_page));

        // A fresh login with the new password reaches the dashboard, so the change was stored on
        // the server.
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.user_name_login_page, "tmservice");
        type(login, R.id.password_login_page, "newpass1");
        login.findViewById(R.id.login_btn_login_page).performClick();
        assertEquals(TM_Service_Dashboard_Activity.class.getName(), nextIntent().getComponent().getClassName());
    }

    /** Advance Setting, then a password and OK. */
    private static void advanced(Profile_Activity profile, String password) {
        // Opens Advance Setting, types into set_password and taps its submit button.
        profile.findViewById(R.id.advance_setting_tv).performClick();
        type(profile, R.id.set_password, password);
        profile.findViewById(R.id.set_pass_btn_submit).performClick();
    }

    @Test
    public void advancedSettingsSetAPasswordUnlockWithItAndKeepTheAudioSource() {
        Profile_Activity profile = openProfile();
        View audio = profile.findViewById(R.id.spinner_linear);
        // The first password sets the lock and hides the set-password row. A wrong one is then
        // refused and the audio row stays hidden, while the right one shows it.
        advanced(profile, "4321");
        assertEquals(View.GONE, profile.findViewById(R.id.setPass_linear).getVisibility());
        advanced(profile, "1111");
        assertEquals("Invalid Password", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, audio.getVisibility());
        advanced(profile, "4321");
        assertEquals(View.VISIBLE, audio.getVisibility());
        // Voice_Call is the source selected before any change.
        assertEquals("Voice_Call", ((Spinner) profile.findViewById(R.id.spinner_audio_source)).getSelectedItem());
        // Picking Mic is kept across a new login, and another profile screen shows it once
        // unlocked with the same password.
        pick(profile, R.id.spinner_audio_source, "Mic");

        Profile_Activity again = openProfile();
        advanced(again, "4321");
        assertEquals("Mic", ((Spinner) again.findViewById(R.id.spinner_audio_source)).getSelectedItem());
    }

    @Test
    public void logoutClearsTheLoginAndReturnsToTheLoginScreen() {
        Profile_Activity profile = openProfile();
        profile.findViewById(R.id.btn_logout).performClick();
        // Logout starts LoginActivity and removes ID and user_type from "user_info", the keys
        // login wrote.
        assertEquals(LoginActivity.class.getName(), nextIntent().getComponent().getClassName());
        SharedPreferences pref = RuntimeEnvironment.getApplication().getSharedPreferences("user_info", Context.MODE_PRIVATE);
        assertNull(pref.getString("ID", null));
        assertNull(pref.getString("user_type", null));
    }
}
