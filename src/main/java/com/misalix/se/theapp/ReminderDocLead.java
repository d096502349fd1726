package com.misalix.se.theapp;

import android.util.Log;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.misalix.se.theapp.DataModel.SC_Api;

import java.util.HashMap;
import java.util.Map;

/**
 * The lead of a docboy's reminder (extra LEAD_ID), with the same accept / reject / reminder actions as
 * Doc_Collection_lead.
 */
public class ReminderDocLead extends Doc_Collection_lead {

    @Override
    public void requestVolleyLead() {
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, SC_Api.LEAD_BY_ID, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("response", response);
                if (response.contentEquals("\"\"")) {
                    pd.dismiss();
                    Toast.makeText(ReminderDocLead.this, "No Data Found", Toast.LENGTH_SHORT).show();
                } else {
                    loadResponses(response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pd.dismiss();
                String msg = error.getMessage() == null ? " Something went wrong please try again" : error.getMessage();
                Toast.makeText(ReminderDocLead.this, msg, Toast.LENGTH_LONG).show();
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
                params.put("lead_id", getIntent().getStringExtra("LEAD_ID"));
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }
}
