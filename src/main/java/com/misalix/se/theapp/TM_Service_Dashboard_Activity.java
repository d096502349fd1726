/*
 * Dashboard screen with a welcome line and entry points to the profile, report, complaint form and
 * notification screens. On creation it shows the DISPLAY_NAME cached in the "user_info"
 * preferences. When online it then posts the stored user type and ID to the get_user endpoint.
 * loadResponse replaces the greeting with the display_name the server returns.
 */
package com.misalix.se.theapp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.misalix.se.theapp.Halper.Util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TM_Service_Dashboard_Activity extends AppCompatActivity {
    ImageView profile_dashboard, notification,exit_tm_service_dashboard;
    CardView card_view1_tm_service_report_dashboard, card_view2_tm_service_customer_dashboard;
    TextView dashboard_tv;
    SharedPreferences pref;
    String display_name;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tm__service__dashboard_);
        notification = findViewById(R.id.notification);

        profile_dashboard = findViewById(R.id.profile_dashboard);
        profile_dashboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TM_Service_Dashboard_Activity.this,
                        Profile_Activity.class);
                // Clears the current task before starting the profile, so this dashboard is
                // removed and Back from the profile does not return to it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
        dashboard_tv = findViewById(R.id.dashboard_tv);
        pref = getSharedPreferences("user_info", Context.MODE_PRIVATE);
        display_name = pref.getString("DISPLAY_NAME", null);
        // When DISPLAY_NAME is absent, string concatenation shows "Welcome null" until the server
        // reply replaces it.
        dashboard_tv.setText("Welcome " + display_name);
        exit_tm_service_dashboard = findViewById(R.id.exit_tm_service_dashboard);
        exit_tm_service_dashboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Backgrounds the task and then ends the process, closing every screen of the app.
                TM_Service_Dashboard_Activity.this.moveTaskToBack(true);
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);
            }
        });

        card_view1_tm_service_report_dashboard = findViewById(R.id.card_view1_tm_service_report_dashboard);
        card_view2_tm_service_customer_dashboard = findViewById(R.id.card_view2_tm_service_customer_dashboard);

        card_view1_tm_service_report_dashboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TM_Service_Dashboard_Activity.this, TM_Service_Report_Activity.class);
                startActivity(intent);
            }
        });

        card_view2_tm_service_customer_dashboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TM_Service_Dashboard_Activity.this, TM_Service_Customer_Activity.class);
                startActivity(intent);
            }
        });

        notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TM_Service_Dashboard_Activity.this, Notification_Activity.class);
                startActivity(intent);
            }
        });


        // The name is refreshed only when online; offline, the cached greeting stays and a toast
        // explains why.
        if (Util.isOnline(TM_Service_Dashboard_Activity.this)) {
            requestLogin();

        } else {
            Toast.makeText(this, "Check internet Connection", Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * A new request queue is created on every call rather than held in a field.
     */
    public void requestLogin() {
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://service.example/rest/get_user", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.d("response", s);
                loadResponse(s);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                String error = null;
                if (volleyError.getMessage() == null) {
                    error = " Something went wrong please try again";
                } else {
                    error = volleyError.getMessage();
                }
                Toast.makeText(TM_Service_Dashboard_Activity.this, error, Toast.LENGTH_LONG).show();
                Log.d("error", error);

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("accept", "application/json");
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                // Preferences are read when Volley builds the body, not when the request is
                // created, so the latest stored values are sent; absent keys give null.
                String userType = pref.getString("user_type", null);
                String userID = pref.getString("ID", null);
                System.out.println("userType :" + userType + " userID : " + userID);
                params.put("user_type", userType);
                params.put("id", userID);

                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * A body containing "no data found!" anywhere is shown raw in a toast. Any other body must be
     * a JSON array of objects, each with a display_name.
     */
    public void loadResponse(String output) {

        if (!output.contains("no data found!")) {
            try {
                JSONArray json = new JSONArray(output);
                int json_size = json.length();

                // Each object overwrites the greeting, so the last one wins; with two objects, the
                // second name is shown.
                for (int i = 0; i < json_size; i++) {
                    JSONObject obj = json.getJSONObject(i);
                    String name = obj.getString("display_name");
                    dashboard_tv.setText("Welcome " + name);
                }
            } catch (JSONException f) {
                Log.d("error", f.toString());
                Toast.makeText(TM_Service_Dashboard_Activity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(TM_Service_Dashboard_Activity.this, output, Toast.LENGTH_SHORT).show();
        }
    }
}
