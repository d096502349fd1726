/*
 * Holds one notification as five public strings, set once by the constructor in the order id,
 * subject, message, user type and date-time.
 */
package com.misalix.se.theapp.DataModel;

public class Notification_Model {
    public String noti_id;
    public String noti_subject;
    public String noti_msg;
    public String user_type;
    public String noti_dt;

    public Notification_Model( String noti_id, String noti_subject, String noti_msg, String user_type, String noti_dt)
    {

        this.noti_id = noti_id;
        this.noti_subject = noti_subject;
        this.noti_msg = noti_msg;
        this.user_type = user_type;
        this.noti_dt = noti_dt;
    }
}
