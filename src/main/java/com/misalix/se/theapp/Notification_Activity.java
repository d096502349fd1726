/*
 * Shows the user's notifications in a RecyclerView, loaded page by page from a POST endpoint that
 * takes the page number in its URL and the stored user_type in its body. The first page is
 * requested in onCreate. Scrolling until the last row is fully visible requests the next page, and
 * isLoading keeps this to one request at a time. When a page comes back empty, fails, cannot be
 * parsed or reports "no data found!", pageFailed restores pageCount and isLoading. Parsed rows
 * build up in notification_models across pages.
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
import com.misalix.se.theapp.Adapters.Notification_Recycler_view_Adapter;
import com.misalix.se.theapp.DataModel.Notification_Model;
import com.misalix.se.theapp.Halper.FlipProgressDialog;
import com.misalix.se.theapp.Halper.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Notification_Activity extends AppCompatActivity {

    private static final String TAG = "NOTIFICATION";
    RecyclerView recycler_notification;
    ImageView back_profile;
    ArrayList<Notification_Model> notification_models;
    Notification_Recycler_view_Adapter adapter;
    /**
     * Set when a scroll starts a page request. It is cleared while a page is parsed, or by
     * pageFailed.
     */
    boolean isLoading = false;
    /**
     * 1-based page number in the request URL. It is raised before each request started by a scroll
     * and lowered by pageFailed.
     */
    int pageCount=1;
    private FlipProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_);

        pd = new FlipProgressDialog(this);
        pd.setMessage("Loading data...");
        pd.setCancelable(false);
        pd.setImage(R.drawable.loader_logo);

        back_profile = findViewById(R.id.back_profile);
        back_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recycler_notification = findViewById(R.id.recycler_notification);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);

        recycler_notification.setLayoutManager(mLayoutManager);

        notification_models = new ArrayList<Notification_Model>();
        if (Util.isOnline(Notification_Activity.this)) {
            pd.show();
            requestNotification(pageCount);
        } else {
            Toast.makeText(Notification_Activity.this, "Check internet Connection", Toast.LENGTH_SHORT).show();
        }

        recycler_notification.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // For example, with 15 notifications loaded, reaching fully visible position 14
                // while idle raises pageCount to 2 and requests page 2.
                if (isLastItemDisplaying(recyclerView) && isLoading == false) {

                    pd.show();
                    isLoading = true;

                    pageCount += 1;

                    System.out.println("Page counter: " + pageCount);

                    System.out.println("is last " + isLastItemDisplaying(recyclerView) + "is loading:" + isLoading);

                    requestNotification(pageCount);

                }

            }
        });


    }


    private boolean isLastItemDisplaying(RecyclerView recyclerView) {
        // The null check covers scrolling before the first response has attached an adapter.
        if (recyclerView.getAdapter() != null && recyclerView.getAdapter().getItemCount() != 0) {
            int lastVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
            if (lastVisibleItemPosition != RecyclerView.NO_POSITION && lastVisibleItemPosition == recyclerView.getAdapter().getItemCount() - 1)
                return true;
        }
        return false;
    }

    public void requestNotification(int pageCount) {
        // A new Volley queue is created for each page request.
        RequestQueue requestQueue = Volley.newRequestQueue(this);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://backend.example/rest/get_noti_by/" + pageCount, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pd.dismiss();
                String blanktext = "\"\"";
                Log.d("response", response);

                // A body of just two quote characters means the page is empty. It is counted as a
                // failed page, so pageCount goes back down.
                if (response.contentEquals(blanktext)) {
                    pageFailed();
                    Toast.makeText(Notification_Activity.this, "No notification Found", Toast.LENGTH_SHORT).show();
                } else {
                    loadResponseLead(response);
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pd.dismiss();
                pageFailed();
                String errorMessage;
                if (error.getMessage() == null)
                    errorMessage = " Something went wrong please try again";
                else
                    errorMessage = error.getMessage();

                Toast.makeText(Notification_Activity.this, errorMessage, Toast.LENGTH_LONG).show();
                Log.d("error", errorMessage);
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

                SharedPreferences pref = getSharedPreferences("user_info", MODE_PRIVATE);
                String userType = pref.getString("user_type", null); // getting String
                String userID = pref.getString("ID", null); // getting String

                System.out.println("userType :" + userType + " userID : " + userID);
                // Only user_type goes into the body. The ID is read and printed but not sent.
                params.put("user_type", userType);

                return params;
            }

        };

        requestQueue.add(stringRequest);
    }


    /** A page that did not load: the next scroll to the end asks for it again. */
    private void pageFailed() {
        isLoading = false;
        // Example: if page 3 fails, pageCount drops to 2, and the next scroll raises it back to 3.
        pageCount--;
    }

    /**
     * Parses a JSON array of notifications and appends each row whose noti_dt is not the text
     * "null". A body containing "no data found!" is shown as a toast and treated as a failed page.
     */
    public void loadResponseLead(String response) {
        if (!response.contains("no data found!")) {

            try {
                JSONArray jsonArray = new JSONArray(response);
                int len = jsonArray.length();

                for (int i = 0; i < len; i++) {

                    JSONObject obj = jsonArray.getJSONObject(i);

                    String noti_id = obj.getString("noti_id");

                    String noti_subject = obj.getString("noti_subject");

                    String noti_msg = obj.getString("noti_msg");

                    String user_type = obj.getString("user_type");


                    String noti_dt = obj.getString("noti_dt");
                    // Rows with a "null" date are left out, even though their other fields have
                    // already been read.
                    if (!noti_dt.contentEquals("null")) {
                        Notification_Model model_notification = new Notification_Model(noti_id, noti_subject, noti_msg, user_type, noti_dt);
                        notification_models.add(model_notification);
                    }
                    isLoading = false;
                    // A fresh adapter over the whole growing list is attached after each row, so
                    // the view shows every page loaded so far.
                    adapter = new Notification_Recycler_view_Adapter(this, notification_models);
                    recycler_notification.setAdapter(adapter);
                    adapter.notifyDataSetChanged();

                }
                invalidateOptionsMenu();
            } catch (JSONException e) {
                // A page that cannot be parsed is handled like a failed request, so the next
                // scroll to the end asks for it again.
                pageFailed();
                Log.d("error",e.toString());
            }
        }
        else {
            pageFailed();
            Toast.makeText(Notification_Activity.this, response, Toast.LENGTH_SHORT).show();
        }
    }


}
