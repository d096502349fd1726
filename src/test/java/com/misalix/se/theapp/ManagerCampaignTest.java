/*
 * Robolectric tests of a manager's campaign flow against Server. They cover the dashboard cards,
 * the campaign list, and the campaign display, where tapping a lead's phone places a call and the
 * call's end opens an outcome popup. Submitting that popup updates the lead on the server and
 * removes its row. Each test logs in as manager 9 and registers a call-log provider, so the app's
 * CallLog queries resolve inside the test. The helpers chain: call taps a number, keeps it in
 * dialled and ends the call through callEnds, and submitted sends the popup and waits for the
 * success toast. Server state is read back through lead(id) and, in one test, through Server's
 * private held set by reflection.
 */
package com.misalix.se.theapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.provider.CallLog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.misalix.se.theapp.Halper.DatabaseOperations;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Set;

import standin.Server;

/** The manager's dashboard, Manager_Campaign_List and Manager_Campaign_Display (calling leads). */
public class ManagerCampaignTest extends ServerHarness {

    /**
     * The shared application shadow yields started intents and takes permission grants for the
     * whole test.
     */
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

    /** The number of the last call placed. */
    private String dialled;

    @Before
    public void manager() {
        loggedInAs("manager", "9", "MG001", "Suresh Patil");
        // CallLogTable is registered under the system call-log authority, so the app's call-log
        // queries reach it.
        Robolectric.setupContentProvider(CallLogTable.class, CallLog.AUTHORITY);
    }

    /** The campaign screen as the campaign list opens it, with its batch of leads loaded. */
    private static ActivityController<Manager_Campaign_Display> display(String campaign, int rows) {
        // ID and FROMACTIVITY are the same pair the campaign list is checked to send when a card
        // is tapped.
        Intent in = new Intent(RuntimeEnvironment.getApplication(), Manager_Campaign_Display.class)
                .putExtra("ID", campaign).putExtra("FROMACTIVITY", "Campaign");
        ActivityController<Manager_Campaign_Display> c = Robolectric.buildActivity(Manager_Campaign_Display.class, in).setup();
        RecyclerView rv = c.get().findViewById(R.id.recyclerview_manager_display);
        // Leads load asynchronously. The screen counts as ready only once the adapter exists and
        // holds exactly rows items; any other count keeps waiting.
        settleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == rows);
        return c;
    }

    /** Taps the row's phone or alt phone (permissions held), the call ends after `seconds`; returns the outcome popup. */
    private Dialog call(RecyclerView rv, int row, int phone, int seconds) {
        // The click dials only when call permissions are already granted, which each caller
        // arranges first.
        row(rv, row).findViewById(phone).performClick();
        // dialled keeps the number for later checks, such as the alt-phone one.
        dialled = dialledNumber();
        return callEnds(rv.getContext(), dialled, seconds);
    }

    /** Submits the popup; the screen may show "Reloading new data" right after the success toast. */
    private static void submitted(Dialog popup) {
        // Clearing toasts first means only this submit's toast can end the wait.
        ShadowToast.reset();
        popup.findViewById(R.id.btn_submit).performClick();
        // showedToast looks at every toast since the reset, so a reloading toast shown after the
        // success one does not hide it.
        settleUntil(() -> ShadowToast.showedToast("Form Submitted Successfully"));
    }

    @Test
    public void dashboardWelcomesTheManagerAndOpensItsScreens() {
        Activity d = Robolectric.buildActivity(Manager_Dashboard.class).setup().get();
        // The welcome text is built from the display name stored by the login in manager().
        assertEquals("Welcome Suresh Patil", text(d.getWindow().getDecorView(), R.id.dashboard_tv));
        int[] taps = {R.id.card_view1_manager_campaign_dashboard, R.id.card_view2_manager_report_dashboard,
                R.id.card_view3_manager_verification_dashboard, R.id.profile_dashboard, R.id.notification};
        String[] screens = {".Manager_Campaign_List", ".Manager_Report", ".Manager_verification", ".Profile_Activity",
                ".Notification_Activity"};
        // taps and screens are parallel arrays: each card click must start the screen at the same
        // index.
        for (int i = 0; i < taps.length; i++) {
            d.findViewById(taps[i]).performClick();
            assertEquals(screens[i], nextScreen());
        }
    }

    @Test
    public void campaignListShowsTheCampaignsReloadsWithoutRepeatingThemAndOpensOne() throws Exception {
        Manager_Campaign_List list = Robolectric.buildActivity(Manager_Campaign_List.class).setup().get();
        RecyclerView rv = list.findViewById(R.id.recyclerview_managerCampaign);
        settleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2);

        // Keeping the old adapter lets the wait detect the reload by a new adapter object. The
        // count of 2 after it shows the reload replaced the rows rather than appending the same
        // two campaigns again.
        Object before = rv.getAdapter();
        pull(list);
        settleUntil(() -> rv.getAdapter() != before);
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("Fresh Connections June", text(row(rv, 0), R.id.mng_name));
        assertEquals("MNP Port-In Drive", text(row(rv, 1), R.id.mng_name));

        // The second card opens campaign "2" with FROMACTIVITY "Campaign", as display() does.
        row(rv, 1).findViewById(R.id.manager_card).performClick();
        Intent open = app.getNextStartedActivity();
        assertEquals(Manager_Campaign_Display.class.getName(), open.getComponent().getClassName());
        assertEquals("2", open.getStringExtra("ID"));
        assertEquals("Campaign", open.getStringExtra("FROMACTIVITY"));

        // The options menu's user item opens the profile.
        shadowOf(list).clickMenuItem(R.id.user);
        assertEquals(".Profile_Activity", nextScreen());
    }

    @Test
    public void callingTheSecondRowKeepsTheCallAndMakesThatLeadALead() throws Exception {
        // Campaign 1 loads five leads.
        Manager_Campaign_Display d = display("1", 5).get();
        RecyclerView rv = d.findViewById(R.id.recyclerview_manager_display);
        assertEquals("Bhavna Gupta", text(row(rv, 1), R.id.doc_collec_name));

        // Without CALL_PHONE, the tap only requests the permission. That request shows up as the
        // one started activity, and no call follows it.
        row(rv, 1).findViewById(R.id.doc_collec_phone).performClick();
        assertTrue(shadowOf(d).getLastRequestedPermission().requestedPermissions[0].equals(Manifest.permission.CALL_PHONE));
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", app.getNextStartedActivity().getAction());
        assertEquals(null, app.getNextStartedActivity());
        // Both permissions the calling path asks for are granted before tapping again.
        app.grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE);
        row(rv, 1).findViewById(R.id.doc_collec_phone).performClick();
        // This tap's start is thrown away, so the call helper below makes the third tap.
        app.getNextStartedActivity(); // a phone refuses that first call: the user taps again

        Dialog popup = call(rv, 1, R.id.doc_collec_phone, 42);
        // Exactly one popup is showing after three taps on the row, so the refused taps left no
        // extra outcome popup.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());
        // The last row of the local call store holds the dialled number in column 0 and the call's
        // length in seconds, "42", in column 1.
        Cursor kept = new DatabaseOperations(d).getInformation(new DatabaseOperations(d));
        assertTrue(kept.moveToLast());
        assertEquals("9700040074", kept.getString(0));
        assertEquals("42", kept.getString(1));

        outcome(popup, R.id.radio_no_answer);
        // The no-answer view shows a number other than the one dialled. Choosing Lead then
        // prefills the name and pin from the lead.
        assertEquals("9600050082", text(popup.getWindow().getDecorView(), R.id.tv_no_bad_ans));
        outcome(popup, R.id.radio_lead);
        assertEquals("Bhavna Gupta", ((EditText) popup.findViewById(R.id.update_name)).getText().toString());
        assertEquals("560003", ((EditText) popup.findViewById(R.id.update_pin)).getText().toString());
        // Submitting a Lead while the plan is empty opens a separate dialog instead of sending.
        // That dialog is dismissed, the plan is typed, and the popup is submitted again.
        popup.findViewById(R.id.btn_submit).performClick();
        assertTrue(ShadowDialog.getLatestDialog() != popup);
        ShadowDialog.getLatestDialog().dismiss();
        ((EditText) popup.findViewById(R.id.update_plan)).setText("Gold 499");
        submitted(popup);

        // Lead 2 on the server now holds the Lead status, stage 2, the typed plan, manager id 9
        // and the call's 42 seconds as working_time. Lead 1 was never submitted, so it stays
        // Pending.
        JSONObject stored = lead("2");
        assertEquals("Lead", stored.getString("call_status"));
        assertEquals("2", stored.getString("stage"));
        assertEquals("Gold 499", stored.getString("plan"));
        assertEquals("9", stored.getString("manager_id"));
        assertEquals("42", stored.getString("working_time"));
        assertEquals("Pending", lead("1").getString("status"));
        // The submitted row leaves at once, five to four. Index 1 then becomes the next lead after
        // the refresh, while row 0 is unchanged.
        assertEquals(4, rv.getAdapter().getItemCount());
        settleUntil(() -> text(row(rv, 1), R.id.doc_collec_name).equals("Chetan Reddy"));
        assertEquals("Amit Verma", text(row(rv, 0), R.id.doc_collec_name));

        // A 12-second call to an unrelated number ends with no popup showing, so no listener from
        // the refused tap reacts to it.
        callEnds(d, "9811100000", 12); // an incoming call, answered: the refused call's listener is gone
        assertEquals(0, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());
    }

    @Test
    public void eachOutcomeIsStoredAndAnEmptiedListFetchesTheNextBatch() throws Exception {
        // Permissions are granted before the screen opens, so the first tap dials directly.
        app.grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE);
        RecyclerView rv = display("2", 5).get().findViewById(R.id.recyclerview_manager_display);

        Dialog popup = call(rv, 0, R.id.doc_collec_phone, 30);
        outcome(popup, R.id.radio_answer);
        // Submitting Answer with an empty note opens a separate dialog rather than sending. After
        // that dialog is dismissed, the note is typed.
        popup.findViewById(R.id.btn_submit).performClick();
        assertTrue(ShadowDialog.getLatestDialog() != popup);
        ShadowDialog.getLatestDialog().dismiss();
        ((EditText) popup.findViewById(R.id.ed_note)).setText("call back after salary");
        Server.stop(); // the network drops: the outcome stays in its popup
        ShadowToast.reset();
        popup.findViewById(R.id.btn_submit).performClick();
        // The failed submit shows a toast, but the popup stays open with the typed note, so the
        // same popup can be sent once Server.start runs.
        settleUntil(() -> ShadowToast.shownToastCount() > 0);
        assertTrue(popup.isShowing());
        assertEquals("call back after salary", ((EditText) popup.findViewById(R.id.ed_note)).getText().toString());
        Server.start();
        submitted(popup);
        // Each submitted lead leaves the list, so row 0 is always the next lead: 21, then 22, and
        // so on.
        assertEquals("call back after salary", lead("21").getString("tele_note"));

        popup = call(rv, 0, R.id.doc_collec_alt_phone, 20);
        // The alt-phone button dials the lead's alt number, checked through dialled.
        assertEquals("9600050902", dialled);
        outcome(popup, R.id.radio_reminder);
        // The reminder outcome opens its own dialog. Its date, time and text are set on its views,
        // and its confirm button is tapped before the popup is submitted.
        Dialog remind = ShadowDialog.getLatestDialog();
        ((TextView) remind.findViewById(R.id.tv_doc_lead_date)).setText("2026-7-1");
        ((TextView) remind.findViewById(R.id.tv_doc_lead_time)).setText("10:30");
        ((EditText) remind.findViewById(R.id.ed_doc_lead_reminder)).setText("wants 5G plan");
        remind.findViewById(R.id.tm_report_tl_modify_date_go).performClick();
        submitted(popup);
        // The server keeps the date and the time joined by one space.
        assertEquals("2026-7-1 10:30", lead("22").getString("reminder_date"));
        assertEquals("wants 5G plan", lead("22").getString("reminder_content"));

        // a reminder closed without confirming is asked again, not sent with the last one's values
        popup = call(rv, 0, R.id.doc_collec_phone, 5);
        // Unlike outcome(), this clicks the radio directly, so the reminder dialog opens and is
        // then cancelled unfilled.
        popup.findViewById(R.id.radio_reminder).performClick();
        ShadowDialog.getLatestDialog().cancel(); // a touch outside the reminder dialog
        popup.findViewById(R.id.btn_submit).performClick();
        // The submit reopens the reminder dialog instead of sending. After that one is also
        // cancelled, lead 23's reminder_date is still empty on the server.
        Dialog again = dialogWith(R.id.ed_doc_lead_reminder);
        assertTrue(again != null);
        again.cancel();
        assertEquals("", lead("23").getString("reminder_date"));
        outcome(popup, R.id.radio_bad);
        submitted(popup);
        assertEquals("Bad", lead("23").getString("call_status"));

        // Leads 24 and 25 are marked Bad the same way, which empties the five-lead batch.
        for (String lead : new String[] {"24", "25"}) {
            popup = call(rv, 0, R.id.doc_collec_phone, 5);
            outcome(popup, R.id.radio_bad);
            submitted(popup);
            assertEquals("Bad", lead(lead).getString("call_status"));
        }
        // With the batch emptied, the screen fetches the next batch, here one lead.
        settleUntil(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals("Bina Naidu", text(row(rv, 0), R.id.doc_collec_name));
    }

    @Test
    public void aReminderOpensItsLeadAndALeftScreenLeavesNoLoader() throws Exception {
        // From a reminder, LEAD_ID selects a single lead instead of a campaign, and the list holds
        // only that lead.
        Intent in = new Intent(RuntimeEnvironment.getApplication(), Manager_Campaign_Display.class)
                .putExtra("LEAD_ID", "30").putExtra("FROMACTIVITY", "Reminder");
        RecyclerView rv = Robolectric.buildActivity(Manager_Campaign_Display.class, in).setup().get()
                .findViewById(R.id.recyclerview_manager_display);
        settleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1);
        assertEquals("Faisal Saxena", text(row(rv, 0), R.id.doc_collec_name));
        // No dialog is left showing once that lead loads, so its loader was closed.
        assertEquals(0, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());

        in = new Intent(RuntimeEnvironment.getApplication(), Manager_Campaign_Display.class)
                .putExtra("ID", "1").putExtra("FROMACTIVITY", "Campaign");
        // Only create runs, without start or resume, so the screen is caught with its loader up
        // while its leads are still on the way.
        ActivityController<Manager_Campaign_Display> loading = Robolectric.buildActivity(Manager_Campaign_Display.class, in).create();
        Dialog loader = ShadowDialog.getLatestDialog();
        assertTrue(loader.isShowing());
        loading.destroy(); // left before its leads came
        assertFalse(loader.isShowing());
    }

    @Test
    public void leavingTheScreenReleasesItsLeadsForTheNextOne() throws Exception {
        // Two screens open on the same campaign. The first gets five leads and the second only the
        // two left, so a lead is given to one screen at a time.
        ActivityController<Manager_Campaign_Display> first = display("1", 5);
        RecyclerView other = display("1", 2).get().findViewById(R.id.recyclerview_manager_display);
        // held is read by reflection from Server's private static field. Its size is the number of
        // leads currently given out.
        Field f = Server.class.getDeclaredField("held");
        f.setAccessible(true);
        Set<?> held = (Set<?>) f.get(null);
        // Back finishes the first screen, and the controller then takes it through pause, stop and
        // destroy.
        first.get().findViewById(R.id.back_tele_upload_lead).performClick();
        assertTrue(first.get().isFinishing());
        first.pause().stop().destroy();
        // Leaving frees the first screen's five leads, leaving the other screen's two held.
        settleUntil(() -> held.size() == 2);
        // An answer meant for the closed screen may still land during this second. The size stays
        // 2, so nothing is held for a screen that is gone.
        settleFor(1000); // the left screen's answer comes and goes: it holds nothing new
        assertEquals(2, held.size());
        // A new screen on campaign 1 gets the freed five again, starting with the first lead,
        // while the other screen keeps its own rows.
        RecyclerView next = display("1", 5).get().findViewById(R.id.recyclerview_manager_display);
        assertEquals("Amit Verma", text(row(next, 0), R.id.doc_collec_name));
        assertEquals("Farah Mehta", text(row(other, 0), R.id.doc_collec_name));
    }
}
