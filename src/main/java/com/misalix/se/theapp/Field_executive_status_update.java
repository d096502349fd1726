/*
 * Status screen with two alternative forms, reminder and update; the radio group decides which one
 * is visible. The back button finishes the activity. The exit button clears the saved "remember"
 * flag and restarts at LoginActivity in a fresh task, so the next start asks for credentials
 * again. Nothing is sent or loaded here; the chosen label is only kept in status_type and echoed
 * in a toast.
 */
package com.misalix.se.theapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

public class Field_executive_status_update extends AppCompatActivity {


    ImageView back_fieldexe_status_update, exit_fieldexe_status_update;
    RadioGroup fieldexe_radio_group_remind_update;
    RadioButton field_status_radio_remind, field_status_radio_update;
    LinearLayout linear_form_remind_fieldexe, linear_form_update_fieldexe;
    /**
     * Text of the checked radio button, updated on each change of selection.
     */
    String status_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_field_executive_status_update);

        linear_form_update_fieldexe = findViewById(R.id.linear_form_update_fieldexe);
        linear_form_remind_fieldexe = findViewById(R.id.linear_form_remind_fieldexe);

        back_fieldexe_status_update = findViewById(R.id.back_fieldexe_status_update);
        exit_fieldexe_status_update = findViewById(R.id.exit_fieldexe_status_update);


        back_fieldexe_status_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        exit_fieldexe_status_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning "remember" off stops LoginActivity's onCreate from jumping straight to a
                // dashboard on its next start.
                getSharedPreferences("user_info", MODE_PRIVATE).edit().putBoolean("remember", false).apply();
                Intent intent = new Intent(Field_executive_status_update.this, LoginActivity.class);
                // CLEAR_TASK together with NEW_TASK removes every activity in the current task, so
                // pressing back on the login screen cannot return here.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                        Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        fieldexe_radio_group_remind_update = findViewById(R.id.fieldexe_radio_group_remind_update);
        field_status_radio_remind = findViewById(R.id.field_status_radio_remind);
        field_status_radio_update = findViewById(R.id.field_status_radio_update);


        fieldexe_radio_group_remind_update.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // get selected radio button from radioGroup
                int selectedId = fieldexe_radio_group_remind_update.getCheckedRadioButtonId();
                // find the radio button by returned id
                RadioButton radio_temp = findViewById(selectedId);
                status_type = (String) radio_temp.getText();


                // The match is on the visible label. Only a button whose text is exactly
                // "Reminder" shows the reminder form; any other label shows the update form.
                if (status_type.equals("Reminder")) {
                    linear_form_remind_fieldexe.setVisibility(View.VISIBLE);
                    linear_form_update_fieldexe.setVisibility(View.GONE);
                } else {
                    linear_form_update_fieldexe.setVisibility(View.VISIBLE);
                    linear_form_remind_fieldexe.setVisibility(View.GONE);
                }

                Toast.makeText(Field_executive_status_update.this, "Your connection type: " + status_type, Toast.LENGTH_SHORT).show();

            }
        });


    }


}
