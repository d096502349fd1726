/*
 * Displays a paged list of lead records fetched from a REST server with Volley POST requests, and
 * lets the user filter that list by modify date or by status. onCreate wires up the views, the
 * filter spinner, the scroll pager and the swipe refresh, then requests page 1. requestVolley
 * sends the stored user type and id with stage "4" to a URL ending in the page number.
 * loadResponse parses the JSON array into Doc_Collec_Report_DataModel objects, appends them to one
 * shared list and refreshes the adapter and the counter. The date filter replaces that list with
 * results from the "all" endpoint and sets date_filter, which stops scroll paging. The status
 * filter only narrows the rows already loaded. The list, pageCount, isLoading, date_filter and
 * counter_data are shared by all these paths, so each reset path clears them together.
 */
package com.misalix.se.theapp;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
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
import com.misalix.se.theapp.Adapters.Doc_collection_report_Adapter;
import com.misalix.se.theapp.DataModel.Doc_Collec_Report_DataModel;
import com.misalix.se.theapp.Halper.FlipProgressDialog;
import com.misalix.se.theapp.Halper.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All screen state lives in instance fields that the Volley response callbacks change, so each
 * loader must leave the list, page and flags consistent for the others.
 */
public class Doc_Collection_Report extends AppCompatActivity {

    RecyclerView recyclerview_doc_collec_report;
    Doc_collection_report_Adapter doc_collection_report_adapter;
    /**
     * Backing list for the main adapter. Every page is appended to it, and refresh, reset and the
     * date filter clear it before loading; the status filter reads it but never changes it.
     */
    ArrayList<Doc_Collec_Report_DataModel> doc_collec_report_dataModels;

    Spinner filter_spinner_tm_report, visible_spinner_retailer_report;
    LinearLayout linear_spinner_visible_retailer;
    /**
     * Entries for the status spinner: "Select" first, then the values returned by the enum_type
     * request. It is cleared and refilled on each fetch.
     */
    ArrayList<String> complaint_type_array_retailer_filter;
    RequestQueue requestQueue;
    TextView txt_counter, tm_report_modify_date_to, tm_report_modify_date_from;

    String modify_from_date, modify_to_date;
    private String TL_name;
    final String FIELD_RETAILER = "Retailer";
    final String FIELD_DOCBOY = "Docboy;";
    Calendar myCalendar = Calendar.getInstance();

    /**
     * selectedItem holds the top spinner's current text, and scroll paging runs only while it
     * equals "Select"; status_type_filter holds the last status picked in the second spinner.
     */
    String selectedItem, status_type_filter;

    ImageView back_doc_collec_report, exit_doc_report;
    private FlipProgressDialog pd; // custom spinner

    int leadLength, lengthCounter = 0;
    /**
     * Set just before a scroll-triggered page request and cleared on parse success, parse failure
     * or network error, so only one scroll page request is in flight at a time.
     */
    boolean isLoading = false;// for load data on scrolling
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * True after a date-filter result has been loaded, which makes the scroll listener skip paging
     * because those results come from the unpaged "all" endpoint. Refresh and "Reset Filter" set
     * it back to false.
     */
    boolean date_filter = false;

    /**
     * Appended to the lead URL. It is incremented before each scroll request and decremented on
     * failure so the next scroll retries the same page, and loadResponse treats 1 as "bind a new
     * adapter".
     */
    int pageCount = 1;// Page counter

    /**
     * Number of rows counted for the "Total Data:x/y" label. It is zeroed together with every
     * clear of the list, and the status filter reuses it to count matches.
     */
    int counter_data = 0;
    /**
     * Taken from the last record of the most recent response and shown as the denominator of the
     * counter.
     */
    String total_lead;
    Button retailer_report_exportcsv;

    private static final String TAG = "Docboy";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doc__collection__report);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);

        // A single queue serves the page, date-filter and status-enum requests.
        requestQueue = Volley.newRequestQueue(this);
        //progress dialog
        pd = new FlipProgressDialog(this);
        pd.setMessage("Loading data...");
        // The dialog cannot be dismissed by the user, so it stays up until a request callback
        // dismisses it.
        pd.setCancelable(false);
        pd.setImage(R.drawable.loader_logo);

        txt_counter = findViewById(R.id.txt_counter);
        linear_spinner_visible_retailer = findViewById(R.id.linear_spinner_visible_retailer);
        filter_spinner_tm_report = findViewById(R.id.filter_spinner_tm_report);
        visible_spinner_retailer_report = findViewById(R.id.visible_spinner_retailer_report);

        complaint_type_array_retailer_filter = new ArrayList<String>();

        back_doc_collec_report = findViewById(R.id.back_doc_collec_report);
        back_doc_collec_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        exit_doc_report = findViewById(R.id.exit_doc_report);
        exit_doc_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the task to the background, then kills this process and exits the VM,
                // which ends the whole app rather than just this screen.
                moveTaskToBack(true);
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);
            }
        });

        recyclerview_doc_collec_report = findViewById(R.id.recyclerview_doc_collec_report);
        recyclerview_doc_collec_report.setLayoutManager(new LinearLayoutManager(this));

        doc_collec_report_dataModels = new ArrayList<Doc_Collec_Report_DataModel>();

        // Items come from R.array.doc_report, and the handler below matches them by exact text
        // ("Select", "By Date", "By Status", "Reset Filter"), so the array strings must stay
        // identical.
        ArrayAdapter<String> adapter_video = new ArrayAdapter<String>(Doc_Collection_Report.this,
                R.layout.tm_report_filter_layout, getResources().getStringArray(R.array.doc_report));
        adapter_video.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        filter_spinner_tm_report.setAdapter(adapter_video);

        filter_spinner_tm_report.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {
                selectedItem = parent.getItemAtPosition(position).toString();

                // Binding a fresh adapter over the full loaded list undoes any status-filtered
                // view.
                if (selectedItem.equals("Select")) {
                    linear_spinner_visible_retailer.setVisibility(View.GONE);
                    doc_collection_report_adapter = new Doc_collection_report_Adapter(Doc_Collection_Report.this,
                            doc_collec_report_dataModels);
                    recyclerview_doc_collec_report.setAdapter(doc_collection_report_adapter);

                } else if (selectedItem.equals("By Date")) {

                    Toast.makeText(getApplicationContext(), "Items being filtered By Modify Date", Toast.LENGTH_SHORT).show();

                    linear_spinner_visible_retailer.setVisibility(View.GONE);
                    // The date dialog opens, and the spinner is then put back to position 0. The
                    // resulting selection change makes selectedItem "Select" again, which the
                    // scroll listener requires.
                    showGenericDialog_by_modify_date();
                    filter_spinner_tm_report.setSelection(0);

                } else if (selectedItem.equals("By Status")) {
                    // Shows the status spinner and refetches its values each time "By Status" is
                    // chosen.
                    linear_spinner_visible_retailer.setVisibility(View.VISIBLE);
                    requestVolleySpinner_status_type();

                } else if (selectedItem.equals("Reset Filter")) {
                    linear_spinner_visible_retailer.setVisibility(View.GONE);

                    // Performs the same reset as swipe refresh: leave date mode, go back to page
                    // 1, empty the list and counter, and request unfiltered data. The spinner is
                    // then returned to "Select".
                    if (Util.isOnline(Doc_Collection_Report.this)) {
                        pd.show();
                        date_filter = false;
                        pageCount = 1;
                        doc_collec_report_dataModels.clear();
                        counter_data = 0;
                        requestVolley("", "", "", pageCount);

                    } else
                        Toast.makeText(Doc_Collection_Report.this, "Check internet Connection", Toast.LENGTH_SHORT).show();

                    filter_spinner_tm_report.setSelection(0);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //load data on scroll
        recyclerview_doc_collec_report.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                Log.d(TAG, "onScrollStateChanged: " + date_filter);
                // Paging runs only when all of these hold: the unfiltered view, no date filter,
                // the last row fully visible, and no request pending. For example, with 10 rows
                // loaded and position 9 fully visible, pageCount goes from 1 to 2 and page 2 is
                // requested.
                if (selectedItem.contentEquals("Select")) {
                    if (!date_filter) {
                        if (isLastItemDisplaying(recyclerView)) {

                            if (!isLoading) {

                                pd.show();
                                isLoading = true;
                                pageCount++;
                                date_filter = false;
                                System.out.println("Page counter: " + pageCount);
                                System.out.println("is last " + isLastItemDisplaying(recyclerView) + "is loading:" + isLoading);
                                requestVolley("", "", "", pageCount);

                            }
                        }
                    }
                }
            }
        });

        // Initial load of page 1, shown behind the progress dialog.
        if (Util.isOnline(this)) {
            pd.show();
            requestVolley("", "", "", pageCount);

        } else
            Toast.makeText(this, "Check internet Connection", Toast.LENGTH_SHORT).show();


        // Pull-to-refresh resets the filter spinner and reloads from page 1 with an empty list.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                linear_spinner_visible_retailer.setVisibility(View.GONE);
                filter_spinner_tm_report.setSelection(0);
                if (Util.isOnline(Doc_Collection_Report.this)) {
                    pd.show();
                    date_filter = false;
                    pageCount = 1;
                    doc_collec_report_dataModels.clear();
                    counter_data = 0;
                    requestVolley("", "", "", pageCount);

                } else
                    Toast.makeText(Doc_Collection_Report.this, "Check internet Connection", Toast.LENGTH_SHORT).show();

                // The swipe indicator is stopped at once because the progress dialog shows the
                // loading state instead.
                swipeRefreshLayout.setRefreshing(false);

            }
        });
    }

    //for detect last item of recycle view
    private boolean isLastItemDisplaying(RecyclerView recyclerView) {
        // Returns false for an empty adapter, so an empty list never triggers paging. It relies on
        // the layout manager being a LinearLayoutManager, which onCreate sets.
        if (recyclerView.getAdapter().getItemCount() != 0) {
            int lastVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
            // A row that is only partly on screen does not count. Only a fully visible final item,
            // at position count minus 1, reports true.
            if (lastVisibleItemPosition != RecyclerView.NO_POSITION && lastVisibleItemPosition == recyclerView.getAdapter().getItemCount() - 1)
                return true;
        }
        return false;
    }

    /**
     * Posts a form-encoded request to the lead URL with the page number appended; for example,
     * pageCount 3 targets ".../rest/lead/3". Success goes to loadResponse, and an error rolls back
     * isLoading and pageCount.
     */
    public void requestVolley(final String stage, final String to_date, final String from_date, int pageCount) {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://app-server.example/rest/lead/" + pageCount,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        pd.dismiss();
                        // The server signals no data with a body that is exactly two double-quote
                        // characters. That body is reported with a toast and is not parsed as a
                        // JSON array.
                        String blanktext = "\"\"";
                        Log.d("response user", response);
                        if (response.contentEquals(blanktext)) {
                            Toast.makeText(Doc_Collection_Report.this, "No Data Found", Toast.LENGTH_SHORT).show();

                        } else {
                            loadResponse(response);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pd.dismiss();
                String errorMessage;

                if (error.getMessage() == null) {
                    errorMessage = " Something went wrong please try again";
                } else
                    errorMessage = error.getMessage();

                Toast.makeText(Doc_Collection_Report.this, errorMessage, Toast.LENGTH_LONG).show();
                Log.d("error", errorMessage);
                isLoading = false;
                // The outer-class qualifier is required because the method parameter pageCount
                // shadows the field. Decrementing undoes the scroll listener's increment so the
                // same page is retried.
                Doc_Collection_Report.this.pageCount--;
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
                Map<String, String> params = new HashMap<>();

                // User type and id come from the "user_info" preferences. Either one is null when
                // it has never been stored.
                SharedPreferences pref = getSharedPreferences("user_info", MODE_PRIVATE);
                String userType = pref.getString("user_type", null);
                String userID = pref.getString("ID", null);

                System.out.println("userType :" + userType + " userID : " + userID);

                params.put("user_type", userType);
                params.put("user_id", userID);
                params.put("stage", "4");

                // When at least one date is non-empty, both keys are sent, so one of them may go
                // out as an empty string.
                if (!to_date.contentEquals("") || !from_date.contentEquals("")) {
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
     * Appends parsed rows to the shared list and never replaces it; callers clear the list first
     * when they want a replacement. A body containing "no data found!" anywhere is shown as a
     * toast instead.
     */
    public void loadResponse(String response) {

        if (!response.contains("no data found!")) {

            try {

                JSONArray jsonArray = new JSONArray(response);
                int length = jsonArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject jobj = jsonArray.getJSONObject(i);

                    // The value is discarded, but getString throws JSONException when the key is
                    // missing, so every record must still carry it. Otherwise parsing stops in the
                    // catch below, and rows added before the bad record remain in the list.
                    jobj.getString("lead_id");

                    String customer_name = jobj.getString("name");
                    // For a JSON null, org.json's getString returns the text "null". That, a
                    // quoted "null" and an empty string are all normalised to "".
                    if (customer_name.isEmpty() || (customer_name.contentEquals("\"null\"")) || (customer_name.contentEquals("null"))) {
                        customer_name = "";
                    }
                    String phone = jobj.getString("phone");
                    if (phone.isEmpty() || (phone.contentEquals("\"null\"")) || (phone.contentEquals("null"))) {
                        phone = "";
                    }

                    String alt_phone = jobj.getString("alt_phone");
                    if (alt_phone.isEmpty() || (alt_phone.contentEquals("\"null\"")) || (alt_phone.contentEquals("null"))) {
                        ;
                    }

                    String current_status = jobj.getString("status");
                    if (current_status.isEmpty() || (current_status.contentEquals("\"null\"")) || (current_status.contentEquals("null"))) {
                        current_status = "";
                    }

                    String modify_date = jobj.getString("modify_date");
                    if (modify_date.isEmpty() || (modify_date.contentEquals("\"null\"")) || (modify_date.contentEquals("null"))) {
                        modify_date = "";
                    }

                    String stage = jobj.getString("stage");
                    if (stage.isEmpty() || (stage.contentEquals("\"null\"")) || (stage.contentEquals("null"))) {
                        ;
                    }

                    String plan = jobj.getString("plan");
                    if (plan.isEmpty() || (plan.contentEquals("\"null\"")) || (plan.contentEquals("null"))) {
                        plan = "";
                    }

                    String avcv_status = jobj.getString("avcv");
                    if (avcv_status.isEmpty() || (avcv_status.contentEquals("\"null\"")) || (avcv_status.contentEquals("null"))) {
                        avcv_status = "";
                    }

                    String avcv_rejection_reason = jobj.getString("avcv_reject_reason");
                    if (avcv_rejection_reason.isEmpty() || (avcv_rejection_reason.contentEquals("\"null\"")) || (avcv_rejection_reason.contentEquals("null"))) {
                        avcv_rejection_reason = "";
                    }

                    // These lookups are also discarded; they only require that each record
                    // contains these keys.
                    jobj.getString("sales");
                    jobj.getString("telecaller_id");
                    jobj.getString("docboy_id");
                    jobj.getString("manager_id");
                    jobj.getString("subadmin_id");
                    jobj.getString("fac_id");
                    jobj.getString("tm");
                    jobj.getString("retailer_id");

                    String ctype = jobj.getString("ctype");
                    if (ctype.isEmpty() || (ctype.contentEquals("\"null\"")) || (ctype.contentEquals("null"))) {
                        ctype = "";
                    }

                    String doc_status = jobj.getString("doc_status");
                    if (doc_status.isEmpty() || (doc_status.contentEquals("\"null\"")) || (doc_status.contentEquals("null"))) {
                        doc_status = "";
                    }

                    // Overwritten on every record, so the counter shows the value carried by the
                    // last record in the batch.
                    total_lead = jobj.getString("total_lead");
                    if (total_lead.isEmpty() || (total_lead.contentEquals("\"null\"")) || (total_lead.contentEquals("null"))) {
                        total_lead = "";
                    }

                    String mnp_feedback = jobj.getString("mnp_feedback");
                    if (mnp_feedback.isEmpty() || (mnp_feedback.contentEquals("\"null\"")) || (mnp_feedback.contentEquals("null"))) {
                        mnp_feedback = "";
                    }

                    String port_sent_date = jobj.getString("port_sent_date");
                    if (port_sent_date.isEmpty() || (port_sent_date.contentEquals("\"null\"")) || (port_sent_date.contentEquals("null"))) {
                        port_sent_date = "";
                    }

                   // The argument order (date, phone, name, plan, avcv, reason, ctype, status, doc
                   // status, feedback, port date) must match the data model constructor.
                   Doc_Collec_Report_DataModel doc_collec_report_dataModel = new Doc_Collec_Report_DataModel(modify_date,
                            phone, customer_name, plan, avcv_status, avcv_rejection_reason, ctype,
                            current_status, doc_status, mnp_feedback,port_sent_date
                    );

                    doc_collec_report_dataModels.add(doc_collec_report_dataModel);
                    counter_data++;
                }
                Log.d(TAG, "total_lead: " + total_lead);
                Log.d(TAG, "loadResponse: " + counter_data + "/" + total_lead);
                // For example, 20 rows loaded with total_lead "57" shows "Total Data:20/57".
                txt_counter.setText("Total Data:" + counter_data + "/" + total_lead);

                isLoading = false;

                // Only page 1 binds a new adapter, and later pages just notify the existing one so
                // the scroll position is kept. The date filter sets pageCount to 1 first, so its
                // results also get a new adapter.
                if (pageCount == 1) {
                    doc_collection_report_adapter = new Doc_collection_report_Adapter(this, doc_collec_report_dataModels);
                    recyclerview_doc_collec_report.setAdapter(doc_collection_report_adapter);
                }
                doc_collection_report_adapter.notifyDataSetChanged();
            } catch (JSONException e) {
                Log.d("error", e.toString());
                Toast.makeText(this, "Something went wrong", Toast.LENGTH_SHORT).show();
                isLoading = false;
                // A malformed page rolls the page number back so scrolling can request it again.
                pageCount--;
            }
        } else {
            // The raw server text is shown to the user as the message.
            Toast.makeText(this, response, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds a borderless, full-width dialog with two date fields. Touching outside closes it, but
     * the back key does not, because it is set non-cancelable. "Go" reads both fields, resets
     * pageCount to 1 and requests the date-filtered list.
     */
    public void showGenericDialog_by_modify_date() {
        final Dialog dialog = new Dialog(this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // Removing Title bar
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
        // A transparent window background lets the layout's own background show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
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

                if (Util.isOnline(Doc_Collection_Report.this)) {
                    pageCount = 1;
                    // The argument order is (to, from), matching requestVolleyDateFilter's
                    // parameters.
                    requestVolleyDateFilter(modify_to_date, modify_from_date);

                } else
                    Toast.makeText(Doc_Collection_Report.this, "Check Internet Connection", Toast.LENGTH_SHORT).show();

                // The dialog closes whether or not a request was sent.
                dialog.dismiss();
            }
        });

        dialog.show();

        //For set custom width and height of dialog
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();

        Window window = dialog.getWindow();
        // The attributes are copied and applied after show(), and the width is then widened to
        // MATCH_PARENT while the height stays WRAP_CONTENT.
        lp.copyFrom(window.getAttributes());

        //This makes the dialog take up the full width
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    /**
     * Posts to the "all" lead endpoint with to_dt and from_dt. A non-blank result replaces the
     * shared list and enters date mode. A blank result leaves the current list untouched.
     */
    public void requestVolleyDateFilter(final String to_date, final String from_date) {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://app-server.example/rest/lead/all",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // The stored dates are cleared on any success, so a later date search
                        // reads fresh values from the dialog.
                        modify_from_date = "";
                        modify_to_date = "";
                        Log.d("response", response);
                        String blanktext = "\"\"";

                        if (response.contentEquals(blanktext)) {
                            Toast.makeText(Doc_Collection_Report.this, "No Data Found In This Range", Toast.LENGTH_SHORT).show();
                            pd.dismiss();

                        } else {

                            doc_collec_report_dataModels.clear();
                            // date_filter is set before loadResponse runs, so scroll paging stays
                            // off while date results are on screen.
                            date_filter = true;
                            counter_data = 0;
                            loadResponse(response);

                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                String errorMessage;

                if (error.getMessage() == null) {
                    errorMessage = " Something went wrong please try again";
                } else
                    errorMessage = error.getMessage();

                Toast.makeText(Doc_Collection_Report.this, errorMessage, Toast.LENGTH_LONG).show();
                Log.d("error", errorMessage);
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
                Map<String, String> params = new HashMap<>();

                SharedPreferences pref = getSharedPreferences("user_info", MODE_PRIVATE);
                String userType = pref.getString("user_type", null);
                String userID = pref.getString("ID", null);

                System.out.println("userType :" + userType + " userID : " + userID);

                params.put("user_type", userType);
                params.put("user_id", userID);
                params.put("stage", "4");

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
     * Opens a date picker initialised to today and writes the chosen date into tv as
     * year-month-day, with month and day padded to two digits.
     */
    public void getDate(final TextView tv) {
        Calendar mcurrentDate = Calendar.getInstance();
        int mYear = mcurrentDate.get(Calendar.YEAR);
        int mMonth = mcurrentDate.get(Calendar.MONTH);
        int mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog mDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth, int selectedday) {
                // DatePicker months are zero-based. For example, index 2 with day 5 becomes "03"
                // and "05", giving year-03-05.
                selectedmonth = selectedmonth + 1;

                String tMonth = String.valueOf(selectedmonth);
                if (tMonth.length() < 2) tMonth = "0" + tMonth;

                String tempDay = String.valueOf(selectedday);
                if (tempDay.length() < 2) tempDay = "0" + tempDay;

                tv.setText(selectedyear + "-" + tMonth + "-" + tempDay);
                Log.d("onDateSet", tv.getText().toString());
            }
        }, mYear, mMonth, mDay);

        mDatePicker.setTitle("Select date");
        mDatePicker.show();

        // Runs right after show(), before any date is picked, so it logs the text view's previous
        // contents.
        Log.d("onDateSet out", tv.getText().toString());
    }

    /**
     * Fetches the possible status values (table lead_master, field status) and fills the second
     * spinner with "Select" first. Choosing a value filters only the rows already loaded, using a
     * case-insensitive status match, into a separate list. The shared list and pageCount are left
     * untouched.
     */
    public void requestVolleySpinner_status_type() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://app-server.example/rest/enum_type",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // Clearing before adding "Select" keeps repeated fetches from duplicating
                        // entries.
                        complaint_type_array_retailer_filter.clear();
                        complaint_type_array_retailer_filter.add("Select");

                        try {
                            JSONArray jsonArray = new JSONArray(response);

                            for (int i = 0; i < jsonArray.length(); i++) {
                                String temp = jsonArray.getString(i);
                                complaint_type_array_retailer_filter.add(temp);

                            }
                        } catch (JSONException e) {
                            // If parsing fails, the spinner still gets "Select" plus any values
                            // read before the error.
                            e.printStackTrace();
                        }

                        ArrayAdapter<String> tl_name_array_spinner = new ArrayAdapter<String>(Doc_Collection_Report.this,
                                R.layout.spinnerlayout, complaint_type_array_retailer_filter);

                        tl_name_array_spinner.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        visible_spinner_retailer_report.setAdapter(tl_name_array_spinner);

                        visible_spinner_retailer_report.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {
                                String selectedItem_comp = parent.getItemAtPosition(position).toString();
                                ArrayList<Doc_Collec_Report_DataModel> secondList = new ArrayList<>();
                                status_type_filter = selectedItem_comp;

                                // "Select" rebinds the full loaded list, which removes the local
                                // status filter.
                                if (status_type_filter.equals("Select")) {
                                    doc_collection_report_adapter = new Doc_collection_report_Adapter(Doc_Collection_Report.this,
                                            doc_collec_report_dataModels);
                                    recyclerview_doc_collec_report.setAdapter(doc_collection_report_adapter);
                                } else {
                                    // counter_data is reused to count matches. For example, 7
                                    // matches among 30 loaded rows shows "Total Data:7/" followed
                                    // by total_lead.
                                    counter_data = 0;
                                    for (Doc_Collec_Report_DataModel dataModel : doc_collec_report_dataModels) {
                                        // The comparison ignores case, so the server's enum text
                                        // and a record's status may differ in capitalisation and
                                        // still match.
                                        if (dataModel.tvReport_status.equalsIgnoreCase(status_type_filter)) {
                                            secondList.add(dataModel);
                                            counter_data++;
                                        }
                                    }

                                        txt_counter.setText("Total Data:" + counter_data + "/" + total_lead);

                                        doc_collection_report_adapter = new Doc_collection_report_Adapter(Doc_Collection_Report.this,
                                                secondList);
                                        recyclerview_doc_collec_report.setAdapter(doc_collection_report_adapter);

                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });

                        Log.d("login_response", response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                String errorMessage;

                if (error.getMessage() == null) {
                    errorMessage = " Something went wrong please try again";
                } else
                    errorMessage = error.getMessage();

                Toast.makeText(Doc_Collection_Report.this, errorMessage, Toast.LENGTH_LONG).show();
                Log.d("error", errorMessage);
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
                Map<String, String> params = new HashMap<>();

                // These values select the status enum of the lead table on the server.
                params.put("table", "lead_master");
                params.put("field", "status");

                return params;
            }
        };

        requestQueue.add(stringRequest);
    }


}
