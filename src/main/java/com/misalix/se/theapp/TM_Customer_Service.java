/*
 * Collects a customer complaint form and posts it to a backend service. When the screen opens, it
 * records the current time as the complaint date, shows a shared progress dialog and fetches the
 * problem types that fill the spinner. Checking a radio button records the connection type and
 * reveals the form, and picking "Other" opens a dialog whose text becomes the note. Submitting
 * checks the required fields, the connection type and connectivity, then posts every value with
 * the user ID and user type read from preferences. Only a reply of exactly "true" clears the form.
 */
package com.misalix.se.theapp;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.misalix.se.theapp.Halper.FlipProgressDialog;
import com.misalix.se.theapp.Halper.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class TM_Customer_Service extends AppCompatActivity {

    ImageView back_tm_customer_service;
    EditText customer_name_tm_customer_service;
    EditText number_tm_customer_service;
    EditText address_tm_customer_service;
    EditText pin_tm_customer_service;
    EditText landmark_tm_customer_service;
    String customer_name;
    String number;
    String address;
    String pin;
    /**
     * Holds the spinner's current selection; it stays null until the problem-type list has loaded
     * and an item has been selected.
     */
    String problem_type;
    String landmark;
    /**
     * Set once in onCreate and never refreshed, so every submission from one screen instance sends
     * the time the screen was opened.
     */
    String complaint_date;
    /**
     * Taken from the checked radio button's label; null until the user picks one.
     */
    String connection_type;
    /**
     * Starts empty so a complaint without an "Other" note sends an empty note instead of null; a
     * successful submit empties it again.
     */
    String notes ="";


    TextView notes_tm_customer_service;
    Button submit_customer_service_tm;
    TextView complaint_date_tm_customer_service;
    RadioGroup radio_group_pre_post;
    Spinner spinner_customer_service_tm;
    /**
     * One dialog serves both network requests, and every success or error listener dismisses it.
     */
    private FlipProgressDialog pd;
    RadioButton radio_prepaid;
    RadioButton radio_postpaid;
    LinearLayout linear_form;

    LinearLayout linear_notes_tm_customer_service;
    TextView notes_title_tm_customer_service;

    ArrayList<String> complaint_type_array;

    /**
     * Read from preferences on each submit press; each is null when its key is absent, and null is
     * then passed on to the request.
     */
    String u_id;
    String u_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tm__customer__service);

        // Not cancelable, so the screen stays blocked until the problem-type request answers or
        // fails.
        pd = new FlipProgressDialog(this);
        pd.setMessage("Loading data...");
        pd.setCancelable(false);
        pd.setImage(R.drawable.loader_logo);

        back_tm_customer_service = findViewById(R.id.back_tm_customer_service);

        back_tm_customer_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        customer_name_tm_customer_service = findViewById(R.id.customer_name_tm_customer_service);

        number_tm_customer_service = findViewById(R.id.number_tm_customer_service);

        address_tm_customer_service = findViewById(R.id.address_tm_customer_service);

        pin_tm_customer_service = findViewById(R.id.pin_tm_customer_service);

        landmark_tm_customer_service = findViewById(R.id.landmark_tm_customer_service);

        submit_customer_service_tm = findViewById(R.id.submit_customer_service_tm);

        notes_tm_customer_service = findViewById(R.id.notes_tm_customer_service);
        notes_title_tm_customer_service = findViewById(R.id.notes_title_tm_customer_service);
        linear_notes_tm_customer_service = findViewById(R.id.linear_notes_tm_customer_service);

        spinner_customer_service_tm = findViewById(R.id.spinner_customer_service_tm);

        submit_customer_service_tm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Read on every press, so edits made after a rejected attempt are picked up.
                customer_name = customer_name_tm_customer_service.getText().toString();
                number = number_tm_customer_service.getText().toString();
                address = address_tm_customer_service.getText().toString();
                pin = pin_tm_customer_service.getText().toString();
                landmark = landmark_tm_customer_service.getText().toString();

                //shared_preference
                SharedPreferences prefs = getSharedPreferences("user_info", MODE_PRIVATE);
                u_id = prefs.getString("ID", null);
                u_type = prefs.getString("user_type", null);


                // matches("") is true only for an empty string, so whitespace-only input passes;
                // for example a name of two spaces is accepted. Landmark is not checked and may be
                // empty.
                if (!customer_name.matches("") && !number.matches("") && !address.matches("") && !pin.matches("")) {

                    if (!radio_prepaid.isChecked() && !radio_postpaid.isChecked()) {
                        // nothing is sent without a connection type: the alert below asks for it
                    } else if (Util.isOnline(TM_Customer_Service.this)) {
                        // Shown before the request is queued; the request's listeners dismiss it.
                        pd.show();
                        requestVolley(customer_name, number, address, pin, problem_type,
                                landmark, complaint_date, connection_type, notes, u_id, u_type);
                    } else {
                        Toast.makeText(TM_Customer_Service.this, "Check internet Connection", Toast.LENGTH_SHORT).show();
                    }

                }
                else {
                    // Reached only when one of the four required fields is empty.
                    AlertDialog.Builder dialog = new AlertDialog.Builder(TM_Customer_Service.this);
                    dialog.setCancelable(false);
                    dialog.setTitle("Error");
                    dialog.setMessage(" Please fill in all fields marked with * ");
                    dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            }
                    );



                    AlertDialog alert = dialog.create();
                    alert.show();
                }

                // Runs independently of the block above: with empty fields and no connection type,
                // both dialogs are shown one after the other.
                if (!radio_prepaid.isChecked() && !radio_postpaid.isChecked())
                {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(TM_Customer_Service.this);
                    dialog.setCancelable(false);
                    dialog.setTitle("Alert!");
                    dialog.setMessage("Please choose your connection type");
                    dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            }
                    );



                    AlertDialog alert = dialog.create();
                    alert.show();
                }
                // The notes panel is hidden after every press, whatever the outcome; the note
                // value itself is kept until a successful submit.
                if (linear_notes_tm_customer_service.getVisibility()==View.VISIBLE)
                {
                    linear_notes_tm_customer_service.setVisibility(View.GONE);
                }

            }
        });


        complaint_date_tm_customer_service = findViewById(R.id.complaint_date_tm_customer_service);
        radio_prepaid = findViewById(R.id.radio_prepaid);
        radio_postpaid = findViewById(R.id.radio_postpaid);
        radio_group_pre_post = findViewById(R.id.radio_group_pre_post);
        linear_form = findViewById(R.id.linear_form);


        // Current Date
        Date curDate = new Date();
        // Formatted in the device's default time zone and locale; the same string is both
        // displayed and sent.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        complaint_date = format.format(curDate);
        System.out.println(complaint_date);
        complaint_date_tm_customer_service.setText(complaint_date);

        radio_group_pre_post.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // The form is revealed on the first radio choice and stays visible after that.
                linear_form.setVisibility(View.VISIBLE);
                int selectedId = radio_group_pre_post.getCheckedRadioButtonId();
                RadioButton radio_temp = findViewById(selectedId);
                // The button's visible label becomes the value sent to the server, so changing the
                // label text in the layout changes the posted value.
                connection_type = (String) radio_temp.getText();
                Toast.makeText(TM_Customer_Service.this, "Your connection type: " + connection_type,
                        Toast.LENGTH_SHORT).show();
            }
        });

        ImageView exit_tm_CS = findViewById(R.id.exit_tm_CService);
        exit_tm_CS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends the whole app process rather than only finishing this activity.
                moveTaskToBack(true);
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);
            }
        });

        pd.show();
        // Starts filling the spinner; the progress dialog shown just before stays up until this
        // request answers.
        requestVolley_complaint_type();


    }

    /**
     * Posts the form as form-encoded fields and handles the reply asynchronously: a reply body
     * goes to showSubmitResponse, while a failure shows a toast. The values are captured through
     * final parameters, so later edits to the inputs do not change a request already queued.
     */
    public void requestVolley(final String customer_name, final String number, final String address, final String pin, final String problem_type,
                              final String landmark, final String complaint_date, final String connection_type, final String note,
                              final String user_id, final String user_type) {


        // A new request queue is created for each call.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://backend.example/rest/complain",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        pd.dismiss();
                        showSubmitResponse(s);
                        Log.d("login_response", s);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                pd.dismiss();
                String s;
                // Falls back to a generic message when the error carries no text of its own.
                if (volleyError.getMessage() == null) {
                    s = " Something went wrong please try again";
                } else {
                    s = volleyError.getMessage();
                }
                Toast.makeText(TM_Customer_Service.this, s, Toast.LENGTH_LONG).show();
                Log.d("error", s);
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
                // The keys are the field names the server expects; landmark and note may be empty
                // strings.
                Map<String, String> params = new HashMap<String, String>();

                params.put("name", customer_name);

                params.put("phone", number);

                params.put("address", address);

                params.put("pincode", pin);

                params.put("landmark", landmark);

                params.put("problem_type", problem_type);

                params.put("complain_dt", complaint_date);

                params.put("connection", connection_type);

                params.put("note", note);

                params.put("user_id", user_id);

                params.put("user_type", user_type);


                Log.d("tag2",problem_type);
                Log.d("tag3",note);

                return params;
            }
        };

        requestQueue.add(stringRequest);

    }

    public void showSubmitResponse(String json) {
        // Only the exact body "true" counts as success. Any other body, including "false" or a
        // JSON object, leaves the form as it is and shows no message, since the progress dialog
        // was already dismissed.
        if (json.equals("true")) {
            Toast.makeText(this, "Form Submitted Successfully", Toast.LENGTH_SHORT).show();
            customer_name_tm_customer_service.setText("");
            number_tm_customer_service.setText("");
            address_tm_customer_service.setText("");
            pin_tm_customer_service.setText("");
            landmark_tm_customer_service.setText("");
            notes_tm_customer_service.setText("");
            // The connection type and complaint date are not reset, so the next complaint reuses
            // them.
            notes = "";
            // Returns the spinner to its first type; the selection listener updates problem_type
            // only if the position actually changes.
            spinner_customer_service_tm.setSelection(0);
        }
    }

    /**
     * Opens a full-width dialog for free-text notes. Its submit button copies the text into both
     * the notes label and the notes field that is sent with the complaint.
     */
    public void showGenericDialog(){
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        // In Android's Dialog, passing true here also makes the dialog cancelable again,
        // overriding the line above. A touch outside or the back key then closes it without saving
        // the text.
        dialog.setCanceledOnTouchOutside( true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable( Color.TRANSPARENT));
        dialog.setContentView(R.layout.activity_tm__report__remark__custom__dialog_);
        final EditText tm_other_complaint_type = dialog.findViewById(R.id.tm_other_complaint_type);
        Button tm_other_complaint_submit = dialog.findViewById(R.id.tm_other_complaint_submit);

        tm_other_complaint_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String note = tm_other_complaint_type.getText().toString();
                notes_tm_customer_service.setText(note);
                notes = note;
                dialog.dismiss();
            }
        });


        dialog.show();

        // The window attributes are copied and overwritten after show(), so the full-width size
        // applies to the window that is actually displayed.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
//This makes the dialog take up the full width
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    /**
     * Asks the backend for the allowed problem types by posting a table name and a field name, and
     * expects a JSON array of strings in reply. The parsed list becomes the spinner's adapter.
     */
    public void requestVolley_complaint_type() {


        RequestQueue requestQueue = Volley.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://backend.example/rest/enum_type",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        // Rebuilt on each response, so a repeated load replaces the list rather
                        // than appending to it.
                        complaint_type_array = new ArrayList<>();
                        try {
                            JSONArray jsonArray = new JSONArray(s);
                            for (int i = 0; i < jsonArray.length(); i++) {

                                String temp = jsonArray.getString(i);
                                complaint_type_array.add(temp);
                            }
                        } catch (JSONException e) {
                            // a malformed response keeps whatever was parsed so far
                        }

                        // Dismissed after parsing, whether or not the parse succeeded.
                        pd.dismiss();

                        // The adapter is built even when the list is empty; the spinner then
                        // offers nothing and problem_type stays null.
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(TM_Customer_Service.this, R.layout.spinner_cust_ser_layout, complaint_type_array);
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinner_customer_service_tm.setAdapter(adapter);

                        spinner_customer_service_tm.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                                String selectedItem = parent.getItemAtPosition(position).toString();
                                problem_type = selectedItem;
                                Log.d("tag",problem_type);

                                // The check is exact and case-sensitive, so only the literal
                                // "Other" opens the note panel and dialog.
                                if (selectedItem.equals("Other")) {
                                    linear_notes_tm_customer_service.setVisibility(View.VISIBLE);
                                    showGenericDialog();


                                }


                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On failure no adapter is set, so the spinner stays empty and problem_type
                // remains null.
                pd.dismiss();
                String s;
                if (volleyError.getMessage() == null) {
                    s = " Something went wrong please try again";
                } else {
                    s = volleyError.getMessage();
                }
                Toast.makeText(TM_Customer_Service.this, s, Toast.LENGTH_LONG).show();
                Log.d("error", s);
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
                params.put("table", "complain_master");

                params.put("field", "problem_type");

                return params;
            }
        };

        requestQueue.add(stringRequest);
    }

}
