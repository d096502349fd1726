/*
 * Shows the customer-service user's dashboard. The header shows the display name stored in the
 * user_info preferences, and tapping the single card opens TM_Service_Customer_Activity. The
 * toolbar menu built in onCreateOptionsMenu draws a badge from mNotificationsCount and sends its
 * items through onOptionsItemSelected. The notifications icon opens a popup menu whose clicks and
 * dismissal are handled by the two inner listener classes, which read this activity's fields.
 */
package com.misalix.se.theapp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Process;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.misalix.se.theapp.DataModel.ReminderDataModel;
import com.misalix.se.theapp.Halper.Utils;

import java.util.ArrayList;

public class Customer_Service_Dashboard extends AppCompatActivity {

    CardView card_view1_tm_dashboard;
    ImageView exit_doc_collec_dashboard;
    /**
     * Count passed to the badge each time the menu is built.
     */
    private int mNotificationsCount = 0;

    SharedPreferences pref;

    ArrayList<ReminderDataModel> reminderDataModels;

    private PopupMenu popupMenu;

    TextView dashboard_tv;
    String display_name;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer__service__dashboard);
        reminderDataModels = new ArrayList<>();
        pref = getSharedPreferences("user_info", MODE_PRIVATE);
        dashboard_tv = findViewById(R.id.dashboard_tv);
        // DISPLAY_NAME falls back to null when missing, and string concatenation then shows the
        // text "Welcome null".
        display_name = pref.getString("DISPLAY_NAME", null);
        dashboard_tv.setText("Welcome "+ display_name);
        Toolbar doc_toolbar = findViewById(R.id.doc_toolbar);
        // Making the toolbar the action bar is what lets onCreateOptionsMenu place the menu_home
        // items in it.
        setSupportActionBar(doc_toolbar);

        card_view1_tm_dashboard = findViewById(R.id.card_view1_tm_dashboard);

        exit_doc_collec_dashboard = findViewById(R.id.exit_doc_collec_dashboard);


        card_view1_tm_dashboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Customer_Service_Dashboard.this, TM_Service_Customer_Activity.class);
                startActivity(intent);
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        final MenuItem item = menu.findItem(R.id.action_notifications);
        // The cast requires the notifications icon in menu_home to be a layer drawable; the badge
        // is drawn into that drawable using the current count.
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
            // Both listeners are attached before inflating and showing, so the first click or
            // dismissal is already handled.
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

    private class OnDismissListener implements PopupMenu.OnDismissListener {

        @Override
        public void onDismiss(PopupMenu menu) {
            Toast.makeText(getApplicationContext(), "Popup Menu is dismissed", Toast.LENGTH_SHORT).show();
        }
    }

    private class OnMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // Handled items return true to mark the click consumed; any other id breaks out of the
            // switch and returns false.
            switch (item.getItemId()) {
                case R.id.notification:
                    Toast.makeText(getApplicationContext(), "notification got clicked", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(Customer_Service_Dashboard.this, Notification_Activity.class);
                    startActivity(intent);
                    return true;
                case R.id.reminder:
                    Toast.makeText(getApplicationContext(), "reminder got clicked", Toast.LENGTH_SHORT).show();
                    // With an empty reminder list only a message is shown, and the item still
                    // returns true.
                    if(reminderDataModels.size() == 0){
                        Toast.makeText(Customer_Service_Dashboard.this, "No reminder found", Toast.LENGTH_SHORT).show();
                    }
                    return true;

                default:

                    break;
            }
            return false;
        }
    }
}
