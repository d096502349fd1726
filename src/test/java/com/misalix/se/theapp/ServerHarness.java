package com.misalix.se.theapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.Server;

/**
 * Runs each test against a fresh server stand-in; Volley's answers are settled on the main looper.
 * Every test runs on the phone's screen and with real text metrics (as stubs/host/standin/Phone.java has
 * them), so that a report row fits its list. Below is what the tests share: waiting, the login and second
 * requests to the server, and a user's use of the screens (text, spinners, dialogs, lists, calls).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class ServerHarness {

    /** The phone's call log (authority call_log): a table that honours the app's sort order. */
    public static class CallLogTable extends ContentProvider {
        SQLiteDatabase db;
        @Override public boolean onCreate() {
            // An in-memory database, new for each provider instance, so every test starts with an
            // empty call log.
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE calls (number TEXT, duration INTEGER, type INTEGER, date INTEGER)");
            return true;
        }
        /**
         * The app's projection, selection and sort order are passed straight to SQLite.
         */
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String sort) { return db.query("calls", p, s, a, null, null, sort); }
        /**
         * Returns the table's URI, not the URI of the new row.
         */
        @Override public Uri insert(Uri u, ContentValues v) { db.insert("calls", null, v); return u; }
        /**
         * Update and delete change nothing and report 0 rows.
         */
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public String getType(Uri u) { return null; }
    }

    @Before
    public void startServer() {
        // A fresh server for every test. No data written by one test is seen by the next.
        Server.start();
    }

    @After
    public void stopServer() {
        Server.stop();
    }

    /** Leaves the server on https alone, so that a request the app sends in clear text fails. */
    static void onlyHttps() {
        ((com.sun.net.httpserver.HttpServer) System.getProperties().remove("standin.server.http")).stop(0);
    }

    // ---- waiting

    /** Idles the main looper until the condition holds; fails after ten seconds. */
    static void settleUntil(BooleanSupplier condition) {
        // Real time, because Volley's threads run outside the looper's clock.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idles first, so a condition that already holds returns without any sleep.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the app's request did not come to the expected end");
            }
            try {
                // Leaves 50 ms for the network threads between looper rounds.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Like settleUntil, letting the clock run too, so that layouts and posted selections happen. */
    static void until(BooleanSupplier condition) {
        settleUntil(() -> {
            // Each round also moves the paused clock 20 ms, so delayed posts run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return condition.getAsBoolean();
        });
    }

    /** Volley's network threads now alive: each new request queue starts four. */
    static long dispatchers() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof com.android.volley.NetworkDispatcher).count();
    }

    /** Keeps settling for this long (real time), so that answers on their way come. */
    static void settleFor(long ms) {
        long end = System.currentTimeMillis() + ms;
        settleUntil(() -> System.currentTimeMillis() > end);
    }

    /** Five frames of the clock. */
    static void frames() {
        // 5 × 20 ms = 100 ms of looper time.
        for (int i = 0; i < 5; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    // ---- the user and the server

    /** Stores a login as LoginActivity does. */
    static void loggedInAs(String userType, String id, String userCode, String displayName) {
        // commit() writes synchronously, so a screen built right after sees the login.
        RuntimeEnvironment.getApplication().getSharedPreferences("user_info", Context.MODE_PRIVATE).edit()
                .putString("ID", id).putString("user_type", userType).putString("user_code", userCode)
                .putString("DISPLAY_NAME", displayName).commit();
    }

    /** A second request to the server, as another client would make it. */
    static String post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://backend.example/rest/" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream o = c.getOutputStream()) {
            o.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // An error status makes getInputStream() throw, so the test fails with it.
        try (InputStream i = c.getInputStream()) {
            return new String(i.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The lead as the server now holds it (a second request). */
    static JSONObject lead(String id) throws Exception {
        // Takes the first element. An empty answer throws.
        return new JSONArray(post("lead_by", "lead_id=" + id)).getJSONObject(0);
    }

    // ---- screens

    /** The intent of the next screen the app started. */
    static Intent nextIntent() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // peek leaves the intent queued. get takes it off, so each call returns the next started
        // screen.
        until(() -> app.peekNextStartedActivity() != null);
        return app.getNextStartedActivity();
    }

    /** The short class name (".Profile_Activity") of the next screen the app started. */
    static String nextScreen() {
        return nextIntent().getComponent().getShortClassName();
    }

    /** Opens the next screen the app started, with the intent the app gave it. */
    static <T extends Activity> T next(Class<T> expected) {
        Intent intent = nextIntent();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        T screen = Robolectric.buildActivity(expected, intent).setup().get();
        // One round of until: idles and runs the clock 20 ms, so what the new screen posted on
        // start is done.
        until(() -> true);
        return screen;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The report's "Total Data:shown/all" counter. */
    static String counter(Activity a) {
        return text(a, R.id.txt_counter);
    }

    static void counterIs(Activity a, String expected) {
        settleUntil(() -> counter(a).equals(expected));
    }

    /**
     * Picks a spinner item by its text as a phone does: setSelection(i, false), since Robolectric's
     * setSelection(i) calls the listener once more at once.
     */
    static void pick(Activity a, int spinner, String item) {
        Spinner s = a.findViewById(spinner);
        // Waits for more than one entry, since a spinner still holding a single item has not been
        // filled yet.
        until(() -> s.getAdapter() != null && s.getAdapter().getCount() > 1);
        for (int i = 0; i < s.getAdapter().getCount(); i++) {
            if (item.equals(s.getAdapter().getItem(i))) {
                // animate=false selects once. The 200 ms let the posted listener call run.
                s.setSelection(i, false);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                return;
            }
        }
        throw new AssertionError(item + " is not offered");
    }

    /** The open dialog that holds the view with this id. */
    static Dialog dialogWith(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Newest first. Dismissed dialogs are skipped. Returns null if no dialog holds the id.
        for (int i = shown.size() - 1; i >= 0; i--)
            if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) return shown.get(i);
        return null;
    }

    /** Types into the reports' search dialog (By Plan, Campaign, ...) and submits it. */
    static void search(String input) {
        // The search dialog must be the latest one shown.
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.tm_report_tl_name_search_input)).setText(input);
        d.findViewById(R.id.tm_report_tl_search_submit).performClick();
    }

    /** Taps a date field of the dialog and sets the date picker it opens (month 1 to 12). */
    static void pickDate(Dialog dialog, int field, int year, int month, int day) {
        dialog.findViewById(field).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0: month 6 becomes 5.
        picker.updateDate(year, month - 1, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the field show the picked value.
        frames();
    }

    /** Taps a time field of the dialog and sets the time picker it opens. */
    static void pickTime(Dialog dialog, int field, int hour, int minute) {
        dialog.findViewById(field).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        frames();
    }

    /** Opens the toolbar's notification popup and taps one of its entries. */
    static void tapPopupEntry(Activity dashboard, int entry) {
        assertTrue(shadowOf(dashboard).clickMenuItem(R.id.action_notifications));
        // Reads the private field by name, so renaming popupMenu breaks this.
        PopupMenu popup = ReflectionHelpers.getField(dashboard, "popupMenu");
        assertTrue(popup.getMenu().performIdentifierAction(entry, 0));
    }

    // ---- lists

    /** How many rows the list holds (0 before it has an adapter). */
    static int rows(Activity a, int listId) {
        RecyclerView rv = a.findViewById(listId);
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    /** The view of a row, the list scrolled to it and laid out first. */
    static View row(RecyclerView rv, int row) {
        rv.scrollToPosition(row);
        // A view holder exists only once the list has laid out that position.
        until(() -> rv.findViewHolderForAdapterPosition(row) != null);
        return rv.findViewHolderForAdapterPosition(row).itemView;
    }

    static View row(Activity a, int listId, int row) {
        return row((RecyclerView) a.findViewById(listId), row);
    }

    /** A user's drag to the end of the list: the list moves there, then the finger's drag starts and ends. */
    static void scrollToEnd(RecyclerView rv) {
        // Shows the last row first. Then the drag sets the scroll state to DRAGGING and IDLE,
        // through the private setScrollState.
        row(rv, rv.getAdapter().getItemCount() - 1);
        ReflectionHelpers.callInstanceMethod(rv, "setScrollState", ClassParameter.from(int.class, RecyclerView.SCROLL_STATE_DRAGGING));
        ReflectionHelpers.callInstanceMethod(rv, "setScrollState", ClassParameter.from(int.class, RecyclerView.SCROLL_STATE_IDLE));
    }

    /** The user pulls the screen's list down to reload it. */
    static void pull(Activity a) {
        SwipeRefreshLayout swipe = a.findViewById(R.id.swipeRefreshLayout);
        // Calls the private mListener straight away, with no gesture or animation.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
    }

    // ---- calls

    /** The number of the call the app just placed. */
    static String dialledNumber() {
        // Takes the next started screen without waiting, so the call must already have been
        // placed.
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        // For a tel: URI the scheme-specific part is the number.
        return dial.getData().getSchemeSpecificPart();
    }

    /**
     * The call ends after `seconds`: the phone logs it (in CallLogTable), the line goes OFFHOOK then IDLE;
     * returns the outcome popup the screen then shows.
     */
    static Dialog callEnds(Context screen, String number, int seconds) {
        ContentValues row = new ContentValues();
        row.put(CallLog.Calls.NUMBER, number);
        row.put(CallLog.Calls.DURATION, seconds);
        row.put(CallLog.Calls.TYPE, CallLog.Calls.OUTGOING_TYPE);
        row.put(CallLog.Calls.DATE, System.currentTimeMillis());
        // The log row is written before the line state changes, so it is already there when the
        // line goes IDLE.
        screen.getContentResolver().insert(CallLog.Calls.CONTENT_URI, row);
        TelephonyManager tm = screen.getSystemService(TelephonyManager.class);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, number);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE, number);
        // 2.1 s of looper time, so work posted after IDLE runs before the popup is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        return ShadowDialog.getLatestDialog();
    }

    /** Checks an outcome of the call popup. */
    static void outcome(Dialog popup, int radio) {
        ((RadioGroup) popup.findViewById(R.id.tm_service_radio_group_pre_post)).check(radio);
    }
}
