/*
 * Robolectric tests of two manager screens against Server. The report screen lists leads worked
 * into a Lead, with paging, pull-to-reload, spinner filters and CSV export of the shown rows. On
 * the verification screen, accepting or declining a lead updates it on the server and removes its
 * row. Progress is read mostly from the screens' "Total Data:shown/total" counter. The last test
 * drops the server while a page loads, then checks that the page is asked again, the scroll place
 * is kept and no extra dispatcher threads are left.
 */
package com.misalix.se.theapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import standin.Server;

/** The manager's Manager_Report (leads worked into a Lead, filters, CSV) and Manager_verification. */
public class ManagerReportTest extends ServerHarness {

    @Before
    public void manager() {
        // Every test runs as manager id 9.
        loggedInAs("manager", "9", "MG001", "Suresh Patil");
    }

    @Test
    public void reportListsTheLeadsPageByPageAndAPullReloadsThem() throws Exception {
        Manager_Report r = Robolectric.buildActivity(Manager_Report.class).setup().get();
        // The first page shows 8 of the 32 leads.
        counterIs(r, "Total Data:8/32");
        RecyclerView rv = r.findViewById(R.id.recyclerview_manager_report);
        assertEquals("Gita Chopra", text(row(rv, 0), R.id.tvReport_Name));
        // Scrolling to the end loads the next page of 5 rows: 8 + 5 = 13, matching the adapter
        // count.
        scrollToEnd(rv);
        counterIs(r, "Total Data:13/32");
        assertEquals(13, rv.getAdapter().getItemCount());
        // A pull reloads from the first page, so the list drops back to 8 rather than growing past
        // 13.
        pull(r);
        counterIs(r, "Total Data:8/32");
        assertEquals(8, rv.getAdapter().getItemCount());
    }

    @Test
    public void reportFiltersAndExportsTheShownRows() throws Exception {
        Manager_Report r = Robolectric.buildActivity(Manager_Report.class).setup().get();
        counterIs(r, "Total Data:8/32");
        RecyclerView rv = r.findViewById(R.id.recyclerview_manager_report);

        // "By Date" opens a date dialog. Only the from date is set before Go, and the total
        // becomes the filtered 6.
        pick(r, R.id.filter_spinner_tm_report, "By Date");
        Dialog d = ShadowDialog.getLatestDialog();
        ((TextView) d.findViewById(R.id.tm_report_modify_date_from)).setText("2026-06-01");
        d.findViewById(R.id.tm_report_tl_modify_date_go).performClick();
        counterIs(r, "Total Data:4/6");

        // Reset brings back the unfiltered first page, and the check below shows paging still
        // works after it.
        pick(r, R.id.filter_spinner_tm_report, "Reset Filter");
        counterIs(r, "Total Data:8/32");
        scrollToEnd(rv); // the reset list pages on again
        counterIs(r, "Total Data:13/32");
        pull(r);
        counterIs(r, "Total Data:8/32");
        pick(r, R.id.filter_spinner_tm_report, "By Status");
        assertEquals(View.VISIBLE, r.findViewById(R.id.linear_spinner_visible_retailer).getVisibility());
        Spinner statuses = r.findViewById(R.id.visible_spinner_retailer_report);
        // The status spinner fills asynchronously, so the test waits for its 5 entries before
        // picking one.
        settleUntil(() -> statuses.getCount() == 5);
        pick(r, R.id.visible_spinner_retailer_report, "Verified");
        // With Verified chosen, 3 rows are shown while the total stays 32.
        assertEquals("Total Data:3/32", counter(r));

        pick(r, R.id.filter_spinner_tm_report, "By Plan");
        // The search is typed in lower case but still matches rows showing "Basic 199", so the
        // plan match ignores case.
        search("basic 199");
        assertEquals("Total Data:3/32", counter(r));
        assertEquals("Basic 199", text(row(rv, 2), R.id.tvReport_Plan));

        // Storage permissions are granted first, so the export can write.
        shadowOf(r.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        r.findViewById(R.id.retailer_report_exportcsv).performClick();
        // Export writes exactly one file, whose name carries a yyyy-MM-dd shaped date and ends in
        // .csv.
        File[] files = new File(Environment.getExternalStorageDirectory(), "Example Telecom").listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName(), files[0].getName().matches("Retailer_Report\\d{4}-\\d\\d-\\d\\d_.*\\.csv"));
        String csv = new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(csv, csv.startsWith("modify_date, phone, alt_phone, name, plan, ctype, status\n2026-05-28 14:10:00,9700040296,9600050328,Hema Sinha,Basic 199,mnp,Worked\n"));
        // split drops trailing empty parts, so occurrences equal parts minus 1 only because each
        // row has fields after the plan: three matching rows give 4 parts.
        assertEquals(3, csv.split("Basic 199").length - 1);
        assertFalse(csv.contains("Smart 399"));
    }

    @Test
    public void verificationAcceptsAndDeclinesLeadsAndFilters() throws Exception {
        onlyHttps();
        Manager_verification v = Robolectric.buildActivity(Manager_verification.class).setup().get();
        // All five leads to verify fit on the first page.
        counterIs(v, "Total Data:5/5");
        RecyclerView rv = v.findViewById(R.id.recyclerview_manager_report);
        assertEquals("Gita Chopra", text(row(rv, 0), R.id.verify_Name));

        pick(v, R.id.filter_spinner_tm_report, "Campaign");
        // Campaign "2" leaves two rows, and Telecaller "10" leaves one.
        search("2");
        assertEquals("Total Data:2/5", counter(v));
        assertEquals("Chirag Desai", text(row(rv, 1), R.id.verify_Name));
        pick(v, R.id.filter_spinner_tm_report, "Telecaller");
        search("10");
        assertEquals("Total Data:1/5", counter(v));
        pick(v, R.id.filter_spinner_tm_report, "Reset Filter");
        counterIs(v, "Total Data:5/5");
        ShadowToast.reset();
        scrollToEnd(rv); // the reset list pages on again: there is no second page
        // After reset, scrolling asks for page 2, which does not exist, and the empty answer shows
        // "No Data Found".
        settleUntil(() -> ShadowToast.showedToast("No Data Found"));

        row(rv, 0).findViewById(R.id.doc_collec_accept).performClick();
        // Accept marks lead 31 Verified and decline marks lead 27 Unverified, each removing its
        // row. The pull afterwards counts 3 of 3, since decided leads leave the list.
        settleUntil(() -> rv.getAdapter().getItemCount() == 4);
        assertEquals("Verified", lead("31").getString("status"));
        row(rv, 0).findViewById(R.id.doc_collec_decline).performClick();
        settleUntil(() -> rv.getAdapter().getItemCount() == 3);
        assertEquals("Unverified", lead("27").getString("status"));
        pull(v);
        counterIs(v, "Total Data:3/3");
        assertEquals("Jaya Naidu", text(row(rv, 0), R.id.verify_Name));

        // two rows decided before the first answer is handled: each removes its own row
        View jaya = row(rv, 0), imran = row(rv, 1);
        jaya.findViewById(R.id.doc_collec_accept).performClick();
        // This polls up to 5 seconds for the accept to reach the server, then sleeps 200 ms more.
        // The decline is therefore tapped around when the accept's answer arrives, and each must
        // still remove its own row, not the other's.
        for (long end = System.currentTimeMillis() + 5000; !lead("10").getString("status").equals("Verified")
                && System.currentTimeMillis() < end; ) Thread.sleep(20);
        Thread.sleep(200);
        imran.findViewById(R.id.doc_collec_decline).performClick();
        settleUntil(() -> rv.getAdapter().getItemCount() == 1);
        // The extra 300 ms lets any late answer land, which must not remove the remaining row.
        settleFor(300);
        assertEquals("Unverified", lead("9").getString("status"));
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("Hema Sinha", text(row(rv, 0), R.id.verify_Name));
    }

    /** Six more of the manager's leads become Leads to verify: eleven in all, on two pages. */
    private static void sixMoreToVerify() throws Exception {
        // Each post turns lead 1 to 6 into a Lead with status Worked and stage 2 for manager 9,
        // adding to the five already waiting.
        for (int id = 1; id <= 6; id++)
            post("lead_update", "lead_id=" + id + "&update_type=manager&user_id=9&call_status=Lead&status=Worked&stage=2");
    }

    @Test
    public void verificationAsksAFailedPageAgainKeepsItsPlaceAndItsQueue() throws Exception {
        sixMoreToVerify();
        Manager_verification v = Robolectric.buildActivity(Manager_verification.class).setup().get();
        // The first page holds 10 of the 11 leads.
        counterIs(v, "Total Data:10/11");
        RecyclerView rv = v.findViewById(R.id.recyclerview_manager_report);
        // The dispatcher thread count is taken before the failure so it can be compared at the
        // end.
        long threads = dispatchers();

        Server.stop(); // the network drops while page 2 loads
        ShadowToast.reset();
        scrollToEnd(rv);
        // The failed page is reported by a toast.
        settleUntil(() -> ShadowToast.shownToastCount() > 0);
        Server.start(); // back, from its seed
        // After the restart the six leads are posted again, so the total is back to 11.
        sixMoreToVerify();
        // The second scroll asks for page 2 again and gets the 11th row.
        scrollToEnd(rv);
        counterIs(v, "Total Data:11/11");
        assertEquals(11, rv.getAdapter().getItemCount());
        frames();
        // After frames run, the first visible row is still past 0, so appending the page did not
        // reset the scroll.
        assertTrue(((LinearLayoutManager) rv.getLayoutManager()).findFirstVisibleItemPosition() > 0);
        // The count matches the one taken earlier, so the retry left no added dispatcher threads.
        assertEquals(threads, dispatchers());
    }
}
