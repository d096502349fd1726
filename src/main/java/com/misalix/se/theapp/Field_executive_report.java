/*
 * Activity that only sets the field executive report layout as its content, with no further setup.
 */
package com.misalix.se.theapp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class Field_executive_report extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_field_executive_report);

    }
}
