package com.misalix.se.theapp.DataModel;

/**
 * Plain holder for one row with four string fields, assigned as given with no checks, so any may
 * be null.
 */
public class CallLogDBDataModel {
    public String name,password,type,date;
    public CallLogDBDataModel(String name, String password, String type,String date) {
        this.name=name;
        this.password=password;
        this.type=type;
        this.date=date;

    }
}
