/*
 * Binds a list of report records to RecyclerView rows, one tm_report_item layout per record, with
 * eighteen text fields each. The adapter keeps the caller's list by reference and reads it on
 * every count and bind, so the list's current size and contents decide what is shown. Later
 * changes to the list appear only once the RecyclerView is told to rebind. Each holder looks up
 * its views once when it is built, and binding only copies the record's getter values into them.
 */
package com.misalix.se.theapp.Adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.misalix.se.theapp.DataModel.TM_Report_Datamodel;
import com.misalix.se.theapp.R;

import java.util.List;

public class TM_Report_Adapter  extends RecyclerView.Adapter<TM_Report_Adapter.MyViewHolder> {
    public Context con;
    private SharedPreferences itemCountPref;
    private int count = 0;
    /**
     * Kept by reference, not copied: getItemCount and onBindViewHolder both read it directly, so a
     * null list fails at the first count.
     */
    private List<TM_Report_Datamodel> list;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvReport_Date, tvReport_New_Mob_No, tvReport_Alt_Mob_No, tvReport_Name, tvReport_Plan,
                tvReport_AVCV, tvReport_AV_Reject_Reason,tvReport_Retailer,
                tvReport_sales,tvReport_Doc_boy,tvReport_manager,tvReport_TM,tvReport_C_type,tvReportParent_subadmin,
                tvReport_status,tvReport_Doc_Status,tvReport_MNP_FEEDBACK,tvReport_port_sent_date;

        /**
         * Resolves every TextView once per inflated row, so binding never searches the view tree;
         * an id missing from tm_report_item leaves its field null, and the matching setText in
         * onBindViewHolder then throws.
         */
        public MyViewHolder(View view) {
            super(view);

           tvReport_Date=view.findViewById(R.id.tvReport_Date);
            tvReport_New_Mob_No=view.findViewById(R.id.tvReport_New_Mob_No);
            tvReport_Alt_Mob_No=view.findViewById(R.id.tvReport_Alt_Mob_No);
            tvReport_Name=view.findViewById(R.id.tvReport_Name);
            tvReport_Plan=view.findViewById(R.id.tvReport_Plan);
            tvReport_AVCV=view.findViewById(R.id.tvReport_AVCV);
            tvReport_AV_Reject_Reason=view.findViewById(R.id.tvReport_AV_Reject_Reason);
            tvReport_Retailer=view.findViewById(R.id.tvReport_Retailer);
            tvReport_sales=view.findViewById(R.id.tvReport_sales);
            tvReport_Doc_boy=view.findViewById(R.id.tvReport_Doc_boy);
            tvReport_manager=view.findViewById(R.id.tvReport_manager);
            tvReport_TM=view.findViewById(R.id.tvReport_TM);
            tvReport_C_type=view.findViewById(R.id.tvReport_C_type);
            tvReportParent_subadmin=view.findViewById(R.id.tvReportParent_subadmin);
            tvReport_status=view.findViewById(R.id.tvReport_status);
            tvReport_Doc_Status=view.findViewById(R.id.tvReport_Doc_Status);
            tvReport_MNP_FEEDBACK=view.findViewById(R.id.tvReport_MNP_FEEDBACK);
            tvReport_port_sent_date=view.findViewById(R.id.tvReport_port_sent_date);



        }
    }


    /**
     * Stores both arguments exactly as given; nothing is read from them until RecyclerView asks
     * for a count or a row.
     */
    public TM_Report_Adapter(List<TM_Report_Datamodel> list, Context con) {
        this.list = list;
        this.con = con;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // attachToRoot is false because RecyclerView attaches the row itself; passing parent
            // still lets the row's layout params resolve against the list.
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.tm_report_item, parent, false);

                return new MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // The position indexes the list directly, so the list must not shrink between notifying
        // RecyclerView and this bind. A getter that returns null shows an empty field, because
        // TextView treats null text as empty.
        final TM_Report_Datamodel data = list.get(position);
        holder.tvReport_Date.setText(data.getTvReport_Date());
        holder.tvReport_New_Mob_No.setText(data.getTvReport_New_Mob_No());
        holder.tvReport_Alt_Mob_No.setText(data.getTvReport_Alt_Mob_No());
        holder.tvReport_Name.setText(data.getTvReport_Name());
        holder.tvReport_Plan.setText(data.getTvReport_Plan());
        holder.tvReport_AVCV.setText(data.getTvReport_AVCV());
        holder.tvReport_AV_Reject_Reason.setText(data.getTvReport_AV_Reject_Reason());
        holder.tvReport_Retailer.setText(data.getTvReport_Retailer());
        holder.tvReport_sales.setText(data.getTvReport_sales());
        holder.tvReport_Doc_boy.setText(data.getTvReport_Doc_boy());
        holder.tvReport_manager.setText(data.getTvReport_manager());
        holder.tvReport_TM.setText(data.getTvReport_TM());
        holder.tvReport_C_type.setText(data.getTvReport_C_type());
        holder.tvReportParent_subadmin.setText(data.getTvReportParent_subadmin());
        holder.tvReport_status.setText(data.getTvReport_status());
        holder.tvReport_Doc_Status.setText(data.getTvReport_Doc_Status());
        holder.tvReport_MNP_FEEDBACK.setText(data.getTvReport_MNP_FEEDBACK());
        holder.tvReport_port_sent_date.setText(data.getTvReport_port_sent_date());

    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every row its own view type, so a holder is only reused for
        // the same position; rows 0 to 4 give types 0 to 4.
        return position;
    }

    @Override
    public int getItemCount() {
        // The row count is the list's size at the moment of asking; an empty list shows no rows.
        return list.size();

    }

}
