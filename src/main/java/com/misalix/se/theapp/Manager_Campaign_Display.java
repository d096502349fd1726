/*
 * Loads the leads of one campaign, or the single lead of one reminder, from the server and shows
 * them in a RecyclerView, and asks the server to release every loaded lead when the screen goes
 * away. onCreate reads the FROMACTIVITY and id extras. It then calls requestVolleyTeleLead, which
 * posts to the endpoint chosen by that mode, and loadResponse parses the JSON array into
 * manager_cam_display_lists and attaches a fresh adapter. requestVolleyLead_UpdatedExit posts
 * every lead_id held in that same list. The shared exit flag decides whether that answer goes to
 * showSubmitResponse. loadResponse only appends, so every reload path clears the list first.
 */
package com.misalix.se.theapp;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.misalix.se.theapp.Adapters.Manager_Campaign_Display_Adapter;
import com.misalix.se.theapp.DataModel.Manager_cam_display_Model;
import com.misalix.se.theapp.DataModel.SC_Api;
import com.misalix.se.theapp.Halper.FlipProgressDialog;
import com.misalix.se.theapp.Halper.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen listing the leads of one campaign, or of one reminder. Leads are released to the server
 * through a lead_refresh POST when the user exits and again in onDestroy, and the list is reloaded
 * from tele_lead when the adapter calls back.
 */
public class Manager_Campaign_Display extends AppCompatActivity implements Manager_Campaign_Display_Adapter.managerAdapterCallBack {
    private static final String TAG = "Manager Camapaign_Display";
    RecyclerView recyclerview_manager_display;
    Manager_Campaign_Display_Adapter adapter;
    /**
     * Leads currently shown, and also the source of the ids sent by requestVolleyLead_UpdatedExit,
     * so whatever it holds when that request is built is what gets released.
     */
    ArrayList<Manager_cam_display_Model> manager_cam_display_lists;
    String userType,userID;
    private FlipProgressDialog pd;
    ImageView back_tele_upload_lead,exit_doc_collec_dashboard;
    public RequestQueue requestQueue;
    /**
     * fromActivity is expected to be "Campaign" or "Reminder" and selects the endpoint, the POST
     * key and what showSubmitResponse does afterwards; reminder_lead_id is read only in Reminder
     * mode.
     */
    String fromActivity,reminder_lead_id;
    LinearLayout linear_altphone,linear_lead;
    Button btn_submit,skip;
    Dialog dialog;
    /**
     * id holds the campaign id from the ID extra and is reused by every reload; lead_id is
     * overwritten for each parsed row, so after a load it holds the last row's lead id.
     */
    String id,lead_id,remindertxt,date_time,leadID,campaign_dash;
    public static final int ALL_PERM = 1323;
    TelephonyManager telephonyManager;
    PhoneStateListener callStateListener;
    public boolean stateCheck = false;
    String checkedType = "";
    RadioGroup tm_service_radio_group_pre_post;
    boolean bad_no_ans = false;
    EditText update_name,update_phone,update_alt_phone,update_address,update_email,update_plan,update_pin;
    boolean no_ans = false;
    int dialog_counter = 0;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manager__campaign__display);

        // Missing keys give null here; both values are only logged in this class.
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
        manager_cam_display_lists = new ArrayList<>();

        pd = new FlipProgressDialog(this);
        pd.setMessage("Loading data...");
        pd.setCancelable(false);
        pd.setImage(R.drawable.loader_logo);

        recyclerview_manager_display = findViewById(R.id.recyclerview_manager_display);
        recyclerview_manager_display.setLayoutManager(new LinearLayoutManager(this));


        // getExtras() must not be null, so the activity has to be started with extras; a
        // FROMACTIVITY value other than Campaign or Reminder loads nothing and leaves the list
        // empty.
        fromActivity = getIntent().getExtras().getString("FROMACTIVITY");
        reminder_lead_id = getIntent().getExtras().getString("LEAD_ID");
        id = getIntent().getExtras().getString("ID");
        if (Util.isOnline(this)) {
            if (fromActivity.contentEquals("Campaign")) {
                // The dialog is not cancelable, so it stays up until one of the two listeners in
                // requestVolleyTeleLead dismisses it.
                pd.show();
                Log.d("TELE_ID",id);
                requestVolleyTeleLead(id);
            }else if (fromActivity.contentEquals("Reminder")){
                // The reminder's one lead is loaded by its id; its answer dismisses the dialog.
                pd.show();
                Log.d("TELE_ID_Reminder",reminder_lead_id);
                requestVolleyTeleLead(reminder_lead_id);
            }
        } else {
            Toast.makeText(this, "Check internet Connection", Toast.LENGTH_SHORT).show();
        }

        exit_doc_collec_dashboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting exit before sending the release makes its answer go to
                // showSubmitResponse, which ends the whole process when the server answers exactly
                // "true"; any other answer leaves the screen as it is.
                exit = true;
                onCrashCall();
            }
        });




    }

    @SuppressLint("LongLogTag")
    @Override
    protected void onDestroy() {
        super.onDestroy();
        pd.dismiss();

        checkedType = "null";

        Log.d(TAG, "onDestroy: ");
        // Releases the loaded leads whenever the activity is destroyed, including rotation and
        // back navigation. The answer is acted on only on exit, so a finished activity does not
        // fetch and hold a new batch.
        onCrashCall();

    }
    public  void onCrashCall(){
        // Shared entry point for the exit button and onDestroy; both end up sending the same
        // release request.
        requestVolleyLead_UpdatedExit();
    }

    // Sends the ids of all currently loaded leads to the server so they are released
    public void requestVolleyLead_UpdatedExit() {
        // A new queue is built on each call instead of reusing the requestQueue field.
        RequestQueue requestQueue = Volley.newRequestQueue(this);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://backend.example/rest/lead_refresh", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                pd.dismiss();
                // Only the exit path acts on the answer; when sent from onDestroy the answer is
                // just logged.
                if (exit == true) showSubmitResponse(s);
                Log.d("response", s);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                pd.dismiss();

                String msg;
                // Volley errors such as timeouts can carry no message, so a fixed text is shown in
                // that case.
                if (volleyError.getMessage() == null) {
                    msg = " Something went wrong please try again";
                } else {
                    msg = volleyError.getMessage();
                }
                Toast.makeText(Manager_Campaign_Display.this, msg, Toast.LENGTH_LONG).show();
                Log.d("error", msg);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("accept", "application/json");
                // Form encoding matches getParams, whose map Volley sends as the request body.
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }

            @SuppressLint("LongLogTag")
            @Override
            protected Map<String, String> getParams()
                    throws AuthFailureError {
                Map<String, String> params = new HashMap<>();


                Log.d(TAG, "getParams: " + manager_cam_display_lists.size());

                // Keys are indexed in list order, so leads A and B give lead_ids[0]=A and
                // lead_ids[1]=B, and an empty list sends an empty body. Volley calls getParams
                // when it builds the body, so the list is read then, not when the request is
                // queued.
                for (int i = 0; i < manager_cam_display_lists.size(); i++) {

                    String leadid_stop = manager_cam_display_lists.get(i).lead_id;

                    Log.d(TAG, "LeadId_params: " + leadid_stop);

                    params.put("lead_ids[" + i + "]", leadid_stop);
                }

                System.out.println(Arrays.asList(params));

                return params;
            }

        };
        requestQueue.add(stringRequest);

    }

    /**
     * Starts false and is set only by the exit button; the release response listener and
     * showSubmitResponse both check it.
     */
    boolean exit = false;

    public void showSubmitResponse(String response) {
        // Only the exact body "true" counts as success; any other body does nothing at all.
        if (response.equals("true")) {
            Log.d("MANAGER_DISPLAY", "showSubmitResponse: " + response);
            Toast.makeText(Manager_Campaign_Display.this, "Form Submitted Successfully", Toast.LENGTH_SHORT).show();

            checkedType = "";

            // killProcess ends the app here, so with exit set none of the reload or dialog steps
            // below run.
            if(exit == true) {
                moveTaskToBack(true);
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);
                exit = false;
            }

            // Reminder mode simply closes the screen. Campaign mode clears the list and fetches
            // the campaign's leads again; the clear is needed because loadResponse appends.
            if (fromActivity.contentEquals("Reminder")) {
                finish();
            } else if (fromActivity.contentEquals("Campaign")) {
                try {
                    manager_cam_display_lists.clear();
                    requestVolleyTeleLead(id);
                    Toast.makeText(Manager_Campaign_Display.this, "Reloading new data", Toast.LENGTH_SHORT).show();
                    Log.d("Reloading new data:", "reloaded");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (dialog != null) {
                dialog.dismiss();
            }
            dialog_counter = 0;

        }
    }



    public void requestVolleyTeleLead(final String ID) {

        // Each call replaces the requestQueue field with a new queue.
        requestQueue = Volley.newRequestQueue(Manager_Campaign_Display.this);

        // A campaign's batch comes from tele_lead, a reminder's lead (ID is then its lead id) from lead_by.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, fromActivity.contentEquals("Reminder") ? SC_Api.LEAD_BY_ID : "https://backend.example/rest/tele_lead", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                pd.dismiss();
                String blanktext = "\"\"";
                Log.d("response user", s);
                // A body of exactly two double quotes counts as no data, and the current list is
                // left untouched.
                if (s.contentEquals(blanktext)) {
                    Toast.makeText(Manager_Campaign_Display.this, "No Data Found", Toast.LENGTH_SHORT).show();

                } else {
                    loadResponse(s);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                pd.dismiss();

                String msg;
                if (volleyError.getMessage() == null) {
                    msg = " Something went wrong please try again";
                } else {
                    msg = volleyError.getMessage();
                }
                Toast.makeText(Manager_Campaign_Display.this, msg, Toast.LENGTH_LONG).show();
                Log.d("error", msg);
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("accept", "application/json");
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }

            @Override
            protected Map<String, String> getParams()
                    throws AuthFailureError {
                Map<String, String> params = new HashMap<>();

                // Campaign mode posts campaign_id=ID and Reminder mode posts lead_id=ID, matching
                // the endpoint chosen above.
                params.put(fromActivity.contentEquals("Reminder") ? "lead_id" : "campaign_id", ID);

                return params;
            }

        };
        requestQueue.add(stringRequest);
    }

    public void loadResponse(String response) {
        // A body containing "no data found!" anywhere is shown raw as a toast instead of being
        // parsed.
        if (!response.contains("no data found!")) {
            try {

                JSONArray jsonArray = new JSONArray(response);
                int last = jsonArray.length();

                for (int i = 0; i < last; i++) {

                    JSONObject jsob = jsonArray.getJSONObject(i);
                    // getString throws when a key is missing, which ends the loop. Rows already
                    // added stay in the list, but the new adapter is not attached.
                    lead_id = jsob.getString("lead_id");

                    String name = jsob.getString("name");
                    // An empty value, the literal null and a quoted "null" all become an empty
                    // string; each field below repeats the same rule.
                    if (name.isEmpty() || name.contentEquals("\"null\"") || name.contentEquals("null")) {
                        name = "";
                    }

                    String phone = jsob.getString("phone");
                    if (phone.isEmpty() || phone.contentEquals("\"null\"") || phone.contentEquals("null")) {
                        phone = "";
                    }

                    String alt_phone = jsob.getString("alt_phone");
                    if (alt_phone.isEmpty() || alt_phone.contentEquals("\"null\"") || alt_phone.contentEquals("null")) {
                        alt_phone = "";
                    }

                    String address = jsob.getString("address");
                    if (address.isEmpty() || address.contentEquals("\"null\"") || address.contentEquals("null")) {
                        address = "";
                    }

                    String pincode = jsob.getString("pincode");
                    if (pincode.isEmpty() || pincode.contentEquals("\"null\"") || pincode.contentEquals("null")) {
                        pincode = "";
                    }

                    String plan = jsob.getString("plan");
                    if (plan.isEmpty() || plan.contentEquals("\"null\"") || plan.contentEquals("null")) {
                        plan = "";
                    }

                    String email = jsob.getString("email");
                    if (email.isEmpty() || email.contentEquals("\"null\"") || email.contentEquals("null")) {
                        email = "";
                    }

                    String status = jsob.getString("status");
                    if (status.isEmpty() || status.contentEquals("\"null\"") || status.contentEquals("null")) {
                        status = "";
                    }

                    String call_status = jsob.getString("call_status");
                    if (call_status.isEmpty() || call_status.contentEquals("\"null\"") || call_status.contentEquals("null")) {
                        call_status = "";
                    }


                    Manager_cam_display_Model teleCampaignDisplayModel = new Manager_cam_display_Model(name, address, pincode, phone, alt_phone, email, plan, lead_id);
                    manager_cam_display_lists.add(teleCampaignDisplayModel);

                }
                // A new adapter is built over the same list on each load, replacing any adapter
                // already on the RecyclerView.
                adapter = new Manager_Campaign_Display_Adapter(Manager_Campaign_Display.this, manager_cam_display_lists, fromActivity);
                recyclerview_manager_display.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } catch (JSONException e) {
                Log.d("error", e.toString());

                Toast.makeText(Manager_Campaign_Display.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(Manager_Campaign_Display.this, response, Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onLeadLoadCallBack() {
        manager_cam_display_lists.clear();
        requestVolleyTeleLead(id);
    }
}
