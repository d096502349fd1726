/*
 * Shows the campaigns for the user stored in preferences and lets a swipe refresh them. onCreate
 * creates one Volley queue and the progress dialog, then requestVolleyTele posts user_type and
 * user_id to the campaigns endpoint. Its answer goes to loadResponse, which empties and rebuilds
 * the list and attaches a new Mng_Camp_RecyclerView_Adapter. The toolbar menu draws a notification
 * badge and can end the app's process or open the profile screen in a fresh task.
 */
package com.misalix.se.theapp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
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
import com.misalix.se.theapp.Adapters.Mng_Camp_RecyclerView_Adapter;
import com.misalix.se.theapp.DataModel.ManagerCampaignList_Model;
import com.misalix.se.theapp.Halper.FlipProgressDialog;
import com.misalix.se.theapp.Halper.Util;
import com.misalix.se.theapp.Halper.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Manager_Campaign_List extends AppCompatActivity{

    ImageView back_retailer_report;
    TextView dashboard_tv;
    private FlipProgressDialog pd;
    RequestQueue requestQueue;
    RecyclerView recyclerview_managerCampaign;
    Mng_Camp_RecyclerView_Adapter adapter;
    ArrayList<ManagerCampaignList_Model> managerCampaignList_models;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Badge number passed to Utils.setBadgeCount; nothing in this class changes it, so the badge
     * is always drawn with 0.
     */
    private int mNotificationsCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manager__campaign__list);

        Toolbar doc_toolbar = findViewById(R.id.doc_toolbar);
        setSupportActionBar(doc_toolbar);


        back_retailer_report = findViewById(R.id.back_retailer_report);
        back_retailer_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        dashboard_tv = findViewById(R.id.dashboard_tv);

        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);

        // A single queue created once carries the first load and every refresh.
        requestQueue = Volley.newRequestQueue(this);

        pd = new FlipProgressDialog(this);
        pd.setMessage("Loading data...");
        pd.setCancelable(false);
        pd.setImage(R.drawable.loader_logo);

        recyclerview_managerCampaign = findViewById(R.id.recyclerview_managerCampaign);
        recyclerview_managerCampaign.setLayoutManager(new LinearLayoutManager(this));

        managerCampaignList_models = new ArrayList<>();


        if (Util.isOnline(this)) {
            // The dialog is not cancelable, so it stays up until one of the two listeners in
            // requestVolleyTele dismisses it.
            pd.show();
            requestVolleyTele();
        } else {
            Toast.makeText(this, "Check internet Connection", Toast.LENGTH_SHORT).show();
        }

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (Util.isOnline(Manager_Campaign_List.this)) {
                    pd.show();
                    requestVolleyTele();
                } else {
                    Toast.makeText(Manager_Campaign_List.this, "Check internet Connection", Toast.LENGTH_SHORT).show();
                }
                // The swipe spinner is stopped at once, whether or not a request was sent; the
                // progress dialog shows the wait instead.
                swipeRefreshLayout.setRefreshing(false);
            }
        });


    }

    public void requestVolleyTele() {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://backend.example/rest/campaigns", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                pd.dismiss();
                String blanktext = "\"\"";
                Log.d("response user", s);
                // A body of exactly two double quotes counts as no campaigns, and the list already
                // on screen stays as it was.
                if (s.contentEquals(blanktext)) {
                    Toast.makeText(Manager_Campaign_List.this, "No Data Found", Toast.LENGTH_SHORT).show();

                } else {
                    loadResponse(s);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                pd.dismiss();

                String msg;
                // Volley errors can carry no message, so a fixed text is shown in that case.
                if (volleyError.getMessage() == null) {
                    msg = " Something went wrong please try again";
                } else {
                    msg = volleyError.getMessage();
                }
                Toast.makeText(Manager_Campaign_List.this, msg, Toast.LENGTH_LONG).show();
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
                // The user values are read from preferences when Volley builds the body, not when
                // the request is queued; a missing key yields null.
                SharedPreferences pref = getSharedPreferences("user_info", MODE_PRIVATE);
                String userType = pref.getString("user_type", null);
                String userID = pref.getString("ID", null);

                System.out.println("userType :" + userType + " userID : " + userID);

                params.put("user_type", userType);
                params.put("user_id", userID);
                return params;
            }

        };
        requestQueue.add(stringRequest);
    }

    public void loadResponse(String response) {
        // A body containing "no data found!" anywhere is shown raw as a toast, and the previous
        // list is kept.
        if (!response.contains("no data found!")) {
            try {

                // The list is emptied first, so a refresh replaces the campaigns instead of
                // appending them again.
                managerCampaignList_models.clear();
                JSONArray jsonArray = new JSONArray(response);
                int last = jsonArray.length();
                for (int i = 0; i < last; i++) {

                    JSONObject jsob = jsonArray.getJSONObject(i);

                    // campaign_id is taken as is. A missing key throws JSONException, which stops
                    // parsing with only the rows read so far in the already cleared list.
                    String id = jsob.getString("campaign_id");
                    String name = jsob.getString("campaign_name");
                    // An empty value, the literal null and a quoted "null" all become an empty
                    // campaign name.
                    if (name.isEmpty() || name.contentEquals("\"null\"") || name.contentEquals("null")) {
                        name = "";
                    }

                    ManagerCampaignList_Model managerCampaignList_model = new ManagerCampaignList_Model(id, name);
                    managerCampaignList_models.add(managerCampaignList_model);
                }

                // Each load builds a new adapter over the same list and replaces the old one.
                adapter = new Mng_Camp_RecyclerView_Adapter(this, managerCampaignList_models);
                recyclerview_managerCampaign.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } catch (JSONException e) {
                Log.d("error", e.toString());

                Toast.makeText(this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, response, Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        final MenuItem menuItem = menu.findItem(R.id.action_notifications);
        // The cast requires the notifications item's icon in menu_home to be a LayerDrawable; any
        // other drawable type throws ClassCastException.
        LayerDrawable icon = (LayerDrawable) menuItem.getIcon();
        Utils.setBadgeCount(this, icon, mNotificationsCount);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Returning true consumes the tap; the notifications item opens nothing here.
        if (item.getItemId() == R.id.action_notifications) {
            return true;
        } else if (item.getItemId() == R.id.exit_doc_collec_dashboard) {

            // Ends the whole app process, not only this activity, so any request still waiting in
            // the queue is dropped.
            moveTaskToBack(true);
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
            return true;
        } else if (item.getItemId() == R.id.user) {

            Intent i = new Intent(this, Profile_Activity.class);
            // NEW_TASK together with CLEAR_TASK removes this list and the screens under it, so
            // pressing back from the profile does not return here.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
        }
        // The profile branch has no return of its own and falls through, so its result comes from
        // the superclass.
        return super.onOptionsItemSelected(item);
    }
}
