package com.misalix.se.theapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.provider.CallLog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Telecaller_dashboard, TeleCampaign_Display (calling leads, outcomes, reminders) and TCallLogActivity. */
public class TelecallerTest extends ServerHarness {

    private final Application ctx = RuntimeEnvironment.getApplication();
    private final ShadowApplication app = shadowOf(ctx);

    @Before
    public void telecaller() {
        loggedInAs("telecaller", "7", "TC001", "Priya Nair");
        Robolectric.setupContentProvider(CallLogTable.class, CallLog.AUTHORITY);
    }

    /** TeleCampaign_Display as the campaign list (or a reminder) opens it, its lead shown. */
    private ActivityController<TeleCampaign_Display> display(String key, String value, String from) {
        Intent in = new Intent(ctx, TeleCampaign_Display.class).putExtra(key, value).putExtra("FROMACTIVITY", from);
        ActivityController<TeleCampaign_Display> c = Robolectric.buildActivity(TeleCampaign_Display.class, in).setup();
        settleUntil(() -> !text(c.get(), R.id.lead_name).isEmpty());
        return c;
    }

    /** The call the app placed, to this number, ends after `seconds`; returns the outcome popup. */
    private Dialog hangUp(Activity a, String number, int seconds) {
        assertEquals(number, dialledNumber());
        return callEnds(a, number, seconds);
    }

    private Dialog call(Activity a, int numberView, int seconds) {
        app.grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE);
        a.findViewById(numberView).performClick();
        return hangUp(a, text(a, numberView), seconds);
    }

    static void submitted(Dialog popup) {
        ShadowToast.reset();
        popup.findViewById(R.id.btn_submit).performClick();
        settleUntil(() -> "Form Submitted Successfully".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Submits and expects the "fill in all fields" alert, which it closes. */
    static void refused(Dialog popup) {
        popup.findViewById(R.id.btn_submit).performClick();
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals(" Please fill in all fields marked with * ", text(alert.getWindow().getDecorView(), android.R.id.message));
        alert.dismiss();
    }

    /** Opens the toolbar's notification popup and taps its entry. */
    private static void popupEntry(Activity a, String entry) {
        shadowOf(a).clickMenuItem(R.id.action_notifications);
        View content = shadowOf(a.getApplication()).getLatestPopupWindow().getContentView();
        ListView list = (ListView) (content instanceof ListView ? content : ((ViewGroup) content).getChildAt(0));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (entry.equals(list.getAdapter().getItem(i).toString())) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        throw new AssertionError("no entry " + entry);
    }

    @Test
    public void dashboardListsTheCampaignsAndOpensThemAndItsOtherScreens() {
        Telecaller_dashboard d = Robolectric.buildActivity(Telecaller_dashboard.class).setup().get();
        assertEquals("Welcome Priya Nair", text(d, R.id.dashboard_tv));
        RecyclerView rv = d.findViewById(R.id.recyclerview_tele_campaign);
        settleUntil(() -> rv.getAdapter() != null);
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("Fresh Connections June", text(row(rv, 0), R.id.tele_name));
        row(rv, 1).performClick();
        Intent open = app.getNextStartedActivity();
        assertEquals(TeleCampaign_Display.class.getName(), open.getComponent().getClassName());
        assertEquals("2", open.getStringExtra("ID"));
        assertEquals("Campaign", open.getStringExtra("FROMACTIVITY"));

        d.findViewById(R.id.card_view_tele_report).performClick();
        assertEquals(".Tele_Campaign_Report", nextScreen());
        shadowOf(d).clickMenuItem(R.id.user);
        assertEquals(".Profile_Activity", nextScreen());
        popupEntry(d, "Notification");
        assertEquals(".Notification_Activity", nextScreen());
        d.findViewById(R.id.card_view_call_log).performClick();
        Intent log = app.getNextStartedActivity();
        assertEquals(TCallLogActivity.class.getName(), log.getComponent().getClassName());

        // no call kept yet: the call log says so
        Activity calls = Robolectric.buildActivity(TCallLogActivity.class, log).setup().get();
        assertEquals(View.VISIBLE, calls.findViewById(R.id.nothing_show).getVisibility());
        assertEquals(0, ((RecyclerView) calls.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void callingLeadsKeepsEachCallAndSendsAnswerAndLeadWithTheirRequiredFields() throws Exception {
        ActivityController<TeleCampaign_Display> c = display("ID", "1", "Campaign");
        TeleCampaign_Display d = c.get();
        assertEquals("Amit Verma", text(d, R.id.lead_name));
        assertEquals("11 Park Street", text(d, R.id.lead_address));
        assertEquals("9600050041", text(d, R.id.lead_altphone));

        d.findViewById(R.id.lead_phone).performClick();
        PermissionsRequest asked = shadowOf(d).getLastRequestedPermission();
        assertEquals(Manifest.permission.CALL_PHONE, asked.requestedPermissions[0]);
        assertEquals(Manifest.permission.READ_PHONE_STATE, asked.requestedPermissions[1]);
        app.grantPermissions(asked.requestedPermissions);
        d.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[2]);
        app.getNextStartedActivity(); // a phone refuses that first call: the user taps again
        d.findViewById(R.id.lead_phone).performClick();
        Dialog popup = hangUp(d, "9700040037", 42);
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());
        outcome(popup, R.id.radio_answer);
        refused(popup);
        ((EditText) popup.findViewById(R.id.ed_note)).setText("Wants the family plan");
        submitted(popup);
        JSONObject stored = lead("1");
        assertEquals("Answer", stored.getString("call_status"));
        assertEquals("Wants the family plan", stored.getString("tele_note"));
        assertEquals("42", stored.getString("working_time"));
        assertEquals("7", stored.getString("telecaller_id"));
        assertEquals("Bhavna Gupta", text(d, R.id.lead_name));

        popup = call(d, R.id.lead_altphone, 65);
        outcome(popup, R.id.radio_lead);
        assertEquals("Bhavna Gupta", ((EditText) popup.findViewById(R.id.update_name)).getText().toString());
        assertEquals("560003", ((EditText) popup.findViewById(R.id.update_pin)).getText().toString());
        ((EditText) popup.findViewById(R.id.update_plan)).setText("");
        refused(popup);
        ((EditText) popup.findViewById(R.id.update_plan)).setText("Gold 499");
        submitted(popup);
        stored = lead("2");
        assertEquals("Lead", stored.getString("call_status"));
        assertEquals("2", stored.getString("stage"));
        assertEquals("Gold 499", stored.getString("plan"));
        assertEquals("Chetan Reddy", text(d, R.id.lead_name));

        RecyclerView log = Robolectric.buildActivity(TCallLogActivity.class).setup().get().findViewById(R.id.recyclerView);
        assertEquals(2, log.getAdapter().getItemCount());
        assertEquals("9600050082", text(row(log, 0), R.id.call_number));
        assertEquals("65", text(row(log, 0), R.id.call_duration));
        assertEquals("Outgoing", text(row(log, 0), R.id.call_type));
        assertEquals("9700040037", text(row(log, 1), R.id.call_number));

        // the number tapped twice, the screen left during the call: its end neither pops up nor is kept
        d.findViewById(R.id.lead_phone).performClick();
        d.findViewById(R.id.lead_phone).performClick();
        app.getNextStartedActivity();
        String number = dialledNumber();
        c.pause().stop().destroy();
        callEnds(d, number, 30);
        assertNull(dialogWith(R.id.btn_submit));
        log = Robolectric.buildActivity(TCallLogActivity.class).setup().get().findViewById(R.id.recyclerView);
        assertEquals(2, log.getAdapter().getItemCount());
    }

    @Test
    public void reminderAndNoAnswerOutcomesTheAltNumberOfferedOnlyAfterTheFirstCall() throws Exception {
        TeleCampaign_Display d = display("ID", "2", "Campaign").get();
        Dialog popup = call(d, R.id.lead_phone, 20);
        popup.findViewById(R.id.radio_reminder).performClick();
        ShadowDialog.getLatestDialog().cancel(); // a touch outside closes it unfilled: submitting asks again
        popup.findViewById(R.id.btn_submit).performClick();
        Dialog remind = dialogWith(R.id.ed_doc_lead_reminder);
        pickDate(remind, R.id.tv_doc_lead_date, 2026, 7, 1);
        pickTime(remind, R.id.tv_doc_lead_time, 10, 30);
        ((EditText) remind.findViewById(R.id.ed_doc_lead_reminder)).setText("Wants 5G plan");
        remind.findViewById(R.id.tm_report_tl_modify_date_go).performClick();
        submitted(popup);
        assertEquals("2026-7-1 10:30", lead("21").getString("reminder_date"));
        assertEquals("Wants 5G plan", lead("21").getString("reminder_content"));

        // Waseem Mehta: no answer; the first popup offers his alt number, the second does not
        popup = call(d, R.id.lead_phone, 0);
        outcome(popup, R.id.radio_no_answer);
        assertEquals(View.VISIBLE, popup.findViewById(R.id.linear_altphone).getVisibility());
        assertEquals("9600050902", text(popup.getWindow().getDecorView(), R.id.tv_no_bad_ans));
        popup.findViewById(R.id.tv_no_bad_ans).performClick();
        popup = hangUp(d, "9600050902", 0);
        outcome(popup, R.id.radio_no_answer);
        assertEquals(View.GONE, popup.findViewById(R.id.linear_altphone).getVisibility());
        submitted(popup);
        assertEquals("No Answer", lead("22").getString("call_status"));
        assertEquals("Yamini Bose", text(d, R.id.lead_name));
    }

    static final String[] NAMES = {"Amit Verma", "Bhavna Gupta", "Chetan Reddy", "Divya Joshi", "Eshan Pillai", "Farah Mehta"};

    @Test
    public void skipWorksThroughTheBatchAFreshOneFollowsAndLeavingReleasesIt() throws Exception {
        onlyHttps();
        ActivityController<TeleCampaign_Display> c = display("ID", "1", "Campaign");
        long threads = dispatchers();
        for (String lead : new String[] {"1", "2", "3", "4", "5", "6"}) {
            ShadowToast.reset();
            c.get().findViewById(R.id.skip).performClick();
            settleUntil(() -> !text(c.get(), R.id.lead_name).equals(NAMES[Integer.parseInt(lead) - 1]));
            assertEquals("Skipped", lead(lead).getString("call_status"));
        }
        assertEquals("Gopal Bose", text(c.get(), R.id.lead_name));
        assertEquals(threads, dispatchers());

        c.pause().stop().destroy();
        settleFor(1000);
        assertEquals("7", new JSONArray(post("tele_lead", "campaign_id=1")).getJSONObject(0).getString("lead_id"));

        // nothing left to hand out: the screen says so, and leaving it is harmless
        ActivityController<TeleCampaign_Display> empty = Robolectric.buildActivity(TeleCampaign_Display.class,
                new Intent(ctx, TeleCampaign_Display.class).putExtra("ID", "1").putExtra("FROMACTIVITY", "Campaign")).setup();
        settleUntil(() -> "No Data Found".equals(ShadowToast.getTextOfLatestToast()));
        empty.get().findViewById(R.id.skip).performClick();
        empty.get().findViewById(R.id.lead_phone).performClick();
        empty.pause().stop().destroy();
        settleFor(1000);
    }

    @Test
    public void aReminderOpensItsLeadAloneAndTheScreenClosesOnceTheOutcomeIsSent() throws Exception {
        ActivityController<Telecaller_dashboard> dash = Robolectric.buildActivity(Telecaller_dashboard.class).setup();
        settleUntil(() -> dash.get().reminderDataModels.size() == 2);
        popupEntry(dash.get(), "Reminder");
        RecyclerView rv = ShadowDialog.getLatestDialog().findViewById(R.id.remider_recyclerview);
        assertEquals("Call back after salary day", text(row(rv, 0), R.id.remind_text));
        assertEquals("2026-06-18 11:30", text(row(rv, 0), R.id.remind_date));
        row(rv, 0).findViewById(R.id.linear_details_reminder).performClick();
        Intent open = app.getNextStartedActivity();
        assertEquals("17", open.getStringExtra("LEAD_ID"));
        assertEquals("Reminder", open.getStringExtra("FROMACTIVITY"));

        ActivityController<TeleCampaign_Display> c = Robolectric.buildActivity(TeleCampaign_Display.class, open).setup();
        TeleCampaign_Display d = c.get();
        settleUntil(() -> "Rahul Verma".equals(text(d, R.id.lead_name)));
        assertEquals(View.GONE, d.findViewById(R.id.skip).getVisibility());
        Dialog popup = call(d, R.id.lead_phone, 50);
        outcome(popup, R.id.radio_answer);
        ((EditText) popup.findViewById(R.id.ed_note)).setText("Ready next week");
        submitted(popup);
        assertTrue(d.isFinishing());
        assertEquals("", lead("17").getString("reminder_date"));
        assertEquals("Answer", lead("17").getString("call_status"));

        c.pause().stop().destroy();
        dash.pause().resume();
        settleUntil(() -> dash.get().reminderDataModels.size() == 1);
    }
}
