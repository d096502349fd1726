/*
 * Carries one tele-campaign lead's contact and plan details as public string fields, filled
 * through the constructor and read directly by callers.
 */
package com.misalix.se.theapp.DataModel;

public class TeleCampaignDisplayModel {

    public TeleCampaignDisplayModel(String lead_name, String lead_address, String lead_pin, String lead_phone,
                                    String lead_altphone, String email, String plan, String lead_id) {
        this.lead_name = lead_name;
        this.lead_address = lead_address;
        this.lead_pin = lead_pin;
        this.lead_phone = lead_phone;
        this.lead_altphone = lead_altphone;
        this.user_id = user_id;
        this.working_time = working_time;
        this.call_status = call_status;
        this.reminder_date = reminder_date;
        this.note = note;
        this.reminder_content = reminder_content;
        this.email = email;
        this.plan = plan;
        this.lead_id= lead_id;
    }


    /**
     * Fields are public and mutable, so any holder can change them after construction, and none
     * are checked for null.
     */
    public String lead_name,lead_address,lead_pin,lead_phone,lead_altphone
            ,user_id,working_time,call_status,reminder_date,note, reminder_content, email, plan, lead_id;
}
