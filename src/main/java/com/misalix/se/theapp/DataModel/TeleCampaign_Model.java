/*
 * Pairs a campaign id with its display name as two public strings.
 */
package com.misalix.se.theapp.DataModel;

public class TeleCampaign_Model {

    public String id, tele_name;

    public TeleCampaign_Model(String id, String tele_name) {
        this.id = id;
        this.tele_name = tele_name;
    }
}
