/*
 * Holds one row of a document-collection report as public string fields, one per report column.
 * The constructor fills eleven of the fourteen fields. The class has no setters or other methods,
 * so the other three stay null until they are assigned directly.
 */
package com.misalix.se.theapp.DataModel;

public class Doc_Collec_Report_DataModel {
    public String tvReport_Date;
    public String tvReport_New_Mob_No;
    public String tvReport_Name;
    public String tvReport_Alt_Mob_No;
    public String tvReport_Plan;
    public String tvReport_AVCV;
    public String tvReport_AV_Reject_Reason;
    public String tvReport_C_type;
    public String tvReport_status;
    public String tvReport_Doc_Status;
    public String tvReport_MNP_FEEDBACK;
    public String tvReport_port_sent_date;
    public String tvReport_Retailer;
    public String tvReport_Doc_boy;


    /**
     * Arguments are positional and differ from the field order: there is no alternate-number
     * parameter, so the third argument is the name and the fourth the plan. Retailer and doc-boy
     * are not taken here either.
     */
    public Doc_Collec_Report_DataModel(String tvReport_Date,String tvReport_New_Mob_No,String tvReport_Name,String tvReport_Plan,String tvReport_AVCV,
                                       String tvReport_AV_Reject_Reason,String tvReport_C_type,String tvReport_status,String  tvReport_Doc_Status,String tvReport_MNP_FEEDBACK,String tvReport_port_sent_date)
    {

        this.tvReport_Date=tvReport_Date;
        this.tvReport_New_Mob_No=tvReport_New_Mob_No;
        this.tvReport_Name=tvReport_Name;
        this.tvReport_Plan=tvReport_Plan;
        this.tvReport_AVCV=tvReport_AVCV;
        this.tvReport_AV_Reject_Reason=tvReport_AV_Reject_Reason;
        this.tvReport_C_type=tvReport_C_type;
        this.tvReport_status=tvReport_status;
        this.tvReport_Doc_Status=tvReport_Doc_Status;
        this.tvReport_MNP_FEEDBACK=tvReport_MNP_FEEDBACK;
        this.tvReport_port_sent_date=tvReport_port_sent_date;

    }

}
