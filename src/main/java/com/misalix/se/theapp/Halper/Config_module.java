/*
 * Keeps one process-wide mutable string, CALL_LEAD, that starts empty.
 */
package com.misalix.se.theapp.Halper;

public class Config_module {

    public static String CALL_LEAD = "";
}
