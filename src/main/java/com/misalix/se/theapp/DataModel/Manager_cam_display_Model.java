/*
 * Holds one lead shown in a manager's campaign view as public string fields. The constructor
 * receives eight values: name, address, pin, phone, alternate phone, email, plan and lead id.
 */
package com.misalix.se.theapp.DataModel;

public class Manager_cam_display_Model {
    public String doc_collec_name, doc_collec_address, doc_collec_pin, doc_collec_phone, doc_collec_alt_phone, user_id, working_time, call_status, reminder_date, note, reminder_content, email, plan;
    public String lead_id;

    /**
     * User id, working time, call status, reminder date, note and reminder content are not
     * parameters here, so they only get values when the public fields are assigned.
     */
    public Manager_cam_display_Model(String doc_collec_name, String doc_collec_address, String doc_collec_pin, String doc_collec_phone, String doc_collec_alt_phone, String email, String plan, String lead_id) {

        this.doc_collec_name = doc_collec_name;
        this.doc_collec_address = doc_collec_address;
        this.doc_collec_pin = doc_collec_pin;
        this.doc_collec_phone = doc_collec_phone;
        this.doc_collec_alt_phone = doc_collec_alt_phone;
        this.user_id = user_id;
        this.working_time = working_time;
        this.call_status = call_status;
        this.reminder_date = reminder_date;
        this.note = note;
        this.reminder_content = reminder_content;
        this.email = email;
        this.plan = plan;
        this.lead_id = lead_id;
    }
}
