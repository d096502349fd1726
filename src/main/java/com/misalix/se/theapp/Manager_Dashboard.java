/*
 * Manager dashboard: it sets up the shared dashboard, then makes the campaign, report and
 * verification cards open their screens.
 */
package com.misalix.se.theapp;

import android.os.Bundle;

public class Manager_Dashboard extends Dashboard_Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setDashboard(R.layout.activity_manager__dashboard);
        openOnClick(R.id.card_view1_manager_campaign_dashboard, Manager_Campaign_List.class);
        openOnClick(R.id.card_view2_manager_report_dashboard, Manager_Report.class);
        openOnClick(R.id.card_view3_manager_verification_dashboard, Manager_verification.class);
    }
}
