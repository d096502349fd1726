/*
 * Fills a RecyclerView with manager report rows, one per model in the list given to the
 * constructor. Each CustomViewHolder looks up seven TextViews once when
 * manager_report_recyclerview_item is inflated, and onBindViewHolder copies the model's matching
 * strings into them. Nothing here changes the list or reacts to taps.
 */
package com.misalix.se.theapp.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.misalix.se.theapp.DataModel.Manager_Report_Model;
import com.misalix.se.theapp.R;

import java.util.ArrayList;

public class Manager_Report_Adapter extends RecyclerView.Adapter<Manager_Report_Adapter.CustomViewHolder> {
    Context context;
    /**
     * Held by reference, so changes the caller makes appear after the adapter is notified.
     */
    ArrayList<Manager_Report_Model> manager_report_models;

    public Manager_Report_Adapter(Context context, ArrayList<Manager_Report_Model> manager_report_models) {
        this.context = context;
        this.manager_report_models = manager_report_models;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.manager_report_recyclerview_item, parent, false);

        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, int position) {
        // RecyclerView passes positions below getItemCount, so this get stays in range while the
        // list and the adapter agree.
        Manager_Report_Model manager_report_model = manager_report_models.get(position);
        holder.tvReport_ModifyDate.setText(manager_report_model.tvReport_ModifyDate);
        holder.tvReport_Phone.setText(manager_report_model.tvReport_Phone);
        holder.tvReport_AltPhone.setText(manager_report_model.tvReport_AltPhone);
        holder.tvReport_Name.setText(manager_report_model.tvReport_Name);
        holder.tvReport_Plan.setText(manager_report_model.tvReport_Plan);
        holder.tvReport_C_type.setText(manager_report_model.tvReport_C_type);
        holder.tvReport_status.setText(manager_report_model.tvReport_status);
    }

    @Override
    public int getItemCount() {
        return manager_report_models.size();
    }

    /**
     * Keeps the looked-up views so rebinding a recycled row only sets text.
     */
    public class CustomViewHolder extends RecyclerView.ViewHolder {

        TextView tvReport_ModifyDate, tvReport_Phone, tvReport_AltPhone,
                tvReport_Name, tvReport_Plan, tvReport_C_type,
                tvReport_status;

        public CustomViewHolder(View itemView) {
            super(itemView);

            tvReport_ModifyDate = itemView.findViewById(R.id.tvReport_ModifyDate);
            tvReport_Phone = itemView.findViewById(R.id.tvReport_Phone);
            tvReport_AltPhone = itemView.findViewById(R.id.tvReport_AltPhone);
            tvReport_Name = itemView.findViewById(R.id.tvReport_Name);
            tvReport_Plan = itemView.findViewById(R.id.tvReport_Plan);
            tvReport_C_type = itemView.findViewById(R.id.tvReport_C_type);
            tvReport_status = itemView.findViewById(R.id.tvReport_status);
        }
    }
}
