/*
 * Shows service complaints in a RecyclerView and lets the user attach a remark to one of them.
 * Binding copies each model's public fields into a row, and tapping a row's remark icon stores
 * that complaint's id in the adapter and opens a full-width dialog. Submitting a non-empty remark
 * passes the id, the text, the row's remarks TextView and the model to requestVolley. That method
 * posts them through the hosting report activity's queue and, on a "true" reply, writes the remark
 * into both the row and the model. The dialog closes as soon as the request is queued, before any
 * reply arrives.
 */
package com.misalix.se.theapp.Adapters;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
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
import com.misalix.se.theapp.DataModel.TM_Service_DataModel;
import com.misalix.se.theapp.R;
import com.misalix.se.theapp.TM_Service_Report_Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TM_Service_Reyclerview_Adapter extends RecyclerView.Adapter<TM_Service_Reyclerview_Adapter.ViewHolder> {

    Context context;
    /**
     * Kept by reference; getItemCount and onBindViewHolder read it directly, and requestVolley
     * updates models inside it in place.
     */
    ArrayList<TM_Service_DataModel> tm_service_dataModels;
    /**
     * Shared between the row click and the dialog: the remark icon's listener sets it, and Submit
     * reads it when pressed, so it holds the id of the row whose icon was tapped last.
     */
    String complain_id;
    /**
     * Overwritten on each Submit; inside requestVolley the parameter of the same name shadows this
     * field, so the listeners there use the value passed in.
     */
    String remarks;
    /**
     * Endpoint for every remark POST built by requestVolley.
     */
    String remark_url = "https://service.example/rest/complain_update";
    String complain;

    public TM_Service_Reyclerview_Adapter(Context context, ArrayList<TM_Service_DataModel> tm_service_dataModels) {
        this.context = context;
        this.tm_service_dataModels = tm_service_dataModels;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tm_service_complain_id, tm_service_user_id, tm_service_complain_dt, tm_service_connection, tm_service_name, tm_service_phone,
                tm_service_address, tm_service_pincode, tm_service_landmark, tm_service_problem_type,
                tm_service_problem_type_note, tm_service_problem_type_remarks;

        ImageView tm_service_remark_button;

        /**
         * Finds every row view once, including the remark icon, whose click listener is set on
         * each bind.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            tm_service_complain_id = itemView.findViewById(R.id.tm_service_complain_id);
            tm_service_user_id = itemView.findViewById(R.id.tm_service_user_id);
            tm_service_complain_dt = itemView.findViewById(R.id.tm_service_complain_dt);
            tm_service_connection = itemView.findViewById(R.id.tm_service_connection);
            tm_service_name = itemView.findViewById(R.id.tm_service_name);
            tm_service_phone = itemView.findViewById(R.id.tm_service_phone);
            tm_service_address = itemView.findViewById(R.id.tm_service_address);
            tm_service_pincode = itemView.findViewById(R.id.tm_service_pincode);
            tm_service_landmark = itemView.findViewById(R.id.tm_service_landmark);
            tm_service_problem_type = itemView.findViewById(R.id.tm_service_problem_type);
            tm_service_problem_type_note = itemView.findViewById(R.id.tm_service_problem_type_note);
            tm_service_problem_type_remarks = itemView.findViewById(R.id.tm_service_problem_type_remarks);
            tm_service_remark_button = itemView.findViewById(R.id.tm_service_remark_button);

        }
    }

    @Override
    public TM_Service_Reyclerview_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tm_service_recyclerview_item, parent, false);

        return new TM_Service_Reyclerview_Adapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final TM_Service_Reyclerview_Adapter.ViewHolder holder, int position) {
        // Held final so the click listener below captures this model itself rather than looking it
        // up again by position.
        final TM_Service_DataModel tm_service_dataModel = tm_service_dataModels.get(position);

        holder.tm_service_complain_id.setText(tm_service_dataModel.tm_service_complain_id);
        holder.tm_service_user_id.setText(tm_service_dataModel.tm_service_user_id);
        holder.tm_service_complain_dt.setText(tm_service_dataModel.tm_service_complain_dt);
        holder.tm_service_connection.setText(tm_service_dataModel.tm_service_connection);
        holder.tm_service_name.setText(tm_service_dataModel.tm_service_name);
        holder.tm_service_phone.setText(tm_service_dataModel.tm_service_phone);
        holder.tm_service_address.setText(tm_service_dataModel.tm_service_address);
        holder.tm_service_pincode.setText(tm_service_dataModel.tm_service_pincode);
        holder.tm_service_landmark.setText(tm_service_dataModel.tm_service_landmark);
        holder.tm_service_problem_type.setText(tm_service_dataModel.tm_service_problem_type);
        holder.tm_service_problem_type_note.setText(tm_service_dataModel.tm_service_problem_type_note);
        holder.tm_service_problem_type_remarks.setText(tm_service_dataModel.tm_service_problem_type_remarks);
        // Each bind sets a new listener, so a reused holder never keeps the listener of the row it
        // showed before.
        holder.tm_service_remark_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Must be set before the dialog opens, because the Submit handler reads
                // complain_id from the field rather than from the model it is given.
                complain_id = tm_service_dataModel.tm_service_complain_id;
                showGenericDialog(context, holder.tm_service_problem_type_remarks, tm_service_dataModel);

            }
        });


    }

    @Override
    public int getItemCount() {
        return tm_service_dataModels.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position becomes its own view type, so holders are reused only for the same
        // position.
        return position;
    }


    /**
     * Builds and shows the remark dialog for one row; tvRemarks and the model are handed on
     * unchanged to requestVolley so a successful reply can update that row.
     */
    public void showGenericDialog(final Context con, final TextView tvRemarks, final TM_Service_DataModel tm_service_dataModel) {

        final Dialog dialog = new Dialog(con);
        // Android accepts window features only before content is set, so this call has to come
        // before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
        // A transparent window background lets only the custom layout's own drawing show, with no
        // default dialog frame behind it.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.activity_tm__service__remark__custom__dialog_);
        final EditText tm_service_ed_remark = dialog.findViewById(R.id.tm_service_ed_remark);

        Button tm_service_btn__remark_submit = dialog.findViewById(R.id.tm_service_btn__remark_submit);

        tm_service_btn__remark_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                remarks = tm_service_ed_remark.getText().toString();
                // matches("") is true only for an empty string, so a remark made only of spaces
                // still counts as written and is sent.
                if (remarks.matches("")) {
                    Toast.makeText(con, "Please write some remark before proceeding", Toast.LENGTH_LONG).show();
                } else {

                    // The request is only queued here; its outcome arrives later as a toast, by
                    // which time the dialog has already been dismissed.
                    requestVolley(complain_id, remarks, tvRemarks, tm_service_dataModel);
                    Log.d("Complainid", complain_id);
                    Log.d("Remarks", remarks);

                    dialog.dismiss();
                }
            }
        });
        // The size change comes after show(): it copies the window's current attributes and alters
        // only width and height.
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
     * Posts id and remarks as form fields. The row text and the model are updated only when the
     * body is exactly "true". Any other body or a network error leaves both unchanged and says
     * that the remark was not submitted.
     */
    public void requestVolley(final String id, final String remarks, final TextView tv, final TM_Service_DataModel tm_service_dataModel) {
        // The report's own queue: the report builds a new adapter for each filter and reload.
        RequestQueue requestQueue = ((TM_Service_Report_Activity) context).requestQueue;
        // The cast above requires the adapter's context to be a TM_Service_Report_Activity; any
        // other context throws ClassCastException before this request is built.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, remark_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("response", response);

                // The comparison is exact, so a body such as "True", "true " or a JSON-quoted
                // "\"true\"" takes the failure branch.
                if (response.equals("true")) {
                    // Writing to both the row and the model keeps the remark on screen when this
                    // row is bound again from the list.
                    tv.setText(remarks);
                    tm_service_dataModel.setTm_service_problem_type_remarks(remarks);
                    Toast.makeText(context, "Submitted sucessfully", Toast.LENGTH_SHORT).show();

                } else {
                    Toast.makeText(context, "Remarks not submitted, please try again", Toast.LENGTH_SHORT).show();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context, "Remarks not submitted, please try again", Toast.LENGTH_SHORT).show();
            }
        }) {

            // Sent with the POST; the body itself comes from getParams, which Volley form-encodes.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("accept", "application/json");
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The two form fields, id and remarks, come from the method's parameters, not from
                // the adapter's fields.
                Map<String, String> params = new HashMap<>();
                params.put("id", id);
                params.put("remarks", remarks);
                return params;
            }
        };
        // Volley sends the request off the main thread and delivers both listeners on the main
        // thread, so they can touch views and show toasts.
        requestQueue.add(stringRequest);
    }
}
