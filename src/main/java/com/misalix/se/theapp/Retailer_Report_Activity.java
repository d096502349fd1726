/*
 * Shows a paged list of retailer report leads fetched by POST requests, lets the user narrow it by
 * plan, status or a modify-date range, and exports the rows on screen to a CSV file. onCreate
 * wires the views and listeners and loads page 1. requestVolley and requestVolleyDateFilter fetch
 * JSON and pass it to loadResponse, which appends rows to retailerReportDataModels, updates the
 * counter label and rebuilds the adapter. The plan and status filters work only on rows already
 * loaded, and they point tm_report_export_csv_array at their subset so the export writes what is
 * shown. Export goes through callForPermissions, which writes the file at once or later from
 * onPermissionsGranted.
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
import com.misalix.se.theapp.Adapters.RetailerRecyclerViewAdapter;
import com.misalix.se.theapp.DataModel.RetailerReportDataModel;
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
 * Implements EasyPermissions.PermissionCallbacks so that storage permission results come back to
 * onPermissionsGranted and onPermissionsDenied after onRequestPermissionsResult forwards them.
 */
public class Retailer_Report_Activity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {
    RequestQueue requestQueue;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Rows from every page loaded so far. Reset Filter, swipe refresh and a non-empty date-filter
     * reply clear it, and loadResponse refills it.
     */
    ArrayList<RetailerReportDataModel> retailerReportDataModels;
    /**
     * Rows the CSV export writes. After loadResponse it is the same list object as
     * retailerReportDataModels, so rows from later pages also appear in it. A plan or status
     * filter replaces it with a separate subset list.
     */
    ArrayList<RetailerReportDataModel> tm_report_export_csv_array;
    RetailerRecyclerViewAdapter retailerRecyclerViewAdapter;
    RecyclerView recyclerview_retail_report;
    ImageView back_retailer_report, exit_retail_report_dashboard;
    Spinner filter_spinner_tm_report, visible_spinner_retailer_report;
    LinearLayout linear_spinner_visible_retailer;
    private String selectedDate = "";
    private FlipProgressDialog pd;
    private TextView tm_report_btnExportCsv;
    /**
     * Text of the top filter spinner's current entry. The scroll listener loads further pages only
     * while this reads "Select".
     */
    String selectedItem;
    Calendar myCalendar = Calendar.getInstance();
    TextView tm_report_modify_date_from, tm_report_modify_date_to;
    /**
     * Dates typed through the modify-date dialog. Every successful response of requestVolley and
     * requestVolleyDateFilter sets both back to empty.
     */
    String modify_from_date, modify_to_date;
    ArrayList<String> complaint_type_array_retailer_filter;
    /**
     * Size of the last JSON array parsed, used as the loop bound in loadResponse.
     */
    int leadLength;
    int lengthCounter = 0;
    /**
     * Overwritten for each row parsed, so the counter label shows the last row's value. An empty
     * array leaves the previous value in place.
     */
    String total_lead;
    /**
     * Set true when the next page is requested. loadResponse or the request error listener sets it
     * false again. It stops one scroll from firing a second page request while a request is still
     * in flight.
     */
    boolean isLoading = false;
    /**
     * True while date-filtered results are shown. It blocks scroll paging so the next unfiltered
     * page is not appended to a date-filtered list.
     */
    boolean date_filter = false;
    /**
     * currentDateandTime is stamped when the export button is clicked and kept in a field, so the
     * permission-grant callback builds the same file name.
     */
    String currentDateandTime, status_type_filter;
    /**
     * Starts at 1. Scroll paging increments it before the request, and the request error listener
     * decrements it so the same page is asked for again.
     */
    int pageCount = 1;
    /**
     * Request code passed to EasyPermissions for the two storage permissions.
     */
    public static final int ALL_PERM = 667;
    private String TL_name;
    /**
     * Number of rows counted for the "Total Data:x/y" label. Loading and filtering reset and
     * increment it.
     */
    int counter_data = 0;
    TextView txt_counter;
    private static final String TAG = "Retailer_Report_TAG";
    /**
     * FIELD_TM and FIELD_RETAILER are compared against the field_name argument in
     * loadResponseManager's switch.
     */
    final String FIELD_TM = "Tm";
    final String FIELD_RETAILER = "Retailer";
    Button retailer_report_exportcsv;
    boolean csv_export = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retailer__report_);
        // Only requestVolleyDateFilter uses this shared queue. The other request methods each
        // create a queue of their own.
        requestQueue = Volley.newRequestQueue(this);
        // The progress dialog cannot be cancelled by the user. Every path that shows it depends on
        // a response or error callback to dismiss it.
        pd = new FlipProgressDialog(this);
        pd.setMessage("Loading data...");
        pd.setCancelable(false);
        pd.setImage(R.drawable.loader_logo);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        txt_counter = findViewById(R.id.txt_counter);
        retailer_report_exportcsv = findViewById(R.id.retailer_report_exportcsv);
        linear_spinner_visible_retailer = findViewById(R.id.linear_spinner_visible_retailer);
        visible_spinner_retailer_report = findViewById(R.id.visible_spinner_retailer_report);
        exit_retail_report_dashboard = findViewById(R.id.exit_retail_report_dashboard);
        // Sends the task to the back, then kills the process and exits the VM, which ends the
        // whole app rather than only this screen.
        exit_retail_report_dashboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moveTaskToBack(true);
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);
            }
        });
        back_retailer_report = findViewById(R.id.back_retailer_report);
        back_retailer_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        recyclerview_retail_report = findViewById(R.id.recyclerview_retail_report);
        recyclerview_retail_report.setLayoutManager(new LinearLayoutManager(this));
        retailerReportDataModels = new ArrayList<>();
        tm_report_export_csv_array = new ArrayList<>();
        filter_spinner_tm_report = findViewById(R.id.filter_spinner_tm_report);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                R.layout.tm_report_filter_layout, getResources().getStringArray(R.array.retailer_fresh));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        filter_spinner_tm_report.setAdapter(adapter);
        // "By Plan" and "By Date" open dialogs, "By Status" shows the second spinner and loads its
        // values, and "Reset Filter" reloads page 1 from scratch. The selected text is compared
        // with these literal labels, so the string-array entries must match them exactly.
        filter_spinner_tm_report.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                selectedItem = adapterView.getItemAtPosition(position).toString();
                if (selectedItem.equals("By Plan")) {
                    linear_spinner_visible_retailer.setVisibility(View.GONE);
                    showGenericDialog_plan();
                    // Returns the spinner to its first entry, so choosing By Plan again later
                    // fires a new selection event.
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
                    if (Util.isOnline(Retailer_Report_Activity.this)) {
                        pd.show();
                        // Reset sets the page back to 1, empties the rows and the counter, and
                        // clears date_filter so scroll paging works again. The empty arguments ask
                        // for the unfiltered list.
                        pageCount = 1;
                        retailerReportDataModels.clear();
                        counter_data = 0;
                        date_filter = false;
                        requestVolley("", "", "", pageCount);
                    } else
                        Toast.makeText(Retailer_Report_Activity.this, "Check internet Connection", Toast.LENGTH_SHORT).show();

                    filter_spinner_tm_report.setSelection(0);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        // First load is always page 1 with no filters. With no connection the list stays empty
        // until a refresh or Reset Filter.
        if (Util.isOnline(this)) {
            pd.show();
            requestVolley("", "", "", pageCount);
        } else
            Toast.makeText(this, "Check internet Connection", Toast.LENGTH_SHORT).show();
        retailer_report_exportcsv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The pattern gives a timestamp made only of digits, dashes and one underscore, so
                // it fits in a file name and differs from one millisecond to the next.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss-SSS");
                currentDateandTime = sdf.format(new Date());
                callForPermissions();
            }
        });
        // Swipe refresh does the same reset as Reset Filter and also hides the status spinner. The
        // swipe indicator stops at once because the progress dialog shows loading instead.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                linear_spinner_visible_retailer.setVisibility(View.GONE);
                filter_spinner_tm_report.setSelection(0);
                if (Util.isOnline(Retailer_Report_Activity.this)) {
                    pd.show();
                    date_filter = false;
                    pageCount = 1;
                    retailerReportDataModels.clear();
                    counter_data = 0;
                    requestVolley("", "", "", pageCount);
                } else
                    Toast.makeText(Retailer_Report_Activity.this, "Check internet Connection", Toast.LENGTH_SHORT).show();
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        recyclerview_retail_report.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                Log.d(TAG, "onScrollStateChanged: " + date_filter);
                Log.d(TAG, "is last_outside " + isLastItemDisplaying(recyclerView) + "is loading:" + isLoading);
                // load the next page once the last item is fully visible (unfiltered list only)
                if (selectedItem.contentEquals("Select") && !date_filter) {
                    // The isLoading check keeps one in-flight page request at a time. loadResponse
                    // or the error listener clears it.
                    if (isLastItemDisplaying(recyclerView) && !isLoading) {
                        pd.show();
                        isLoading = true;
                        // pageCount moves forward before the request is sent. If the request
                        // fails, onErrorResponse steps it back.
                        pageCount++;
                        date_filter = false;
                        System.out.println("Page counter: " + pageCount);
                        Log.d(TAG, "is last_outside " + isLastItemDisplaying(recyclerView) + "is loading:" + isLoading);
                        requestVolley("", "", "", pageCount);
                    }
                }
            }
        });
    }

    /**
     * Returns true only when the adapter has rows and the last completely visible position is the
     * final index. For example, with 20 rows a last visible index of 19 returns true and 18
     * returns false. NO_POSITION, reported when no row is fully visible, returns false.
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
     * Creates the folder under the external storage root if it is missing, then writes the header
     * line followed by the body. FileWriter opens without append, so a file with the same name is
     * overwritten. An IOException is only printed to the log, and the success toast does not
     * appear.
     */
    public void generateCSV(Context context, String sFileName, String sBody) {
        try {
            File root = new File(Environment.getExternalStorageDirectory(), "Northwind Telecom");
            if (!root.exists()) {
                root.mkdirs();
            }
            File gpxfile = new File(root, sFileName);
            FileWriter writer = new FileWriter(gpxfile);
            // Lists the same twelve fields, in the same order, as the constructor arguments used
            // in loadResponse.
            String headers = "modify_date, phone,alt_phone,name,plan,avcv,reject_reason,ctype,status,doc_status,mnp_feedback,port_sent_date";
            writer.append(headers);
            writer.append(sBody);
            writer.flush();
            writer.close();
            Toast.makeText(context, "File Saved at internal storage/Northwind Telecom", Toast.LENGTH_LONG).show();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins each model's toString() with commas, so the row layout comes from
     * RetailerReportDataModel. Models A, B and C give "A,B,C", and an empty list gives an empty
     * string, which leaves only the header in the file.
     */
    public String getListAsCsvString(ArrayList<RetailerReportDataModel> serviceDataModels) {
        StringBuilder sb = new StringBuilder();
        for (RetailerReportDataModel dataModel : serviceDataModels) {
            if (sb.length() != 0) {
                Log.d("SB", sb.toString());
                sb.append(",");
            }
            sb.append(dataModel);
        }
        return sb.toString();
    }

    /**
     * When both storage permissions are already held, the file is written at once. Otherwise they
     * are requested, and the write happens in onPermissionsGranted. Both paths use the file name
     * stamped by the export click handler.
     */
    public void callForPermissions() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, perms)) {
            generateCSV(this, "Retailer_Report" + currentDateandTime + ".csv", getListAsCsvString(tm_report_export_csv_array));
            // Already have permission, do the thing
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, "Denying app permissions might not let your app work properly ....",
                    ALL_PERM, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Writes the file with the same timestamped name the click handler prepared, so a grant
        // finishes the pending export.
        generateCSV(this, "Retailer_Report" + currentDateandTime + ".csv", getListAsCsvString(tm_report_export_csv_array));
        Log.d(TAG, "onPermissionsGranted:" + requestCode + ":" + perms.size());
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Log.d(TAG, "onPermissionsDenied:" + requestCode + ":" + perms.size());
        // Opens the app settings dialog only when a permission is permanently denied, because the
        // system prompt will not appear again in that case.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    /**
     * POSTs to the lead endpoint with the page number as the last path segment, sending user_type
     * and user_id from the "user_info" preferences as form fields. A reply that is exactly an
     * empty JSON string means there are no more rows. Any other reply goes to loadResponse, which
     * appends it to the current list.
     */
    public void requestVolley(final String stage, final String to_date, final String from_date, final int pagecount) {
        // Creates a new request queue on every call instead of using the field queue.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        String url = "https://reports.example/rest/lead/" + pagecount;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        pd.dismiss();
                        modify_from_date = "";
                        modify_to_date = "";
                        // blanktext is the two-character text of an empty JSON string, "" with
                        // quotes, and is compared with the whole reply body.
                        String blanktext = "\"" + "\"";
                        Log.d("response", s);
                        if (s.contentEquals(blanktext)) {
                            Toast.makeText(Retailer_Report_Activity.this, "No More Data Found", Toast.LENGTH_SHORT).show();
                        } else {
                            loadResponse(s);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                pd.dismiss();
                isLoading = false;
                // Steps back the page advanced by the scroll listener and clears isLoading, so the
                // next scroll to the end requests the same page again.
                pageCount--;
                String s = null;
                // Shows a generic message when the VolleyError carries no message of its own.
                if (volleyError.getMessage() == null) {
                    s = " " + "Something went wrong please try again";
                } else {
                    s = volleyError.getMessage();
                }
                Toast.makeText(Retailer_Report_Activity.this, s, Toast.LENGTH_LONG).show();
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

    /**
     * Any reply containing "no data found!" is shown as a toast and not parsed. Otherwise each
     * array element becomes one model appended to the full list, and counter_data rises by one per
     * row. For example, 20 rows already loaded plus a page of 20 gives the label "Total Data:40/"
     * followed by total_lead.
     */
    public void loadResponse(String json) {
        if (!json.contains("no data found!")) {
            try {
                // getString throws JSONException when a key is missing, which stops the loop. Rows
                // added before that point stay in the list, and a toast reports the failure.
                JSONArray jsonArray = new JSONArray(json);
                int length = jsonArray.length();
                leadLength = jsonArray.length();
                for (int i = 0; i < leadLength; i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    String modify_date = obj.getString("modify_date");
                    // getString returns a JSON null as the text null. The text null, the same word
                    // in quotes and an empty value all become "", so every later comparison sees
                    // an empty string.
                    if (modify_date.isEmpty() || modify_date.contentEquals("\"null\"") || modify_date.contentEquals("null")) {
                        modify_date = "";
                    }
                    String name = obj.getString("name");
                    if (name.isEmpty() || name.contentEquals("\"null\"") || name.contentEquals("null")) {
                        name = "";
                    }
                    String phone = obj.getString("phone");
                    if (phone.isEmpty() || phone.contentEquals("\"null\"") || phone.contentEquals("null")) {
                        phone = "";
                    }
                    String alt_phone = obj.getString("alt_phone");
                    if (alt_phone.isEmpty() || alt_phone.contentEquals("\"null\"") || alt_phone.contentEquals("null")) {
                        alt_phone = "";
                    }
                    String plan = obj.getString("plan");
                    if (plan.isEmpty() || plan.contentEquals("\"null\"") || plan.contentEquals("null")) {
                        plan = "";
                    }
                    String avcv = obj.getString("avcv");
                    if (avcv.isEmpty() || avcv.contentEquals("\"null\"") || avcv.contentEquals("null")) {
                        avcv = "";
                    }
                    String reject_reason = obj.getString("avcv_reject_reason");
                    if (reject_reason.isEmpty() || reject_reason.contentEquals("\"null\"") || reject_reason.contentEquals("null")) {
                        reject_reason = "";
                    }
                    String doc_status = obj.getString("doc_status");
                    if (doc_status.isEmpty() || doc_status.contentEquals("\"null\"") || doc_status.contentEquals("null")) {
                        doc_status = "";
                    }
                    String ctype = obj.getString("ctype");
                    if (ctype.isEmpty() || ctype.contentEquals("\"null\"") || ctype.contentEquals("null")) {
                        ctype = "";
                    }
                    String status = obj.getString("status");
                    if (status.isEmpty() || status.contentEquals("\"null\"") || status.contentEquals("null")) {
                        status = "";
                    }
                    String mnp_feedback = obj.getString("mnp_feedback");
                    if (mnp_feedback.isEmpty() || mnp_feedback.contentEquals("\"null\"") || mnp_feedback.contentEquals("null")) {
                        mnp_feedback = "";
                    }
                    String port_sent_date = obj.getString("port_sent_date");
                    if (port_sent_date.isEmpty() || port_sent_date.contentEquals("\"null\"") || port_sent_date.contentEquals("null")) {
                        port_sent_date = "";
                    }
                    // total_lead is normalised the same way as the row fields, but it is stored in
                    // the field and not in the model.
                    total_lead = obj.getString("total_lead");
                    if (total_lead.isEmpty() || total_lead.contentEquals("\"null\"") || total_lead.contentEquals("null")) {
                        total_lead = "";
                    }
                    RetailerReportDataModel lastreport = new RetailerReportDataModel(
                            modify_date, phone, alt_phone, name, plan, avcv, reject_reason,
                            ctype, status, doc_status, mnp_feedback, port_sent_date);
                    retailerReportDataModels.add(lastreport);
                    counter_data++;
                }
                Log.d(TAG, "loadResponse: " + counter_data);
                txt_counter.setText("Total Data:" + counter_data + "/" + total_lead);
                Log.d(TAG, "is loading:" + isLoading);
                // Points the export at the same list object as the display, so the export holds
                // every row loaded so far until a filter replaces it.
                tm_report_export_csv_array = retailerReportDataModels;
                // A new adapter is built over the whole accumulated list each time, not only the
                // rows just added.
                retailerRecyclerViewAdapter = new RetailerRecyclerViewAdapter(this, retailerReportDataModels);
                recyclerview_retail_report.setAdapter(retailerRecyclerViewAdapter);
                retailerRecyclerViewAdapter.notifyDataSetChanged();
                // isLoading is cleared only after the new rows are shown, so a scroll event before
                // this point cannot request another page.
                isLoading = false;
            } catch (JSONException e) {
                Log.d("error", e.toString());
                Toast.makeText(this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, json, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * POSTs the given id to the get_user endpoint and passes the reply, together with the item and
     * field name, to loadResponseManager. id is the only form field sent, and the preference
     * values are read only to be printed.
     */
    public void requestVolleyManager(final String id, final RetailerReportDataModel item, final String field_name) {
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        String url = "https://reports.example/rest/get_user";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Log.d("response user", s);
                        loadResponseManager(s, item, field_name);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                String s;
                if (volleyError.getMessage() == null) {
                    s = " " + "Something went wrong please try again";
                } else {
                    s = volleyError.getMessage();
                }
                Toast.makeText(Retailer_Report_Activity.this, s, Toast.LENGTH_LONG).show();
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
                SharedPreferences pref = getSharedPreferences("user_info", MODE_PRIVATE);
                String userType = pref.getString("user_type", null);
                String userID = pref.getString("ID", null);
                System.out.println("userType :" + userType + " userID : " + userID);
                params.put("id", id);
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Reads each object's username and switches on field_name with the FIELD_TM and FIELD_RETAILER
     * cases. The full loaded list is then shown again and becomes the export list. A missing
     * username key throws JSONException, which produces the error toast.
     */
    public void loadResponseManager(String json, RetailerReportDataModel item, String field_name) {
        if (!json.contains("no data found!")) {
            try {
                JSONArray jsonArray = new JSONArray(json);
                int length = jsonArray.length();
                String username;
                for (int i = 0; i < length; i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    username = obj.getString("username");
                    switch (field_name) {
                        case FIELD_TM:
                        case FIELD_RETAILER:
                    }
                }
                tm_report_export_csv_array = retailerReportDataModels;
                retailerRecyclerViewAdapter = new RetailerRecyclerViewAdapter(this, retailerReportDataModels);
                recyclerview_retail_report.setAdapter(retailerRecyclerViewAdapter);
                retailerRecyclerViewAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                Log.d("error", e.toString());
                Toast.makeText(this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, json, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Each text view opens a date picker that fills it as yyyy-MM-dd. Go reads both texts, resets
     * pageCount to 1, starts the date request if online and closes the dialog. Back cannot close
     * the dialog, but a touch outside it does.
     */
    public void showGenericDialog_by_modify_date() {
        final Dialog dialog = new Dialog(Retailer_Report_Activity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
        // A transparent window background lets the layout's own background show at the corners.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.activity_tm__report__by_modify_time__custom__dialog_);
        tm_report_modify_date_to = dialog.findViewById(R.id.tm_report_modify_date_to);
        tm_report_modify_date_from = dialog.findViewById(R.id.tm_report_modify_date_from);
        tm_report_modify_date_to.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDate(tm_report_modify_date_to);
            }
        });
        tm_report_modify_date_from.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDate(tm_report_modify_date_from);
            }
        });
        Button tm_report_tl_modify_date_go = dialog.findViewById(R.id.tm_report_tl_modify_date_go);
        tm_report_tl_modify_date_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modify_from_date = tm_report_modify_date_from.getText().toString();
                modify_to_date = tm_report_modify_date_to.getText().toString();
                System.out.println("Date from :" + modify_from_date + "date to" + modify_to_date);
                if (Util.isOnline(Retailer_Report_Activity.this)) {
                    pageCount = 1;
                    // Arguments are passed as to-date, then from-date, which is the order of
                    // requestVolleyDateFilter's parameters.
                    requestVolleyDateFilter(modify_to_date, modify_from_date);
                } else {
                    Toast.makeText(Retailer_Report_Activity.this, "Check Internet Connection", Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }
        });
        dialog.show();
        // Widens the dialog to full width after show(). Copying the current attributes first keeps
        // the window's other settings.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    /**
     * POSTs to the lead/all endpoint with user_type, user_id and the date range. An empty JSON
     * string reply shows a toast and leaves the current list on screen. Any other reply replaces
     * the list, sets date_filter to stop scroll paging, and loads the rows through loadResponse.
     */
    public void requestVolleyDateFilter(final String to_date, final String from_date) {
        String url = "https://reports.example/rest/lead/all";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        modify_from_date = "";
                        modify_to_date = "";
                        Log.d("response", s);
                        String blanktext = "\"" + "\"";
                        if (s.contentEquals(blanktext)) {
                            Toast.makeText(Retailer_Report_Activity.this, "No Data Found In This Range", Toast.LENGTH_SHORT).show();
                            pd.dismiss();
                        } else {
                            // The list is cleared only once a non-empty reply arrives, so a range
                            // with no data keeps the previous rows visible.
                            retailerReportDataModels.clear();
                            date_filter = true;
                            counter_data = 0;
                            loadResponse(s);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                String s = null;
                if (volleyError.getMessage() == null) {
                    s = " " + "Something went wrong please try again";
                } else {
                    s = volleyError.getMessage();
                }
                Toast.makeText(Retailer_Report_Activity.this, s, Toast.LENGTH_LONG).show();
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
                SharedPreferences pref = getSharedPreferences("user_info", MODE_PRIVATE);
                String userType = pref.getString("user_type", null);
                String userID = pref.getString("ID", null);
                System.out.println("userType :" + userType + " userID : " + userID);
                params.put("user_type", userType);
                params.put("user_id", userID);
                // Both date keys are sent when either date is set. With only a from-date, for
                // example, to_dt goes out as an empty string. When both dates are empty, neither
                // key is sent.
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

    /**
     * Opens a date picker set to today and writes the chosen date into tv as year-month-day. The
     * month from the picker starts at 0, so 1 is added, and month and day are padded to two
     * digits. For example, month index 2 and day 5 become -03-05.
     */
    public void getDate(final TextView tv) {
        final Calendar mcurrentDate = Calendar.getInstance();
        int mYear = mcurrentDate.get(Calendar.YEAR);
        int mMonth = mcurrentDate.get(Calendar.MONTH);
        int mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog mDatePicker;
        mDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth, int selectedday) {
                selectedmonth = selectedmonth + 1;
                String tMonth = String.valueOf(selectedmonth);
                if (tMonth.length() < 2) {
                    tMonth = "0" + tMonth;
                }
                String tempDay = String.valueOf(selectedday);
                if (tempDay.length() < 2) {
                    tempDay = "0" + tempDay;
                }
                tv.setText(selectedyear + "-" + tMonth + "-" + tempDay);
                Log.d("onDateSet", tv.getText().toString());
            }

        }, mYear, mMonth, mDay);
        mDatePicker.setTitle("Select date");
        mDatePicker.show();
        // show() does not wait for a choice, so this logs the text tv held before the user picks a
        // date.
        Log.d("onDateSet out", tv.getText().toString());
    }

    /**
     * Compares the typed text, ignoring case, with each loaded row's tvReport_Plan and shows only
     * exact matches. Only pages loaded so far are searched. For example, 40 loaded rows with 7
     * matches give "Total Data:7/" followed by total_lead. An empty input matches only rows whose
     * plan was normalised to "".
     */
    public void showGenericDialog_plan() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.activity_tm__report__tlsearch__custom__dialog_);
        // The counter is set to zero when the dialog opens, and each match in the submit handler
        // adds one to it.
        counter_data = 0;
        TextView tm_report_remark_name = dialog.findViewById(R.id.tm_service_tv_remark);
        tm_report_remark_name.setText("Filter By Plan");
        final EditText tm_report_tl_name_search_input = dialog.findViewById(R.id.tm_report_tl_name_search_input);
        Button tm_report_tl_search_submit = dialog.findViewById(R.id.tm_report_tl_search_submit);
        tm_report_tl_search_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TL_name = tm_report_tl_name_search_input.getText().toString();
                Toast.makeText(getApplicationContext(), "Items filtered By TL Name", Toast.LENGTH_SHORT).show();
                final ArrayList<RetailerReportDataModel> secondList = new ArrayList<>();
                for (RetailerReportDataModel a : retailerReportDataModels) {
                    Log.d(TAG, "onClick: arraysize" + retailerReportDataModels.size());
                    if (a.tvReport_Plan.equalsIgnoreCase(TL_name)) {
                        secondList.add(a);
                        counter_data++;
                    }
                }
                Log.d(TAG, "onClick:counter " + counter_data);
                txt_counter.setText("Total Data:" + counter_data + "/" + total_lead);
                // The filtered subset becomes the export list. The full list is left untouched, so
                // Reset Filter or a refresh can rebuild the view.
                tm_report_export_csv_array = secondList;
                retailerRecyclerViewAdapter = new RetailerRecyclerViewAdapter(Retailer_Report_Activity.this, secondList);

                recyclerview_retail_report.setAdapter(retailerRecyclerViewAdapter);
                dialog.dismiss();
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
     * Asks the enum endpoint for the values of the status column and fills the second spinner with
     * "Select" followed by those values. If parsing fails part-way, the spinner keeps "Select"
     * plus whatever values were added before the failure. Choosing "Select" shows the full list
     * again. Any other value filters the loaded rows by status, ignoring case.
     */
    public void requestVolleySpinner_status_type() {
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        String url = "https://reports.example/rest/enum_type";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                String temp;
                complaint_type_array_retailer_filter = new ArrayList<String>();
                complaint_type_array_retailer_filter.add("Select");
                try {
                    JSONArray jsonArray = new JSONArray(s);

                    for (int i = 0; i < jsonArray.length(); i++) {
                        temp = jsonArray.getString(i);
                        complaint_type_array_retailer_filter.add(temp);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                ArrayAdapter<String> adapter = new ArrayAdapter<String>(Retailer_Report_Activity.this, R.layout.spinnerlayout, complaint_type_array_retailer_filter);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                visible_spinner_retailer_report.setAdapter(adapter);
                counter_data = 0;
                visible_spinner_retailer_report.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        // This local selectedItem hides the field of the same name, so the top
                        // spinner's value, which the scroll listener checks, does not change.
                        String selectedItem = adapterView.getItemAtPosition(i).toString();
                        final ArrayList<RetailerReportDataModel> secondList1 = new ArrayList<>();
                        status_type_filter = selectedItem;
                        if (status_type_filter.equals("Select")) {
                            retailerRecyclerViewAdapter = new RetailerRecyclerViewAdapter(Retailer_Report_Activity.this, retailerReportDataModels);
                            recyclerview_retail_report.setAdapter(retailerRecyclerViewAdapter);
                        } else {
                            counter_data = 0;
                            // The counter label, export list and adapter are updated inside the
                            // loop, so after the last row they reflect the final subset. With no
                            // rows loaded, none of them change.
                            for (RetailerReportDataModel a : retailerReportDataModels) {
                                if (a.tvReport_status.equalsIgnoreCase(status_type_filter)) {
                                    secondList1.add(a);
                                    counter_data++;
                                }
                                txt_counter.setText("Total Data:" + counter_data + "/" + total_lead);
                                tm_report_export_csv_array = secondList1;
                                retailerRecyclerViewAdapter = new RetailerRecyclerViewAdapter(Retailer_Report_Activity.this, secondList1);
                                recyclerview_retail_report.setAdapter(retailerRecyclerViewAdapter);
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
                String s;
                if (volleyError.getMessage() == null) {
                    s = " " + "Something went wrong please try again";
                } else {
                    s = volleyError.getMessage();
                }
                Toast.makeText(Retailer_Report_Activity.this, s, Toast.LENGTH_LONG).show();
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
                // Names the table and the column whose allowed values the endpoint should return.
                params.put("table", "lead_master");
                params.put("field", "status");
                return params;
            }


        };
        requestQueue.add(stringRequest);

    }

}
