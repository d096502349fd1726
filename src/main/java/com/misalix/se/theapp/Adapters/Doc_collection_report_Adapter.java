/*
 * Shows document-collection report rows in a RecyclerView, copying each model's text fields
 * straight into the matching TextViews of doc_collec_report_recyclerview_item. onCreateViewHolder
 * inflates a row, and its ViewHolder finds the views once; onBindViewHolder then fills them from
 * the model at the given position. Rows are read-only: there are no click listeners and the list
 * is never changed here, so the caller must notify the adapter after changing the list it passed
 * in.
 */
package com.misalix.se.theapp.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.misalix.se.theapp.DataModel.Doc_Collec_Report_DataModel;
import com.misalix.se.theapp.R;

import java.util.ArrayList;

/**
 * Adapter over the report list; getItemCount follows that list's size.
 */
public class Doc_collection_report_Adapter extends RecyclerView.Adapter<Doc_collection_report_Adapter.ViewHolder> {
    Context context;
    /**
     * Held by reference, not copied, so a notified adapter shows the caller's current contents.
     */
    ArrayList<Doc_Collec_Report_DataModel> doc_collec_report_dataModels;

    public Doc_collection_report_Adapter(Context context, ArrayList<Doc_Collec_Report_DataModel> doc_collec_report_dataModels) {
        this.context = context;
        this.doc_collec_report_dataModels = doc_collec_report_dataModels;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent only supplies
        // layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.doc_collec_report_recyclerview_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Values are shown as given; a null field shows as empty text.
        final Doc_Collec_Report_DataModel doc_collec_report_dataModel = doc_collec_report_dataModels.get(position);

        holder.tvReport_Date.setText(doc_collec_report_dataModel.tvReport_Date);
        holder.tvReport_New_Mob_No.setText(doc_collec_report_dataModel.tvReport_New_Mob_No);

        holder.tvReport_Name.setText(doc_collec_report_dataModel.tvReport_Name);

        holder.tvReport_Plan.setText(doc_collec_report_dataModel.tvReport_Plan);

        holder.tvReport_AVCV.setText(doc_collec_report_dataModel.tvReport_AVCV);
        holder.tvReport_AV_Reject_Reason.setText(doc_collec_report_dataModel.tvReport_AV_Reject_Reason);

        holder.tvReport_C_type.setText(doc_collec_report_dataModel.tvReport_C_type);
        holder.tvReport_status.setText(doc_collec_report_dataModel.tvReport_status);
        holder.tvReport_Doc_Status.setText(doc_collec_report_dataModel.tvReport_Doc_Status);
        holder.tvReport_MNP_FEEDBACK.setText(doc_collec_report_dataModel.tvReport_MNP_FEEDBACK);
        holder.tvReport_port_sent_date.setText(doc_collec_report_dataModel.tvReport_port_sent_date);
    }

    @Override
    public int getItemCount() {
        return doc_collec_report_dataModels.size();
    }

    /**
     * Holds the row's views so rebinding a recycled row does no lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvReport_Date, tvReport_New_Mob_No, tvReport_Alt_Mob_No,
                tvReport_Name, tvReport_Plan, tvReport_AVCV, tvReport_AV_Reject_Reason, tvReport_C_type,
                tvReport_status, tvReport_Doc_Status, tvReport_MNP_FEEDBACK, tvReport_port_sent_date,
                tvReport_Retailer, tvReport_Doc_boy;

        /**
         * Each lookup runs once per inflated row; an id missing from the row layout leaves its
         * field null, and binding it would then throw.
         */
        public ViewHolder(View itemView) {
            super(itemView);

            tvReport_Date = itemView.findViewById(R.id.tvReport_Date);
            tvReport_New_Mob_No = itemView.findViewById(R.id.tvReport_New_Mob_No);
            tvReport_Name = itemView.findViewById(R.id.tvReport_Name);

            tvReport_Plan = itemView.findViewById(R.id.tvReport_Plan);
            tvReport_AVCV = itemView.findViewById(R.id.tvReport_AVCV);
            tvReport_AV_Reject_Reason = itemView.findViewById(R.id.tvReport_AV_Reject_Reason);
            tvReport_C_type = itemView.findViewById(R.id.tvReport_C_type);
            tvReport_status = itemView.findViewById(R.id.tvReport_status);
            tvReport_Doc_Status = itemView.findViewById(R.id.tvReport_Doc_Status);
            tvReport_MNP_FEEDBACK = itemView.findViewById(R.id.tvReport_MNP_FEEDBACK);
            tvReport_port_sent_date = itemView.findViewById(R.id.tvReport_port_sent_date);

        }

    }
}
