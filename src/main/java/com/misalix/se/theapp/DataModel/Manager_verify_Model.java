/*
 * Holds one lead awaiting verification as public fields set by the constructor: a lead id, an int
 * sl value, and seven strings for name, phones, pincode, campaign, manager and telecaller.
 */
package com.misalix.se.theapp.DataModel;

public class Manager_verify_Model {
    public String lead_id;
    public String verify_Name;
    public String verify_Phone;
    public String verify_Pincode;
    public String verify_Camapign;
    public String verify_Manager;
    public String verify_Telecaller;
    public String verify_alt_phone;
    public int verify_sl;

    /**
     * Parameter order differs from field declaration order: sl comes second, and the alternate
     * phone sits right after the phone, before the pincode.
     */
    public Manager_verify_Model( String lead_id, int verify_sl,String verify_Name, String verify_Phone, String verify_alt_phone, String verify_Pincode, String verify_Camapign, String verify_Manager,String verify_Telecaller)
    {
        this.lead_id = lead_id;
        this.verify_sl = verify_sl;
        this.verify_Name = verify_Name;
        this.verify_Phone = verify_Phone;
        this.verify_alt_phone=verify_alt_phone;
        this.verify_Pincode = verify_Pincode;
        this.verify_Camapign = verify_Camapign;
        this.verify_Manager = verify_Manager;
        this.verify_Telecaller = verify_Telecaller;
    }
}
