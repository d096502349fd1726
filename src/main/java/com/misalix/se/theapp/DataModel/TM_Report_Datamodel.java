/*
 * Holds one report row of eighteen public string fields and renders it as a CSV line through
 * toString. Each field can be reached directly or through its own getter and setter, and both
 * routes touch the same storage, so toString shows whatever either wrote last. Constructor
 * arguments, field declarations, accessors and CSV columns all follow one order, from date through
 * port sent date.
 */
package com.misalix.se.theapp.DataModel;

public class TM_Report_Datamodel {
    /**
     * Declaration order is the CSV column order: date is column one, the parent subadmin value is
     * column fourteen, and port sent date is column eighteen.
     */
    public String tvReport_Date;
    public String tvReport_New_Mob_No;
    public String tvReport_Alt_Mob_No;
    public String tvReport_Name;
    public String tvReport_Plan;
    public String tvReport_AVCV;
    public String tvReport_AV_Reject_Reason;
    public String tvReport_Retailer;
    public String tvReport_sales;
    public String tvReport_Doc_boy;
    public String tvReport_manager;
    public String tvReport_TM;
    public String tvReport_C_type;
    public String tvReportParent_subadmin;
    public String tvReport_status;
    public String tvReport_Doc_Status;
    public String tvReport_MNP_FEEDBACK;
    public String tvReport_port_sent_date;

    /**
     * Takes all eighteen values positionally, in declaration order. Every parameter is a String,
     * so swapping two arguments still compiles and puts values under the wrong columns.
     */
    public TM_Report_Datamodel(String tvReport_Date,String tvReport_New_Mob_No,String tvReport_Alt_Mob_No,String tvReport_Name,String tvReport_Plan,String tvReport_AVCV,
                       String tvReport_AV_Reject_Reason,String tvReport_Retailer,String tvReport_sales,String tvReport_Doc_boy,String tvReport_manager,String tvReport_TM,
                       String tvReport_C_type,String tvReportParent_subadmin,String tvReport_status,String  tvReport_Doc_Status,String tvReport_MNP_FEEDBACK,String tvReport_port_sent_date)
    {

        // Each argument is stored as given, with no trimming or null check, so a null argument
        // later prints as null in the CSV line.
        this.tvReport_Date=tvReport_Date;
        this.tvReport_New_Mob_No=tvReport_New_Mob_No;
        this.tvReport_Alt_Mob_No=tvReport_Alt_Mob_No;
        this.tvReport_Name=tvReport_Name;
        this.tvReport_Plan=tvReport_Plan;
        this.tvReport_AVCV=tvReport_AVCV;
        this.tvReport_AV_Reject_Reason=tvReport_AV_Reject_Reason;
        this.tvReport_Retailer=tvReport_Retailer;
        this.tvReport_sales=tvReport_sales;
        this.tvReport_Doc_boy =tvReport_Doc_boy;
        this.tvReport_manager =tvReport_manager;
        this.tvReport_TM=tvReport_TM;
        this.tvReport_C_type =tvReport_C_type;
        this.tvReportParent_subadmin =tvReportParent_subadmin;
        this.tvReport_status=tvReport_status;
        this.tvReport_Doc_Status=tvReport_Doc_Status;
        this.tvReport_MNP_FEEDBACK=tvReport_MNP_FEEDBACK;
        this.tvReport_port_sent_date=tvReport_port_sent_date;

    }

    /**
     * Getters return the stored reference as is; none of them computes or formats anything.
     */
    public String getTvReport_Date() {
        return tvReport_Date;
    }

    public String getTvReport_New_Mob_No() {
        return tvReport_New_Mob_No;
    }

    public String getTvReport_Alt_Mob_No() {
        return tvReport_Alt_Mob_No;
    }

    public String getTvReport_Name() {
        return tvReport_Name;
    }

    public String getTvReport_Plan() {
        return tvReport_Plan;
    }

    public String getTvReport_AVCV() {
        return tvReport_AVCV;
    }

    public String getTvReport_AV_Reject_Reason() {
        return tvReport_AV_Reject_Reason;
    }

    public String getTvReport_Retailer() {
        return tvReport_Retailer;
    }

    public String getTvReport_sales() {
        return tvReport_sales;
    }

    public String getTvReport_Doc_boy() {
        return tvReport_Doc_boy;
    }

    public String getTvReport_manager() {
        return tvReport_manager;
    }

    public String getTvReport_TM() {
        return tvReport_TM;
    }

    public String getTvReport_C_type() {
        return tvReport_C_type;
    }

    public String getTvReportParent_subadmin() {
        return tvReportParent_subadmin;
    }

    public String getTvReport_status() {
        return tvReport_status;
    }

    public String getTvReport_Doc_Status() {
        return tvReport_Doc_Status;
    }

    public String getTvReport_MNP_FEEDBACK() {
        return tvReport_MNP_FEEDBACK;
    }

    public String getTvReport_port_sent_date() {
        return tvReport_port_sent_date;
    }

    /**
     * Each setter replaces exactly one field and leaves the rest untouched. toString reads the
     * fields when it is called, so a setter called before export changes that export's line.
     */
    public void setTvReport_Date(String tvReport_Date) {
        this.tvReport_Date = tvReport_Date;
    }

    public void setTvReport_New_Mob_No(String tvReport_New_Mob_No) {
        this.tvReport_New_Mob_No = tvReport_New_Mob_No;
    }

    public void setTvReport_Alt_Mob_No(String tvReport_Alt_Mob_No) {
        this.tvReport_Alt_Mob_No = tvReport_Alt_Mob_No;
    }

    public void setTvReport_Name(String tvReport_Name) {
        this.tvReport_Name = tvReport_Name;
    }

    public void setTvReport_Plan(String tvReport_Plan) {
        this.tvReport_Plan = tvReport_Plan;
    }

    public void setTvReport_AVCV(String tvReport_AVCV) {
        this.tvReport_AVCV = tvReport_AVCV;
    }

    public void setTvReport_AV_Reject_Reason(String tvReport_AV_Reject_Reason) {
        this.tvReport_AV_Reject_Reason = tvReport_AV_Reject_Reason;
    }

    public void setTvReport_Retailer(String tvReport_Retailer) {
        this.tvReport_Retailer = tvReport_Retailer;
    }

    public void setTvReport_sales(String tvReport_sales) {
        this.tvReport_sales = tvReport_sales;
    }

    public void setTvReport_Doc_boy(String tvReport_Doc_boy) {
        this.tvReport_Doc_boy = tvReport_Doc_boy;
    }

    public void setTvReport_manager(String tvReport_manager) {
        this.tvReport_manager = tvReport_manager;
    }

    public void setTvReport_TM(String tvReport_TM) {
        this.tvReport_TM = tvReport_TM;
    }

    public void setTvReport_C_type(String tvReport_C_type) {
        this.tvReport_C_type = tvReport_C_type;
    }

    public void setTvReportParent_subadmin(String tvReportParent_subadmin) {
        this.tvReportParent_subadmin = tvReportParent_subadmin;
    }

    public void setTvReport_status(String tvReport_status) {
        this.tvReport_status = tvReport_status;
    }

    public void setTvReport_Doc_Status(String tvReport_Doc_Status) {
        this.tvReport_Doc_Status = tvReport_Doc_Status;
    }

    public void setTvReport_MNP_FEEDBACK(String tvReport_MNP_FEEDBACK) {
        this.tvReport_MNP_FEEDBACK = tvReport_MNP_FEEDBACK;
    }

    public void setTvReport_port_sent_date(String tvReport_port_sent_date) {
        this.tvReport_port_sent_date = tvReport_port_sent_date;
    }

    /**
     * Returns a newline, the eighteen fields joined by seventeen commas, then a newline. For
     * example, date d, new number n and every other field x gives \nd,n,x,...,x\n with sixteen x
     * values. Each record starts and ends with a newline, so two records appended one after the
     * other are separated by an empty line.
     */
    @Override

    public String toString()
    {
        // Values are written without quoting or escaping, so a name such as A, B adds a column and
        // shifts every later value one place to the right.
        return
                "\n" +
                tvReport_Date+","+tvReport_New_Mob_No+","+tvReport_Alt_Mob_No+","+tvReport_Name+","+tvReport_Plan
                +","+tvReport_AVCV+","+tvReport_AV_Reject_Reason+","+tvReport_Retailer+","+tvReport_sales+","+tvReport_Doc_boy+","+tvReport_manager+","+tvReport_TM
                +","+tvReport_C_type+","+tvReportParent_subadmin+","+tvReport_status+","+tvReport_Doc_Status+","+tvReport_MNP_FEEDBACK +","+tvReport_port_sent_date
                + "\n";
    }

}
