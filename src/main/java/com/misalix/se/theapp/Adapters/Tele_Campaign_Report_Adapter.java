/*
 * Shows campaign report entries in a RecyclerView, one tele_campaign_report_item row per entry
 * with seven text fields. Each holder finds its views once, and binding copies the model's public
 * fields straight into them with no formatting. The list passed at construction is read on every
 * count and bind, so changes to it appear after the RecyclerView is notified.
 */
package com.misalix.se.theapp.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.misalix.se.theapp.DataModel.Tele_Campaign_Repert_Model;
import com.misalix.se.theapp.R;

import java.util.ArrayList;

public class Tele_Campaign_Report_Adapter extends RecyclerView.Adapter<Tele_Campaign_Report_Adapter.CustomViewHolder> {

    Context context;
    /**
     * Kept by reference, not copied; a null list fails at the first count.
     */
    ArrayList<Tele_Campaign_Repert_Model> tele_report_list;

    public Tele_Campaign_Report_Adapter(Context context, ArrayList<Tele_Campaign_Repert_Model> tele_report_list) {
        this.context = context;
        this.tele_report_list = tele_report_list;
    }

    public class CustomViewHolder extends RecyclerView.ViewHolder {

        TextView tvReport_ModifyDate, tvReport_Phone, tvReport_AltPhone, tvReport_Name, tvReport_Plan, tvReport_C_type,
                tvReport_status;

        /**
         * Each id must exist in tele_campaign_report_item, or its field stays null and the
         * matching setText in onBindViewHolder throws.
         */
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

    @Override
    public Tele_Campaign_Report_Adapter.CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself, while parent still
        // supplies the layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tele_campaign_report_item, parent, false);

        return new Tele_Campaign_Report_Adapter.CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, final int position) {
        // The position indexes the list directly, so the list must not shrink before the
        // RecyclerView is notified. A null field shows as empty text.
        final Tele_Campaign_Repert_Model tele_campaign_repert_model = tele_report_list.get(position);

        holder.tvReport_ModifyDate.setText(tele_campaign_repert_model.tvReport_ModifyDate);
        holder.tvReport_Phone.setText(tele_campaign_repert_model.tvReport_Phone);
        holder.tvReport_AltPhone.setText(tele_campaign_repert_model.tvReport_AltPhone);
        holder.tvReport_Name.setText(tele_campaign_repert_model.tvReport_Name);
        holder.tvReport_Plan.setText(tele_campaign_repert_model.tvReport_Plan);
        holder.tvReport_C_type.setText(tele_campaign_repert_model.tvReport_C_type);
        holder.tvReport_status.setText(tele_campaign_repert_model.tvReport_status);
    }

    @Override
    public int getItemCount() {
        // An empty list gives zero rows, and no bind is requested.
        return tele_report_list.size();
    }

}
