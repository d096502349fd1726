/*
 * Lists managers by name; tapping a card opens Manager_Campaign_Display for that manager. Binding
 * sets the name and attaches a click listener. The listener builds an Intent with the item's id
 * under "ID" and the fixed origin "Campaign" under "FROMACTIVITY", then starts it from the stored
 * context.
 */
package com.misalix.se.theapp.Adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.misalix.se.theapp.DataModel.ManagerCampaignList_Model;
import com.misalix.se.theapp.Manager_Campaign_Display;
import com.misalix.se.theapp.R;

import java.util.ArrayList;

public class Mng_Camp_RecyclerView_Adapter extends RecyclerView.Adapter<Mng_Camp_RecyclerView_Adapter.CustomViewHolder> {

    Context context;
    ArrayList<ManagerCampaignList_Model> mng_campaign_list;
    /**
     * The list is kept by reference, so the caller notifies the adapter after changing it.
     */
    public Mng_Camp_RecyclerView_Adapter(Context context, ArrayList<ManagerCampaignList_Model> mng_campaign_list){
        this.context = context;
        this.mng_campaign_list = mng_campaign_list;
    }
    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.manager_campaign_recyclerview_item,parent,false);
        CustomViewHolder holder = new CustomViewHolder(v);
        return holder;

    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, int position) {
        // Final so the click listener captures this row's model. A recycled card gets a new
        // listener on its next bind and so opens the item it now shows.
        final ManagerCampaignList_Model managerCampaignList_model = mng_campaign_list.get(position);
        holder.mng_name.setText(managerCampaignList_model.mng_name);
        holder.manager_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(context, Manager_Campaign_Display.class);
                in.putExtra("ID", managerCampaignList_model.id);
                in.putExtra("FROMACTIVITY", "Campaign");
                context.startActivity(in);
            }
        });

    }

    @Override
    public int getItemCount() {
        return mng_campaign_list.size();
    }

    public class CustomViewHolder extends RecyclerView.ViewHolder {
        TextView mng_name;
        CardView manager_card;
        public CustomViewHolder(View itemView) {
            super(itemView);
            // Both IDs must exist in manager_campaign_recyclerview_item, or the fields stay null
            // and binding throws.
            mng_name = itemView.findViewById(R.id.mng_name);
            manager_card = itemView.findViewById(R.id.manager_card);
        }
    }

}
