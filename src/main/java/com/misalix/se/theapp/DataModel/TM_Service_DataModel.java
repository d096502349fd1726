/*
 * Holds one service complaint of twelve public string fields, from complaint id through remarks,
 * and renders it as a CSV line through toString. The constructor fills all twelve in declaration
 * order, and toString writes them in that same order. Getters cover the first ten fields, and
 * remarks is the only field with a setter. The note field has neither, so it is read or changed
 * through the public field.
 */
package com.misalix.se.theapp.DataModel;

public class TM_Service_DataModel {

    public String tm_service_complain_id;
    public String tm_service_user_id;
    public String tm_service_complain_dt;
    public String tm_service_connection;
    public String tm_service_name;
    public String tm_service_phone;
    public String tm_service_address;
    public String tm_service_pincode;
    public String tm_service_landmark;
    public String tm_service_problem_type;
    public String tm_service_problem_type_note;
    public String tm_service_problem_type_remarks;


    public String getTm_service_complain_id() {
        return tm_service_complain_id;
    }

    public String getTm_service_user_id() {
        return tm_service_user_id;
    }

    public String getTm_service_complain_dt() {
        return tm_service_complain_dt;
    }

    public String getTm_service_connection() {
        return tm_service_connection;
    }

    public String getTm_service_name() {
        return tm_service_name;
    }

    public String getTm_service_phone() {
        return tm_service_phone;
    }

    public String getTm_service_address() {
        return tm_service_address;
    }

    public String getTm_service_pincode() {
        return tm_service_pincode;
    }

    public String getTm_service_landmark() {
        return tm_service_landmark;
    }

    public String getTm_service_problem_type() {
        return tm_service_problem_type;
    }

    /**
     * Lets remarks change after construction; the next toString call then writes the new value as
     * the last column.
     */
    public void setTm_service_problem_type_remarks(String tm_service_problem_type_remarks) {
        this.tm_service_problem_type_remarks = tm_service_problem_type_remarks;
    }

    /**
     * Takes twelve positional String arguments, so a swapped pair still compiles and lands in the
     * wrong columns without error.
     */
    public TM_Service_DataModel(String tm_service_complain_id, String tm_service_user_id,
                                String tm_service_complain_dt, String tm_service_connection, String tm_service_name,
                                String tm_service_phone, String tm_service_address, String tm_service_pincode,
                                String tm_service_landmark, String tm_service_problem_type, String tm_service_problem_type_note,
                                String tm_service_problem_type_remarks)
    {

        this.tm_service_complain_id=tm_service_complain_id;
        this.tm_service_user_id=tm_service_user_id;
        this.tm_service_complain_dt=tm_service_complain_dt;
        this.tm_service_connection=tm_service_connection;
        this.tm_service_name=tm_service_name;
        this.tm_service_phone=tm_service_phone;
        this.tm_service_address=tm_service_address;
        this.tm_service_pincode=tm_service_pincode;
        this.tm_service_landmark=tm_service_landmark;
        this.tm_service_problem_type=tm_service_problem_type;
        this.tm_service_problem_type_note=tm_service_problem_type_note;
        this.tm_service_problem_type_remarks=tm_service_problem_type_remarks;

    }

    @Override
    public String toString() {
        // Returns a newline, twelve values joined by eleven commas, then a newline. With id 7,
        // user 3 and every other field x it gives \n7,3,x,x,x,x,x,x,x,x,x,x\n. Nulls print as
        // null, and values are not quoted.
        return

                "\n" +
                tm_service_complain_id+","+tm_service_user_id+","+tm_service_complain_dt+","+tm_service_connection+","+tm_service_name
                +","+tm_service_phone+","+tm_service_address+","+tm_service_pincode+","+tm_service_landmark+","+tm_service_problem_type+","+
                tm_service_problem_type_note+","+ tm_service_problem_type_remarks
                + "\n";
    }
}
