/*
 * Lists reminders in a popup and opens the matching lead screen when one is tapped. The target is
 * chosen by the dashboard name given to the constructor: "Docboy" opens ReminderDocLead, and
 * "TeleCaller" opens TeleCampaign_Display marked as coming from "Reminder". Both screens receive
 * the reminder's lead_id under "LEAD_ID".
 */
package com.misalix.se.theapp.Adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.misalix.se.theapp.DataModel.ReminderDataModel;
import com.misalix.se.theapp.R;
import com.misalix.se.theapp.ReminderDocLead;
import com.misalix.se.theapp.TeleCampaign_Display;

import java.util.ArrayList;

public class Popup_Remind_Recyclerview_Item extends RecyclerView.Adapter<Popup_Remind_Recyclerview_Item.CustomViewHolder> {

    Context context;
    ArrayList<ReminderDataModel> reminderDataModels;
    /**
     * Compared exactly and case-sensitively on each click. It must not be null by then, since
     * contentEquals is called on it.
     */
    String dashboard_name;

    public Popup_Remind_Recyclerview_Item(Context context, ArrayList<ReminderDataModel> reminderDataModels, String dashboard_name) {
        this.context = context;
        this.reminderDataModels = reminderDataModels;
        this.dashboard_name = dashboard_name;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.popup_reminder_recyclerview_item,parent,false);
        CustomViewHolder viewHolder = new CustomViewHolder(v);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, int position) {
        // Final so the click listener keeps this row's model, whose lead_id it sends.
        final ReminderDataModel reminderDataModel = reminderDataModels.get(position);
        holder.remind_phn.setText(reminderDataModel.remind_phn);
        holder.remind_text.setText(reminderDataModel.remind_text);
        holder.remind_date.setText(reminderDataModel.remind_date);

        holder.linear_details_reminder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any other name, for example "Manager", matches neither branch, so the tap does
                // nothing.
                if(dashboard_name.contentEquals("Docboy")){
                    Intent in = new Intent(context, ReminderDocLead.class);
                    in.putExtra("LEAD_ID", reminderDataModel.lead_id);
                    context.startActivity(in);
                }else if(dashboard_name.contentEquals("TeleCaller")){
                    // Only the telecaller screen gets "FROMACTIVITY" = "Reminder"; the doc-boy
                    // screen receives just the lead ID.
                    Intent in = new Intent(context,TeleCampaign_Display.class);
                    in.putExtra("LEAD_ID",reminderDataModel.lead_id);
                    in.putExtra("FROMACTIVITY","Reminder");
                    context.startActivity(in);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return reminderDataModels.size();
    }

    public class CustomViewHolder extends RecyclerView.ViewHolder {
        LinearLayout linear_details_reminder;
        TextView  remind_text, remind_phn, remind_date;
        public CustomViewHolder(View itemView) {
            super(itemView);
            // The whole details layout is the tap target, so a tap anywhere on the row counts.
            linear_details_reminder=itemView.findViewById(R.id.linear_details_reminder);
            remind_text=itemView.findViewById(R.id.remind_text);
            remind_phn=itemView.findViewById(R.id.remind_phn);
            remind_date=itemView.findViewById(R.id.remind_date);
        }
    }
}
