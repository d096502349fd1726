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

public class Manager_Dashboard extends AppCompatActivity {
    ImageView profile_dashboard, notification, exit_manager_dashboard;
    CardView card_view1_manager_campaign_dashboard, card_view2_manager_report_dashboard, card_view3_manager_verification_dashboard;
    TextView dashboard_tv;
    SharedPreferences pref;
    String display_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manager__dashboard);
        notification = (ImageView) findViewById(R.id.notification);

        profile_dashboard = (ImageView) findViewById(R.id.profile_dashboard);
        profile_dashboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Manager_Dashboard.this,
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
        exit_manager_dashboard = (ImageView) findViewById(R.id.exit_manager_dashboard);
        exit_manager_dashboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Manager_Dashboard.this.moveTaskToBack(true);
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);
            }
        });

        card_view1_manager_campaign_dashboard = (CardView) findViewById(R.id.card_view1_manager_campaign_dashboard);
        card_view2_manager_report_dashboard = (CardView) findViewById(R.id.card_view2_manager_report_dashboard);
        card_view3_manager_verification_dashboard = (CardView) findViewById(R.id.card_view3_manager_verification_dashboard);

        card_view1_manager_campaign_dashboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Manager_Dashboard.this, Manager_Campaign_List.class);
                startActivity(intent);
            }
        });

        card_view2_manager_report_dashboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Manager_Dashboard.this, Manager_Report.class);
                startActivity(intent);
            }
        });

        card_view3_manager_verification_dashboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Manager_Dashboard.this, Manager_verification.class);
                startActivity(intent);
            }
        });

        notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Manager_Dashboard.this, Notification_Activity.class);
                startActivity(intent);
            }
        });
    }
}
