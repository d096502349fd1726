/*
 * Runs the team manager's dashboard, lead report and complaint form against the local server.
 * report logs in with a given user type and id, opens the lead report and waits for the expected
 * counter. That counter differs by role: 27 leads for teammanager 1 and 32 for adminteammanager 2.
 * The lead report tests cover paging ten at a time, retrying a failed page, pull to reload, the
 * filters, name lookups for a row's ids and CSV export. The complaint tests build the form with
 * complaintForm and fill, and read what the server stored with newestComplaintOfUser1.
 */
package com.misalix.se.theapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import com.misalix.se.theapp.DataModel.TM_Report_Datamodel;
import standin.Server;

/** The team manager: TM_Dashboard, TM_Report_Activity (lead report, filters, CSV) and TM_Customer_Service,
 *  on the phone's screen size. */
public class TeamManagerTest extends ServerHarness {

    /**
     * Both roles share the login code and name, so only the user type and id change what the
     * report lists.
     */
    private static TM_Report_Activity report(String userType, String id, String expected) {
        loggedInAs(userType, id, "TM001", "Tara Menon");
        TM_Report_Activity r = Robolectric.buildActivity(TM_Report_Activity.class).setup().get();
        counterIs(r, expected);
        return r;
    }

    @Test
    public void dashboardGreetsTheUserAndOpensEachScreen() {
        loggedInAs("teammanager", "1", "TM001", "Tara Menon");
        TM_Dashboard d = Robolectric.buildActivity(TM_Dashboard.class).setup().get();
        // The greeting is "Welcome " plus the logged-in name. Each card then starts the screen
        // whose short class name nextScreen returns.
        assertEquals("Welcome Tara Menon", text(d, R.id.dashboard_tv));
        d.findViewById(R.id.card_view1_tm_report_dashboard).performClick();
        assertEquals(".TM_Report_Activity", nextScreen());
        d.findViewById(R.id.card_view2_tm_customer_service_dashboard).performClick();
        assertEquals(".TM_Customer_Service", nextScreen());
        d.findViewById(R.id.profile_dashboard).performClick();
        assertEquals(".Profile_Activity", nextScreen());
        d.findViewById(R.id.notification).performClick();
        assertEquals(".Notification_Activity", nextScreen());
    }

    @Test
    public void reportListsTheTeamsLeadsPageByPageAndAPullReloads() throws Exception {
        // 27 leads load ten per page: 10, then 20, then the remaining 7.
        TM_Report_Activity r = report("teammanager", "1", "Total Data:10/27");
        RecyclerView rv = r.findViewById(R.id.tm_report_recyclerView);
        assertEquals("Faisal Saxena", text(row(rv, 0), R.id.tvReport_Name));
        // a page that fails is asked again at the next scroll to the end
        Server.stop();
        int toasts = ShadowToast.shownToastCount();
        scrollToEnd(rv);
        settleUntil(() -> ShadowToast.shownToastCount() > toasts);
        Server.start();
        scrollToEnd(rv);
        counterIs(r, "Total Data:20/27");
        scrollToEnd(rv);
        counterIs(r, "Total Data:27/27");
        assertEquals("Amit Verma", text(row(rv, 26), R.id.tvReport_Name));
        // A scroll after the last page gives the no-more-data toast instead of rows.
        scrollToEnd(rv);
        settleUntil(() -> "No more Data Found".equals(ShadowToast.getTextOfLatestToast()));

        // A pull drops the later pages, and both the counter and the adapter are back to ten.
        pull(r);
        counterIs(r, "Total Data:10/27");
        assertEquals(10, rv.getAdapter().getItemCount());
    }

    @Test
    public void filtersKeepTheMatchingLoadedRowsAndResetReloads() {
        onlyHttps();
        TM_Report_Activity r = report("adminteammanager", "2", "Total Data:10/32");
        // Each entry holds a filter label, the text typed into its search dialog and the count
        // expected out of 32. The dialog's title view must show the label; for example, By TM with
        // 1 keeps 8 rows.
        String[][] searches = {{"By TM", "1", "8"}, {"By Retailer", "5", "8"}, {"By Manager", "9", "10"},
                {"By Docboy", "6", "3"}, {"By Sales", "7", "3"}};
        for (String[] s : searches) {
            pick(r, R.id.filter_spinner_tm_report, s[0]);
            Dialog d = ShadowDialog.getLatestDialog();
            assertEquals(s[0], ((TextView) d.findViewById(R.id.tm_service_tv_remark)).getText().toString());
            search(s[1]);
            assertEquals(s[0], "Total Data:" + s[2] + "/32", counter(r));
        }
        // The connection-type picks apply at once with no dialog: 4 fresh leads and 6 mnp.
        pick(r, R.id.filter_spinner_tm_report, "By CType : fresh");
        assertEquals("Total Data:4/32", counter(r));
        pick(r, R.id.filter_spinner_tm_report, "By CType : mnp");
        assertEquals("Total Data:6/32", counter(r));

        pick(r, R.id.filter_spinner_tm_report, "By Modify Date");
        Dialog d = ShadowDialog.getLatestDialog();
        ((TextView) d.findViewById(R.id.tm_report_modify_date_from)).setText("2026-06-01");
        ((TextView) d.findViewById(R.id.tm_report_modify_date_to)).setText("2026-06-30");
        // Dates are set straight into the text views rather than through a picker. Go returns a
        // new result whose total is its own size, 6 of 6.
        d.findViewById(R.id.tm_report_tl_modify_date_go).performClick();
        counterIs(r, "Total Data:6/6");

        // Reset Filter reloads the first page of the full list.
        pick(r, R.id.filter_spinner_tm_report, "Reset Filter");
        counterIs(r, "Total Data:10/32");
    }

    @Test
    public void aRowsNamesComeFromItsOwnIdsOnTheScreensQueue() {
        TM_Report_Activity r = report("adminteammanager", "2", "Total Data:10/32");
        // The second page brings the loaded rows to 20.
        scrollToEnd(r.findViewById(R.id.tm_report_recyclerView));
        counterIs(r, "Total Data:20/32"); // the last row parsed, Usha Joshi, has no retailer and no TM
        // Before any lookup, index 7 of the export list holds raw ids in its name fields: retailer
        // 5 and TM 1.
        TM_Report_Datamodel dolly = r.tm_report_export_csv_array.get(7);
        assertEquals("Dolly Kulkarni|5|1", dolly.getTvReport_Name() + "|" + dolly.getTvReport_Retailer() + "|" + dolly.getTvReport_TM());
        // Two lookups for the same row leave the dispatchers count unchanged, so they start no
        // extra ones. The toast reset clears earlier messages, so the final check sees only what
        // these lookups raise.
        long before = dispatchers();
        ShadowToast.reset();
        r.requestVolleyDocboy(dolly.getTvReport_Doc_boy(), dolly, r.FIELD_DOCBOY);
        r.requestVolleyDocboy(dolly.getTvReport_Doc_boy(), dolly, r.FIELD_DOCBOY);
        assertEquals(before, dispatchers());
        // The lookups are done when the TM field holds the name teammanager in place of id 1. By
        // then the doc boy, manager and retailer fields also hold their role names.
        settleUntil(() -> "teammanager".equals(dolly.getTvReport_TM()));
        assertEquals("docboy|manager|retailer", dolly.getTvReport_Doc_boy() + "|" + dolly.getTvReport_manager()
                + "|" + dolly.getTvReport_Retailer());
        assertFalse(ShadowToast.showedToast("no data found!")); // no lookup of her empty subadmin id
    }

    @Test
    public void anEmptyReportTakesADrag() {
        // User 99 has no leads, so the first load ends with the no-more-data toast and an empty
        // list.
        loggedInAs("teammanager", "99", "TM099", "New Manager");
        TM_Report_Activity r = Robolectric.buildActivity(TM_Report_Activity.class).setup().get();
        settleUntil(() -> "No more Data Found".equals(ShadowToast.getTextOfLatestToast()));
        // Waits until the filter spinner has a selection, so setup is complete before the drag.
        until(() -> r.selectedItem != null);
        RecyclerView rv = r.findViewById(R.id.tm_report_recyclerView);
        // A drag and then idle are driven through RecyclerView's private setScrollState. The test
        // passes only if this throws nothing and the list stays at zero rows.
        ReflectionHelpers.callInstanceMethod(rv, "setScrollState", ClassParameter.from(int.class, RecyclerView.SCROLL_STATE_DRAGGING));
        ReflectionHelpers.callInstanceMethod(rv, "setScrollState", ClassParameter.from(int.class, RecyclerView.SCROLL_STATE_IDLE));
        assertEquals(0, rows(r, R.id.tm_report_recyclerView));
    }

    @Test
    public void exportAsksForStorageAndWritesTheShownRows() throws Exception {
        TM_Report_Activity r = report("teammanager", "1", "Total Data:10/27");
        // The list is filtered to mnp leads and the filter is set back to Select; the five
        // filtered rows stay, and a scroll to the end adds no page.
        pick(r, R.id.filter_spinner_tm_report, "By CType : mnp");
        // back on Select, a scroll to the end loads no page over the filtered rows
        pick(r, R.id.filter_spinner_tm_report, "Select");
        RecyclerView rv = r.findViewById(R.id.tm_report_recyclerView);
        scrollToEnd(rv);
        // Settles for a while, so any page request would have landed before the counts are
        // checked.
        settleFor(1500);
        assertEquals("Total Data:5/27", counter(r));
        assertEquals(5, rv.getAdapter().getItemCount());
        r.findViewById(R.id.tm_report_btnExportCsv).performClick();
        String[] asked = shadowOf(r).getLastRequestedPermission().requestedPermissions;
        assertTrue(java.util.Arrays.asList(asked).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        // The folder does not exist before the grant, so the click alone writes nothing.
        File dir = new File(Environment.getExternalStorageDirectory(), "Northwind Telecom");
        assertFalse(dir.exists());

        shadowOf(r.getApplication()).grantPermissions(asked);
        // Uses the activity's own request code ALL_PERM with both results granted, and this call
        // writes the file.
        r.onRequestPermissionsResult(TM_Report_Activity.ALL_PERM, asked,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals("File Saved at internal storage/Northwind Telecom", ShadowToast.getTextOfLatestToast());
        File[] files = dir.listFiles();
        assertEquals(1, files.length);
        // The header starts with modify date, phone, alt phone and name. Each of the five mnp
        // leads is in the file, and a lead outside the filter is not.
        String csv = new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(csv, csv.startsWith("modify_date,phone,alt_phone,name,"));
        for (String mnp : new String[] {"Faisal Saxena", "Chirag Desai", "Hema Sinha", "Dolly Kulkarni", "Lata Kulkarni"})
            assertTrue(mnp, csv.contains(mnp));
        assertFalse(csv.contains("Jaya Naidu"));
    }

    /** Opens the complaint form once its types have come, picks the connection type and fills the form. */
    private static TM_Customer_Service complaintForm(int connection, String... fields) {
        // Every form belongs to teammanager 1, which is the user newestComplaintOfUser1 reads
        // back.
        loggedInAs("teammanager", "1", "TM001", "Tara Menon");
        TM_Customer_Service c = Robolectric.buildActivity(TM_Customer_Service.class).setup().get();
        // The complaint types arrive asynchronously, and five entries mean they are loaded before
        // the radio is touched.
        settleUntil(() -> ((Spinner) c.findViewById(R.id.spinner_customer_service_tm)).getCount() == 5);
        assertEquals(View.GONE, c.findViewById(R.id.linear_form).getVisibility());
        ((RadioButton) c.findViewById(connection)).setChecked(true);
        assertEquals(View.VISIBLE, c.findViewById(R.id.linear_form).getVisibility());
        fill(c, fields);
        return c;
    }

    /**
     * Types the given values into name, number, address and pin, in that order. Fewer values leave
     * the later fields untouched, and at most four may be passed.
     */
    private static void fill(Activity c, String... fields) {
        int[] ids = {R.id.customer_name_tm_customer_service, R.id.number_tm_customer_service,
                R.id.address_tm_customer_service, R.id.pin_tm_customer_service};
        for (int i = 0; i < fields.length; i++) type(c, ids[i], fields[i]);
    }

    /**
     * Posts to the list endpoint as teammanager 1 and takes entry 0, which these tests treat as
     * the latest complaint.
     */
    private static JSONObject newestComplaintOfUser1() throws Exception {
        return new JSONArray(post("complain_list/", "user_type=teammanager&user_id=1")).getJSONObject(0);
    }

    @Test
    public void aComplaintIsStoredUnderTheUsersIdAndTheFormClears() throws Exception {
        onlyHttps();
        TM_Customer_Service c = complaintForm(R.id.radio_postpaid, "Kamal Rao", "9500099001", "7 Temple Road", "560019");
        // Choosing Other opens a dialog for the complaint text, and its submit writes that text
        // into the notes field.
        pick(c, R.id.spinner_customer_service_tm, "Other");
        Dialog note = ShadowDialog.getLatestDialog();
        ((EditText) note.findViewById(R.id.tm_other_complaint_type)).setText("Wrong plan activated");
        note.findViewById(R.id.tm_other_complaint_submit).performClick();
        assertEquals("Wrong plan activated", text(c, R.id.notes_tm_customer_service));

        // After the success toast the name and pin fields are empty. The stored complaint carries
        // each field as typed, with Other as its type and the dialog text as its note.
        c.findViewById(R.id.submit_customer_service_tm).performClick();
        settleUntil(() -> "Form Submitted Successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", text(c, R.id.customer_name_tm_customer_service));
        assertEquals("", text(c, R.id.pin_tm_customer_service));
        JSONObject stored = newestComplaintOfUser1();
        assertEquals("Kamal Rao|9500099001|Postpaid|Other|Wrong plan activated", stored.getString("name") + "|"
                + stored.getString("phone") + "|" + stored.getString("connection") + "|"
                + stored.getString("problem_type") + "|" + stored.getString("note"));

        // the next complaint of the cleared form carries no note of the one before
        fill(c, "Lalit Jain", "9500099002", "8 Temple Road", "560019");
        // Only the fields are refilled and the type spinner is left alone, so the stored complaint
        // has type Network and an empty note.
        int toasts = ShadowToast.shownToastCount();
        c.findViewById(R.id.submit_customer_service_tm).performClick();
        settleUntil(() -> ShadowToast.shownToastCount() > toasts);
        stored = newestComplaintOfUser1();
        assertEquals("Lalit Jain|Network|", stored.getString("name") + "|" + stored.getString("problem_type")
                + "|" + stored.getString("note"));
    }

    @Test
    public void anEmptyFieldGivesTheAlertAndNothingIsSent() throws Exception {
        // The pin is left out, so submit stops at the alert, whose message has a space at each
        // end.
        TM_Customer_Service c = complaintForm(R.id.radio_prepaid, "Kamal Rao", "9500099001", "7 Temple Road");
        c.findViewById(R.id.submit_customer_service_tm).performClick();
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals(" Please fill in all fields marked with * ",
                ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        settleUntil(() -> true);
        // After settling, the list reply is a quoted empty string rather than an array, so the
        // server stored nothing for user 1.
        assertEquals("\"\"", post("complain_list/", "user_type=teammanager&user_id=1"));
    }
}
