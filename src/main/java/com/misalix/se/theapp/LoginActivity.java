/*
 * Signs a user in and routes them to the dashboard for their role. onCreate first checks the
 * "user_info" preferences: when "remember" is true, it calls manageActivity with the stored
 * user_type and skips the form. Otherwise the button checks the fields and, if online, posts the
 * username and password. showSubmitResponse parses the JSON reply, stores ID, user_type,
 * user_code, the display name and the username in "user_info", then calls manageActivity with the
 * "success" value. Doc_Collection_lead reads this same file for the user type and ID, and
 * Field_executive_status_update clears its "remember" flag.
 */
package com.misalix.se.theapp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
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
import com.bumptech.glide.Glide;
import com.misalix.se.theapp.Halper.FlipProgressDialog;
import com.misalix.se.theapp.Halper.Util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {

    /**
     * Preference key for the checkbox choice. The same literal "remember" is read in onCreate and
     * written by Field_executive_status_update.
     */
    private static final String KEY_REMEMBER = "remember";
    SharedPreferences sharedpreferences;
    private EditText user_name_login_page, password_login_page;
    private Button login_btn_login_page;
    private String user_name, password;
    private FlipProgressDialog pd;
    public static final String MyPREFERENCES = "MyPrefs";
    /**
     * Key under which the typed username is stored in "user_info".
     */
    public static final String Name = "nameKey";
    public static final String Pass = "PassKey";
    public static final String Email = "emailKey";
    String uname, upassword;
    private ImageView logo_login_page;
    CheckBox remenber_checkbox;
    TextView forget_pass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // The same preference file that showSubmitResponse writes the login result to.
        sharedpreferences = getSharedPreferences("user_info", Context.MODE_PRIVATE);

        pd = new FlipProgressDialog(this);
        pd.setMessage("Loading data...");
        pd.setCancelable(false);
        pd.setImage(R.drawable.loader_logo);

        remenber_checkbox = findViewById(R.id.remenber_checkbox);

        // Defaults to false, so the form is shown when nothing has been saved yet.
        boolean sharedPref_check = sharedpreferences.getBoolean("remember", false);
        Log.d("onCreate: boolean", String.valueOf(sharedPref_check));
        if (sharedPref_check) {
            String user_type = sharedpreferences.getString("user_type", "");
            Log.d("onCreate: user_type ", user_type);
            Log.d("onCreate: Remember ", "remember");
            // Passes "true" as the message, so manageActivity treats the stored role like a fresh
            // successful login. An empty or unknown user_type matches no branch, and the form
            // stays on screen.
            manageActivity("true", user_type);
        }


        forget_pass = findViewById(R.id.forget_pass);
        forget_pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Opens the password reset page in an outside app via ACTION_VIEW.
                intent.setData(Uri.parse("http://portal.example/login/forget_password"));
                startActivity(intent);

            }
        });


        logo_login_page = findViewById(R.id.logo_login_page);
        // Glide loads the drawable into the logo view.
        Glide.with(this).load(R.drawable.logo).into(logo_login_page);

        user_name_login_page = findViewById(R.id.user_name_login_page);
        password_login_page = findViewById(R.id.password_login_page);

        login_btn_login_page = findViewById(R.id.login_btn_login_page);
        login_btn_login_page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                user_name = user_name_login_page.getText().toString();
                password = password_login_page.getText().toString();

                if (user_name.equals("") || user_name.isEmpty()) {
                    Toast.makeText(LoginActivity.this, "Please Enter User Name", Toast.LENGTH_SHORT).show();
                } else if (password.equals("") || user_name.isEmpty()) {
                    Toast.makeText(LoginActivity.this, "Please Enter Password", Toast.LENGTH_SHORT).show();
                } else {
                    // The request is made only when Util.isOnline reports a connection. The dialog
                    // is shown first and is dismissed in both Volley handlers.
                    if (Util.isOnline(LoginActivity.this)) {

                        pd.show();
                        requestVolley(user_name, password);

                    } else {
                        Toast.makeText(LoginActivity.this, "Check Internet Connection", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Creates a new Volley queue on each login tap and posts the username and password as form
     * fields. Success goes to showSubmitResponse. On failure, the Volley message is shown in a
     * toast, or a fixed text when that message is null.
     */
    public void requestVolley(final String username, final String password) {
        String url = "https://portal.example/rest/login";
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pd.dismiss();
                showSubmitResponse(response);
                Log.d("login_response", response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pd.dismiss();
                String msg;
                if (error.getMessage() == null) {
                    msg = " Something went wrong please try again";
                } else {
                    msg = error.getMessage();
                }
                Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_LONG).show();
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

            // Volley form-encodes this map as the POST body, which matches the Content-Type
            // header.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("username", username);
                params.put("password", password);
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * A reply with no "success" key does nothing: no toast and no navigation. A reply that is not
     * a JSON object, or one with "success" but missing any of user_type, ID, user_code or
     * display_name, throws JSONException and shows "Incorrect Credentials". For example,
     * {"success":"true","user_type":"docboy",...} saves the fields and opens
     * Doc_Collection_Dashboard.
     */
    public void showSubmitResponse(String response) {

        try {
            JSONObject jobj = new JSONObject(response);
            if (jobj.has("success")) {

                // GET RESPOND FORM THE SEVER
                String msg = jobj.getString("success");
                String user_type = jobj.getString("user_type");
                String user_id = jobj.getString("ID");
                String user_code = jobj.getString("user_code");
                String display_name = jobj.getString("display_name");

                // SETTING VALUES TO EDIT PREFERENCES
                uname = user_name_login_page.getText().toString();


                SharedPreferences pref = getSharedPreferences("user_info", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();


                // Records the checkbox state at the moment the response arrives, not when the
                // button was tapped.
                boolean remember = false;
                if (remenber_checkbox.isChecked()) {
                    remember = true;
                    Log.d("showSubmitResponse: ", String.valueOf(remember));
                }

                // All values are written before navigation, so the next screen can read user_type
                // and ID from "user_info".
                editor.putBoolean(KEY_REMEMBER, remember);
                editor.putString("ID", user_id);
                editor.putString("user_type", user_type);
                editor.putString("user_code", user_code);
                editor.putString("DISPLAY_NAME", display_name);
                editor.putString(Name, uname);
                // apply writes to disk in the background, but the new values are visible at once
                // to later reads of this preference file within the process.
                editor.apply();

                manageActivity(msg, user_type);
            }

        } catch (JSONException e) {
            Log.d("error", e.toString());
            Toast.makeText(this, "Incorrect Credentials", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Nine role strings lead to seven dashboards: teammanager and adminteammanager both open
     * TM_Dashboard, and tmservice and admintmservice both open TM_Service_Dashboard_Activity.
     * Every branch also requires msg to equal "true" exactly. Any other msg, or a role not listed,
     * starts nothing and leaves the login screen as it is.
     */
    public void manageActivity(String msg, String user_type) {
        if (msg.contentEquals("true") && user_type.equals("teammanager")) {
            Toast.makeText(LoginActivity.this, "Login Successful", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(LoginActivity.this, TM_Dashboard.class);
            // CLEAR_TASK together with NEW_TASK empties the task, so the login screen is removed
            // and back does not return to it.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                    Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            // Only this branch also calls finish; in every branch, the flags already clear the
            // task.
            finish();
        } else if (msg.contentEquals("true") && user_type.equals("tmservice")) {
            Toast.makeText(LoginActivity.this, "Login Successful", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(LoginActivity.this, TM_Service_Dashboard_Activity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                    Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else if (msg.contentEquals("true") && user_type.equals("admintmservice")) {
            Toast.makeText(LoginActivity.this, "Login Successful", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(LoginActivity.this, TM_Service_Dashboard_Activity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                    Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else if (msg.contentEquals("true") && user_type.equals("retailer")) {
            Toast.makeText(LoginActivity.this, "Login Successful", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(LoginActivity.this, Retailer_Dashboard_Activity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                    Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else if (msg.contentEquals("true") && user_type.equals("docboy")) {
            Toast.makeText(LoginActivity.this, "Login Successful", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(LoginActivity.this, Doc_Collection_Dashboard.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                    Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else if (msg.contentEquals("true") && user_type.equals("telecaller")) {
            Toast.makeText(LoginActivity.this, "Login Successful", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(LoginActivity.this, Telecaller_dashboard.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                    Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else if ((msg.contentEquals("true") && user_type.equals("adminteammanager"))) {
            Toast.makeText(LoginActivity.this, "Login Successful", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(LoginActivity.this, TM_Dashboard.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                    Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else if ((msg.contentEquals("true") && user_type.equals("custservice"))) {
            Toast.makeText(LoginActivity.this, "Login Successful", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(LoginActivity.this, Customer_Service_Dashboard.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                    Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }else if ((msg.contentEquals("true") && user_type.equals("manager"))) {
            Toast.makeText(LoginActivity.this, "Login Successful", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(LoginActivity.this, Manager_Dashboard.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                    Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }


}
