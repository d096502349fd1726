/*
 * Exercises this service's complaint report as its service user sees it. The tests cover paging
 * through fourteen complaints ten at a time, the date, complaint-type and connection-type filters,
 * remarks on a row, and CSV export. openReport logs in, opens the report from the dashboard and
 * waits for the first ten rows. The counter reads shown over total: the type filters keep the
 * total at 14, while a date filter replaces it with the size of its result. Server.stop and
 * Server.start bracket the failure cases, and onlyHttps is called again after each restart.
 */
package com.misalix.se.theapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import standin.Server;

public class TMServiceReportTest extends ServerHarness {

    /**
     * Logs in as service user 3 and reaches the report through the dashboard card, returning once
     * ten rows are shown.
     */
    private static TM_Service_Report_Activity openReport() {
        loggedInAs("tmservice", "3", "TS001", "Sana Khan");
        Robolectric.buildActivity(TM_Service_Dashboard_Activity.class).setup().get()
                .findViewById(R.id.card_view1_tm_service_report_dashboard).performClick();
        TM_Service_Report_Activity report = next(TM_Service_Report_Activity.class);
        until(() -> rows(report, R.id.recyclerview_tm_service) == 10);
        return report;
    }

    /**
     * Complaint id of the top row, used to check which complaint a filter puts first.
     */
    private static String firstId(TM_Service_Report_Activity r) {
        return text(row(r, R.id.recyclerview_tm_service, 0), R.id.tm_service_complain_id);
    }

    /** By Date with the dates given ("" leaves one unset), then Go. */
    private static void dateFilter(TM_Service_Report_Activity r, String from, String to) {
        // Each call opens a fresh date dialog by picking By Date again; the Go button's id picks
        // that dialog out from the ones already shown.
        pick(r, R.id.filter_spinner_tm_service_report, "By Date");
        Dialog dialog = dialogWith(R.id.tm_service_report_tl_modify_date_go);
        // Pairs each date with its role so one loop serves both fields. An empty date skips its
        // field, which gives the from-only range used in the date test.
        for (String[] date : new String[][] {{from, "from"}, {to, "to"}}) {
            if (date[0].isEmpty()) continue;
            int field = date[1].equals("from") ? R.id.tm_service_report_modify_date_from
                    : R.id.tm_service_report_modify_date_to;
            // Dates are year-month-day strings split on the dash into three integers, passed to
            // the picker in that order.
            String[] ymd = date[0].split("-");
            pickDate(dialog, field, Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]), Integer.parseInt(ymd[2]));
            TextView shown = dialog.findViewById(field);
            // Waits until the field shows exactly the string passed in, so the picker must write
            // dates back in the same form. Go is pressed only after both fields are set.
            until(() -> shown.getText().toString().equals(date[0]));
        }
        dialog.findViewById(R.id.tm_service_report_tl_modify_date_go).performClick();
    }

    @Test
    public void listsPageOneLoadsTheNextAtTheEndAndReloadsOnPull() throws Exception {
        onlyHttps();
        TM_Service_Report_Activity report = openReport();
        // Ten of fourteen complaints are loaded, and the highest id, 14, is on top.
        assertEquals("Total Data:10/14", counter(report));
        assertEquals("14", firstId(report));

        // the next page fails once (server down), then the next scroll to the end asks it again
        RecyclerView list = report.findViewById(R.id.recyclerview_tm_service);
        // Toast count before the failure, so the wait below needs a new toast rather than any
        // earlier one.
        int toasts = ShadowToast.shownToastCount();
        Server.stop();
        scrollToEnd(list);
        until(() -> ShadowToast.shownToastCount() > toasts);
        Server.start();
        onlyHttps();
        // With the server back, the same scroll to the end must ask for the failed page again and
        // bring the list to all 14.
        scrollToEnd(list);
        until(() -> rows(report, R.id.recyclerview_tm_service) == 14);
        assertEquals("Total Data:14/14", counter(report));
        // After layout the first visible position is past 0, so appending the page did not jump
        // the list back to the top.
        frames();
        assertTrue(((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition() > 0);

        // A pull drops the appended rows and shows only the first ten again.
        pull(report);
        until(() -> rows(report, R.id.recyclerview_tm_service) == 10);
        assertEquals("Total Data:10/14", counter(report));
    }

    @Test
    public void byDateFiltersAFromOnlyRangeAndAFullRangeAndSaysWhenNothingIsInIt() {
        TM_Service_Report_Activity report = openReport();
        // From-only range: five complaints match, and the counter's total drops to 5 as well.
        dateFilter(report, "2026-04-01", "");
        until(() -> counter(report).equals("Total Data:5/5"));
        assertEquals(5, rows(report, R.id.recyclerview_tm_service));

        // A closed range keeps four complaints, led by id 7.
        dateFilter(report, "2026-02-01", "2026-03-15");
        until(() -> counter(report).equals("Total Data:4/4"));
        assertEquals("7", firstId(report));

        // A range with no complaints gives the toast and leaves the four rows of the previous
        // filter in place.
        dateFilter(report, "2027-01-01", "");
        until(() -> ShadowToast.showedToast("No Data Found In This Range"));
        assertEquals(4, rows(report, R.id.recyclerview_tm_service));

        // Reset returns to the first page, and the scroll after it proves paging works again after
        // a date filter.
        pick(report, R.id.filter_spinner_tm_service_report, "Reset");
        until(() -> counter(report).equals("Total Data:10/14"));
        scrollToEnd(report.findViewById(R.id.recyclerview_tm_service));
        until(() -> rows(report, R.id.recyclerview_tm_service) == 14);
    }

    @Test
    public void complaintAndConnectionTypesFilterTheLoadedRowsAndResetReloads() {
        TM_Service_Report_Activity report = openReport();
        // The sub-filter panel appears for the type filters and hides again on Reset.
        View panel = report.findViewById(R.id.linear_spinner_visible_tm_service);
        pick(report, R.id.filter_spinner_tm_service_report, "By Complain_type");
        assertEquals(View.VISIBLE, panel.getVisibility());
        // Billing keeps 2 of the loaded rows while the total stays 14, with id 11 as the top
        // match.
        pick(report, R.id.visible_spinner_tm_service_report, "Billing");
        assertEquals("Total Data:2/14", counter(report));
        assertEquals("11", firstId(report));

        // Switching to the connection filter works on all loaded rows, not on the two Billing
        // rows: 6 Postpaid rows remain, and the last index, 5, is checked.
        pick(report, R.id.filter_spinner_tm_service_report, "By Connection_type");
        pick(report, R.id.visible_spinner_tm_service_report, "Postpaid");
        assertEquals("Total Data:6/14", counter(report));
        assertEquals("Postpaid", text(row(report, R.id.recyclerview_tm_service, 5), R.id.tm_service_connection));

        pick(report, R.id.filter_spinner_tm_service_report, "Reset");
        until(() -> counter(report).equals("Total Data:10/14"));
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void aRemarkIsSentAndShownAndAnEmptyOneIsRefused() {
        onlyHttps();
        TM_Service_Report_Activity report = openReport();
        // The same row button is clicked again for the second attempt after the server is back.
        View button = row(report, R.id.recyclerview_tm_service, 1).findViewById(R.id.tm_service_remark_button);
        button.performClick();
        Dialog dialog = dialogWith(R.id.tm_service_ed_remark);
        // An empty remark is refused with a toast, and the dialog stays open.
        dialog.findViewById(R.id.tm_service_btn__remark_submit).performClick();
        assertEquals("Please write some remark before proceeding", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        // with the server down the remark is not stored, and the user is told so
        Server.stop();
        ((EditText) dialog.findViewById(R.id.tm_service_ed_remark)).setText("Tower fixed");
        // With the server stopped, the failure toast appears and the success toast never does.
        dialog.findViewById(R.id.tm_service_btn__remark_submit).performClick();
        until(() -> ShadowToast.showedToast("Remarks not submitted, please try again"));
        assertFalse(ShadowToast.showedToast("Remarks submitted successfully"));
        Server.start();
        onlyHttps();

        button.performClick();
        dialog = dialogWith(R.id.tm_service_ed_remark);
        ((EditText) dialog.findViewById(R.id.tm_service_ed_remark)).setText("Tower fixed");
        dialog.findViewById(R.id.tm_service_btn__remark_submit).performClick();
        // With the server up, the dialog closes as soon as submit is clicked, and the row's remark
        // view updates once the reply arrives.
        assertFalse(dialog.isShowing());
        TextView remark = row(report, R.id.recyclerview_tm_service, 1).findViewById(R.id.tm_service_problem_type_remarks);
        until(() -> remark.getText().toString().equals("Tower fixed"));

        // Opening the report afresh reads the remark from the server, so it was stored and not
        // only shown.
        TM_Service_Report_Activity again = openReport();
        assertEquals("Tower fixed", text(row(again, R.id.recyclerview_tm_service, 1), R.id.tm_service_problem_type_remarks));
    }

    @Test
    public void exportAsksForStorageAndWritesTheShownRows() throws Exception {
        TM_Service_Report_Activity report = openReport();
        // Only Prepaid rows are shown before export, so the file must hold those alone.
        pick(report, R.id.filter_spinner_tm_service_report, "By Connection_type");
        pick(report, R.id.visible_spinner_tm_service_report, "Prepaid");
        report.findViewById(R.id.tm_service_exportcsv).performClick();

        // The first export click only asks for storage. dir.list() is null because the folder does
        // not exist yet, so nothing is written before the grant.
        ShadowActivity.PermissionsRequest asked = shadowOf(report).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        File dir = new File(Environment.getExternalStorageDirectory(), "Acme Telecom");
        assertNull(dir.list());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // The permission result is driven by hand with both entries granted, and this call writes
        // the file and shows the saved toast.
        report.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        assertEquals("File Saved at internal storage/Acme Telecom", ShadowToast.getTextOfLatestToast());
        String csv = new String(Files.readAllBytes(dir.listFiles()[0].toPath()));
        assertTrue(csv, csv.startsWith("complain_id,user_id,complain_dt,connection,name,phone,address,pincode,landmark,problem_type,note,remarks"));
        // Splitting on the Prepaid column with commas around it counts its occurrences: 5 pieces
        // mean 4 rows. The 5 lines are the header plus these 4 rows, and the -1 limit keeps
        // trailing empty fields, so each line must have exactly the header's 12 columns.
        assertEquals(4, csv.split(",Prepaid,").length - 1);
        assertFalse(csv.contains("Postpaid"));
        assertEquals(5, csv.split("\n").length);
        for (String line : csv.split("\n")) assertEquals(line, 12, line.split(",", -1).length);

        // back to Select in the sub-filter: the counter and the export are all the loaded rows again
        pick(report, R.id.visible_spinner_tm_service_report, "Select");
        assertEquals("Total Data:10/14", counter(report));
        report.findViewById(R.id.tm_service_exportcsv).performClick();
        // The permission is already granted, so this click writes a second file without another
        // request.
        until(() -> dir.list().length == 2);
        String[] names = dir.list();
        // After sorting, the second name is the file checked: its 11 lines are the header and ten
        // rows, now including Postpaid ones.
        Arrays.sort(names);
        String all = new String(Files.readAllBytes(new File(dir, names[1]).toPath()));
        assertEquals(11, all.split("\n").length);
        assertTrue(all.contains(",Postpaid,"));
    }
}
