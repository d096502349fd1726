package com.misalix.se.theapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.misalix.se.theapp.Halper.DatabaseOperations;

import org.json.JSONArray;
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
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Set;

import standin.Server;

/** The manager's dashboard, Manager_Campaign_List and Manager_Campaign_Display (calling leads). */
public class ManagerCampaignTest extends ServerHarness {

    /** The phone's call log: the one row the phone writes when the call ends. */
    public static class CallLogRow extends ContentProvider {
        static String number, duration;
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String sort) {
            MatrixCursor c = new MatrixCursor(new String[] {CallLog.Calls.NUMBER, CallLog.Calls.DURATION, CallLog.Calls.TYPE, CallLog.Calls.DATE});
            if (number != null) c.addRow(new Object[] {number, duration, "2", System.currentTimeMillis()});
            return c;
        }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public String getType(Uri u) { return null; }
    }

    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

    @Before
    public void manager() {
        loggedInAs("manager", "9", "MG001", "Suresh Patil");
        Robolectric.setupContentProvider(CallLogRow.class, CallLog.AUTHORITY);
        CallLogRow.number = null;
    }

    private static View row(RecyclerView rv, int row) {
        settleUntil(() -> rv.findViewHolderForAdapterPosition(row) != null);
        return rv.findViewHolderForAdapterPosition(row).itemView;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private String next() {
        return app.getNextStartedActivity().getComponent().getShortClassName();
    }

    /** The lead as the server now holds it (a second request). */
    private static JSONObject lead(String id) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://backend.example/rest/lead_by").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("lead_id=" + id).getBytes(StandardCharsets.UTF_8));
        return new JSONArray(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getJSONObject(0);
    }

    /** The campaign screen as the campaign list opens it, with its batch of leads loaded. */
    private static ActivityController<Manager_Campaign_Display> display(String campaign, int rows) {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), Manager_Campaign_Display.class)
                .putExtra("ID", campaign).putExtra("FROMACTIVITY", "Campaign");
        ActivityController<Manager_Campaign_Display> c = Robolectric.buildActivity(Manager_Campaign_Display.class, in).setup();
        RecyclerView rv = c.get().findViewById(R.id.recyclerview_manager_display);
        settleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == rows);
        return c;
    }

    /** Taps the row's phone or alt phone (permissions held), the call ends after `seconds`; returns the outcome popup. */
    private Dialog call(RecyclerView rv, int row, int phone, int seconds) {
        row(rv, row).findViewById(phone).performClick();
        Intent dial = app.getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        CallLogRow.number = dial.getData().getSchemeSpecificPart();
        CallLogRow.duration = String.valueOf(seconds);
        TelephonyManager tm = (TelephonyManager) rv.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, CallLogRow.number);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE, CallLogRow.number);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        return ShadowDialog.getLatestDialog();
    }

    private static void submitted(Dialog popup) {
        ShadowToast.reset();
        popup.findViewById(R.id.btn_submit).performClick();
        settleUntil(() -> ShadowToast.showedToast("Form Submitted Successfully"));
    }

    @Test
    public void dashboardWelcomesTheManagerAndOpensItsScreens() {
        Activity d = Robolectric.buildActivity(Manager_Dashboard.class).setup().get();
        assertEquals("Welcome Suresh Patil", text(d.getWindow().getDecorView(), R.id.dashboard_tv));
        int[] taps = {R.id.card_view1_manager_campaign_dashboard, R.id.card_view2_manager_report_dashboard,
                R.id.card_view3_manager_verification_dashboard, R.id.profile_dashboard, R.id.notification};
        String[] screens = {".Manager_Campaign_List", ".Manager_Report", ".Manager_verification", ".Profile_Activity",
                ".Notification_Activity"};
        for (int i = 0; i < taps.length; i++) {
            d.findViewById(taps[i]).performClick();
            assertEquals(screens[i], next());
        }
    }

    @Test
    public void campaignListShowsTheCampaignsReloadsWithoutRepeatingThemAndOpensOne() throws Exception {
        Manager_Campaign_List list = Robolectric.buildActivity(Manager_Campaign_List.class).setup().get();
        RecyclerView rv = list.findViewById(R.id.recyclerview_managerCampaign);
        settleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2);

        SwipeRefreshLayout swipe = list.findViewById(R.id.swipeRefreshLayout);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        Object before = rv.getAdapter();
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        settleUntil(() -> rv.getAdapter() != before);
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("Fresh Connections June", text(row(rv, 0), R.id.mng_name));
        assertEquals("MNP Port-In Drive", text(row(rv, 1), R.id.mng_name));

        row(rv, 1).findViewById(R.id.manager_card).performClick();
        Intent open = app.getNextStartedActivity();
        assertEquals(Manager_Campaign_Display.class.getName(), open.getComponent().getClassName());
        assertEquals("2", open.getStringExtra("ID"));
        assertEquals("Campaign", open.getStringExtra("FROMACTIVITY"));

        shadowOf(list).clickMenuItem(R.id.user);
        assertEquals(".Profile_Activity", next());
    }

    @Test
    public void callingTheSecondRowKeepsTheCallAndMakesThatLeadALead() throws Exception {
        Manager_Campaign_Display d = display("1", 5).get();
        RecyclerView rv = d.findViewById(R.id.recyclerview_manager_display);
        assertEquals("Bhavna Gupta", text(row(rv, 1), R.id.doc_collec_name));

        row(rv, 1).findViewById(R.id.doc_collec_phone).performClick();
        assertTrue(shadowOf(d).getLastRequestedPermission().requestedPermissions[0].equals(Manifest.permission.CALL_PHONE));
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", app.getNextStartedActivity().getAction());
        assertEquals(null, app.getNextStartedActivity());
        app.grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE);

        Dialog popup = call(rv, 1, R.id.doc_collec_phone, 42);
        Cursor kept = new DatabaseOperations(d).getInformation(new DatabaseOperations(d));
        assertTrue(kept.moveToLast());
        assertEquals("9700040074", kept.getString(0));
        assertEquals("42", kept.getString(1));

        RadioGroup outcome = popup.findViewById(R.id.tm_service_radio_group_pre_post);
        outcome.check(R.id.radio_no_answer);
        assertEquals("9600050082", text(popup.getWindow().getDecorView(), R.id.tv_no_bad_ans));
        outcome.check(R.id.radio_lead);
        assertEquals("Bhavna Gupta", ((EditText) popup.findViewById(R.id.update_name)).getText().toString());
        assertEquals("560003", ((EditText) popup.findViewById(R.id.update_pin)).getText().toString());
        popup.findViewById(R.id.btn_submit).performClick();
        assertTrue(ShadowDialog.getLatestDialog() != popup);
        ShadowDialog.getLatestDialog().dismiss();
        ((EditText) popup.findViewById(R.id.update_plan)).setText("Gold 499");
        submitted(popup);

        JSONObject stored = lead("2");
        assertEquals("Lead", stored.getString("call_status"));
        assertEquals("2", stored.getString("stage"));
        assertEquals("Gold 499", stored.getString("plan"));
        assertEquals("9", stored.getString("manager_id"));
        assertEquals("42", stored.getString("working_time"));
        assertEquals("Pending", lead("1").getString("status"));
        assertEquals(4, rv.getAdapter().getItemCount());
        settleUntil(() -> text(row(rv, 1), R.id.doc_collec_name).equals("Chetan Reddy"));
        assertEquals("Amit Verma", text(row(rv, 0), R.id.doc_collec_name));
    }

    @Test
    public void eachOutcomeIsStoredAndAnEmptiedListFetchesTheNextBatch() throws Exception {
        app.grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE);
        RecyclerView rv = display("2", 5).get().findViewById(R.id.recyclerview_manager_display);

        Dialog popup = call(rv, 0, R.id.doc_collec_phone, 30);
        ((RadioGroup) popup.findViewById(R.id.tm_service_radio_group_pre_post)).check(R.id.radio_answer);
        popup.findViewById(R.id.btn_submit).performClick();
        assertTrue(ShadowDialog.getLatestDialog() != popup);
        ShadowDialog.getLatestDialog().dismiss();
        ((EditText) popup.findViewById(R.id.ed_note)).setText("call back after salary");
        submitted(popup);
        assertEquals("call back after salary", lead("21").getString("tele_note"));

        popup = call(rv, 0, R.id.doc_collec_alt_phone, 20);
        assertEquals("9600050902", CallLogRow.number);
        ((RadioGroup) popup.findViewById(R.id.tm_service_radio_group_pre_post)).check(R.id.radio_reminder);
        Dialog remind = ShadowDialog.getLatestDialog();
        ((TextView) remind.findViewById(R.id.tv_doc_lead_date)).setText("2026-7-1");
        ((TextView) remind.findViewById(R.id.tv_doc_lead_time)).setText("10:30");
        ((EditText) remind.findViewById(R.id.ed_doc_lead_reminder)).setText("wants 5G plan");
        remind.findViewById(R.id.tm_report_tl_modify_date_go).performClick();
        submitted(popup);
        assertEquals("2026-7-1 10:30", lead("22").getString("reminder_date"));
        assertEquals("wants 5G plan", lead("22").getString("reminder_content"));

        for (String lead : new String[] {"23", "24", "25"}) {
            popup = call(rv, 0, R.id.doc_collec_phone, 5);
            ((RadioGroup) popup.findViewById(R.id.tm_service_radio_group_pre_post)).check(R.id.radio_bad);
            submitted(popup);
            assertEquals("Bad", lead(lead).getString("call_status"));
        }
        settleUntil(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals("Bina Naidu", text(row(rv, 0), R.id.doc_collec_name));
    }

    @Test
    public void leavingTheScreenReleasesItsLeadsForTheNextOne() throws Exception {
        ActivityController<Manager_Campaign_Display> first = display("1", 5);
        RecyclerView other = display("1", 2).get().findViewById(R.id.recyclerview_manager_display);
        Field f = Server.class.getDeclaredField("held");
        f.setAccessible(true);
        Set<?> held = (Set<?>) f.get(null);
        first.get().findViewById(R.id.back_tele_upload_lead).performClick();
        assertTrue(first.get().isFinishing());
        first.pause().stop().destroy();
        settleUntil(() -> held.size() == 2);
        long end = System.currentTimeMillis() + 1000; // the left screen's answer comes and goes: it holds nothing new
        settleUntil(() -> System.currentTimeMillis() > end);
        assertEquals(2, held.size());
        RecyclerView next = display("1", 5).get().findViewById(R.id.recyclerview_manager_display);
        assertEquals("Amit Verma", text(row(next, 0), R.id.doc_collec_name));
        assertEquals("Farah Mehta", text(row(other, 0), R.id.doc_collec_name));
    }
}
