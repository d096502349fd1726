/*
 * Runs the telecaller dashboard. onCreate greets the user, installs the toolbar, wires the report
 * and call-log cards and, when online, posts once for campaigns, which loadResponseCampaign turns
 * into the campaign list. Every onResume posts for reminders; loadResponseReminder keeps the dated
 * ones and stores their count, and invalidateOptionsMenu makes onCreateOptionsMenu redraw the
 * notification badge from that count. The notification menu opens a popup that starts the
 * notification screen or shows the reminders in a dialog. All requests go through requestVolley,
 * which posts the user type and id from the "user_info" preferences.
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
import com.misalix.se.theapp.Adapters.TeleCampaign_Adapter;
import com.misalix.se.theapp.DataModel.ReminderDataModel;
import com.misalix.se.theapp.DataModel.SC_Api;
import com.misalix.se.theapp.DataModel.TeleCampaign_Model;
import com.misalix.se.theapp.Halper.FlipProgressDialog;
import com.misalix.se.theapp.Halper.Util;
import com.misalix.se.theapp.Halper.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Telecaller_dashboard extends AppCompatActivity {

    TextView dashboard_tv;
    RecyclerView recyclerview_tele_campaign;
    CardView card_view_tele_report, card_view_call_log;
    ArrayList<TeleCampaign_Model> teleCampaign_models;
    /**
     * Filled only by loadResponseReminder; it also backs the reminder dialog and the "No reminder
     * found" check.
     */
    ArrayList<ReminderDataModel> reminderDataModels;
    /**
     * Kept so onResume can close a reminder dialog that is still open from before the screen was
     * left.
     */
    Dialog dialog;
    SharedPreferences pref;
    /**
     * The error listener in requestVolley dismisses this for every request, including the reminder
     * requests that never show it.
     */
    private FlipProgressDialog pd;
    /**
     * Set after each reminder load and read only when the options menu is rebuilt.
     */
    private int mNotificationsCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_telecaller_dashboard);
        pref = getSharedPreferences("user_info", MODE_PRIVATE);
        dashboard_tv = findViewById(R.id.dashboard_tv);
        dashboard_tv.setText("Welcome " + pref.getString("DISPLAY_NAME", null));
        Toolbar doc_toolbar = findViewById(R.id.doc_toolbar);
        // The toolbar has to be the action bar for onCreateOptionsMenu to place the notification
        // icon in it.
        setSupportActionBar(doc_toolbar);
        teleCampaign_models = new ArrayList<>();
        reminderDataModels = new ArrayList<>();

        pd = new FlipProgressDialog(this);
        pd.setMessage("Loading data...");
        pd.setCancelable(false);
        pd.setImage(R.drawable.loader_logo);

        recyclerview_tele_campaign = findViewById(R.id.recyclerview_tele_campaign);
        recyclerview_tele_campaign.setLayoutManager(new LinearLayoutManager(this));

        card_view_tele_report = findViewById(R.id.card_view_tele_report);
        card_view_call_log = findViewById(R.id.card_view_call_log);
        card_view_tele_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Telecaller_dashboard.this, Tele_Campaign_Report.class));
            }
        });
        card_view_call_log.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Telecaller_dashboard.this, TCallLogActivity.class));
            }
        });

        // Campaigns are loaded once per creation; when offline only a toast is shown and nothing
        // retries.
        if (Util.isOnline(this)) {
            pd.show();
            requestVolley(SC_Api.TELE_CAMPAIGN, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    pd.dismiss();
                    Log.d("response user", s);
                    // A body of exactly two quote characters is an empty JSON string, so it is
                    // treated as no data instead of being parsed as an array.
                    if (s.contentEquals("\"\"")) {
                        Toast.makeText(Telecaller_dashboard.this, "No Data Found", Toast.LENGTH_SHORT).show();
                    } else {
                        loadResponseCampaign(s);
                    }
                }
            });
        } else {
            Toast.makeText(this, "Check internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    public void requestVolley(String url, Response.Listener<String> listener) {
        // Each call creates its own request queue; the request is a form POST whose body comes
        // from getParams.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                pd.dismiss();
                String msg;
                // Some failures carry no message, so a fixed text is shown instead.
                if (volleyError.getMessage() == null) {
                    msg = " Something went wrong please try again";
                } else {
                    msg = volleyError.getMessage();
                }
                Toast.makeText(Telecaller_dashboard.this, msg, Toast.LENGTH_LONG).show();
                Log.d("error", msg);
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
                // Both values come from the login preferences and are null when absent.
                params.put("user_type", pref.getString("user_type", null));
                params.put("user_id", pref.getString("ID", null));
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    public void loadResponseCampaign(String response) {
        // Any response containing the server's "no data found!" text is shown to the user as it
        // is.
        if (!response.contains("no data found!")) {
            try {
                // Clearing before parsing makes a reload replace the list; on a JSON error the
                // partly filled list is never handed to an adapter.
                teleCampaign_models.clear();
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsob = jsonArray.getJSONObject(i);
                    String name = jsob.getString("campaign_name");
                    // An empty name, the text null, or null wrapped in quotes all display as a
                    // blank name.
                    if (name.isEmpty() || name.contentEquals("\"null\"") || name.contentEquals("null")) {
                        name = "";
                    }
                    teleCampaign_models.add(new TeleCampaign_Model(jsob.getString("campaign_id"), name));
                }
                // A new adapter is set on each successful load instead of notifying the old one.
                recyclerview_tele_campaign.setAdapter(new TeleCampaign_Adapter(this, teleCampaign_models));
            } catch (JSONException e) {
                Log.d("error", e.toString());
                Toast.makeText(this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, response, Toast.LENGTH_SHORT).show();
        }
    }

    public void loadResponseReminder(String response) {
        // Clearing first means an empty, "no data found!" or unparsable response leaves zero
        // reminders, and so no badge.
        reminderDataModels.clear();
        if (!response.contentEquals("\"\"") && !response.contains("no data found!")) {
            try {
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String reminder_date = jsonObject.getString("reminder_date");
                    // Entries without a usable reminder_date are dropped. For example, three
                    // entries where one date is "null" give a count of 2.
                    if (!reminder_date.isEmpty() && !reminder_date.contentEquals("null")) {
                        reminderDataModels.add(new ReminderDataModel(jsonObject.getString("lead_id"),
                                jsonObject.getString("phone"), jsonObject.getString("reminder_content"), reminder_date));
                    }
                }
            } catch (JSONException e) {
                Log.d("error", e.toString());
                Toast.makeText(this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        }
        mNotificationsCount = reminderDataModels.size();
        // This rebuilds the menu, so the badge picks up the new count.
        invalidateOptionsMenu();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A reminder dialog left open, for example after opening a reminded lead from it, is
        // closed before the list is refreshed.
        if (dialog != null) {
            dialog.dismiss();
        }
        // This also runs right after onCreate, so reminders load on first start as well as on
        // every return, without the online check used for campaigns.
        requestVolley(SC_Api.GET_REMINDER, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("response", response);
                loadResponseReminder(response);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        // The menu icon must be a LayerDrawable with an ic_badge layer, because Utils replaces
        // that layer.
        LayerDrawable icon = (LayerDrawable) menu.findItem(R.id.action_notifications).getIcon();
        Utils.setBadgeCount(this, icon, mNotificationsCount);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_notifications) {
            // The popup is anchored to the toolbar view that has the menu item's id.
            PopupMenu popupMenu = new PopupMenu(this, findViewById(item.getItemId()));
            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    if (menuItem.getItemId() == R.id.notification) {
                        startActivity(new Intent(Telecaller_dashboard.this, Notification_Activity.class));
                        return true;
                    } else if (menuItem.getItemId() == R.id.reminder) {
                        // The dialog opens only when the last load kept at least one dated
                        // reminder.
                        if (reminderDataModels.size() == 0) {
                            Toast.makeText(Telecaller_dashboard.this, "No reminder found", Toast.LENGTH_SHORT).show();
                        } else {
                            showReminderDialog();
                        }
                        return true;
                    }
                    return false;
                }
            });
            popupMenu.inflate(R.menu.pop_up_menu);
            popupMenu.show();
            return true;
        } else if (item.getItemId() == R.id.exit_doc_collec_dashboard) {
            // The task goes to the background, then the process is killed and the VM exits.
            moveTaskToBack(true);
            Process.killProcess(Process.myPid());
            System.exit(1);
            return true;
        } else if (item.getItemId() == R.id.user) {
            // After starting the profile screen this branch falls through to the superclass result
            // instead of returning true.
            startActivity(new Intent(this, Profile_Activity.class));
        }
        return super.onOptionsItemSelected(item);
    }

    public void showReminderDialog() {
        dialog = new Dialog(Telecaller_dashboard.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog is stored in the field so onResume can dismiss it later.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
        // The transparent window background lets only the reminder_main layout's own background
        // show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.reminder_main);
        RecyclerView remider_recyclerview = dialog.findViewById(R.id.remider_recyclerview);
        remider_recyclerview.setLayoutManager(new LinearLayoutManager(this));
        // The shared list is passed with the "TeleCaller" tag string.
        remider_recyclerview.setAdapter(new Popup_Remind_Recyclerview_Item(Telecaller_dashboard.this, reminderDataModels, "TeleCaller"));
        dialog.show();
        // The width and height are applied after show by copying the window attributes, changing
        // them and setting them back, so the dialog spans the screen width.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }
}
