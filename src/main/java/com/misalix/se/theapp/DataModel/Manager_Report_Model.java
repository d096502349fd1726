/*
 * Holds one manager report row of seven public strings and renders it as a CSV line through
 * toString. The constructor argument order matches both the field declaration order and the column
 * order of that line.
 */
package com.misalix.se.theapp.DataModel;

public class Manager_Report_Model {
    public String tvReport_ModifyDate;
    public String tvReport_Phone;
    public String tvReport_AltPhone;
    public String tvReport_Name;
    public String tvReport_Plan;
    public String tvReport_C_type;
    public String tvReport_status;

    public Manager_Report_Model(String tvReport_ModifyDate, String tvReport_Phone, String tvReport_AltPhone,
                                 String tvReport_Name, String tvReport_Plan, String tvReport_C_type, String tvReport_status)
    {
        this.tvReport_ModifyDate=tvReport_ModifyDate;
        this.tvReport_Phone=tvReport_Phone;
        this.tvReport_AltPhone=tvReport_AltPhone;
        this.tvReport_Name=tvReport_Name;
        this.tvReport_Plan=tvReport_Plan;
        this.tvReport_C_type=tvReport_C_type;
        this.tvReport_status=tvReport_status;

    }

    /**
     * One comma-joined CSV line framed by newlines, in the export's column order.
     */
    @Override
    public String toString() {
        // Each record starts and ends with a newline, so two records concatenated leave an empty
        // line between them. A null field prints as the text null, and values are not quoted, so a
        // comma inside one adds a column.
        return "\n"+tvReport_ModifyDate+","+tvReport_Phone+","+tvReport_AltPhone+","+tvReport_Name+","+tvReport_Plan+
                ","+tvReport_C_type+","+tvReport_status+"\n";
    }
}
