/*
 * Collects a retailer lead from a form, checks the required fields and posts them form-encoded to
 * a lead-insert endpoint through Volley. onCreate wires the views, reads the stored user code and
 * today's date, and attaches the submit handler. That handler copies the text fields into the
 * activity's String fields, then either shows an alert or, when a network is available, shows the
 * progress dialog and calls requestVolley. The success listener dismisses the dialog and passes
 * the body to showSubmitResponse, which clears the form only on the reply "true". The spinner
 * listener keeps c_type in step with the chosen customer type.
 */
package com.misalix.se.theapp;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.misalix.se.theapp.Halper.FlipProgressDialog;
import com.misalix.se.theapp.Halper.Util;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class Retailer_Upload_Lead_Activity extends AppCompatActivity {

    EditText edit_retail_upload_created_by, edit_retail_upload_tl, edit_retail_upload_campaign_id, edit_retail_upload_status, edit_retail_upload_stage, edit_retail_upload_email, edit_retail_upload_altphone, edit_retail_upload_name, edit_retail_upload_phone, edit_retail_upload_plan, edit_retail_upload_user_type;
    TextView edit_retail_upload_create_date;
    LinearLayout linear_retail_upload_name;
    Button retail_btnsubmit_ForUl;
    Spinner spinner_retail_upload_ctype;
    /**
     * Hold the values last read from the form; c_type is set by the spinner listener, not by the
     * submit handler.
     */
    String c_type, alterphone, email, stage, status, campaign_id, tl, created_by, create_date, user_type,
            customer_name, phone, plan, user_code;

    ImageView back_retailer_upload_lead, exit_retail_ul_dashboard;

    /**
     * A single progress dialog for the activity, shown before each request and dismissed in both
     * the success and error listeners, so it leaves the screen whichever way the request ends.
     */
    private FlipProgressDialog pd;
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retailer_upload__lead_);
        // Created once and reused for every submit on this screen.
        requestQueue = Volley.newRequestQueue(this);

        back_retailer_upload_lead = findViewById(R.id.back_retailer_upload_lead);
        back_retailer_upload_lead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Retailer_Upload_Lead_Activity.this.finish();
            }
        });

        exit_retail_ul_dashboard = findViewById(R.id.exit_retail_ul_dashboard);
        exit_retail_ul_dashboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the task to the background, then kills the whole process, so every screen
                // of the app goes away, not only this one.
                moveTaskToBack(true);
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);
            }
        });

        Date curDate = new Date();
        // Year-month-day with zero padding, always ten characters, in the device's default time
        // zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        create_date = format.format(curDate);
        System.out.println(create_date);


        pd = new FlipProgressDialog(this);
        pd.setMessage("Loading data...");
        // Not cancelable, so the user cannot dismiss it while the request is still running.
        pd.setCancelable(false);
        pd.setImage(R.drawable.loader_logo);

        SharedPreferences preferences = getSharedPreferences("user_info", MODE_PRIVATE);
        // Defaults to empty when no user_code is stored, so the empty check at submit shows the alert.
        user_code = preferences.getString("user_code", "");

        edit_retail_upload_name = findViewById(R.id.edit_retail_upload_name);
        edit_retail_upload_phone = findViewById(R.id.edit_retail_upload_phone);
        edit_retail_upload_altphone = findViewById(R.id.edit_retail_upload_altphone);
        edit_retail_upload_email = findViewById(R.id.edit_retail_upload_email);
        edit_retail_upload_plan = findViewById(R.id.edit_retail_upload_plan);

        spinner_retail_upload_ctype = findViewById(R.id.spinner_retail_upload_ctype);
        // Entries come from the customer_type array resource; the closed spinner uses
        // spinnerlayout while the open list uses the platform drop-down item layout.
        ArrayAdapter<String> customer_status_adapter = new ArrayAdapter<String>(this, R.layout.spinnerlayout, getResources()
                .getStringArray(R.array.customer_type));
        customer_status_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_retail_upload_ctype.setAdapter(customer_status_adapter);
        spinner_retail_upload_ctype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String text = parent.getItemAtPosition(position).toString();
                // The placeholder "Select" maps to an empty string, so the required-field check
                // treats it like an unfilled field.
                if (text.equals("Select")) {
                    c_type = "";
                } else {
                    c_type = text;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        retail_btnsubmit_ForUl = findViewById(R.id.retail_btnsubmit_ForUl);
        retail_btnsubmit_ForUl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Read at click time, so edits made after an earlier submit are picked up.
                customer_name = edit_retail_upload_name.getText().toString();
                phone = edit_retail_upload_phone.getText().toString();
                alterphone = edit_retail_upload_altphone.getText().toString();
                email = edit_retail_upload_email.getText().toString();
                plan = edit_retail_upload_plan.getText().toString();


                // matches("") is a regex match of the whole string against an empty pattern, so it
                // is true only for an empty string; input of only spaces passes. Alternate phone
                // and email are optional and may be sent empty.
                if (customer_name.matches("") || c_type.matches("") || phone.matches("") || plan.matches("") || user_code.matches("")) {

                    AlertDialog.Builder dialog = new AlertDialog.Builder(Retailer_Upload_Lead_Activity.this);
                    dialog.setCancelable(false);
                    dialog.setTitle("Alert!");
                    dialog.setMessage(" Please fill in all fields marked with * ");
                    dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
                    AlertDialog alert = dialog.create();
                    alert.show();


                } else {
                    // When offline only a toast appears; no request is queued and the dialog is
                    // not shown.
                    boolean isOnline = Util.isOnline(Retailer_Upload_Lead_Activity.this);
                    if (isOnline) {
                        // Shown before queuing so it covers the whole round trip, until one of the
                        // two listeners dismisses it.
                        pd.show();
                        requestVolley(customer_name, phone, plan, c_type, user_code, alterphone, email);
                    } else {
                        Toast.makeText(Retailer_Upload_Lead_Activity.this, "Check internet Connection", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Builds one POST per submit on the screen's queue; the response arrives on the main thread,
     * where the dialog is dismissed and the views are touched.
     */
    public void requestVolley(final String customer_name, final String phone, final String plan, final String c_type, final String user_code,
                              final String alterphone, final String email) {

        // The body comes back as a raw string; no JSON parsing is done here.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://leads.example/rest/lead_insert",
                new com.android.volley.Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        pd.dismiss();

                        showSubmitResponse(response);

                        Log.d("login_response", response);
                    }
                }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                pd.dismiss();
                String err;

                // An error without a message falls back to generic text, so the toast is never
                // built from null.
                if (error.getMessage() == null) {
                    err = " Something went wrong please try again";
                } else {
                    err = error.getMessage();
                }

                Toast.makeText(Retailer_Upload_Lead_Activity.this, err, Toast.LENGTH_LONG).show();
                Log.d("error", err);
            }
        }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // Asks for JSON and declares form encoding; the body itself is built by Volley
                // from getParams.
                params.put("accept", "application/json");
                params.put("Content-Type", "application/x-www-form-urlencoded");

                return params;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls this when building the body and URL-encodes each pair; the values
                // are the ones passed to requestVolley, captured at submit time.
                Map<String, String> params = new HashMap<>();
                params.put("name", customer_name);
                params.put("phone", phone);
                params.put("plan", plan);
                params.put("ctype", c_type);
                params.put("user_code", user_code);
                params.put("alt_phone", alterphone);
                params.put("email", email);

                System.out.println(Arrays.asList(params));
                return params;
            }
        };
        // Adding starts the request asynchronously; this method returns before any response
        // arrives.
        requestQueue.add(stringRequest);
    }

    public void showSubmitResponse(String response) {

        // Only the exact body "true" counts as success; any other reply, such as "false" or a JSON
        // error object, leaves the form filled and shows no message.
        if (response.equals("true")) {
            Toast.makeText(this, "Form Submitted Successfully", Toast.LENGTH_SHORT).show();

            edit_retail_upload_name.setText("");
            edit_retail_upload_phone.setText("");
            edit_retail_upload_altphone.setText("");
            edit_retail_upload_email.setText("");
            // Resets the spinner to the first entry of the array; if that changes the selection,
            // the listener runs again and updates c_type.
            spinner_retail_upload_ctype.setSelection(0);
            edit_retail_upload_plan.setText("");
        }
    }
}
