/*
 * Loads the signed-in user's leads page by page from a POST endpoint and shows in a RecyclerView
 * only the rows whose call_status is "Lead", with a "Total Data" label that compares the rows
 * counted against the server's total_lead. Pages are added to one shared manager_verify_models
 * list. pageCount and isLoading make sure that scrolling to the end asks for one page at a time.
 * The filter spinner opens a dialog that narrows the rows already loaded by campaign or telecaller
 * name, and it sets other_filter, which stops further paging. Reset Filter and swipe refresh clear
 * the list, the counter and other_filter, and then load again from page 1.
 */
package com.misalix.se.theapp;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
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
import com.misalix.se.theapp.Adapters.Manager_verify_Recycler_Adapter;
import com.misalix.se.theapp.DataModel.Manager_verify_Model;
import com.misalix.se.theapp.Halper.FlipProgressDialog;
import com.misalix.se.theapp.Halper.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Manager_verification extends AppCompatActivity {

    ImageView exit_retail_report_dashboard,back_retailer_report ;
    RecyclerView recyclerview_manager_report;
    private static final String TAG = "MANGER_REPORT";
    public RequestQueue requestQueue;
    private FlipProgressDialog pd;
    ArrayList<Manager_verify_Model> manager_verify_models;
    TextView txt_counter;

    Manager_verify_Recycler_Adapter recyclerAdapter;
    ArrayList<String> tm_report_export_csv_array;
    Button retailer_report_exportcsv;
    Spinner visible_spinner_retailer_report,filter_spinner_tm_report;
    LinearLayout linear_spinner_visible_retailer;

    /**
     * Set when a scroll starts a page request, and cleared after a page's JSON is parsed or when
     * the request fails, so reaching the end again does not ask for a second page while one is
     * still in flight.
     */
    boolean isLoading = false;
    /**
     * Text of the filter spinner's last selected entry. The scroll listener loads more pages only
     * while this is "Select".
     */
    String selectedItem;
    /**
     * 1-based page number that is appended to the lead URL. It is raised before each request
     * started by a scroll and lowered again if that request fails.
     */
    int pageCount=1;
    /**
     * Rows counted for the label. It goes up by one for each Lead row parsed, or for each match
     * when a dialog filter runs, and it is set back to 0 before a filter or a reload.
     */
    int counter_data=0;
    /**
     * Server total read from the last parsed row, shown after the slash in the counter label.
     */
    String total_lead;

    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Becomes true once a dialog filter matches a row. While it is true, scrolling to the end
     * loads no more pages.
     */
    boolean other_filter=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manager_verification);

        // Shown before each request and dismissed in both Volley callbacks. Because it cannot be
        // cancelled, the user waits while a page loads.
        pd = new FlipProgressDialog(this);
        pd.setMessage("Loading data...");
        pd.setCancelable(false);
        pd.setImage(R.drawable.loader_logo);

        requestQueue = Volley.newRequestQueue(this);

        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);

        txt_counter = findViewById(R.id.txt_counter);

        retailer_report_exportcsv = findViewById(R.id.retailer_report_exportcsv);
        linear_spinner_visible_retailer = findViewById(R.id.linear_spinner_visible_retailer);

        visible_spinner_retailer_report =findViewById(R.id.visible_spinner_retailer_report);

        exit_retail_report_dashboard = findViewById(R.id.exit_retail_report_dashboard);
        exit_retail_report_dashboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Moves the task to the background and then kills this process, so the whole app
                // closes and not only this screen.
                Manager_verification.this.moveTaskToBack(true);
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);

            }
        });

        back_retailer_report  = findViewById(R.id.back_retailer_report);
        back_retailer_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recyclerview_manager_report = findViewById(R.id.recyclerview_manager_report);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);

        recyclerview_manager_report.setLayoutManager(mLayoutManager);

        manager_verify_models = new ArrayList<Manager_verify_Model>();
        tm_report_export_csv_array = new ArrayList<String>();
        filter_spinner_tm_report = findViewById(R.id.filter_spinner_tm_report);

        // The filter entries come from the manager_verify string array. The listener below checks
        // them by their exact text "Campaign", "Telecaller" and "Reset Filter".
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.tm_report_filter_layout,getResources().getStringArray(R.array.manager_verify));

        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        filter_spinner_tm_report.setAdapter(dataAdapter);
        filter_spinner_tm_report.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedItem = parent.getItemAtPosition(position).toString();
                if (selectedItem.equals("Campaign")){

                    linear_spinner_visible_retailer.setVisibility(View.GONE);
                    ArrayList<Manager_verify_Model> list=new ArrayList<>();
                    counter_data=0;
                    // Opens the name-search dialog. The shown list changes only when the user
                    // submits it.
                    showGenericDialog_plan(selectedItem);
                    // Setting the spinner back to position 0 lets the same filter be picked again
                    // later, because picking the item that is already selected does not call this
                    // listener.
                    filter_spinner_tm_report.setSelection(0);

                } else if(selectedItem.equals("Telecaller")){
                    linear_spinner_visible_retailer.setVisibility(View.GONE);
                    counter_data=0;
                    showGenericDialog_plan(selectedItem);

                }
                // Throws away every loaded row and reloads from page 1 with paging turned back on.
                // These are the same steps the swipe refresh below takes.
                if (selectedItem.equals("Reset Filter")){
                    linear_spinner_visible_retailer.setVisibility(View.GONE);
                    filter_spinner_tm_report.setSelection(0);
                    if (Util.isOnline(Manager_verification.this)) {
                        pd.show();
                        pageCount=1;
                        other_filter=false;
                        manager_verify_models.clear();
                        counter_data=0;
                        requestVolley("", "", "", pageCount);
                    } else {
                        Toast.makeText(Manager_verification.this, "Check internet Connection", Toast.LENGTH_SHORT).show();
                    }
                    filter_spinner_tm_report.setSelection(0);

                }

            }

            public void onNothingSelected(AdapterView<?> adapterView) {
                return;
            }
        });

        // First load asks for page 1.
        if (Util.isOnline(this)) {
            pd.show();
            requestVolley("", "", "", pageCount);
        } else {
            Toast.makeText(Manager_verification.this, "Check internet Connection", Toast.LENGTH_SHORT).show();
        }


        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                linear_spinner_visible_retailer.setVisibility(View.GONE);
                filter_spinner_tm_report.setSelection(0);
                if (Util.isOnline(Manager_verification.this)) {
                    pd.show();
                    pageCount=1;
                    other_filter=false;
                    manager_verify_models.clear();
                    counter_data=0;
                    requestVolley("", "", "", pageCount);
                } else {
                    Toast.makeText(Manager_verification.this, "Check internet Connection", Toast.LENGTH_SHORT).show();
                }

                // The pull-to-refresh spinner stops at once. Loading progress is shown by pd
                // instead.
                swipeRefreshLayout.setRefreshing(false);
            }
        });



        recyclerview_manager_report.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                Log.d(TAG, "is last_outside " + isLastItemDisplaying(recyclerView) + "is loading:" + isLoading);
                // Paging runs only on the unfiltered list. Once a Campaign or Telecaller search
                // has matched something, other_filter stays true until a refresh or Reset Filter.
                if (selectedItem.contentEquals("Select") && (other_filter==false)) {
                    // For example, with 20 rows loaded, reaching completely visible position 19
                    // while no page is in flight raises pageCount from 1 to 2 and requests page 2.
                    if (isLastItemDisplaying(recyclerView) && isLoading == false) {
                        pd.show();
                        isLoading = true;

                        pageCount += 1;

                        System.out.println("Page counter: " + pageCount);

                        System.out.println("is last " + isLastItemDisplaying(recyclerView) + "is loading:" + isLoading);

                        requestVolley("", "", "", pageCount);
                    }
                }
            }
        });


    }

    /**
     * Shows a full-width dialog that searches only the rows already held in manager_verify_models.
     * A row matches when its campaign or telecaller field equals the typed text, ignoring case.
     * The matches are then shown through a new adapter, and the full list itself is kept
     * unchanged.
     */
    public void showGenericDialog_plan(String selectedItem) {
        // custom dialog
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.activity_tm__report__tlsearch__custom__dialog_);
        counter_data=0;

        TextView tm_service_tv_remark = dialog.findViewById(R.id.tm_service_tv_remark);
        tm_service_tv_remark.setText(selectedItem);

        final EditText tm_report_tl_name_search_input = dialog.findViewById(R.id.tm_report_tl_name_search_input);
        Button tm_report_tl_search_submit = dialog.findViewById(R.id.tm_report_tl_search_submit);
        tm_report_tl_search_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String TL_name = tm_report_tl_name_search_input.getText().toString();
                ArrayList<Manager_verify_Model> secondList = new ArrayList<>();
                Log.d(TAG, "onClick: selected_item"+selectedItem);

                // Example: typing "summer" matches a row whose verify_Camapign is "Summer" but not
                // one whose value is "Summer A". Each match adds 1 to counter_data.
                if (selectedItem.contentEquals("Campaign")) {
                    Log.d(TAG, "onClick: tm_report_list" + manager_verify_models.size());
                    for (Manager_verify_Model model: manager_verify_models){
                        if (model.verify_Camapign.equalsIgnoreCase(TL_name)) {
                            secondList.add(model);
                            counter_data=counter_data+1;
                            other_filter=true;
                        }
                    }

                }

                else if (selectedItem.contentEquals("Telecaller")){
                    Log.d(TAG, "onClick: tm_report_list" + manager_verify_models.size());
                    for (Manager_verify_Model model: manager_verify_models){
                        if (model.verify_Telecaller.equalsIgnoreCase(TL_name)) {
                            secondList.add(model);
                            counter_data=counter_data+1;
                            other_filter=true;
                        }
                    }
                }

                Log.d(TAG, "onClick:counter "+counter_data);
                // Shows the matches over the server total; for example, 3 matches out of 120 leads
                // reads "Total Data:3/120".
                txt_counter.setText("Total Data:" + counter_data + "/" + total_lead);
                // Only the displayed adapter changes. manager_verify_models still holds every
                // loaded row.
                recyclerAdapter = new Manager_verify_Recycler_Adapter(Manager_verification.this,secondList);
                recyclerview_manager_report.setAdapter(recyclerAdapter);

                dialog.dismiss();
            }
        });



        dialog.show();

        // Applied after show(). The window's current attributes are copied first so that only the
        // width and height change.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
//This makes the dialog take up the full width
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    /**
     * Posts a request for one page of leads. The page number goes in the URL, and the form body
     * carries user_type, user_id and the fixed update_option "verification". The three string
     * arguments are not sent. Success goes to loadResponse, and a failure lowers pageCount and
     * clears isLoading.
     */
    public void requestVolley(String stage, String to_date, String from_date,int pageCount) {


        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://backend.example/rest/lead/" + pageCount, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pd.dismiss();
                String blanktext="\"\"";
                Log.d("response",response);

                // A body made of just two quote characters (a JSON empty string) means the page
                // has no data. Anything else goes on to be parsed.
                if (response.contentEquals(blanktext)){
                    Toast.makeText(Manager_verification.this, "No Data Found", Toast.LENGTH_SHORT).show();
                } else{
                    loadResponse(response);
                }



            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pd.dismiss();
                String errorMessage;
                if (error.getMessage()==null)
                    errorMessage=" Something went wrong please try again";
                else
                    errorMessage=error.getMessage();

                Toast.makeText(Manager_verification.this,errorMessage, Toast.LENGTH_LONG).show();
                Log.d("error",errorMessage);
                // the next scroll to the end asks the failed page again
                isLoading = false;
                // Taken from this request's own page number rather than by decreasing the field.
                // For example, a failed page 3 sets the field to 2.
                Manager_verification.this.pageCount = pageCount - 1;
            }

        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("accept","application/json");
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }
            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {

                Map<String, String> params = new HashMap<>();

                // Read when Volley builds the request body, so the currently stored user is the
                // one sent.
                SharedPreferences pref = getSharedPreferences("user_info", MODE_PRIVATE);
                String userType = pref.getString("user_type", null); // getting String
                String userID = pref.getString("ID", null); // getting String

                System.out.println("userType :"+userType+" userID : "+userID);
                params.put("user_type", userType);
                params.put("user_id", userID);
                params.put("update_option", "verification");

                return params;
            }

        };

        requestQueue.add(stringRequest);
    }

    /**
     * Parses a JSON array of lead rows and appends those whose call_status is "Lead" to
     * manager_verify_models, then updates the counter label. A body containing "no data found!" is
     * shown as a toast instead.
     */
    public void loadResponse(String response) {



        if (!response.contains("no data found!")) {

            try {
                JSONArray jsonArray = new JSONArray(response);
                int len = jsonArray.length();

                for (int i = 0; i < len; i++) {

                    JSONObject obj = jsonArray.getJSONObject(i);


                    String modify_date = obj.getString("modify_date");

                    String lead_id = obj.getString("lead_id");
                    // Turns "null", a quoted "null" or an empty value into an empty string. The
                    // same rule is applied to the other text fields below, but not to call_status,
                    // which is only compared.
                    if (lead_id.isEmpty() || lead_id.contentEquals("\"null\"") || lead_id.contentEquals("null")) lead_id = "";

                    if (modify_date.isEmpty() || modify_date.contentEquals("\"null\"") || modify_date.contentEquals("null")) {

                    }


                    String name = obj.getString("name");
                    if (name.isEmpty() || name.contentEquals("\"null\"") || name.contentEquals("null")) name = "";

                    String phone = obj.getString("phone");
                    if (phone.isEmpty() || phone.contentEquals("\"null\"") || phone.contentEquals("null")) phone = "";

                    String alt_phone = obj.getString("alt_phone");
                    if (alt_phone.isEmpty() || alt_phone.contentEquals("\"null\"") || alt_phone.contentEquals("null")) alt_phone = "";


                    String pincode = obj.getString("pincode");
                    if (pincode.isEmpty() || pincode.contentEquals("\"null\"") || pincode.contentEquals("null")) pincode = "";

                    String call_status = obj.getString("call_status");

                    String telecaller_id = obj.getString("telecaller_id");
                    if (telecaller_id.isEmpty() || telecaller_id.contentEquals("\"null\"") || telecaller_id.contentEquals("null"))
                        telecaller_id = "";

                    // Overwritten on every row, so the label shows the value from the array's last
                    // row.
                    total_lead = obj.getString("total_lead");
                    if (total_lead.isEmpty() || total_lead.contentEquals("\"null\"") || total_lead.contentEquals("null"))
                        total_lead = "";

                    String manager_id = obj.getString("manager_id");
                    if (manager_id.isEmpty() || manager_id.contentEquals("\"null\"") || manager_id.contentEquals("null"))
                        manager_id = "";


                    String status = obj.getString("status");
                    if (status.isEmpty() || status.contentEquals("\"null\"") || status.contentEquals("null"))
                        status = "";

                    String campaign_id = obj.getString("campaign_id");
                    if (campaign_id.isEmpty() || campaign_id.contentEquals("\"null\"") || campaign_id.contentEquals("null"))
                        campaign_id = "";


                    // Only rows whose call_status is exactly "Lead" are kept and counted. The
                    // value i + 1 is the row's 1-based position within this page, so it starts
                    // again at 1 on every page.
                    if (call_status.contentEquals("Lead")){

                        Manager_verify_Model manager_verify_model = new Manager_verify_Model(lead_id, i + 1, name, phone,alt_phone,pincode,campaign_id,manager_id,telecaller_id);
                        manager_verify_models.add(manager_verify_model);
                        counter_data=counter_data+1;
                    }


                }
                Log.d(TAG, "loadResponse: "+counter_data);

                Log.d("Count", String.valueOf(manager_verify_models.size()));

                // counter_data keeps growing across pages. After two pages of 20 Lead rows each,
                // with total_lead 55, the label shows "Total Data:40/55".
                txt_counter.setText("Total Data:"+String.valueOf(counter_data)+"/"+total_lead);

                isLoading = false;
                Log.d("Count", String.valueOf(manager_verify_models.size()));
                // Page 1 gets a new adapter because a refresh or reset has just cleared the list
                // and the screen may still show a filtered adapter. Later pages add to the same
                // list object, so notifying the current adapter is enough.
                if (pageCount == 1) {
                    recyclerAdapter = new Manager_verify_Recycler_Adapter(this, manager_verify_models);
                    recyclerview_manager_report.setAdapter(recyclerAdapter);
                }
                recyclerAdapter.notifyDataSetChanged();

            } catch (JSONException e) {
                Log.d("error",e.toString());
                Toast.makeText(Manager_verification.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }

        }
        else {
            Toast.makeText(Manager_verification.this, response, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * True only when the adapter has rows and the last one is completely visible.
     * findLastCompletelyVisibleItemPosition gives NO_POSITION when no row is fully shown. For
     * example, with 10 rows, position 9 fully visible gives true.
     */
    private boolean isLastItemDisplaying(RecyclerView recyclerView) {
        if (recyclerView.getAdapter().getItemCount() != 0) {
            int lastVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
            if (lastVisibleItemPosition != RecyclerView.NO_POSITION && lastVisibleItemPosition == recyclerView.getAdapter().getItemCount() - 1)
                return true;
        }
        return false;
    }




}
