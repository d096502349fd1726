/*
 * Team-manager dashboard: after the shared setup, the report and customer-service cards open their
 * screens.
 */
package com.misalix.se.theapp;

import android.os.Bundle;

public class TM_Dashboard extends Dashboard_Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setDashboard(R.layout.activity_tm__dashboard);
        openOnClick(R.id.card_view1_tm_report_dashboard, TM_Report_Activity.class);
        openOnClick(R.id.card_view2_tm_customer_service_dashboard, TM_Customer_Service.class);
    }
}
