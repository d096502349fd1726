/*
 * Shows a paged list of service complaints fetched from a server, lets the user narrow it by
 * connection type, problem type or a date range, and exports the shown rows to a CSV file on
 * external storage. Pages arrive through requestVolleyLead and are parsed by showJson into the
 * shared list tm_service_dataModels, which the scroll listener grows one page at a time while no
 * filter is active. The connection and problem-type filters work only on rows already loaded,
 * copying matches into a new list that becomes both the adapter's data and the export source. The
 * date filter instead replaces the loaded rows with a server response and stops paging until Reset
 * or a swipe refresh. Export needs storage permissions first, so the file is written either at
 * once or from the permission callback, under a name fixed at click time.
 */
package com.misalix.se.theapp;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.misalix.se.theapp.Adapters.TM_Service_Reyclerview_Adapter;
import com.misalix.se.theapp.DataModel.TM_Service_DataModel;
import com.misalix.se.theapp.Halper.FlipProgressDialog;
import com.misalix.se.theapp.Halper.Util;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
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

public class TM_Service_Report_Activity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * Request code handed to EasyPermissions for the storage permission prompt; it comes back in
     * the grant and deny callbacks.
     */
    public static final int ALL_PERM = 647;
    RecyclerView recyclerview_tm_service;
    /**
     * Master list of every row loaded so far; showJson appends each page to it, and it is cleared
     * before a fresh first page or a date-filter result.
     */
    ArrayList<TM_Service_DataModel> tm_service_dataModels;
    TM_Service_Reyclerview_Adapter tm_service_reyclerview_adapter;
    LinearLayout linear_spinner_visible_tm_service;
    Button tm_service_exportcsv;
    String csvFilename = "D:\\CSV";
    SwipeRefreshLayout swipeRefreshLayout;
    private FlipProgressDialog pd;
    public RequestQueue requestQueue;
    Spinner visible_spinner_tm_service_report;
    Spinner filter_spinner_tm_service_report;
    ImageView back_tm_service_customer_service;
    String selectedItem;
    TextView tm_service_report_modify_date_to;
    TextView tm_service_report_modify_date_from;
    String modify_from_date;
    String modify_to_date;
    ArrayList<String> complaint_type_array_tm_service_filter;
    String problem_type_filter;
    /**
     * Total count the server reports in each row's total_lead field, shown after the slash in the
     * counter label; the last parsed row's value is the one kept, and a null value becomes empty.
     */
    String total_lead;
    TextView txt_counter;
    /**
     * Rows the export button writes: either the master list itself (the same object, not a copy)
     * or the filtered list the adapter currently shows, so it is reassigned wherever the shown
     * list changes.
     */
    ArrayList<TM_Service_DataModel> tm_service_export_csv_array;
    /**
     * Captured when export is clicked so the direct write and a write after a permission grant use
     * the same file name.
     */
    String currentDateandTime;

    private static final String TAG = "TM_Service_Report";

    /**
     * True while a next-page request is in flight; it stops the scroll listener from sending
     * another request and tells showJson to reuse the adapter already attached.
     */
    boolean isLoading = false;
    /**
     * Set once a date-filter result is shown; while true the scroll listener does not page,
     * because that result is not part of the paged list.
     */
    boolean date_filter = false;
    /**
     * Last page number requested; the first load asks for page 1 and each scroll to the end asks
     * for the next.
     */
    int pageCount = 1;
    /**
     * Row count shown before the slash in the "Total Data" label; showJson adds to it and the
     * filters recount it from the matching rows.
     */
    int counter_data = 0;
    boolean csv_export = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tm__service_report_);

        // One queue serves the page, date-filter and complaint-type requests alike.
        requestQueue = Volley.newRequestQueue(TM_Service_Report_Activity.this);

        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        txt_counter = findViewById(R.id.txt_counter);

        ////////// Sample loader////////
        pd = new FlipProgressDialog(TM_Service_Report_Activity.this);
        pd.setMessage("Loading data...");
        pd.setCancelable(false);
        pd.setImage(R.drawable.loader_logo);
        //////////// Sample loader//////////

        ImageView tm_service_report_exit = findViewById(R.id.tm_service_report_exit);

        tm_service_report_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Moves the task to the background and then kills this process, so the whole app
                // ends rather than just this screen.
                TM_Service_Report_Activity.this.moveTaskToBack(true);
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);
            }
        });

        tm_service_export_csv_array = new ArrayList<TM_Service_DataModel>();

        back_tm_service_customer_service = findViewById(R.id.back_tm_service_customer_service);
        back_tm_service_customer_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back only finishes this activity, leaving the previous screen in place.
                TM_Service_Report_Activity.this.finish();
            }
        });

        recyclerview_tm_service = findViewById(R.id.recyclerview_tm_service);
        recyclerview_tm_service.setLayoutManager(new LinearLayoutManager(TM_Service_Report_Activity.this));

        tm_service_dataModels = new ArrayList<>();

        linear_spinner_visible_tm_service = findViewById(R.id.linear_spinner_visible_tm_service);
        // The adapter wraps the master list itself, so rows appended later appear once
        // notifyDataSetChanged is called.
        tm_service_reyclerview_adapter = new TM_Service_Reyclerview_Adapter(TM_Service_Report_Activity.this, tm_service_dataModels);
        recyclerview_tm_service.setAdapter(tm_service_reyclerview_adapter);

        ///////// Spinner ///////
        visible_spinner_tm_service_report = findViewById(R.id.visible_spinner_tm_service_report);
        filter_spinner_tm_service_report = findViewById(R.id.filter_spinner_tm_service_report);
        ////////// Listner/////////

        ArrayAdapter<String> myAdapter = new ArrayAdapter<String>(TM_Service_Report_Activity.this, R.layout.spinnerlayout, getResources().getStringArray(R.array.filter1));
        // The filter entries come from a resource array and the listener below matches them by
        // exact text, so an entry renamed in the array no longer reaches its branch.
        myAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        filter_spinner_tm_service_report.setAdapter(myAdapter);

        filter_spinner_tm_service_report.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View arg1, int position, long id) {

                // Kept in a field because the scroll listener reads it to decide whether paging is
                // allowed.
                selectedItem = parent.getItemAtPosition(position).toString();

                if (selectedItem.equals("Select")) {

                    // Select shows every loaded row again and makes the master list the export
                    // source; the counter label is not recomputed here.
                    linear_spinner_visible_tm_service.setVisibility(View.GONE);

                    tm_service_export_csv_array = tm_service_dataModels;

                    tm_service_reyclerview_adapter = new TM_Service_Reyclerview_Adapter(TM_Service_Report_Activity.this, tm_service_dataModels);
                    recyclerview_tm_service.setAdapter(tm_service_reyclerview_adapter);

                } else if (selectedItem.equals("By Date")) {
                    ////////////// By dates modify time/////////////////
                    showGenericDialog_by_modify_date_tm_service();

                    linear_spinner_visible_tm_service.setVisibility(View.GONE);
                    // Returning the spinner to its first entry means picking By Date again later
                    // counts as a new selection and reopens the dialog, since a Spinner calls
                    // onItemSelected only when its position changes.
                    filter_spinner_tm_service_report.setSelection(0);
                    ///////////////// By dates modify time//////////////////
                } else if (selectedItem.equals("By Complain_type")) {

                    linear_spinner_visible_tm_service.setVisibility(View.VISIBLE);
                    // Complaint types are fetched from the server each time this entry is chosen;
                    // the secondary spinner gets its entries and its listener in that response
                    // handler.
                    requestVolleySpinner_complain_type();

                } else if (selectedItem.equals("Reset")) {
                    linear_spinner_visible_tm_service.setVisibility(View.GONE);
                    // Reset does what a swipe refresh does: clears the date filter, the loaded
                    // rows and the counter, then loads again from page 1.
                    if (Util.isOnline(TM_Service_Report_Activity.this)) {
                        pd.show();
                        date_filter = false;
                        pageCount = 1;
                        tm_service_dataModels.clear();
                        counter_data = 0;
                        requestVolleyLead(pageCount);
                    } else
                        Toast.makeText(TM_Service_Report_Activity.this, "Check internet Connection", Toast.LENGTH_SHORT).show();
                    filter_spinner_tm_service_report.setSelection(0);
                } else if (selectedItem.equals("By Connection_type")) {

                    linear_spinner_visible_tm_service.setVisibility(View.VISIBLE);

                    // Connection values come from a resource array, and the secondary spinner's
                    // listener is replaced with one that filters by connection.
                    ArrayAdapter<String> myAdapter2 = new ArrayAdapter<String>(TM_Service_Report_Activity.this, R.layout.spinnerlayout, getResources().getStringArray(R.array.connection));
                    myAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    visible_spinner_tm_service_report.setAdapter(myAdapter2);

                    visible_spinner_tm_service_report.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                        @Override
                        public void onItemSelected(AdapterView<?> parent, View arg1, int position, long id) {

                            String selected_item = parent.getItemAtPosition(position).toString();

                            ArrayList<TM_Service_DataModel> secondList = new ArrayList<>();

                            if (selected_item.equals("Select")) {
                                // Select in the secondary spinner counts every loaded row; e.g.
                                // three pages of 20 rows give "Total Data:60/" followed by
                                // total_lead.
                                counter_data = tm_service_dataModels.size();
                                tm_service_export_csv_array = tm_service_dataModels;
                                tm_service_reyclerview_adapter = new TM_Service_Reyclerview_Adapter(TM_Service_Report_Activity.this, tm_service_dataModels);
                                recyclerview_tm_service.setAdapter(tm_service_reyclerview_adapter);
                            } else {

                                counter_data = 0;
                                for (TM_Service_DataModel s : tm_service_dataModels) {
                                    // Compared ignoring case; a row whose connection arrived empty
                                    // was stored as "NA" by showJson, so only an "NA" entry would
                                    // match it.
                                    if (s.getTm_service_connection().equalsIgnoreCase(selected_item)) {
                                        secondList.add(s);
                                        counter_data++;
                                    }
                                }
                                txt_counter.setText("Total Data:" + counter_data + "/" + total_lead);
                                tm_service_export_csv_array = secondList;

                                // The filtered list gets its own adapter; paging stays off because
                                // the main spinner no longer reads "Select".
                                tm_service_reyclerview_adapter = new TM_Service_Reyclerview_Adapter(TM_Service_Report_Activity.this, secondList);
                                recyclerview_tm_service.setAdapter(tm_service_reyclerview_adapter);
                            }
                            txt_counter.setText("Total Data:" + counter_data + "/" + total_lead);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // The first page is loaded once at start and only when online; offline, the list stays
        // empty until a refresh or Reset.
        if (Util.isOnline(TM_Service_Report_Activity.this)) {
            pd.show();
            requestVolleyLead(pageCount);

        } else
            Toast.makeText(TM_Service_Report_Activity.this, "Check internet Connection", Toast.LENGTH_SHORT).show();

        tm_service_exportcsv = findViewById(R.id.tm_service_exportcsv);


        tm_service_exportcsv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Logs the full export body before the permission check.
                Log.d("csv:", getListAsCsvString(tm_service_export_csv_array));

                // Millisecond precision keeps names distinct between clicks, and the pattern uses
                // only digits, dashes and underscores, which are valid in file names.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss-SSS");
                currentDateandTime = sdf.format(new Date());
                callForPermissions();
            }
        });

        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // A refresh hides the secondary spinner because it drops any filter and
                        // starts over from page 1.
                        linear_spinner_visible_tm_service.setVisibility(View.GONE);
                        if (Util.isOnline(TM_Service_Report_Activity.this)) {
                            pd.show();
                            date_filter = false;
                            pageCount = 1;
                            counter_data = 0;
                            tm_service_dataModels.clear();
                            requestVolleyLead(pageCount);

                        } else
                            Toast.makeText(TM_Service_Report_Activity.this, "Check internet Connection", Toast.LENGTH_SHORT).show();
                        // The swipe indicator is stopped at once; the progress dialog shows the
                        // load instead.
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });

        // load the next page when the unfiltered list is scrolled to its end
        recyclerview_tm_service.addOnScrollListener(
                new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        Log.d(TAG, "onScrollStateChanged: " + date_filter);
                        // Paging runs only while the main filter reads "Select" and no date result
                        // is shown, because filtered lists and date results are not the paged
                        // master list.
                        if (selectedItem.contentEquals("Select") && !date_filter) {
                            if (isLastItemDisplaying(recyclerView)){
                                // Guards against repeated scroll-state events at the bottom each
                                // sending a request before the first one answers.
                                if (!isLoading) {
                                    pd.show();
                                    isLoading = true;
                                    // The page number moves ahead before the request; the error
                                    // handler moves it back if the request fails.
                                    pageCount = pageCount + 1;
                                    date_filter = false;
                                    System.out.println("Page counter: " + pageCount);
                                    System.out.println("is last " + isLastItemDisplaying(recyclerView) + "is loading:" + isLoading);
                                    requestVolleyLead(pageCount);
                                }
                            }
                        }
                    }
                });


    } // end of onCreat

    /**
     * Returns true only when the adapter has rows and the last completely visible position is the
     * last index; e.g. with 20 rows, row 19 fully visible gives true, row 19 partly cut off gives
     * false, and an empty adapter gives false.
     */
    private boolean isLastItemDisplaying(RecyclerView recyclerView) {
        if (recyclerView.getAdapter().getItemCount() != 0) {
            int lastVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
            // NO_POSITION is returned when no item is completely visible, which must not count as
            // reaching the end.
            if (lastVisibleItemPosition != RecyclerView.NO_POSITION && lastVisibleItemPosition == recyclerView.getAdapter().getItemCount() - 1)
                return true;
        }
        return false;
    }

    /**
     * Writes a fixed 12-column header line and then the body into a folder under the external
     * storage root, creating the folder when absent; an existing file of the same name is
     * overwritten. On an IOException only the stack trace is printed and no toast appears.
     */
    public void generateCSV(Context context, String sFileName, String sBody) {
        try {

            // The folder name is also the one the success toast tells the user to look in.
            File root = new File(Environment.getExternalStorageDirectory(), "Acme Telecom");
            if (!root.exists()) {
                root.mkdirs();
            }
            File gpxfile = new File(root, sFileName);
            FileWriter writer = new FileWriter(gpxfile);


            String head= "complain_id"+","+"user_id"+","+"complain_dt"+","+"connection"+","+"name"+","+"phone"+","+"address"+","+"pincode"+","+"landmark"+","+"problem_type"+","+"note"+","+"remarks";

            writer.append(head);
            writer.append("\n");
            writer.append(sBody);
            writer.flush();
            writer.close();
            Toast.makeText(context, "File Saved at internal storage/Acme Telecom", Toast.LENGTH_SHORT).show();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void generateCSV2(Context context, String sFileName, ArrayList<TM_Service_DataModel> tm_service_export_csv_array) {
        try {

            File root = new File(Environment.getExternalStorageDirectory(), "Acme Telecom");
            if (!root.exists()) {
                root.mkdirs();
            }
            File gpxfile = new File(root, sFileName);
            FileWriter writer = new FileWriter(gpxfile);


            StringBuilder sb = new StringBuilder();

            for (TM_Service_DataModel id: tm_service_export_csv_array) {
                if (sb.length() != 0)
                    sb.append(",");
                sb.append(id);
                writer.append(sb);
                writer.append("\n\r");
            }


            Log.d("csv:", sb.toString());

            writer.flush();
            writer.close();
            Toast.makeText(context, "File Saved at internal storage/Acme Telecom", Toast.LENGTH_SHORT).show();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins each row's toString output, trimmed, one row per line with no newline after the last;
     * an empty list gives an empty string, so the file then holds only the header. Column content
     * and order come from the data model's toString.
     */
    public String getListAsCsvString(ArrayList<TM_Service_DataModel> tm_service_export_csv_array) {

        StringBuilder sb = new StringBuilder();

            for (TM_Service_DataModel id: tm_service_export_csv_array) {
            if (sb.length() != 0)
                sb.append("\n");
            sb.append(id.toString().trim());
        }


        return sb.toString();
    }

    ////////////////// generating CSV files ////////////////////
    public void callForPermissions() {

        // Both storage permissions are checked together; generateCSV runs directly only when both
        // are already held.
        String[] all_permission = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
            };

        if (EasyPermissions.hasPermissions(TM_Service_Report_Activity.this, all_permission)) {
            generateCSV(TM_Service_Report_Activity.this,"TM_Service_Report"+currentDateandTime+".csv",getListAsCsvString(tm_service_export_csv_array));

        } else {

            // When they are not held, the write waits for onPermissionsGranted after the user
            // answers the prompt.
            EasyPermissions.requestPermissions(TM_Service_Report_Activity.this,
                    "Denying app permissions might not let your app work properly ....",
                    ALL_PERM,
                    all_permission);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to EasyPermissions so it can call onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }


    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Uses the timestamp stored at click time and the export list as it stands when the grant
        // arrives.
        generateCSV(TM_Service_Report_Activity.this,"TM_Service_Report"+currentDateandTime+".csv",getListAsCsvString(tm_service_export_csv_array));
        Log.d(TAG, "onPermissionsGranted:" + requestCode + ":" + perms.size());
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Log.d(TAG, "onPermissionsDenied:" + requestCode + ":" + perms.size());

        // After a permanent denial the system prompt no longer appears, so the app-settings screen
        // is offered instead.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    //////////////request for leads list starting//////////////

    public void requestVolleyLead(final int pageCount) {
        // The page number goes into the path, and the user type and id go into the form body.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://reports.example/rest/complain_list/"+pageCount,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Dismissed first so the loader closes whatever the response holds.
                        pd.dismiss();

                        Log.d("response", response);

                        String blanktext = "\"\"";

                        // The server answers with a JSON string of two quotes when there are no
                        // rows; the list and counter are then left as they were.
                        if (response.contentEquals(blanktext)) {
                            Toast.makeText(TM_Service_Report_Activity.this, "No Data Found In This Range", Toast.LENGTH_SHORT).show();
                            pd.dismiss();
                        } else {
                            //////////// work on response/////////
                            showJson(response);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                        String message = null;
                        // Volley errors such as timeouts can carry no message, so a generic one is
                        // shown instead.
                        if (volleyError.getMessage() == null) {
                            message = " Something went wrong please try again";
                        } else {
                            message = volleyError.getMessage();
                        }
                        Toast.makeText(TM_Service_Report_Activity.this, message, Toast.LENGTH_LONG).show();
                        Log.d("error", message);
                        pd.dismiss();
                        // ask the same page again at the next scroll to the end
                        isLoading = false;
                        // The parameter shadows the field here, so the field becomes one less than
                        // the page that failed; e.g. page 3 fails, the field becomes 2, and the
                        // next scroll to the end increments it back to 3 and asks for that page
                        // again. A failed first load leaves 0, so the next scroll asks for page 1.
                        TM_Service_Report_Activity.this.pageCount = pageCount - 1;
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
                Map<String, String> params = new HashMap<String, String>();

                // The user fields are read from the user_info preferences when Volley builds the
                // body; a missing entry gives null.
                SharedPreferences pref = getSharedPreferences("user_info", MODE_PRIVATE);

                String userType = pref.getString("user_type", null);
                String userID = pref.getString("ID", null);

                System.out.println("userType :" + userType + " userID : " + userID);

                params.put("user_type", userType);
                params.put("user_id", userID);

                System.out.println(Arrays.asList(params));
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }


    public void showJson(String json) {
        try {
            // Expects a JSON array of objects; each becomes a model appended to the master list,
            // so showJson adds to earlier pages rather than replacing them, and callers clear the
            // list first when they want a fresh start.
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject jsonObject = jsonArray.getJSONObject(i);

                String complain_id = jsonObject.getString("complain_id");
                String user_id = jsonObject.getString("user_id");
                String complain_dt = jsonObject.getString("complain_dt");
                String connection;

                // Empty values become "NA" so rows and filters never see an empty field; getString
                // throws JSONException when a key is missing, which stops parsing.
                if ((connection = jsonObject.getString("connection")).isEmpty() || connection.contentEquals(""))
                    connection = "NA";

                String name;

                if ((name = jsonObject.getString("name")).isEmpty() || name.contentEquals(""))
                    name = "NA";

                String phone;

                if ((phone = jsonObject.getString("phone")).isEmpty() || phone.contentEquals(""))
                    phone = "NA";

                String address;

                if ((address = jsonObject.getString("address")).isEmpty() || address.contentEquals(""))
                    address = "NA";

                String pincode;

                if ((pincode = jsonObject.getString("pincode")).isEmpty() || pincode.contentEquals(""))
                    pincode = "NA";

                String landmark;

                if ((landmark = jsonObject.getString("landmark")).isEmpty() || landmark.contentEquals(""))
                    landmark = "NA";

                String problem_type;

                if ((problem_type = jsonObject.getString("problem_type")).isEmpty() || problem_type.contentEquals(""))
                    problem_type = "NA";

                String note;

                if ((note = jsonObject.getString("note")).isEmpty() || note.contentEquals(""))
                    note = "NA";


                String remarks;

                if ((remarks = jsonObject.getString("remarks")).isEmpty() || remarks.contentEquals(""))
                    remarks = "NA";


                // Read from every object, so the last one's value stays; JSON null reads as the
                // text null and is turned into an empty string, so the label shows "60/" rather
                // than "60/null".
                if ((total_lead = jsonObject.getString("total_lead")).isEmpty() || (total_lead.contentEquals("\"null\"")) || total_lead.contentEquals("null")) {
                    total_lead = "";
                }

                TM_Service_DataModel tm_service_dataModel = new TM_Service_DataModel(complain_id,user_id,complain_dt,connection,name,phone,address,pincode,landmark,problem_type,note,remarks);
                tm_service_dataModels.add(tm_service_dataModel);
                ///////////////////counter for total data///////////////////
                counter_data++;
                //////////////////// counter for total data///////////////////
            }
            // Shows the running total; e.g. 40 rows counted before and 20 in this page give "Total
            // Data:60/" followed by total_lead.
            txt_counter.setText("Total Data:" + counter_data + "/" + total_lead);
            Log.d(TAG, "loadResponse: " + counter_data);

            // After any load the export source is the master list, which is what the list shows
            // unfiltered.
            tm_service_export_csv_array = tm_service_dataModels;

            // a next page (isLoading) goes into the adapter already shown, which keeps the scroll position
            if (!isLoading) {
                tm_service_reyclerview_adapter = new TM_Service_Reyclerview_Adapter(TM_Service_Report_Activity.this, tm_service_dataModels);
                recyclerview_tm_service.setAdapter(tm_service_reyclerview_adapter);
            }
            tm_service_reyclerview_adapter.notifyDataSetChanged();
            isLoading=false;

        } catch (JSONException e) {
            // On a parse error, rows parsed before it stay in the master list and are counted, but
            // the label and the adapter are not refreshed.
            Log.d("jsonerror", e.toString());
        }
    }

    //////////////request for leads list ending//////////////

    //////////////// spianner for complain_type stating//////////////////

    public void requestVolleySpinner_complain_type() {
        // Asks the server for the values of a field, here problem_type of complain_master, as a
        // JSON array of strings.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://reports.example/rest/enum_type",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        complaint_type_array_tm_service_filter = new ArrayList<String>();
                        // The list is rebuilt on each response with "Select" first, so choosing it
                        // restores the full list.
                        complaint_type_array_tm_service_filter.add("Select");

                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                String temp;
                                temp = jsonArray.getString(i);

                                complaint_type_array_tm_service_filter.add(temp);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // After a parse failure the spinner still gets "Select" plus any
                            // values read before the error.
                            Toast.makeText(TM_Service_Report_Activity.this, " Something went wrong please try again", Toast.LENGTH_LONG).show();
                        }

                        ArrayAdapter<String> myAdapter = new ArrayAdapter<String>(TM_Service_Report_Activity.this, R.layout.spinnerlayout, complaint_type_array_tm_service_filter);
                        myAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        visible_spinner_tm_service_report.setAdapter(myAdapter);

                        visible_spinner_tm_service_report.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                // This local variable shadows the field of the same name, so the
                                // main filter's value stays and paging remains off.
                                String selectedItem = parent.getItemAtPosition(position).toString();

                                counter_data = 0;

                                ArrayList<TM_Service_DataModel> secondList1 = new ArrayList<>();

                                //////////temp str feeded in problem type //////////////
                                problem_type_filter = selectedItem;
                                //////////temp str//////////////


                                if (problem_type_filter.equals("Select")) {

                                    // Select counts and shows every loaded row and makes the
                                    // master list the export source again.
                                    counter_data = tm_service_dataModels.size();
                                    txt_counter.setText("Total Data:" + counter_data + "/" + total_lead);
                                    tm_service_export_csv_array = tm_service_dataModels;
                                    tm_service_reyclerview_adapter = new TM_Service_Reyclerview_Adapter(TM_Service_Report_Activity.this, tm_service_dataModels);
                                    recyclerview_tm_service.setAdapter(tm_service_reyclerview_adapter);
                                } else {

                                    for (TM_Service_DataModel s : tm_service_dataModels) {
                                        // Problem types are compared ignoring case against rows
                                        // already loaded; rows stored with "NA" match only an "NA"
                                        // entry.
                                        if (s.getTm_service_problem_type().equalsIgnoreCase(problem_type_filter)) {
                                            secondList1.add(s);
                                            counter_data++;
                                        }
                                        // The label, export list and adapter are refreshed for
                                        // each row examined, so after the loop they hold every
                                        // match; with no rows loaded none of them change and the
                                        // previous list stays shown.
                                        txt_counter.setText("Total Data:" + counter_data + "/" + total_lead);
                                        tm_service_export_csv_array = secondList1;
                                        tm_service_reyclerview_adapter = new TM_Service_Reyclerview_Adapter(TM_Service_Report_Activity.this, secondList1);
                                        recyclerview_tm_service.setAdapter(tm_service_reyclerview_adapter);
                                    }
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {
                            }
                        });
                        Log.d("login_response", response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        String message = null;
                        if (volleyError.getMessage() == null) {
                            message = " Something went wrong please try again";
                        } else {
                            message = volleyError.getMessage();
                        }
                        Toast.makeText(TM_Service_Report_Activity.this, message, Toast.LENGTH_LONG).show();
                        Log.d("error", message);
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
                Map<String, String> params = new HashMap<String, String>();
                params.put("table", "complain_master");
                params.put("field", "problem_type");

                return params;
            }
        };
        requestQueue.add(stringRequest);
    }


    //////////////// spianner for complain_type ending//////////////////

    //////////////// generic dialog for date filter starting//////////////////


    public void showGenericDialog_by_modify_date_tm_service() {
        // custom dialog
        final Dialog dialog = new Dialog(TM_Service_Report_Activity.this);
        // No title bar and a transparent background let the dialog's own layout set its look; the
        // back button does not close it, while a touch outside does.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.activity_tm_service_report__by_modify_time__custom__dialog_);

        // Kept in fields so the date pickers and the Go button work on the same views.
        tm_service_report_modify_date_to = dialog.findViewById(R.id.tm_service_report_modify_date_to);
        tm_service_report_modify_date_from = dialog.findViewById(R.id.tm_service_report_modify_date_from);

        ///////////// date modify time lead to starting //////////////////
        tm_service_report_modify_date_to.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDate(tm_service_report_modify_date_to);
            }
        });
        ///////////// date modify time lead to ending //////////////////

        ///////////// date modify time lead from starting //////////////////
        tm_service_report_modify_date_from.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDate(tm_service_report_modify_date_from);
            }
        });
        ///////////// date modify time lead from ending //////////////////

        Button tm_service_report_tl_modify_date_go = dialog.findViewById(R.id.tm_service_report_tl_modify_date_go);

        tm_service_report_tl_modify_date_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pd.show();
                /////////////////// getting dates for date filter ///////////////////////////
                modify_from_date = tm_service_report_modify_date_from.getText().toString();
                modify_to_date = tm_service_report_modify_date_to.getText().toString();
                /////////////////// getting dates for date filter ends ////////
                System.out.println("Date from :" + modify_from_date + "date to" + modify_to_date);
                // Arguments go in the order the method declares them: to date first, then from
                // date.
                requestVolleyDateFilter(modify_to_date, modify_from_date);
                dialog.dismiss();
            }
        });

        dialog.show();

        // After show, the window's current attributes are copied and widened to full screen width,
        // with height following the content.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());

        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }


    public void getDate(final TextView tv) {
        // The picker opens on the current date.
        Calendar mcurrentDate = Calendar.getInstance();
        int mYear = mcurrentDate.get(Calendar.YEAR);
        int mMonth = mcurrentDate.get(Calendar.MONTH);
        int mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog mDatePicker = new DatePickerDialog(TM_Service_Report_Activity.this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth, int selectedday) {

                // DatePicker months start at 0, so one is added before padding; e.g. month index 2
                // and day 7 become "03" and "07", giving the yyyy-MM-dd form the server request
                // carries.
                int tempMonth = selectedmonth + 1;
                String tMonth = String.valueOf(tempMonth);
                String tempDay = String.valueOf(selectedday);

                if (tMonth.length() < 2) {
                    tMonth = "0" + tMonth;
                }
                if (tempDay.length() < 2) {
                    tempDay = "0" + tempDay;
                }

                tv.setText(selectedyear
                        + "-" + tMonth
                        + "-" + tempDay);

                Log.d("onDateSet", tv.getText().toString());
            }

        }, mYear, mMonth, mDay);
        mDatePicker.setTitle("Select date");
        mDatePicker.show();
        // Runs before the user picks anything, since the picker does not block, so it logs the
        // text the view had before.
        Log.d("onDateSet out", tv.getText().toString());
    }

    public void requestVolleyDateFilter(final String to_date, final String from_date) {

        // Same list endpoint without a page number; the dates go into the form body.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://reports.example/rest/complain_list/",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        pd.dismiss();
                        //////////// work on a response///////////
                        modify_from_date = "";
                        modify_to_date = "";

                        Log.d("response", response);

                        String blanktext = "\"\"";

                        // With no rows in the range, the current list and the date_filter flag
                        // stay as they were.
                        if (response.contentEquals(blanktext)) {
                            Toast.makeText(TM_Service_Report_Activity.this, "No Data Found In This Range", Toast.LENGTH_SHORT).show();
                            pd.dismiss();
                        } else {
                            //////////// work on response/////////
                            tm_service_dataModels.clear();
                            date_filter = true;
                            counter_data = 0;
                            showJson(response);
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                        String message = null;
                        if (volleyError.getMessage() == null) {
                            message = " Something went wrong please try again";
                        } else {
                            message = volleyError.getMessage();
                        }
                        Toast.makeText(TM_Service_Report_Activity.this, message, Toast.LENGTH_LONG).show();
                        Log.d("error", message);
                        pd.dismiss();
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
                Map<String, String> params = new HashMap<String, String>();

                SharedPreferences pref = getSharedPreferences("user_info", MODE_PRIVATE);

                String userType = pref.getString("user_type", null);
                String userID = pref.getString("ID", null);

                System.out.println("userType :" + userType + " userID : " + userID);

                params.put("user_type",userType);
                params.put("user_id", userID);


                // Dates are added only when at least one is non-empty, and then both are sent even
                // if one is empty; with both empty only the user fields go out.
                if (!to_date.contentEquals("") || !from_date.contentEquals("")) {
                    params.put("to_dt", to_date);
                    params.put("from_dt", from_date);

                    System.out.println("Date from :" + from_date + " date to " + to_date);
                }
                System.out.println(Arrays.asList(params));
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    //////////////// generic dialog for date filter ending//////////////////

}
