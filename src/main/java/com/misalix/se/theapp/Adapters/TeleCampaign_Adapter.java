/*
 * Lists campaigns by name in a RecyclerView. Tapping a row's card starts TeleCampaign_Display with
 * that campaign's id and a marker saying the launch came from the campaign list. The adapter reads
 * the list given at construction on every count and bind.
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

import com.misalix.se.theapp.DataModel.TeleCampaign_Model;
import com.misalix.se.theapp.R;
import com.misalix.se.theapp.TeleCampaign_Display;

import java.util.ArrayList;

public class TeleCampaign_Adapter extends RecyclerView.Adapter<TeleCampaign_Adapter.CustomViewHolder> {

    Context context;
    /**
     * Kept by reference; its size at the moment of asking is the row count.
     */
    ArrayList<TeleCampaign_Model> teleCampaign_models;

    public TeleCampaign_Adapter(Context context, ArrayList<TeleCampaign_Model> teleCampaign_models) {
        this.context = context;
        this.teleCampaign_models = teleCampaign_models;
    }

    @Override
    public TeleCampaign_Adapter.CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.telecampaign_recyclerviewlist_item, parent, false);

        return new TeleCampaign_Adapter.CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, final int position) {
        // Held final so the card's listener captures this model, and a tap reads the id of the
        // campaign bound here.
        final TeleCampaign_Model teleCampaign_model = teleCampaign_models.get(position);

        holder.tele_name.setText(teleCampaign_model.tele_name);
        holder.tele_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started from the stored context; from a context that is not an Activity, Android
                // requires FLAG_ACTIVITY_NEW_TASK to start an activity.
                Intent intent=new Intent(context,TeleCampaign_Display.class);
                // Extra keys are case-sensitive strings, so "ID" and "FROMACTIVITY" must match
                // exactly where the values are read.
                intent.putExtra("ID",teleCampaign_model.id);
                intent.putExtra("FROMACTIVITY","Campaign");
                context.startActivity(intent);
            }
        });

    }

    public class CustomViewHolder extends RecyclerView.ViewHolder {
        TextView tele_name;
        CardView tele_card;

        /**
         * Looks up the name text and the clickable card once per inflated row.
         */
        public CustomViewHolder(View itemView) {
            super(itemView);
            tele_name = itemView.findViewById(R.id.tele_name);
            tele_card=itemView.findViewById(R.id.tele_card);
        }
    }

    @Override
    public int getItemCount() {
        return teleCampaign_models.size();
    }
}
