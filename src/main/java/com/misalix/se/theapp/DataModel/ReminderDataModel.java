/*
 * Holds one reminder as four public strings, filled by the constructor in the order lead id,
 * phone, text and date.
 */
package com.misalix.se.theapp.DataModel;

public class ReminderDataModel {
    public String lead_id ;
    public String remind_phn;
    public String remind_text;
    public String remind_date;


    public ReminderDataModel(String lead_id, String remind_phn, String remind_text,
                             String remind_date)
    {
        this.lead_id=lead_id;
        this.remind_phn=remind_phn;
        this.remind_text=remind_text;
        this.remind_date=remind_date;
    }

}
