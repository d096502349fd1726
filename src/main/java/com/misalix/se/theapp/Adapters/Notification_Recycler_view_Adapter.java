/*
 * Shows notifications, each row giving a subject, a message and a date string taken straight from
 * its model. There is no click handling, and the list is never changed here.
 */
package com.misalix.se.theapp.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.misalix.se.theapp.DataModel.Notification_Model;
import com.misalix.se.theapp.R;

import java.util.ArrayList;

public class Notification_Recycler_view_Adapter extends RecyclerView.Adapter<Notification_Recycler_view_Adapter.Custom_ViewHolder> {
    Context  context;
    ArrayList<Notification_Model> notification_models;
    /**
     * The caller's list is held by reference, so the caller adds notifications to it and then
     * notifies the adapter.
     */
    public Notification_Recycler_view_Adapter(Context context,ArrayList<Notification_Model> notification_models){
        this.context=context;
        this.notification_models=notification_models;

    }
    @Override
    public Custom_ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_recycler_item,parent,false);
        Custom_ViewHolder customviewholder =new Custom_ViewHolder(v);

        return customviewholder;
    }

    @Override
    public void onBindViewHolder(Custom_ViewHolder holder, int position) {
        // Values are shown as given; a null field leaves its TextView empty, since setText treats
        // null as empty text.
        Notification_Model notification_model = notification_models.get(position);
        holder.noti_subject.setText(notification_model.noti_subject);
        holder.noti_msg.setText(notification_model.noti_msg);
        holder.noti_dt.setText(notification_model.noti_dt);

    }

    @Override
    public int getItemCount() {
        // An empty list yields no rows and no error.
        return notification_models.size();
    }

    public class Custom_ViewHolder extends RecyclerView.ViewHolder {
        TextView noti_subject,noti_msg,noti_dt;
        public Custom_ViewHolder(View itemView) {
            super(itemView);
            noti_dt=itemView.findViewById(R.id.noti_dt);
            noti_msg=itemView.findViewById(R.id.noti_msg);
            noti_subject=itemView.findViewById(R.id.noti_subject);

        }
    }
}
