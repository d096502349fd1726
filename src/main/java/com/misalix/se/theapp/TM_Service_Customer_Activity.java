/*
 * Shows a customer complaint form and posts it to a REST service with Volley. On creation it reads
 * the user type and ID from the "user_info" preferences, stamps the current time and fetches the
 * complaint types for the spinner, while a non-cancelable progress dialog is on screen. Choosing
 * prepaid or postpaid reveals the form. Picking one of five complaint types shows the notes row
 * and opens a popup, whose text is kept in notes and sent with the complaint. Submit checks the
 * required fields, the connection type and connectivity, then calls requestVolley. A reply body of
 * exactly "true" clears the form through showSubmitResponse.
 */
package com.misalix.se.theapp;

import android.app.Dialog;
import android.content.Context;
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

public class TM_Service_Customer_Activity extends AppCompatActivity {
    ImageView back_tm_customer_service;
    EditText customer_name_tm_service_customer_service, number_tm_service_customer_service, address_tm__service_customer_service,
            pin_tm_service_customer_service;
    EditText complain_type_tm_service_customer_service;
    TextView complaint_date_tm_service_customer_service,
            note_tm_service_customer_service;
    /**
     * Snapshot of the form, re-read from the views on every submit tap. problem_type is set only
     * by the spinner listener and connection_type only by the radio listener, so both stay null
     * until the user touches those controls.
     */
    String customer_name, number, address, pin, problem_type, landmark, note, connection_type;
    SharedPreferences pref;
    Button submit_customer_service_tm_service;
    /**
     * Fixed once in onCreate, so every submission from this screen instance sends the same
     * timestamp, even after a successful submit clears the form.
     */
    String complaint_date;
    Spinner spinner_customer_service_tm_service;
    ArrayList<String> complaint_type_array_tm_service;

    LinearLayout linear_notes_tm_service_customer, linear_form_tm_service;
    RadioButton tm_service_radio_prepaid, tm_service_radio_postpaid;
    RadioGroup tm_service_radio_group_pre_post;
    /**
     * Shared by the spinner load and the submission. Only the response and error callbacks dismiss
     * it.
     */
    private FlipProgressDialog pd;
    String userType, userID;
    /**
     * Text from the notes popup. This field, not note, is what submit passes as the note
     * parameter. It is emptied after a successful submit so old text is not sent again.
     */
    String notes = "";
    EditText landmark_tm_service_customer_service;
    /**
     * Created once in onCreate and reused by both requests on this screen.
     */
    RequestQueue requestQueue;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tm__service__customer_);
        requestQueue = Volley.newRequestQueue(this);

        pref = getSharedPreferences("user_info", Context.MODE_PRIVATE);
        // Either value is null when its key is absent, and it is sent to the server as is in
        // cust_type and cust_id.
        userType = pref.getString("user_type", null);
        userID = pref.getString("ID", null);

        // Progress dialog
        pd = new FlipProgressDialog(this);
        pd.setMessage("Loading data...");
        // The user cannot dismiss it; it stays up until a request callback calls dismiss.
        pd.setCancelable(false);
        pd.setImage(R.drawable.loader_logo);

        ImageView tm_service_exit;
        tm_service_exit = findViewById(R.id.tm_service_exit);
        tm_service_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the task to the background and then ends the whole process, so every
                // screen of the app goes away, not just this one.
                TM_Service_Customer_Activity.this.moveTaskToBack(true);
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);
            }
        });


        back_tm_customer_service = findViewById(R.id.back_tm_customer_service);

        back_tm_customer_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only finishes this screen, which returns to the screen that started it.
                finish();
            }
        });

        complaint_date_tm_service_customer_service = findViewById(R.id.complaint_date_tm_service_customer_service);
        customer_name_tm_service_customer_service = findViewById(R.id.customer_name_tm_service_customer_service);
        number_tm_service_customer_service = findViewById(R.id.number_tm_service_customer_service);
        address_tm__service_customer_service = findViewById(R.id.address_tm__service_customer_service);
        pin_tm_service_customer_service = findViewById(R.id.pin_tm_service_customer_service);
        note_tm_service_customer_service = findViewById(R.id.note_tm_service_customer_service);
        landmark_tm_service_customer_service = findViewById(R.id.landmark_tm_service_customer_service);

        submit_customer_service_tm_service = findViewById(R.id.submit_customer_service_tm_service);

        //Get Current Date and time..
        Date curDate = new Date();
        // Uses a 24-hour clock in the device's default time zone and locale; the same string is
        // shown on screen and sent as complain_dt.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        complaint_date = format.format(curDate);
        System.out.println(complaint_date);

        linear_notes_tm_service_customer = findViewById(R.id.linear_notes_tm_service_customer);

        complaint_date_tm_service_customer_service.setText(complaint_date);


        tm_service_radio_prepaid = findViewById(R.id.tm_service_radio_prepaid);
        tm_service_radio_postpaid = findViewById(R.id.tm_service_radio_postpaid);
        tm_service_radio_group_pre_post = findViewById(R.id.tm_service_radio_group_pre_post);
        linear_form_tm_service = findViewById(R.id.linear_form_tm_service);
        tm_service_radio_group_pre_post.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // The form is hidden until a connection type is chosen; any change of choice makes
                // it visible.
                linear_form_tm_service.setVisibility(View.VISIBLE);
                int selctedId = tm_service_radio_group_pre_post.getCheckedRadioButtonId();
                RadioButton radio_temp = findViewById(selctedId);
                // The button's visible label is the value later sent as the connection parameter.
                connection_type = (String) radio_temp.getText();
                Toast.makeText(TM_Service_Customer_Activity.this, "Your connection"
                        + " type: " + connection_type, Toast.LENGTH_SHORT).show();
            }
        });


        // complaint type spinner
        spinner_customer_service_tm_service = findViewById(R.id.spinner_customer_service_tm_service);


        submit_customer_service_tm_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 // All values are read at tap time, so edits made after an earlier failed attempt
                 // are picked up.
                 customer_name = customer_name_tm_service_customer_service.getText().toString();
                 number = number_tm_service_customer_service.getText().toString();
                 address = address_tm__service_customer_service.getText().toString();
                 pin = pin_tm_service_customer_service.getText().toString();
                 note = note_tm_service_customer_service.getText().toString();
                 landmark = landmark_tm_service_customer_service.getText().toString();

                // matches("") is true only for a completely empty string, so text of only spaces
                // passes. Landmark and notes are optional.
                if (customer_name.matches("") || number.matches("") || address.matches("")
                        || pin.matches("")) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(TM_Service_Customer_Activity.this);
                    dialog.setCancelable(false);
                    dialog.setTitle("Error");
                    dialog.setMessage(" Please fill in all fields marked with * ");
                    dialog.setPositiveButton("OK"
                            , new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog
                                        , int id) {

                                }
                            });
                    AlertDialog alert = dialog.create();
                    alert.show();
                } else if (tm_service_radio_prepaid.isChecked() || tm_service_radio_postpaid.isChecked()) {
                    if (Util.isOnline(TM_Service_Customer_Activity.this)) {
                        // Shown before sending; the response or error callback of requestVolley
                        // dismisses it.
                        pd.show();
                        // problem_type may still be the "Select" placeholder here, because the
                        // spinner value is not checked.
                        requestVolley(customer_name, number, address, pin,
                                problem_type, landmark, complaint_date, connection_type
                                , notes,userID,userType);


                    } else {
                        Toast.makeText(TM_Service_Customer_Activity.this, "Check internet Connection", Toast.LENGTH_SHORT).show();
                    }
                }

                // This check is separate from the empty-field check, so with empty fields and no
                // connection type both error alerts are shown.
                if (!tm_service_radio_prepaid.isChecked() && !tm_service_radio_postpaid.isChecked()){
                    AlertDialog.Builder dialog = new AlertDialog.Builder(TM_Service_Customer_Activity.this);
                    dialog.setCancelable(false);
                    dialog.setTitle("Error");
                    dialog.setMessage("Please choose your connection type");
                    dialog.setPositiveButton("OK"
                            , new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog
                                        , int id) {

                                }
                            });
                    AlertDialog alert = dialog.create();
                    alert.show();
                }



            }
        });

        // Show progress while the complaint types load
        pd.show();
        // The dialog shown here is dismissed by the spinner request's response or error callback.
        requestVolleySpinner_complain_type();

    }

    /**
     * Loads the complaint types by posting a table name and a field name. It expects a JSON array
     * of strings, fills the spinner from it and installs the selection listener that drives the
     * notes popup.
     */
    public void requestVolleySpinner_complain_type() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://service.example/rest/enum_type", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // The list is rebuilt on each response with "Select" at index 0, and
                // showSubmitResponse relies on that when it resets to position 0. For example, the
                // body ["Network","Billing"] gives Select, Network, Billing.
                complaint_type_array_tm_service = new ArrayList<String>();
                complaint_type_array_tm_service.add("Select");
                try {
                    JSONArray jsonArray = new JSONArray(s);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String temp = jsonArray.getString(i);
                        complaint_type_array_tm_service.add(temp);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(TM_Service_Customer_Activity.this, " Something went wrong please try again", Toast.LENGTH_LONG).show();
                }
                pd.dismiss();
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(TM_Service_Customer_Activity.this,
                        R.layout.spinnerlayout, complaint_type_array_tm_service);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner_customer_service_tm_service.setAdapter(adapter);

                spinner_customer_service_tm_service.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                        String selected = parent.getItemAtPosition(position).toString();
                        // Every selection, the placeholder included, overwrites problem_type,
                        // which submit then sends.
                        problem_type = selected;
                        Log.d("Tag", problem_type);

                        // These five labels show the notes row and open the popup; any other value
                        // hides the row.
                        if (selected.equals("Other")) {
                            linear_notes_tm_service_customer.setVisibility(View.VISIBLE);
                            showGenericDialog();

                        } else if (selected.equals("Network")) {
                            linear_notes_tm_service_customer.setVisibility(View.VISIBLE);
                            showGenericDialog();

                        } else if (selected.equals("Billing")) {
                            linear_notes_tm_service_customer.setVisibility(View.VISIBLE);
                            showGenericDialog();

                        }else if (selected.equals("Service")) {
                            linear_notes_tm_service_customer.setVisibility(View.VISIBLE);
                            showGenericDialog();

                        }else if (selected.equals("Internet")) {
                            linear_notes_tm_service_customer.setVisibility(View.VISIBLE);
                            showGenericDialog();

                        }
                        else {
                            linear_notes_tm_service_customer.setVisibility(View.GONE);

                        }

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

                // The body here is the type list, so it is not "true" and showSubmitResponse
                // leaves the form untouched.
                showSubmitResponse(s);
                Log.d("response", s);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                pd.dismiss();
                // Falls back to a fixed text when the error carries no message, so the toast is
                // never empty.
                String error = null;
                if (volleyError.getMessage() == null) {
                    error = " Something went wrong please try again";
                } else {
                    error = volleyError.getMessage();
                }
                Toast.makeText(TM_Service_Customer_Activity.this, error, Toast.LENGTH_LONG).show();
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
                // The server is asked for the problem_type values of complain_master.
                params.put("table", "complain_master");
                params.put("field", "problem_type");
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Posts one complaint. The final parameters are captured by the anonymous request and read
     * only when Volley builds the form body.
     */
    public void requestVolley(final String customer_name, final String number, final String address,
                              final String pin, final String problem_type, final String landmark,
                              final String complaint_date, final String connection_type
                                 , final String note, final String userID, final String userType) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://service.example/rest/complain", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // Dismissed before handling the body, so the dialog closes whether or not the
                // reply is "true".
                pd.dismiss();
                showSubmitResponse(s);
                Log.d("login_response", s);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                pd.dismiss();
                String error = null;
                if (volleyError.getMessage() == null) {
                    error = " Something went wrong please try again";
                } else {
                    error = volleyError.getMessage();
                }
                Toast.makeText(TM_Service_Customer_Activity.this, error, Toast.LENGTH_LONG).show();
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
                // Values from preferences may be null when their keys are missing.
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
                params.put("cust_id", userID);
                params.put("cust_type", userType);

                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Treats the reply as success only when the body is exactly "true". A quoted, padded or JSON
     * body does nothing, and the form keeps its input.
     */
    public void showSubmitResponse(String json) {
        if (json.equals("true")) {
            Toast.makeText(TM_Service_Customer_Activity.this,
                    "Form Submitted Successfully", Toast.LENGTH_SHORT).show();
            customer_name_tm_service_customer_service.setText("");
            number_tm_service_customer_service.setText("");
            address_tm__service_customer_service.setText("");
            pin_tm_service_customer_service.setText("");
            landmark_tm_service_customer_service.setText("");
            note_tm_service_customer_service.setText("");
            // The connection choice and the timestamp are not reset here, so the next complaint
            // reuses both.
            notes = "";
            //reset spinner
            spinner_customer_service_tm_service.setSelection(0);
        }
    }

    /**
     * Opens a full-width popup for free-text notes. Its button copies the text into notes, into
     * the visible note view and into note, then closes the popup.
     */
    public void showGenericDialog() {
        final Dialog dialog = new Dialog(TM_Service_Customer_Activity.this);
        dialog.requestWindowFeature
                (Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);

        dialog.getWindow().
                setBackgroundDrawable(new ColorDrawable(
                        Color.TRANSPARENT));
        // The layout must contain tm_service_ed_notes and tm_service_btn__note_submit, because
        // both lookups below are used without a null check.
        dialog.setContentView(R.layout.tm_service_customer_spinner_complain);//your custom view.

        final EditText tm_service_ed_notes = dialog.findViewById(R.id.tm_service_ed_notes);


        final Button tm_service_btn__note_submit = dialog.findViewById(R.id.tm_service_btn__note_submit);


        tm_service_btn__note_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notes = tm_service_ed_notes.getText().toString();
                note_tm_service_customer_service.setText(notes);
                note = notes;
                dialog.dismiss();
            }
        });
        dialog.show();
        // Applied after show() to stretch the popup to the full window width while its height
        // wraps the content.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

    }


}
