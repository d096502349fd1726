package com.misalix.se.theapp;

import com.misalix.se.theapp.DataModel.SC_Api;

import java.util.HashMap;
import java.util.Map;

/**
 * The lead of a docboy's reminder (extra LEAD_ID), with the same accept / reject / reminder actions as
 * Doc_Collection_lead.
 */
public class ReminderDocLead extends Doc_Collection_lead {

    @Override
    String leadUrl() {
        // Asks for one lead by id instead of the docboy's whole list.
        return SC_Api.LEAD_BY_ID;
    }

    @Override
    Map<String, String> leadParams() {
        Map<String, String> params = new HashMap<>();
        // The id comes from the LEAD_ID extra. Without that extra the value is null.
        params.put("lead_id", getIntent().getStringExtra("LEAD_ID"));
        return params;
    }
}
