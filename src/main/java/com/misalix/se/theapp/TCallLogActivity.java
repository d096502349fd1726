/*
 * Shows the call records stored in the app's local database as a vertical list. onCreate reads
 * every row that DatabaseOperations.getInformation returns into CallLogDBDataModel objects,
 * reverses their order and hands them to Adapter_RecyclerView. When the cursor has no rows it
 * reveals the nothing_show text instead. Back finishes the screen; the exit icon ends the whole
 * process.
 */
package com.misalix.se.theapp;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.misalix.se.theapp.Adapters.Adapter_RecyclerView;
import com.misalix.se.theapp.DataModel.CallLogDBDataModel;
import com.misalix.se.theapp.Halper.DatabaseOperations;

import java.util.ArrayList;
import java.util.Collections;

public class TCallLogActivity extends AppCompatActivity {

    TextView nothing_show;
    RecyclerView recyclerView;
    /**
     * The reference is final; the list is filled once in onCreate and then owned by the adapter.
     */
    final ArrayList<CallLogDBDataModel> arrayList = new ArrayList<>();
    Context ctx;

    ImageView exit_doc_collec_dashboard, back_tele_upload_lead;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tcall_log);

        exit_doc_collec_dashboard = findViewById(R.id.exit_doc_collec_dashboard);
        back_tele_upload_lead = findViewById(R.id.back_tele_upload_lead);

        back_tele_upload_lead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TCallLogActivity.this.finish();
            }
        });

        exit_doc_collec_dashboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Backgrounds the task and kills the process, closing the app, not just this
                // screen.
                moveTaskToBack(true);
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);
            }
        });

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        nothing_show = findViewById(R.id.nothing_show);

        DatabaseOperations dop = new DatabaseOperations(getApplicationContext());

        // Columns are read by index (0 number, 1 duration, 2 type, 3 date), so the query's column
        // order must match.
        Cursor CR = dop.getInformation(dop);

        // moveToFirst returns false when there are zero rows, which takes the empty branch.
        if (CR.moveToFirst()) {
            do {
                String numberData = CR.getString(0);
                String durationData = CR.getString(1);
                String typeData = CR.getString(2);
                String dateData = CR.getString(3);

                Log.d("ResActivity", "Data: " + numberData + " and " + durationData);

                CallLogDBDataModel modelObj = new CallLogDBDataModel(numberData, durationData, typeData, dateData);
                arrayList.add(modelObj);
            } while (CR.moveToNext());
            // Reverses the cursor order, so rows A, B, C are shown as C, B, A.
            Collections.reverse(arrayList);
        } else {
            nothing_show.setVisibility(View.VISIBLE);
        }
        // Safe to close here because the models already hold their own copies of the strings.
        CR.close();
        dop.close();

        // The list is attached even when empty, so the RecyclerView always has an adapter.
        Adapter_RecyclerView myAdapterVertical = new Adapter_RecyclerView(ctx, arrayList);
        recyclerView.setAdapter(myAdapterVertical);

    }
}
