/*
 * Checks the telecaller's campaign report. Telecaller 7's leads show seven rows on the first page
 * and eleven after the next, and a pull reloads the first page. Filters by plan, date and status
 * narrow the list before Reset restores paging. The @Before method opens the report and waits for
 * seven rows; shows waits for a row count and checks the counter, which here reads only the shown
 * count. The export test writes the filtered rows to CSV after the storage permission is granted
 * by hand.
 */
package com.misalix.se.theapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/** Tele_Campaign_Report: the telecaller's leads worked as Lead, pages, reload, filters and CSV export. */
public class TeleCampaignReportTest extends ServerHarness {

    private Tele_Campaign_Report report;
    private RecyclerView rv;

    @Before
    public void telecaller() {
        loggedInAs("telecaller", "7", "TC001", "Priya Nair");
        report = Robolectric.buildActivity(Tele_Campaign_Report.class).setup().get();
        rv = report.findViewById(R.id.recyclerview_retail_report);
        // Seven leads make up the first page for telecaller 7.
        shows(7);
    }

    /**
     * Waits until the adapter exists and holds exactly the given count, then requires the counter
     * to read that count with no total after it.
     */
    private void shows(int rows) {
        settleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == rows);
        assertEquals("Total Data:" + rows, counter(report));
    }

    @Test
    public void listsTheLeadsWorkedAsLeadPageByPageAndReloadsOnAPull() throws Exception {
        // Row 0 shows the first lead's name, phone, plan, status and modify date.
        View first = row(rv, 0);
        assertEquals("Gita Chopra", text(first, R.id.tvReport_Name));
        assertEquals("9700041147", text(first, R.id.tvReport_Phone));
        assertEquals("Family 999", text(first, R.id.tvReport_Plan));
        assertEquals("Worked", text(first, R.id.tvReport_status));
        assertEquals("2026-06-09 09:30:00", text(first, R.id.tvReport_ModifyDate));

        // Dispatcher count before paging, compared after the pull to show that loading and
        // reloading added none.
        long threads = dispatchers();
        scrollToEnd(rv);
        // The next page adds four rows, bringing the list to eleven.
        shows(11);
        assertEquals("Pooja Sharma", text(row(rv, 7), R.id.tvReport_Name));

        // past the last page: each scroll to the end asks again
        for (int i = 0; i < 2; i++) {
            // Resetting the toasts before each scroll means the toast has to come again, so every
            // scroll past the end asks once more.
            ShadowToast.reset();
            scrollToEnd(rv);
            settleUntil(() -> "No Data Found".equals(ShadowToast.getTextOfLatestToast()));
        }

        pull(report);
        shows(7);
        assertEquals(threads, dispatchers());

        // a telecaller with no leads yet: the empty list takes a touch
        ShadowToast.reset();
        loggedInAs("telecaller", "12", "TC003", "Meera Iyer");
        RecyclerView none = Robolectric.buildActivity(Tele_Campaign_Report.class).setup().get().findViewById(R.id.recyclerview_retail_report);
        settleUntil(() -> "No Data Found".equals(ShadowToast.getTextOfLatestToast()));
        // With no rows, a drag on the empty list is driven through the private setScrollState; the
        // test ends here, so this must throw nothing.
        ReflectionHelpers.callInstanceMethod(none, "setScrollState", ClassParameter.from(int.class, RecyclerView.SCROLL_STATE_DRAGGING));
    }

    @Test
    public void filtersByPlanDateAndStatusAndResetLetsThePagesLoadAgain() throws Exception {
        onlyHttps();
        pick(report, R.id.filter_spinner_tm_report, "By Plan");
        // The plan search keeps three leads. The date range then gives six, with a different lead
        // on top than in the unfiltered list.
        search("basic 199");
        shows(3);

        pick(report, R.id.filter_spinner_tm_report, "By Date");
        Dialog dates = ShadowDialog.getLatestDialog();
        ((TextView) dates.findViewById(R.id.tm_report_modify_date_from)).setText("2026-04-01");
        ((TextView) dates.findViewById(R.id.tm_report_modify_date_to)).setText("2026-05-31");
        dates.findViewById(R.id.tm_report_tl_modify_date_go).performClick();
        shows(6);
        assertEquals("Hema Sinha", text(row(rv, 0), R.id.tvReport_Name));

        pick(report, R.id.filter_spinner_tm_report, "By Status");
        assertEquals(View.VISIBLE, report.findViewById(R.id.linear_spinner_visible_retailer).getVisibility());
        Spinner status = report.findViewById(R.id.visible_spinner_retailer_report);
        // The status spinner loads its own entries; index 3 is Verified, and picking it keeps four
        // leads.
        settleUntil(() -> status.getAdapter() != null);
        assertEquals("Verified", status.getAdapter().getItem(3));
        pick(report, R.id.visible_spinner_retailer_report, "Verified");
        shows(4);

        pick(report, R.id.filter_spinner_tm_report, "Reset Filter");
        // Reset hides the status panel, shows the first seven rows and lets the next page load
        // again to eleven.
        assertEquals(View.GONE, report.findViewById(R.id.linear_spinner_visible_retailer).getVisibility());
        shows(7);
        scrollToEnd(rv);
        shows(11);
    }

    @Test
    public void exportAsksForStorageAndWritesTheShownRows() throws Exception {
        pick(report, R.id.filter_spinner_tm_report, "By Plan");
        search("Family 999");
        shows(3);

        report.findViewById(R.id.retailer_report_exportcsv).performClick();
        PermissionsRequest asked = shadowOf(report).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        shadowOf(report.getApplication()).grantPermissions(asked.requestedPermissions);
        // new int[2] is zero-filled and PERMISSION_GRANTED is 0, so both permissions read as
        // granted.
        report.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[2]);

        File[] files = new File(Environment.getExternalStorageDirectory(), "Field Reports").listFiles();
        assertEquals(1, files.length);
        // Lines holding only a comma are dropped before splitting. What remains is the header plus
        // the three shown rows, and the first row's seven columns follow header order.
        String csv = new String(Files.readAllBytes(files[0].toPath())).replace("\n,\n", "\n").trim();
        String[] lines = csv.split("\n");
        assertEquals("modify_date,phone,alt_phone,name,plan,ctype,status", lines[0]);
        assertEquals(4, lines.length);
        assertEquals("2026-06-09 09:30:00,9700041147,9600051271,Gita Chopra,Family 999,mnp,Worked", lines[1]);
        // Exporting leaves the list as it was: three rows with the same lead first.
        assertEquals(3, rv.getAdapter().getItemCount());
        assertEquals("Gita Chopra", text(row(rv, 0), R.id.tvReport_Name));

        // a second export has its header too
        report.findViewById(R.id.retailer_report_exportcsv).performClick();
        files = new File(Environment.getExternalStorageDirectory(), "Field Reports").listFiles();
        // After sorting, the last file's first line must equal the header of the first export.
        Arrays.sort(files);
        assertEquals(lines[0], new String(Files.readAllBytes(files[files.length - 1].toPath())).trim().split("\n")[0]);
    }
}
