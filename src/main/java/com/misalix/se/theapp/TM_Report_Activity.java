/*
 * Shows a paged list of lead records fetched by POST from a report service. The user can narrow
 * the list in memory by connection type or by a typed name, reload it for a date range, and export
 * whatever list is on screen as a CSV file. Page loads go through requestVolley and loadResponse,
 * which append rows to tm_report_list and rebuild the adapter; scrolling to the last row asks for
 * the next page unless a filter flag is set. A separate chain of per-row lookups (docboy,
 * subadmin, manager, retailer, then TM) swaps ids in one row for user names through
 * loadResponseManager. The progress dialog, page counter, row counter and loading flags are plain
 * fields that Volley callbacks change on the main thread.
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
import android.support.v7.widget.DefaultItemAnimator;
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
import com.misalix.se.theapp.Adapters.TM_Report_Adapter;
import com.misalix.se.theapp.DataModel.TM_Report_Datamodel;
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
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements the EasyPermissions callbacks so the storage permission result for the CSV export
 * comes back to onPermissionsGranted or onPermissionsDenied on this same activity.
 */
public class TM_Report_Activity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {
    private static final String TAG = "TM_Report";
    /**
     * One dialog instance shared by page loads, the date filter, refresh, reset and the lookup
     * chain; every one of those paths shows or dismisses this same object.
     */
    private FlipProgressDialog pd;
    private RecyclerView tm_report_recyclerView;
    /**
     * Every row parsed so far across all loaded pages; refresh, reset and a successful date filter
     * clear it before loading again, while the in-memory filters only read it.
     */
    private ArrayList<TM_Report_Datamodel> tm_report_list;
    private TextView tm_report_btnExportCsv;
    /**
     * Replaced by a new adapter on every load, lookup reply and filter instead of being updated in
     * place.
     */
    TM_Report_Adapter tm_report_adapter;

    private String TL_name;
    private String selectedDate = "";
    Calendar myCalendar = Calendar.getInstance();
    /**
     * Text of the spinner item picked last; the scroll listener asks for more pages only while
     * this equals "Select".
     */
    String selectedItem;
    TextView txt_counter;
    /**
     * Row count shown in the "Total Data" label; page loads add to it, and the filters, reset and
     * refresh start it again from zero.
     */
    int counter_data = 0;

    TextView tm_report_modify_date_to,tm_report_modify_date_from;

    String docboy_id,manager_id,subadmin_id,tm,retailer_id;
    /**
     * Passed down the lookup chain so loadResponseManager knows which setter gets the user name;
     * they are final with literal values, which lets them serve as switch case labels there.
     */
    final String FIELD_RETAILER = "Retailer";
    final String FIELD_DOCBOY = "Docboy;";
    final String FIELD_MANAGER = "Manager";
    final String FIELD_TM = "Tm";
    final String FIELD_SUBADMIN = "SubAdmin";
    final String FIELD_SALES = "Sales";
    /**
     * Overwritten by every parsed row, so the label shows the value from the last row of the
     * latest reply.
     */
    String total_lead;
    /**
     * lengthCounter counts docboy lookups started; leadLength is the row count of the latest page.
     * A TM reply that arrives when both are equal dismisses the dialog and sets the count back to
     * 0.
     */
    int lengthCounter = 0,leadLength;
    ImageView tm_service_report_exit;

    RequestQueue requestQueue;
    SwipeRefreshLayout swipeRefreshLayout;

    Spinner filter_spinner_tm_report;
    LinearLayout  tm_report_filter_text_linear;

    /**
     * isLoading blocks a second page request while one is running; date_filter and other_filter
     * mark that the list shows a date range or an in-memory subset, and either one stops scroll
     * paging.
     */
    boolean isLoading = false,date_filter = false,other_filter=false;

    String modify_from_date,modify_to_date;

    /**
     * Page number appended to the lead endpoint; raised before each scroll request and lowered
     * again when that request fails, so the next scroll asks for the same page again.
     */
    int pageCount = 1;

    boolean csv_export = false;

    /**
     * The list the CSV button writes. It points at tm_report_list itself after a load or lookup,
     * and at the filtered copy after a filter.
     */
    ArrayList<TM_Report_Datamodel> tm_report_export_csv_array;
    /**
     * Set when the export button is clicked and reused by onPermissionsGranted, so the file name
     * carries the click time even if the permission prompt comes first.
     */
    String currentDateandTime;

    /**
     * Request code handed to EasyPermissions for the storage permissions.
     */
    public static final int ALL_PERM = 967;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tm__report_);
        // One queue for the page, date and lookup requests alike.
        requestQueue = Volley.newRequestQueue(this);

        tm_service_report_exit = findViewById(R.id.exit_tm_report);
        txt_counter = findViewById(R.id.txt_counter);


        // Leaves the app entirely rather than just this screen: the task goes to the back, this
        // process is killed, and System.exit follows.
        tm_service_report_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "onClick: rep logout");
                //Exit the app
                moveTaskToBack(true);
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);
            }
        });


        tm_report_filter_text_linear = findViewById(R.id.tm_report_filter_text_linear);

        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);

        tm_report_export_csv_array = new ArrayList<>();

        // Cancelable, so a user can close the loading dialog with back while a request is still
        // running.
        pd = new FlipProgressDialog(this);
        pd.setMessage("Loading data...");
        pd.setCancelable(true);
        pd.setImage(R.drawable.loader_logo);

        ImageView back_tm_Report = findViewById(R.id.back_tm_Report);
        back_tm_Report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TM_Report_Activity.this.finish();
            }
        });

        tm_report_list = new ArrayList<>();
        tm_report_recyclerView = findViewById(R.id.tm_report_recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // A LinearLayoutManager is required here because isLastItemDisplaying casts the layout
        // manager to that type.
        tm_report_recyclerView.setLayoutManager(layoutManager);
        tm_report_recyclerView.setItemAnimator(new DefaultItemAnimator());


        tm_report_btnExportCsv = findViewById(R.id.tm_report_btnExportCsv);

        filter_spinner_tm_report = findViewById(R.id.filter_spinner_tm_report);
        // The item texts come from a resource array; the listener below matches them by exact
        // text, so a renamed entry there falls through every branch.
        String[] items = getResources().getStringArray(R.array.filter);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.tm_report_filter_layout, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        filter_spinner_tm_report.setAdapter(adapter);

        filter_spinner_tm_report.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // After a name or date dialog opens, the spinner is set back to position 0, so
                // choosing the same filter again fires onItemSelected again instead of being
                // ignored as an unchanged selection.
                selectedItem = parent.getItemAtPosition(position).toString();
                if (selectedItem.contentEquals("By Sales")){
                    // Every branch hides the filter text row before acting.
                    tm_report_filter_text_linear.setVisibility(View.GONE);

                    showGenericDialog_plan(selectedItem);
                    filter_spinner_tm_report.setSelection(0);

                }else if (selectedItem.contentEquals("By TM")){
                    tm_report_filter_text_linear.setVisibility(View.GONE);

                    showGenericDialog_plan(selectedItem);
                    filter_spinner_tm_report.setSelection(0);
                }else if (selectedItem.contentEquals("By Retailer")){
                    tm_report_filter_text_linear.setVisibility(View.GONE);

                    showGenericDialog_plan(selectedItem);
                    filter_spinner_tm_report.setSelection(0);
                }else if (selectedItem.contentEquals("By Manager")){
                    tm_report_filter_text_linear.setVisibility(View.GONE);

                    showGenericDialog_plan(selectedItem);
                    filter_spinner_tm_report.setSelection(0);

                }else if (selectedItem.contentEquals("By Docboy")){
                    tm_report_filter_text_linear.setVisibility(View.GONE);

                    showGenericDialog_plan(selectedItem);
                    filter_spinner_tm_report.setSelection(0);
                }else if (selectedItem.contentEquals("By Modify Date")){
                    tm_report_filter_text_linear.setVisibility(View.GONE);

                    Toast.makeText(getApplicationContext(), "Items being filtered By Modify Date", Toast.LENGTH_SHORT).show();
                    showGenericDialog_by_modify_date();
                    filter_spinner_tm_report.setSelection(0);
                }else if (selectedItem.contentEquals("By CType : fresh")) {

                    tm_report_filter_text_linear.setVisibility(View.GONE);

                    Toast.makeText(getApplicationContext(), "Items filtered By Connection Type: Fresh", Toast.LENGTH_SHORT).show();


                    // Builds a new list from rows whose connection type equals "fresh" ignoring
                    // case, so "FRESH" and "Fresh" match as well; tm_report_list stays whole for
                    // later filters.
                    ArrayList<TM_Report_Datamodel> secondList = new ArrayList<>();
                    counter_data = 0;
                    for (TM_Report_Datamodel tm_report : tm_report_list) {


                        if (tm_report.getTvReport_C_type().equalsIgnoreCase("fresh")) {
                            secondList.add(tm_report);
                            counter_data++;
                        }
                    }
                    // With 7 matches and a total_lead of 120, the label reads "Total Data:7/120".
                    txt_counter.setText("Total Data:" + counter_data + "/" + total_lead);
                    tm_report_export_csv_array = secondList;
                    // Marks the list as a subset so scrolling to its end does not fetch and append
                    // another page.
                    other_filter = true;
                    Log.d(TAG, "onItemSelected: "+tm_report_export_csv_array);
                    tm_report_adapter = new TM_Report_Adapter(secondList, TM_Report_Activity.this);
                    tm_report_recyclerView.setAdapter(tm_report_adapter);

                }else if (selectedItem.contentEquals("By CType : mnp")) {
                    tm_report_filter_text_linear.setVisibility(View.GONE);

                    Toast.makeText(getApplicationContext(), "Items filtered By Connection Type: mnp", Toast.LENGTH_SHORT).show();


                    // Same steps as the fresh filter, matching connection type "mnp" ignoring
                    // case.
                    ArrayList<TM_Report_Datamodel> secondList = new ArrayList<>();
                    counter_data = 0;
                    for (TM_Report_Datamodel tm_report : tm_report_list) {


                        if (tm_report.getTvReport_C_type().equalsIgnoreCase("mnp")) {
                            secondList.add(tm_report);
                            counter_data++;
                        }
                    }
                    txt_counter.setText("Total Data:" + counter_data + "/" + total_lead);
                    tm_report_export_csv_array = secondList;
                    other_filter = true;
                    tm_report_adapter = new TM_Report_Adapter(secondList, TM_Report_Activity.this);
                    tm_report_recyclerView.setAdapter(tm_report_adapter);


                }else if (selectedItem.contentEquals("Reset Filter")){
                    tm_report_filter_text_linear.setVisibility(View.GONE);

                    // Goes back to page 1 with an empty list and both filter flags cleared, the
                    // same state a swipe refresh sets up; offline, nothing is cleared.
                    if (Util.isOnline(TM_Report_Activity.this)) {
                        pd.show();
                        pageCount = 1;
                        tm_report_list.clear();
                        counter_data = 0;
                        date_filter = false;
                        other_filter = false;
                        requestVolley("", "", "", pageCount);
                    } else {
                        Toast.makeText(TM_Report_Activity.this, "Check internet Connection", Toast.LENGTH_SHORT).show();
                    }
                    filter_spinner_tm_report.setSelection(0);

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        // Initial load of page 1. Offline, the list stays empty until a refresh or reset is made
        // while online.
        if (Util.isOnline(TM_Report_Activity.this)) {
            pd.show();
            requestVolley("1", "", "", pageCount);

        } else {
            Toast.makeText(TM_Report_Activity.this, "Check internet Connection", Toast.LENGTH_SHORT).show();
        }


        // onScrollStateChanged runs only when the scroll state changes, such as when a drag starts
        // or a fling stops, not on every scrolled pixel.
        tm_report_recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                Log.d(TAG, "onScrollStateChanged: "+date_filter);


                // Pages only when no filter is chosen and the list is not a date range or an
                // in-memory subset.
                if (selectedItem.contentEquals("Select") && !date_filter && !other_filter){
                    if (isLastItemDisplaying(recyclerView)) {
                        // isLoading keeps repeated state changes at the list end from sending a
                        // request per event; with pageCount 2 this asks for page 3, and a failure
                        // lowers it back to 2.
                        if (!isLoading) {
                            pd.show();
                            isLoading = true;
                            pageCount++;
                            date_filter = false;
                            other_filter = false;
                            System.out.println("Page counter: "+pageCount);
                            System.out.println("is last "+isLastItemDisplaying(recyclerView)+"is loading:"+isLoading);
                            requestVolley("", "", "", pageCount);
                        }
                    }

                }
            }
        });


        tm_report_btnExportCsv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    Log.d("csv:", getListAsCsvString(tm_report_export_csv_array));

                    // The pattern uses only dashes and underscores as separators, so the result
                    // can go straight into a file name.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss-SSS");
                    currentDateandTime = sdf.format(new Date());

                    // The file is written either at once, if permission is already held, or later
                    // from onPermissionsGranted.
                    callForPermissions();

            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh also drops any spinner filter and returns the spinner to position 0.
                tm_report_filter_text_linear.setVisibility(View.GONE);

                filter_spinner_tm_report.setSelection(0);


                if (Util.isOnline(TM_Report_Activity.this)) {
                    pd.show();
                    date_filter = false;
                    other_filter = false;
                    pageCount = 1;
                    tm_report_list.clear();
                    counter_data = 0;
                    requestVolley("1", "", "", pageCount);
                } else {
                    Toast.makeText(TM_Report_Activity.this, "Check internet Connection", Toast.LENGTH_SHORT).show();
                }

                // The pull indicator is stopped right away; the progress dialog shows that loading
                // continues.
                swipeRefreshLayout.setRefreshing(false);
            }
        });

    }

    /**
     * True only when the adapter has rows and the last completely visible position is the final
     * index; with 20 rows, row 19 must be fully on screen. A last row that is only partly visible
     * does not count.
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
     * Writes a header and then sBody into a file in a fixed folder under the external storage
     * root, creating the folder when absent. An IOException is only printed, and the saved toast
     * is then not shown.
     */
    public void generateCSV(Context context, String  sFileName, String sBody)
    {

        try
        {
            File root = new File(Environment.getExternalStorageDirectory(), "Northwind Telecom");
            if (!root.exists())
            {
                root.mkdirs();
            }
            File gpxfile = new File(root, sFileName);
            FileWriter writer = new FileWriter(gpxfile);
            // The 18 column names follow the same order as the arguments loadResponse passes to
            // the TM_Report_Datamodel constructor.
            String item = "modify_date,phone,alt_phone,name,plan,avcv,reject_reason,retailer_id,sales,docboy_id,manager_id,tm,ctype,subadmin_id,status,doc_status,mnp_feedback,port_sent_date";
            writer.append(item);
            writer.append(sBody);

            writer.flush();
            writer.close();
            Toast.makeText(context, "File Saved at internal storage/Northwind Telecom", Toast.LENGTH_SHORT).show();
        }
        catch(IOException e)
        {
            e.printStackTrace();

        }
    }


    /**
     * Joins each model's toString with a comma between rows; three rows A, B and C give "A,B,C"
     * and an empty list gives "". The comma test looks at the builder length, so a first row whose
     * text is empty gets no comma after it.
     */
    public String getListAsCsvString(ArrayList<TM_Report_Datamodel> serviceDataModels) {

        StringBuilder sb = new StringBuilder();

        for (TM_Report_Datamodel object : serviceDataModels) {
            if (sb.length() != 0) {
                Log.d("SB", sb.toString());
                sb.append(",");
            }
            sb.append(object);
        }
        return sb.toString();
    }

    /**
     * Both read and write storage are required; if either is missing, both are requested with a
     * rationale message and the answer arrives through onRequestPermissionsResult.
     */
    public void callForPermissions(){
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE};

        if (EasyPermissions.hasPermissions(this, perms)) {
            generateCSV(this, "TM_Report" + currentDateandTime + ".csv", getListAsCsvString(tm_report_export_csv_array));

        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, "Denying app permissions might not let your app work properly ....",
                    ALL_PERM, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Uses the timestamp fixed at the click and whatever list tm_report_export_csv_array
        // points at when the grant arrives.
        generateCSV(this, "TM_Report" + currentDateandTime + ".csv", getListAsCsvString(tm_report_export_csv_array));
        Log.d(TAG, "onPermissionsGranted:" + requestCode + ":" + perms.size());
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Log.d(TAG, "onPermissionsDenied:" + requestCode + ":" + perms.size());

        // When the user chose not to be asked again, the only way forward is the app settings
        // screen; otherwise nothing happens until the next export click.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }




    /**
     * Writes myCalendar's date into both date fields in MM/dd/yy with the US locale, a different
     * format from the yyyy-MM-dd that getDate writes.
     */
    private void updateLabel() {
        String myFormat = "MM/dd/yy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        tm_report_modify_date_to.setText(sdf.format(myCalendar.getTime()));
        tm_report_modify_date_from.setText(sdf.format(myCalendar.getTime()));

    }

    /**
     * POSTs the stored user type and id to the lead endpoint with pageCount appended to the path.
     * A reply that is exactly two double quotes counts as no more data; any other reply goes to
     * loadResponse.
     */
    public void requestVolley(final String stage, final String to_date, final String from_date,int pageCount){

        final StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://reports.example/rest/lead/"+pageCount, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // Both stored date bounds are cleared on every reply, whatever it holds.
                modify_from_date = "";
                modify_to_date = "";
                Log.d("response",""+s);

                    String blanktext = "\"\"";
                   if (s.contentEquals(blanktext)) {
                       Toast.makeText(TM_Report_Activity.this, "No more Data Found", Toast.LENGTH_SHORT).show();
                       pd.dismiss();
                   }
                    else {
                       loadResponse(s);
                   }
                }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                String s = " Something went wrong please try again";
                if(volleyError.getMessage() == null){
                    s = " Something went wrong please try again";
                }
                else {
                    s = volleyError.getMessage();
                }
                Toast.makeText(TM_Report_Activity.this, s, Toast.LENGTH_LONG).show();
                Log.d("error", s);
                pd.dismiss();
                isLoading = false;
                TM_Report_Activity.this.pageCount--;
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError{
                Map<String, String>  params = new HashMap<String, String>();
                params.put("accept","application/json");
                params.put("Content-Type","application/x-www-form-urlencoded");
                return params;
            }


            @Override

            protected Map<String,String> getParams(){
                Map<String,String> params = new HashMap<String, String>();
                String userType,userID;
                SharedPreferences pref = getSharedPreferences("user_info", MODE_PRIVATE);
                userType = pref.getString("user_type", null);
                userID = pref.getString("ID", null);
                System.out.println("userType :"+userType+" userID : "+userID);
                params.put("user_type",userType);
                params.put("user_id",userID);
                System.out.println(Arrays.asList(params));
                return params;
            }


        };

        requestQueue.add(stringRequest);
    }

    /**
     * Parses one page reply into models, appends them to tm_report_list and rebuilds the adapter
     * over the whole list.
     */
    public void loadResponse(String response){
        // A reply containing "no data found!" anywhere is shown as a toast, and the page number is
        // lowered so the same page is asked for again.
        if (!response.contains("no data found!")){
            try {

                // Any reply that is not a JSON array, or a row missing one of the keys read below,
                // throws and lands in the catch. Rows already added from this page stay in
                // tm_report_list, but the adapter is not rebuilt.
                JSONArray array = new JSONArray(response);
                String phone, name, alt_phone, modify_date, plan, avcv,reject_reason,
                        sales, ctype, status, doc_status, mnp_feedback,
                        port_sent_date;

                // Kept in a field so requestVolleyTM can compare it with lengthCounter.
                leadLength = array.length();

                for (int i = 0; i < leadLength; i++) {
                    JSONObject object = array.getJSONObject(i);

                    // Android's getString turns a JSON null into the text null, so every field
                    // treats empty text, null and a quoted null alike and stores "".
                    name = object.getString("name");
                    if (name.isEmpty() || name.contentEquals("\"null\"") || name.contentEquals("null")) {
                        name = "";
                    }

                    phone = object.getString("phone");
                    if (phone.isEmpty() || phone.contentEquals("\"null\"") || phone.contentEquals("null")) {
                        phone = "";
                    }


                    alt_phone = object.getString("alt_phone");
                    if (alt_phone.isEmpty() || alt_phone.contentEquals("\"null\"") || alt_phone.contentEquals("null")) {
                        alt_phone = "";
                    }


                    status = object.getString("status");
                    if (status.isEmpty() || status.contentEquals("\"null\"") || status.contentEquals("null")) {
                        status = "";
                    }


                    modify_date = object.getString("modify_date");
                    if (modify_date.isEmpty() || modify_date.contentEquals("\"null\"") || modify_date.contentEquals("null")) {
                        modify_date = "";
                    }

                    // Read from every row; only the value from the last row is left after the
                    // loop.
                    total_lead = object.getString("total_lead");
                    if (total_lead.isEmpty() || total_lead.contentEquals("\"null\"") || total_lead.contentEquals("null")) {
                        total_lead = "";
                    }


                    plan = object.getString("plan");
                    if (plan.isEmpty() || plan.contentEquals("\"null\"") || plan.contentEquals("null")) {
                        plan = "";
                    }

                    avcv = object.getString("avcv");
                    if (avcv.isEmpty() || avcv.contentEquals("\"null\"") || avcv.contentEquals("null")) {
                        avcv = "";
                    }


                    reject_reason = object.getString("avcv_reject_reason");
                    if (reject_reason.isEmpty() || reject_reason.contentEquals("\"null\"") || reject_reason.contentEquals("null")) {
                        reject_reason = "";
                    }

                    sales = object.getString("sales");
                    if (sales.isEmpty() || sales.contentEquals("\"null\"") || sales.contentEquals("null")) {
                        sales = "";
                    }

                    // getString throws when a key is absent, so this key has to exist in every row
                    // even though the value goes no further than this local.
                    String telecaller_id = object.getString("telecaller_id");
                    if (telecaller_id.isEmpty() || telecaller_id.contentEquals("\"null\"") || telecaller_id.contentEquals("null")) {
                        telecaller_id = "";
                    }


                    // These ids are stored in activity fields, so after the loop they hold only
                    // the last row's values; each model keeps its own copy.
                    docboy_id = object.getString("docboy_id");
                    if (docboy_id.isEmpty() || docboy_id.contentEquals("\"null\"") || docboy_id.contentEquals("null")) {
                        docboy_id = "";
                    }


                    manager_id = object.getString("manager_id");
                    if (manager_id.isEmpty() || manager_id.contentEquals("\"null\"") || manager_id.contentEquals("null")) {
                        manager_id = "";
                    }


                    subadmin_id = object.getString("subadmin_id");
                    if (subadmin_id.isEmpty() || subadmin_id.contentEquals("\"null\"") || subadmin_id.contentEquals("null")) {
                        subadmin_id = "";
                    }


                    String fac_id = object.getString("fac_id");
                    if (fac_id.isEmpty() || fac_id.contentEquals("\"null\"") || fac_id.contentEquals("null")) {
                        fac_id = "";
                    }

                    tm = object.getString("tm");
                    if (tm.isEmpty() || tm.contentEquals("\"null\"") || tm.contentEquals("null")) {
                        tm = "";
                    }

                    retailer_id = object.getString("retailer_id");
                    if (retailer_id.isEmpty() || retailer_id.contentEquals("\"null\"") || retailer_id.contentEquals("null")) {
                        retailer_id = "";
                    }


                    ctype = object.getString("ctype");
                    if (ctype.isEmpty() || ctype.contentEquals("\"null\"") || ctype.contentEquals("null")) {
                        ctype = "";
                    }


                    doc_status = object.getString("doc_status");
                    if (doc_status.isEmpty() || doc_status.contentEquals("\"null\"") || doc_status.contentEquals("null")) {
                        doc_status = "";
                    }


                    mnp_feedback = object.getString("mnp_feedback");
                    if (mnp_feedback.isEmpty() || mnp_feedback.contentEquals("\"null\"") || mnp_feedback.contentEquals("null")) {
                        mnp_feedback = "";
                    }

                    port_sent_date = object.getString("port_sent_date");
                    if (port_sent_date.isEmpty() || port_sent_date.contentEquals("\"null\"") || port_sent_date.contentEquals("null")) {
                        port_sent_date = "";
                    }

                    // Argument order matches the CSV header columns written by generateCSV.
                    TM_Report_Datamodel tm_report_dataModel = new TM_Report_Datamodel(modify_date, phone, alt_phone, name, plan, avcv,reject_reason,
                            retailer_id, sales, docboy_id, manager_id, tm, ctype, subadmin_id, status, doc_status, mnp_feedback,
                            port_sent_date);

                    pd.dismiss();
                    tm_report_list.add(tm_report_dataModel);
                    // counter_data keeps growing across pages; two replies of 20 rows make it 40.
                    counter_data++;
                }

                Log.d("TM_Report", "loadResponse: "+counter_data);
                txt_counter.setText("Total Data:" + counter_data + "/" + total_lead);
                // Points the export at the full list, so a subset chosen earlier is no longer what
                // the CSV writes.
                tm_report_export_csv_array = tm_report_list;
                tm_report_adapter = new TM_Report_Adapter(tm_report_list, this);
                tm_report_recyclerView.setAdapter(tm_report_adapter);
                tm_report_adapter.notifyDataSetChanged();
                // Released only after the adapter is in place, so the next scroll-end event can
                // ask for a further page.
                isLoading = false;
            }

            catch(JSONException exc){
                Log.d("error",exc.toString());
                Toast.makeText(this, "Something went wrong", Toast.LENGTH_SHORT).show();
                pd.dismiss();
                isLoading = false;
                pageCount--;
            }

        }
        else{
            Toast.makeText(this, response, Toast.LENGTH_SHORT).show();
            pd.dismiss();
            isLoading = false;
            pageCount--;
        }

    }

    /**
     * POSTs the retailer id to get_user and writes the returned name into the row. The TM lookup
     * then starts, after a reply or an error alike, as long as the captured TM value is not null
     * or the text null.
     */
    public void requestVolleyRetailer(final String id, final TM_Report_Datamodel item, final String field_name){
        // this row's own id for the next lookup (the field holds the last parsed row's)
        final String tm = item.getTvReport_TM();

        final StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://reports.example/rest/get_user", new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.d("response "+id+field_name+":",s);
                loadResponseManager(s,item,field_name);

                //After executing Retailer name , TM name will be loaded
                if (tm != null && !tm.contentEquals("null")){
                    requestVolleyTM( tm, item,FIELD_TM);
                }

            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                //After executing Retailer name , TM name will be loaded

                if (tm != null && !tm.contentEquals("null")){
                    requestVolleyTM( tm, item,FIELD_TM);
                }

                String s = " Something went wrong please try again";
                if(volleyError.getMessage() == null){
                    // With no Volley message, the id is put in front so the log shows which lookup
                    // failed.
                    s = id +" Something went wrong please try again";
                }
                else {
                    s = volleyError.getMessage();
                }
                Log.d("error "+id+":", s);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError{
                Map<String, String>  params = new HashMap<String, String>();
                params.put("accept","application/json");
                params.put("Content-Type","application/x-www-form-urlencoded");
                return params;
            }


            @Override

            protected Map<String,String> getParams(){
                Map<String,String> params = new HashMap<String, String>();
                String userType,userID;
                SharedPreferences pref = getSharedPreferences("user_info", MODE_PRIVATE);
                userType = pref.getString("user_type", null);
                userID = pref.getString("ID", null);
                System.out.println("userType :"+userType+" userID : "+userID);
                // get_user receives only the id; the user type and id read above are logged but
                // not sent.
                params.put("id",id);
                return params;
            }


        };

        addLookup(stringRequest, id);
    }

    /**
     * First link of the lookup chain for one row. It shows the dialog and counts one more started
     * chain in lengthCounter, which requestVolleyTM later compares with leadLength.
     */
    public void requestVolleyDocboy(final String id,final TM_Report_Datamodel item,final String field_name){
        // this row's own id for the next lookup (the field holds the last parsed row's)
        final String subadmin_id = item.getTvReportParent_subadmin();

                pd.show();
                // With a 20-row page, lengthCounter reaches 20 once twenty docboy lookups have
                // been started.
                lengthCounter++;

        final StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://reports.example/rest/get_user", new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.d("response "+id+field_name+":",s);

                // Passing FIELD_DOCBOY as field_name makes loadResponseManager fill the docboy
                // name.
                loadResponseManager(s,item,field_name);

                //After executing Docboy name , Subadmin_name will be loaded

                if (subadmin_id != null && !subadmin_id.contentEquals("null")){
                    requestVolleySubAdmin( subadmin_id, item,FIELD_SUBADMIN);
                }

            }


        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                //After executing Docboy name , Subadmin_name will be loaded

                if (subadmin_id != null && !subadmin_id.contentEquals("null")){
                    requestVolleySubAdmin( subadmin_id, item,FIELD_SUBADMIN);
                }


                String s = " Something went wrong please try again";
                if(volleyError.getMessage() == null){
                    s = id +" Something went wrong please try again";
                }
                else {
                    s = volleyError.getMessage();
                }
                Log.d("error "+id+":", s);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError{
                Map<String, String>  params = new HashMap<String, String>();
                params.put("accept","application/json");
                params.put("Content-Type","application/x-www-form-urlencoded");
                return params;
            }


            @Override

            protected Map<String,String> getParams(){
                Map<String,String> params = new HashMap<String, String>();
                String userType,userID;
                SharedPreferences pref = getSharedPreferences("user_info", MODE_PRIVATE);
                userType = pref.getString("user_type", null);
                userID = pref.getString("ID", null);
                System.out.println("userType :"+userType+" userID : "+userID);
                // Only the looked-up id goes in the body, the same as in the other get_user
                // lookups.
                params.put("id",id);
                return params;
            }


        };

        addLookup(stringRequest, id);
    }

    /**
     * Last link of the chain. It receives no further lookup, and it is where the shared dialog
     * gets dismissed once the started-chain count matches the page's row count.
     */
    public void requestVolleyTM(final String id,final TM_Report_Datamodel item,final String field_name){

        final StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://reports.example/rest/get_user", new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String s) {

                Log.d("Length Counter",String.valueOf(lengthCounter));
                Log.d("Lead Length",String.valueOf(leadLength));

                // The check runs before the name is applied and on both reply and error, so the
                // matching TM reply closes the dialog even when its own lookup failed.
                if (lengthCounter == leadLength) {
                    pd.dismiss();
                    lengthCounter = 0;
                }
                Log.d("response"+id+field_name,s);
                // Applies the TM name after the dialog check, so the dialog can close just before
                // the last name shows.
                loadResponseManager(s,item,field_name);

            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {


                if (lengthCounter == leadLength) {
                    pd.dismiss();
                    lengthCounter = 0;
                }

                String s = " Something went wrong please try again";
                if(volleyError.getMessage() == null){
                    s = id +" Something went wrong please try again";
                }
                else {
                    s = volleyError.getMessage();
                }
                Log.d("error "+id+":", s);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError{
                Map<String, String>  params = new HashMap<String, String>();
                params.put("accept","application/json");
                params.put("Content-Type","application/x-www-form-urlencoded");
                return params;
            }


            @Override

            protected Map<String,String> getParams(){
                Map<String,String> params = new HashMap<String, String>();
                String userType,userID;
                SharedPreferences pref = getSharedPreferences("user_info", MODE_PRIVATE);
                userType = pref.getString("user_type", null);
                userID = pref.getString("ID", null);
                System.out.println("userType :"+userType+" userID : "+userID);
                params.put("id",id);
                return params;
            }


        };

        addLookup(stringRequest, id);
    }

    /**
     * Writes the subadmin name into the row, then continues with the manager id captured here,
     * after a reply or an error alike.
     */
    public void requestVolleySubAdmin(final String id,final TM_Report_Datamodel item,final String field_name){
        // this row's own id for the next lookup (the field holds the last parsed row's)
        final String manager_id = item.getTvReport_manager();

        final StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://reports.example/rest/get_user", new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.d("response "+id+field_name+":",s);
                loadResponseManager(s,item,field_name);

                //After executing subadmin name, Manager name will be loaded

                if (manager_id != null && !manager_id.contentEquals("null")){
                    requestVolleyManager( manager_id, item,FIELD_MANAGER);
                }

            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                //After executing subadmin name, Manager name will be loaded

                if (manager_id != null && !manager_id.contentEquals("null")){
                    requestVolleyManager( manager_id, item,FIELD_MANAGER);
                }
                String s = " Something went wrong please try again";
                if(volleyError.getMessage() == null){
                    s = id +" Something went wrong please try again";
                }
                else {
                    s = volleyError.getMessage();
                }
                Log.d("error "+id+":", s);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError{
                Map<String, String>  params = new HashMap<String, String>();
                params.put("accept","application/json");
                params.put("Content-Type","application/x-www-form-urlencoded");
                return params;
            }


            @Override

            protected Map<String,String> getParams(){
                Map<String,String> params = new HashMap<String, String>();
                String userType,userID;
                SharedPreferences pref = getSharedPreferences("user_info", MODE_PRIVATE);
                userType = pref.getString("user_type", null);
                userID = pref.getString("ID", null);
                System.out.println("userType :"+userType+" userID : "+userID);
                params.put("id",id);
                return params;
            }


        };

        addLookup(stringRequest, id);
    }

    /**
     * Writes the manager name into the row, then continues with the retailer id captured here,
     * after a reply or an error alike.
     */
    public void requestVolleyManager(final String id,final TM_Report_Datamodel item,final String field_name){
        // this row's own id for the next lookup (the field holds the last parsed row's)
        final String retailer_id = item.getTvReport_Retailer();

        final StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://reports.example/rest/get_user", new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.d("response "+id+field_name+":",s);
                loadResponseManager(s,item,field_name);

                //After executing manager name, Retailor name will be loaded
                if (retailer_id != null && !retailer_id.contentEquals("null")){
                    requestVolleyRetailer(retailer_id,item,FIELD_RETAILER);
                }


            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                //After executing manager name, Retailor name will be loaded
                if (retailer_id != null && !retailer_id.contentEquals("null")){
                    requestVolleyRetailer(retailer_id,item,FIELD_RETAILER);
                }
                String s = " Something went wrong please try again";
                if(volleyError.getMessage() == null){
                    s = id +" Something went wrong please try again";
                }
                else {
                    s = volleyError.getMessage();
                }
                Log.d("error "+id+":", s);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError{
                Map<String, String>  params = new HashMap<String, String>();
                params.put("accept","application/json");
                params.put("Content-Type","application/x-www-form-urlencoded");
                return params;
            }


            @Override

            protected Map<String,String> getParams(){
                Map<String,String> params = new HashMap<String, String>();
                String userType,userID;
                SharedPreferences pref = getSharedPreferences("user_info", MODE_PRIVATE);
                userType = pref.getString("user_type", null);
                userID = pref.getString("ID", null);
                System.out.println("userType :"+userType+" userID : "+userID);
                params.put("id",id);
                return params;
            }


        };

        addLookup(stringRequest, id);
    }

    // A row without this id asks for no name: the next lookup follows as after a failed one.
    private void addLookup(StringRequest stringRequest, String id){
        // deliverError calls the request's error listener at once without going to the network, so
        // the chain carries on to its next link.
        if (id.isEmpty()) stringRequest.deliverError(new VolleyError());
        else requestQueue.add(stringRequest);
    }

    /**
     * Applies a get_user reply to one row, picking the setter by field_name, and then redraws the
     * whole list.
     */
    public void loadResponseManager(String response,TM_Report_Datamodel item,final String field_name){

        if (!response.contains("no data found!")){
            try {

                JSONArray array = new JSONArray(response);
                int length = array.length();

                for (int i = 0;i<length;i++){
                    JSONObject object = array.getJSONObject(i);
                    // Each array element overwrites the same field, so when the reply holds
                    // several users, the last username wins.
                    String username = object.getString("username");

                    // A field_name that matches no case changes nothing, yet the list is still
                    // redrawn below.
                    switch (field_name){
                        case FIELD_RETAILER:
                            item.setTvReport_Retailer(username);
                            break;
                        case FIELD_DOCBOY:
                            item.setTvReport_Doc_boy(username);
                            break;
                        case FIELD_MANAGER:
                            item.setTvReport_manager(username);
                            break;
                        case FIELD_SALES:
                            item.setTvReport_sales(username);
                            break;
                        case FIELD_SUBADMIN:
                            item.setTvReportParent_subadmin(username);
                            break;
                        case FIELD_TM:
                            item.setTvReport_TM(username);
                            break;
                            default:
                                break;
                    }

                }
                // Rebuilds over the full list and points the export back at it, so any subset
                // shown at that moment is replaced by all rows.
                tm_report_export_csv_array = tm_report_list;
                tm_report_adapter = new TM_Report_Adapter(tm_report_list,this);
                tm_report_recyclerView.setAdapter(tm_report_adapter);
                tm_report_adapter.notifyDataSetChanged();
            }

            catch(JSONException exc){
                Log.d("error",exc.toString());
                Toast.makeText(this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }

        }
        else{
            // A "no data found!" reply leaves the row's id in place and only shows the reply text.
            Toast.makeText(this, response, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Lets the user pick from and to dates; Go reloads the list for that range from the server.
     */
    public void showGenericDialog_by_modify_date() {
        final Dialog dialog = new Dialog(TM_Report_Activity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back does not close this dialog, but a touch outside it does.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setContentView(R.layout.activity_tm__report__by_modify_time__custom__dialog_);

        // Kept in fields so the date listeners and updateLabel can reach the views of the dialog
        // that is currently open.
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

        final Button tm_report_tl_modify_date_go = dialog.findViewById(R.id.tm_report_tl_modify_date_go);
        tm_report_tl_modify_date_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads whatever the two views show, including their layout text when no date was
                // picked.
                modify_from_date = tm_report_modify_date_from.getText().toString();
                modify_to_date = tm_report_modify_date_to.getText().toString();

                System.out.println("Date from :"+modify_from_date+"date to"+modify_to_date);

                if (Util.isOnline(TM_Report_Activity.this)) {
                    // The date request has no page number; on success it sets date_filter so
                    // scrolling does not page on top of the range.
                    pageCount = 1;
                    requestVolleyDateFilter(modify_to_date, modify_from_date);
                } else {
                    Toast.makeText(TM_Report_Activity.this, "Check Internet Connection", Toast.LENGTH_SHORT).show();
                }

                // Closes the dialog whether or not the request was sent.
                dialog.dismiss();
            }
        });


        dialog.show();

        // Stretches the dialog to the screen width while its height follows its content.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    /**
     * Opens a date picker on today's date and writes the chosen day into tv as yyyy-MM-dd.
     */
    public void getDate(final TextView tv) {
        Calendar mcurrentDate = Calendar.getInstance();
        int mYear = mcurrentDate.get(Calendar.YEAR);
        int mMonth = mcurrentDate.get(Calendar.MONTH);
        int mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog mDatePicker = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {

                    public void onDateSet(DatePicker datepicker,
                                          int selectedyear, int selectedmonth, int selectedday) {

                        // The picker's month is zero-based, so index 0 becomes "01"; single-digit
                        // days get a leading zero, so 7 becomes "07".
                        selectedmonth = selectedmonth + 1;
                        String tMonth = String.valueOf(selectedmonth);


                        if (tMonth.length() < 2) {
                            tMonth = "0" + tMonth;
                        }

                        String tempDay = String.valueOf(selectedday);

                        if (tempDay.length() < 2) {
                            tempDay = "0" + tempDay;
                        }

                        tv.setText(selectedyear + "-" + tMonth+ "-" + tempDay);
                        Log.d("onDateSet", tv.getText().toString());
                    }
                }, mYear, mMonth, mDay);
        mDatePicker.setTitle("Select date");
        mDatePicker.show();
        // The picker is asynchronous, so this logs tv's text from before any date is chosen.
        Log.d("onDateSet out", tv.getText().toString());

    }

    /**
     * POSTs the user type and id, plus the date bounds, to the "all" lead endpoint. A reply with
     * rows replaces the list; an empty reply leaves the current list in place.
     */
    public void requestVolleyDateFilter(final String to_date,final String from_date){


        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://reports.example/rest/lead/all", new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                modify_from_date = "";
                modify_to_date = "";
                Log.d("response",""+s);


                    String blanktext = "\"\"";
                    if (s.contentEquals(blanktext)) {
                        Toast.makeText(TM_Report_Activity.this, "No Data Found In This Range", Toast.LENGTH_SHORT).show();
                        pd.dismiss();
                    } else {
                        // The list and counter are cleared and date_filter is set before
                        // loadResponse runs, so the range replaces the old rows instead of being
                        // appended to them.
                        tm_report_list.clear();
                        date_filter = true;
                        counter_data = 0;
                        loadResponse(s);
                    }

            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                String s = " Something went wrong please try again";
                if(volleyError.getMessage() == null){
                    s = " Something went wrong please try again";
                }
                else {
                    s = volleyError.getMessage();
                }
                Toast.makeText(TM_Report_Activity.this, s, Toast.LENGTH_LONG).show();
                Log.d("error", s);
                pd.dismiss();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError{
                Map<String, String>  params = new HashMap<String, String>();
                params.put("accept","application/json");
                params.put("Content-Type","application/x-www-form-urlencoded");
                return params;
            }


            @Override

            protected Map<String,String> getParams(){
                Map<String,String> params = new HashMap<String, String>();
                String userType,userID;
                SharedPreferences pref = getSharedPreferences("user_info", MODE_PRIVATE);
                userType = pref.getString("user_type", null);
                userID = pref.getString("ID", null);
                System.out.println("userType :"+userType+" userID : "+userID);


                params.put("user_type",userType);
                params.put("user_id",userID);

                // Both keys are sent when either date is set, so one of them can go out as empty
                // text.
                if (!to_date.contentEquals("") || !from_date.contentEquals("")) {
                    params.put("to_dt",to_date);
                    params.put("from_dt",from_date);
                    System.out.println("Date from :"+from_date+" date to "+to_date);

                }

                System.out.println(Arrays.asList(params));
                return params;
            }


        };

        requestQueue.add(stringRequest);
    }

    /**
     * Asks for a name and shows only the rows whose chosen field matches it, without a server
     * request.
     */
    public void showGenericDialog_plan(final String selectedItem) {
        final Dialog dialog = new Dialog(TM_Report_Activity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.activity_tm__report__tlsearch__custom__dialog_);

        // Reset when the dialog opens; the submit handler then counts matches up from zero.
        counter_data = 0;

        final TextView tm_service_tv_remark = dialog.findViewById(R.id.tm_service_tv_remark);
        tm_service_tv_remark.setText(selectedItem);

        final EditText tm_report_tl_name_search_input = dialog.findViewById(R.id.tm_report_tl_name_search_input);
        Button tm_report_tl_search_submit = dialog.findViewById(R.id.tm_report_tl_search_submit);

        tm_report_tl_search_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This local hides the TL_name field; only the typed text is used here.
                String TL_name = tm_report_tl_name_search_input.getText().toString();

                ArrayList<TM_Report_Datamodel> secondList = new ArrayList<>();

                Log.d(TAG, "onClick: selected_item" + selectedItem);

                // Each branch compares one field with the whole input, ignoring case, so "abc"
                // matches "ABC" but not "abcd". These fields hold names only after the lookups
                // have replaced the ids, and an empty input matches rows whose field was stored as
                // "".
                if (selectedItem.contentEquals("By TM")) {
                    Log.d(TAG, "onClick: tm_report_list" + tm_report_list.size());
                    for (TM_Report_Datamodel tm_report : tm_report_list) {

                        if (tm_report.getTvReport_TM().equalsIgnoreCase(TL_name)) {
                            secondList.add(tm_report);
                            counter_data++;
                            // other_filter becomes true only when at least one row matches; with
                            // no match, it keeps its earlier value.
                            other_filter = true;
                        }
                    }
                } else if (selectedItem.contentEquals("By Manager")) {

                    for (TM_Report_Datamodel tm_report : tm_report_list) {
                        if (tm_report.getTvReport_manager().equalsIgnoreCase(TL_name)) {
                            secondList.add(tm_report);
                            counter_data++;
                            other_filter = true;
                        }
                    }
                } else if (selectedItem.contentEquals("By Sales")) {

                    for (TM_Report_Datamodel tm_report : tm_report_list) {

                        if (tm_report.getTvReport_sales().equalsIgnoreCase(TL_name)) {
                            secondList.add(tm_report);
                            counter_data++;
                            other_filter = true;
                        }
                    }
                } else if (selectedItem.contentEquals("By Docboy")) {
                    for (TM_Report_Datamodel tm_report : tm_report_list) {

                        if (tm_report.getTvReport_Doc_boy().equalsIgnoreCase(TL_name)) {
                            secondList.add(tm_report);
                            counter_data++;
                            other_filter = true;
                        }
                    }
                } else if (selectedItem.contentEquals("By Retailer")) {
                    for (TM_Report_Datamodel tm_report : tm_report_list) {

                        if (tm_report.getTvReport_Retailer().equalsIgnoreCase(TL_name)) {
                            secondList.add(tm_report);
                            counter_data++;
                            other_filter = true;
                        }
                    }
                }

                // An option that fits none of the branches leaves secondList empty, so the list
                // then shows no rows.
                Log.d(TAG, "onClick:counter " + counter_data);
                txt_counter.setText("Total Data:" + counter_data + "/" + total_lead);
                // The export now covers only the matched rows, until the next load, lookup reply
                // or filter.
                tm_report_export_csv_array = secondList;

                tm_report_adapter = new TM_Report_Adapter(secondList, TM_Report_Activity.this);
                tm_report_recyclerView.setAdapter(tm_report_adapter);

                dialog.dismiss();
            }
        });
        dialog.show();


        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Same full-width sizing as the date dialog, applied after show.
        window.setAttributes(lp);
    }




}
