/*
 * Shows document-collection leads in a RecyclerView and lets the user mark each lead collected or
 * rejected, or set a reminder for it. Each row's three icons open a dialog, and that dialog's
 * submit button calls requestvolleyDoc_accept_del. That method POSTs form fields keyed by lead_id;
 * on a plain "true" reply it removes the row of a collected or rejected lead through removeLead
 * and then refreshes the whole list. The model list is the one handed to the constructor and is
 * changed in place, so the caller sees the removals too. The reminder dialog gets its date and
 * time text from the getDate and getTime pickers.
 */
package com.misalix.se.theapp.Adapters;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.misalix.se.theapp.DataModel.Doc_Collec_lead_DataModel;
import com.misalix.se.theapp.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Adapter with one model per lead; rows are inflated from doc_collection_lead_recyclerview_item
 * and bound by position.
 */
public class
Doc_collection_Lead_Adapter extends RecyclerView.Adapter<Doc_collection_Lead_Adapter.ViewHolder> {
    /**
     * Used for the date and time pickers and for the request queue, while dialogs and toasts use
     * the context passed to them.
     */
    Context context;
    /**
     * Backing list, held by reference; removeLead deletes from it, so getItemCount shrinks after a
     * successful collect or reject.
     */
    ArrayList<Doc_Collec_lead_DataModel> doc_collec_lead_dataModels;
    /**
     * Remark typed in the most recent accept/delete dialog; each submit overwrites it before it is
     * sent as the note or reason.
     */
    String acceptdel;
    /**
     * Title and prompt views of the remark dialog opened last; each showGenericDialog call
     * replaces them.
     */
    TextView tm_service_tv_remark,tm_service_entertxt_proceed;

    public Doc_collection_Lead_Adapter(Context context, ArrayList<Doc_Collec_lead_DataModel> doc_collec_lead_dataModels) {
        this.context = context;
        this.doc_collec_lead_dataModels = doc_collec_lead_dataModels;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; parent still supplies
        // the layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.doc_collection_lead_recyclerview_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Final so the click listeners below can capture this row's model and send its lead_id
        // when clicked.
        final Doc_Collec_lead_DataModel doc_collec_lead_dataModel = doc_collec_lead_dataModels.get(position);

        holder.doc_collec_name.setText(doc_collec_lead_dataModel.doc_collec_name);
        holder.doc_collec_num.setText(doc_collec_lead_dataModel.doc_collec_num);
        holder.doc_collec_address.setText(doc_collec_lead_dataModel.doc_collec_address);
        holder.doc_collec_plan.setText(doc_collec_lead_dataModel.doc_collec_plan);
        holder.doc_collec_m_name.setText(doc_collec_lead_dataModel.doc_collec_m_name);
        holder.doc_collec_m_num.setText(doc_collec_lead_dataModel.doc_collec_m_num);

        // Listeners are set again on every bind, so a recycled holder's icons act on the model
        // last bound to it.
        holder.doc_collec_accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter position is read at click time, not the bind-time position, because
                // earlier removals shift rows; after the server reply the row is found by its lead_id.
                int position1 = holder.getAdapterPosition();
                // "Collected" is the status sent to the server, and it also selects the Accept
                // wording in the dialog.
                showGenericDialog(position1, context, "Collected", doc_collec_lead_dataModel.lead_id);
            }
        });

        holder.doc_collec_decline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position2 = holder.getAdapterPosition();
                // "Rejected" selects the Delete wording and makes a non-empty remark required
                // before sending.
                showGenericDialog(position2, context, "Rejected", doc_collec_lead_dataModel.lead_id);
            }
        });

        holder.doc_collec_reminder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Takes no position because a reminder never removes a row.
                showGenericDialogReminder(context, "Reminder", doc_collec_lead_dataModel.lead_id);
            }
        });

    }

    @Override
    public int getItemCount() {
        return doc_collec_lead_dataModels.size();
    }

    /**
     * Looks each row view up once per inflated layout, so onBindViewHolder only sets text.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView doc_collec_accept, doc_collec_decline, doc_collec_reminder;
        TextView doc_collec_name, doc_collec_num, doc_collec_address, doc_collec_plan, doc_collec_m_name, doc_collec_m_num, doc_collec_landmark;

        public ViewHolder(View itemView) {
            super(itemView);

            doc_collec_accept = itemView.findViewById(R.id.doc_collec_accept);
            doc_collec_decline = itemView.findViewById(R.id.doc_collec_decline);
            doc_collec_reminder = itemView.findViewById(R.id.doc_collec_reminder);

            doc_collec_name = itemView.findViewById(R.id.doc_collec_name);
            doc_collec_num = itemView.findViewById(R.id.doc_collec_num);
            doc_collec_address = itemView.findViewById(R.id.doc_collec_address);

            doc_collec_plan = itemView.findViewById(R.id.doc_collec_plan);

            doc_collec_m_name = itemView.findViewById(R.id.doc_collec_m_name);
            doc_collec_m_num = itemView.findViewById(R.id.doc_collec_m_num);
        }

    }

    /**
     * Builds and shows the remark dialog; txtaccept_del is the status string ("Collected" or
     * "Rejected" from the row icons), and it decides both the wording and the form key the remark
     * is sent under.
     */
    public void showGenericDialog(final int position, final Context con, final String txtaccept_del, final String lead_id) {

        final Dialog dialog = new Dialog(con);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setBackgroundDrawable(new
                ColorDrawable(Color.TRANSPARENT));
        // The content view must be set before the findViewById calls below can find the dialog's
        // children.
        dialog.setContentView(R.layout.activity_tm__service__remark__custom__dialog_);
        final EditText tm_service_ed_remark = dialog.findViewById(R.id.tm_service_ed_remark);
        Button tm_service_btn__remark_submit = dialog.findViewById(R.id.tm_service_btn__remark_submit);
        tm_service_tv_remark = dialog.findViewById(R.id.tm_service_tv_remark);
        tm_service_entertxt_proceed = dialog.findViewById(R.id.tm_service_entertxt_proceed);

        // Any other status leaves the layout's own title and prompt text as they are.
        if (txtaccept_del.contentEquals("Collected")){

            tm_service_tv_remark.setText("Accept");
            tm_service_entertxt_proceed.setText("Please enter your reason for acceptance.");

        } else if (txtaccept_del.contentEquals("Rejected")){

            tm_service_tv_remark.setText("Delete");
            tm_service_entertxt_proceed.setText("Please enter your reason for deletion.");
        }

        tm_service_btn__remark_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                acceptdel = tm_service_ed_remark.getText().toString();
                if (txtaccept_del.contentEquals("Accept")){

                    requestvolleyDoc_accept_del(con,position,lead_id,txtaccept_del,acceptdel,"");

                }
                // An empty remark blocks only a rejection; a collection with an empty remark is
                // still posted, with an empty note.
                if (acceptdel.matches("") && txtaccept_del.contentEquals("Rejected")) {
                    Toast.makeText(con, "Please write some remark before proceeding", Toast.LENGTH_LONG).show();

                } else {

                   requestvolleyDoc_accept_del(con,position,lead_id,txtaccept_del,acceptdel,"");

                    Log.d("Remarks", acceptdel);
                }
                // Runs on every click, so after the empty-remark toast the dialog still closes and
                // must be reopened from the row.
                dialog.dismiss();
            }
        });
        dialog.show();

        // Applied after show(): copies the window's current attributes, then stretches the width
        // to the screen while the height wraps the content.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    /**
     * Builds the reminder dialog; remind is the status string ("Reminder" from the row icon) that
     * getParams and the reply handler test for.
     */
    public void showGenericDialogReminder(Context con, final String remind, final String lead_id) {

        final Dialog dialog = new Dialog(con);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setBackgroundDrawable(new
                ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.reminder_custom_dialog_date_time);

        final TextView tv_doc_lead_date = dialog.findViewById(R.id.tv_doc_lead_date);
        final TextView tv_doc_lead_time = dialog.findViewById(R.id.tv_doc_lead_time);

        // Tapping the date or time text opens a picker that writes its choice back into the same
        // TextView, which is where the submit handler reads it.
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

        final EditText ed_doc_lead_reminder = dialog.findViewById(R.id.ed_doc_lead_reminder);
        Button tm_report_tl_modify_date_go = dialog.findViewById(R.id.tm_report_tl_modify_date_go);
        tm_report_tl_modify_date_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String remindertxt = ed_doc_lead_reminder.getText().toString();
                String date = tv_doc_lead_date.getText().toString();
                String time = tv_doc_lead_time.getText().toString();

                // If any of the three is empty, the toast shows and the dialog stays open for
                // correction; the dialog is dismissed only after a request is sent.
                if (remindertxt.isEmpty() || date.isEmpty() || time.isEmpty()) {
                    Toast.makeText(con, "Please fill all the fields  before proceeding", Toast.LENGTH_LONG).show();

                } else {

                    Log.d("Time", time);
                    Log.d("Date", date);
                    // Sent as doc_remind_dt: the getDate text, one space, then the getTime text,
                    // so a picked time of 9 and 5 makes the value end in " 9:5".
                    String date_time = date + " " + time;
                    Log.d("DATE_TIME", date_time);

                    // Position 0 is a placeholder; a reminder never removes a row.
                    requestvolleyDoc_accept_del(con,0,lead_id,remind,remindertxt,date_time);

                    Log.d("Reminder", remindertxt);
                    dialog.dismiss();
                }

            }
        });

        dialog.show();

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

      /**
       * Opens a 24-hour time picker at the current time and writes the choice as hour:minute
       * without zero padding, so hour 9 and minute 5 give "9:5".
       */
      public void getTime(final TextView tv){

        final Calendar mcurrentTime = Calendar.getInstance();
        final int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        final int minute = mcurrentTime.get(Calendar.MINUTE);

        //use context
        TimePickerDialog mTimePicker = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker selectedTimeView, int selectedHour, int selectedMinute) {

                tv.setText( selectedHour + ":" + selectedMinute);
                Log.d("onTimeSet",tv.getText().toString());
            }
        }, hour, minute, true);//Yes 24 hour time
        mTimePicker.setTitle("Select Time");
        mTimePicker.show();
        // show() does not wait for a choice, so this logs the text the view held before picking.
        Log.d("onTimeSet out",tv.getText().toString());
    }

    //Date picker dialog
    public void getDate(final TextView tv){
        // Starts the picker on today's date and writes year-month-day without padding; the
        // zero-based month is raised by one, so month index 0 and day 7 make the text end in
        // "-1-7".
        final Calendar mcurrentDate = Calendar.getInstance();
        final int mYear = mcurrentDate.get(Calendar.YEAR); // current year
        final int mMonth = mcurrentDate.get(Calendar.MONTH); // current month
        final int mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH); // current day

        //use context
        DatePickerDialog mDatePicker = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth, int selectedday) {

                // month is zero-based
                tv.setText(selectedyear + "-" + ++selectedmonth + "-" + selectedday);
                Log.d("onDateSet",tv.getText().toString());

            }
        }, mYear, mMonth, mDay);
        mDatePicker.setTitle("Select date");
        mDatePicker.show();
        // Logged right after show(), before any date is picked.
        Log.d("onDateSet out",tv.getText().toString());

    }

    /**
     * Posts a status update for lead_id. On a "true" reply to "Collected" or "Rejected" the row of
     * lead_id is removed, wherever earlier replies have moved it since the click at position.
     */
    public void requestvolleyDoc_accept_del(final Context con, final int position, final String lead_id, final String txtaccept_del,
                                            final String acceptdel,final String date_time){


        // A new queue is created on each call, from the adapter's context rather than con.
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        String URL = "https://leads.example/rest/lead_update";//Rest api path for lead status
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.d("response", response + " id :" + lead_id);
                        // Only the exact body "true" counts as success; any other reply, such as
                        // "false" or "true" with whitespace around it, changes nothing and shows
                        // no message.
                        if (response.equals("true")) {

                            if (txtaccept_del.contentEquals("Collected")){

                                Toast.makeText(con, "Lead collected successfully", Toast.LENGTH_SHORT).show();
                                removeLead(lead_id);

                            } else if (txtaccept_del.contentEquals("Rejected")){
                                Toast.makeText(con, "Lead rejected successfully", Toast.LENGTH_SHORT).show();
                                removeLead(lead_id);
                            }

                            else if (txtaccept_del.contentEquals("Reminder")){
                                Toast.makeText(con, "Reminder submitted successfully", Toast.LENGTH_SHORT).show();


                            }
                            // Also runs for a reminder; it rebinds every row, so a removed lead
                            // disappears and the remaining rows are drawn at their new positions.
                            notifyDataSetChanged();


                        }

                    }
                },  new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // The message is only logged; the user gets no toast on a network or server error.
                String msg = error.getMessage() == null ? "Something went wrong please try again" : error.getMessage();
                Log.d("MSG", msg);
            }
        }

        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                // Declares the form-encoded body that getParams supplies.
                Map<String, String> params = new HashMap<>();
                params.put("accept", "application/json");
                params.put("Content-Type", "application/x-www-form-urlencoded");

                return params;
            }




            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();

                // lead_id, update_type and status are sent with every request; the remaining
                // fields depend on the status.
                params.put("lead_id", lead_id);
                params.put("update_type", "docboy");
                params.put("status", txtaccept_del);

                // Collected and Rejected send the remark under different keys, both with stage
                // "4"; Reminder sends its text and the joined date and time instead, with no
                // stage.
                if (txtaccept_del.contentEquals("Collected")){

                    params.put("doc_note ", acceptdel);
                    params.put("stage", "4");

                } else if (txtaccept_del.contentEquals("Rejected")){

                    params.put("doc_reason",acceptdel);
                    params.put("stage", "4");
                }


                else if (txtaccept_del.contentEquals("Reminder")){

                    params.put("doc_reminder", acceptdel);
                    params.put("doc_remind_dt", date_time);

                }

                // Arrays.asList wraps the single map, so the log shows it inside square brackets.
                Log.d("PARAMS:", Arrays.asList(params).toString());
                return params;
            }
        };
        // Volley sends the request off the main thread and calls the listeners above back on the
        // main thread when it finishes.
        requestQueue.add(stringRequest);
    }

    /** Removes the row of lead_id, if it is still listed (a second reply for it finds none). */
    private void removeLead(String lead_id) {
        // Stops at the first matching lead_id, so only one row is removed even if the same id is
        // listed twice.
        for (int i = 0; i < doc_collec_lead_dataModels.size(); i++) {
            if (doc_collec_lead_dataModels.get(i).lead_id.equals(lead_id)) {
                doc_collec_lead_dataModels.remove(i);
                return;
            }
        }
    }
}
