/*
 * Collects shared constants for the backend: endpoint URLs, each made by appending a path to
 * BASE_URL, plus plain key strings and a timeout. All members are static and read straight from
 * the class. Three lead-update constants resolve to the same rest/lead_update URL, and two
 * enum-type constants resolve to rest/enum_type. Each is built separately, so changing one path
 * leaves the others as they are.
 */
package com.misalix.se.theapp.DataModel;

public class SC_Api
{
    /**
     * Ends with a slash, so each appended path starts without one; changing the host here moves
     * every URL constant at once.
     */
    public static  final  String BASE_URL =  "https://api-server.example/";

    /*Login*/
    public static  final  String LOGIN_API =  BASE_URL+"rest/login";
    /**
     * This and the next three constants are plain key strings, not URLs.
     */
    public static  final  String LOGIN_USER_CODE =  "user_code";
    public static  final  String USER_ID_PREFS = "user_info";
    public static  final  String LOGIN_USER_ID = "ID";
    public static  final  String LOGIN_USER_TYPE = "user_type";
    public static  final  String LOGIN_FORGET_PASSWORD =  BASE_URL+"login/forget_password";

    /*Servicable*/
    public static final String TM_SERVICE_CUSTOMER_SERVICE_COMPLAINN_TYPE = BASE_URL+"rest/enum_type";
    /**
     * Not final, so any code can change this shared value at run time. Volley reads timeouts in
     * milliseconds, so this is 40 seconds.
     */
    public static  int VOLLEY_TIMEOUT = 40000;

    /*Notification*/
    public static final String NOTIFICATION = BASE_URL+"rest/get_noti_by/";

    /*All TM*/
    public static final String TM_CUSTOMER_SERVICE_API = BASE_URL+"rest/complain";
    public static final String TM_CUSTOMER_PROBLEM_TYPE_API =  BASE_URL+"rest/enum_type";
    /**
     * Ends with a slash, like NOTIFICATION and PAGINATION_LEAD, so a path segment can be appended
     * directly.
     */
    public static final String TM_CUSTOMER_COMPLAIN_LIST_API = BASE_URL+"rest/complain_list/";
    public static final String TM_CUSTOMER_LEAD_API =  BASE_URL+"rest/lead";


    //Telecaller Campaign List
    public static final String TELE_CAMPAIGN =  BASE_URL+"rest/campaigns";


    //Telecaller Lead List
    public static final String TELE_LEAD =  BASE_URL+"rest/tele_lead";


    //Telecaller Lead Update
    public static final String TELE_LEAD_UPDATE =  BASE_URL+"rest/lead_update";


    public static final String TELE_LEAD_REFRESH =  BASE_URL+"rest/lead_refresh";



    //Reminder
    public static final String GET_REMINDER =  BASE_URL+"rest/get_reminder";



    //Update
    public static final String DOCBOY_LEAD_UPDATE = BASE_URL+"rest/lead_update";

    //Update Pass
    public static final String CHANGE_PASSWORD = BASE_URL+"rest/change_password";


    //Get user
    public static final String GET_USER = BASE_URL+"rest/get_user";


    //searchById
    public static final String LEAD_BY_ID = BASE_URL+"rest/lead_by";


    //AUDIO_SOURCE
    public static final String AUDIO_SOURCE = "AUDIO_SOURCE";


    //Retailer lead insert
    public static final String RETAILER_UPLOAD_LEAD = BASE_URL+"rest/lead_insert";


    //Upload
    public static final String UPLOAD = BASE_URL+"rest/upload_general_file";


    //Pagination and Refresh
    public static final String PAGINATION_LEAD = BASE_URL+"rest/lead/";

    public static final String DATE_FILTER = BASE_URL+"rest/lead/all";

    //Manager
    public static final String MANAGER_LEAD_UPDATE_API =  BASE_URL+"rest/lead_update";

}
