/*
 * Declares an Activity subclass with no fields, methods or overrides.
 */
package com.misalix.se.theapp;

import android.app.Activity;

public class TM_Service_Remark_Custom_Dialog_Activity extends Activity {
}
