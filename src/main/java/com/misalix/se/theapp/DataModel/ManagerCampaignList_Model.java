/*
 * Pairs an id with a manager name, both public strings set once by the constructor.
 */
package com.misalix.se.theapp.DataModel;

public class ManagerCampaignList_Model {
    public String id, mng_name;

    public ManagerCampaignList_Model(String id, String mng_name) {
        this.id = id;
        this.mng_name = mng_name;
    }
}
