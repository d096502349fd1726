package com.misalix.se.theapp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class Retailer_Dashboard_Activity extends AppCompatActivity {
    ImageView profile_dashboard, notification, exit_retailer_dashboard;
    CardView card_view1_retailer_upload_lead_dashboard, card_view2_retailer_report_dashboard;
    TextView dashboard_tv;
    SharedPreferences pref;
    String display_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retailer__dashboard_);
        notification = (ImageView) findViewById(R.id.notification);

        profile_dashboard = (ImageView) findViewById(R.id.profile_dashboard);
        profile_dashboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Retailer_Dashboard_Activity.this,
                        Profile_Activity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
        dashboard_tv = (TextView) findViewById(R.id.dashboard_tv);
        pref = getSharedPreferences("user_info", Context.MODE_PRIVATE);
        display_name = pref.getString("DISPLAY_NAME", null);
        dashboard_tv.setText("Welcome " + display_name);
        exit_retailer_dashboard = (ImageView) findViewById(R.id.exit_retailer_dashboard);
        exit_retailer_dashboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Retailer_Dashboard_Activity.this.moveTaskToBack(true);
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);
            }
        });

        card_view1_retailer_upload_lead_dashboard = (CardView) findViewById(R.id.card_view1_retailer_upload_lead_dashboard);
        card_view2_retailer_report_dashboard = (CardView) findViewById(R.id.card_view2_retailer_report_dashboard);

        card_view1_retailer_upload_lead_dashboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Retailer_Dashboard_Activity.this, Retailer_Upload_Lead_Activity.class);
                startActivity(intent);
            }
        });

        card_view2_retailer_report_dashboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Retailer_Dashboard_Activity.this, Retailer_Report_Activity.class);
                startActivity(intent);
            }
        });

        notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Retailer_Dashboard_Activity.this, Notification_Activity.class);
                startActivity(intent);
            }
        });
    }
}
