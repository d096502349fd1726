/*
 * Shows a paged list of lead records fetched from a web service, lets the user narrow it by plan,
 * status or modified-date range, and exports the visible rows to a CSV file. Start-up,
 * swipe-to-refresh, "Reset Filter" and scrolling to the end all go through requestVolley, which
 * posts the user's stored type and id with a page number. Every successful response goes through
 * loadResponse, which appends rows to tele_report_list and rebuilds the adapter. Plan and status
 * filters only narrow rows already loaded in memory, while the date filter replaces the list with
 * a server-side query. The fields pageCount, isLoading, date_filter, counter_data and
 * tm_report_export_csv_array are shared state: each reload must reset them together, and the
 * export writes whatever list the last filter left in tm_report_export_csv_array.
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
import com.misalix.se.theapp.Adapters.Tele_Campaign_Report_Adapter;
import com.misalix.se.theapp.DataModel.Tele_Campaign_Repert_Model;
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

public class Tele_Campaign_Report extends AppCompatActivity implements EasyPermissions.PermissionCallbacks{

    /**
     * Request code passed to EasyPermissions for the storage permission request, so the result can
     * be matched back to this screen.
     */
    public static final int ALL_PERM = 6007;
    private static final String TAG = "TELE_CAMPAIGN_REPORT";
    int lengthCounter = 0;
    /**
     * Set while a next-page request is in flight so the scroll listener does not fire a second
     * request for the same page. It is cleared by the response and error paths.
     */
    boolean isLoading = false;
    /**
     * True once the list holds date-filtered results; the scroll listener then stops loading
     * further pages, because those would mix unfiltered rows into the date range.
     */
    boolean date_filter = false;
    /**
     * Number of the next page to request. It is raised before a scroll load and lowered again when
     * that load fails or returns nothing, so a later scroll retries the same page.
     */
    int pageCount = 1;
    /**
     * Running count of rows shown in the "Total Data" label. It accumulates across pages, so every
     * full reload must zero it before requesting page 1.
     */
    int counter_data  = 0;
    Tele_Campaign_Report_Adapter tele_campaign_report_adapter;
    /**
     * All rows loaded so far, in server order across pages. The plan and status filters read from
     * this list and never change it.
     */
    ArrayList<Tele_Campaign_Repert_Model> tele_report_list;
    /**
     * List the CSV export writes. After a load it refers to the same object as tele_report_list,
     * and after a filter it refers to the filtered copy.
     */
    ArrayList<Tele_Campaign_Repert_Model> tm_report_export_csv_array;
    LinearLayout linear_spinner_visible_retailer;
    Spinner visible_spinner_retailer_report;
    ArrayList<String> complaint_type_array_retailer_filter;
    RequestQueue requestQueue;
    Spinner filter_spinner_tm_report;
    RecyclerView recyclerview_retail_report;
    ImageView exit_retail_report_dashboard;
    ImageView back_retailer_report;
    Button retailer_report_exportcsv;
    TextView tm_report_modify_date_from,tm_report_modify_date_to;
    SwipeRefreshLayout swipeRefreshLayout;
    private FlipProgressDialog pd;
    String status_type_filter;
    String currentDateandTime;
    private String TL_name;
    String modify_from_date,modify_to_date;
    TextView txt_counter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tele__campaign__report);
        requestQueue = Volley.newRequestQueue(this);
        // A single non-cancelable progress dialog is shared by all network calls. Each success or
        // error path must dismiss it, or the screen stays blocked.
        pd = new  FlipProgressDialog(this);
        pd.setMessage("Loading data...");
        pd.setCancelable(false);
        pd.setImage(R.drawable.loader_logo);
        txt_counter = findViewById(R.id.txt_counter);
        retailer_report_exportcsv = findViewById(R.id.retailer_report_exportcsv);
       swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        linear_spinner_visible_retailer = findViewById(R.id.linear_spinner_visible_retailer);
        visible_spinner_retailer_report = findViewById(R.id.visible_spinner_retailer_report);
        exit_retail_report_dashboard = findViewById(R.id.exit_retail_report_dashboard);
        exit_retail_report_dashboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the task to the background, then kills this app's own process and exits
                // the VM, so the whole app closes rather than just this screen.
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
        tele_report_list = new ArrayList<>();
        tm_report_export_csv_array = new ArrayList<>();

        filter_spinner_tm_report = findViewById(R.id.filter_spinner_tm_report);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                R.layout.tm_report_filter_layout, getResources().getStringArray(R.array.retailer_fresh));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        filter_spinner_tm_report.setAdapter(adapter);
        //To select item from spinner
        filter_spinner_tm_report.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Stored in the field so the scroll listener can tell whether a filter option is
                // currently selected.
                selectedItem = adapterView.getItemAtPosition(position).toString();

                // Opening the plan dialog and then resetting the spinner to its first entry lets
                // the user pick "By Plan" again later, because a Spinner only notifies the
                // listener when the selection changes.
                if (selectedItem.equals("By Plan"))
                {
                    linear_spinner_visible_retailer.setVisibility(View.GONE);
                    showGenericDialog();
                    filter_spinner_tm_report.setSelection(0);
                }
                else if(selectedItem.equals("By Date"))
                {
                    Toast.makeText(getApplicationContext(),"Items being filtered By Modify Date",Toast.LENGTH_SHORT).show();
                    linear_spinner_visible_retailer.setVisibility(View.GONE);
                    showGenericDialog_by_modify_date();
                    filter_spinner_tm_report.setSelection(0);
                }
                else if(selectedItem.equals("By Status"))
                {
                        // The second spinner is shown at once, but its options arrive
                        // asynchronously from requestVolleySpinner_status_type. The spinner is not
                        // reset here, so it stays on "By Status" while that filter is active.
                        linear_spinner_visible_retailer.setVisibility(View.VISIBLE);
                        requestVolleySpinner_status_type();
                }
                if (selectedItem.equals("Reset Filter"))
                {
                    linear_spinner_visible_retailer.setVisibility(View.GONE);
                    filter_spinner_tm_report.setSelection(0);
                    // A reset discards every filter and loaded page and then reloads page 1, so
                    // the sequence matches a swipe refresh: clear the list, zero the counter,
                    // clear date_filter, then request.
                    if (Util.isOnline(Tele_Campaign_Report.this)) {
                        pd.show();
                        pageCount = 1;
                        tele_report_list.clear();
                        counter_data = 0;
                        date_filter = false;
                        requestVolley("", "", "", pageCount);
                    }else
                    {
                        Toast.makeText(Tele_Campaign_Report.this,"Check internet Connection",Toast.LENGTH_SHORT).show();
                    }
                    filter_spinner_tm_report.setSelection(0);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        // The first page is only requested when the device is online. Otherwise the list stays
        // empty until a refresh or reset.
        if (Util.isOnline(this)) {
            pd.show();
            requestVolley("", "", "", pageCount);
        }else
        {
            Toast.makeText(this,"Check internet Connection",Toast.LENGTH_SHORT).show();
        }
        retailer_report_exportcsv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The timestamp goes down to milliseconds so that two exports in the same second
                // still get different file names.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss-SSS");
                currentDateandTime = sdf.format(new Date());
                // Clearing the flag makes getListAsCsvString add the header row once for this
                // export.
                csv_export = false;
                callForPermissions();
            }
        });
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // A refresh also hides the status spinner, because the rows it filtered
                        // are about to be replaced.
                        linear_spinner_visible_retailer.setVisibility(View.GONE);
                        if (Util.isOnline(Tele_Campaign_Report.this)) {
                            pd.show();
                            date_filter = false;
                            pageCount = 1;
                            counter_data = 0;
                            tele_report_list.clear();
                            requestVolley("", "", "", pageCount);
                        }else
                        {
                            Toast.makeText(Tele_Campaign_Report.this,"Check internet Connection",Toast.LENGTH_SHORT).show();
                        }
                        // The swipe spinner is stopped right away; the shared progress dialog
                        // shows the loading state instead.
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
        );
        recyclerview_retail_report.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                Log.d(TAG, "onScrollStateChanged: "+date_filter);
                Log.d(TAG, "is last_outside " + isLastItemDisplaying(recyclerView) + "is loading:" + isLoading);

                // Example: with "Select" chosen and no date filter, reaching the last row with
                // page 1 loaded raises pageCount to 2 and requests page 2. If that page comes back
                // empty or fails, pageCount drops back to 1.
                if (selectedItem.contentEquals("Select") && !date_filter) { // load further pages only when no filters are applied
                    if (isLastItemDisplaying(recyclerView) && !isLoading) {
                        pd.show();
                        // The loading flag is set before the request is queued, so further scroll
                        // events during the request are ignored.
                        isLoading = true;
                        pageCount++;
                        date_filter = false;

                        System.out.println("Page counter: " + pageCount);
                        System.out.println("is last " + isLastItemDisplaying(recyclerView) + "is loading:" + isLoading);
                        requestVolley("", "", "", pageCount);
                    }
                }
            }
        });
    }
    /**
     * Returns true only when the adapter has rows and the last completely visible position is the
     * final index. For example, with 20 rows it is true when position 19 is fully on screen. It
     * assumes a LinearLayoutManager, which onCreate installs.
     */
    private boolean isLastItemDisplaying(RecyclerView recyclerView) {
        if (recyclerView.getAdapter() != null && recyclerView.getAdapter().getItemCount() != 0) {
            int lastVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
            if (lastVisibleItemPosition != RecyclerView.NO_POSITION && lastVisibleItemPosition == recyclerView.getAdapter().getItemCount() - 1)
                return true;
        }
        return false;
    }
    /**
     * The page number is part of the URL. The parameter shadows the field, so the response
     * handlers use Tele_Campaign_Report.this.pageCount to roll the field back. The stage argument
     * is never read.
     */
    public  void requestVolley(String stage, final String to_date, final String from_date, int pageCount)
    {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.example/rest/lead/"+pageCount,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        pd.dismiss();
                        // Any pending date-range values are cleared once a response arrives.
                        modify_from_date = "";
                        modify_to_date = "";
                        String blanktext = "\"\"";
                        Log.d("response", response);
                        // A body that is exactly two quote characters (an empty JSON string) means
                        // the page has no rows. The page number is stepped back so the next scroll
                        // asks for the same page again.
                        if (response.contentEquals(blanktext)) {
                            Toast.makeText(Tele_Campaign_Report.this, "No Data Found", Toast.LENGTH_SHORT).show();
                            isLoading = false;
                            Tele_Campaign_Report.this.pageCount--;
                        } else {

                            loadResponse(response);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        pd.dismiss();
                        isLoading = false;
                        // A failed request also rolls back the page number and clears isLoading,
                        // so scrolling can retry. A null error message is replaced with a generic
                        // one for the toast.
                        Tele_Campaign_Report.this.pageCount--;
                        String message;
                        if (volleyError.getMessage() == null) {
                            message = " Something went wrong please try again";
                        } else {
                            message = volleyError.getMessage();
                        }
                        Toast.makeText(Tele_Campaign_Report.this, message, Toast.LENGTH_LONG).show();
                        Log.d("error",message);
                    }
                }
        ) {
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
                // User type and id are read from the "user_info" preferences on each send. If
                // either key is missing, null is put into the form map.
                SharedPreferences pref = getSharedPreferences("user_info",MODE_PRIVATE);
                String userType = pref.getString("user_type",null);
                String userID = pref.getString("ID",null);
                System.out.println("userType :" + userType+ " userID : " + userID);
                params.put("user_type", userType);
                params.put("user_id", userID);

                // Dates are left out only when to_date is empty and from_date is not. Example:
                // requestVolley("", "", "", 1) has both empty, so it takes the else branch and
                // sends to_dt and from_dt as empty strings.
                if(to_date.contentEquals("") && !from_date.contentEquals("")) {
                }else
                {
                    params.put("to_dt", to_date);
                    params.put("from_dt", from_date);
                    System.out.println("Date from :" + from_date + " date to " + to_date);
                }
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }
    /**
     * Parses a JSON array of lead objects and appends only those whose call_status is "Lead" to
     * tele_report_list. It then updates the counter, points the export list at the full list and
     * installs a new adapter over it. Any parse error stops the loop partway, so rows added before
     * the bad element stay in the list.
     */
    public void loadResponse(String json)
    {
        // A body containing the text "no data found!" is shown as a toast and not parsed.
        if(!json.contains("no data found!")){
            try {
                JSONArray jsonArray = new JSONArray(json);
                String modify_date,name,phone,alt_phone,plan,status,ctype;
                int length = jsonArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);

                     // Each text field is normalised the same way: an empty value, the word null,
                     // or null wrapped in quotes becomes "". For example, a plan of "null" is
                     // stored as "", so the row shows a blank instead of the word.
                     modify_date = obj.getString("modify_date");
                    if (modify_date.isEmpty() || modify_date.contentEquals("\"null\"") || modify_date.contentEquals("null")) {
                        modify_date = "";
                    }
                     name = obj.getString("name");
                    if (name.isEmpty() || name.contentEquals("\"null\"") || name.contentEquals("null")) {
                        name = "";
                    }

                    phone = obj.getString("phone");
                    if (phone.isEmpty() || phone.contentEquals("\"null\"") || phone.contentEquals("null")) {
                        phone = "";
                    }

                    alt_phone = obj.getString("alt_phone");
                    if (alt_phone.isEmpty() || alt_phone.contentEquals("\"null\"") || alt_phone.contentEquals("null")) {
                        alt_phone = "";
                    }
                    plan = obj.getString("plan");
                    if (plan.isEmpty() || plan.contentEquals("\"null\"") || plan.contentEquals("null")) {
                        plan = "";
                    }
                    String call_status = obj.getString("call_status");
                     ctype = obj.getString("ctype");
                    if (ctype.isEmpty() || ctype.contentEquals("\"null\"") || ctype.contentEquals("null")) {
                        ctype = "";
                    }
                     status = obj.getString("status");
                    if (status.isEmpty() || status.contentEquals("\"null\"") || status.contentEquals("null")) {
                        status = "";
                    }

                    // call_status is compared as read and is not normalised, so only an exact
                    // "Lead" value keeps the row.
                    if (call_status.contentEquals("Lead")){
                        Tele_Campaign_Repert_Model item = new Tele_Campaign_Repert_Model(modify_date, phone, alt_phone, name, plan,ctype,status);
                        tele_report_list.add(item);
                        counter_data++;
                    }
                }
                Log.d(TAG, "loadResponse: "+counter_data);
                txt_counter.setText("Total Data:"+counter_data);
                // This assignment shares the list object, so later appends to tele_report_list
                // also show up in the export list until a filter replaces it.
                tm_report_export_csv_array = tele_report_list;
                isLoading = false;

                Log.d("Count",String.valueOf(tele_report_list.size()));

                // A fresh adapter is built over the whole accumulated list on every page. The view
                // therefore rebinds from the top rather than only inserting the new rows.
                tele_campaign_report_adapter = new Tele_Campaign_Report_Adapter(this, tele_report_list);
                recyclerview_retail_report.setAdapter(tele_campaign_report_adapter);
                tele_campaign_report_adapter.notifyDataSetChanged();

            } catch (JSONException e) {
                Log.d("error",e.toString());
                isLoading = false;
                // A malformed page rolls the page number back so a later scroll asks for it again.
                pageCount--;
                Toast.makeText(this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        }else{
            Toast.makeText(this, json, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fetches the allowed status values for the lead table and fills the status spinner with them.
     * It also installs the listener that filters loaded rows by status. Each call replaces both
     * the adapter and the listener.
     */
    public void requestVolleySpinner_status_type()
    {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.example/rest/enum_type",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // "Select" is always the first option, and it means "no status filter". If
                        // parsing fails, the spinner keeps "Select" plus any values read before
                        // the error.
                        complaint_type_array_retailer_filter = new ArrayList<>();
                        complaint_type_array_retailer_filter.add("Select");
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            for (int i=0; i<jsonArray.length(); i++)
                            {
                                String temp = jsonArray.getString(i);
                                complaint_type_array_retailer_filter.add(temp);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        ArrayAdapter<String> adapter  = new ArrayAdapter<>(Tele_Campaign_Report.this, R.layout.spinnerlayout,complaint_type_array_retailer_filter);
                        // set simple layout resource file
                        // for each item of spinner
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        // Set The Adapter
                        visible_spinner_retailer_report.setAdapter(adapter); // set the adapter to
                        // provide layout of rows and content
                        counter_data =0;
                        visible_spinner_retailer_report.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                                String selectedItem = adapterView.getItemAtPosition(position).toString();

                                ArrayList<Tele_Campaign_Repert_Model> secondList1 = new ArrayList<>();
                                status_type_filter = selectedItem;

                                // Choosing "Select" shows the full loaded list again. It does not
                                // change the counter label or the export list.
                                if (status_type_filter.equals("Select")) {
                                    tele_campaign_report_adapter = new Tele_Campaign_Report_Adapter(Tele_Campaign_Report.this, tele_report_list);
                                    recyclerview_retail_report.setAdapter(tele_campaign_report_adapter);
                                } else {
                                    counter_data = 0;

                                    for (Tele_Campaign_Repert_Model item : tele_report_list) {
                                        // Statuses are compared without regard to case, against
                                        // rows already in memory only. Pages not yet loaded are
                                        // never searched.
                                        if (item.tvReport_status.equalsIgnoreCase(status_type_filter)) {
                                            secondList1.add(item);
                                            counter_data++;
                                        }
                                        txt_counter.setText("Total Data:" + counter_data);
                                        tm_report_export_csv_array = secondList1;

                                        tele_campaign_report_adapter = new Tele_Campaign_Report_Adapter(Tele_Campaign_Report.this, secondList1);
                                        recyclerview_retail_report.setAdapter(tele_campaign_report_adapter);
                                    }
                                }
                            }
                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {
                            }
                        });

                        Log.d("login_response",response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        String message;
                        if(volleyError.getMessage()==null){
                            message=" Something went wrong please try again";
                        }else{
                            message=volleyError.getMessage();
                        }
                        Toast.makeText(Tele_Campaign_Report.this, message, Toast.LENGTH_LONG).show();
                        Log.d("error",message);
                    }
                }
        ) {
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
                // The server is asked for the distinct values of the status field in the
                // lead_master table.
                params.put("table", "lead_master");
                params.put( "field","status");
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }
    /**
     * Writes sBody to the named file in a "Field Reports" folder at the root of external storage,
     * creating the folder when it is missing. FileWriter replaces any existing file with the same
     * name. On an IOException the stack trace is printed and no toast is shown.
     */
    public void generateCSV(Context context, String sFileName, String sBody) { // to generate csv and save here
        try {
            File root = new File(Environment.getExternalStorageDirectory(), "Field Reports");

            if (!root.exists()) {
                root.mkdirs();

            }
            File gpxfile = new File(root, sFileName);

            FileWriter writer = new FileWriter(gpxfile);

            writer.append(sBody);
            writer.flush();
            writer.close();
            Toast.makeText(context, "File Saved at internal storage/Field Reports", Toast.LENGTH_LONG).show();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Copies the given rows, puts a header row built from the column names first when csv_export
     * is false, and joins every entry's string form with commas. No line breaks are added here, so
     * row separation depends on the model's string form. The header is added only once per export
     * click, because the flag is set true afterwards.
     */
    public String getListAsCsvString(ArrayList<Tele_Campaign_Repert_Model> serviceDataModels) {
        Log.d(TAG, "getListAsCsvString_list_size: "+serviceDataModels.size());
        Log.d(TAG, "before_getListAsCsvString: "+serviceDataModels.toString());
        ArrayList<Tele_Campaign_Repert_Model> temp_list = new ArrayList<>();
        temp_list.clear();
        //need to add title to csv file with following commands
        temp_list.addAll(serviceDataModels);
        if (!csv_export) { //false -> true after execution
            Tele_Campaign_Repert_Model item = new Tele_Campaign_Repert_Model("modify_date", "phone", "alt_phone", "name", "plan", "ctype", "status");
            temp_list.add(0, item);
            csv_export = true;
        }
        Log.d(TAG, "getListAsCsvString_list_size: "+temp_list.size());
        Log.d(TAG, "After_getListAsCsvString: "+temp_list.toString());
        StringBuilder sb = new StringBuilder();
        for (Tele_Campaign_Repert_Model model : temp_list) {
            if (sb.length() != 0) {
                Log.d("SB",sb.toString());
                sb.append(",");
            }
            sb.append(model);

        }
        return sb.toString();
    }
    /**
     * If both storage permissions are already held, the CSV is written at once. Otherwise
     * EasyPermissions asks the user, and the write happens later in onPermissionsGranted.
     */
    public void callForPermissions() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, perms)) {
            // Already have permission, do the thing
            generateCSV(this, "Retailer_Report"+currentDateandTime+".csv", getListAsCsvString(tm_report_export_csv_array));
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, "Denying app permissions might not let your app work properly ....", ALL_PERM, perms);
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result is forwarded to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // The file name reuses the timestamp taken when the export button was pressed. csv_export
        // is still false at this point, so the header row is included.
        generateCSV(this, "Retailer_Report"+currentDateandTime+".csv", getListAsCsvString(tm_report_export_csv_array));
        Log.d(TAG, "onPermissionsGranted:" + requestCode + ":" + perms.size());
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Log.d(TAG, "onPermissionsDenied:" + requestCode + ":" + perms.size());
        // When the user has chosen never to be asked again, the only way to grant access is
        // through the system settings screen, so that dialog is opened.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }
    /**
     * Text of the current main-spinner option, read by the scroll listener to decide whether
     * paging is allowed.
     */
    String selectedItem;
    boolean csv_export = false ;
    /**
     * Opens a full-width dialog with from and to date fields, each filled by a date picker.
     * Pressing Go sends both values to requestVolleyDateFilter. A field left unpicked keeps
     * whatever text the layout gives it.
     */
    public void showGenericDialog_by_modify_date()
    {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.activity_tm__report__by_modify_time__custom__dialog_);
        tm_report_modify_date_to  = dialog.findViewById(R.id.tm_report_modify_date_to);
        tm_report_modify_date_from  = dialog.findViewById(R.id.tm_report_modify_date_from);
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
        Button tm_report_tl_modify_date_go  = dialog.findViewById(R.id.tm_report_tl_modify_date_go);
        tm_report_tl_modify_date_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modify_from_date = tm_report_modify_date_from.getText().toString();
                modify_to_date = tm_report_modify_date_to.getText().toString();
                System.out.println("Date from :"+modify_from_date+"date to"+modify_to_date);
                if (Util.isOnline(Tele_Campaign_Report.this))
                {
                    // The page counter is reset even though the date query uses the "all"
                    // endpoint, so paging starts from page 1 once the filter is cleared.
                    pageCount =1; //data loading starts again from the first page
                    requestVolleyDateFilter(modify_to_date,modify_from_date);
                }
                else
                {
                    Toast.makeText(Tele_Campaign_Report.this,"Check Internet Connection",Toast.LENGTH_SHORT).show();
                }
                // The dialog closes whether or not a request was sent.
                dialog.dismiss();

            }
        });
        dialog.show();
        // The window attributes are changed after show(), copying the current ones and widening
        // only the width.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
//This makes the dialog take up the full width
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    /**
     * Posts the same user type and id as requestVolley, plus the range, to the "all" endpoint,
     * which has no page number. On success it replaces the loaded list with the matching rows and
     * sets date_filter so scrolling will not append more pages. An empty-string body leaves the
     * current list untouched.
     */
    public void requestVolleyDateFilter(final String to_date, final String from_date)
    {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.example/rest/lead/all",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        modify_from_date = "";
                        modify_to_date = "";
                        Log.d("response", response);
                        String blanktext = "\"\"";

                        if (response.contentEquals(blanktext)) {
                            Toast.makeText(Tele_Campaign_Report.this, "No Data Found In This Range", Toast.LENGTH_SHORT).show();
                            pd.dismiss();
                        } else {
                            // The list and the counter are cleared only after a non-empty answer,
                            // so an empty range keeps the previous rows on screen.
                            tele_report_list.clear();
                            date_filter = true;
                            counter_data = 0;
                            loadResponse(response);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        String message;
                        if (volleyError.getMessage() == null) {
                            message = " Something went wrong please try again";
                        } else {
                            message = volleyError.getMessage();
                        }
                        Toast.makeText(Tele_Campaign_Report.this, message, Toast.LENGTH_LONG).show();
                        Log.d("error",message);
                        pd.dismiss();
                    }
                }
        ) {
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
                SharedPreferences pref = getSharedPreferences("user_info",MODE_PRIVATE);
                String userType = pref.getString("user_type",null);
                String userID = pref.getString("ID",null);
                System.out.println("userType :" + userType+ " userID : " + userID);
                params.put("user_type", userType);
                params.put("user_id", userID);
                // Same rule as in requestVolley. For example, if only the from field was picked,
                // to_date is empty and from_date is not, so no dates are sent and the server
                // applies no date limit.
                if(to_date.contentEquals("") && !from_date.contentEquals("")) {
                }else
                {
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
     * Shows a date picker that starts on today and writes the choice into tv as year-MM-dd. The
     * picker returns months counted from 0, so one is added. Month and day are padded to two
     * digits: month 2 and day 7 become "03" and "07".
     */
    public void getDate(final TextView tv) {

        final Calendar mcurrentDate = Calendar.getInstance();
        int mYear = mcurrentDate.get(Calendar.YEAR);
        int mMonth = mcurrentDate.get(Calendar.MONTH);
        int mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);
        final DatePickerDialog mDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth, int selectedday) {
                int tempMonth = selectedmonth + 1;
                String tMonth = String.valueOf(tempMonth);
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
        // show() does not wait for a choice, so this logs the text from before the user picks a
        // date.
        Log.d("onDateSet out", tv.getText().toString());

    }
    /**
     * Opens a full-width dialog asking for a plan name and shows only loaded rows whose plan
     * matches it without regard to case. The matches become the export list. An empty entry
     * matches rows whose plan was normalised to "".
     */
    public void showGenericDialog()
    {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.activity_tm__report__tlsearch__custom__dialog_);
        // The counter is zeroed when the dialog opens, so pressing Submit counts only the plan
        // matches.
        counter_data = 0;
        TextView text = dialog.findViewById(R.id.tm_service_tv_remark);
        text.setText("Filter By Plan");
        final EditText tm_report_tl_name_search_input  = dialog.findViewById(R.id.tm_report_tl_name_search_input);
        Button tm_report_tl_search_submit  = dialog.findViewById(R.id.tm_report_tl_search_submit);
        tm_report_tl_search_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TL_name = tm_report_tl_name_search_input.getText().toString();
                ArrayList<Tele_Campaign_Repert_Model> secondList = new ArrayList<>();
                for (Tele_Campaign_Repert_Model item: tele_report_list )
                {
                    if (item.tvReport_Plan.equalsIgnoreCase(TL_name))
                    {
                        secondList.add(item);
                        counter_data++;
                    }
                }
                txt_counter.setText("Total Data:"+counter_data);
                // Pointing the export list at the filtered copy makes a following CSV export
                // contain only these rows.
                tm_report_export_csv_array = secondList;
                tele_campaign_report_adapter = new Tele_Campaign_Report_Adapter(Tele_Campaign_Report.this, secondList);
                recyclerview_retail_report.setAdapter(tele_campaign_report_adapter);
                dialog.dismiss();
            }
        });
        dialog.show();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
//This makes the dialog take up the full width
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

}
