/*
 * Checks two service dashboards: their welcome text and the screens their cards, toolbar menu and
 * popup entries start. The complaint dashboard is logged in with one stored name but must greet
 * with the name the server sends over https, while the customer service dashboard greets with the
 * stored display name. Each tap is checked against the next started intent, which nextIntent()
 * takes off the queue.
 */
package com.misalix.se.theapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ServiceDashboardsTest extends ServerHarness {

    @Test
    public void complaintDashboardWelcomesTheServerNameAndOpensItsScreens() {
        onlyHttps();
        // The stored name differs from the expected greeting, so the test passes only if the
        // greeting comes from the server's answer rather than from preferences.
        loggedInAs("admintmservice", "4", "ATS001", "stored name");
        Activity dashboard = Robolectric.buildActivity(TM_Service_Dashboard_Activity.class).setup().get();
        until(() -> text(dashboard, R.id.dashboard_tv).equals("Welcome Vikram Shah"));

        dashboard.findViewById(R.id.card_view1_tm_service_report_dashboard).performClick();
        assertEquals(TM_Service_Report_Activity.class.getName(), nextIntent().getComponent().getClassName());
        dashboard.findViewById(R.id.card_view2_tm_service_customer_dashboard).performClick();
        assertEquals(TM_Service_Customer_Activity.class.getName(), nextIntent().getComponent().getClassName());
        dashboard.findViewById(R.id.notification).performClick();
        assertEquals(Notification_Activity.class.getName(), nextIntent().getComponent().getClassName());
        dashboard.findViewById(R.id.profile_dashboard).performClick();
        assertEquals(Profile_Activity.class.getName(), nextIntent().getComponent().getClassName());
    }

    @Test
    public void customerServiceDashboardOpensTheFormThePopupEntriesAndTheProfile() throws Exception {
        loggedInAs("custservice", "8", "CS001", "Meera Iyer");
        Activity dashboard = Robolectric.buildActivity(Customer_Service_Dashboard.class).setup().get();
        // Idles once with the clock running, so posted layout and menu work happens before the
        // greeting is read.
        until(() -> true);
        assertEquals("Welcome Meera Iyer", text(dashboard, R.id.dashboard_tv));

        dashboard.findViewById(R.id.card_view1_tm_dashboard).performClick();
        assertEquals(TM_Service_Customer_Activity.class.getName(), nextIntent().getComponent().getClassName());

        // With no reminders, the reminder entry shows a toast instead of starting a screen.
        tapPopupEntry(dashboard, R.id.reminder);
        assertTrue(ShadowToast.showedToast("No reminder found"));
        tapPopupEntry(dashboard, R.id.notification);
        assertEquals(Notification_Activity.class.getName(), nextIntent().getComponent().getClassName());

        // The profile is reached from the toolbar's user item, not from a card.
        shadowOf(dashboard).clickMenuItem(R.id.user);
        assertEquals(Profile_Activity.class.getName(), nextIntent().getComponent().getClassName());
    }
}
