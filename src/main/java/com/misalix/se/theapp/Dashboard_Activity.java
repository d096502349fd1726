/*
 * Sets up the shared dashboard layout for role screens: setDashboard installs a layout, greets the
 * user by the display name saved in the "user_info" preferences and wires the profile, exit and
 * notification icons. Subclasses then call openOnClick for each card of their own. Both methods
 * look views up in the current content view, so setDashboard must run first.
 */
package com.misalix.se.theapp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

/**
 * What TM_Dashboard, Retailer_Dashboard_Activity and Manager_Dashboard share, done as
 * TM_Service_Dashboard_Activity does it: the welcome text, the profile, notification and exit icons,
 * and a card per screen of the role.
 */
public abstract class Dashboard_Activity extends AppCompatActivity {

    /**
     * The layout must contain dashboard_tv, profile_dashboard, exit_dashboard and notification, or
     * findViewById returns null and the setup throws; a missing DISPLAY_NAME shows as "Welcome
     * null".
     */
    public void setDashboard(int layout) {
        setContentView(layout);
        SharedPreferences pref = getSharedPreferences("user_info", Context.MODE_PRIVATE);
        TextView dashboard_tv = findViewById(R.id.dashboard_tv);
        dashboard_tv.setText("Welcome " + pref.getString("DISPLAY_NAME", null));

        findViewById(R.id.profile_dashboard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Dashboard_Activity.this, Profile_Activity.class);
                // Clearing the task makes the profile screen the only screen left, so Back does
                // not return to the dashboard.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
        findViewById(R.id.exit_dashboard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The task goes to the background first, and then the process is killed and the VM
                // exits, so the app closes rather than just finishing this screen.
                moveTaskToBack(true);
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);
            }
        });
        openOnClick(R.id.notification, Notification_Activity.class);
    }

    /**
     * Each click starts a fresh Intent for the given class with no extras or flags.
     */
    public void openOnClick(int viewId, final Class<?> screen) {
        findViewById(viewId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Dashboard_Activity.this, screen));
            }
        });
    }
}
