/*
 * Shows a list of call log records in a RecyclerView, one row per CallLogDBDataModel in the list
 * it is given. onCreateViewHolder inflates a row layout, CustomViewHolder looks up its four text
 * views once, and onBindViewHolder fills them from the model at that position. The adapter holds
 * the caller's list itself, so the caller must notify the adapter after changing that list.
 */
package com.misalix.se.theapp.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.misalix.se.theapp.DataModel.CallLogDBDataModel;
import com.misalix.se.theapp.R;

import java.util.ArrayList;

public class Adapter_RecyclerView extends RecyclerView.Adapter<Adapter_RecyclerView.CustomViewHolder> {

    Context context;
    ArrayList<CallLogDBDataModel> arrayList;

    public Adapter_RecyclerView(Context context, ArrayList<CallLogDBDataModel> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.call_log_recyclerview_item, parent, false);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, int position) {
        // The position indexes the held list directly, so row order is list order; the four model
        // fields are set as text with no formatting.
        CallLogDBDataModel model = arrayList.get(position);
        holder.call_number.setText(model.number);
        holder.call_duration.setText(model.duration);
        holder.call_type.setText(model.type);
        holder.call_date.setText(model.date);
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Caches the four TextViews of a row, so binding a recycled row needs no repeated
     * findViewById.
     */
    public class CustomViewHolder extends RecyclerView.ViewHolder {
        TextView call_number, call_duration, call_type, call_date;

        public CustomViewHolder(View itemView) {
            super(itemView);
            call_number = itemView.findViewById(R.id.call_number);
            call_duration = itemView.findViewById(R.id.call_duration);
            call_type = itemView.findViewById(R.id.call_type);
            call_date = itemView.findViewById(R.id.call_date);
        }
    }
}
