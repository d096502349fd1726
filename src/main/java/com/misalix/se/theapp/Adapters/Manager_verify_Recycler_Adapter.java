/*
 * Shows the leads waiting for a manager's verification and lets the manager accept or decline each
 * one from its row. Binding fills a row from its model and attaches two click listeners, which
 * both call requestvolleyDoc_accept with a different status and stage. That method posts a form
 * through the hosting activity's RequestQueue. Only when the server answers with exactly "true" is
 * the model removed from the list the adapter shares with its caller. The manager ID is read once
 * in the constructor and sent with every request.
 */
package com.misalix.se.theapp.Adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.misalix.se.theapp.DataModel.Manager_verify_Model;
import com.misalix.se.theapp.Manager_verification;
import com.misalix.se.theapp.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class Manager_verify_Recycler_Adapter extends RecyclerView.Adapter<Manager_verify_Recycler_Adapter.CustomViewHolder> {

    Context context;
    ArrayList<Manager_verify_Model> manager_verify_models;
    /**
     * Manager ID read from the "user_info" preferences in the constructor. It is null when the
     * "ID" key is absent, and it is sent as manager_id on every accept or decline.
     */
    String userID;
    public Manager_verify_Recycler_Adapter(Context context,ArrayList<Manager_verify_Model> manager_verify_models){
        this.context=context;
        // The caller's list is kept by reference, so removals made after a successful update also
        // change the caller's list.
        this.manager_verify_models=manager_verify_models;
        SharedPreferences preferences=context.getSharedPreferences("user_info",Context.MODE_PRIVATE);
        userID=preferences.getString("ID",null);


    }
    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.manager_verify_recycler_item,parent,false);
        CustomViewHolder viewholder = new CustomViewHolder(v);

        return viewholder;
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, final int position) {
        final Manager_verify_Model manager_verify_model = manager_verify_models.get(position);
        // Concatenating with an empty string turns the serial into text. setText then takes it as
        // a string rather than, if it is an int, as a resource ID.
        holder.verify_sl.setText(manager_verify_model.verify_sl+"");
        holder.verify_Name.setText(manager_verify_model.verify_Name);
        holder.verify_Phone.setText(manager_verify_model.verify_Phone);
        holder.verify_alt_phone.setText(manager_verify_model.verify_alt_phone);
        holder.verify_Pincode.setText(manager_verify_model.verify_Pincode);
        holder.verify_Camapign.setText(manager_verify_model.verify_Camapign);
        holder.verify_Manager.setText(manager_verify_model.verify_Manager);
        holder.verify_Telecaller.setText(manager_verify_model.verify_Telecaller);
        // Listeners are reattached on every bind, so a recycled row always acts on the model it
        // currently shows.
        holder.doc_collec_accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Accepting sends status "Verified" with stage "3".
                requestvolleyDoc_accept(manager_verify_model.lead_id,manager_verify_model,"manager",userID,"Verified","verification","3");

            }
        });
        holder.doc_collec_decline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Declining sends status "Unverified" with stage "2". Every other field matches
                // the accept request.
                requestvolleyDoc_accept(manager_verify_model.lead_id,manager_verify_model,"manager",userID,"Unverified","verification","2");

            }
        });
    }


    public class CustomViewHolder extends RecyclerView.ViewHolder {

        TextView verify_sl, verify_Name, verify_Phone, verify_alt_phone,
        verify_Pincode, verify_Camapign, verify_Manager,verify_action,verify_Telecaller;
        ImageView doc_collec_decline,doc_collec_accept;
        public CustomViewHolder(View itemView) {
            super(itemView);
            verify_sl = itemView.findViewById(R.id.verify_sl);
            verify_Name = itemView.findViewById(R.id.verify_Name);
            verify_Phone = itemView.findViewById(R.id.verify_Phone);
            verify_alt_phone = itemView.findViewById(R.id.verify_alt_phone);
            verify_Pincode = itemView.findViewById(R.id.verify_Pincode);
            verify_Camapign = itemView.findViewById(R.id.verify_Camapign);
            verify_Manager = itemView.findViewById(R.id.verify_Manager);
            verify_Telecaller = itemView.findViewById(R.id.verify_Telecaller);
            doc_collec_decline=itemView.findViewById(R.id.doc_collec_decline);
            doc_collec_accept=itemView.findViewById(R.id.doc_collec_accept);

        }
    }

    // Posts the manager's verification decision for a lead; on success the item is removed from the list.
    public void requestvolleyDoc_accept(final String lead_id,final Manager_verify_Model manager_verify_model, final String update_type, final String user_id, final String status, final String update_option, final String stage){
        // The context must be a Manager_verification activity; the cast takes that activity's
        // queue, and any other context throws ClassCastException here.
        RequestQueue requestQueue = ((Manager_verification) context).requestQueue;
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://backend.example/rest/lead_update",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.d("response", response+" id :"+lead_id);

                        // contentEquals is exact and case-sensitive, so a reply such as "TRUE" or
                        // "true\n" counts as a failure and the row stays.
                        if (response.contentEquals("true")) {
                            // Removal is by object, not by position, so the model is still found
                            // if earlier rows were removed while this request was pending.
                            manager_verify_models.remove(manager_verify_model);

                            Toast.makeText(context, "Form submitted successfully" + response, Toast.LENGTH_SHORT).show();

                        } else {
                            Toast.makeText(context, "Form could not be submitted", Toast.LENGTH_SHORT).show();

                        }
                        // Runs on both outcomes. After a removal it redraws the shorter list;
                        // after a failure it rebinds the unchanged rows.
                        notifyDataSetChanged();

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // Network and HTTP errors are only logged; the list stays as it was and no
                        // message is shown.
                        Log.d("MSG", error.getMessage() == null ? "Something went wrong please try again" : error.getMessage());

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
                // Volley encodes these six pairs as the form body. For an accept they are lead_id,
                // update_type "manager", status "Verified", stage "3", manager_id and
                // update_option "verification".
                Map<String, String> params = new HashMap<>();
                params.put("lead_id", lead_id);
                params.put("update_type",update_type);
                params.put("status",status);
                params.put("stage", stage);
                params.put("manager_id",user_id);
                params.put("update_option",update_option);
                Log.d("PARAMS:", Arrays.asList(params).toString());
                return params;
            }
        };
        // This only schedules the request; both listeners run later on the main thread, after
        // onClick has returned.
        requestQueue.add(stringRequest);
    }

    @Override
    public int getItemCount() {
        // The count follows the shared list, so it drops by one after each successful update.
        return manager_verify_models.size();
    }
}
