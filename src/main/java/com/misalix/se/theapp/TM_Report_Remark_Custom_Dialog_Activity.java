/*
 * Declares an empty activity that adds no behavior of its own.
 */
package com.misalix.se.theapp;

import android.app.Activity;

public class TM_Report_Remark_Custom_Dialog_Activity extends Activity {

}
