/*
 * Shows the profile screen, where the user can change the account password on the server, log out,
 * and unlock an advanced setting that picks an audio source number. onCreate reads the user_info
 * preferences, binds every view and installs all listeners. A password change runs from btn_submit
 * through requestVolley to showSubmitResponse; the progress dialog is shown before sending and
 * dismissed in either callback. The login data, the advanced-setting password and the AUDIO_SOURCE
 * choice share one preferences file, so clearing it on logout resets all of them.
 */
package com.misalix.se.theapp;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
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
import com.misalix.se.theapp.Halper.FlipProgressDialog;
import com.misalix.se.theapp.Halper.Util;

import java.util.HashMap;
import java.util.Map;

public class Profile_Activity extends AppCompatActivity {
    Button btn_logout;
    ImageView back_profile;

    EditText new_password_login_page, old_pass_login_page;
    Button btn_submit;

    /**
     * user_id is read once in onCreate and sent with every password change; old_pass and new_pass
     * hold the last submitted form values.
     */
    String old_pass, new_pass, user_id, name, pass, advance_setting_pass;
    SharedPreferences prefs;
    private FlipProgressDialog pd;
    SharedPreferences.Editor password;
    Button set_pass_btn_submit;
    EditText set_password;
    String pass_new;
    LinearLayout setPass_linear;
    TextView advance_setting_tv;
    LinearLayout spinner_linear;
    int audio_source = 0;
    /**
     * Chooses what set_pass_btn_submit does: true stores the typed text as the setting password,
     * false checks it against the stored one. Only taps on advance_setting_tv change it.
     */
    boolean advance_counter = false;
    Spinner spinner_audio_source;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_);

        // Every key this screen reads and writes lives in this one file, which logout clears as a
        // whole.
        prefs = getSharedPreferences("user_info", MODE_PRIVATE);
        user_id = prefs.getString("ID", null);
        name = prefs.getString("nameKey", null);
        pass = prefs.getString("phoneKey", null);

        pd = new FlipProgressDialog(this);
        pd.setMessage("Loading data...");
        pd.setCancelable(false);
        pd.setImage(R.drawable.loader_logo);

        set_pass_btn_submit = findViewById(R.id.set_pass_btn_submit);
        set_password = findViewById(R.id.set_password);
        setPass_linear = findViewById(R.id.setPass_linear);
        spinner_linear = findViewById(R.id.spinner_linear);
        advance_setting_tv = findViewById(R.id.advance_setting_tv);
        advance_setting_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The stored setting password is read again on every tap, so a password saved
                // since the last tap moves this from set mode to login mode.
                pass_new = prefs.getString("SETTING_PASS", null);
                if (pass_new == null) {
                    setPass_linear.setVisibility(View.VISIBLE);
                    set_password.setHint("Set Password");
                    advance_counter = true;

                } else {
                    // Hiding the spinner row here means the audio choice needs the correct
                    // password again each time the panel is reopened.
                    setPass_linear.setVisibility(View.VISIBLE);
                    set_password.setHint("Password");
                    advance_counter = false;
                    // Login
                    spinner_linear.setVisibility(View.GONE);
                }
            }
        });
        set_pass_btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any text is accepted when setting, including an empty one. An empty string is
                // still non-null, so the next tap on advance_setting_tv enters login mode and
                // expects an empty password.
                advance_setting_pass = set_password.getText().toString();
                if (advance_counter == true) {
                    // Set password
                    password = prefs.edit().putString("SETTING_PASS", advance_setting_pass);
                    password.apply();
                    set_password.setText("");
                    setPass_linear.setVisibility(View.GONE);
                } else {
                    // Login
                    pass_new = prefs.getString("SETTING_PASS", null);
                    setPass_linear.setVisibility(View.GONE);
                    // contentEquals needs an exact character match. Only a match shows the spinner
                    // row; the password row was already hidden above in both outcomes.
                    if (advance_setting_pass.contentEquals(pass_new)) {
                        spinner_linear.setVisibility(View.VISIBLE);
                        set_password.setText("");
                    } else {
                        Toast.makeText(Profile_Activity.this, "Invalid Password", Toast.LENGTH_SHORT).show();
                        set_password.setText("");
                    }
                }


            }
        });
        spinner_audio_source = findViewById(R.id.spinner_audio_source);
        // The spinner labels come from the sort array resource, and both mapping tables below
        // depend on their order.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_audio_source_layout, getResources().getStringArray(R.array.sort));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_audio_source.setAdapter(adapter);


        // Falls back to 4 when nothing has been saved yet; the table below shows 4 at position 5.
        audio_source = prefs.getInt("AUDIO_SOURCE", 4);
        // 0-Default,1-Mic,2-Voice_Uplink,3-Voice_Downlink,4-Voice_Call,5-Camcoder,6-Voice_Recognition,7-Voice_Communication,8-Remote_Submix,9-Unprocessed
        Log.d("onCreate: ", String.valueOf(audio_source));
        // Maps each stored number to a spinner position, and this table must agree with the label
        // branches in the listener. For example, stored 4 selects position 5, and the label at
        // position 5 must map back to 4, or the next selection event saves a different number. A
        // number outside 0 to 9 leaves the selection unchanged.
        if (audio_source == 0) {
            spinner_audio_source.setSelection(1);
        } else if (audio_source == 1) {
            spinner_audio_source.setSelection(2);
        } else if (audio_source == 2) {
            spinner_audio_source.setSelection(9);
        } else if (audio_source == 3) {
            spinner_audio_source.setSelection(7);
        } else if (audio_source == 4) {
            spinner_audio_source.setSelection(5);
        } else if (audio_source == 5) {
            spinner_audio_source.setSelection(0);
        } else if (audio_source == 6) {
            spinner_audio_source.setSelection(8);
        } else if (audio_source == 7) {
            spinner_audio_source.setSelection(6);
        } else if (audio_source == 8) {
            spinner_audio_source.setSelection(3);
        } else if (audio_source == 9) {
            spinner_audio_source.setSelection(4);
        }

        spinner_audio_source.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                String data = parent.getItemAtPosition(position).toString();
                // Starts at 0, so a label that matches none of the branches is saved as 0.
                int audSourceVal = 0;
                // 0-Default,1-Mic,2-Voice_Uplink,3-Voice_Downlink,4-Voice_Call,5-Camcoder,6-Voice_Recognition,7-Voice_Communication,8-Remote_Submix,9-Unprocessed
                if (data.equals("Camcoder")) {
                    audSourceVal = 5;
                } else if (data.equals("Default")) {
                    audSourceVal = 0;
                } else if (data.equals("Mic")) {
                    audSourceVal = 1;
                } else if (data.equals("Remote_Submix")) {
                    audSourceVal = 8;
                } else if (data.equals("Unprocessed")) {
                    audSourceVal = 9;
                } else if (data.equals("Voice_Call")) {
                    audSourceVal = 4;
                } else if (data.equals("Voice_Communication")) {
                    audSourceVal = 7;
                } else if (data.equals("Voice_Downlink")) {
                    audSourceVal = 3;
                } else if (data.equals("Voice_Recognition")) {
                    audSourceVal = 6;
                } else if (data.equals("Voice_Uplink")) {
                    audSourceVal = 2;
                }


                Log.d("onItemSelected: ", audSourceVal + "");
                // Saved on every selection event; apply writes in the background, and the value is
                // read back under the same AUDIO_SOURCE key.
                prefs.edit().putInt("AUDIO_SOURCE", audSourceVal).apply();

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        btn_logout = findViewById(R.id.btn_logout);
        btn_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences sharedPrefs = getSharedPreferences("user_info", MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPrefs.edit();
                // Clears the whole user_info file, dropping the ID, the setting password and the
                // audio choice along with the login. commit writes synchronously, so the clear is
                // done before the login screen starts.
                editor.clear();
                editor.commit();
                Intent i = new Intent(Profile_Activity.this, LoginActivity.class);
                // NEW_TASK together with CLEAR_TASK removes this screen and the rest of the task,
                // so Back cannot return to the profile after logout.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
            }
        });
        btn_submit = findViewById(R.id.btn_submit);
        back_profile = findViewById(R.id.back_profile);
        old_pass_login_page = findViewById(R.id.old_pass_login_page);
        new_password_login_page = findViewById(R.id.new_password_login_page);
        back_profile.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                finish();
            }
        });
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                old_pass = old_pass_login_page.getText().toString();
                new_pass = new_password_login_page.getText().toString();

                // matches with an empty pattern is true only for an empty string, so input made
                // only of spaces passes this check.
                if (old_pass.matches("") || new_pass.matches("")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(Profile_Activity.this);
                    builder.setCancelable(false);
                    builder.setTitle("Alert!");
                    builder.setMessage(" Please fill in all fields marked with * ");
                    builder.setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                } else {

                    if (Util.isOnline(Profile_Activity.this)) {
                        // The dialog was made non-cancelable, so it stays up until one of the
                        // request callbacks dismisses it.
                        pd.show();
                        requestVolley(old_pass, new_pass);
                    } else {
                        Toast.makeText(Profile_Activity.this, "Check internet Connection", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });


    }

    public void requestVolley(final String old_pass, final String new_pass) {
        // A new queue is created for each submit instead of being kept in a field.
        RequestQueue MyRequestQueue = Volley.newRequestQueue(Profile_Activity.this);
        String myUrl = "https://api.example/rest/change_password";
        StringRequest MyStringRequest = new StringRequest(
                Request.Method.POST, myUrl, new Response.Listener<String>() {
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

                String errorString = null;
                // Some Volley errors carry no message, so a fixed text is shown instead of null.
                if (error.getMessage() == null) {
                    errorString = " Something went wrong please try again";

                } else {
                    errorString = error.getMessage();

                }
                Toast.makeText(Profile_Activity.this, errorString, Toast.LENGTH_LONG).show();
                Log.d("error", errorString);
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

            // Sent as form fields to match the Content-Type header above; user_id is the value
            // read from preferences in onCreate.
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                params.put("user_id", user_id);
                params.put("old_password", old_pass);
                params.put("new_password", new_pass);

                return params;
            }
        };
        MyRequestQueue.add(MyStringRequest);
    }

    public void showSubmitResponse(String data) {
        // Success needs an exact match of the whole response body. Any other body, such as a
        // server error text, is shown with ! appended, and both fields keep their text so the user
        // can retry.
        if (data.equals("Password change!")) {
            Toast.makeText(Profile_Activity.this, "Form Submitted Successfully", Toast.LENGTH_SHORT).show();
            old_pass_login_page.setText("");
            new_password_login_page.setText("");
        } else {
            Toast.makeText(Profile_Activity.this, data + "!", Toast.LENGTH_SHORT).show();
        }
    }
}
