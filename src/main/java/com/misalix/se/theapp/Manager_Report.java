/*
 * Shows the signed-in user's lead records, which arrive as JSON arrays from POST requests, in a
 * RecyclerView, and exports the displayed set to a CSV file. Pages from the list endpoint are
 * appended to one shared list, manager_report_models, as the user scrolls. A date filter replaces
 * that list with rows from a separate endpoint. Plan and status filters only narrow the rows
 * already loaded, on the device. The export writes whichever list tm_report_export_csv_array
 * points to, after storage permission is granted through EasyPermissions. The fields pageCount,
 * isLoading, date_filter and counter_data are shared by the request callbacks, the filters and the
 * scroll listener, and they decide when the next page may be requested.
 */
package com.misalix.se.theapp;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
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
import android.widget.EditText;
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
import com.misalix.se.theapp.Adapters.Manager_Report_Adapter;
import com.misalix.se.theapp.DataModel.Manager_Report_Model;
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

/**
 * Implements EasyPermissions.PermissionCallbacks so that the storage permission result for a CSV
 * export comes back to this activity and can resume the export.
 */
public class Manager_Report extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {

    RecyclerView recyclerview_manager_report;
    /**
     * Holds every "Lead" row from all pages loaded since the last reset. It is cleared only by
     * Reset Filter, by swipe refresh and by a non-empty date-filter response, so new pages append
     * to it.
     */
    ArrayList<Manager_Report_Model> manager_report_models;
    /**
     * Is the list that the export writes. After loadResponse it is the same object as
     * manager_report_models, not a copy. After a plan or status filter it is that filter's own
     * result list.
     */
    ArrayList<Manager_Report_Model> tm_report_export_csv_array;
    Manager_Report_Adapter manager_report_adapter;
    RequestQueue requestQueue;
    /**
     * Text of the last item picked in the top filter spinner. The scroll listener requests further
     * pages only while this reads "Select".
     */
    String selectedItem;
    /**
     * Filled from the date dialog's fields and set back to "" whenever a list response arrives.
     */
    String modify_from_date;
    String modify_to_date;
    Spinner filter_spinner_tm_report;
    Button retailer_report_exportcsv;
    ImageView exit_retail_report_dashboard;
    ImageView back_retailer_report;
    LinearLayout linear_spinner_visible_retailer;
    boolean csv_export = false;
    Spinner visible_spinner_retailer_report;
    TextView tm_report_modify_date_to, tm_report_modify_date_from;
    /**
     * Status spinner entries: "Select" first, then each string returned by the enum endpoint, in
     * server order.
     */
    ArrayList<String> complaint_type_array_retailer_filter;
    private String TL_name;
    // Lead Filter Parameters
    String status_type_filter;
    TextView txt_counter;
    /**
     * Count of rows shown in txt_counter as "Total Data:count/total". It grows by one per kept
     * "Lead" row, so two loaded pages of 10 lead rows each give 20. Reset, refresh and the date
     * filter set it back to 0.
     */
    int counter_data = 0;
    //for getting current date and time
    String currentDateandTime;
    private FlipProgressDialog pd;
    /**
     * Server-reported total, taken from the last row parsed. It is "" when that field is empty or
     * the text null.
     */
    String total_lead;
    // Refresh layout
    SwipeRefreshLayout swipeRefreshLayout;
    private static final String TAG = "MANGER_REPORT";


    // Normal Loading
    boolean isLoading = false;

    // Load when date filter apply
    boolean date_filter = false;

    // Pagination
    int pageCount = 1;

    // Permissions
    public static final int ALL_PERM = 6007;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Wires the views, the top filter spinner, swipe refresh and scroll paging, then requests
        // page 1 if the device is online.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manager__report);
        //progress dialog before loading data
        pd = new FlipProgressDialog(Manager_Report.this);
        pd.setMessage("Loading data...");
        pd.setCancelable(false);
        pd.setImage(R.drawable.loader_logo);


        // One Volley queue serves the list, date-filter and status-enum requests.
        requestQueue = Volley.newRequestQueue(this);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        txt_counter = findViewById(R.id.txt_counter);
        retailer_report_exportcsv = findViewById(R.id.retailer_report_exportcsv);
        linear_spinner_visible_retailer = findViewById(R.id.linear_spinner_visible_retailer);
        visible_spinner_retailer_report = findViewById(R.id.visible_spinner_retailer_report);
        exit_retail_report_dashboard = findViewById(R.id.exit_retail_report_dashboard);
        exit_retail_report_dashboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves the task to the back and then kills this process. That ends the whole app,
                // not only this screen.
                moveTaskToBack(true);
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);
            }
        });
        back_retailer_report = findViewById(R.id.back_retailer_report);
        back_retailer_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes only this screen and returns to the previous activity.
                finish();
            }
        });

        recyclerview_manager_report = findViewById(R.id.recyclerview_manager_report);
        //Linear layout Manager for Recyvler view
        recyclerview_manager_report.setLayoutManager(new LinearLayoutManager(this));

        manager_report_models = new ArrayList<>();
        tm_report_export_csv_array = new ArrayList<>();


        filter_spinner_tm_report = findViewById(R.id.filter_spinner_tm_report);
        // Filter Spinner
        //Array adapter for filter spinner
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(Manager_Report.this, R.layout.tm_report_filter_layout, getResources().getStringArray(R.array.retailer_fresh));
        //set drop down resource
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        filter_spinner_tm_report.setAdapter(arrayAdapter);
        // Provide listening for Spinner
        filter_spinner_tm_report.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                selectedItem = adapterView.getItemAtPosition(i).toString();
                // Plan filtering works on rows already loaded. Setting the selection back to 0
                // afterwards lets the same option be chosen again, because a Spinner does not
                // report re-selection of its current item.
                if (selectedItem.equals("By Plan")) {
                    linear_spinner_visible_retailer.setVisibility(View.GONE);
                    showGenericDialog();
                    filter_spinner_tm_report.setSelection(0);
                } else if (selectedItem.equals("By Date")) {
                    Toast.makeText(getApplicationContext(), "Items being filtered By Modify Date", Toast.LENGTH_SHORT).show();
                    linear_spinner_visible_retailer.setVisibility(View.GONE);
                    showGenericDialog_by_modify_date();
                    filter_spinner_tm_report.setSelection(0);
                } else if (selectedItem.equals("By Status")) {
                    linear_spinner_visible_retailer.setVisibility(View.VISIBLE);
                    requestVolleySpinner_status_type();
                } else if (selectedItem.equals("Reset Filter")) {
                    linear_spinner_visible_retailer.setVisibility(View.GONE);
                    if (Util.isOnline(Manager_Report.this)) {
                        pd.show();
                        date_filter = false;
                        pageCount = 1;
                        manager_report_models.clear();
                        counter_data = 0;
                        requestVolley("", "", "",pageCount);
                    } else
                        Toast.makeText(Manager_Report.this, "Check internet Connection", Toast.LENGTH_SHORT).show();

                    // Returns the spinner to its first entry so that "Reset Filter" can be picked
                    // again later.
                    filter_spinner_tm_report.setSelection(0);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // Loading by the Default way


        if (Util.isOnline(Manager_Report.this)) {
            pd.show();
            requestVolley("", "", "", pageCount);
        } else {
            Toast.makeText(Manager_Report.this, "Check internet Connection", Toast.LENGTH_SHORT).show();
        }
        // The timestamp is taken on every tap before the permission check. Both the immediate
        // export path and the path through onPermissionsGranted then use the same file name.
        retailer_report_exportcsv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss-SSS");
                currentDateandTime = sdf.format(new Date());
                callForPermissions();
            }
        });

        // Does the same rebuild as Reset Filter and also hides the status spinner row.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Hides the status spinner row because the refresh reloads the full unfiltered
                // list.
                linear_spinner_visible_retailer.setVisibility(View.GONE);
                // Returning the top spinner to its first entry also restores the state that allows
                // scroll paging.
                filter_spinner_tm_report.setSelection(0);

                // Check for internet connection
                if (Util.isOnline(Manager_Report.this)) {
                    pd.show();
                    date_filter = false;
                    pageCount = 1;
                    counter_data = 0;
                    manager_report_models.clear();
                    requestVolley("", "", "", pageCount);
                } else {
                    Toast.makeText(Manager_Report.this, "Check internet Connection", Toast.LENGTH_SHORT).show();
                }


                //dismiss Swipe Layout
                swipeRefreshLayout.setRefreshing(false);

            }
        });

        // Requests the next page only when the top filter reads "Select", no date filter is
        // active, the last row is fully visible and no page is loading. With 10 rows, a fully
        // visible position 9 equals 10 - 1, so pageCount goes from 1 to 2 and page 2 is posted.
        recyclerview_manager_report.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                Log.d(TAG, "onScrollStateChanged: "+date_filter);
                Log.d(TAG, "is last_outside " + isLastItemDisplaying(recyclerView) + "is loading:" + isLoading);
                if (selectedItem.contentEquals("Select") && !date_filter)
                    if (isLastItemDisplaying(recyclerView) && !isLoading) {
                        pd.show();
                        isLoading = true;
                        pageCount++;
                        date_filter = false;
                        System.out.println("Page counter: " + pageCount);
                        System.out.println("is last " + isLastItemDisplaying(recyclerView) + "is loading:" + isLoading);
                        requestVolley("", "", "", pageCount);

                    }

            }
        });


    }

    /**
     * Returns true only when the adapter has items and the last completely visible position equals
     * count - 1. NO_POSITION, returned when no row is fully visible, gives false. The layout
     * manager must be a LinearLayoutManager for the cast to hold.
     */
    private boolean isLastItemDisplaying(RecyclerView recyclerView) {
        if (recyclerView.getAdapter().getItemCount() != 0) {
            int lastVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
            if (lastVisibleItemPosition != RecyclerView.NO_POSITION && lastVisibleItemPosition == recyclerView.getAdapter().getItemCount() - 1)
                return true;
        }
        return false;
    }


    /**
     * Posts to the list endpoint with the page number in the path, sending the stored user type
     * and ID as form fields. A body of exactly two quote characters means no rows and only shows a
     * toast. Any other body goes to loadResponse, which appends to the current list.
     */
    public void requestVolley(final String stage, final String to_date, final String from_date, int pageCount) {

        //request for VOlley
        String url = "https://leads.example/rest/lead/"+pageCount;

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                //progress dismiss on completion
                pd.dismiss();
                // Clears the date fields on every response, whether or not rows arrived.
                modify_from_date = "";
                modify_to_date = "";
                String blanktext = "\"\"";
                Log.d("response", s);
                // An empty JSON string literal is the server's reply for no rows.
                if (s.contentEquals(blanktext)) {
                    Toast.makeText(Manager_Report.this, "No Data Found", Toast.LENGTH_SHORT).show();
                } else {
                    loadResponse(s);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                //progress dismiss on failure
                pd.dismiss();

                // Volley errors can carry no message, for example on some timeouts, so a generic
                // text is shown in that case.
                String s = volleyError.getMessage() == null ? " Something went wrong please try again" : volleyError.getMessage();
                Toast.makeText(Manager_Report.this, s, Toast.LENGTH_LONG).show();
                Log.d("error", s);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                //pass header information
                params.put("accept", "application/json");
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // Passing Important Parameters
                SharedPreferences pref = Manager_Report.this.getSharedPreferences("user_info", Context.MODE_PRIVATE);
                String userType = pref.getString("user_type", null); // getting String
                String userID = pref.getString("ID", null);
                System.out.println("userType :" + userType + " userID : " + userID);
                params.put("user_type", userType);
                params.put("user_id", userID);
                // Both date fields are sent as soon as either one is non-empty, so one of them may
                // go out as "". Every caller here passes empty dates.
                if (!to_date.contentEquals("") || !from_date.contentEquals("")) {
                    params.put("to_dt", to_date);
                    params.put("from_dt", from_date);
                    System.out.println("Date from :" + from_date + " date to " + to_date);
                }
                return params;
            }
        };
        //adding string request to request queue
        requestQueue.add(stringRequest);

    }

    /**
     * Parses a JSON array of rows and appends the rows whose call_status is "Lead" to
     * manager_report_models. It then rebinds the RecyclerView to the whole accumulated list and
     * updates the counter text. A body containing "no data found!" is shown as a toast instead. A
     * page of 3 rows with 2 leads adds 2 rows and raises counter_data by 2.
     */
    public void loadResponse(String json) {



        String nodata = "no data found!";
        // The marker is checked as a substring, so a body containing it anywhere is treated as
        // empty.
        if(!json.contains(nodata)) {
            try {
                JSONArray jsonArray = new JSONArray(json);
                int row_count = jsonArray.length();
                for (int i = 0; i < row_count; i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    // getString throws JSONException when a key is absent, which aborts the rest
                    // of the array. Rows added before that point stay in the list.
                    String modify_date = obj.getString("modify_date");
                    // The field is treated as blank when it is empty, the plain text null, or null
                    // wrapped in quote characters.
                    if(modify_date.isEmpty() || modify_date.contentEquals("\"null\"") || modify_date.contentEquals("null"))
                        modify_date = "";
                    String name = obj.getString("name");
                    if(name.isEmpty() || name.contentEquals("\"null\"") || name.contentEquals("null"))
                        name = "";
                    String phone = obj.getString("phone");
                    if(phone.isEmpty() || phone.contentEquals("\"null\"") || phone.contentEquals("null"))
                        phone = "";
                    String alt_phone = obj.getString("alt_phone");
                    if(alt_phone.isEmpty() || alt_phone.contentEquals("\"null\"") || alt_phone.contentEquals("null"))
                        alt_phone = "";
                    String plan = obj.getString("plan");
                    if(plan.isEmpty() || plan.contentEquals("\"null\"") || plan.contentEquals("null"))
                        plan = "";
                    // call_status is not normalised, because it is only used for the
                    // case-sensitive "Lead" test below.
                    String call_status = obj.getString("call_status");
                    // Assigned on every row, including rows that are not leads, so the last row's
                    // value is the one displayed.
                    total_lead = obj.getString("total_lead");
                    if(total_lead.isEmpty() || total_lead.contentEquals("\"null\"") || total_lead.contentEquals("null"))
                        total_lead = "";
                    String ctype = obj.getString("ctype");
                    if(ctype.isEmpty() || ctype.contentEquals("\"null\"") || ctype.contentEquals("null"))
                        ctype = "";
                    String status = obj.getString("status");
                    if(status.isEmpty() || status.contentEquals("\"null\"") || status.contentEquals("null"))
                        status = "";
                    // Only rows marked exactly "Lead", matching case, are shown, counted and
                    // exported.
                    if (call_status.contentEquals("Lead")) {
                        Manager_Report_Model manager_report_model = new Manager_Report_Model(modify_date, phone, alt_phone, name, plan, ctype, status);
                        manager_report_models.add(manager_report_model);

                        counter_data++;

                    }
                }
                Log.d(TAG,"loadResponse: "+counter_data);
                Log.d("Count", String.valueOf(manager_report_models.size()));
                txt_counter.setText("Total Data:" + counter_data + "/" + total_lead);
                // Clearing the flag here is what allows the scroll listener to request the next
                // page.
                isLoading = false;
                Log.d("Count", String.valueOf(manager_report_models.size()));
                // Shares the list object itself, so later pages and clears also change what the
                // export writes.
                tm_report_export_csv_array = manager_report_models;
                // A new adapter over the full list is built each time, in place of updating the
                // existing one.
                manager_report_adapter = new Manager_Report_Adapter(Manager_Report.this, manager_report_models);
                //setting Report adpater to recyclerview
                recyclerview_manager_report.setAdapter(manager_report_adapter);
                manager_report_adapter.notifyDataSetChanged();
            } catch (JSONException e) {
                Log.d("error", e.toString());
                Toast.makeText(Manager_Report.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        }
        else
        {
            // Shows the server's own no-data text to the user.
            Toast.makeText(this,json, Toast.LENGTH_SHORT).show();
        }

    }





    // Volley for Status type

    public void requestVolleySpinner_status_type() {

        //request for VOlley
        String url = "https://leads.example/rest/enum_type";
        // Fetches the allowed status values for the lead_master table's status field and fills the
        // status spinner with "Select" followed by those values. If parsing fails partway, the
        // spinner still gets "Select" plus the values read before the failure.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                complaint_type_array_retailer_filter = new ArrayList<>();
                complaint_type_array_retailer_filter.add("Select");
                try {
                    JSONArray jsonArray = new JSONArray(s);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String temp = jsonArray.getString(i);
                        complaint_type_array_retailer_filter.add(temp);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Array Apdapter of spinner

                ArrayAdapter<String> arrayAdapter_result = new ArrayAdapter<>(Manager_Report.this, R.layout.spinnerlayout, complaint_type_array_retailer_filter);
                //set drop down resource
                arrayAdapter_result.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                //Setting array adapter to item result service spinner
                visible_spinner_retailer_report.setAdapter(arrayAdapter_result);
                // Resets the counter when the status options load, before any status has been
                // chosen.
                counter_data = 0;
                // Filters the loaded rows by the chosen status. "Select" rebinds the adapter to
                // the full list, and any other value keeps only rows whose status matches it,
                // ignoring case.
                visible_spinner_retailer_report.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        // This local variable hides the field, so picking a status leaves the top
                        // spinner's selectedItem unchanged at "By Status".
                        String selectedItem = adapterView.getItemAtPosition(i).toString();
                        // Load the Previous Adapter By Default

                        ArrayList<Manager_Report_Model> secondList1 = new ArrayList<>();
                        status_type_filter = selectedItem;
                        // Restores only the adapter. txt_counter and tm_report_export_csv_array
                        // keep their values from the previous filter.
                        if (status_type_filter.equals("Select")) {
                            manager_report_adapter = new Manager_Report_Adapter(Manager_Report.this, manager_report_models);
                            recyclerview_manager_report.setAdapter(manager_report_adapter);


                        } else {

                            counter_data = 0;
                            for (Manager_Report_Model report : manager_report_models) {
                                // Compares the whole value ignoring case, so a row whose status
                                // differs from the choice only in letter case still matches.
                                if (report.tvReport_status.equalsIgnoreCase(status_type_filter)) {
                                    secondList1.add(report); // Adding objects to second List
                                    counter_data++;
                                }
                                txt_counter.setText("Total Data:" + counter_data + "/" + total_lead);
                                // set the second Array List to CSV
                                tm_report_export_csv_array = secondList1;
                                manager_report_adapter = new Manager_Report_Adapter(Manager_Report.this, secondList1);
                                //setting Report adpater to recyclerview
                                recyclerview_manager_report.setAdapter(manager_report_adapter);

                            }
                        }


                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });


                Log.d("login_response", s);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                String s = volleyError.getMessage() == null ? " Something went wrong please try again" : volleyError.getMessage();
                Toast.makeText(Manager_Report.this, s, Toast.LENGTH_LONG).show();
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

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // These form fields select which enum the server returns: the status field of the
                // lead_master table.
                params.put("table", "lead_master");
                params.put("field", "status");
                return params;
            }
        };
        requestQueue.add(stringRequest);

    }


    /**
     * Writes a header line followed by sBody into a file in a folder under the external storage
     * root, creating the folder if it is missing. FileWriter replaces any existing file with the
     * same name. An IOException is only printed, so the user gets no toast in that case.
     */
    public void generateCSV(Context context, String sFileName, String sBody) {
        try {


            File root = new File(Environment.getExternalStorageDirectory(), "Example Telecom");
            if (!root.exists()) {
                root.mkdirs(); // this will create folder.
            }
            File gpxfile = new File(root, sFileName);
            FileWriter writer = new FileWriter(gpxfile);
            // The header names seven columns. The rows after it are whatever getListAsCsvString
            // produced from each model's toString.
            String item = "modify_date, phone, alt_phone, name, plan, ctype, status";
            writer.append(item);
            writer.append(sBody);
            // Flushes before closing so the buffered text reaches the file.
            writer.flush();
            writer.close();

            Toast.makeText(context, "File Saved at internal storage/Example Telecom", Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            e.printStackTrace();

        }
    }

    /**
     * Joins each model's toString with a comma between items and none before the first. Models A
     * and B give "A,B", and an empty list gives "".
     */
    public String getListAsCsvString(ArrayList<Manager_Report_Model> serviceDataModels) {
        StringBuilder sb = new StringBuilder();
        for (Manager_Report_Model str : serviceDataModels) {
            if (sb.length() != 0) {
                // Logs the partial result before each separator is added.
                Log.d("SB", sb.toString());
                sb.append(",");

            }
            sb.append(str);
        }
        return sb.toString();
    }


    /**
     * Exports at once if both storage permissions are already held. Otherwise it asks for them,
     * and the export continues in onPermissionsGranted.
     */
    public void callForPermissions() {
        // Check for storage permissions
        String[] perms = new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, perms)) {
            // currentDateandTime is set by the Export CSV tap, so each export gets its own file.
            generateCSV(this, "Retailer_Report" + currentDateandTime + ".csv", getListAsCsvString(tm_report_export_csv_array));

        } else {
            // Shows the rationale text and tags the request with ALL_PERM.
            EasyPermissions.requestPermissions(this, "Denying app permissions might not let your app work properly ....", ALL_PERM, perms);

        }


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands the framework result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Uses the timestamp stored when Export CSV was tapped, so the file name reflects the tap,
        // not the grant.
        generateCSV(this, "Retailer_Report" + currentDateandTime + ".csv", getListAsCsvString(tm_report_export_csv_array));

        Log.d(TAG, "onPermissionsGranted:" + requestCode + ":" + perms.size());
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Log.d(TAG, "onPermissionsDenied:" + requestCode + ":" + perms.size());

        // When the user has chosen not to be asked again, the only remaining route is a dialog
        // pointing to the app's system settings.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }


    /*------------------------------------By Modify Date -------------------------------*/

    // Creating Generic Dialog For Modify Time to show start and end time

    public void showGenericDialog_by_modify_date() {
        // Builds a dialog with "from" and "to" date fields. Tapping either field opens a date
        // picker. Go sends both values to requestVolleyDateFilter when online, and the dialog
        // closes whether or not a request was made.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
        // A transparent window background lets the custom layout's own background shape show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.activity_tm__report__by_modify_time__custom__dialog_);
        //text view from modify date
        tm_report_modify_date_to = dialog.findViewById(R.id.tm_report_modify_date_to);
        // Text View to modify data to
        tm_report_modify_date_from = dialog.findViewById(R.id.tm_report_modify_date_from);

        tm_report_modify_date_to.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDate(tm_report_modify_date_to);
            }

        });
        tm_report_modify_date_from.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDate(tm_report_modify_date_from);

            }
        });

        //Button go button to send data to server
        Button tm_report_tl_modify_date_go = dialog.findViewById(R.id.tm_report_tl_modify_date_go);
        tm_report_tl_modify_date_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //getting data from date to and send to filter_date method
                modify_from_date = tm_report_modify_date_from.getText().toString();
                modify_to_date = tm_report_modify_date_to.getText().toString();
                System.out.println("Date from :" + modify_from_date + "date to" + modify_to_date);


                if (Util.isOnline(Manager_Report.this)) {

                    //calling volley method for sending the date range to server
                    requestVolleyDateFilter(modify_to_date, modify_from_date);

                } else {
                    Toast.makeText(Manager_Report.this, "Check Internet Connection", Toast.LENGTH_SHORT).show();
                }

                //dismiss dialog
                dialog.dismiss();
            }
        });

        dialog.show();


        // Copies the shown window's attributes and changes only the size: full screen width, with
        // height fitting the content.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }


    /**
     * Posts the user's type and ID plus the date range to the "all" endpoint. A non-empty reply
     * replaces the current list instead of appending to it. A blank reply keeps the current rows
     * and only shows a toast.
     */
    public void requestVolleyDateFilter(final String to_date, final String from_date) {
        //request for VOlley
        String url = "https://leads.example/rest/lead/all";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {

                modify_from_date = "";
                modify_to_date = "";


                Log.d("response", s);
                String blanktext = "\"\"";
                // Dismisses the progress dialog itself here, because loadResponse is not reached.
                if (s.contentEquals(blanktext)) {
                    Toast.makeText(Manager_Report.this, "No Data Found In This Range", Toast.LENGTH_SHORT).show();
                    pd.dismiss();
                } else {
                    // The list and counter are cleared before parsing, so the date results stand
                    // alone rather than joining earlier pages.
                    manager_report_models.clear();
                    // Stops scroll paging, since these rows were not fetched by page number.
                    date_filter = true;
                    counter_data = 0;
                    loadResponse(s);

                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                String s = volleyError.getMessage() == null ? " Something went wrong please try again" : volleyError.getMessage();
                Toast.makeText(Manager_Report.this, s, Toast.LENGTH_LONG).show();
                Log.d("error", s);
                pd.dismiss();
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
                // Passing Important Parameters
                SharedPreferences pref = Manager_Report.this.getSharedPreferences("user_info", Context.MODE_PRIVATE);
                String userType = pref.getString("user_type", null); // getting String
                String userID = pref.getString("ID", null);
                System.out.println("userType :" + userType + " userID : " + userID);
                params.put("user_type", userType);
                params.put("user_id", userID);
                // Both date fields are sent when either one is filled, so one of them can be "".
                if (!to_date.contentEquals("") || !from_date.contentEquals("")) {
                    params.put("to_dt", to_date);
                    params.put("from_dt", from_date);
                    System.out.println("Date from :" + from_date + " date to " + to_date);
                }
                // Logs the final form fields.
                System.out.println(Arrays.asList(params));
                return params;
            }

        };
        //adding string request to request queue
        requestQueue.add(stringRequest);

    }


    /*-----------------Defining Method of Date Picker dialog------------------------------------*/
    public void getDate(final TextView tv) {
        // Opens a picker preset to today. The chosen date is written into tv as zero-padded
        // yyyy-MM-dd text, which is the form the date filter sends.
        Calendar mcurrentDate = Calendar.getInstance();
        int mYear = mcurrentDate.get(Calendar.YEAR);
        int mMonth = mcurrentDate.get(Calendar.MONTH);
        int mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);
        //creating object of DatePicker dialog
        DatePickerDialog mDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth, int selectedday) {
                // DatePicker months count from 0, so adding 1 gives the calendar month. Index 2
                // becomes "03".
                selectedmonth = selectedmonth + 1;
                String tMonth = String.valueOf(selectedmonth);
                if (tMonth.length() < 2)
                    tMonth = "0" + tMonth;
                // Single-digit days get a leading zero, so day 5 becomes "05".
                String tempDay = String.valueOf(selectedday);
                if (tempDay.length() < 2)
                    tempDay = "0" + tempDay;

                tv.setText(selectedyear + "-" + tMonth + "-" + tempDay);
                Log.d("onDateSet", tv.getText().toString());
            }
        }, mYear, mMonth, mDay);
        mDatePicker.setTitle("Select date");
        mDatePicker.show();
        // show() does not wait for the user, so this logs the text as it was before any pick.
        Log.d("onDateSet out", tv.getText().toString());
    }


    /*Implementing Generic Dialog For filtering by plan */
    public void showGenericDialog() {

        // Builds a dialog where the user types a plan name. Submitting keeps the loaded rows whose
        // plan equals the input ignoring case. That result becomes both the displayed list and the
        // export list, and the counter shows matches over the server total.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        //Getting layout view from custom dialogue
        dialog.setContentView(R.layout.activity_tm__report__tlsearch__custom__dialog_);


        // The counter is zeroed when the dialog opens, so after submit it holds only this filter's
        // matches.
        counter_data = 0;

        // Reuses the shared search layout and retitles its heading for plan filtering.
        TextView tm_report_custom_dialog_TextView_TL_Modify_Time = dialog.findViewById(R.id.tm_service_tv_remark);

        tm_report_custom_dialog_TextView_TL_Modify_Time.setText("Filter By Plan");

        // Edit Text to enter the plan

        final EditText tm_report_tl_name_search_input = dialog.findViewById(R.id.tm_report_tl_name_search_input);

        // Go Button to search items;
        Button tm_report_tl_search_submit = dialog.findViewById(R.id.tm_report_tl_search_submit);
        tm_report_tl_search_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Stores the typed plan text in TL_name, which is then matched against each row's
                // plan.
                TL_name = tm_report_tl_name_search_input.getText().toString();
                Toast.makeText(getApplicationContext(), "Items filtered By TL Name", Toast.LENGTH_SHORT).show();
                ArrayList<Manager_Report_Model> secondList = new ArrayList<>();

                for (Manager_Report_Model report : manager_report_models) {
                    // Matches the whole value, not a substring. Empty input matches the rows whose
                    // plan was blank or null text.
                    if (report.tvReport_Plan.equalsIgnoreCase(TL_name)) {
                        secondList.add(report); // Adding objects to second List
                        counter_data++;
                    }
                }

                // The total shown is still the server-reported total_lead, not the size of the
                // loaded list.
                txt_counter.setText("Total Data:" + counter_data + "/" + total_lead);
                // setting the Arraylist to CSV Array list
                tm_report_export_csv_array = secondList;
                manager_report_adapter = new Manager_Report_Adapter(Manager_Report.this, secondList);
                recyclerview_manager_report.setAdapter(manager_report_adapter);
                dialog.dismiss();


            }
        });

        // The dialog is shown before its window is resized.
        dialog.show();
        // Copies the shown window's attributes before changing its size, so the other settings
        // stay as they were.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        //This makes the dialog take up the full width
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }


}
