/*
 * Displays a retailer report as a list, with one row per record and twelve text fields copied from
 * its model. Rows have no listeners, and the adapter only reads its list. It simply mirrors
 * whatever the caller places in that list, and the caller notifies it of changes.
 */
package com.misalix.se.theapp.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.misalix.se.theapp.DataModel.RetailerReportDataModel;
import com.misalix.se.theapp.R;

import java.util.ArrayList;

public class RetailerRecyclerViewAdapter extends RecyclerView.Adapter<RetailerRecyclerViewAdapter.ViewHolder> {

    Context context;
    ArrayList<RetailerReportDataModel> retailerReportDataModels;

    /**
     * The list is stored by reference; the caller changes it and then calls a notify method to
     * refresh the rows.
     */
    public RetailerRecyclerViewAdapter(Context context, ArrayList<RetailerReportDataModel> retailerReportDataModels) {
        this.context = context;
        this.retailerReportDataModels = retailerReportDataModels;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.retailer_report_recyclerview_item,parent,false);
        ViewHolder holder = new ViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Final only for reading; each value is shown as given, and a null field shows as empty
        // text since setText treats null as an empty string.
        final RetailerReportDataModel retailerReportDataModel = retailerReportDataModels.get(position);
        // All twelve fields are set on every bind, so a recycled row never keeps text from the
        // record it showed before.
        holder.tvReport_ModifyDate.setText(retailerReportDataModel.tvReport_ModifyDate);
        holder.tvReport_Phone.setText(retailerReportDataModel.tvReport_Phone);
        holder.tvReport_AltPhone.setText(retailerReportDataModel.tvReport_AltPhone);
        holder.tvReport_Name.setText(retailerReportDataModel.tvReport_Name);
        holder.tvReport_Plan.setText(retailerReportDataModel.tvReport_Plan);
        holder.tvReport_Avcv.setText(retailerReportDataModel.tvReport_Avcv);
        // This field writes to the view found under ID tvReport_AV_Reject_Reason in the holder.
        holder.tvReport_RejectReason.setText(retailerReportDataModel.tvReport_RejectReason);
        holder.tvReport_status.setText(retailerReportDataModel.tvReport_status);
        holder.tvReport_C_type.setText(retailerReportDataModel.tvReport_C_type);
        holder.tvReport_Doc_Status.setText(retailerReportDataModel.tvReport_Doc_Status);
        holder.tvReport_MnpFeedback.setText(retailerReportDataModel.tvReport_MnpFeedback);
        holder.tvReport_PortSentDate.setText(retailerReportDataModel.tvReport_PortSentDate);


    }

    @Override
    public int getItemCount() {
        // The count always equals the list size, so an empty report yields no rows.
        return retailerReportDataModels.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvReport_ModifyDate, tvReport_Phone, tvReport_AltPhone,
                tvReport_Name, tvReport_Plan, tvReport_Avcv, tvReport_RejectReason,
                tvReport_status, tvReport_C_type, tvReport_Doc_Status, tvReport_MnpFeedback,
                tvReport_PortSentDate, tvReport_TM, tvReport_Retailer;
        /**
         * Looks each view up once per row so binding does not search the layout again. Each ID
         * must exist in retailer_report_recyclerview_item, or the field stays null and binding
         * throws.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            tvReport_ModifyDate = itemView.findViewById(R.id.tvReport_ModifyDate);
            tvReport_Phone = itemView.findViewById(R.id.tvReport_Phone);
            tvReport_ModifyDate = itemView.findViewById(R.id.tvReport_ModifyDate);
            tvReport_AltPhone = itemView.findViewById(R.id.tvReport_AltPhone);
            tvReport_Name = itemView.findViewById(R.id.tvReport_Name);
            tvReport_Plan = itemView.findViewById(R.id.tvReport_Plan);
            tvReport_Avcv = itemView.findViewById(R.id.tvReport_Avcv);
            // Here the field name and the view ID differ: the reject-reason field is bound to
            // tvReport_AV_Reject_Reason.
            tvReport_RejectReason = itemView.findViewById(R.id.tvReport_AV_Reject_Reason);
            tvReport_C_type = itemView.findViewById(R.id.tvReport_C_type);
            tvReport_status = itemView.findViewById(R.id.tvReport_status);
            tvReport_Doc_Status = itemView.findViewById(R.id.tvReport_Doc_Status);
            tvReport_MnpFeedback = itemView.findViewById(R.id.tvReport_MnpFeedback);
            tvReport_PortSentDate = itemView.findViewById(R.id.tvReport_PortSentDate);
        }
    }
}
