/*
 * Shows telecalling leads one at a time, lets the agent dial them, and posts the outcome of each
 * call back to the server. onCreate reads the FROMACTIVITY extra and loads either all leads of a
 * campaign (tele_lead) or one lead from a reminder (lead_by). loadResponse appends the leads to
 * teleCampaignDisplayModels, and the entry at index 0 is always the one on screen and the one
 * being worked. Tapping a number goes through callForPermissions and statePicker, so that when the
 * call goes off hook and then idle, LastCall stores the newest call-log row and
 * showGenericDialogPopUp asks for an outcome. Submitting goes through leadUpdate to
 * requestVolleyLead_Updated, and showSubmitResponse then moves to the next lead, or reloads the
 * campaign once the list is empty; exiting posts every loaded lead id to lead_refresh.
 */
package com.misalix.se.theapp;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CallLog;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.misalix.se.theapp.DataModel.SC_Api;
import com.misalix.se.theapp.DataModel.TeleCampaignDisplayModel;
import com.misalix.se.theapp.Halper.Config_module;
import com.misalix.se.theapp.Halper.DatabaseOperations;
import com.misalix.se.theapp.Halper.FlipProgressDialog;
import com.misalix.se.theapp.Halper.Util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * The activity implements the EasyPermissions callbacks so that a late grant of the call
 * permissions can still start call-state listening through onPermissionsGranted.
 */
public class TeleCampaign_Display extends AppCompatActivity implements EasyPermissions.PermissionCallbacks{
    TextView lead_name, lead_address, lead_pin, lead_phone, lead_altphone, tv_no_bad_ans;
    LinearLayout linear_altphone, linear_lead;
    EditText update_name, update_phone, update_alt_phone, update_email, update_address, update_pin, update_plan, ed_note;
    /**
     * Holds the call outcome chosen in the popup, taken from the radio button's label ("Answer",
     * "Bad", "Reminder", "Lead", "No Answer"). It is also set to "Skipped" by the skip button and
     * to "null" in onDestroy. It is sent as call_status and decides which extra fields
     * requestVolleyLead_Updated adds; showSubmitResponse resets it to "" after a successful
     * submit.
     */
    String checkedType = "";
    TelephonyManager telephonyManager;
    PhoneStateListener callStateListener;
    /**
     * Set when the phone goes off hook. The listener only treats the next idle state as the end of
     * a call while this is true, so an idle event with no call before it opens no popup.
     */
    public boolean stateCheck = false;
    String phNumber;
    RequestQueue requestQueue;
    /**
     * Queue of the loaded leads. Index 0 is the current lead, and showSubmitResponse removes it
     * after a successful submit. loadResponse only appends, so the list is cleared before a
     * reload.
     */
    ArrayList<TeleCampaignDisplayModel> teleCampaignDisplayModels;
    String leadID, lead_id, fromActivity, id;
    RadioGroup tm_service_radio_group_pre_post;
    Button skip, btn_submit;
    /**
     * Remember that the first "Bad" or "No Answer" choice already offered the alternate number. On
     * the next popup that same choice hides every section and resets the flag.
     */
    boolean bad_no_ans = false, no_ans = false;
    /**
     * Counts the outcome popups shown since the last successful submit. showGenericDialogPopUp
     * raises it right after show(), so during the first popup it is already 1, and
     * showSubmitResponse sets it back to 0.
     */
    int dialog_counter = 0;
    Dialog dialog;
    String class_check = "";
    ImageView exit_doc_collec_dashboard, back_tele_upload_lead;
    /**
     * True only after the exit button. It makes requestVolleyLead_UpdatedExit pass its reply to
     * showSubmitResponse, which ends the process when that reply is "true".
     */
    boolean exit = false;
    String userType,userID;
    private FlipProgressDialog pd;
    LinearLayout answer_linear;
    /**
     * callDuration comes from the last call-log row and is sent as working_time. date_time and
     * remindertxt are filled by the reminder dialog, and am_pm and final_date_time are the 12-hour
     * call time built in LastCall.
     */
    String callDuration, hr_12, final_date_time,date_time,reminder_lead_id,remindertxt,display_name,am_pm,campaign_dash,file_name;
    int hr_in_12;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tele_campaign__display);
        // The user type and ID stored at login are read once here. requestVolleyLead_Updated later
        // sends them as update_type and user_id.
        SharedPreferences pref = getSharedPreferences("user_info", MODE_PRIVATE);
        userType = pref.getString("user_type", null);
        userID = pref.getString("ID", null);
        System.out.println("userType :" + userType + " userID : " + userID);

        skip = findViewById(R.id.skip);
        exit_doc_collec_dashboard = findViewById(R.id.exit_doc_collec_dashboard);
        back_tele_upload_lead = findViewById(R.id.back_tele_upload_lead);


        back_tele_upload_lead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        // The TelephonyManager is kept so that statePicker and onDestroy can register and
        // unregister the call-state listener.
        telephonyManager = (TelephonyManager) getSystemService(this.TELEPHONY_SERVICE);
        teleCampaignDisplayModels = new ArrayList<TeleCampaignDisplayModel>();


        // A single Volley queue serves every request in this activity.
        requestQueue = Volley.newRequestQueue(TeleCampaign_Display.this);

        lead_name = findViewById(R.id.lead_name);
        lead_address = findViewById(R.id.lead_address);
        lead_pin = findViewById(R.id.lead_pin);

        lead_phone = findViewById(R.id.lead_phone);
        lead_altphone = findViewById(R.id.lead_altphone);


        lead_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dialling does nothing until at least one lead has loaded, because the current
                // lead id is read from index 0.
                if (teleCampaignDisplayModels.isEmpty()) return;
                try {

                    // Permissions are checked and call-state listening is started before the call
                    // intent is launched, so that the hang-up can be detected. If CALL_PHONE is
                    // still missing, startActivity throws a SecurityException, which is only
                    // printed.
                    callForPermissions();
                    String phn = lead_phone.getText().toString();
                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    callIntent.setData(Uri.parse("tel:" + phn));
                    String call_lead =  teleCampaignDisplayModels.get(0).lead_id;
                    // The id of the lead being called is stored in a shared static field of
                    // Config_module, so that code outside this activity can read it.
                    Config_module.CALL_LEAD = call_lead;
                    startActivity(callIntent);
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
            }
        });
        lead_altphone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This mirrors the primary-number handler but dials the alternate number shown in
                // lead_altphone.
                if (teleCampaignDisplayModels.isEmpty()) return;
                try{
                    callForPermissions();
                    String phn = lead_altphone.getText().toString();
                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    callIntent.setData(Uri.parse("tel:" + phn));
                    String call_lead =  teleCampaignDisplayModels.get(0).lead_id;
                    Config_module.CALL_LEAD = call_lead;
                    startActivity(callIntent);
                }catch(SecurityException e){
                    e.printStackTrace();
                }
            }
        });


        pd = new FlipProgressDialog(TeleCampaign_Display.this);
        pd.setMessage("Loading data...");
        pd.setCancelable(false);
        pd.setImage(R.drawable.loader_logo);

        // Every launch must carry the FROMACTIVITY, LEAD_ID and ID extras. getExtras() and the
        // contentEquals calls below assume that the extras bundle and FROMACTIVITY exist.
        fromActivity = getIntent().getExtras().getString("FROMACTIVITY");
        reminder_lead_id = getIntent().getExtras().getString("LEAD_ID");
        id = getIntent().getExtras().getString("ID");

        // The loading dialog is shown only when a request is actually sent, and each response
        // listener dismisses it. Offline, only a toast appears and the list stays empty, so the
        // tap handlers all return early.
        if (Util.isOnline(this)) {
            if (fromActivity.contentEquals("Campaign")) {
                pd.show();
                Log.d("TELE_ID", id);
                requestVolleyTeleLead(id);

            } else if(fromActivity.contentEquals("Reminder")){
                pd.show();
                Log.d("TELE_ID_Reminder", reminder_lead_id);
                requestVolleyLeadBY(reminder_lead_id);
            }
        } else {
            Toast.makeText(this, "Check internet Connection", Toast.LENGTH_SHORT).show();
        }

        // Skipping only makes sense in a campaign queue. It posts the current lead with
        // call_status "Skipped", and because that is not "null" the lead is sent as status
        // "Worked" with no extra fields. A reminder launch hides the button.
        if (fromActivity.contentEquals("Campaign")) {
            skip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (teleCampaignDisplayModels.isEmpty()) return;
                    checkedType = "Skipped";
                    String leadiD = teleCampaignDisplayModels.get(0).lead_id;
                    requestVolleyLead_Updated(leadiD, "", "", "", "", "", "", "","","","","");

                }
            });
        } else {
            skip.setVisibility(View.GONE);
        }

        // The exit button sets exit first, so that a "true" reply to the refresh request ends the
        // whole process rather than only being logged.
        exit_doc_collec_dashboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exit = true;
                onCrashCall();
            }
        });
    }

    /**
     * Posts a bare update with empty fields for every loaded lead, one request each. Each reply
     * goes through showSubmitResponse just like a normal submit.
     */
    public void exitCall() {
        for (int i = 0; i < teleCampaignDisplayModels.size(); i++) {
            String leadid_stop = teleCampaignDisplayModels.get(i).lead_id;
            requestVolleyLead_Updated(leadid_stop, "", "", "", "", "", "", "","","","","");
        }

    }

    /**
     * Loads a single lead for the Reminder flow by posting its lead_id. A reply that is exactly
     * two double quotes (an empty JSON string) counts as no data; anything else goes to
     * loadResponse.
     */
    public void requestVolleyLeadBY(final String lead_id) {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://app.example/rest/lead_by",
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        // response
                        pd.dismiss();
                        String blanktext = "\"\"";
                        Log.d("response", s);
                        if (s.contentEquals(blanktext)) {
                            Toast.makeText(TeleCampaign_Display.this, "No Data Found", Toast.LENGTH_SHORT).show();
                        } else {
                            loadResponse(s);
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        pd.dismiss();
                        // If Volley gives no message, for example on a timeout, a generic text is
                        // shown so the toast is never empty.
                        String s;
                        // error
                        if (volleyError.getMessage() == null) {
                            s = " Something went wrong please try again";
                        } else {
                            s = volleyError.getMessage();
                        }
                        Toast.makeText(TeleCampaign_Display.this, s, Toast.LENGTH_LONG).show();
                        Log.d("error", s);
                    }
                }
        ) {
            // Both requests send form-encoded parameters and ask for a JSON reply. Every request
            // in this activity uses the same header pair.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("accept", "application/json");
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                SharedPreferences pref = getSharedPreferences("user_info", MODE_PRIVATE);
                String userType = pref.getString("user_type", null);
                String userID = pref.getString("ID", null);
                // The user type and ID read here are only printed. The request itself sends just
                // lead_id.
                System.out.println("userType :" + userType + " userID : " + userID+" Lead_id : "+lead_id);
                params.put("lead_id", lead_id);
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }



    /**
     * Loads the leads of one campaign by posting campaign_id. It is called from onCreate and again
     * from showSubmitResponse when the queue runs out, with the same id each time.
     */
    public void requestVolleyTeleLead(final String ID) {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://app.example/rest/tele_lead",
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        // response
                        pd.dismiss();
                        String blanktext = "\"\"";
                        Log.d("response user", s);
                        if (s.contentEquals(blanktext)) {
                            Toast.makeText(TeleCampaign_Display.this, "No Data Found", Toast.LENGTH_SHORT).show();
                        } else {
                            loadResponse(s);
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        pd.dismiss();
                        String s;
                        // error
                        if (volleyError.getMessage() == null) {
                            s = " Something went wrong please try again";
                        } else {
                            s = volleyError.getMessage();
                        }
                        Toast.makeText(TeleCampaign_Display.this, s, Toast.LENGTH_LONG).show();
                        Log.d("error", s);
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("accept", "application/json");
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("campaign_id", ID);
                return params;
            }
        };
        requestQueue.add(stringRequest);

    }

    /**
     * Parses a JSON array of lead objects into models and shows the first one. A reply containing
     * the phrase "no data found!" is shown as a toast instead. A missing key or a malformed array
     * raises JSONException, which is logged and toasted, and any leads parsed before the error
     * stay in the list.
     */
    public void loadResponse(String json) {
        if (!(json.contains("no data found!"))) {
            try {
                JSONArray jsonArray = new JSONArray(json);
                int length = jsonArray.length();

                String name, address, pin, phone, email, plan, status, call_status, alt_phone;
                for (int i = 0; i < length; i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);

                    // The field lead_id is overwritten on every pass, so after the loop it holds
                    // the id of the last lead in the array and not the one on screen.
                    lead_id = obj.getString("lead_id");

                    name = obj.getString("name");
                    // Empty values, the text null and the quoted text "null" are all turned into
                    // "" so that the views and the edit form never show the word null. The same
                    // rule is applied to each text field below.
                    if (name.isEmpty() || name.contentEquals("\"null\"") || name.contentEquals("null")) {
                        name = "";
                    }
                    phone = obj.getString("phone");

                    if (phone.isEmpty() || phone.contentEquals("\"null\"") || phone.contentEquals("null")) {
                        phone = "";
                    }
                    alt_phone = obj.getString("alt_phone");
                    if (alt_phone.isEmpty() || alt_phone.contentEquals("\"null\"") || alt_phone.contentEquals("null")) {
                        alt_phone = "";
                    }
                    address = obj.getString("address");
                    if (address.isEmpty() || address.contentEquals("\"null\"") || address.contentEquals("null")) {
                        address = "";
                    }
                    pin = obj.getString("pincode");
                    if (pin.isEmpty() || pin.contentEquals("\"null\"") || pin.contentEquals("null")) {
                        pin = "";
                    }
                    plan = obj.getString("plan");
                    if (plan.isEmpty() || plan.contentEquals("\"null\"") || plan.contentEquals("null")) {
                        plan = "";
                    }
                    email = obj.getString("email");
                    if (email.isEmpty() || email.contentEquals("\"null\"") || email.contentEquals("null")) {
                        email = "";
                    }
                    // status and call_status are read but never stored. Reading them still throws
                    // JSONException if either key is missing.
                    status = obj.getString("status");
                    if (status.isEmpty() || status.contentEquals("\"null\"") || status.contentEquals("null")) {

                    }

                    call_status = obj.getString("call_status");
                    if (call_status.isEmpty() || call_status.contentEquals("\"null\"") || call_status.contentEquals("null")) {

                    }

                    // The constructor takes the lead id last. The two status fields are not
                    // passed.
                    TeleCampaignDisplayModel teleCampaignDisplayModel = new TeleCampaignDisplayModel(name, address, pin, phone, alt_phone, email, plan, lead_id);


                    teleCampaignDisplayModels.add(teleCampaignDisplayModel);
                    // Called on every pass but always with index 0. After the first pass the
                    // screen keeps showing the first lead of the list, even though later leads are
                    // still being added.
                    textSetter(teleCampaignDisplayModels.get(0));
                }


            } catch (JSONException je) {
                Log.d("error", je.toString());

                Toast.makeText(this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, json, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Setting checkedType to "null" makes any update built from now on report status Pending
        // instead of Worked.
        checkedType = "null";
        // The call-state listener is removed so that it cannot fire for this activity after it is
        // destroyed.
        if (callStateListener != null) telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
        Log.d("TeleCampaign_Display", "onDestroy: ");
        // Every loaded lead is released through lead_refresh whenever the activity is destroyed.
        // Here exit is normally false, so a "true" reply is only logged.
        onCrashCall();

    }

    public void onCrashCall() {
        requestVolleyLead_UpdatedExit();


    }

    /**
     * Copies the display fields of a model into the header views. The phone views also serve as
     * the source of the number that the tap handlers dial.
     */
    public void textSetter(TeleCampaignDisplayModel teleCampaignDisplayModel) {
        lead_name.setText(teleCampaignDisplayModel.lead_name);
        lead_address.setText(teleCampaignDisplayModel.lead_address);
        lead_pin.setText(teleCampaignDisplayModel.lead_pin);
        lead_phone.setText(teleCampaignDisplayModel.lead_phone);
        lead_altphone.setText(teleCampaignDisplayModel.lead_altphone);
    }

    /**
     * Replaces any earlier listener, so that each tap on a number leaves exactly one registered
     * listener. That listener unregisters itself after the first hang-up it sees.
     */
    public void statePicker() {
        Log.d("TeleCampaign_Display", "statePicker: ");
        if (callStateListener != null) telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
        callStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                if (state == TelephonyManager.CALL_STATE_OFFHOOK) {

                    stateCheck = true;
                }
                // Only an idle state that follows an off-hook state counts as the end of a call.
                // An idle event from a call that was never answered on this device is ignored.
                if (state == TelephonyManager.CALL_STATE_IDLE && stateCheck == true) {
                    Handler handler = new Handler();

                    // After a 2000 ms delay on this thread's looper, the newest call-log row is
                    // saved and the outcome popup opens. The flag is reset again once the delayed
                    // task has run.
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            LastCall();
                            showGenericDialogPopUp();
                            stateCheck = false;
                        }
                    }, 2000);
                    // The listener unregisters itself as soon as the hang-up is seen, so one call
                    // opens at most one popup. Dialling again registers a new listener through
                    // callForPermissions.
                    telephonyManager.listen(this, PhoneStateListener.LISTEN_NONE);
                    stateCheck = false;
                }
            }

        };
        telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);

    }


    /**
     * Reads the newest call-log entry and stores its number, duration, type and a formatted time
     * through DatabaseOperations. callDuration keeps this duration for the next submit. A
     * SecurityException is only printed, so then nothing is stored and callDuration keeps its old
     * value.
     */
    public void LastCall() {
        try {

            Log.i("*LastCall*", "LastCall worked");
            StringBuffer sb = new StringBuffer();
            // Adding "limit 1" after the DESC sort order asks the provider for only the newest row
            // by date.
            Cursor cur = getContentResolver().query(CallLog.Calls.CONTENT_URI,
                    null, null, null, "date DESC limit 1;");
            int number = cur.getColumnIndex(CallLog.Calls.NUMBER);
            int duration = cur.getColumnIndex(CallLog.Calls.DURATION);
            int type = cur.getColumnIndex(CallLog.Calls.TYPE);
            int date = cur.getColumnIndex(CallLog.Calls.DATE);


            Log.v("Cursor Object", DatabaseUtils.dumpCursorToString(cur));
            sb.append("Call Details : \n");

            if (cur.moveToNext()) {
                phNumber = cur.getString(number);
                Log.d("TeleCampaign_Display", "LastCall: " + phNumber);
                callDuration = cur.getString(duration);
                Log.d("TeleCampaign_Display", "LastCall: " + duration);
                String callType = cur.getString(type);
                String dateCall = cur.getString(date);
                // The call log stores the time as epoch milliseconds in text form, so the string
                // is parsed to a long before building the Date.
                Date callDate = new Date(Long.valueOf(dateCall));

                DateFormat df = new SimpleDateFormat("dd-MM-yyyy");
                DateFormat df2 = new SimpleDateFormat("HH");
                DateFormat df3 = new SimpleDateFormat("mm");

                String fullDate = df.format(callDate.getTime());
                String minutes = df3.format(callDate.getTime());
                String hour = df2.format(callDate.getTime());
                int hour_int = Integer.parseInt(hour);

                // Converts the 24-hour hour to 12-hour text. For example, 0 becomes "12:05am", 9
                // becomes "9:05am", 12 becomes "12:05pm" because 12 - 12 = 0 is changed to 12, and
                // 13 becomes "1:05pm".
                if (hour_int < 12) {

                    hr_12 = Integer.toString(hour_int == 0 ? 12 : hour_int);
                    am_pm = hr_12 + ":" + minutes + "am";

                } else {
                    // This local variable shadows the field hr_in_12, so the field is never
                    // changed here.
                    int hr_in_12 = hour_int - 12;
                    if (hr_in_12 == 0) {
                        hr_in_12 = 12;
                    }
                    hr_12 = Integer.toString(hr_in_12);
                    am_pm = hr_12 + ":" + minutes + "pm";

                }
                // The result takes the form day-month-year, two spaces, and then the 12-hour time,
                // for example "05-03-2020  1:05pm".
                final_date_time = fullDate + "  " + am_pm;
                sb.append("\nPhone Number:" + phNumber + "");
                sb.append("\ncallDuration:" + callDuration + "");

                DatabaseOperations db = new DatabaseOperations(getApplicationContext());
                db.putInformation(db, phNumber, callDuration, callType, final_date_time);

            }
            cur.close();

            Log.i("*****Call Summary******", "Call Duration is:-------" + sb.toString());

        } catch (
                SecurityException e) {
            e.printStackTrace();
        }

    }


    /**
     * Starts call-state listening at once if both permissions are held. Otherwise it asks for them
     * through EasyPermissions, and listening starts later from onPermissionsGranted. The caller
     * goes on to dial without waiting for the user's answer.
     */
    public void callForPermissions() {
        String[] perms = {Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE};
        if (EasyPermissions.hasPermissions(TeleCampaign_Display.this, perms)) {
            Log.d("TeleCampaign_Display", "callForPermissions: haspermission");
            statePicker();
            // Already have permission, do the thing
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, "Denying app permissions might not let your app work properly ....",
                    ALL_PERM, perms);
        }

    }


    /**
     * Request code that EasyPermissions passes back to the granted and denied callbacks, where it
     * is only logged.
     */
    public static final int ALL_PERM = 1323;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result lets EasyPermissions call onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Runs on a grant for either of the two permissions, so listening can start even when only
        // one of them was allowed.
        statePicker();

        Log.d("MainActivity", "onPermissionsGranted:" + requestCode + ":" + perms.size());
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Log.d("MainActivity", "onPermissionsDenied:" + requestCode + ":" + perms.size());

        // When the user has chosen never to be asked again, the only way to grant the permission
        // is the app settings screen, so that screen is opened.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }


    /**
     * Builds the outcome popup that opens after each call. It keeps the popup and its views in
     * fields that the radio listener, the submit button and showSubmitResponse all use. Every call
     * creates a new dialog with new listeners, replacing the previous references.
     */
    public void showGenericDialogPopUp() {
        dialog = new Dialog(TeleCampaign_Display.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        // The popup cannot be closed with the back key, but a touch outside closes it. In that
        // case no outcome is sent and the lead stays at index 0.
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.telecampaign_display__callpopup);

        linear_altphone = dialog.findViewById(R.id.linear_altphone);
        linear_lead = dialog.findViewById(R.id.linear_lead);

        answer_linear = dialog.findViewById(R.id.answer_linear);


        btn_submit = dialog.findViewById(R.id.btn_submit);
        tm_service_radio_group_pre_post = dialog.findViewById(R.id.tm_service_radio_group_pre_post);
        tv_no_bad_ans = dialog.findViewById(R.id.tv_no_bad_ans);

        update_name = dialog.findViewById(R.id.update_name);
        update_phone = dialog.findViewById(R.id.update_phone);
        update_alt_phone = dialog.findViewById(R.id.update_alt_phone);
        update_email = dialog.findViewById(R.id.update_email);
        update_address = dialog.findViewById(R.id.update_address);
        update_pin = dialog.findViewById(R.id.update_pin);
        update_plan = dialog.findViewById(R.id.update_plan);


        ed_note = dialog.findViewById(R.id.ed_note);
        tm_service_radio_group_pre_post.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {

                int selectedId = tm_service_radio_group_pre_post.getCheckedRadioButtonId();
                RadioButton radio_temp;
                radio_temp = dialog.findViewById(selectedId);
                // The label text of the chosen radio button becomes checkedType. The switch below
                // and the submit logic match against the exact label strings.
                checkedType = (String) radio_temp.getText();

                Toast.makeText(TeleCampaign_Display.this, "Your connection type: " + checkedType, Toast.LENGTH_SHORT).show();

                switch (checkedType) {
                    case "Answer":
                        linear_lead.setVisibility(View.GONE);
                        linear_altphone.setVisibility(View.GONE);
                        answer_linear.setVisibility(View.VISIBLE);
                        break;

                    case "Bad":
                        // The first "Bad" choice after a call (dialog_counter is 1) offers to call
                        // the alternate number. For example: after call one, the popup makes the
                        // counter 1, choosing "Bad" sets bad_no_ans and shows the alternate
                        // number. Calling it raises the counter to 2 in the next popup, where
                        // choosing "Bad" finds the flag set, hides every section and clears the
                        // flag.
                        if (bad_no_ans == true && dialog_counter != 1) {
                            linear_lead.setVisibility(View.GONE);
                            linear_altphone.setVisibility(View.GONE);
                            answer_linear.setVisibility(View.GONE);
                            bad_no_ans = false;
                        } else if (dialog_counter == 1) {
                            bad_no_ans = true;
                            linear_altphone.setVisibility(View.VISIBLE);
                            linear_lead.setVisibility(View.GONE);
                            answer_linear.setVisibility(View.GONE);
                            // The number shown is the current lead's alternate phone, and the tap
                            // handler dials the text of lead_altphone, which textSetter filled
                            // from the same model.
                            tv_no_bad_ans.setText(teleCampaignDisplayModels.get(0).lead_altphone);
                            tv_no_bad_ans.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    try {

                                        callForPermissions();
                                        String phn = lead_altphone.getText().toString();
                                        Intent callIntent = new Intent(Intent.ACTION_CALL);
                                        callIntent.setData(Uri.parse("tel:" + phn));
                                        startActivity(callIntent);
                                        // The popup is closed without submitting and
                                        // dialog_counter is left as it is, so the next call's
                                        // popup behaves as in the Bad trace above.
                                        dialog.dismiss();
                                    } catch (SecurityException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }

                        break;

                    case "Reminder":
                        linear_altphone.setVisibility(View.GONE);
                        linear_lead.setVisibility(View.GONE);
                        answer_linear.setVisibility(View.GONE);
                        // Choosing Reminder opens the date, time and text dialog straight away.
                        // The submit button reopens it if no date and time were saved.
                        showGenericDialogReminder();
                        break;

                    case "Lead":
                        linear_lead.setVisibility(View.VISIBLE);
                        linear_altphone.setVisibility(View.GONE);
                        answer_linear.setVisibility(View.GONE);
                        // The edit form is prefilled from the current lead, so the agent only
                        // changes what differs. Pincode and plan must not be empty when
                        // submitting.
                        update_name.setText(teleCampaignDisplayModels.get(0).lead_name);
                        update_phone.setText(teleCampaignDisplayModels.get(0).lead_phone);
                        update_alt_phone.setText(teleCampaignDisplayModels.get(0).lead_altphone);
                        update_email.setText(teleCampaignDisplayModels.get(0).email);
                        update_address.setText(teleCampaignDisplayModels.get(0).lead_address);
                        update_pin.setText(teleCampaignDisplayModels.get(0).lead_pin);
                        update_plan.setText(teleCampaignDisplayModels.get(0).plan);
                        break;

                    case "No Answer":
                        // Follows the same two-popup pattern as "Bad", using its own no_ans flag.
                        // The first choice offers the alternate number, and the next popup's
                        // choice hides the sections and clears the flag.
                        if (no_ans == true && dialog_counter != 1) {
                            linear_altphone.setVisibility(View.GONE);
                            linear_lead.setVisibility(View.GONE);
                            answer_linear.setVisibility(View.GONE);
                            no_ans = false;
                        } else if (dialog_counter == 1) {
                            no_ans = true;
                            linear_lead.setVisibility(View.GONE);
                            linear_altphone.setVisibility(View.VISIBLE);
                            answer_linear.setVisibility(View.GONE);
                            tv_no_bad_ans.setText(teleCampaignDisplayModels.get(0).lead_altphone);
                            tv_no_bad_ans.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    try {

                                        callForPermissions();
                                        String phn = lead_altphone.getText().toString();
                                        Intent callIntent = new Intent(Intent.ACTION_CALL);
                                        callIntent.setData(Uri.parse("tel:" + phn));
                                        startActivity(callIntent);
                                        dialog.dismiss();
                                    } catch (SecurityException e) {
                                        e.printStackTrace();
                                    }

                                }
                            });
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Nothing is sent until an outcome has been picked. The lead id is always taken
                // from the head of the queue at the moment of submit.
                if (!checkedType.equals("")) {
                    Log.d("TeleCampaign_Display", "onClick: btnSubmit");
                    leadID = teleCampaignDisplayModels.get(0).lead_id;
                    if (checkedType.contentEquals("Lead") || checkedType.contentEquals("Answer")) {

                        leadUpdate(leadID, "", "", dialog);
                        Log.d("Lead/Answer check", leadID);

                    } else if (checkedType.contentEquals("Reminder")) {

                        // A Reminder submit needs the date and time from the reminder dialog. If
                        // that dialog was closed without pressing its button, date_time is still
                        // null and the dialog is shown again instead of submitting.
                        if (date_time == null) {
                            showGenericDialogReminder();
                        } else {
                            leadUpdate(leadID, remindertxt, date_time, dialog);
                        }
                        Log.d("Reminder check", leadID);

                    } else if (checkedType.contentEquals("No Answer") || checkedType.contentEquals("Bad")) {

                        leadUpdate(leadID, "", "", dialog);

                        Log.d("No Answer/Bad check", leadID);
                    }
                } else {
                    Toast.makeText(TeleCampaign_Display.this, "Please select any option to proceed", Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialog.show();
        // The counter rises only after the popup is on screen, so every choice made in the first
        // popup after a reset sees the value 1.
        dialog_counter++;
        // The dialog's own window attributes are copied before the width is changed, so that only
        // the size is overridden.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());

        //This makes the dialog take up the full width
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }


    /**
     * Validates the popup's input for the chosen outcome and sends it. Answer needs a note and
     * sends only the note and the call duration. Lead needs pincode and plan and sends every edit
     * field. Other outcomes send the reminder arguments and no edit fields. On a validation
     * failure an alert appears and the popup stays open.
     */
    public void leadUpdate(String leadID, String remind_txt, String remind_date, Dialog dialog1) {

        String updated_name = "";
        String updated_phone = "";
        String updated_alt_phone = "";
        String updated_email = "";
        String updated_address = "";
        String updated_pin = "";
        String updated_plan = "";
        String updated_note = "";


        if (checkedType.contentEquals("Answer")) {

            updated_note = ed_note.getText().toString();

            // matches("") is true only for an empty string, so a note made only of spaces passes.
            if (updated_note.matches("")) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setCancelable(false);
                dialog.setTitle("Alert!");
                dialog.setMessage(" Please fill in all fields marked with * ");
                dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alert = dialog.create();
                alert.show();
            } else {

                if (Util.isOnline(this)) {
                    pd.show();
                    requestVolleyLead_Updated(leadID, "", "", "", "", "", "", "","","",callDuration, updated_note);
                    // The popup is closed as soon as the request is queued, before the server
                    // replies. A failed reply then only shows an error toast, and the lead stays
                    // at index 0.
                    dialog1.dismiss();
                } else {
                    Toast.makeText(this, "Check internet Connection", Toast.LENGTH_SHORT).show();
                }
            }


        } else if (checkedType.contentEquals("Lead")) {

            updated_name = update_name.getText().toString();
            updated_phone = update_phone.getText().toString();
            updated_alt_phone = update_alt_phone.getText().toString();
            updated_email = update_email.getText().toString();
            updated_address = update_address.getText().toString();
            updated_pin = update_pin.getText().toString();
            updated_plan = update_plan.getText().toString();

            if (updated_pin.matches("") || updated_plan.matches("")) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setCancelable(false);
                dialog.setTitle("Alert!");
                dialog.setMessage(" Please fill in all fields marked with * ");
                dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alert = dialog.create();
                alert.show();
            } else {

                if (Util.isOnline(this)) {
                    pd.show();
                    requestVolleyLead_Updated(leadID, updated_name, updated_phone, updated_alt_phone, updated_email, updated_address, updated_pin, updated_plan, remind_txt, remind_date, callDuration, updated_note);
                    dialog1.dismiss();
                } else {
                    Toast.makeText(this, "Check internet Connection", Toast.LENGTH_SHORT).show();
                }
            }

        } else {

            // No validation is needed here. The popup is not closed in this branch;
            // showSubmitResponse closes it after a "true" reply.
            if (Util.isOnline(this)) {
                pd.show();
                requestVolleyLead_Updated(leadID, updated_name, updated_phone, updated_alt_phone, updated_email, updated_address, updated_pin, updated_plan,remind_txt, remind_date, callDuration, updated_note);
            } else {
                Toast.makeText(this, "Check internet Connection", Toast.LENGTH_SHORT).show();
            }
        }


    }


    /**
     * Releases every lead loaded into this screen in one request, sending the ids as lead_ids[0],
     * lead_ids[1] and so on. A "true" reply is acted on only when exit is set.
     */
    public void requestVolleyLead_UpdatedExit() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://app.example/rest/lead_refresh",
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        // response
                        pd.dismiss();
                        if (exit == true) showSubmitResponse(s);
                        Log.d("response", s);
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        pd.dismiss();
                        String s;
                        // error
                        if (volleyError.getMessage() == null) {
                            s = " Something went wrong please try again";
                        } else {
                            s = volleyError.getMessage();
                        }
                        Toast.makeText(TeleCampaign_Display.this, s, Toast.LENGTH_LONG).show();
                        Log.d("error", s);

                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("accept", "application/json");
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }


            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();

                // The parameters are built when Volley sends the request, not when it is queued,
                // so they reflect the list at that moment. An empty list sends no lead ids.
                Log.d("TeleCampaign_Display", "getParams: " + teleCampaignDisplayModels.size());
                for (int i = 0; i < teleCampaignDisplayModels.size(); i++) {
                    String leadid_stop = teleCampaignDisplayModels.get(i).lead_id;
                    Log.d("TeleCampaign_Display", "LeadId_params: " + leadid_stop);
                    params.put("lead_ids[" + i + "]", leadid_stop);
                }

                System.out.println(Arrays.asList(params));
                return params;
            }
        };
        requestQueue.add(stringRequest);

    }


    /**
     * Sends the outcome of one lead. The parameters depend on checkedType and fromActivity at send
     * time, and the response goes to showSubmitResponse. A Lead outcome raises the stage from 1 to
     * 2.
     */
    public void requestVolleyLead_Updated(final String lead_id, final String name, final String phone, final String alt_phone, final String email, final String address, final String pin, final String plan, final String remind_txt, final String remind_date, final String call_Duration, final String updated_note) {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://app.example/rest/lead_update",
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        // response
                        pd.dismiss();
                        showSubmitResponse(s);
                        Log.d("login_response", s);
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        pd.dismiss();
                        String s;
                        // error
                        if (volleyError.getMessage() == null) {
                            s = " Something went wrong please try again";
                        } else {
                            s = volleyError.getMessage();
                        }
                        Toast.makeText(TeleCampaign_Display.this, s, Toast.LENGTH_LONG).show();
                        Log.d("error", s);

                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("accept", "application/json");
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("lead_id", lead_id);
                params.put("update_type", userType);
                params.put("user_id", userID);
                params.put("working_time", call_Duration);
                params.put("call_status", checkedType);
                // The value "null" is set only by onDestroy, so an update built after destruction
                // reports the lead as Pending. Every other outcome, including Skipped, reports
                // Worked.
                if (checkedType.contentEquals("null")) {

                    params.put("status", "Pending");
                } else {
                    params.put("status", "Worked");
                }
                params.put("stage", "1");

                // A reminder lead that is being worked has its reminder set to the text "null". If
                // the new outcome is again Reminder, the put calls below replace both values,
                // because the map keeps only the last value for each key.
                if (fromActivity.contentEquals("Reminder")) {
                    params.put("reminder_date", "null");
                    params.put("reminder_content", "null");
                }


                if (checkedType.contentEquals("Lead")) {
                    params.put("name", name);
                    params.put("phone", phone);
                    params.put("alt_phone", alt_phone);
                    params.put("email", email);
                    params.put("address", address);
                    params.put("pincode", pin);
                    params.put("plan", plan);
                    // Putting "stage" again overwrites the earlier "1", so a converted lead is
                    // sent with stage 2.
                    params.put("stage", "2");

                } else if (checkedType.contentEquals("Reminder")) {

                    params.put("reminder_date", remind_date);
                    params.put("reminder_content", remind_txt);


                } else if (checkedType.contentEquals("Answer")) {

                    params.put("tele_note", updated_note);
                }
                System.out.println(Arrays.asList(params));
                return params;
            }
        };
        // Only this request sets its own timeout, with one retry and the default backoff
        // multiplier. The other requests here keep Volley's default policy.
        int socketTimeout = SC_Api.VOLLEY_TIMEOUT;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        );
        stringRequest.setRetryPolicy(policy);
        requestQueue.add(stringRequest);
    }

    /**
     * Acts only on a reply that is exactly "true"; any other reply changes nothing. After the exit
     * button it ends the process. In the Reminder flow it closes the screen. In a campaign it
     * drops the finished lead, shows the next one, or reloads the campaign when none are left, and
     * then resets the popup state.
     */
    public void showSubmitResponse(String json) {
        if (json.equals("true")) {
            Log.d("TeleCampaign_Display", "showSubmitResponse: " + json);
            Toast.makeText(this, "Form Submitted Successfully", Toast.LENGTH_SHORT).show();

            checkedType = "";
            if (exit == true) {
                // Before killing the process, the task is sent to the back so that no screen of
                // the app is left showing.
                moveTaskToBack(true);
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);

            }
            exit = false;

            if (fromActivity.contentEquals("Reminder")) {
                finish();
            } else {
                // Assumes the finished lead is at index 0, which is the same entry the submit and
                // skip handlers read their lead id from.
                teleCampaignDisplayModels.remove(0);

                if (teleCampaignDisplayModels.size() > 0) {
                    Log.d("NextCall", teleCampaignDisplayModels.get(0).lead_name);
                    textSetter(teleCampaignDisplayModels.get(0));
                    stateCheck = false;

                } else if (fromActivity.contentEquals("Campaign")) {
                    try {

                        // The list is already empty at this point. Clearing it again keeps the
                        // reload from appending to old entries, and the same campaign id from the
                        // launch extras is requested again.
                        teleCampaignDisplayModels.clear();
                        requestVolleyTeleLead(id);
                        Toast.makeText(this, "Reloading new data", Toast.LENGTH_SHORT).show();
                        Log.d("Reloading new data:", "reloaded");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                if (dialog != null) {

                    dialog.dismiss();
                }

                // Resetting the counter makes the first popup after the next call offer the
                // alternate number again.
                dialog_counter = 0;
            }

        }
    }

    /**
     * Collects the reminder date, time and text in a separate dialog. It clears the previous
     * values first, so an old reminder is never sent, and only the button saves new ones. Closing
     * the dialog by touching outside leaves date_time null, so the next submit reopens this
     * dialog.
     */
    public void showGenericDialogReminder() {
        remindertxt = null;
        date_time = null;
        final Dialog dialog = new Dialog(TeleCampaign_Display.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.reminder_custom_dialog_date_time);
        final TextView tv_doc_lead_date;
        final TextView tv_doc_lead_time;
        final EditText ed_doc_lead_reminder;
        Button tm_report_tl_modify_date_go;
        tv_doc_lead_date = dialog.findViewById(R.id.tv_doc_lead_date);
        tv_doc_lead_time = dialog.findViewById(R.id.tv_doc_lead_time);

        tv_doc_lead_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDate(tv_doc_lead_date);
            }
        });

        tv_doc_lead_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getTime(tv_doc_lead_time);
            }
        });


        ed_doc_lead_reminder = dialog.findViewById(R.id.ed_doc_lead_reminder);
        tm_report_tl_modify_date_go = dialog.findViewById(R.id.tm_report_tl_modify_date_go);
        tm_report_tl_modify_date_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                remindertxt = ed_doc_lead_reminder.getText().toString();
                String date = tv_doc_lead_date.getText().toString();
                String time = tv_doc_lead_time.getText().toString();
                // All three fields must be filled in. The date and time text views are empty until
                // a picker writes into them.
                if (remindertxt.isEmpty() || date.isEmpty() || time.isEmpty()) {
                    Toast.makeText(TeleCampaign_Display.this, "Please fill all the fields  before proceeding", Toast.LENGTH_LONG).show();
                } else {
                    Log.d("Time", time);
                    Log.d("Date", date);
                    // The stored value joins the two picker texts with one space, for example
                    // "2021-3-7 9:5", with no zero padding added.
                    date_time = date + " " + time;
                    Log.d("DATE_TIME", date_time);
                    Log.d("Reminder", remindertxt);

                    dialog.dismiss();


                }
            }
        });
        dialog.show();

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());

        //This makes the dialog take up the full width
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }


    /**
     * Opens a 24-hour time picker set to the current time and writes the choice as hour:minute
     * without padding, so 9 and 5 become "9:5".
     */
    public void getTime(final TextView tv) {

        Calendar mcurrentTime = Calendar.getInstance();
        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mcurrentTime.get(Calendar.MINUTE);
        TimePickerDialog mTimePicker;
        mTimePicker = new TimePickerDialog(TeleCampaign_Display.this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                tv.setText(selectedHour + ":" + selectedMinute);
                Log.d("onTimeSet", tv.getText().toString());

            }
        }, hour, minute, true);//24 hour time
        mTimePicker.setTitle("Select Time");
        mTimePicker.show();
        // The picker works asynchronously, so this logs the text as it was before the user chose a
        // time.
        Log.d("onTimeSet out", tv.getText().toString());

    }

    /**
     * Opens a date picker set to today's date and writes the choice as year-month-day without
     * padding.
     */
    public void getDate(final TextView tv) {

        Calendar mcurrentDate = Calendar.getInstance();
        int mYear = mcurrentDate.get(Calendar.YEAR);
        int mMonth = mcurrentDate.get(Calendar.MONTH);
        int mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog mDatePicker;
        mDatePicker = new DatePickerDialog(TeleCampaign_Display.this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth, int selectedday) {

                // The picker's month counts from 0, so 1 is added; for example, selectedmonth 0 is
                // written as 1.
                tv.setText(selectedyear + "-" + (selectedmonth + 1) + "-" + selectedday);
                Log.d("onDateSet", tv.getText().toString());

            }
        }, mYear, mMonth, mDay);
        mDatePicker.setTitle("Select date");
        mDatePicker.show();
        Log.d("onDateSet out", tv.getText().toString());
    }


}
