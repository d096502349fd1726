/*
 * Robolectric tests for the docboy's screens against the Server that ServerHarness drives: the
 * dashboard with its reminder badge and popup, the lead list with accept, reject and reminder
 * actions, and the single reminded lead. The helpers wait for leads with their managers loaded,
 * submit a remark dialog, and read the badge text. Several tests move between screens, so they
 * depend on the server keeping changes across activities.
 */
package com.misalix.se.theapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.LayerDrawable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The docboy: dashboard, leads to collect (accept / reject / reminder) and the reminded lead. */
public class DocCollectionTest extends ServerHarness {

    /**
     * Every test runs logged in as this docboy.
     */
    @Before
    public void docboy() {
        loggedInAs("docboy", "6", "DB001", "Deepak Kumar");
    }

    /** Opens the lead list (or the reminded lead) and waits until every row shows its manager. */
    static RecyclerView leads(Doc_Collection_lead screen, int rows) {
        // A row counts as loaded only once its manager number is filled, which arrives after the
        // lead itself.
        settleUntil(() -> screen.doc_collec_lead_dataModels.size() == rows
                && screen.doc_collec_lead_dataModels.stream().allMatch(m -> !m.doc_collec_m_num.isEmpty()));
        return screen.findViewById(R.id.recyclerview_doc_collec_lead);
    }

    /**
     * Clicks the action on a row, types the remark into the dialog that opens and submits it; the
     * dialog is returned so its title can be checked.
     */
    static Dialog submitRemark(View row, int action, String remark) {
        row.findViewById(action).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.tm_service_ed_remark)).setText(remark);
        dialog.findViewById(R.id.tm_service_btn__remark_submit).performClick();
        return dialog;
    }

    static String badge(Doc_Collection_Dashboard dash) {
        // Rendering frames first lets the rebuilt menu install its badge before it is read.
        frames();
        Toolbar bar = dash.findViewById(R.id.doc_toolbar);
        LayerDrawable icon = (LayerDrawable) bar.getMenu().findItem(R.id.action_notifications).getIcon();
        // Reads BadgeDrawable's private count field by name, so renaming that field breaks this
        // helper; an empty string means no badge.
        return ReflectionHelpers.getField(icon.findDrawableByLayerId(R.id.ic_badge), "count");
    }

    @Test
    public void dashboardOpensItsScreensAndARemindedLeadIsCollectedFromThePopup() {
        onlyHttps();
        ActivityController<Doc_Collection_Dashboard> control = Robolectric.buildActivity(Doc_Collection_Dashboard.class).setup();
        Doc_Collection_Dashboard dash = control.get();
        assertEquals("Welcome Deepak Kumar", text(dash.getWindow().getDecorView(), R.id.dashboard_tv));
        // The fixture has one reminder for this docboy, so the badge reads "1".
        settleUntil(() -> dash.reminderDataModels.size() == 1);
        assertEquals("1", badge(dash));

        // Each card, the user menu item and the notification popup entry must start the expected
        // screen.
        dash.findViewById(R.id.card_view1_doc_dashboard).performClick();
        assertEquals(Doc_Collection_lead.class.getName(), nextIntent().getComponent().getClassName());
        dash.findViewById(R.id.card_view2_doc_dashboard).performClick();
        assertEquals(Doc_Collection_Report.class.getName(), nextIntent().getComponent().getClassName());
        dash.findViewById(R.id.card_view3_doc_dashboard).performClick();
        assertEquals(TM_Service_Customer_Activity.class.getName(), nextIntent().getComponent().getClassName());
        shadowOf(dash).clickMenuItem(R.id.user);
        assertEquals(Profile_Activity.class.getName(), nextIntent().getComponent().getClassName());
        tapPopupEntry(dash, R.id.notification);
        assertEquals(Notification_Activity.class.getName(), nextIntent().getComponent().getClassName());

        tapPopupEntry(dash, R.id.reminder);
        RecyclerView reminders = ShadowDialog.getLatestDialog().findViewById(R.id.remider_recyclerview);
        View reminder = row(reminders, 0);
        assertEquals("9700040444", text(reminder, R.id.remind_phn));
        assertEquals("Customer asked to come after 5 pm", text(reminder, R.id.remind_text));
        assertEquals("2026-06-20 17:00", text(reminder, R.id.remind_date));
        // Tapping a reminder row opens ReminderDocLead with an intent that the test then launches
        // itself.
        reminder.performClick();
        Intent toLead = nextIntent();
        assertEquals(ReminderDocLead.class.getName(), toLead.getComponent().getClassName());

        // Pausing the dashboard here means the resume later runs its onResume reload.
        control.pause();
        ReminderDocLead lead = Robolectric.buildActivity(ReminderDocLead.class, toLead).setup().get();
        // The reminded lead screen shows just the one lead, with its manager.
        View only = row(leads(lead, 1), 0);
        assertEquals("Lata Kulkarni", text(only, R.id.doc_collec_name));
        assertEquals("9800000009", text(only, R.id.doc_collec_m_num));
        submitRemark(only, R.id.doc_collec_accept, "Collected after 5 pm");
        settleUntil(() -> ShadowToast.showedToast("Lead collected successfully"));
        // Accepting the only lead leaves the reminded-lead screen empty.
        assertEquals(0, lead.doc_collec_lead_dataModels.size());

        control.resume();
        settleUntil(() -> dash.reminderDataModels.isEmpty());
        // After the resume the reminder list is empty, so the badge text is empty and the reminder
        // entry only shows a toast.
        assertEquals("", badge(dash));
        tapPopupEntry(dash, R.id.reminder);
        assertTrue(ShadowToast.showedToast("No reminder found"));
    }

    @Test
    public void acceptingALeadRemovesItsRowAndTheReportListsItCollected() {
        onlyHttps();
        Doc_Collection_lead screen = Robolectric.buildActivity(Doc_Collection_lead.class).setup().get();
        // The fixture gives this docboy 4 leads to collect, in a fixed order.
        RecyclerView list = leads(screen, 4);
        View first = row(list, 0);
        assertEquals("Dolly Kulkarni", text(first, R.id.doc_collec_name));
        assertEquals("9700041036", text(first, R.id.doc_collec_num));
        assertEquals("38 Hill Road", text(first, R.id.doc_collec_address));
        assertEquals("Basic 199", text(first, R.id.doc_collec_plan));
        assertEquals("manager", text(first, R.id.doc_collec_m_name));
        assertEquals("9800000009", text(first, R.id.doc_collec_m_num));

        Dialog remark = submitRemark(first, R.id.doc_collec_accept, "Aadhaar and photo");
        assertEquals("Accept", text(remark.findViewById(android.R.id.content), R.id.tm_service_tv_remark));
        submitRemark(first, R.id.doc_collec_accept, "Aadhaar and photo"); // a double tap: two replies for one lead
        settleUntil(() -> ShadowToast.shownToastCount() == 2);
        // Two submits for the same lead produce two toasts, yet exactly one row is removed,
        // leaving 3.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Mohan Ghosh", text(row(list, 0), R.id.doc_collec_name));

        Doc_Collection_Report report = Robolectric.buildActivity(Doc_Collection_Report.class).setup().get();
        // The report then lists 4 collected leads, with the accepted one first.
        settleUntil(() -> report.doc_collec_report_dataModels.size() == 4);
        View collected = row(report.findViewById(R.id.recyclerview_doc_collec_report), 0);
        assertEquals("Dolly Kulkarni", text(collected, R.id.tvReport_Name));
        assertEquals("Collected", text(collected, R.id.tvReport_Doc_Status));
    }

    @Test
    public void aRejectionNeedsAReason() {
        // Counts dispatcher threads before the screen opens, so the growth from its requests can
        // be measured.
        long threads = dispatchers();
        Doc_Collection_lead screen = Robolectric.buildActivity(Doc_Collection_lead.class).setup().get();
        RecyclerView list = leads(screen, 4);
        // Loading 4 leads and their managers must add only 4 threads in total, as the assertion
        // message states.
        assertEquals("one request queue for the screen, not one more per lead", threads + 4, dispatchers());
        // An empty remark is refused with a toast, and the row stays.
        submitRemark(row(list, 0), R.id.doc_collec_decline, "");
        assertEquals("Please write some remark before proceeding", ShadowToast.getTextOfLatestToast());
        frames();
        assertEquals(4, list.getAdapter().getItemCount());

        // The decline dialog is titled "Delete", while the accept dialog is titled "Accept".
        Dialog remark = submitRemark(row(list, 0), R.id.doc_collec_decline, "Customer refused");
        assertEquals("Delete", text(remark.findViewById(android.R.id.content), R.id.tm_service_tv_remark));
        settleUntil(() -> ShadowToast.showedToast("Lead rejected successfully"));
        assertEquals(3, list.getAdapter().getItemCount());

        // A freshly opened list also shows 3 leads, so the rejection was stored on the server and
        // not just removed from the screen.
        Doc_Collection_lead again = Robolectric.buildActivity(Doc_Collection_lead.class).setup().get();
        assertEquals("Mohan Ghosh", text(row(leads(again, 3), 0), R.id.doc_collec_name));
    }

    @Test
    public void aReminderNeedsTextDateAndTimeAndThenShowsOnTheDashboard() throws Exception {
        Doc_Collection_lead screen = Robolectric.buildActivity(Doc_Collection_lead.class).setup().get();
        RecyclerView list = leads(screen, 4);
        row(list, 0).findViewById(R.id.doc_collec_reminder).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View submit = dialog.findViewById(R.id.tm_report_tl_modify_date_go);
        ((EditText) dialog.findViewById(R.id.ed_doc_lead_reminder)).setText("Bring the ID proof");
        // Text alone is not enough: without a date and time the submit shows a toast and the
        // dialog stays open.
        submit.performClick();
        assertEquals("Please fill all the fields  before proceeding", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        pickDate(dialog, R.id.tv_doc_lead_date, 2026, 12, 24);
        pickTime(dialog, R.id.tv_doc_lead_time, 9, 5);
        submit.performClick();
        settleUntil(() -> ShadowToast.showedToast("Reminder submitted successfully"));
        // Setting a reminder keeps the lead in the list.
        assertEquals(4, list.getAdapter().getItemCount());

        ActivityController<Doc_Collection_Dashboard> control = Robolectric.buildActivity(Doc_Collection_Dashboard.class).setup();
        Doc_Collection_Dashboard dash = control.get();
        // The new reminder joins the fixture's one, giving 2 reminders and a badge of "2".
        settleUntil(() -> dash.reminderDataModels.size() == 2);
        assertEquals("2", badge(dash));
        tapPopupEntry(dash, R.id.reminder);
        View reminder = row(ShadowDialog.getLatestDialog().findViewById(R.id.remider_recyclerview), 0);
        assertEquals("9700041036", text(reminder, R.id.remind_phn));
        assertEquals("Bring the ID proof", text(reminder, R.id.remind_text));
        // Hour and minute are shown without zero padding, so 9 and 5 display as "9:5".
        assertEquals("2026-12-24 9:5", text(reminder, R.id.remind_date));

        // Marking these four leads collected through the server removes every reminder this docboy
        // has.
        for (String id : new String[] {"11", "12", "13", "28"}) {
            post("lead_update", "lead_id=" + id + "&update_type=docboy&status=Collected&stage=4");
        }
        // Pause then resume reruns the reminder load, which now gets the dashboard's no-reminder
        // reply, so the list and the badge clear.
        control.pause().resume();
        settleUntil(() -> ShadowToast.showedToast("No Remin Found"));
        assertEquals(0, dash.reminderDataModels.size());
        assertEquals("", badge(dash));
    }
}
