/*
 * Binds lead rows to a RecyclerView and runs a call-outcome workflow around each dial. Tapping a
 * number does four things: it records the row in adapterPosition, registers a PhoneStateListener
 * through callForPermissions and statePicker, places the call, and, once the phone goes idle after
 * being off hook, lets LastCall store the newest call-log entry before showGenericDialogPopUp asks
 * for an outcome. The chosen status lives in the shared checkedType field; leadUpdate validates
 * it, requestVolleyLead_Updated posts it as form fields, and showSubmitResponse acts only on the
 * body "true". The context must be a Manager_Campaign_Display that implements
 * managerAdapterCallBack, because the code casts it to both.
 */
package com.misalix.se.theapp.Adapters;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.provider.CallLog;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.misalix.se.theapp.DataModel.Manager_cam_display_Model;
import com.misalix.se.theapp.Halper.Config_module;
import com.misalix.se.theapp.Halper.DatabaseOperations;
import com.misalix.se.theapp.Halper.FlipProgressDialog;
import com.misalix.se.theapp.Halper.Util;
import com.misalix.se.theapp.Manager_Campaign_Display;
import com.misalix.se.theapp.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Lists leads and dials their numbers. After each call it shows a status popup whose result is
 * posted to the lead update endpoint. The worked lead is then removed from the list.
 */
public class Manager_Campaign_Display_Adapter extends  RecyclerView.Adapter<Manager_Campaign_Display_Adapter.CustomViewHolder> implements EasyPermissions.PermissionCallbacks{
    private static final String TAG = "TeleCampaign_Display" ;
    /**
     * Backing rows; showSubmitResponse removes entries from this same list object, so whoever
     * passed it in sees it shrink too.
     */
    ArrayList<Manager_cam_display_Model> manager_display_list;
    /**
     * Progress dialog shown before each update request and dismissed in both the success and the
     * error listener.
     */
    private FlipProgressDialog pd;
    /**
     * Request code handed to EasyPermissions when asking for the call and phone-state permissions.
     */
    public static final int ALL_PERM = 1923;
    Context context;
    /**
     * Origin screen. "Reminder" changes the request params and makes a successful submit close the
     * activity; "Campaign" enables reloading once the list is empty.
     */
    String fromActivity;
    /**
     * Number of outcome popups shown since the last successful submit. showGenericDialogPopUp
     * raises it right after show, so the radio listener sees 1 in the first popup.
     * showSubmitResponse resets it to 0.
     */
    int dialog_counter=0;
    TelephonyManager telephonyManager;
    String phNumber;
    /**
     * Duration text of the newest call-log entry, set by LastCall and later sent as working_time.
     * It keeps its old value when the log query returns no row.
     */
    String callDuration;
    /**
     * Current outcome popup, kept in a field so showSubmitResponse can dismiss it after the server
     * accepts the update.
     */
    Dialog dialog;
    RadioGroup tm_service_radio_group_pre_post;
    LinearLayout linear_altphone, linear_lead,answer_linear;
    private managerDashboardCallRecord managerDashboardCallRecordinterface;
    EditText update_name, update_phone, update_alt_phone, update_email, update_address, update_pin, update_plan, ed_note;
    TextView tv_no_bad_ans;
    Button btn_submit;
    /**
     * Set when Bad or No Answer offered the alternate number in a first popup. A later popup that
     * picks the same status then hides every section and clears the flag.
     */
    boolean bad_no_ans = false, no_ans = false;
    /**
     * userType and userID come from the user_info preferences. remindertxt and date_time hold the
     * confirmed reminder until submit reads them.
     */
    String userType, userID, remindertxt,date_time;
    String leadID;
    /**
     * Parts built by LastCall: hr_12 is the 12-hour hour, am_pm adds the minutes and suffix, and
     * final_date_time joins the date with am_pm.
     */
    String reminder_lead_id,am_pm,hr_12,final_date_time;
    /**
     * The one listener currently registered with telephonyManager; statePicker unregisters it
     * before replacing it.
     */
    PhoneStateListener callStateListener;
    /**
     * Becomes true on OFFHOOK, so an IDLE state counts as the end of a call only after a call
     * actually went off hook.
     */
    boolean stateCheck = false;
    int hr_in_12;
    private managerAdapterCallBack managerAdapterinteface;
    String display_name;
    String lead_id;
    String file_name;
    /**
     * Text of the checked status radio button, shared by the popup, leadUpdate and the request
     * params. An empty string means no status is chosen; it goes back to empty only after a
     * successful submit.
     */
    String checkedType = "";



    /**
     * Row of the last tapped number. The popup prefill, the submit and the removal all index the
     * list with it.
     */
    int adapterPosition=0;

    /**
     * Reads the user type and ID once, so a later change to those preferences reaches only a new
     * adapter. The progress dialog is configured here and reused for every request.
     */
    public Manager_Campaign_Display_Adapter(Context context, ArrayList<Manager_cam_display_Model> manager_display_list, String fromActivity) {

        this.context = context;
        this.manager_display_list = manager_display_list;
        this.fromActivity = fromActivity;
        SharedPreferences pref = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        userType = pref.getString("user_type",null);
        userID = pref.getString("ID",null);
        System.out.println("userType :"+userType+" userID : "+userID);
        // Throws ClassCastException unless the context implements managerAdapterCallBack;
        // showSubmitResponse uses this reference to ask for new leads.
        managerAdapterinteface = (managerAdapterCallBack) context;
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        pd = new FlipProgressDialog(context);
        pd.setMessage("Loading data...");
        pd.setCancelable(false);
        pd.setImage(R.drawable.loader_logo);




    }

    /**
     * Inflates one lead row without attaching it, since RecyclerView attaches the returned
     * holder's view itself.
     */
    @Override
    public Manager_Campaign_Display_Adapter.CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.manager_camp_display_recycler_item, parent, false);

        return new CustomViewHolder(view);
    }


    /**
     * Fills the five text views from the row's model and sets two click listeners, one dialing the
     * main number and one the alternate number.
     */
    @Override
    public void onBindViewHolder(CustomViewHolder holder, int position) {

        // Captured as final so the click listeners, which run later, dial this row's numbers.
        final Manager_cam_display_Model manager_cam_display_model = manager_display_list.get(position);
        holder.doc_collec_name.setText(manager_cam_display_model.doc_collec_name);
        holder.doc_collec_address.setText(manager_cam_display_model.doc_collec_address);
        holder.doc_collec_pin.setText(manager_cam_display_model.doc_collec_pin);
        holder.doc_collec_phone.setText(manager_cam_display_model.doc_collec_phone);
        holder.doc_collec_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The permission check and listener registration come before dialing so that the
                // OFFHOOK state of this call is observed. Each tap registers a new listener in place
                // of the last one.
                callForPermissions();
                // Read from the holder at tap time. The popup that follows this call finds its
                // lead through this index.
                adapterPosition = holder.getAdapterPosition();
                String phn = manager_cam_display_model.doc_collec_phone;
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:" + phn));
                String call_lead = manager_cam_display_model.lead_id;
                // Written to the shared config so other code can tell which lead is on the call;
                // only the main number sets it.
                Config_module.CALL_LEAD = call_lead;

                // Without CALL_PHONE the tap only starts the permission request, and no call is
                // placed.
                if (ActivityCompat.checkSelfPermission(context,
                        Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    context.startActivity(callIntent);
                }
            }

        });
        holder.doc_collec_alt_phone.setText(manager_cam_display_model.doc_collec_alt_phone);
        holder.doc_collec_alt_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same flow as the main number, so the outcome popup after this call also targets
                // this row.
                callForPermissions();
                adapterPosition = holder.getAdapterPosition();
                String phn = manager_cam_display_model.doc_collec_alt_phone;
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:" + phn));


                if (ActivityCompat.checkSelfPermission(context,
                        Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    context.startActivity(callIntent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {

        return manager_display_list.size();
    }

    /**
     * Replaces any earlier call-state listener with a new one. The new listener waits for OFFHOOK;
     * on the following IDLE it schedules LastCall and the popup 2000 ms later and unregisters
     * itself, so each registered listener leads to at most one popup.
     */
    public void statePicker(){
        Log.d(TAG, "statePicker: ");
        // Removes the earlier listener, which might still be waiting for its call to end and would
        // otherwise raise a second popup.
        if (callStateListener != null) telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
        callStateListener = new PhoneStateListener() {
            public void onCallStateChanged(int state, String incomingNumber) {
                if(state == TelephonyManager.CALL_STATE_OFFHOOK){
                    stateCheck= true;
                }
                if (state == TelephonyManager.CALL_STATE_IDLE && stateCheck) {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            // LastCall runs before the popup so that callDuration is already set
                            // when a submit sends it.
                            LastCall();
                            showGenericDialogPopUp();
                            stateCheck=false;
                        }
                    }, 2000);
                    // stop listening once the call has ended
                    telephonyManager.listen(this, PhoneStateListener.LISTEN_NONE);
                    // Cleared now as well as in the runnable, so another OFFHOOK is required
                    // before a later IDLE counts.
                    stateCheck = false;

                }
            }
        };

        // Delivers call-state changes to the new listener. It stays registered until an IDLE that
        // follows an OFFHOOK, or until the next statePicker call.
        telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);

    }

    /**
     * Reads the newest call-log row, formats its date as dd-MM-yyyy plus a 12-hour time, and
     * stores number, duration, type and that text through DatabaseOperations. When the log has no
     * row, phNumber, callDuration and the time fields keep their earlier values. A
     * SecurityException, such as one from a missing call-log permission, is caught and only
     * printed.
     */
    public void LastCall() {
        String callType;
        try {

            Log.i("*LastCall*", "LastCall worked");
            StringBuffer sb = new StringBuffer();
            // The limit clause is appended to the sort order, so the query returns only the newest
            // entry.
            Cursor cur = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, null,
                    null, null, CallLog.Calls.DATE + " DESC limit 1;");

            // Column indexes are looked up by name once, before the cursor moves to the row.
            int number = cur.getColumnIndex(CallLog.Calls.NUMBER);
            int duration = cur.getColumnIndex(CallLog.Calls.DURATION);
            int type = cur.getColumnIndex(CallLog.Calls.TYPE);
            int date = cur.getColumnIndex(CallLog.Calls.DATE);
            Log.v("Cursor Object", DatabaseUtils.dumpCursorToString(cur));
            sb.append("Call Details : \n");

            // From the cursor's starting position, moveToNext reaches the first row; an empty log
            // skips this whole block.
            if (cur.moveToNext()) {
                phNumber = cur.getString(number);
                Log.d(TAG, "LastCall: "+phNumber);
                callDuration = cur.getString(duration);
                Log.d(TAG, "LastCall: " + duration);

                callType = cur.getString(type);
                String dateCall = cur.getString(date);
                // The DATE column holds epoch milliseconds, read here as a string and parsed into
                // a long.
                Date callDate = new Date(Long.valueOf(dateCall));
                DateFormat df = new SimpleDateFormat("dd-MM-yyyy");
                DateFormat df2 = new SimpleDateFormat("HH");
                DateFormat df3 = new SimpleDateFormat("mm");
                String fullDate = df.format(callDate.getTime());
                String minutes = df3.format(callDate.getTime());
                String hour = df2.format(callDate.getTime());
                // Example: a call at 14:05 gives hour "14" and minutes "05", so the else branch
                // sets hr_12 to "2" and am_pm to "2:05pm". A call at 00:30 gives "12:30am", and
                // one at 12:10 gives "12:10pm".
                int hour_int = Integer.parseInt(hour);
                if (hour_int < 12) {
                    hr_12 = Integer.toString(hour_int == 0 ? 12 : hour_int);
                    am_pm = hr_12 + ":" + minutes + "am";
                } else {
                    int hr_in_12 = hour_int - 12;
                    if (hr_in_12 == 0) {
                        hr_in_12 = 12;
                    }
                    hr_12 = Integer.toString(hr_in_12);
                    am_pm = hr_12 + ":" + minutes + "pm";
                }
                // Two spaces separate the formatted date from the time, so the value ends in, for
                // example, "  2:05pm".
                final_date_time = fullDate + "  " + am_pm;

                sb.append("\nPhone Number:"+phNumber);
                sb.append("\ncallDuration:"+callDuration);
                DatabaseOperations db = new DatabaseOperations(context);
                db.putInformation(db,phNumber,callDuration,callType,final_date_time);

            }

            cur.close();
            Log.i("*****Call Summary******", "Call Duration is:-------" + sb.toString());
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }



    /**
     * Builds and shows the outcome popup for the row at adapterPosition. Picking a status radio
     * button sets checkedType and toggles three sections: alternate number, lead form and answer
     * note. The submit button routes the status to leadUpdate. The popup closes itself only after
     * a successful submit or when the alternate number is dialed from it.
     */
    public void showGenericDialogPopUp() {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.telecampaign_display__callpopup);
        // The popup's row comes from adapterPosition, which is set by the last tapped phone
        // number. The prefill, the submit and the removal after success use the same row.
        final Manager_cam_display_Model manager_cam_display_model = manager_display_list.get(adapterPosition);
        linear_altphone = dialog.findViewById(R.id.linear_altphone);
        linear_lead = dialog.findViewById(R.id.linear_lead);
        answer_linear = dialog.findViewById(R.id.answer_linear);
        btn_submit = dialog.findViewById(R.id.btn_submit);

        ed_note= dialog.findViewById(R.id.ed_note);
        tm_service_radio_group_pre_post = dialog.findViewById(R.id.tm_service_radio_group_pre_post);
        tv_no_bad_ans = dialog.findViewById(R.id.tv_no_bad_ans);

        update_name = dialog.findViewById(R.id.update_name);
        update_phone = dialog.findViewById(R.id.update_phone);
        update_alt_phone = dialog.findViewById(R.id.update_alt_phone);
        update_email = dialog.findViewById(R.id.update_email);
        update_address = dialog.findViewById(R.id.update_address);
        update_pin = dialog.findViewById(R.id.update_pin);
        update_plan = dialog.findViewById(R.id.update_plan);


        // The status is the button's visible text, so the case labels must match the layout's
        // button texts exactly. Any other text leaves the sections as they were.
        tm_service_radio_group_pre_post.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                int selectedId = tm_service_radio_group_pre_post.getCheckedRadioButtonId();
                RadioButton radio_temp = dialog.findViewById(selectedId);
                checkedType = (String) radio_temp.getText();
                Toast.makeText(context, "Your connection type: " + checkedType, Toast.LENGTH_SHORT).show();
                switch (checkedType) {
                    case "Bad":
                        // In a later popup with bad_no_ans set, every section is hidden and the
                        // flag is cleared. In a later popup without the flag, nothing changes.
                        if (bad_no_ans && dialog_counter != 1) {
                            linear_lead.setVisibility(View.GONE);
                            linear_altphone.setVisibility(View.GONE);
                            answer_linear.setVisibility(View.GONE);
                            bad_no_ans = false;
                        } else if (dialog_counter == 1) {
                            bad_no_ans = true;
                            linear_altphone.setVisibility(View.VISIBLE);
                            linear_lead.setVisibility(View.GONE);
                            answer_linear.setVisibility(View.GONE);
                            // the alternate number is offered only in the first call popup
                            tv_no_bad_ans.setText(manager_cam_display_model.doc_collec_alt_phone);
                            tv_no_bad_ans.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        callForPermissions();
                                        String phn = manager_cam_display_model.doc_collec_alt_phone;
                                        Intent callIntent = new Intent(Intent.ACTION_CALL);
                                        callIntent.setData(Uri.parse("tel:" + phn));
                                        // Dismissing leaves the outcome unsent. If both
                                        // permissions are held, callForPermissions has registered
                                        // a fresh listener, so a new popup appears when this call
                                        // ends, and dialog_counter is then 2.
                                        context.startActivity(callIntent);
                                        dialog.dismiss();
                                    } catch (SecurityException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                        break;
                    // Opens the reminder dialog at once; the date and text confirmed there are
                    // what submit sends.
                    case "Reminder":
                        linear_altphone.setVisibility(View.GONE);
                        linear_lead.setVisibility(View.GONE);
                        answer_linear.setVisibility(View.GONE);
                        showGenericDialogReminder();
                        break;
                    case "Answer":
                        // Shows only the note section, which leadUpdate requires to be non-empty.
                        linear_lead.setVisibility(View.GONE);
                        linear_altphone.setVisibility(View.GONE);
                        answer_linear.setVisibility(View.VISIBLE);
                        break;
                    case "No Answer":
                        // Mirrors the Bad case, except that the later-popup branch leaves
                        // answer_linear as it was.
                        if (no_ans && dialog_counter != 1) {
                            linear_altphone.setVisibility(View.GONE);
                            linear_lead.setVisibility(View.GONE);
                            no_ans = false;
                        } else if (dialog_counter == 1) {
                            no_ans = true;
                            linear_lead.setVisibility(View.GONE);
                            linear_altphone.setVisibility(View.VISIBLE);
                            answer_linear.setVisibility(View.GONE);
                            tv_no_bad_ans.setText(manager_cam_display_model.doc_collec_alt_phone);
                            tv_no_bad_ans.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        callForPermissions();
                                        String phn = manager_cam_display_model.doc_collec_alt_phone;
                                        Intent callIntent = new Intent(Intent.ACTION_CALL);
                                        callIntent.setData(Uri.parse("tel:" + phn));
                                        context.startActivity(callIntent);
                                        dialog.dismiss();
                                    } catch (SecurityException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                        break;
                    case "Lead":
                        linear_lead.setVisibility(View.VISIBLE);
                        linear_altphone.setVisibility(View.GONE);
                        answer_linear.setVisibility(View.GONE);
                        // The fields are prefilled from the called row, which is the lead that
                        // submit updates.
                        update_name.setText(manager_cam_display_model.doc_collec_name);
                        update_phone.setText(manager_cam_display_model.doc_collec_phone);
                        update_alt_phone.setText(manager_cam_display_model.doc_collec_alt_phone);
                        update_address.setText(manager_cam_display_model.doc_collec_address);
                        update_pin.setText(manager_cam_display_model.doc_collec_pin);
                        // Email and plan are not prefilled. Pin and plan must both be filled, or
                        // leadUpdate only shows an alert.
                        break;
                }
            }
        });

        // Until a status is chosen, submit only shows a toast. The popup stays open until
        // showSubmitResponse sees success.
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!checkedType.equals("")) {
                    Log.d(TAG, "onClick: btnSubmit");
                    // The lead ID comes from the row captured when this popup was built.
                    leadID = manager_cam_display_model.lead_id;
                    // Lead and Answer pass empty reminder values; leadUpdate then applies the
                    // field checks for each of them.
                    if (checkedType.contentEquals("Lead")|checkedType.contentEquals("Answer")) {
                        leadUpdate(leadID, "", "", dialog);
                        Log.d("Lead/Answer check", leadID);
                    } else if (checkedType.contentEquals("Reminder") && date_time == null) {
                        // the reminder dialog was closed without confirming: it opens again
                        showGenericDialogReminder();
                    } else if (checkedType.contentEquals("Reminder")) {
                        leadUpdate(leadID, remindertxt, date_time, dialog);
                        Log.d("Reminder check", leadID);
                    } else if (checkedType.contentEquals("No Answer") || checkedType.contentEquals("Bad")) {
                        leadUpdate(leadID, "", "", dialog);
                        Log.d("No Answer/Bad check", leadID);
                    }

                } else {
                    Toast.makeText(context, "Please select any option to proceed", Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialog.show();
        dialog_counter++;
        // Widens the popup window to the full screen width and wraps its height to the content.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    /**
     * Reads the popup inputs for the current status. A missing required field brings up an alert.
     * Otherwise, when Util.isOnline reports a connection, it shows the progress dialog and posts
     * the update. Offline it only shows a toast and leaves the popup open for another try.
     */
    public void leadUpdate(String leadID, String remind_txt, String remind_date,Dialog dialog1) {

        String updated_name = "";
        String updated_phone= "";
        String updated_alt_phone = "";
        String updated_email = "";
        String updated_address = "";
        String updated_pin = "";
        String updated_plan = "";

        // Validation depends on the call status. "Answer" needs a note, and "Lead" needs a pin and
        // a plan. Other statuses are sent without checks. The popup is not closed here but in
        // showSubmitResponse, once the server has taken the outcome.
        if (checkedType.contentEquals("Answer")){
            String updated_note = ed_note.getText().toString();
            // matches("") is true only for an empty string, so a note made only of spaces passes.
            if (updated_note.matches("")) {
                android.support.v7.app.AlertDialog.Builder dialog = new android.support.v7.app.AlertDialog.Builder(context);
                dialog.setCancelable(false);
                dialog.setTitle("Alert!");
                dialog.setMessage(" Please fill in all fields marked with * ");
                dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();

                    }
                });
                android.support.v7.app.AlertDialog alert = dialog.create();
                alert.show();
            } else {
                if (Util.isOnline(context)) {
                    pd.show();
                    // Answer sends only the note and the call duration; the lead fields and
                    // reminder values go as empty strings.
                    requestVolleyLead_Updated(leadID, "","", "", "", "", "", "", "","",callDuration,updated_note);
                } else
                    Toast.makeText(context, "Check internet Connection", Toast.LENGTH_SHORT).show();
            }

        }else if(checkedType.contentEquals("Lead")) {

            updated_name = update_name.getText().toString();
            updated_phone = update_phone.getText().toString();
            updated_alt_phone = update_alt_phone.getText().toString();
            updated_email = update_email.getText().toString();
            updated_address = update_address.getText().toString();
            updated_pin = update_pin.getText().toString();
            updated_plan = update_plan.getText().toString();

            // Only pin and plan are checked; name, phone, email and address may be empty.
            if (updated_pin.matches("") || updated_plan.matches("")) {
                android.support.v7.app.AlertDialog.Builder dialog = new android.support.v7.app.AlertDialog.Builder(context);
                dialog.setCancelable(false);
                dialog.setTitle("Alert!");
                dialog.setMessage(" Please fill in all fields marked with * ");
                dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();

                    }
                });
                android.support.v7.app.AlertDialog alert = dialog.create();
                alert.show();
            } else {
                if (Util.isOnline(context)) {
                    pd.show();
                    requestVolleyLead_Updated(leadID, updated_name, updated_phone, updated_alt_phone, updated_email, updated_address, updated_pin, updated_plan, remind_txt, remind_date,callDuration,"");
                } else
                    Toast.makeText(context, "Check internet Connection", Toast.LENGTH_SHORT).show();
            }

        }else{
            // Bad, No Answer and Reminder land here. For Reminder the text and date come from the
            // reminder dialog; for the others they are empty strings.
            if (Util.isOnline(context)) {
                pd.show();
                requestVolleyLead_Updated(leadID, updated_name, updated_phone, updated_alt_phone, updated_email, updated_address, updated_pin, updated_plan, remind_txt, remind_date,callDuration,"");
            } else
                Toast.makeText(context, "Check internet Connection", Toast.LENGTH_SHORT).show();
        }


    }
    /**
     * Posts the update as form fields on the activity's shared Volley queue. The success listener
     * hands the raw body to showSubmitResponse. The error listener shows Volley's message, or a
     * fallback text when it is null, and leaves the popup open so the user can submit again.
     */
    public void requestVolleyLead_Updated(final String lead_id, final String name, final String phone, final String alt_phone, final String email, final String address, final String pin,
                                          final String plan, final String remind_txt, final String remind_date,final String callDuration,final String updated_note) {
        // This cast fails unless the context is a Manager_Campaign_Display.
        RequestQueue requestQueue = ((Manager_Campaign_Display) context).requestQueue;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://leads.example/rest/lead_update",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        pd.dismiss();
                        showSubmitResponse(s);
                        Log.d("login_response", s);


                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        pd.dismiss();
                        String s;
                        if (volleyError.getMessage() == null)
                            s = " Something went wrong please try again";
                        else
                            s = volleyError.getMessage();
                        Toast.makeText(context, s, Toast.LENGTH_LONG).show();
                        Log.d("error", s);
                    }

                }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("accept", "application/json");
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }


            // Volley calls this when it builds the request body, so checkedType, userType and
            // userID are read from the fields at that moment. A later put replaces an earlier one:
            // stage starts at "1" and Lead raises it to "2", and the "null" reminder values for
            // the Reminder origin are overwritten when the status is Reminder.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<>();
                params.put("lead_id", lead_id);
                params.put("update_type", userType);
                params.put("user_id", userID);
                // callDuration here is the parameter, taken from the field when leadUpdate made
                // the request.
                params.put("working_time",callDuration);
                params.put("call_status", checkedType);
                params.put("status", "Worked");
                params.put("stage", "1");
                if (fromActivity.contentEquals("Reminder")) {
                    // The text "null" is sent, not a missing key. From the Reminder screen with
                    // status Bad, for example, both reminder fields go out as "null".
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
                    // update with stage 2 only on 'Lead' calltype
                    // by default update with 1 on 'No answer','Bad','reminder'.
                    params.put("stage", "2");
                } else if (checkedType.contentEquals("Reminder")) {

                    params.put("reminder_date", remind_date);
                    params.put("reminder_content", remind_txt);
                } else if (checkedType.contentEquals("Answer")) {
                    // Only Answer sends tele_note; Bad and No Answer send just the common fields.
                    params.put("tele_note",updated_note);
                }
                System.out.println(Arrays.asList(params));
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }
    /**
     * Only the exact body "true" counts as success. Any other body leaves the popup, checkedType
     * and dialog_counter unchanged, and no message is shown.
     */
    public void showSubmitResponse(String json) {

        if (json.equals("true")) {
            Toast.makeText(context, "Form Submitted Successfully", Toast.LENGTH_SHORT).show();
            // Cleared so that the next popup starts with no status, and submit asks for one again.
            checkedType = "";

            if (fromActivity.contentEquals("Reminder")) {
                ((Manager_Campaign_Display) context).finish();

            } else {

                // The worked lead is the called row, adapterPosition.
                manager_display_list.remove(adapterPosition);
                notifyDataSetChanged();
                // While rows remain, the next call waits for a tap; only stateCheck is reset here.
                if (manager_display_list.size()> 0) {
                    Log.d("NextCall", manager_display_list.get(0).doc_collec_name);
                        stateCheck = false;
                }
                else {
                    // An empty list reloads only for the Campaign origin. The list is cleared and
                    // the host's onLeadLoadCallBack is asked for new leads.
                    if(fromActivity.contentEquals("Campaign")) {
                        manager_display_list.clear();
                        managerAdapterinteface.onLeadLoadCallBack();
                        Toast.makeText(context, "Reloading new data",
                                Toast.LENGTH_SHORT).show();
                        Log.d("Reloading new data:", "reloaded");
                    }
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
                // Reset so the next lead's first popup offers the alternate number again.
                dialog_counter = 0;
            }
        }
    }

    /**
     * Shows the reminder dialog with date and time pickers and a text field. Its confirm button
     * accepts only when all three are filled. It then stores the text in remindertxt, and in
     * date_time the date, one space and the time.
     */
    public void showGenericDialogReminder() {

        // An earlier reminder is not sent again: only this dialog's confirm sets date_time.
        date_time = null;
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.reminder_custom_dialog_date_time);
        final TextView tv_doc_lead_date;
        final TextView tv_doc_lead_time;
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
        final EditText ed_doc_lead_reminder = dialog.findViewById(R.id.ed_doc_lead_reminder);
        Button tm_report_tl_modify_date_go = dialog.findViewById(R.id.tm_report_tl_modify_date_go);
        tm_report_tl_modify_date_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reminder text and date_time are stored in fields and read at submit. If this
                // dialog is closed without confirming, submit opens it again.
                remindertxt = ed_doc_lead_reminder.getText().toString();
                String date = tv_doc_lead_date.getText().toString();
                String time = tv_doc_lead_time.getText().toString();
                if (remindertxt.isEmpty() || date.isEmpty() ||time.isEmpty()) {
                    Toast.makeText(context, "Please fill all the fields " +
                            " before proceeding", Toast.LENGTH_LONG).show();
                } else {
                    Log.d("Time",time);
                    Log.d("Date",date);
                    // Example: month index 2 and day 7 give a date text ending "-3-7", and hour 9
                    // with minute 5 gives "9:5", so date_time ends in "-3-7 9:5" with no zero
                    // padding.
                    date_time = date + " "+time;
                    Log.d("DATE_TIME",date_time);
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
     * Opens a 24-hour time picker set to the current time and writes the choice as hour:minute
     * without padding, so 9 and 5 become "9:5".
     */
    public void getTime(final TextView tv){
        Calendar mcurrentTime = Calendar.getInstance();
        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mcurrentTime.get(Calendar.MINUTE);
        TimePickerDialog mTimePicker;
        mTimePicker = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                tv.setText( selectedHour + ":" + selectedMinute);
                Log.d("onTimeSet",tv.getText().toString());
            }
        }, hour, minute, true);//Yes 24 hour time
        mTimePicker.setTitle("Select Time");
        mTimePicker.show();
        // The picker is asynchronous, so this logs the text as it was before any choice.
        Log.d("onTimeSet out",tv.getText().toString());
    }

    /**
     * Opens a date picker set to today and writes the choice as year-month-day without padding.
     */
    public void getDate(final TextView tv){
        Calendar mcurrentDate = Calendar.getInstance();
        int mYear = mcurrentDate.get(Calendar.YEAR);
        int mMonth = mcurrentDate.get(Calendar.MONTH);
        int mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog mDatePicker;
        mDatePicker = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth, int selectedday) {
                // The picker's month is 0-based, so 0 becomes 1 for January.
                selectedmonth = selectedmonth + 1;
                tv.setText(  selectedyear + "-" + selectedmonth + "-" + selectedday);
                Log.d("onDateSet",tv.getText().toString());
            }
        }, mYear, mMonth, mDay);
        mDatePicker.setTitle("Select date");
        mDatePicker.show();
        Log.d("onDateSet out",tv.getText().toString());
    }


    /**
     * Needs both CALL_PHONE and READ_PHONE_STATE. If both are held it registers the call-state
     * listener at once. Otherwise it asks through the activity with ALL_PERM, and the listener is
     * registered in onPermissionsGranted.
     */
    public void callForPermissions(){
        String perms[] = {Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE};
        if (EasyPermissions.hasPermissions(context,perms)) {
            Log.d(TAG, "callForPermissions: haspermission");
            statePicker();
        } else {
            EasyPermissions.requestPermissions((Manager_Campaign_Display) context, "Denying app permissions might not let your app work properly ....",
                    ALL_PERM, perms);
        }

    }
    // Forwards permission results to EasyPermissions
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Registers the call-state listener when EasyPermissions reports granted permissions. The call
     * itself is not placed, so the user taps the number again.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        statePicker();
        Log.d("MainActivity", "onPermissionsGranted:" + requestCode + ":" + perms.size());
    }

    /**
     * A permission denied with "don't ask again" can only be granted in the app settings, so the
     * settings dialog is offered in that case.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Log.d(TAG, "onPermissionsDenied: " + requestCode + ":" + perms.size());

        if (EasyPermissions.somePermissionPermanentlyDenied((Manager_Campaign_Display) context, perms)) {
            new AppSettingsDialog.Builder((Manager_Campaign_Display) context).build().show();
        }
    }

    public interface managerDashboardCallRecord {
        void onLastCallBack(String mobileNumber, String callduration);
    }
    /**
     * Implemented by the host context and called once a Campaign list has been worked through and
     * needs new leads.
     */
    public interface managerAdapterCallBack {
        void onLeadLoadCallBack();
    }

    /**
     * Holds the five text views of one row, looked up once per inflated view so that binding does
     * not search the layout again.
     */
    public class CustomViewHolder extends RecyclerView.ViewHolder {
        TextView doc_collec_name;
        TextView doc_collec_address;
        TextView doc_collec_pin;
        TextView doc_collec_phone;
        TextView doc_collec_alt_phone;


        public CustomViewHolder(View itemView) {
            super(itemView);
            doc_collec_name = itemView.findViewById(R.id.doc_collec_name);
            doc_collec_address = itemView.findViewById(R.id.doc_collec_address);
            doc_collec_pin = itemView.findViewById(R.id.doc_collec_pin);
            doc_collec_phone = itemView.findViewById(R.id.doc_collec_phone);
            doc_collec_alt_phone = itemView.findViewById(R.id.doc_collec_alt_phone);

        }
    }


}
