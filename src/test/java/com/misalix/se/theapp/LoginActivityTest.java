package com.misalix.se.theapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void launcherShowsItsFieldsAndRefusesAnEmptyUserName() {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        Intent launch = pm.getLaunchIntentForPackage("com.misalix.se.theapp");
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());

        Activity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        assertTrue(login.findViewById(R.id.user_name_login_page) instanceof EditText);
        assertTrue(login.findViewById(R.id.password_login_page) instanceof EditText);
        assertTrue(login.findViewById(R.id.remenber_checkbox) instanceof CheckBox);
        assertEquals(View.VISIBLE, login.findViewById(R.id.forget_pass).getVisibility());

        ((Button) login.findViewById(R.id.login_btn_login_page)).performClick();
        assertEquals("Please Enter User Name", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void everyDeclaredActivityOpens() throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        ActivityInfo[] activities = pm.getPackageInfo("com.misalix.se.theapp", PackageManager.GET_ACTIVITIES).activities;
        assertTrue(activities.length >= 30);
        for (ActivityInfo info : activities) {
            Intent intent = new Intent().setComponent(new ComponentName(info.packageName, info.name))
                    .putExtra("FROMACTIVITY", "Campaign").putExtra("ID", "1").putExtra("LEAD_ID", "1");
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(info.name);
            assertNotNull(info.name, Robolectric.buildActivity(type, intent).setup().get().getWindow().getDecorView());
        }
    }
}
