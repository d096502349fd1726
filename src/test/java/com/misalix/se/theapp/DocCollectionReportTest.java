/*
 * Robolectric tests for the docboy's report of collected (stage 4) leads, run against the Server
 * that ServerHarness drives. open starts the report and waits for the first rows, fromDate applies
 * a from-only date filter through the filter dialog, and names reads the name of every row. One
 * test grows Server's lead list to check paging, a failed next page, pull-to-refresh and reset;
 * the other checks the status filter, reset and the date filter.
 */
package com.misalix.se.theapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.Server;

/** The docboy's report of collected (stage 4) leads: pages, reload, and its filters. */
public class DocCollectionReportTest extends ServerHarness {

    Doc_Collection_Report report;
    RecyclerView list;

    /**
     * Every test runs logged in as the docboy user set up here.
     */
    @Before
    public void docboy() {
        loggedInAs("docboy", "6", "DB001", "Deepak Kumar");
    }

    void open() {
        report = Robolectric.buildActivity(Doc_Collection_Report.class).setup().get();
        list = report.findViewById(R.id.recyclerview_doc_collec_report);
        // Waits until the adapter exists and has rows, so tests start from a loaded first page.
        settleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
    }

    /** Filters by a from date alone and waits for the answer. */
    void fromDate(int year, int month, int day) {
        pick(report, R.id.filter_spinner_tm_report, "By Date");
        Dialog dates = ShadowDialog.getLatestDialog();
        pickDate(dates, R.id.tm_report_modify_date_from, year, month, day);
        dates.findViewById(R.id.tm_report_tl_modify_date_go).performClick();
        // Waits for the report's own date_filter flag, which shows that the filtered answer has
        // arrived.
        settleUntil(() -> report.date_filter);
    }

    List<String> names() {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            out.add(text(row(list, i), R.id.tvReport_Name));
        }
        return out;
    }

    @Test
    public void listsTheCollectedLeadsPageByPageAndReloadsOnAPull() {
        @SuppressWarnings("unchecked")
        List<Map<String, String>> leads = ReflectionHelpers.getStaticField(Server.class, "leads");
        Map<String, String> collected = leads.stream().filter(l -> l.get("lead_id").equals("14")).findFirst().get();
        // Ten copies of collected lead 14 get ids 100 to 109, their own names and distinct modify
        // dates, so there are 3 + 10 = 13 collected leads.
        for (int i = 0; i < 10; i++) {
            Map<String, String> more = new LinkedHashMap<>(collected);
            more.put("lead_id", String.valueOf(100 + i));
            more.put("name", "Older " + i);
            more.put("modify_date", "2026-01-1" + i + " 10:00:00");
            leads.add(more);
        }
        open();
        // The first page holds 10 of the 13, which shows paging in steps of 10.
        assertEquals("Total Data:10/13", counter(report));
        View first = row(list, 0);
        assertEquals("Ekta Ghosh", text(first, R.id.tvReport_Name));
        assertEquals("Collected", text(first, R.id.tvReport_Doc_Status));
        assertEquals("2026-04-03", text(first, R.id.tvReport_port_sent_date));

        Server.stop(); // the next page fails; once the server is back, the next drag asks it again
        scrollToEnd(list);
        settleUntil(() -> ShadowToast.shownToastCount() == 1);
        Server.start();
        // Puts the enlarged list back into Server's static field so the retried page sees all 13
        // leads.
        ReflectionHelpers.setStaticField(Server.class, "leads", leads);
        scrollToEnd(list);
        counterIs(report, "Total Data:13/13");
        frames();
        // Loading the last page must not move the list back to the top.
        assertTrue("the list stays where it was", ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition() > 0);
        // Copy 0 has the smallest of the added modify dates and is expected as index 12, the last
        // of the 13 rows.
        assertEquals("Older 0", names().get(12));

        // A pull reloads from the first page, so the counter and row count drop back to 10.
        pull(report);
        counterIs(report, "Total Data:10/13");
        assertEquals(10, list.getAdapter().getItemCount());

        // After a date filter, a reset must restore normal paging: 10 first, then 13 after a
        // scroll.
        fromDate(2026, 1, 1);
        pick(report, R.id.filter_spinner_tm_report, "Reset Filter");
        counterIs(report, "Total Data:10/13");
        scrollToEnd(list);
        counterIs(report, "Total Data:13/13");
    }

    @Test
    public void filtersByStatusAndResetAndByAFromDateAlone() {
        // With the default fixture there are exactly 3 collected leads, so everything fits on one
        // page.
        onlyHttps();
        open();
        assertEquals("Total Data:3/3", counter(report));
        pick(report, R.id.filter_spinner_tm_report, "By Status");
        // Choosing By Status fills the second spinner with 5 entries and makes its row visible.
        settleUntil(() -> ((Spinner) report.findViewById(R.id.visible_spinner_retailer_report)).getCount() == 5);
        assertEquals(View.VISIBLE, report.findViewById(R.id.linear_spinner_visible_retailer).getVisibility());
        pick(report, R.id.visible_spinner_retailer_report, "Verified");
        // Verified keeps all 3 rows and Worked keeps none; the counter's total stays 3 in both
        // cases.
        assertEquals("Total Data:3/3", counter(report));
        assertEquals(3, list.getAdapter().getItemCount());
        pick(report, R.id.visible_spinner_retailer_report, "Worked");
        assertEquals("Total Data:0/3", counter(report));
        assertEquals(0, list.getAdapter().getItemCount());

        pick(report, R.id.filter_spinner_tm_report, "Reset Filter");
        settleUntil(() -> list.getAdapter().getItemCount() == 3);
        // Reset hides the status spinner row again.
        assertEquals(View.GONE, report.findViewById(R.id.linear_spinner_visible_retailer).getVisibility());

        fromDate(2026, 3, 20);
        List<String> names = names();
        // A lead modified after the from date is listed and an earlier one is not.
        assertTrue(names.toString(), names.contains("Omkar Chopra") && !names.contains("Nisha Saxena"));
        // A lead at another stage stays out even when its date matches.
        assertTrue("only collected (stage 4) leads: " + names, !names.contains("Kiran Desai"));
    }
}
