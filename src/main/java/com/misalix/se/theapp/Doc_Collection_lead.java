/*
 * Shows the leads of the signed-in user. onCreate sets up the views and, when online, posts a
 * request for the leads with the user type and ID read from the "user_info" preferences.
 * loadResponses turns the JSON array into one data model per lead, fills the shared list and binds
 * a new adapter to the RecyclerView. For each lead it also sends a second request with that lead's
 * manager_id. loadResponseManager then writes the manager's name and phone into that same model
 * object and rebinds the adapter, so the rows pick up these values. Every response and error
 * handler dismisses the progress dialog.
 */
package com.misalix.se.theapp;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.misalix.se.theapp.Adapters.Doc_collection_Lead_Adapter;
import com.misalix.se.theapp.DataModel.Doc_Collec_lead_DataModel;
import com.misalix.se.theapp.Halper.FlipProgressDialog;
import com.misalix.se.theapp.Halper.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Doc_Collection_lead extends AppCompatActivity {

    ImageView back_doc_collec_lead, exit_doc_ul;
    RecyclerView recyclerview_doc_collec_lead;
    /**
     * Backing list handed to each new adapter. It is cleared and refilled on every lead response,
     * and manager responses later change its objects in place.
     */
    ArrayList<Doc_Collec_lead_DataModel> doc_collec_lead_dataModels;
    Doc_collection_Lead_Adapter doc_collection_lead_adapter;
    /**
     * One Volley queue for the activity, created in onCreate and shared by the lead request and
     * every manager request.
     */
    RequestQueue requestQueue;

    /**
     * Shown before the lead request; each success and error handler of both requests dismisses it.
     */
    private FlipProgressDialog pd;
    private String TL_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doc__collection_lead);
        // The queue has to exist before requestVolleyLead is called at the end of onCreate.
        requestQueue = Volley.newRequestQueue(this);

        pd = new FlipProgressDialog(this);
        pd.setMessage("Loading data...");
        // Not cancelable, so the user cannot close it before a response or an error arrives.
        pd.setCancelable(false);
        pd.setImage(R.drawable.loader_logo);

        back_doc_collec_lead = findViewById(R.id.back_doc_collec_lead);
        back_doc_collec_lead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes only this screen and returns to the activity below it.
                finish();
            }
        });

        exit_doc_ul = findViewById(R.id.exit_doc_ul);
        exit_doc_ul.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the task to the background and then ends the app's process, instead of
                // just finishing this activity.
                moveTaskToBack(true);
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);
            }
        });

        recyclerview_doc_collec_lead = findViewById(R.id.recyclerview_doc_collec_lead);
        recyclerview_doc_collec_lead.setLayoutManager(new LinearLayoutManager(this));

        // Created before any request, so loadResponses can clear and fill it.
        doc_collec_lead_dataModels = new ArrayList<>();

        // When offline, only a toast is shown and no request is made, so the list stays empty and
        // no adapter is set.
        if (Util.isOnline(this)) {
            pd.show();
            requestVolleyLead();
        } else {
            Toast.makeText(this, "Check internet Connection", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Posts to leadUrl with the form fields from leadParams. On success, a body that is exactly an
     * empty JSON string means no leads, and any other body goes to loadResponses. On failure, the
     * Volley message is shown in a toast.
     */
    public void requestVolleyLead() {
        String url = leadUrl();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pd.dismiss();
                // Two double-quote characters, which is how an empty string looks as a JSON body.
                String blanktext = "\"\"";
                Log.d("response", response);
                if (response.contentEquals(blanktext)) {
                    Toast.makeText(Doc_Collection_lead.this, "No Data Found", Toast.LENGTH_SHORT).show();
                } else {
                    loadResponses(response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pd.dismiss();
                String msg;
                // getMessage can be null, and then a fixed text is shown instead.
                if (error.getMessage() == null) {
                    msg = " Something went wrong please try again";
                } else {
                    msg = error.getMessage();
                }
                Toast.makeText(Doc_Collection_lead.this, msg, Toast.LENGTH_LONG).show();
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

            // Volley form-encodes this map as the POST body, which matches the Content-Type header
            // set above.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return leadParams();
            }
        };
        requestQueue.add(stringRequest);
    }

    /** Where requestVolleyLead asks for the leads, and with what: ReminderDocLead asks for one lead by id. */
    String leadUrl() {
        return "https://portal.example/rest/lead";
    }

    /**
     * Reads the values that LoginActivity stored at login. If a key was never written, null is put
     * into the map for it.
     */
    Map<String, String> leadParams() {
        Map<String, String> params = new HashMap<>();
        SharedPreferences pref = Doc_Collection_lead.this.getSharedPreferences("user_info", MODE_PRIVATE);
        String userType = pref.getString("user_type", null);
        String userID = pref.getString("ID", null);

        System.out.println("userType :" + userType + " userID : " + userID);

        params.put("user_type", userType);
        params.put("user_id", userID);
        return params;
    }

    public void loadResponses(String jsonString) {

        doc_collec_lead_dataModels.clear();
        // A body containing "no data found!" is not parsed; the raw text is shown in a toast.
        if (!jsonString.contains("no data found!")) {
            try {
                JSONArray jsonArray = new JSONArray(jsonString);
                int JSON_Array_Length = jsonArray.length();

                for (int i = 0; i < JSON_Array_Length; i++) {

                    JSONObject json_data = jsonArray.getJSONObject(i);

                    // getString throws JSONException if any of these eight keys is missing. That
                    // ends the loop early, leaves the list partly filled and sets no new adapter.
                    String lead_id = json_data.getString("lead_id");
                    String name = json_data.getString("name");
                    String phone = json_data.getString("phone");
                    String address = json_data.getString("address");
                    String manager_id = json_data.getString("manager_id");
                    String plan = json_data.getString("plan");
                    String lead_status = json_data.getString("status");
                    String lead_stage = json_data.getString("stage");

                    // Manager name and number start as empty strings. loadResponseManager fills
                    // them in later on this same object.
                    Doc_Collec_lead_DataModel obj = new Doc_Collec_lead_DataModel(lead_id, name, phone, address, plan, "", "");

                    // Volley delivers responses on the main thread after this method returns, so
                    // the object is already in the list when its manager response is handled.
                    requestVolleyManager(manager_id, obj);
                    doc_collec_lead_dataModels.add(obj);
                }

                // A new adapter is built on every lead response instead of reusing the old one.
                doc_collection_lead_adapter = new Doc_collection_Lead_Adapter(this, doc_collec_lead_dataModels);
                recyclerview_doc_collec_lead.setAdapter(doc_collection_lead_adapter);
                doc_collection_lead_adapter.notifyDataSetChanged();
            } catch (JSONException e) {
                Log.d("error", e.toString());
                Toast.makeText(this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, jsonString, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Sends one request per lead, asking for a user by id. Its success handler passes the same
     * model object on, so the manager details land in the right row.
     */
    public void requestVolleyManager(String m_id, Doc_Collec_lead_DataModel obj) {
        String url = "https://portal.example/rest/get_user";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pd.dismiss();
                Log.d("response", response);
                loadResponseManager(response, obj);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pd.dismiss();
                String msg;
                if (error.getMessage() == null) {
                    msg = " Something went wrong please try again";
                } else {
                    msg = error.getMessage();
                }
                Toast.makeText(Doc_Collection_lead.this, msg, Toast.LENGTH_LONG).show();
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
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                SharedPreferences pref = Doc_Collection_lead.this.getSharedPreferences("user_info", MODE_PRIVATE);
                String userType = pref.getString("user_type", null);
                String userID = pref.getString("ID", null);

                System.out.println("userType :" + userType + " userID : " + userID);

                // m_id is the lead's manager_id taken from loadResponses.
                params.put("id", m_id);
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Expects a JSON array of users and copies username and phone onto obj for each element. With
     * several elements the last one wins. With an empty array, obj keeps its empty strings.
     */
    public void loadResponseManager(String jsonString, Doc_Collec_lead_DataModel obj) {

        if (!jsonString.contains("no data found!")) {
            try {
                JSONArray jsonArray = new JSONArray(jsonString);
                int JSON_Array_Length = jsonArray.length();

                for (int i = 0; i < JSON_Array_Length; i++) {

                    JSONObject json_data = jsonArray.getJSONObject(i);
                    String manger_name = json_data.getString("username");
                    String manager_no = json_data.getString("phone");

                    obj.setDoc_collec_m_name(manger_name);
                    obj.setDoc_collec_m_num(manager_no);
                }

                // Runs once per manager response. With 3 leads whose manager requests all succeed,
                // the adapter is built 4 times: once in loadResponses and 3 times here.
                doc_collection_lead_adapter = new Doc_collection_Lead_Adapter(this, doc_collec_lead_dataModels);
                recyclerview_doc_collec_lead.setAdapter(doc_collection_lead_adapter);
                doc_collection_lead_adapter.notifyDataSetChanged();
            } catch (JSONException e) {
                Log.d("error", e.toString());
                Toast.makeText(this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, jsonString, Toast.LENGTH_SHORT).show();
        }

    }

}
