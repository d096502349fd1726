/*
 * Holds one call-log entry as four public strings, filled once by the constructor in the order
 * number, duration, type, date.
 */
package com.misalix.se.theapp.DataModel;

public class CallLogDBDataModel {
    public String number,duration,type,date;
    public CallLogDBDataModel(String number, String duration, String type,String date) {
        this.number=number;
        this.duration=duration;
        this.type=type;
        this.date=date;

    }
}
