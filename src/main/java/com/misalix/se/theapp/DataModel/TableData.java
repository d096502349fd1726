/*
 * Groups names for a call-log database table in a nested holder of string constants. Because
 * TableInfo implements BaseColumns, it also gets the standard _ID and _COUNT column names.
 */
package com.misalix.se.theapp.DataModel;

import android.provider.BaseColumns;

public class TableData {
    public static abstract class TableInfo implements BaseColumns {
        public static final String NUMBER = "number";
        public static final String TYPE = "date";
        public static final String DATE = "type";
        public static final String DURATION = "duration";
        public static final String DATABASE_NAME = "callLog_db";
        public static final String TABLE_NAME = "callLog_table";
    }
}
