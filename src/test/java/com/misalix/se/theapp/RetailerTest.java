/*
 * Drives the retailer's screens in Robolectric against the Server started for each test: the
 * dashboard's navigation, submitting a lead, and the paged, filtered and exported lead report.
 * Each screen opens with a retailer login already stored in shared preferences, as user id 5 and
 * code RT001. Report checks first wait for the "Total Data:shown/all" counter, because rows arrive
 * from Volley and only settle on the main looper. Rows are then read one column at a time, joined
 * with "|" in adapter order.
 */
package com.misalix.se.theapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import standin.Server;

/** The retailer's dashboard, lead upload and lead report against the server stand-in (seed: 27 leads of retailer 5). */
public class RetailerTest extends ServerHarness {

    /**
     * The login is stored before the activity is built, so its creation already sees the
     * retailer's preferences; setup() runs create, start and resume, so the screen's first request
     * has been sent when this returns.
     */
    private static <T extends Activity> T open(Class<T> screen) {
        loggedInAs("retailer", "5", "RT001", "Ravi Mobiles");
        return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    /**
     * Blocks until the counter reads the given text, e.g. "Total Data:10/27" once the first page
     * of ten of the 27 seeded leads is in, so callers read rows only after they have loaded.
     */
    private static Retailer_Report_Activity openReport(String counter) {
        Retailer_Report_Activity report = open(Retailer_Report_Activity.class);
        counterIs(report, counter);
        return report;
    }

    /** The report's rows: the text of one column, row by row. */
    private static String column(Activity a, int column) {
        // row() scrolls each row into view and lays it out before its text is read, since a
        // RecyclerView only binds views near the visible area; the list is then put back at the
        // top and the looper idled, so the next read or scroll starts from a known position.
        RecyclerView rv = a.findViewById(R.id.recyclerview_retail_report);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            sb.append(sb.length() == 0 ? "" : "|").append(text(row(rv, i), column));
        }
        rv.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        return sb.toString();
    }

    /**
     * Each tap must start the screen at the same index in screens; nextIntent() takes the started
     * intent off the queue, so one check never sees the intent of an earlier tap.
     */
    @Test
    public void dashboardWelcomesTheRetailerAndOpensEachScreen() {
        Activity dashboard = open(Retailer_Dashboard_Activity.class);
        assertEquals("Welcome Ravi Mobiles", text(dashboard, R.id.dashboard_tv));
        int[] taps = {R.id.card_view1_retailer_upload_lead_dashboard, R.id.card_view2_retailer_report_dashboard,
                R.id.profile_dashboard, R.id.notification};
        Class<?>[] screens = {Retailer_Upload_Lead_Activity.class, Retailer_Report_Activity.class,
                Profile_Activity.class, Notification_Activity.class};
        for (int i = 0; i < taps.length; i++) {
            dashboard.findViewById(taps[i]).performClick();
            assertEquals(screens[i].getName(), nextIntent().getComponent().getClassName());
        }
    }

    @Test
    public void anUploadedLeadIsStoredClearedFromTheFormAndShownFirstInTheReport() throws Exception {
        Activity upload = open(Retailer_Upload_Lead_Activity.class);
        type(upload, R.id.edit_retail_upload_name, "Neha Rao");
        type(upload, R.id.edit_retail_upload_phone, "9811122233");
        type(upload, R.id.edit_retail_upload_altphone, "9811122234");
        type(upload, R.id.edit_retail_upload_email, "neha@example.com");
        type(upload, R.id.edit_retail_upload_plan, "Max 599");
        pick(upload, R.id.spinner_retail_upload_ctype, "mnp");
        upload.findViewById(R.id.retail_btnsubmit_ForUl).performClick();
        // The form is only cleared after the server answers, so this waits for the success toast
        // before checking that the fields are empty.
        settleUntil(() -> "Form Submitted Successfully".equals(ShadowToast.getTextOfLatestToast()));
        for (int id : new int[] {R.id.edit_retail_upload_name, R.id.edit_retail_upload_phone,
                R.id.edit_retail_upload_altphone, R.id.edit_retail_upload_email, R.id.edit_retail_upload_plan}) {
            assertEquals("", text(upload, id));
        }
        assertEquals("Select", ((Spinner) upload.findViewById(R.id.spinner_retail_upload_ctype)).getSelectedItem());

        // The new lead joins the 27 seeded ones, giving 28, and the first page still holds ten
        // rows with the newest lead on top.
        Activity report = openReport("Total Data:10/28");
        assertTrue(column(report, R.id.tvReport_Name).startsWith("Neha Rao|Faisal Saxena|"));
        assertTrue(column(report, R.id.tvReport_AltPhone).startsWith("9811122234|"));
        assertTrue(column(report, R.id.tvReport_C_type).startsWith("mnp|"));
        assertTrue(column(report, R.id.tvReport_status).startsWith("Pending|"));

        // the e-mail is not on the report: the server's own list of the retailer's leads holds it
        String leads = post("lead/1", "user_type=retailer&user_id=5");
        // post() goes to the server directly rather than through the app, so this reads what was
        // stored; one substring checks name, both phone numbers and e-mail together on the same
        // lead.
        assertTrue(leads.contains("\"name\":\"Neha Rao\",\"phone\":\"9811122233\",\"alt_phone\":\"9811122234\",\"email\":\"neha@example.com\""));
    }

    /**
     * First the customer type is left at "Select", then every field is filled but the stored user
     * code is removed; both submissions must bring up the same alert, and the typed name must stay
     * in the form.
     */
    @Test
    public void aLeadWithoutCustomerTypeOrUserCodeIsRefusedWithTheAlert() {
        Activity upload = open(Retailer_Upload_Lead_Activity.class);
        type(upload, R.id.edit_retail_upload_name, "Neha Rao");
        type(upload, R.id.edit_retail_upload_phone, "9811122233");
        type(upload, R.id.edit_retail_upload_plan, "Max 599");
        // Lets work posted by setText and the spinner run before the tap.
        shadowOf(Looper.getMainLooper()).idle();
        upload.findViewById(R.id.retail_btnsubmit_ForUl).performClick();
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals(" Please fill in all fields marked with * ", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        assertEquals("Neha Rao", text(upload, R.id.edit_retail_upload_name));

        // every field filled, but no user code stored
        RuntimeEnvironment.getApplication().getSharedPreferences("user_info", Context.MODE_PRIVATE).edit().remove("user_code").commit();
        // A new screen is built after the user code is removed from preferences, so it starts
        // without one.
        upload = Robolectric.buildActivity(Retailer_Upload_Lead_Activity.class).setup().get();
        type(upload, R.id.edit_retail_upload_name, "Neha Rao");
        type(upload, R.id.edit_retail_upload_phone, "9811122233");
        type(upload, R.id.edit_retail_upload_plan, "Max 599");
        pick(upload, R.id.spinner_retail_upload_ctype, "mnp");
        upload.findViewById(R.id.retail_btnsubmit_ForUl).performClick();
        // Comparing with the first alert proves that a new dialog appeared, not that the earlier
        // one was still showing.
        assertTrue(ShadowDialog.getLatestDialog() != alert && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(" Please fill in all fields marked with * ", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    /**
     * With only https left open the report still loads. Once the Server is stopped, the request
     * for the second page goes unanswered; the counter reaches 20/27 only after the restart and a
     * second scroll to the end, so the lost page is asked for again.
     */
    @Test
    public void reportPagesOnAtTheEndAsksAFailedPageAgainAndReloadsOnAPull() {
        onlyHttps();
        Activity report = openReport("Total Data:10/27");
        assertTrue(column(report, R.id.tvReport_Name).startsWith("Faisal Saxena|Chirag Desai|Jaya Naidu|"));
        Server.stop(); // the next page fails, and is asked again on the next scroll
        // The count is taken now so the wait below ends on the toast for the lost page and not on
        // an earlier toast.
        int toasts = ShadowToast.shownToastCount();
        scrollToEnd(report.findViewById(R.id.recyclerview_retail_report));
        settleUntil(() -> ShadowToast.shownToastCount() > toasts);
        Server.start();
        scrollToEnd(report.findViewById(R.id.recyclerview_retail_report));
        counterIs(report, "Total Data:20/27");
        assertTrue(column(report, R.id.tvReport_Name).endsWith("|Zubin Sinha|Eshan Pillai"));

        // The pull reloads from the first page: the counter drops to 10/27 and the adapter holds
        // ten rows, not twenty, so the reload replaces the rows rather than adding to them.
        pull(report);
        counterIs(report, "Total Data:10/27");
        assertEquals(10, ((RecyclerView) report.findViewById(R.id.recyclerview_retail_report)).getAdapter().getItemCount());
    }

    @Test
    public void planAndStatusFilterTheLoadedRowsAndCountThem() {
        onlyHttps();
        Activity report = openReport("Total Data:10/27");
        // "By Plan" opens the search dialog that search() fills and submits.
        pick(report, R.id.filter_spinner_tm_report, "By Plan");
        // Lowercase here, while the export test's "Smart 399" finds the same two leads, so the
        // plan match ignores case.
        search("smart 399");
        assertEquals("Imran Kapoor|Mohan Ghosh", column(report, R.id.tvReport_Name));
        // Only the ten loaded rows are filtered: the shown count falls to 2 while the total stays
        // 27.
        assertEquals("Total Data:2/27", counter(report));

        pick(report, R.id.filter_spinner_tm_report, "By Status");
        assertEquals(View.VISIBLE, report.findViewById(R.id.linear_spinner_visible_retailer).getVisibility());
        Spinner status = report.findViewById(R.id.visible_spinner_retailer_report);
        // The status spinner becomes visible before its entries are there, so this waits for five
        // entries before pick() looks for "Worked".
        settleUntil(() -> status.getCount() == 5);
        pick(report, R.id.visible_spinner_retailer_report, "Worked");
        assertEquals("Worked|Worked|Worked|Worked|Worked|Worked", column(report, R.id.tvReport_status));
        assertEquals("Total Data:6/27", counter(report));
        pick(report, R.id.visible_spinner_retailer_report, "Verified");
        // Picking another status filters the loaded rows again, not just the rows "Worked" left.
        assertEquals("Dolly Kulkarni|Mohan Ghosh|Lata Kulkarni|Kiran Desai", column(report, R.id.tvReport_Name));
        assertEquals("Total Data:4/27", counter(report));
    }

    @Test
    public void dateFilterAsksTheServerAndResetFilterBringsBackPaging() {
        onlyHttps();
        Activity report = openReport("Total Data:10/27");
        pick(report, R.id.filter_spinner_tm_report, "By Date");
        assertEquals("Items being filtered By Modify Date", ShadowToast.getTextOfLatestToast());
        Dialog dates = ShadowDialog.getLatestDialog();
        // pickDate takes months 1 to 12, so 6 is June, and the to field shows the date as
        // 2026-06-06.
        pickDate(dates, R.id.tm_report_modify_date_from, 2026, 6, 1);
        pickDate(dates, R.id.tm_report_modify_date_to, 2026, 6, 6);
        assertEquals("2026-06-06", ((TextView) dates.findViewById(R.id.tm_report_modify_date_to)).getText().toString());
        dates.findViewById(R.id.tm_report_tl_modify_date_go).performClick();
        // Unlike plan and status, this filter's answer replaces the rows: both numbers become 3,
        // the total included.
        counterIs(report, "Total Data:3/3");
        assertEquals("Chirag Desai|Jaya Naidu|Imran Kapoor", column(report, R.id.tvReport_Name));

        pick(report, R.id.filter_spinner_tm_report, "Reset Filter");
        // Reset reloads the first page, and the scroll to the end loads the second page again, so
        // paging works once more after the date filter.
        counterIs(report, "Total Data:10/27");
        scrollToEnd(report.findViewById(R.id.recyclerview_retail_report));
        counterIs(report, "Total Data:20/27");
    }

    @Test
    public void exportAsksForStorageThenWritesTheShownRows() throws Exception {
        Activity report = openReport("Total Data:10/27");
        pick(report, R.id.filter_spinner_tm_report, "By Plan");
        search("Smart 399");

        // The first tap only asks for storage permission; nothing is written yet, as the missing
        // folder shows.
        report.findViewById(R.id.retailer_report_exportcsv).performClick();
        File folder = new File(Environment.getExternalStorageDirectory(), "Northwind Telecom");
        assertFalse(folder.exists());
        ShadowActivity.PermissionsRequest asked = shadowOf(report).getLastRequestedPermission();
        assertTrue(java.util.Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        // The permission is granted on the application's shadow and the activity's callback is
        // called by hand, since Robolectric does not answer a permission request itself.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        int[] granted = new int[asked.requestedPermissions.length];
        java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        report.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);

        assertEquals("File Saved at internal storage/Northwind Telecom", ShadowToast.getTextOfLatestToast());
        File[] files = folder.listFiles();
        assertEquals(1, files.length);
        // Retailer_Report followed by digits, dashes or underscores.
        assertTrue(files[0].getName().matches("Retailer_Report[-_0-9]+\\.csv"));
        String csv = new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(csv.startsWith("modify_date, phone,alt_phone,name,plan,"));
        assertTrue(csv.contains("2026-06-02 11:25:00,"));
        assertTrue(csv.contains(",Imran Kapoor,Smart 399,"));
        assertTrue(csv.contains(",Mohan Ghosh,Smart 399,"));
        // Only the shown rows are written: a loaded lead that the plan filter hid is absent from
        // the file.
        assertFalse(csv.contains("Faisal Saxena"));
    }
}
