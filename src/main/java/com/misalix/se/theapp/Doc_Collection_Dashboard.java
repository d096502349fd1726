/*
 * Runs the document-collection dashboard: three cards open the lead, report and customer-service
 * screens, and a toolbar badge counts pending document reminders. Each onResume dismisses any open
 * reminder dialog, zeroes mNotificationsCount and posts to the lead endpoint through the Volley
 * queue. The response handler refills reminderDataModels and calls invalidateOptionsMenu, which
 * makes the framework rebuild the menu so onCreateOptionsMenu redraws the badge with the new
 * count. The notifications icon opens a popup whose reminder entry shows a dialog listing that
 * same list. requestLogin and loadResponse follow the same request-then-parse pattern to refresh
 * the welcome text from the user record.
 */
package com.misalix.se.theapp;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Process;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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
import com.misalix.se.theapp.Adapters.Popup_Remind_Recyclerview_Item;
import com.misalix.se.theapp.DataModel.ReminderDataModel;
import com.misalix.se.theapp.Halper.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Doc_Collection_Dashboard extends AppCompatActivity {

    CardView card_view1_doc_dashboard, card_view2_doc_dashboard, card_view3_doc_dashboard;
    ImageView exit_doc_collec_dashboard;

    /**
     * Reminder dialog from the last showGenericDialog_by_modify_date call, kept so that onResume
     * can dismiss it before the list is reloaded.
     */
    Dialog dialog;
    String counter;

    Popup_Remind_Recyclerview_Item popup_remind_recyclerview_item;
    RecyclerView remider_recyclerview;

    TextView dashboard_tv;
    String display_name;

    private PopupMenu popupMenu;

    private static final String TAG = "Reminder";

    /**
     * Reminders parsed from the lead response; the list is cleared and refilled on each load and
     * handed to the dialog's adapter.
     */
    ArrayList<ReminderDataModel> reminderDataModels;

    /**
     * Badge count: zeroed in onResume and raised once per reminder added, so after a complete load
     * it equals the list size.
     */
    private int mNotificationsCount = 0;

    SharedPreferences pref;
    RequestQueue requestQueue;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doc__collection__dashboard);
        pref = getSharedPreferences("user_info", MODE_PRIVATE);
        // One queue per activity instance, used by both request methods.
        requestQueue = Volley.newRequestQueue(this);
        dashboard_tv = findViewById(R.id.dashboard_tv);
        display_name = pref.getString("DISPLAY_NAME", null);
        dashboard_tv.setText("Welcome "+ display_name);
        Toolbar doc_toolbar = findViewById(R.id.doc_toolbar);
        setSupportActionBar(doc_toolbar);
        reminderDataModels = new ArrayList<>();

        card_view1_doc_dashboard = findViewById(R.id.card_view1_doc_dashboard);
        card_view2_doc_dashboard = findViewById(R.id.card_view2_doc_dashboard);
        card_view3_doc_dashboard = findViewById(R.id.card_view3_doc_dashboard);

        // Each card opens its screen on top of this one; the dashboard stays on the back stack and
        // reloads reminders in onResume when the user returns.
        card_view1_doc_dashboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Doc_Collection_Dashboard.this, Doc_Collection_lead.class);
                startActivity(intent);
            }
        });

        card_view2_doc_dashboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Doc_Collection_Dashboard.this, Doc_Collection_Report.class);
                startActivity(intent);
            }
        });

        card_view3_doc_dashboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Doc_Collection_Dashboard.this, TM_Service_Customer_Activity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        final MenuItem item = menu.findItem(R.id.action_notifications);
        // The notifications icon must be a layer drawable; each invalidateOptionsMenu call after a
        // load brings control back here, so the badge shows the updated count.
        LayerDrawable icon = (LayerDrawable) item.getIcon();
        Utils.setBadgeCount(this, icon, mNotificationsCount);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.action_notifications){
            // The popup is anchored to the toolbar view that carries the clicked item's id.
            View menuItemView = findViewById(item.getItemId()); // SAME ID AS MENU ID
            popupMenu = new PopupMenu(this, menuItemView);
            popupMenu.setOnDismissListener(new OnDismissListener());
            popupMenu.setOnMenuItemClickListener(new OnMenuItemClickListener());
            popupMenu.inflate(R.menu.pop_up_menu);
            popupMenu.show();
            return true;
        } else if (item.getItemId()==R.id.exit_doc_collec_dashboard){
            // Exit first sends the whole task to the background, then ends this process;
            // System.exit is a further call to terminate the VM.
            moveTaskToBack(true);
            Process.killProcess(Process.myPid());
            System.exit(1);
            return true;
        } else if (item.getItemId()==R.id.user){
            Intent intent = new Intent(this, Profile_Activity.class);
            startActivity(intent);
        }
        // The profile item starts Profile_Activity and then falls through, so its return value
        // comes from the superclass handler, as does that of any unmatched item.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Posts the user's type and ID as a form to get_user; the listener passes the body to
     * loadResponse, and a failure only produces a toast and a log line.
     */
    public void requestLogin(){
        String url = "https://backend.example/rest/get_user";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("response", response);
                loadResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String error_msg;
                // A Volley error may carry no message, and a fixed text is shown in that case.
                if (error.getMessage() == null) {
                    error_msg = " Something went wrong please try again";
                } else {
                    error_msg = error.getMessage();
                }
                Toast.makeText(Doc_Collection_Dashboard.this, error_msg, Toast.LENGTH_LONG).show();
                Log.d("error", error_msg);
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("accept", "application/json");
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                String userType = pref.getString("user_type", null);
                String userID = pref.getString("ID", null);
                System.out.println("userType :" + userType +" userID : " + userID);
                params.put("user_type",userType);
                params.put("id", userID);
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }
    public void loadResponse(String response){
        // A response containing the phrase no data found! is shown as is. Otherwise it must parse
        // as a JSON array, and each object's display_name overwrites the welcome text, so the last
        // one wins: [{display_name:A},{display_name:B}] leaves "Welcome B".
        if(response.contains("no data found!")){
            Toast.makeText(this, response, Toast.LENGTH_SHORT).show();
        } else {
            try {
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++){
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String display_name =jsonObject.getString("display_name");
                    dashboard_tv.setText("Welcome "+ display_name);
                }
            } catch (JSONException e){
                Log.d("error", e.toString());
                Toast.makeText(this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void requestLead(){
        String url = "https://backend.example/rest/lead";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                String blanktext = "\"\"";
                Log.d("response", response);
                // A body of exactly two double quotes is an empty JSON string and is treated as no
                // reminders: the list is emptied and the menu rebuilt, so the badge shows the 0
                // set in onResume.
                if(response.contentEquals(blanktext)){
                    Toast.makeText(Doc_Collection_Dashboard.this, "No Remin Found", Toast.LENGTH_SHORT).show();
                    reminderDataModels.clear();
                    invalidateOptionsMenu();
                } else {
                    loadResponseLead(response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String error_msg;
                if (error.getMessage() == null) {
                    error_msg = " Something went wrong please try again";
                } else {
                    error_msg = error.getMessage();
                }
                Toast.makeText(Doc_Collection_Dashboard.this, error_msg, Toast.LENGTH_LONG).show();
                Log.d("error", error_msg);
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("accept", "application/json");
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                SharedPreferences pref;
                // Reads the preferences again by name rather than through the field; here the ID
                // is sent as user_id, while get_user receives it as id.
                pref = getSharedPreferences("user_info", MODE_PRIVATE);
                String userType = pref.getString("user_type", null);
                String userID = pref.getString("ID", null);
                System.out.println("userType :" + userType +" userID : " + userID);
                params.put("user_type",userType);
                params.put("user_id", userID);
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    public void loadResponseLead(String response){
        // Cleared first so that a reload replaces the entries instead of appending to them; the
        // count is not reset here, which is why onResume zeroes it before calling requestLead.
        reminderDataModels.clear();
        if(response.contains("no data found!")){
            Toast.makeText(this, response, Toast.LENGTH_SHORT).show();
        } else {
            try {
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++){
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String lead_id = jsonObject.getString("lead_id");
                    String phone =jsonObject.getString("phone");
                    String doc_reminder = jsonObject.getString("doc_reminder");
                    String doc_remind_dt = jsonObject.getString("doc_remind_dt");
                    // A JSON null comes back from getString as the text null, so only leads with
                    // an actual reminder date become reminders. Example: of three leads, two with
                    // a date and one null, two entries are added and the count goes from 0 to 2.
                    if(!doc_remind_dt.contentEquals("null")){
                        ReminderDataModel reminderDataModel = new ReminderDataModel(lead_id,phone,doc_reminder,doc_remind_dt);
                        reminderDataModels.add(reminderDataModel);
                        mNotificationsCount++;
                    }

                }
                // Rebuilding the menu once after the loop redraws the badge with the final count;
                // a parse error skips this, and any reminders added before the failure stay in the
                // list.
                invalidateOptionsMenu();
            } catch (JSONException e){
                Log.d("error", e.toString());
                Toast.makeText(this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A dialog left over from an earlier visit would still show the old entries, so it is
        // closed before the list is refreshed.
        if(dialog !=null){
            dialog.dismiss();
        }

        // Zeroed before the request so that the count rebuilt by loadResponseLead starts fresh on
        // every return to this screen.
        mNotificationsCount = 0;
        requestLead();
        Log.d(TAG, "onRecieve");
    }

    public void showGenericDialog_by_modify_date() {

        dialog = new Dialog(Doc_Collection_Dashboard.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.reminder_main);
        remider_recyclerview = dialog.findViewById(R.id.remider_recyclerview);
        // The adapter receives this activity, the reminder list field and a fixed role label.
        popup_remind_recyclerview_item = new Popup_Remind_Recyclerview_Item(Doc_Collection_Dashboard.this, reminderDataModels, "Docboy");
        remider_recyclerview.setLayoutManager(new LinearLayoutManager(Doc_Collection_Dashboard.this));
        remider_recyclerview.setAdapter(popup_remind_recyclerview_item);
        dialog.show();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        // The shown window's current attributes are copied, so only width and height change; the
        // height wraps the list content.
        lp.copyFrom(window.getAttributes());
        //This makes the dialog take up the full width
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    private class OnMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // Handled items return true to mark the click consumed; any other id breaks out of the
            // switch and returns false.
            switch (item.getItemId()) {
                case R.id.notification:
                    Toast.makeText(getApplicationContext(), "notification got clicked", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(Doc_Collection_Dashboard.this, Notification_Activity.class);
                    startActivity(intent);
                    return true;
                case R.id.reminder:
                    Toast.makeText(getApplicationContext(), "reminder got clicked", Toast.LENGTH_SHORT).show();
                    // The dialog opens only when the last load produced at least one reminder;
                    // otherwise a message is shown instead.
                    if(reminderDataModels.size() == 0){
                        Toast.makeText(Doc_Collection_Dashboard.this, "No reminder found", Toast.LENGTH_SHORT).show();
                    } else {
                        showGenericDialog_by_modify_date();
                    }

                    return true;

                default:

                    break;
            }
            return false;
        }
    }

    private class OnDismissListener implements PopupMenu.OnDismissListener {

        @Override
        public void onDismiss(PopupMenu menu) {
            Toast.makeText(getApplicationContext(), "Popup Menu is dismissed", Toast.LENGTH_SHORT).show();
        }
    }
}
