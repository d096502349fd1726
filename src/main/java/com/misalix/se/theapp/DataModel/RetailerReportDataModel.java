/*
 * Holds one retailer report row of twelve public strings and renders it as a CSV line through
 * toString. Constructor arguments, field declarations and CSV columns all follow the same order,
 * from modify date through port sent date.
 */
package com.misalix.se.theapp.DataModel;

public class RetailerReportDataModel {
    public String tvReport_ModifyDate;
    public String tvReport_Phone;
    public String tvReport_AltPhone;
    public String tvReport_Name;
    public String tvReport_Plan;
    public String tvReport_Avcv;
    public String tvReport_RejectReason;
    public String tvReport_C_type;
    public String tvReport_status;
    public String tvReport_Doc_Status;
    public String tvReport_MnpFeedback;
    public String tvReport_PortSentDate;


    /**
     * Twelve positional string arguments are copied unchanged with no validation, so nulls and
     * empty strings are stored as given.
     */
    public RetailerReportDataModel(String tvReport_ModifyDate, String tvReport_Phone, String tvReport_AltPhone,
                          String tvReport_Name, String tvReport_Plan, String tvReport_Avcv, String tvReport_RejectReason
            , String tvReport_C_type, String tvReport_status, String tvReport_Doc_Status, String tvReport_MnpFeedback, String tvReport_PortSentDate)
{
this.tvReport_ModifyDate=tvReport_ModifyDate;
this.tvReport_Phone=tvReport_Phone;
this.tvReport_AltPhone=tvReport_AltPhone;
this.tvReport_Name=tvReport_Name;
this.tvReport_Plan=tvReport_Plan;
this.tvReport_Avcv=tvReport_Avcv;
this.tvReport_RejectReason=tvReport_RejectReason;
this.tvReport_C_type=tvReport_C_type;
this.tvReport_status=tvReport_status;
this.tvReport_Doc_Status=tvReport_Doc_Status;
this.tvReport_MnpFeedback=tvReport_MnpFeedback;
this.tvReport_PortSentDate=tvReport_PortSentDate;

}




@Override

public String toString() {
    // Builds a newline, the twelve fields joined by eleven commas, then a newline. For example,
    // date d with every other field x gives \nd,x,...,x\n. A null field prints as null, and values
    // are not quoted.
    return
            "\n" +
                    tvReport_ModifyDate + "," + tvReport_Phone + "," + tvReport_AltPhone + "," + tvReport_Name + "," + tvReport_Plan
                    + "," + tvReport_Avcv + "," + tvReport_RejectReason + "," + tvReport_C_type + "," + tvReport_status +","+tvReport_Doc_Status+","+tvReport_MnpFeedback +","+tvReport_PortSentDate
                    + "\n";
}

























}
