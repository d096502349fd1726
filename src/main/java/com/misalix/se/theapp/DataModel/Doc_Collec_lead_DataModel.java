/*
 * Holds one document-collection lead: its id plus name, number, address, plan and the two
 * m-prefixed fields, all public strings set by the constructor. Only the two m-prefixed fields
 * have setters, so those two can be replaced after construction through methods as well as by
 * direct assignment.
 */
package com.misalix.se.theapp.DataModel;

public class Doc_Collec_lead_DataModel {
    public String lead_id ;
    public String doc_collec_name;
    public String doc_collec_num;
    public String doc_collec_address;
    public String doc_collec_plan;
    public String doc_collec_m_name;
    public String doc_collec_m_num;

    public void setDoc_collec_m_name(String doc_collec_m_name) {
        this.doc_collec_m_name = doc_collec_m_name;
    }

    public void setDoc_collec_m_num(String doc_collec_m_num) {
        this.doc_collec_m_num = doc_collec_m_num;
    }


    /**
     * Arguments map one-to-one onto the fields in declaration order, with no checks, so nulls are
     * stored as given.
     */
    public Doc_Collec_lead_DataModel(String lead_id, String doc_collec_name, String doc_collec_num,
                                     String doc_collec_address, String doc_collec_plan, String doc_collec_m_name, String doc_collec_m_num)
    {
        this.lead_id=lead_id;

        this.doc_collec_name=doc_collec_name;
        this.doc_collec_num=doc_collec_num;
        this.doc_collec_address=doc_collec_address;
        this.doc_collec_plan=doc_collec_plan;
        this.doc_collec_m_name=doc_collec_m_name;
        this.doc_collec_m_num=doc_collec_m_num;
    }

}
