/*
 * Retailer dashboard: after the shared setup, the upload-lead and report cards each open their
 * screens.
 */
package com.misalix.se.theapp;

import android.os.Bundle;

public class Retailer_Dashboard_Activity extends Dashboard_Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setDashboard(R.layout.activity_retailer__dashboard_);
        openOnClick(R.id.card_view1_retailer_upload_lead_dashboard, Retailer_Upload_Lead_Activity.class);
        openOnClick(R.id.card_view2_retailer_report_dashboard, Retailer_Report_Activity.class);
    }
}
