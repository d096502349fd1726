/*
 * Holds one row of a tele-campaign report as public strings and renders it as a comma-separated
 * text line.
 */
package com.misalix.se.theapp.DataModel;

public class Tele_Campaign_Repert_Model {


    public Tele_Campaign_Repert_Model(String tvReport_ModifyDate, String tvReport_Phone, String tvReport_AltPhone
            , String tvReport_Name, String tvReport_Plan, String tvReport_C_type, String tvReport_status) {

        this.tvReport_ModifyDate = tvReport_ModifyDate;
        this.tvReport_Phone = tvReport_Phone;
        this.tvReport_AltPhone = tvReport_AltPhone;
        this.tvReport_Name = tvReport_Name;
        this.tvReport_Plan = tvReport_Plan;
        this.tvReport_C_type = tvReport_C_type;
        this.tvReport_status = tvReport_status;

    }

    public String tvReport_ModifyDate,tvReport_Phone,tvReport_AltPhone,tvReport_Name,tvReport_Plan,tvReport_C_type,
            tvReport_status;



    /**
     * Joins the seven fields in constructor order with commas and wraps them in newlines, e.g.
     * date "d", phone "p" and the rest "x" give "\nd,p,x,x,x,x,x\n"; null fields print as "null"
     * and commas inside values are not escaped.
     */
    @Override
    public String toString() {


        return "\n"+tvReport_ModifyDate+","+tvReport_Phone+","+tvReport_AltPhone+","+tvReport_Name+","+tvReport_Plan+
                ","+tvReport_C_type+","+tvReport_status+"\n";
    }
}
