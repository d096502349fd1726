package com.misalix.se.theapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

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

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** Telecaller_dashboard, TeleCampaign_Display (calling leads, outcomes, reminders) and TCallLogActivity. */
public class TelecallerTest extends ServerHarness {

    /** The phone's call log (authority call_log): a table that honours the app's sort order. */
    public static class Calls extends ContentProvider {
        SQLiteDatabase db;
        @Override public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE calls (number TEXT, duration INTEGER, type INTEGER, date INTEGER)");
            return true;
        }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String sort) { return db.query("calls", p, s, a, null, null, sort); }
        @Override public Uri insert(Uri u, ContentValues v) { db.insert("calls", null, v); return u; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public String getType(Uri u) { return null; }
    }

    private final Application ctx = RuntimeEnvironment.getApplication();
    private final ShadowApplication app = shadowOf(ctx);

    @Before
    public void telecaller() {
        loggedInAs("telecaller", "7", "TC001", "Priya Nair");
        Robolectric.setupContentProvider(Calls.class, CallLog.AUTHORITY);
    }

    static View row(RecyclerView rv, int row) {
        rv.scrollToPosition(row);
        settleUntil(() -> rv.findViewHolderForAdapterPosition(row) != null);
        return rv.findViewHolderForAdapterPosition(row).itemView;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static String shown(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private String next() {
        return app.getNextStartedActivity().getComponent().getShortClassName();
    }

    /** The lead as the server now holds it (a second request). */
    static JSONObject lead(String id) throws Exception {
        return new JSONArray(post("lead_by", "lead_id=" + id)).getJSONObject(0);
    }

    static String post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://leads.example/rest/" + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** TeleCampaign_Display as the campaign list (or a reminder) opens it, its lead shown. */
    private ActivityController<TeleCampaign_Display> display(String key, String value, String from) {
        Intent in = new Intent(ctx, TeleCampaign_Display.class).putExtra(key, value).putExtra("FROMACTIVITY", from);
        ActivityController<TeleCampaign_Display> c = Robolectric.buildActivity(TeleCampaign_Display.class, in).setup();
        settleUntil(() -> !shown(c.get(), R.id.lead_name).isEmpty());
        return c;
    }

    /** The call the app placed ends after `seconds`: the phone logs it, the line goes OFFHOOK then IDLE. */
    private Dialog hangUp(Activity a, String number, int seconds) {
        Intent dial = app.getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals(number, dial.getData().getSchemeSpecificPart());
        ContentValues row = new ContentValues();
        row.put(CallLog.Calls.NUMBER, number);
        row.put(CallLog.Calls.DURATION, seconds);
        row.put(CallLog.Calls.TYPE, CallLog.Calls.OUTGOING_TYPE);
        row.put(CallLog.Calls.DATE, System.currentTimeMillis());
        ctx.getContentResolver().insert(CallLog.Calls.CONTENT_URI, row);
        TelephonyManager tm = a.getSystemService(TelephonyManager.class);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, number);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE, number);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        return ShadowDialog.getLatestDialog();
    }

    private Dialog call(Activity a, int numberView, int seconds) {
        app.grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE);
        a.findViewById(numberView).performClick();
        return hangUp(a, shown(a, numberView), seconds);
    }

    static void outcome(Dialog popup, int radio) {
        ((RadioGroup) popup.findViewById(R.id.tm_service_radio_group_pre_post)).check(radio);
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
        assertEquals("Welcome Priya Nair", shown(d, R.id.dashboard_tv));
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
        assertEquals(".Tele_Campaign_Report", next());
        shadowOf(d).clickMenuItem(R.id.user);
        assertEquals(".Profile_Activity", next());
        popupEntry(d, "Notification");
        assertEquals(".Notification_Activity", next());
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
        TeleCampaign_Display d = display("ID", "1", "Campaign").get();
        assertEquals("Amit Verma", shown(d, R.id.lead_name));
        assertEquals("11 Park Street", shown(d, R.id.lead_address));
        assertEquals("9600050041", shown(d, R.id.lead_altphone));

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
        assertEquals("Bhavna Gupta", shown(d, R.id.lead_name));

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
        assertEquals("Chetan Reddy", shown(d, R.id.lead_name));

        RecyclerView log = Robolectric.buildActivity(TCallLogActivity.class).setup().get().findViewById(R.id.recyclerView);
        assertEquals(2, log.getAdapter().getItemCount());
        assertEquals("9600050082", text(row(log, 0), R.id.call_number));
        assertEquals("65", text(row(log, 0), R.id.call_duration));
        assertEquals("Outgoing", text(row(log, 0), R.id.call_type));
        assertEquals("9700040037", text(row(log, 1), R.id.call_number));
    }

    @Test
    public void reminderAndNoAnswerOutcomesTheAltNumberOfferedOnlyAfterTheFirstCall() throws Exception {
        TeleCampaign_Display d = display("ID", "2", "Campaign").get();
        Dialog popup = call(d, R.id.lead_phone, 20);
        outcome(popup, R.id.radio_reminder);
        Dialog remind = ShadowDialog.getLatestDialog();
        remind.findViewById(R.id.tv_doc_lead_date).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(2026, 6, 1);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        remind.findViewById(R.id.tv_doc_lead_time).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(10, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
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
        assertEquals("Yamini Bose", shown(d, R.id.lead_name));
    }

    static final String[] NAMES = {"Amit Verma", "Bhavna Gupta", "Chetan Reddy", "Divya Joshi", "Eshan Pillai", "Farah Mehta"};

    @Test
    public void skipWorksThroughTheBatchAFreshOneFollowsAndLeavingReleasesIt() throws Exception {
        ActivityController<TeleCampaign_Display> c = display("ID", "1", "Campaign");
        for (String lead : new String[] {"1", "2", "3", "4", "5", "6"}) {
            ShadowToast.reset();
            c.get().findViewById(R.id.skip).performClick();
            settleUntil(() -> !shown(c.get(), R.id.lead_name).equals(NAMES[Integer.parseInt(lead) - 1]));
            assertEquals("Skipped", lead(lead).getString("call_status"));
        }
        assertEquals("Gopal Bose", shown(c.get(), R.id.lead_name));

        c.pause().stop().destroy();
        settleFor(1000);
        assertEquals("7", new JSONArray(post("tele_lead", "campaign_id=1")).getJSONObject(0).getString("lead_id"));

        // nothing left to hand out: the screen says so, and leaving it is harmless
        ActivityController<TeleCampaign_Display> empty = Robolectric.buildActivity(TeleCampaign_Display.class,
                new Intent(ctx, TeleCampaign_Display.class).putExtra("ID", "1").putExtra("FROMACTIVITY", "Campaign")).setup();
        settleUntil(() -> "No Data Found".equals(ShadowToast.getTextOfLatestToast()));
        empty.pause().stop().destroy();
        settleFor(1000);
    }

    private static void settleFor(long ms) {
        long end = System.currentTimeMillis() + ms;
        settleUntil(() -> System.currentTimeMillis() > end);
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
        settleUntil(() -> "Rahul Verma".equals(shown(d, R.id.lead_name)));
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
